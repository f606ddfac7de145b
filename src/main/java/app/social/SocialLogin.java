/*
 * Drives third-party sign-in with QQ, WeChat and Weibo from one shared instance, and also starts
 * Alipay authorization, WeChat mini-program and official-account jumps, and a QQ QR link.
 * getInstance creates the SDK clients once and weakly rebinds the current activity on every call.
 * Each login method stores its SocialAuthCallback in the shared callback field; QQ and Weibo also
 * record loginType, which the host activity's onActivityResult relies on when it forwards results
 * to handleActivityResult. The inner QqAuthListener and WeiboAuthListener read the shared tencent,
 * accessToken and callback fields. They chain the token step into a user-profile request and
 * report a parsed ShareAuthResult, or a failure with a toast, through the callback.
 */
package app.social;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelbiz.JumpToBizProfile;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import app.AppContext;
import app.login.StatisticsHelper;
import app.login.ThirdPartyConfig;
import app.user.AuthSessionStore;
import tv.yixia.bbgame.payment.alipay.AliPay;
import video.yixia.tv.bbuser.R;
import video.yixia.tv.bbuser.SocialException;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.AppUtils;
import app.toast.PromptHolder;

public class SocialLogin {
    /**
     * Threshold for isWxSupportApi: the installed WeChat must report a supported API level at
     * least this large before loginWeixin sends its request.
     */
    public static final int MIN_WX_API_VERSION = 620823552;

    public static final String TAG = "social";

    /**
     * Lazily created singleton; getInstance assigns it only when null and does no locking.
     */
    public static SocialLogin instance;

    /**
     * Held weakly so the long-lived singleton does not keep a finished activity alive; every use
     * must null-check get().
     */
    public WeakReference<Activity> activityRef;

    public IWXAPI wxApi;

    public Tencent tencent;

    /**
     * Weibo token, first loaded from AccessTokenKeeper in the constructor, then replaced by
     * WeiboAuthListener.onSuccess and reset to an empty token by logout.
     */
    public Oauth2AccessToken accessToken;

    public SsoHandler ssoHandler;

    /**
     * Single shared slot: each login call overwrites it, and the listeners read it when their
     * events arrive, so a newer login redirects where an older flow's results go.
     */
    public SocialAuthCallback callback;

    /**
     * Set to 2 by loginQq and 3 by loginWeibo; handleActivityResult uses it to decide which SDK
     * receives an activity result.
     */
    public int loginType;

    /**
     * The activity argument is not used here. If any SDK call throws, the exception is only
     * printed and the remaining clients stay null, which is why later methods null-check wxApi and
     * tencent.
     */
    public SocialLogin(Activity activity) {
        try {
            accessToken = AccessTokenKeeper.readAccessToken(AppContext.getContext());
            tencent = Tencent.createInstance(ThirdPartyConfig.qqAppId, AppContext.getContext());
            wxApi = WXAPIFactory.createWXAPI(AppContext.getContext(), ThirdPartyConfig.wechatAppId, false);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Reuses the existing instance but rebinds it to the given activity each time, so the SDK
     * clients are built once while the activity reference stays current.
     */
    public static final SocialLogin getInstance(Activity activity) {
        if (instance == null) {
            instance = new SocialLogin(activity);
        }
        instance.bindActivity(activity);
        return instance;
    }

    private void bindActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public void setCallback(SocialAuthCallback callback) {
        this.callback = callback;
    }

    public SocialAuthCallback getCallback() {
        return callback;
    }

    public boolean isQqInstalled() {
        return AppUtils.isInstalled(AppContext.getContext(), "com.tencent.mobileqq");
    }

    /**
     * Checked only after isWxInstalled in loginWeixin, so the user first gets a not-installed
     * message and only then an update prompt.
     */
    public boolean isWxSupportApi() {
        return wxApi != null && wxApi.getWXAppSupportAPI() >= MIN_WX_API_VERSION;
    }

    public boolean isWxInstalled() {
        return wxApi != null && wxApi.isWXAppInstalled();
    }

    public boolean isWeiboInstalled() {
        return WbSdk.isWbInstall(AppContext.getContext());
    }

    /**
     * 登录QQ
     *
     * @param callback 回调
     */
    public void loginQq(SocialAuthCallback callback) {
        loginType = 2;
        this.callback = callback;
        // The activity may already be collected; this returns null in that case, and the check
        // below handles it.
        Activity activity = activityRef.get();
        // Logs QQ session state while masking the access token as "***", so the token itself never
        // reaches the log.
        DebugLog.d(TAG,"Tencent login isVaild:"+(tencent != null? tencent.isSessionValid():"null")+ "   openId"+(tencent != null && tencent.getQQToken() !=null?tencent.getQQToken().getOpenId() :"null") +"   token"+(tencent != null && tencent.getQQToken() !=null && !TextUtils.isEmpty(tencent.getQQToken().getAccessToken())?"***":"null"));
        // On this early exit onFailure is sent without any prior onStart, and a toast is shown
        // whether or not a callback was given.
        if (null == activity || activity.isFinishing() || tencent == null) {
            DebugLog.d(TAG, "activity is destroyed");
            if (this.callback != null) {
                this.callback.onFailure(2,
                        "activity is destroyed");
            }
            PromptHolder.getInstance().showToast(
                    AppContext.getContext(),
                    "授权失败");
            return;
        }
        if(callback != null){
            callback.onStart();
        }
        // Without a valid cached session the full OAuth login runs first, and its TYPE_LOGIN
        // listener later requests the profile. With a valid session the login step is skipped and
        // the profile is fetched at once with the cached token.
        if (!tencent.isSessionValid()) {
            tencent.login(activity, "get_user_info", new QqAuthListener(QqAuthListener.TYPE_LOGIN));
        } else {
            UserInfo userInfo = new UserInfo(AppContext.getContext(), tencent.getQQToken());
            userInfo.getUserInfo(new QqAuthListener(QqAuthListener.TYPE_USER_INFO));
        }
    }

    /**
     * Clears the QQ session, the stored auth session and the in-memory Weibo token; it does
     * nothing when no application context is available.
     */
    public void logout(){
        if(null == AppContext.getContext()){
            return;
        }

        if(null != tencent) {
            tencent.logout(AppContext.getContext());
        }

        AuthSessionStore.clear(AppContext.getContext());
        accessToken = new Oauth2AccessToken();
    }

    /**
     * 获取微信api对象
     *
     * @return api对象
     */
    public IWXAPI getWxApi() {
        return wxApi;
    }

    /**
     * 登录微信
     *
     * @param callback 回调
     */
    public void loginWeixin(SocialAuthCallback callback) {
        // WeChat failures are reported with type 1. No onStart is sent on this path, and loginType
        // is left unchanged.
        if (!isWxInstalled()) {
            if (callback != null) {
                callback.onFailure(1,
                        AppContext.getContext().getString(R.string.weixin_dialog_msg_no_weixin_app));
            }
            return;
        }
        if (!isWxSupportApi()) {
            if (callback != null) {
                callback.onFailure(1, "请更新您的微信版本");
            }
            return;
        }

        // Registers the app id again before each request. The callback is stored here, but the
        // authorization result does not return through this class; it stays reachable through
        // getCallback.
        if(wxApi != null) {
            wxApi.registerApp(ThirdPartyConfig.wechatAppId);
            this.callback = callback;
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_state";
            wxApi.sendReq(req);
        }
    }


    /**
     * 登录微博
     *
     * @param callback 回调
     */
    public void loginWeibo(SocialAuthCallback callback) {
        loginType = 3;
        this.callback = callback;
        // The not-installed check only applies when a callback is present. With a null callback
        // the flow goes on to the SSO attempt.
        if (!isWeiboInstalled() && callback != null) {
            PromptHolder.getInstance().showToast(
                    AppContext.getContext(),
                    "尚未安装微博，请安装微博客户端");
            callback.onFailure(3, "");
            return;
        }
        Activity activity = activityRef.get();
        if(callback != null){
            callback.onStart();
        }
        // When the activity has been collected, onStart has already fired but nothing else is
        // reported.
        if (activity != null) {
            try {
                // Any exception from the SDK init check or from authorize is turned into an
                // onFailure with an empty message.
                WbSdk.checkInit();
                ssoHandler = new SsoHandler(activity);
                WeiboAuthListener authListener = new WeiboAuthListener(activity);
                ssoHandler.authorize(authListener);
            } catch (final Exception e) {
                if (callback != null) {
                    callback.onFailure(3, "");
                }
            }
        }
    }

    /**
     * Returns true only when the result was handed to the SDK of the most recent QQ or Weibo
     * login, so the caller knows whether to handle it itself.
     */
    public boolean handleActivityResult( int requestCode, int resultCode, Intent data) {
        DebugLog.d(TAG, "onActivityResult requestCode:" + requestCode + " resultCode：" + resultCode+" requestCode:"+requestCode);
        // Weibo results are routed only for this request code, and only when Weibo was the latest
        // login started.
        if(loginType == 3&& requestCode == 32973){
            ssoHandler.authorizeCallBack(requestCode,resultCode,data);
            return true;
        }

        // QQ results are forwarded to the Tencent SDK only for these two request codes and only
        // when QQ was the latest login started.
        if(loginType == 2 && (requestCode == 11101 || requestCode == 10102)){
            Tencent.onActivityResultData(requestCode, resultCode, data,null);
            return true;
        }
        return false;
    }

    /**
     * Serves as both the SSO auth listener and the RequestListener for the follow-up profile
     * request, so onSuccess passes this very object to requestAsync and the profile response
     * arrives in onComplete.
     */
    public class WeiboAuthListener implements WbAuthListener, RequestListener {

        public WeakReference<Activity> activityRef;

        public WeiboAuthListener(Activity activity) {
            this.activityRef = new WeakReference<Activity>(activity);
        }

        /**
         * Stores the token on the outer instance before the profile request, so onComplete can
         * later copy it into the result.
         */
        @Override public void onSuccess( Oauth2AccessToken values) {
            SocialLogin.this.accessToken = values;
            DebugLog.d(TAG, "sina isValid:" + (accessToken != null ? accessToken.isSessionValid() : "null")
                    +" uid:"+(accessToken != null ? accessToken.getUid() : "null")
                    +" token:"+(accessToken != null ? "***" : "null"));
            if ( accessToken != null && accessToken.isSessionValid()) {
                final WeiboParameters params = new WeiboParameters(ThirdPartyConfig.weiboAppKey);
                // The uid from the token is sent as a number together with the access token to the
                // users/show endpoint.
                params.put("uid", Long.parseLong(accessToken.getUid()));
                params.put("access_token", accessToken.getToken());
                new AsyncWeiboRunner(AppContext.getContext()).requestAsync("https://api.weibo.com/2/users/show.json", params, "GET", this);
                Activity activity = activityRef.get();
                // The token is persisted only while the activity is alive; the profile request has
                // already been issued either way.
                if (activity != null && ! activity.isFinishing()) {
                    AccessTokenKeeper.writeAccessToken(activity, accessToken);
                }
            } else {
                if (callback != null) {
                    callback.onFailure(3, "Weibo session invalid");
                }
                PromptHolder.getInstance().showToast(AppContext.getContext(), "授权失败");
            }
        }

        @Override public void cancel() {
            DebugLog.d(TAG, "Weibo onCancel");
            if (callback != null) {
                callback.onCancel(3);
            }
        }

        /**
         * Weibo failures are tracked under code 5, matching onWeiboException.
         */
        @Override public void onFailure(WbConnectErrorMessage errorMessage)
        {
            DebugLog.d(TAG, "onFailure e:" + errorMessage.getErrorMessage());
            String errorMsg = errorMessage.getErrorMessage();
            if (callback != null) {
                callback.onFailure(3, errorMsg);
            }
            PromptHolder.getInstance().showToast(AppContext.getContext(), "授权失败");
            StatisticsHelper.trackLoginError(String.valueOf(5), errorMsg);
        }

        /**
         * Passes the SDK exception as the cause, and an empty message when it is null.
         */
        @Override public void onWeiboException(WeiboException e)
        {
            DebugLog.d(TAG, "onWeiboException e:" + e.getMessage());
            StatisticsHelper.trackLoginError(String.valueOf(5), e != null ? e.getMessage() : "");
            if (callback != null) {
                callback.onError(3, new SocialException((e != null ? e.getMessage() : ""),e));
            }
            PromptHolder.getInstance().showToast(AppContext.getContext(), "授权失败");
        }

        /**
         * An empty response is treated like a parse failure. No result or toast is produced when
         * no callback is set.
         */
        @Override public void onComplete(String response) {
            DebugLog.d(TAG, "Weibo get user info: " + response
                    + " mCallback:" + (callback != null ? "ok" : "null"));

            ShareAuthResult result = null;
            if (!TextUtils.isEmpty(response)) {
                result = ShareAuthResult.parseWeiboUser(response);
            }
            if (callback != null) {
                if (null == result) {
                    callback.onFailure(3, "Get user info error");
                    PromptHolder.getInstance().showToast(AppContext.getContext(), "授权失败");
                } else {
                    // The parsed profile gets type 3 and the current Weibo token attached before
                    // it is delivered.
                    result.setType(3);
                    if(accessToken != null) {
                        result.setToken(accessToken.getToken());
                    }
                    callback.onSuccess(3, result);
                }
            }
        }
    }


    /**
     * One class serves both QQ steps; type selects whether onComplete treats the data as the OAuth
     * token reply or as the profile reply.
     */
    public class QqAuthListener implements IUiListener {
        public static final int TYPE_LOGIN = 1;

        public static final int TYPE_USER_INFO = 2;

        public int type;

        public QqAuthListener(int type) {
            this.type = type;
        }

        @Override public void onCancel() {
            DebugLog.d(TAG, "QQ login cancelled.");
            if (callback != null) {
                callback.onCancel(2);
            }
        }

        /**
         * Logs TYPE_LOGIN payloads masked as "***" because they carry the token, while profile
         * payloads are logged in full.
         */
        @Override
        public void onComplete( Object data) {
            DebugLog.d(TAG, "QQ onComplete type: " + type
                    + " data: " + (type == TYPE_LOGIN && data != null ? "***" : data));
            if (tencent == null) {
                callback.onFailure(2, "tencent == null");
                PromptHolder.getInstance().showToast(AppContext.getContext(), "授权失败");
                return;
            }
            if (callback != null) {
                if (null == data) {
                    String errorMsg = "";
                    if (type == TYPE_LOGIN) {
                        errorMsg = "QQ oauth return null";
                    } else {
                        errorMsg = "QQ fetch user info return null";
                    }
                    StatisticsHelper.trackLoginError(String.valueOf(4), errorMsg);
                    callback.onFailure(2, errorMsg);
                    PromptHolder.getInstance().showToast(AppContext.getContext(), "授权失败");
                } else {
                    // Any non-JSONObject payload falls through to the cast-failure branch below,
                    // with a message chosen by type.
                    if (data instanceof JSONObject) {
                        JSONObject jsonObject = (JSONObject) data;
                        if (type == TYPE_LOGIN) {
                            String accessToken = jsonObject.optString("access_token");
                            String expiresIn = jsonObject.optString("expires_in");
                            String openId = jsonObject.optString("openid");
                            // All three fields must be non-empty. For example, a reply without
                            // openid ends here in onFailure and is not passed on to the profile
                            // step.
                            if (!TextUtils.isEmpty(accessToken)
                                    && !TextUtils.isEmpty(expiresIn)
                                    && !TextUtils.isEmpty(openId)) {
                                // Seeds the Tencent client with the fresh token and open id, so
                                // getQQToken below and getOpenId in the profile step use them.
                                tencent.setAccessToken(accessToken, expiresIn);
                                tencent.setOpenId(openId);
                                UserInfo userInfo = new UserInfo(AppContext.getContext(), tencent.getQQToken());
                                userInfo.getUserInfo(new QqAuthListener(QqAuthListener.TYPE_USER_INFO));
                            } else {
                                StatisticsHelper.trackLoginError(String.valueOf(4), "QQ oauth return incomplete data");
                                callback.onFailure(2, "QQ oauth return incomplete data");
                                PromptHolder.getInstance().showToast(AppContext.getContext(), "授权失败");
                            }
                        } else {
                            // A null parse result counts as a failure; otherwise the result is
                            // stamped with the client's open id and type 2.
                            ShareAuthResult result = ShareAuthResult.parseQqUser(jsonObject);
                            if (null == result) {
                                StatisticsHelper.trackLoginError(String.valueOf(4), "fetch user info fail");
                                callback.onFailure(2, "fetch user info fail");
                                PromptHolder.getInstance().showToast(AppContext.getContext(), "授权失败");
                            } else {
                                result.setOpenId(tencent.getOpenId());
                                result.setType(2);
                                callback.onSuccess(2, result);
                            }
                        }

                    } else {
                        String errorMsg = "";
                        if (type == TYPE_LOGIN) {
                            errorMsg = "QQ oauth return data cannot be cast to JSONObject";
                        } else {
                            errorMsg = "QQ fetch user info return data cannot be cast to JSONObject";
                        }
                        StatisticsHelper.trackLoginError(String.valueOf(4), errorMsg);
                        callback.onFailure(2, errorMsg);
                        PromptHolder.getInstance().showToast(AppContext.getContext(), "授权失败");
                    }
                }
            }
        }

        /**
         * Tracked under code 4 like the other QQ errors; a null UiError yields an empty message.
         */
        @Override public void onError(UiError error) {
            DebugLog.d(TAG, "qqOauth: " + (error == null ? "error is null"
                    : ("error message = " + error.errorMessage
                    + "; detail = " + error.errorDetail)));
            StatisticsHelper.trackLoginError(String.valueOf(4), error != null ? error.errorMessage : "");
            if (callback != null) {
                callback.onError(2, new SocialException(error != null ? error.errorMessage : ""));
            }
            PromptHolder.getInstance().showToast(AppContext.getContext(), "授权失败");
        }
    }

    /**
     * Receives the raw Alipay authorization result string, unparsed.
     */
    public interface AuthResultListener {
        void onAuthResult(String result);
    }

    /**
     * Runs only while the bound activity is alive and not finishing; otherwise nothing starts and
     * the listener is never called.
     */
    public void authAlipay(String authInfo, AuthResultListener listener) {
        Activity activity = activityRef.get();
        if(activity != null && !activity.isFinishing()) {
            AliPay payment = new AliPay(activity);
            payment.setCallback(new AliPay.Callback() {
                @Override
                public void onAuthResult(String result) {
                    if(listener != null ){
                        listener.onAuthResult(result);
                    }
                }
            });
            payment.startAuthTask(authInfo);
        }
    }


    /**
     * 微信小程序跳转
     */
    public void launchMiniProgram(String wechatAppId, String userName, String path, int miniProgramType) {
        // A local client that shadows the field; it replaces it only for a non-empty app id that
        // differs from the configured one.
        IWXAPI wxApi;
        if (!TextUtils.isEmpty(wechatAppId) && !wechatAppId.equals(ThirdPartyConfig.wechatAppId)) {
            wxApi = WXAPIFactory.createWXAPI(AppContext.getContext(), wechatAppId, false);
        } else {
            wxApi = this.wxApi;
        }
        if (wxApi != null) {
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = userName;
            // Sets path only when it is non-empty, so an empty path leaves the request's default.
            if (!TextUtils.isEmpty(path)) {
                req.path = path;
            }
            req.miniprogramType = miniProgramType;
            wxApi.sendReq(req);
        }
    }

    /**
     * 微信公众号跳转
     */
    public void jumpToBizProfile(String toUserName) {
        // Sends nothing when the WeChat client failed to initialize.
        if (wxApi != null) {
            JumpToBizProfile.Req req = new JumpToBizProfile.Req();
            req.toUserName = toUserName;
            req.extMsg = "";
            req.profileType = 0;
            wxApi.sendReq(req);
        }
    }

    /**
     * 通过手Q打开二维码链接
     */
    public boolean openQqQrScan(Activity activity, String qrKey) {
        Intent intent = new Intent();
        // qrKey is appended as-is after the already percent-encoded query prefix, forming the
        // value of the final k parameter.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + qrKey));
        try {
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
