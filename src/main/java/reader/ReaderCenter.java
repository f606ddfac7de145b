/*
 * Holds one lazily shared instance that the host calls to reach the reader. Each entry point runs
 * ensureInitialized first, which prepares the reader database and hands HostChannel to
 * EventReporter once; openReader skips this when the context is null. sendEvent and invoke each
 * recognise one name and ignore the rest, or return null for them. HostChannel answers the
 * reader's calls back: user id and nickname when logged in, a reward ad on request, and statistics
 * passed to StatisticsReporter.
 */
package reader;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.kg.v1.ads.sdk.outer.BbAdParamsObj;

import java.util.HashMap;
import java.util.Map;

import app.AppContext;
import app.statistics.StatisticsReporter;
import app.util5.PageRouter;
import app.video.PlayerCallbackProxy;
import channel.EventReporter;
import common.BaseUploadConfig;
import dbinit.DatabaseInitializer;
import events.EventManager;
import tracking.StatsCollector;
import video.yixia.tv.bbuser.extra.KgUserInfo;

/**
 * 宿主通往小说阅读组件的入口：打开书城、把宿主事件（激励视频结果）转给阅读器、向阅读器取数据（用户行为统计）。
 * 首次使用时初始化阅读器数据库，并把宿主一侧的通道交给阅读器的 {@link EventReporter}。
 */
public class ReaderCenter {

    /** 宿主 -> 阅读器：激励视频播放结果，bundle 带 rewardVerify（1、2 完成，0 未完成） */
    public static final String EVENT_AFTER_REWARD_AD = "reader_afterRewardAd";
    /** 宿主 -> 阅读器：取用户在阅读器内的行为统计 */
    public static final String ACTION_GET_USER_ACTION_STATISTIC = "reader_getUserActionStatistic";

    /** 阅读器内部派发的激励视频结果事件 */
    private static final String READER_REWARD_FINISH = "rewardAdVideoPlayFinish";

    /** 阅读器 -> 宿主：用户 id、昵称、展示激励视频 */
    private static final int CHANNEL_USER_ID = 1793;
    private static final int CHANNEL_NICKNAME = 1794;
    private static final int CHANNEL_SHOW_REWARD_AD = 2306;

    /** 激励视频来源：阅读器 */
    private static final int REWARD_FROM_READER = 128;
    private static final int REWARD_SHOW_AD_TYPE = 1000;

    /**
     * One channel serves for the life of the singleton, and isAvailable compares EventReporter's
     * channel with this exact object.
     */
    private final HostChannel hostChannel = new HostChannel();
    private boolean initialized;

    private static class InstanceHolder {
        private static final ReaderCenter INSTANCE = new ReaderCenter();
    }

    public static ReaderCenter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private ReaderCenter() {
    }

    /**
     * initialized is set only after both steps, so if one throws, the next call tries again.
     * synchronized stops concurrent first calls from running the steps twice.
     */
    private synchronized void ensureInitialized(Context context) {
        if (initialized) {
            return;
        }
        // A null context falls back to the process context from AppContext.
        Context appContext = context != null ? context.getApplicationContext() : AppContext.getContext();
        DatabaseInitializer.ensureInitialized(appContext);
        EventReporter.getInstance().setChannel(hostChannel);
        initialized = true;
    }

    /** 打开阅读中心（书城），bundle 里的参数交给书城页面 */
    public void openReader(Context context, Bundle bundle) {
        if (context == null) {
            return;
        }
        ensureInitialized(context);
        PageRouter.openBookStore(context, bundle);
    }

    /** 宿主向阅读器发事件 */
    public void sendEvent(Context context, String event, Bundle bundle) {
        ensureInitialized(context);
        if (TextUtils.equals(EVENT_AFTER_REWARD_AD, event)) {
            // The bundle and its rewardVerify value reach the reader unchanged, under the reader's
            // own event name. Other events do nothing beyond initialising.
            EventManager.getInstance().dispatchEvent(READER_REWARD_FINISH, bundle);
        }
    }

    /** 宿主向阅读器取数据，未知的 action 返回 null */
    public Bundle invoke(Context context, String action, Bundle bundle) {
        ensureInitialized(context);
        if (TextUtils.equals(ACTION_GET_USER_ACTION_STATISTIC, action)) {
            return StatsCollector.getInstance().buildBundle();
        }
        return null;
    }

    /**
     * 宿主一侧的通道：阅读器经 {@link EventReporter} 取用户信息、请宿主播激励视频、上报统计。
     */
    private static class HostChannel implements BaseUploadConfig {

        @Override
        public boolean isAvailable() {
            return EventReporter.getInstance().channel == this;
        }

        @Override
        public Bundle contextGeneralChannel(Context context, int type, Bundle bundle) {
            // Only the show-reward-ad type acts, and every type returns null.
            if (type == CHANNEL_SHOW_REWARD_AD) {
                BbAdParamsObj params = new BbAdParamsObj(REWARD_FROM_READER, REWARD_SHOW_AD_TYPE);
                if (bundle != null) {
                    // Missing keys give null strings, which are set as they are.
                    params.setStatisticParams(bundle.getString("_statisticExtras"));
                    params.setJsonParams(bundle.getString("_adExtras"));
                }
                PlayerCallbackProxy.getInstance().tryShowAdWithParams(context != null ? context : AppContext.getContext(), params);
            }
            return null;
        }

        @Override
        public Bundle generalChannel(int type, Bundle bundle) {
            // Without a caller context, the process context is used for any ad that is shown.
            return contextGeneralChannel(AppContext.getContext(), type, bundle);
        }

        @Override
        public String simpleGeneralChannel(int type) {
            KgUserInfo user = KgUserInfo.getInstance();
            if (type == CHANNEL_USER_ID) {
                // A logged-out user gives null, which the three-argument overload turns into the
                // caller's default.
                return user.isLogin() ? user.getUserId() : null;
            }
            if (type == CHANNEL_NICKNAME) {
                return user.isLogin() ? user.getNickName() : null;
            }
            return null;
        }

        @Override
        public String simpleGeneralChannel(int subType, int type, String val) {
            String value = simpleGeneralChannel(type);
            // subType is not used. For example, asking for the nickname with the default guest
            // while logged out returns guest.
            return value == null ? val : value;
        }

        @Override
        public void onEvent(String key, Map<String, String> map) {
            StatisticsReporter.onEvent(key, map);
        }

        @Override
        public Map<String, String> getExtraParams(Context context) {
            // A new map is built on each call; it is empty when logged out and never null.
            Map<String, String> params = new HashMap<>();
            String userId = simpleGeneralChannel(CHANNEL_USER_ID);
            if (userId != null) {
                params.put("userId", userId);
            }
            return params;
        }

        @Override
        public void handleAction(Activity activity, Bundle bundle) {
            if (bundle != null) {
                // A bundle with no int under type yields 0, which matches no channel type, so
                // nothing is shown.
                contextGeneralChannel(activity, bundle.getInt("type"), bundle);
            }
        }

        @Override
        public void handleCommandWithExtras(Activity activity, String command, Bundle bundle) {
            // A bundle passed in is changed in place when command is added.
            Bundle extras = bundle == null ? new Bundle() : bundle;
            extras.putString("command", command);
            handleAction(activity, extras);
        }

        @Override
        public void requestLogin(Activity activity, int type) {
            // 登录请求与其他请求一样按类型走通道
            contextGeneralChannel(activity, type, null);
        }

        @Override
        public void handleCommand(Activity activity, String json) {
            // The json travels under data. With no type key, the call reaches
            // contextGeneralChannel as type 0.
            Bundle bundle = new Bundle();
            bundle.putString("data", json);
            handleCommandWithExtras(activity, null, bundle);
        }
    }
}
