/*
 * Opens account screens and carries out third-party login and binding. The screen-opening methods,
 * except the two-argument openUserMain, first call interceptForProtocol, which uses
 * isProtocolRequired to check BoboConfig and AppPreferences. When the user-protocol prompt is due,
 * it hands off to ShareManager and opens nothing. thirdPartyLogin and bindThirdAccount send
 * ShareAuthResult data through UserProtocolController, write the reply into the KgUserInfo
 * singleton and report to the caller's callback. Callers share one instance, with its entryType
 * and enabled fields, through getInstance.
 */
package app.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.AppContext;
import app.login.ShareManager;
import app.login.StatisticsHelper;
import app.prefs.BoboConfig;
import app.prefs3.AppPreferences;
import app.prefs3.ConfigManager;
import app.social.ShareAuthResult;
import app.toast.PromptHolder;
import account.AccountMgrFragment;

import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.bbuser.R;
import video.yixia.tv.bbuser.account.UserCommonDialogActivity;
import video.yixia.tv.bbuser.account.UserMainActivity;
import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.bbuser.extra.UserParseUtils;
import video.yixia.tv.lab.logger.DebugLog;

/**
 * 账号功能管理类
 */

public class UserHelper {
    public static final String TAG = "UserHelper";

    public static final String PARAMS_KEY = "paramsForUser";
    public static final String FOLLOW_STATE_KEY = "followSate";

    public static final int VIEW_TYPE_SIGN_IN = 1;
    public static final int VIEW_TYPE_SIGN_UP = 2;
    public static final int VIEW_TYPE_BIND = 5;
    public static final int VIEW_TYPE_PROFILE = 6;

    public static final int LOGIN_FROM_PRIMARY = 1;
    public static final int LOGIN_FROM_SECONDARY = 2;

    /**
     * Starts at -1 until setEntryType is called; in this class it is only read back through
     * getEntryType.
     */
    public int entryType = -1;
    public boolean enabled = true;

    /**
     * The holder class is initialized on the first getInstance call, so the shared instance is
     * created lazily, and JVM class initialization runs that creation once even across threads.
     */
    public static class SingletonHolder {
        public static final UserHelper INSTANCE = new UserHelper();
    }

    public static UserHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public UserHelper() {
    }

    public Fragment createFragment() {
        return new AccountMgrFragment();
    }

    public int getEntryType() {
        return entryType;
    }

    public boolean isProtocolRequired() {
        // The switch defaults to on; when the config turns it off, the prompt is never required,
        // whatever the launch count.
        boolean offLine = BoboConfig.getInstance().getBoolean("bobo.user.protocol.switch", true);
        if (!offLine) {
            return false;
        }

        int limit = BoboConfig.getInstance().getInt("bobo.user.protocol.launch.times", 2);
        int launchTimes = AppPreferences.getInstance().getInt("launch_app_times", 0);
        // Required only while the user has not agreed, and either the limit is 0, which prompts at
        // once, or the launch count has reached the limit. With the default limit 2, one launch
        // gives false and two give true.
        return !AppPreferences.getInstance().getBoolean("user_protocol_agree", false)
                && (limit == 0 || launchTimes >= limit);
    }

    public boolean isEnabled() {
        return enabled;
    }

    // 恢复缓存的用户信息
    public void restoreCachedUser() {
        // Runs only with a stored token, and only if the user is not already active with a user
        // id. It then re-parses the raw user JSON cached in ConfigManager under
        // "kgUserPrimitiveData" into KgUserInfo and marks the user a member. A missing cache does
        // nothing, and JSON that fails to parse is printed, with setMember skipped.
        if (!TextUtils.isEmpty(KgUserInfo.getInstance().getToken())) {
            if (!(KgUserInfo.getInstance().isActive() && !TextUtils.isEmpty(KgUserInfo.getInstance().getUserId()))) {
                String kgUserPrimitiveData = ConfigManager.getInstance().getString("kgUserPrimitiveData", null);
                if (!TextUtils.isEmpty(kgUserPrimitiveData)) {
                    try {
                        JSONObject jsonObject = new JSONObject(kgUserPrimitiveData);
                        UserParseUtils.parseUserInfoFromJson(jsonObject);
                        KgUserInfo.getInstance().setMember(true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public void syncUserData() {
        // Without a token no sync request is made.
        if (!TextUtils.isEmpty(KgUserInfo.getInstance().getToken())) {
            UserProtocolController.syncUserInfoByToken();
        }
    }

    /**
     * Open user info page by view type.
     *
     * @param bundle more custom args.
     */
    public void openUserMain(Activity ctx, int viewType, int switchUserType, String url, Bundle bundle) {
        // A null Activity returns quietly. The protocol check runs before any intent is built, so
        // while the prompt is due the page is not opened and ShareManager is notified instead,
        // with doLater false.
        if (ctx == null) return;

        if (interceptForProtocol(ctx, false, switchUserType)) {
            return;
        }

        Intent intent = new Intent(ctx, UserMainActivity.class);
        intent.putExtra("View_type", viewType);
        intent.putExtra("ACTION_ACCOUNT_EDITOR_SIGNATURE", false);
        intent.putExtra("ACTION_GO_ACCOUNT_MGR_NEXT", false);
        intent.putExtra("url", url);
        intent.putExtra("login_from", switchUserType);
        // The bundle's extras are added last, so a key such as "url" or "View_type" in the bundle
        // replaces the value set above.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        ctx.startActivity(intent);
        // The transition override has to follow startActivity to apply to that launch.
        ctx.overridePendingTransition(R.anim.bottom_enter, R.anim.bottom_exit);
    }

    /**
     * Open user info page by view type.
     *
     * Note: this is a wrapper method for {@link #openUserMain(Activity, int, int, String, Bundle)}
     */
    public void openUserMain(Activity ctx, int viewType, int switchUserType, String url) {
        openUserMain(ctx, viewType, switchUserType, url, null);
    }


    /**
     * Works like the five-argument overload but takes the two flags from the caller and passes no
     * url or bundle.
     */
    public void openUserMain(Activity ctx, int viewType, int switchUserType,
                             boolean editorSignature, boolean goAccountMgrNext) {
        if (ctx == null) return;

        if (interceptForProtocol(ctx, false, switchUserType)) {
            return;
        }

        Intent intent = new Intent(ctx, UserMainActivity.class);
        intent.putExtra("View_type", viewType);
        intent.putExtra("ACTION_ACCOUNT_EDITOR_SIGNATURE", editorSignature);
        intent.putExtra("ACTION_GO_ACCOUNT_MGR_NEXT", goAccountMgrNext);
        intent.putExtra("login_from", switchUserType);

        ctx.startActivity(intent);
        ctx.overridePendingTransition(R.anim.bottom_enter, R.anim.bottom_exit);
    }

    public void openUserDialog(Context ctx, Bundle bundle) {
        // The caller's bundle is copied into a fresh one. loginFrom 0 and requestCode 0 make the
        // dialog start without asking for a result.
        Bundle paramBundle = new Bundle();
        if (bundle != null) {
            paramBundle.putAll(bundle);
        }
        openUserDialog(ctx, 0, 0, paramBundle);
    }

    public void openUserDialog(Context ctx) {
        // Passes loginFrom -1 to the protocol hand-off and adds no extras beyond the default flag.
        openUserDialog(ctx, -1, 0, null);
    }

    public void openUserDialog(Context ctx, int loginFrom, int requestCode, @Nullable Bundle bundle) {
        if (ctx == null) return;

        if (interceptForProtocol(ctx, false, loginFrom)) {
            return;
        }

        Intent intent = new Intent(ctx, UserCommonDialogActivity.class);
        intent.putExtra("ACTION_GO_ACCOUNT_MGR_NEXT", false);
        if (bundle != null) {
            intent.putExtras(bundle);
        }

        boolean isActivity = ctx instanceof Activity;
        // A non-Activity context has no task to start into, so Android requires
        // FLAG_ACTIVITY_NEW_TASK there.
        if (!isActivity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // A result is requested only when requestCode is positive and ctx is an Activity. With a
        // positive code on a non-Activity context, the dialog is started plainly and no result
        // comes back.
        if (requestCode > 0 && isActivity) {
            Activity activity = (Activity) ctx;
            activity.startActivityForResult(intent, requestCode);
        } else {
            ctx.startActivity(intent);
        }
    }

    /**
     * Starts UserMainActivity with no extras; viewTypeSignUp is not read and interceptForProtocol
     * is not called.
     */
    public void openUserMain(Activity mContext, int viewTypeSignUp) {
        if (mContext == null) return;

        Intent intent = new Intent(mContext, UserMainActivity.class);
        mContext.startActivity(intent);
        mContext.overridePendingTransition(R.anim.bottom_enter, R.anim.bottom_exit);
    }

    /**
     * Intercept for the protocol.
     * @return true means the action is abandon.
     */
    public boolean interceptForProtocol(Context ct, boolean doLater, int loginFrom) {
        // doLater and loginFrom are only forwarded to ShareManager.notifyLoginResult. A true
        // return tells the caller to stop before opening anything.
        if (isProtocolRequired()) {
            ShareManager.getInstance().notifyLoginResult(ct, doLater, loginFrom);
            return true;
        }
        return false;
    }

    public void setEntryType(int entryType) {
        this.entryType = entryType;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Sends the ShareAuthResult fields to the server with the tag "ThirdLogin". Once the reply is
     * parsed, KgUserInfo.isActive() decides the outcome, so a network success alone is not a login
     * success. Region, VIP info and user type (platform type plus 1) are copied into KgUserInfo
     * either way. Both kinds of failure go to the callback and to StatisticsHelper, with platform
     * type plus 2 as the code.
     */
    public void thirdPartyLogin(ShareAuthResult thirdInfo, final ThirdLoginCallback callback) {
        UserProtocolController.loginWithThirdParty(
                String.valueOf(thirdInfo.getPlatformType()),
                thirdInfo.getRegion(),
                thirdInfo.getVipInfo(),
                thirdInfo.getAccessToken(),
                thirdInfo.getOpenId(),
                thirdInfo.getIconUrl(),
                thirdInfo.getUnionId(),
                "ThirdLogin",
                new StringCallback() {

                    @Override
                    public void onSuccess(NetResponse<String> response) {
                        // If the body is not JSON, the error is printed and jsonObject stays null,
                        // and that null is still passed to parseUserInfoFromJson.
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response.getBody());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (DebugLog.isDebug()) {
                            DebugLog.i(TAG, "doThirdLogin jsonObject = " + jsonObject);
                        }
                        UserParseUtils.parseUserInfoFromJson(jsonObject);
                        KgUserInfo.getInstance().setVipInfo(thirdInfo.getVipInfo());
                        KgUserInfo.getInstance().setRegion(thirdInfo.getRegion());
                        KgUserInfo.getInstance().setUserType(thirdInfo.getPlatformType() + 1);
                        if (KgUserInfo.getInstance().isActive()) {
                            // Platform 3 (Weibo) also syncs the Weibo friends. A missing server icon
                            // is filled from the third-party one.
                            if (3 == thirdInfo.getPlatformType()) {
                                SinaFriendSync.getInstance().forceSync();
                            }
                            if (TextUtils.isEmpty(KgUserInfo.getInstance().getUserIcon())) {
                                KgUserInfo.getInstance().setUserIcon(thirdInfo.getIconUrl());
                            }
                            UserProtocolController.syncGenderToServer();
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        } else {
                            // For an inactive user, the text shown and passed to onFailure comes
                            // from getWechatOpenId; the toast is skipped when that text is empty,
                            // but the callback and tracking still run.
                            if (!TextUtils.isEmpty(KgUserInfo.getInstance().getWechatOpenId())) {
                                PromptHolder.getInstance().showToast(AppContext.getContext(), KgUserInfo.getInstance().getWechatOpenId());
                            }
                            if (callback != null) {
                                callback.onFailure(KgUserInfo.getInstance().getWechatOpenId());
                            }
                            StatisticsHelper.trackLoginError(String.valueOf(thirdInfo.getPlatformType() + 2), KgUserInfo.getInstance().getWechatOpenId());
                        }
                    }

                    @Override
                    public void onFailure(NetException volleyError) {
                        // The callback and the tracker get the exception's toString(), while the
                        // debug log gets getMessage().
                        if (callback != null) {
                            callback.onFailure(volleyError.toString());
                        }
                        if (DebugLog.isDebug()) {
                            DebugLog.i(TAG, "doThirdLogin onFailure msg = " + volleyError.getMessage());
                        }
                        StatisticsHelper.trackLoginError(String.valueOf(thirdInfo.getPlatformType() + 2), volleyError.toString());
                    }
                });
    }

    /**
     * Binds a third-party account to the current user with the action tag "userBindThirdAction".
     * Only code "A0000" counts as success. Any other code shows the server's msg as a toast and
     * passes it to onFailure, and a body that does not parse gives "服务器异常" the same way.
     */
    public void bindThirdAccount(final ShareAuthResult thirdInfo, final BindCallback callback) {
        UserProtocolController.bindThirdPartyAccount(
                String.valueOf(thirdInfo.getPlatformType()),
                thirdInfo.getRegion(),
                thirdInfo.getVipInfo(),
                thirdInfo.getOpenId(),
                thirdInfo.getIconUrl(),
                thirdInfo.getUnionId(),
                "userBindThirdAction",
                new StringCallback() {
                    @Override
                    public void onFailure(NetException volleyError) {
                        if (DebugLog.isDebug()) {
                            DebugLog.i(TAG, "userBindThirdAction error:" + volleyError);
                        }
                        // The null check keeps a message available even when no exception object
                        // arrives; the same text goes to the toast and to the callback.
                        String msg = volleyError == null ? "volleyError == null"
                                : volleyError.getMessage();
                        PromptHolder.getInstance().showToast(AppContext.getContext(), "绑定失败:" + msg);
                        if (callback != null) {
                            callback.onFailure(msg);
                        }
                    }

                    @Override
                    public void onSuccess(NetResponse<String> response) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response.getBody());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (DebugLog.isDebug()) {
                            DebugLog.i(TAG, "userBindThirdAction jsonObject = " + jsonObject);
                        }
                        if (jsonObject != null) {
                            String login_code = jsonObject.optString("code");
                            String login_msg = jsonObject.optString("msg");
                            if ("A0000".equals(login_code)) {
                                if (callback != null) {
                                    // The callback runs before the KgUserInfo updates below, so
                                    // code in onSuccess still sees the user state from before this
                                    // bind. Its four arguments are region, openId, icon URL and
                                    // unionId, in the slots BindCallback names address, school,
                                    // company and birthday.
                                    callback.onSuccess(thirdInfo.getRegion(), thirdInfo.getOpenId(), thirdInfo.getIconUrl(), thirdInfo.getUnionId());
                                }
                                KgUserInfo.getInstance().setVipInfo(thirdInfo.getVipInfo());
                                KgUserInfo.getInstance().setRegion(thirdInfo.getRegion());
                                // Platform 1 stores the openId as address and calls setVip(true).
                                // Platform 2 stores it as school and sets enterprise. Platform 3
                                // stores it as company, sets the auth flag and forces a friend
                                // sync. Any other platform type only gets the VIP info and region
                                // set.
                                if (1 == thirdInfo.getPlatformType()) {
                                    KgUserInfo.getInstance().setAddress(thirdInfo.getOpenId());
                                    KgUserInfo.getInstance().setVip(true);
                                } else if (2 == thirdInfo.getPlatformType()) {
                                    KgUserInfo.getInstance().setSchool(thirdInfo.getOpenId());
                                    KgUserInfo.getInstance().setEnterprise(true);
                                } else if (3 == thirdInfo.getPlatformType()) {
                                    KgUserInfo.getInstance().setCompany(thirdInfo.getOpenId());
                                    KgUserInfo.getInstance().setAuthFlag(true);
                                    SinaFriendSync.getInstance().forceSync();
                                }
                                PromptHolder.getInstance().showToast(AppContext.getContext(), "绑定成功");
                            } else {
                                PromptHolder.getInstance().showToast(AppContext.getContext(), login_msg);
                                if (callback != null) {
                                    callback.onFailure(login_msg);
                                }
                            }
                        } else {
                            PromptHolder.getInstance().showToast(AppContext.getContext(), "服务器异常");
                            if (callback != null) {
                                callback.onFailure("服务器异常");
                            }
                        }
                    }
                });
    }


    public interface LoginCallback {
        void onSuccess2(String region, String nickName, String icon, String platformCode, String openId);

        void onFailure2(String msg);

        void onCancel();

        void onSuccess3();
    }

    /**
     * thirdPartyLogin calls onSuccess when the parsed user is active and onFailure in every other
     * outcome, always on a null check of the callback.
     */
    public interface ThirdLoginCallback {
        // 第三方登陆成功
        void onSuccess();

        // 第三方登陆失败
        void onFailure(String msg);

        void onBindRequired();

        void onCancel();
    }

    public interface BindCallback {
        //绑定成功后通知
        void onSuccess(String address, String school, String company, String birthday);

        void onSuccess();

        // 绑定失败
        void onFailure(String msg);

        void onCancel();

    }

}
