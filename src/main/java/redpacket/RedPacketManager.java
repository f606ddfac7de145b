/*
 * Routes users into the red packet flow through one shared instance. Every openRedPacket overload
 * ends in the five-argument one, which checks the activity, lets the channel dialog or protocol
 * check take over, then starts RedPacketLoginActivity or UserHelper.openUserMain and marks a login
 * pending. Config update events, received once registerEventBus has run, clear that flag.
 * openRedPacketPage separately opens a configured page for link sources.
 */
package redpacket;

import android.app.Activity;
import android.content.Intent;
import android.net.UrlQuerySanitizer;
import android.os.Bundle;
import android.text.TextUtils;

import annotation.Nullable;

import app.channel3.ChannelProxy;
import app.user.UserHelper;
import app.userhome2.SafeMessageHandler;
import app.webview.WebPageLauncher;

import com.kg.v1.eventbus.RedPacketConfigUpdateEvent;
import com.kg.v1.redpacket.RedPacketConfiguration;
import com.kg.v1.redpacket.RedPacketLoginActivity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.StringUtils;

public class RedPacketManager {

    public static final int FROM_DEFAULT = 1000;

    /**
     * Negative sources are link entries: openRedPacketPage acts only on these two, and FROM_LINK
     * also takes the login-activity branch of openRedPacket.
     */
    public static final int FROM_CODE_LINK = -200;
    public static final int FROM_LINK = -100;

    /**
     * Both login sources share the openRedPacket branch that starts RedPacketLoginActivity.
     * FROM_LOGIN_RESULT has no case there and goes to the default branch.
     */
    public static final int FROM_LOGIN_WITH_BACK = 300;

    public static final int FROM_LOGIN_DIRECT = 301;
    public static final int FROM_LOGIN_RESULT = 400;

    public static final int TYPE_BROWSER = 4;
    public static final int TYPE_DIALOG = 3;
    public static final int TYPE_SEVEN_A = 5;
    public static final int TYPE_SEVEN_B = 6;
    public static final int TYPE_SEVEN_C = 7;
    public static final int TYPE_EIGHT = 8;
    public static final int TYPE_NINE = 9;
    public static final int TYPE_TEN = 10;

    public static final int TYPE_ELEVEN = 11;

    public static final int TYPE_TWELVE = 12;

    public static final int TYPE_THIRTEEN = 13;

    /**
     * Source-retention marker on the from parameters. It has no members and is gone after
     * compilation, so it enforces no range at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RedPacketSource {
    }

    public final static String LOG_TAG = "redpacket";

    public boolean active = false;
    public boolean paused = false;
    public boolean loginPending = false;

    /**
     * 是否是新注册用户
     */
    private boolean canShowRegisterReward() {
        if (DebugLog.isDebug()) {
            DebugLog.i(LOG_TAG, "checkRegisterationReward isLogin:" + KgUserInfo.getInstance().isActive()
                + " isNewUser:" + (KgUserInfo.getInstance().getLevel() == 1) + " isRewardStatusOn: "
                + RedPacketConfiguration.getInstance().isRewardFlag());
        }
        // All three must hold: an active user, a user level of exactly 1, and the reward flag on
        // in the configuration. A logged-out user gets false whatever the level.
        return KgUserInfo.getInstance().isActive() && KgUserInfo.getInstance().getLevel() == 1 && RedPacketConfiguration
            .getInstance().isRewardFlag();
    }

    public static class InstanceHolder {
        public static RedPacketManager instance = new RedPacketManager();

        public static RedPacketManager getInstance() {
            return InstanceHolder.instance;
        }

        public static RedPacketManager setInstance(RedPacketManager inst) {
            InstanceHolder.instance = inst;
            return InstanceHolder.instance;
        }
    }

    public static RedPacketManager getInstance() {
        // The slot starts filled, so this locked check does work only after setInstance was given
        // null. A fresh manager is then installed with all flags false.
        if (InstanceHolder.getInstance() == null) {
            synchronized (RedPacketManager.class) {
                if (InstanceHolder.getInstance() == null) {
                    InstanceHolder.setInstance(new RedPacketManager());
                }
            }
        }
        return InstanceHolder.getInstance();
    }

    public boolean getActive() {
        return active;
    }

    public boolean getLoginPending() {
        return loginPending;
    }

    public boolean getPaused() {
        return paused;
    }

    public void activate() {
        this.active = true;
    }

    public void deactivate() {
        this.active = false;
        this.paused = false;
    }

    public void registerEventBus() {
        // EventBus throws if the same subscriber registers twice, so the check lets this method be
        // called repeatedly.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }



    @Subscribe
    public void onRedPacketConfigrationUpdate(RedPacketConfigUpdateEvent event) {
        // Events that arrive with no login pending are ignored. While a login is pending, flag 2
        // or 5 clears it and any other flag leaves it set.
        if (this.loginPending) {
            if (event.getFlag() == 2) {
                this.loginPending = false;
            } else if (event.getFlag() == 5) {
                this.loginPending = false;
            }
        }
    }



    public boolean needsLogin(String requestUrl) {
        boolean needsLogin = false;
        if (KgUserInfo.getInstance().isActive()) {
            return false;
        }
        if (!TextUtils.isEmpty(requestUrl)) {
            UrlQuerySanitizer urlQuerySanitizer = new UrlQuerySanitizer(requestUrl);
            String needLoginValue = urlQuerySanitizer.getValue("needLogin");
            if (!TextUtils.isEmpty(needLoginValue)) {
                // Only the value 1 counts. A query of needLogin=1 gives true, needLogin=0 or
                // needLogin=2 gives false, and a value getInt cannot read uses the fallback 0, so
                // it gives false.
                int needLoginValueInt = StringUtils.getInt(needLoginValue, 0);
                needsLogin = needLoginValueInt == 1;
            }
        }
        return needsLogin;
    }

    public void openRedPacket(final Activity activity, final @Nullable String jumpUrl, final @Nullable String isAuto,
                              final @RedPacketSource int from) {
        openRedPacket(activity, jumpUrl, isAuto, from, null);
    }

    public void openRedPacket(final Activity activity, final @Nullable String jumpUrl, final @Nullable String isAuto,
                              final @RedPacketSource int from, Bundle bundle) {
        // The guards run in order and each one ends the call: a dead owner activity, then an
        // active channel proxy (which shows the user dialog instead), then protocol interception
        // for this source.
        if (!SafeMessageHandler.isOwnerAlive(activity)) {
            return;
        }
        if (ChannelProxy.getInstance().isActive()) {
            UserHelper.getInstance().openUserDialog(activity, null);
            return;
        }
        if (UserHelper.getInstance().interceptForProtocol(activity, true, from)) {
            return;
        }
        Intent intent = null;
        // Both login sources and FROM_LINK build the same intent. Any other source, including
        // FROM_DEFAULT, goes to the user main screen.
        switch (from) {
            case FROM_LOGIN_WITH_BACK:
            case FROM_LOGIN_DIRECT:
                intent = new Intent(activity, RedPacketLoginActivity.class);
                if (!TextUtils.isEmpty(jumpUrl)) {
                    intent.putExtra("jump_url", jumpUrl);
                }
                // isAuto travels inside a nested Bundle under extra_data, not as a top-level
                // extra.
                if (!TextUtils.isEmpty(isAuto)) {
                    Bundle extra = new Bundle();
                    extra.putString("isAuto", isAuto);
                    intent.putExtra("extra_data", extra);
                }
                intent.putExtra("from", from);
                intent.putExtra("login_wx_direct", true);
                if (bundle != null) {
                    // The caller's bundle is merged last, so any of its keys with the same name
                    // replace jump_url, from or login_wx_direct.
                    intent.putExtras(bundle);
                }
                activity.startActivity(intent);
                this.loginPending = true;
                break;
            case FROM_LINK:
                intent = new Intent(activity, RedPacketLoginActivity.class);
                if (!TextUtils.isEmpty(jumpUrl)) {
                    intent.putExtra("jump_url", jumpUrl);
                }
                if (!TextUtils.isEmpty(isAuto)) {
                    Bundle extra = new Bundle();
                    extra.putString("isAuto", isAuto);
                    intent.putExtra("extra_data", extra);
                }
                intent.putExtra("from", from);
                intent.putExtra("login_wx_direct", true);
                if (bundle != null) {
                    intent.putExtras(bundle);
                }
                activity.startActivity(intent);
                this.loginPending = true;
                break;
            default:
                // Here the flag is set before openUserMain, which receives 1 along with the
                // source, the jump URL and the bundle.
                this.loginPending = true;
                UserHelper.getInstance().openUserMain(activity, 1, from, jumpUrl, bundle);
                break;
        }
    }

    /**
     * 打开红包流程
     */
    public void openRedPacket(final Activity activity, final @RedPacketSource int from) {
        openRedPacket(activity, from, null);
    }

    /**
     * 打开红包流程，from 为 -1 时使用 FROM_DEFAULT
     */
    public void openRedPacket(final Activity activity, final @RedPacketSource int from, Bundle bundle) {
        // This path passes null for jumpUrl and isAuto, so a login intent built from it carries
        // neither extra.
        openRedPacket(activity, null, null, from == -1 ? FROM_DEFAULT : from, bundle);
    }

    /**
     * 打开红包活动页，已打开时返回 true
     */
    public boolean openRedPacketPage(Activity activity, @Nullable String requestUrl, @RedPacketSource int from) {
        boolean registerLinkOpened = false;
        if (from == FROM_CODE_LINK) {
            if (RedPacketConfiguration.getInstance().getBigBoboConfig() != null && RedPacketConfiguration
                .getInstance().getBigBoboConfig().isEnabled()) {
                if (!TextUtils.isEmpty(requestUrl)) {
                    String activityUrl = RedPacketConfiguration.getInstance().getBigBoboConfig().getUrl();
                    // The request value is appended with an ampersand unless the configured URL
                    // already contains code=. For example, a configured URL ending in ?id=1 with
                    // request value X becomes ?id=1&code=X.
                    if (!TextUtils.isEmpty(requestUrl) && !TextUtils.isEmpty(activityUrl) && !activityUrl.contains("code=")) {
                        activityUrl += "&code=" + requestUrl;
                    }
                    // An empty configured URL skips the append but is still launched, and the
                    // method still reports true.
                    new WebPageLauncher.ActionJumpBuilder(activity).setUrl(activityUrl).setInternal(true)
                        .setOpenType(TYPE_BROWSER).build()
                        .launch();
                    registerLinkOpened = true;
                }
            }
        } else if (from == FROM_LINK) {
            // This branch needs a non-empty jump URL on the current node but no request value.
            // Without a request value the URL opens unchanged.
            if (RedPacketConfiguration.getInstance().getCurrentNode() != null) {
                String activityUrl = RedPacketConfiguration.getInstance().getCurrentNode().getJumpUrl();
                if (!TextUtils.isEmpty(activityUrl)) {

                    if (!TextUtils.isEmpty(requestUrl) && !activityUrl.contains("code=")) {
                        activityUrl += "&code=" + requestUrl;
                    }
                    new WebPageLauncher.ActionJumpBuilder(activity).setUrl(activityUrl).setInternal(true)
                        .setOpenType(TYPE_BROWSER)
                        .build().launch();
                    registerLinkOpened = true;
                }
            }
        }
        return registerLinkOpened;
    }
}
