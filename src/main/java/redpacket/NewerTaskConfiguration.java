/*
 * Loads the new-user task float configuration from the server and announces the outcome with
 * NewUserTaskConfigUpdateEvent on the default EventBus. initStatus guards the request: Init allows
 * a load, Requesting blocks overlapping ones, and Success blocks further loads unless forced,
 * while failures return it to Init. refreshIfNeeded forces a reload once a valid config is more
 * than a minute old, and markStale or reset change the timestamp that decides this.
 */
package redpacket;

import android.text.TextUtils;

import app.AppContext;
import app.account.PlayerHelper;
import app.activity.TaskFloatConfig;
import app.api2.WebUrls;
import app.prefs3.AppPreferences;

import api.ServerResult;

import com.kg.v1.eventbus.NewUserTaskConfigUpdateEvent;
import com.kg.v1.redpacket.RedPacketConfiguration;

import imageloader.ImageLoader2;

import org.greenrobot.eventbus.EventBus;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.JavaBeanCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.thread.UIHandlerUtils;
import video.yixia.tv.lab.utils.TimeUtil;

@Deprecated
public class NewerTaskConfiguration {

    public final String tag = "NewerTaskConfiguration";
    public final String cacheKey = "NewerTaskConfiguration_data_config";

    public RedPacketConfiguration.InitConfigureStatus initStatus = RedPacketConfiguration.InitConfigureStatus.Init;
    public TaskFloatConfig config;

    /**
     * Wall-clock time of the last request; 0 means none since construction or reset, which keeps
     * refreshIfNeeded from forcing.
     */
    public long lastRequestTime;

    /**
     * InstanceHolder already creates an instance eagerly, so the locked check builds a new one
     * only after setInstance(null).
     */
    public static NewerTaskConfiguration getInstance() {
        if (InstanceHolder.getInstance() == null) {
            synchronized (NewerTaskConfiguration.class) {
                if (InstanceHolder.getInstance() == null) {
                    InstanceHolder.setInstance(new NewerTaskConfiguration());
                }
            }
        }

        return InstanceHolder.getInstance();
    }


    public static class InstanceHolder {
        public static NewerTaskConfiguration instance = new NewerTaskConfiguration();

        public static NewerTaskConfiguration getInstance() {
            return instance;
        }

        public static NewerTaskConfiguration setInstance(NewerTaskConfiguration instance) {
            InstanceHolder.instance = instance;
            return instance;
        }
    }


    public NewerTaskConfiguration() {

    }


    public TaskFloatConfig getConfig() {
        return config;
    }

    public boolean isConfigValid() {
        return config != null && config.isIcon();
    }

    public void refresh(boolean forceRequest) {
        refreshWithOptions(forceRequest, false);
    }

    public void markStale() {
        // Any nonzero value this far in the past makes refreshIfNeeded see the config as older
        // than a minute, so its next call forces a request if the config is valid.
        lastRequestTime = 100;
    }

    public void reset() {
        resetState();
    }

    public void refreshIfNeeded() {
        // Forced only when a request has happened, more than 60000 ms ago, and the config is
        // valid; e.g. a last request 90000 ms ago with an icon config gives true, while 30000 ms
        // ago gives false and refresh then loads only from Init.
        boolean forceRequest = (0 != lastRequestTime &&
                60000 < Math.abs(System.currentTimeMillis() - lastRequestTime) &&
                isConfigValid());
        refresh(forceRequest);
    }

    public void refreshWithOptions(boolean forceRequest, boolean showErrorOnce) {
        if (DebugLog.isDebug()) {
            DebugLog.d(tag,
                    "mInitConfigureStatus = " + initStatus
                            + "; forceRequest = " + forceRequest
                            + "; silentWhenFail = " + showErrorOnce);
        }
        // An in-flight request is never duplicated, even when forced.
        if (RedPacketConfiguration.InitConfigureStatus.Requesting == initStatus) {
            return;
        }

        if (!forceRequest && RedPacketConfiguration.InitConfigureStatus.Init != initStatus) {
            return;
        }

        // Without network the status stays unchanged, so a later call can retry; the failure event
        // is posted unless showErrorOnce is set.
        if (!PlayerHelper.checkNetworkStatus(false)) {
            if (DebugLog.isDebug()) {
                DebugLog.d(tag, "network not avaliable");
            }
            if (!showErrorOnce) {
                EventBus.getDefault().post(new NewUserTaskConfigUpdateEvent(false));
            }

            return;
        }

        initStatus = RedPacketConfiguration.InitConfigureStatus.Requesting;
        requestConfig(showErrorOnce);
    }

    private void requestConfig(boolean showErrorOnce) {
        lastRequestTime = System.currentTimeMillis();

        NetGo.cancel(cacheKey, 2);

        // The flag defaults to true and is forced true on a new day; e.g. an active user's first
        // request today sends 1 and stores false with today's date, so later requests that day
        // send 0. For an inactive user nothing is stored.
        boolean firstLogin = AppPreferences.getInstance().getBoolean("taskNewerIsFirst", true);
        String firstLoginDay = AppPreferences.getInstance().getString("dayFirstLoginConfigApp", "");
        String today = TimeUtil.getCurrentDate("yyyy-MM-dd");
        if (!TextUtils.equals(firstLoginDay, today)) {
            firstLogin = true;
        }
        if (KgUserInfo.getInstance().isActive()) {
            AppPreferences.getInstance().putBoolean("taskNewerIsFirst", false);
            AppPreferences.getInstance().putString("dayFirstLoginConfigApp", today);
        }

        NetGo.post(WebUrls.TaskApiPaths.newUserTaskPop)
                .requestType(201)
                .submitType("application/json; charset=utf-8")
                .addParams("isFirstLogIn", firstLogin ? "1" : "0")
                .tag(cacheKey)
                .enqueue(new JavaBeanCallback<ServerResult<TaskFloatConfig>>() {

                    @Override
                    public void onFailure(NetException e) {
                        // Returning to Init lets the next refresh retry without forcing.
                        initStatus = RedPacketConfiguration.InitConfigureStatus.Init;
                        if (!showErrorOnce) {
                            EventBus.getDefault().post(new NewUserTaskConfigUpdateEvent(false));
                        }
                    }

                    @Override
                    public void onSuccess(NetResponse<ServerResult<TaskFloatConfig>> response) {
                        // A reply without data counts as a failure: back to Init and, unless
                        // showErrorOnce, a false event.
                        if (response.getBody() == null || response.getBody().getData() == null) {
                            initStatus = RedPacketConfiguration.InitConfigureStatus.Init;
                            if (!showErrorOnce) {
                                EventBus.getDefault().post(new NewUserTaskConfigUpdateEvent(false));
                            }
                        } else {
                            config = response.getBody().getData();
                            // The pop-up image is preloaded on the main thread only when its
                            // address is non-empty.
                            if (!TextUtils.isEmpty(config.getTaskCenterPop())) {
                                UIHandlerUtils.getInstance().executeInMainThread(() -> {
                                    ImageLoader2.getInstance().preload(AppContext.getContext(), config.getTaskCenterPop());
                                });
                            }
                            initStatus = RedPacketConfiguration.InitConfigureStatus.Success;
                            EventBus.getDefault().post(new NewUserTaskConfigUpdateEvent(true));
                        }
                    }
                });
    }

    /**
     * Back to Init with no config and a zero timestamp, so the next refresh requests again and
     * refreshIfNeeded does not force until a request is made.
     */
    private void resetState() {
        initStatus = RedPacketConfiguration.InitConfigureStatus.Init;
        config = null;
        lastRequestTime = 0;
    }

}
