/*
 * Builds the creator center screen. On view creation it wires the title bar and two action
 * buttons, fills a stats header from the cached KgUserInfo singleton, and starts three requests:
 * the user's videos, the user's channels and a token-based user-info refresh. Network callbacks
 * store results in videoItems or channelItems and post a message code to mWorkerHandler;
 * handleMessageImpl then pushes the list, or an error tip, into the matching view. Starting
 * channel creation or video import records pendingAction, which onResume consumes to schedule
 * reloads. An EventBus subscriber reloads videos and user info after a video is deleted.
 */
package app.mine;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveto.player.R;
import com.mirovex.v3.model.media.BbMediaItem;
import com.kg.v1.eventbus.UserVideoDeleteSuccessEvent;
import com.kg.v1.mine.view.MineCreateCenterInfoView;
import com.kg.v1.mine.view.MineCreateCenterView;

import annotation.NonNull;
import annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;
import tv.yixia.component.third.net.request.PostRequest;

import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.bbuser.extra.UserParseUtils;
import video.yixia.tv.lab.logger.DebugLog;

import app.api2.WebUrls;
import app.base.ClientShowFragment;
import app.cards.CardFeedParser;
import service.ServiceLocator;
import event.LoginEvent2;
import feature.FeatureSwitch;
import info.CreateInfoItem;
import app.login.SharingEvents;
import plugin.PluginLoader;
import app.statistics.StatisticsReporter;
import app.user.UserProtocolController;

public class MineCreateCenterFragment extends ClientShowFragment implements View.OnClickListener {

    public static final String TAG = "MineCreateCenterFragment";

    /**
     * Message codes handled by handleMessageImpl: the data and error pairs come from the two list
     * requests, MSG_USER_INFO comes from the user-info refresh, and the two refresh codes come
     * from delayed posts in onResume.
     */
    public static final int MSG_VIDEOS_DATA = 1301;
    public static final int MSG_VIDEOS_ERROR = 1302;
    public static final int MSG_CHANNELS_DATA = 1303;
    public static final int MSG_CHANNELS_ERROR = 1304;
    public static final int MSG_USER_INFO = 1305;
    public static final int MSG_REFRESH_ALL = 1306;
    public static final int MSG_REFRESH_VIDEOS = 1307;

    public View rootView;
    public MineCreateCenterInfoView infoView;
    public MineCreateCenterView videosView;
    public MineCreateCenterView channelsView;

    /**
     * Written by the network callbacks just before MSG_VIDEOS_DATA or MSG_CHANNELS_DATA is posted,
     * and read when that message is handled; each successful parse replaces the whole list.
     */
    public List<BbMediaItem> videoItems;
    public List<BbMediaItem> channelItems;

    public MineCreateCenterView.OnTipClickListener listener;
    /**
     * Time of the last click that was acted on, used by onClick to drop repeats within 200 ms; it
     * starts at 0, so the first click always passes.
     */
    public long lastClickTime;
    public int pendingAction = 0;  // 0 默认; 1 创建频道; 2 导入视频
    /**
     * Passed to FeatureSwitch.startForResult when channel creation is started.
     */
    public int requestCode = 1001;

    @Override
    public void handleMessageImpl(Message msg) {
        // Each data code hands the stored list to its view, each error code shows that view's tip,
        // and MSG_USER_INFO rebuilds the stats header from the refreshed KgUserInfo.
        switch (msg.what) {
            case MSG_VIDEOS_DATA:
                videosView.setCreateCenterData(videoItems);
                break;

            case MSG_VIDEOS_ERROR:
                videosView.showTip(true);
                break;

            case MSG_CHANNELS_DATA:
                channelsView.setCreateCenterData(channelItems);
                break;

            case MSG_CHANNELS_ERROR:
                channelsView.showTip(true);
                break;

            case MSG_USER_INFO:
                setupStats();
                break;

            case MSG_REFRESH_ALL:
                loadVideos();
                loadChannels();
                refreshUserInfo();
                break;

            // This code reloads only the channel list, not the videos.
            case MSG_REFRESH_VIDEOS:
                loadChannels();
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // A click is ignored when it lands more than 0 and less than 200 ms after the last handled
        // one. For example, if a click was handled at 1000, a click at 1150 gives 150 and is
        // dropped, while one at 1250 gives 250 and runs. Dropped clicks do not update
        // lastClickTime, so the window is always measured from the last handled click.
        if (System.currentTimeMillis() - lastClickTime > 0 && System.currentTimeMillis() - lastClickTime < 200) {
            return;
        }
        lastClickTime = System.currentTimeMillis();

        if (view.getId() == R.id.title_back_img) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        } else if (view.getId() == R.id.bb_create_channel_tx) {
            // Reports the creator click, "1" for create channel and "2" for upload, before the
            // action starts.
            StatisticsReporter.getInstance().reportCreatorClick("1", null, null);
            startCreateChannel();
        } else if (view.getId() == R.id.bb_create_upload_tx) {
            StatisticsReporter.getInstance().reportCreatorClick("2", null, null);
            openImportVideo();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The inflated view is kept and reused if the view is recreated, but initView still runs
        // each time, so listeners are bound again and all three requests start again.
        if (rootView == null) {
            rootView = View.inflate(getContext(), R.layout.kg_mine_create_center_ui_new, null);
        }
        initView(rootView);
        StatisticsReporter.getInstance().reportCreatorShow("1");
        // 注册eventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 取消eventBus
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // pendingAction is set just before leaving for channel creation (1) or video import (2).
        // For 1, channels reload at once and again 5000 ms later through MSG_REFRESH_VIDEOS. For
        // 2, videos, channels and user info all reload after 5000 ms.
        switch (pendingAction) {
            case 1:
                mWorkerHandler.sendEmptyMessageDelayed(MSG_REFRESH_VIDEOS, 5000);
                loadChannels();
                break;

            case 2:
                mWorkerHandler.sendEmptyMessageDelayed(MSG_REFRESH_ALL, 5000);
                break;

            default:
                break;
        }
        // Cleared so that later resumes, with no new action started, do not trigger another
        // reload.
        pendingAction = 0;
    }

    /**
     * Runs when a video deletion is posted on the default EventBus and reloads the video list and
     * user info; the refreshed stats reach the header through MSG_USER_INFO.
     */
    @Subscribe
    public void onUserVideoDeleteSuccessEvent(UserVideoDeleteSuccessEvent event) {
        loadVideos();
        refreshUserInfo();
    }

    private void initView(View containerView) {
        ImageView backImg = (ImageView) containerView.findViewById(R.id.title_back_img);
        backImg.setOnClickListener(this);
        backImg.setVisibility(View.VISIBLE);

        TextView titleTx = (TextView) containerView.findViewById(R.id.title);
        titleTx.setText(R.string.bb_user_create_tx);

        containerView.findViewById(R.id.bb_create_channel_tx).setOnClickListener(this);
        containerView.findViewById(R.id.bb_create_upload_tx).setOnClickListener(this);

        infoView = (MineCreateCenterInfoView) containerView.findViewById(R.id.bb_create_videos_info);

        videosView = (MineCreateCenterView) containerView.findViewById(R.id.bb_create_my_videos);
        channelsView = (MineCreateCenterView) containerView.findViewById(R.id.bb_create_my_channels);

        // One listener serves both lists; the type passed to setup (1 for videos, 2 for channels)
        // is what onRetry and onTipClick branch on.
        listener = new CreateCenterListener();
        videosView.setup(1, listener);
        channelsView.setup(2, listener);

        // Fills the header from whatever KgUserInfo already holds, so cached values show until
        // refreshUserInfo finishes and posts MSG_USER_INFO.
        setupStats();

        // load all
        loadVideos();
        loadChannels();
        refreshUserInfo();
    }

    /**
     * Reads the counters straight from the KgUserInfo singleton and shows three items, in this
     * order: yesterday's exposure, yesterday's plays and total published videos. The last one is
     * converted from getVideoNumOwn with String.valueOf.
     */
    private void setupStats() {
        // 第一行 曝光量、播放量、总发布
        List<CreateInfoItem> firstLine = new ArrayList<>();
        CreateInfoItem cInfo = new CreateInfoItem();
        cInfo.value = KgUserInfo.getInstance().yesterdayExposure;
        cInfo.title = "昨日曝光";

        CreateInfoItem pInfo = new CreateInfoItem();
        pInfo.value = KgUserInfo.getInstance().yesterdayPlays;
        pInfo.title = "昨日播放";

        CreateInfoItem aInfo = new CreateInfoItem();
        aInfo.value = String.valueOf(KgUserInfo.getInstance().getVideoNumOwn());
        aInfo.title = "累计发布";

        firstLine.add((cInfo));
        firstLine.add((pInfo));
        firstLine.add((aInfo));

        infoView.setData(firstLine, 1, 3);

        // 第二行 波值分成、昨日收益、昨日访问量（只组装，未展示）
        List<CreateInfoItem> secondLine = new ArrayList<>();
        CreateInfoItem fInfo = new CreateInfoItem();
        fInfo.value = KgUserInfo.getInstance().fansCount;
        fInfo.title = "粉丝总数";

        CreateInfoItem wInfo = new CreateInfoItem();
        wInfo.value = KgUserInfo.getInstance().yesterdayWaveShare;
        wInfo.title = "昨日波值分成";

        CreateInfoItem iInfo = new CreateInfoItem();
        iInfo.value = KgUserInfo.getInstance().yesterdayIncome;
        iInfo.isHighLight = true;
        iInfo.title = "昨日收益";

        CreateInfoItem vInfo = new CreateInfoItem();
        vInfo.value = KgUserInfo.getInstance().yesterdayVisits;
        vInfo.title = "昨日访问量";

        secondLine.add((wInfo));
        secondLine.add((iInfo));
        secondLine.add((vInfo));
    }

    private void openImportVideo() {
        // If the plugin component is not registered, or the fragment has no activity, nothing
        // opens and pendingAction keeps its old value, so onResume schedules nothing new.
        PluginLoader plugin = (PluginLoader) ServiceLocator.getInstance().getComponent("component.bobo.plugin.load");
        if (plugin != null && getActivity() != null) {
            // Set before the import screen opens so that onResume, on return, schedules the full
            // reload.
            pendingAction = 2;
            // 上传任务需要提供的扩展数据map，用于提供是否是创建者中心过来的
            HashMap<String, String> extra = new HashMap<>();
            // Extra data for the upload task marking that it was started from the creator center.
            extra.put("createByMe", "true");
            extra.put("out_ab_import_video_new", String.valueOf(true));
            plugin.open(getActivity(), 2, extra);
        }
    }

    private void startCreateChannel() {
        // Set before launching so that onResume reloads the channel list on return.
        pendingAction = 1;
        FeatureSwitch.startForResult(this, 235, requestCode);
        StatisticsReporter.getInstance().reportTopicTabMineClick((BbMediaItem)null, 2, 235);
    }

    /**
     * Posts to the userVideos endpoint with the current user id and mediaType "27"; loadChannels
     * uses the same endpoint and parsing with mediaType "23".
     */
    private void loadVideos() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", KgUserInfo.getInstance().getUserId());
        params.put("mediaType", "27");

        PostRequest req = NetGo.post(WebUrls.VideoApiPaths.userVideos).addObjectParams(params);
        req.requestType(0).enqueue(new StringCallback() {
            @Override
            public void onSuccess(NetResponse<String> response) {
                List<BbMediaItem> datas = CardFeedParser.parseMediaItems(response.getBody());
                // Parsing runs before this check. A result that arrives when there is no handler,
                // or after the fragment is detached, is dropped instead of posted.
                if (mWorkerHandler == null || !MineCreateCenterFragment.this.isAdded()) {
                    return;
                }

                // Only a null parse result counts as an error; an empty list is stored and passed
                // to the view as data.
                if (datas != null) {
                    videoItems = datas;
                    mWorkerHandler.sendEmptyMessage(MSG_VIDEOS_DATA);
                } else {
                    mWorkerHandler.sendEmptyMessage(MSG_VIDEOS_ERROR);
                }
            }

            @Override
            public void onFailure(NetException e) {
                if (mWorkerHandler == null || !MineCreateCenterFragment.this.isAdded()) {
                    return;
                }
                mWorkerHandler.sendEmptyMessage(MSG_VIDEOS_ERROR);
            }
        });
    }

    private void loadChannels() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", KgUserInfo.getInstance().getUserId());
        params.put("mediaType", "23");

        PostRequest req = NetGo.post(WebUrls.VideoApiPaths.userVideos).addObjectParams(params);
        req.requestType(0).enqueue(new StringCallback() {
            @Override
            public void onSuccess(NetResponse<String> response) {
                List<BbMediaItem> datas = CardFeedParser.parseMediaItems(response.getBody());
                if (mWorkerHandler == null || !MineCreateCenterFragment.this.isAdded()) {
                    return;
                }

                if (datas != null) {
                    channelItems = datas;
                    mWorkerHandler.sendEmptyMessage(MSG_CHANNELS_DATA);
                } else {
                    mWorkerHandler.sendEmptyMessage(MSG_CHANNELS_ERROR);
                }
            }

            @Override
            public void onFailure(NetException e) {
                if (mWorkerHandler == null || !MineCreateCenterFragment.this.isAdded()) {
                    return;
                }
                mWorkerHandler.sendEmptyMessage(MSG_CHANNELS_ERROR);
            }
        });
    }

    private void refreshUserInfo() {
        // The cached token drives the refresh. With no token, the stored user info is cleared and
        // no request or MSG_USER_INFO follows, so the header keeps its current values.
        final String oldToken = KgUserInfo.getInstance().getToken();
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "updateUserInfoByToken userCacheToken empty = " + TextUtils.isEmpty(oldToken));
        }
        if (TextUtils.isEmpty(oldToken)) {
            KgUserInfo.getInstance().clear();
            return;
        }

        KgUserInfo.getInstance().setToken(oldToken);
        UserProtocolController.postToken(oldToken, "MainActivity", new StringCallback() {
            @Override
            public void onSuccess(NetResponse<String> response) {
                JSONObject json = null;
                try {
                    // If the body is not valid JSON, the exception is only printed and json is
                    // still null when passed to parseUserInfoFromJson.
                    json = new JSONObject(response.getBody());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "updateUserInfoByToken onResponse = " + json);
                }
                UserParseUtils.parseUserInfoFromJson(json);
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "updateUserInfoByToken is login = " + KgUserInfo.getInstance().isActive());
                }
                // After parsing, an active user is marked non-member, gets the old token back if
                // parsing left the token empty, and a logged-in LoginEvent2 is posted. Otherwise
                // the user info is cleared and a logged-out event is posted.
                if (KgUserInfo.getInstance().isActive()) {
                    KgUserInfo.getInstance().setMember(false);
                    if (TextUtils.isEmpty(KgUserInfo.getInstance().getToken())) {
                        KgUserInfo.getInstance().setToken(oldToken);
                    }
                    EventBus.getDefault().post(new LoginEvent2(true));
                } else {
                    KgUserInfo.getInstance().clear();
                    EventBus.getDefault().post(new LoginEvent2(false));
                }
                // Sharing is switched on or off to match the login state just parsed.
                SharingEvents.setSharingEnabled(KgUserInfo.getInstance().isActive());

                // The global user state and the events above are updated even when the fragment is
                // detached; only the UI message is skipped.
                if (mWorkerHandler == null || !MineCreateCenterFragment.this.isAdded()) {
                    return;
                }
                mWorkerHandler.sendEmptyMessage(MSG_USER_INFO);
            }

            @Override
            public void onFailure(NetException e) {
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "updateUserInfoByToken onErrorResponse = " + e);
                }
                // A failed request posts a logged-out event but leaves the stored user info as it
                // is and does not refresh the header.
                EventBus.getDefault().post(new LoginEvent2(false));
            }
        });
    }

    /**
     * Routes tip actions from both list views by the type each was set up with: 1 means the video
     * list and any other value the channel list. A retry reloads that list, and a tip click starts
     * video import or channel creation.
     */
    public class CreateCenterListener implements MineCreateCenterView.OnTipClickListener {

        @Override
        public void onRetry(int type) {
            if (type == 1) {
                loadVideos();
            } else {
                loadChannels();
            }
        }

        @Override
        public void onTipClick(int type) {
            if (type == 1) {
                openImportVideo();
            } else {
                startCreateChannel();
            }
        }
    }
}
