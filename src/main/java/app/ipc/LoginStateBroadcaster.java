/*
 * Listens on the default EventBus and turns app events into follow-up work. Adolescent mode
 * toggles and foreground or background switches start or stop that mode's monitor service, and
 * data and config changes trigger syncs. A user login or logout fans out to several managers, to a
 * broadcast limited to this package and to the web cookie store. registerEventBus has to be called
 * before any handler runs, and it skips registration when this object is already registered, so a
 * second call is harmless. Each handler runs on the thread its @Subscribe names: the main thread
 * for the mode toggle, a background thread for the ASYNC ones, and the posting thread for the
 * rest.
 */
package app.ipc;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.lanveto.player.R;
import com.kg.v1.redpacket.RedPacketConfiguration;

import event.AppStateEvent;
import event.ConfigReadyEvent;
import event.DataChangedEvent;
import event.UserLoginEvent2;
import event.UserPresentEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import event.AdolescentModeEvent;
import app.AppContext;
import app.accountstats.AccountStatsManager;
import app.account.UserPresentHandler;
import app.login.StatisticsHelper;
import app.mine.MessageApi;
import app.share2.ShareHelper;
import app.statistics.StatisticsReporter;
import app.toast.PromptHolder;
import time.TimeUtils;
import adolescent.AdolescentModeHelper;
import adolescent.AdolescentSyncHelper;
import coinreward.CoinRewardManager;
import gamecenter.GameCenterManager;
import app.prefs3.AppContextProvider;
import app.prefs3.ConfigManager;

import tv.yixia.bobo.plugin.foundation.User;
import tv.yixia.bobo.plugin.proxy.BbServerCooperationProxy;

import video.yixia.tv.bbuser.extra.KgUserInfo;

public class LoginStateBroadcaster {

    /**
     * Returns the instance held by InstanceHolder; the lock and the second null check let only one
     * thread create a new instance if that field is ever null.
     */
    public static LoginStateBroadcaster getInstance() {

        if (InstanceHolder.INSTANCE == null) {
            synchronized (LoginStateBroadcaster.class) {
                if (InstanceHolder.INSTANCE == null) {
                    InstanceHolder.INSTANCE = new LoginStateBroadcaster();
                }
            }
        }

        return InstanceHolder.INSTANCE;
    }

    public LoginStateBroadcaster() {
    }

    public void registerEventBus() {

        // The guard keeps a second call from registering the same subscriber again, which EventBus
        // would reject with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdolescentModeStatusChanged(AdolescentModeEvent event) {
        // Compares the stored open flag with the new state and runs the activity check on the
        // current activity only when the two differ; the monitor service is started or stopped on
        // every event either way.
        if (ConfigManager.getInstance().getBoolean("bb_adolescent_mode_is_open", false) != event.isEnabled()) {
            AdolescentModeHelper.getInstance().onActivityCheck(AppContext.getCurrentActivity());
        }
        if (event.isEnabled()) {
            AdolescentModeHelper.getInstance().startMonitorService(AppContext.getContext());
        } else {
            AdolescentModeHelper.getInstance().stopMonitorService(AppContext.getContext());
        }
        StatisticsHelper.trackTeenState(event.isEnabled());
        // Shows a prompt for the new state, choosing the enabled or the disabled string resource.
        PromptHolder.getInstance().show(AppContext.getContext(), event.isEnabled() ? AppContext.getContext().getString(R.string.bb_adolescent_mode_enabled_now) : AppContext.getContext().getString(R.string.bb_adolescent_mode_disabled_now));
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onApplicationInoutEvent(AppStateEvent event) {
        // Runs first on every switch, so any needed daily reset happens before usage is recorded
        // or monitoring starts below.
        AdolescentModeHelper.getInstance().resetDailyUsageIfNeeded();
        if (event.isForeground()) {
            AdolescentModeHelper.getInstance().startMonitorService(AppContext.getContext());
            if (AdolescentModeHelper.getInstance().isActive()) {
                AdolescentModeHelper.getInstance().onActivityCheck(AppContext.getCurrentActivity());
            }
        } else {
            // On leaving the foreground, usage time is recorded while the mode is active, and only
            // then is the monitor service stopped.
            if (AdolescentModeHelper.getInstance().isActive()) {
                AdolescentModeHelper.getInstance().updateUsageTime();
            }
            AdolescentModeHelper.getInstance().stopMonitorService(AppContext.getContext());
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onDataChanged(DataChangedEvent event) {
        // Because this handler is ASYNC, the config push runs on a background thread and not on
        // the poster's.
        AdolescentSyncHelper.getInstance().pushConfig();
    }

    @Subscribe
    public void onGlobalConfigUpdated(ConfigReadyEvent event) {
        // Requests the red packet config again, passing true, on the thread that posted the event.
        RedPacketConfiguration.getInstance().requestConfig(true);
    }

    /**
     * Runs on the posting thread and passes a fixed key to the pull-up handler each time the event
     * arrives.
     */
    @Subscribe
    public void onUserPresentEvent(UserPresentEvent event) {
        // 执行强拉起
        UserPresentHandler.getInstance().onPullUpEvent("user_group_force_pull_up");
    }

    /**
     * 用户登录/登出事件
     *
     * @param event 用户登录回调
     */
    @Subscribe
    public void userLoginEvent(UserLoginEvent2 event) {

        // 0: 登录, 3: 登出
        if (event.getType() != UserLoginEvent2.TYPE_LOGIN && event.getType() != UserLoginEvent2.TYPE_LOGOUT) {
            // Any other event type stops here, before any side effect such as the config request
            // or clearing cookies.
            return;
        }

        // The red packet config is requested again after both login and logout.
        RedPacketConfiguration.getInstance().requestConfig(true);

        if (event.getType() == UserLoginEvent2.TYPE_LOGIN) {
            // The broadcast goes out before the service is notified and before the managers below
            // are updated.
            sendLoginBroadcast();
        } else {
            sendLogoutBroadcast();
        }

        if (event.getType() == UserLoginEvent2.TYPE_LOGIN) {

            User user = ShareHelper.toUser(KgUserInfo.getInstance());
            // The raw user data string from config is passed on as it is and may be null here,
            // unlike sendLoginBroadcast, which turns null into an empty string.
            String content = ConfigManager.getInstance().getString("kgUserPrimitiveData", null);
            BbServerCooperationProxy.getInstance().outerNotifyServiceUserLoginEvent(true, user, content);

            StatisticsReporter.getInstance().reportDefaultAction();

            MessageApi.syncMessageCount();
        } else {
            // On logout the service gets false with no user and no data.
            BbServerCooperationProxy.getInstance().outerNotifyServiceUserLoginEvent(false, null, null);
        }
        GameCenterManager.getInstance().setLoggedIn(event.getType() == UserLoginEvent2.TYPE_LOGIN);
        // Runs for both login and logout with whatever id and token KgUserInfo holds at this
        // moment.
        AccountStatsManager.getInstance().updateAccount(AppContext.getContext(), KgUserInfo.getInstance().getUserId(), KgUserInfo.getInstance().getToken());
        CoinRewardManager.getInstance().resetCurrentMedia(event.getType() == UserLoginEvent2.TYPE_LOGIN);

        // 登录状态变化后清空 Cookie
        CookieManager cookieManager = CookieManager.getInstance();
        // All cookies are removed after both login and logout, not only session cookies.
        cookieManager.removeAllCookie();
        cookieManager.removeSessionCookie();
        // Before Lollipop, cookie changes are written through CookieSyncManager, which must be
        // created before getInstance is called; later versions write them with flush.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(AppContext.getContext());
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }
    }

    /**
     * Sends an intent carrying the true flag, the user converted by ShareHelper and the raw user
     * data string.
     */
    private void sendLoginBroadcast() {

        Intent _intent;
        _intent = new Intent("tv.yixia.bobo.IPC.userLoginEvent");

        _intent.putExtra("loginOrLogout", true);
        _intent.putExtra("userInfo", ShareHelper.toUser(KgUserInfo.getInstance()));

        String primitiveJson = ConfigManager.getInstance().getString("kgUserPrimitiveData", null);

        // A missing value becomes an empty string, so receivers always get a String extra.
        if (primitiveJson == null) {
            primitiveJson = "";
        }

        _intent.putExtra("userInfoJson", primitiveJson);

        // Limits delivery to this app's package, taking the name from AppContext or, when that
        // context is null, from AppContextProvider; if neither has one, the intent goes out
        // without a package.
        if (AppContext.getContext() != null) {
            _intent.setPackage(AppContext.getContext().getPackageName());
        } else if (!TextUtils.isEmpty(AppContextProvider.packageName)) {
            _intent.setPackage(AppContextProvider.packageName);
        }
        // The same fallback order picks the context that sends the intent; when both contexts are
        // null, nothing is sent.
        if (AppContext.getContext() != null) {
            AppContext.getContext().sendBroadcast(_intent);
        } else if (AppContextProvider.getContext() != null) {
            AppContextProvider.getContext().sendBroadcast(_intent);
        }


    }

    /**
     * Uses the same action as the login broadcast but carries only the false flag, with no user
     * extras.
     */
    private void sendLogoutBroadcast() {
        Intent _intent;
        _intent = new Intent("tv.yixia.bobo.IPC.userLoginEvent");

        _intent.putExtra("loginOrLogout", false);

        if (AppContext.getContext() != null) {
            _intent.setPackage(AppContext.getContext().getPackageName());
        } else if (!TextUtils.isEmpty(AppContextProvider.packageName)) {
            _intent.setPackage(AppContextProvider.packageName);
        }
        if (AppContext.getContext() != null) {
            AppContext.getContext().sendBroadcast(_intent);
        } else if (AppContextProvider.getContext() != null) {
            AppContextProvider.getContext().sendBroadcast(_intent);
        }

    }


    /**
     * The instance is built when this holder class is first loaded, which happens on the first
     * getInstance call.
     */
    public static class InstanceHolder {
        public static LoginStateBroadcaster INSTANCE = new LoginStateBroadcaster();
    }
}
