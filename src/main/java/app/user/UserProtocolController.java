/*
 * Static request helpers for account actions. Each one builds a form-parameter map, often adding
 * the stored login token from KgUserInfo as _token, and enqueues a POST through NetGo to a WebUrls
 * path, passing the caller's tag and StringCallback straight through. A few methods chain steps:
 * updateThirdLoginInfo downloads an avatar on a thread pool, saves it to a fixed file, uploads it
 * with PhotoUploader and then posts the returned string to updateUser. syncGenderToServer and
 * syncUserInfoByToken send stored state to the server and publish EventBus events from the reply.
 */
package app.user;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import account.UserInfoChangedEvent;

import app.AppContext;
import app.api2.WebUrls;
import app.login.SharingEvents;
import bitmap.BitmapLoader;

import callback.UploadCallback;

import event.GenderSyncEvent;
import event.LoginEvent2;

import okhttp3.Call;
import okhttp3.Response;

import image.BitmapSaver;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import app.prefs3.ConfigManager;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import upload.PhotoUploader;

import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.bbuser.extra.UserParseUtils;
import video.yixia.tv.lab.cache.StorageCheckors;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.thread.ThreadPools;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * 用户协议相关
 */
public class UserProtocolController {

    public static final String TAG = "UserProtocolController";


    /**
     * A mutable static file name that getDefaultPhotoUri reads on each call; every avatar save
     * writes over that same file.
     */
    public static String PHOTO_FILE_NAME = "poly_photo.jpg";


    /**
     * 发送填写的验证码
     * @param phone
     * @param tag
     * @param callback
     */
    public static void sendSmsCode(String phone, String tag, StringCallback callback) {
        Map<String, String> call = new HashMap<>();
        call.put("phone", phone);
        // Only this request sets retryCount(1) and read, write and connect timeouts of 10; the
        // other helpers set none of these.
        NetGo.post(WebUrls.VideoApiPaths.userCaptcha).requestType(0).tag(tag).retryCount(1).readTimeOut(10).writeTimeOut(10).connTimeOut(10).addParams(call).enqueue(callback);
    }

    /**
     * 验证手机号
     * @param phone
     * @param code
     * @param tag
     */
    public static void verifyPhoneCode(String phone, String code, String tag, StringCallback callback) {
        Map<String, String> call = new HashMap<>();
        call.put("phone", phone);
        call.put("code", code);
        // Sends phone and code to the userRegister path, with no token attached.
        NetGo.post(WebUrls.VideoApiPaths.userRegister).requestType(0).tag(tag).addParams(call).enqueue(callback);
    }

    /**
     * 重置密码
     * @param code
     * @param password
     * @param tag
     * @param callback
     */
    public static void resetPassword(String code, String password, String tag, StringCallback callback) {
        Map<String, String> call = new HashMap<>();
        // The stored token, not a phone number, identifies the account here, sent along with the
        // code and the new password.
        call.put("_token", KgUserInfo.getInstance().getToken());
        call.put("code", code);
        call.put("password", password);
        NetGo.post(WebUrls.V1ApiPaths.setPassword).requestType(0).tag(tag).addParams(call).enqueue(callback);
    }

    /**
     * 退出登录
     * @param tag
     * @param callback
     */
    public static void sendTokenRequest(String tag, StringCallback callback) {
        Map<String, String> call = new HashMap<>();
        // Sends only the stored token to the logout path; no local user state is changed in this
        // method.
        call.put("_token", KgUserInfo.getInstance().getToken());
        NetGo.post(WebUrls.V1ApiPaths.logout).requestType(0).tag(tag).addParams(call).enqueue(callback);
    }

    /**
     * 使用手机邮箱找回密码
     * @param userName
     * @param tag
     * @param callback
     */
    public static void requestPhoneCode(String userName, String tag, StringCallback callback) {
        Map<String, String> call = new HashMap<>();
        // The userName argument is sent as phone to the findPassword path.
        call.put("phone", userName);
        NetGo.post(WebUrls.V1ApiPaths.findPassword).requestType(0).tag(tag).addParams(call).enqueue(callback);

    }

    /**
     * 请求解绑接口（第三方登录）
     * @param params
     * @param tag
     * @param callback
     */
    public static void postSource(String params, String tag, StringCallback callback) {
        Map<String, String> call = new HashMap<>();
        // The single argument is sent as source to the unbindThird path.
        call.put("source", params);
        NetGo.post(WebUrls.V1ApiPaths.unbindThird).requestType(0).tag(tag).addParams(call).enqueue(callback);
    }


    /**
     * 使用手机登录
     * @param userName
     * @param password
     * @param tag
     * @param callback
     */
    public static void loginByPhone(String userName, String password, String tag, StringCallback callback) {
        Map<String, String> call = new HashMap<>();
        // The userName argument is sent as phone, together with the password, to the userLogin
        // path.
        call.put("phone", userName);
        call.put("password", password);
        NetGo.post(WebUrls.VideoApiPaths.userLogin).requestType(0).tag(tag).addParams(call).enqueue(callback);
    }

    /**
     * 绑定手机号
     * @param userName
     * @param code
     * @param tag
     * @param callback
     */
    public static void bindPhone(String userName, String code, String tag, StringCallback callback) {
        Map<String, String> call = new HashMap<>();
        call.put("phone", userName);
        call.put("code", code);
        // Binding needs the signed-in token in addition to the phone and the code.
        call.put("_token", KgUserInfo.getInstance().getToken());
        NetGo.post(WebUrls.V1ApiPaths.bindPhoneV1).requestType(0).tag(tag).addParams(call).enqueue(callback);
    }

    /**
     * 通过手机号、验证码设置密码
     * @param phone
     * @param code
     * @param password
     * @param tag
     * @param callback
     */
    public static void setPasswordByPhone(String phone, String code, String password, String tag, StringCallback callback) {
        Map<String, String> call = new HashMap<>();
        call.put("phone", phone);
        call.put("code", code);
        call.put("password", password);
        // Unlike resetPassword, this identifies the account by phone and code rather than by
        // token.
        NetGo.post(WebUrls.V1ApiPaths.resetPassword).requestType(0).tag(tag).addParams(call).enqueue(callback);
    }

    public static void loginWithThirdParty(String source, String openId, String thirdToken, String unionId, String nickName, String userIcon, String info, String tag, StringCallback callback) {
        // In debug builds, logs the identifiers with thirdToken masked as *** when it is present.
        if (DebugLog.isDebug()) {
            DebugLog.i("UserProtocolController", "openId = " + openId);
            DebugLog.i("UserProtocolController", "unionId = " + unionId);
            DebugLog.i("UserProtocolController", "nickName = " + nickName);
            DebugLog.i("UserProtocolController", "userIcon = " + userIcon);
            DebugLog.i("UserProtocolController", "thirdToken = " + (TextUtils.isEmpty(thirdToken) ? "" : "***"));
        }
        // Only non-empty fields are added, so absent values are left out of the request rather
        // than sent as empty.
        Map<String, String> call = new HashMap<>();
        if (!TextUtils.isEmpty(source)) {
            call.put("source", source);
        }
        if (!TextUtils.isEmpty(openId)) {
            call.put("openId", openId);
        }
        if (!TextUtils.isEmpty(unionId)) {
            call.put("unionId", unionId);
        }
        if (!TextUtils.isEmpty(thirdToken)) {
            call.put("thirdToken", thirdToken);
        }
        if (!TextUtils.isEmpty(nickName)) {
            call.put("nickName", nickName);
        }
        if (!TextUtils.isEmpty(userIcon)) {
            call.put("userIcon", userIcon);
        }
        if (!TextUtils.isEmpty(info)) {
            // info is the only field passed through StringUtils.encoding before it is sent.
            call.put("info", StringUtils.encoding(info));
        }
        NetGo.post(WebUrls.VideoApiPaths.userThirdLogin).requestType(0).tag(tag).addParams(call).enqueue(callback);

    }

    /**
     * 上传照片
     * @param context
     * @param path
     * @param callback
     */
    public static void uploadUserPhoto(final Context context, final boolean isLogin, final String params, Uri path, final StringCallback callback) {
        // A null path returns without calling callback, so the caller gets neither success nor
        // failure.
        if (path == null) {
            return;
        }
        try {
            // Works in two steps: PhotoUploader uploads the file, then its returned string is
            // posted to updateUser, and callback receives the result of that second request.
            PhotoUploader.upload(1, path.getPath(), new UploadCallback() {
                @Override
                public void onError(Call httpCall, Exception e, int i) {
                    if (callback != null) {
                        // Upload errors reach callback as a NetException with code -1003, the same
                        // code used when starting the upload throws.
                        callback.onFailure(new NetException.Builder(-1003).setCause(e).build());
                    }
                }

                @Override
                public void onResponse(Object obj, String str, int i) {
                    Map<String, String> call = new HashMap<>();
                    // A non-empty params replaces the stored token; updateThirdLoginInfo passes
                    // its own token this way.
                    call.put("_token", TextUtils.isEmpty(params) ? KgUserInfo.getInstance().getToken() : params);
                    if (!TextUtils.isEmpty(str)) {
                        call.put("userIcon", str);
                    }
                    // isLogin true sends isNewUser as 1 and false sends 0; updateThirdLoginInfo
                    // always passes true.
                    call.put("isNewUser", isLogin ? "1" : "0");
                    NetGo.post(WebUrls.V1ApiPaths.updateUser).requestType(0).tag("uploadPhoto").addParams(call).enqueue(callback);
                }

                @Override
                public Object parseResponse(Response httpResponse, int i) throws Exception {
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure(new NetException.Builder(-1003).setCause(e).setMessage("upload error").build());
            }
        }
    }

    public interface UpdateCallback {
        void onFailure();

        void onSuccess();
    }


    /**
     * 更新用户资料
     * @param nickName
     * @param age
     * @param type
     * @param tag
     * @param callback
     */
    public static void updateUserField(String nickName, String age, int type, String tag, StringCallback callback) {
        // type picks the field that nickName fills: 1 nickName, 2 signature, 3 sex, 5 realName, 6
        // interest. Type 4 sends age as realName and nickName as IDCard, and any other type sends
        // only the token. Example: syncGenderToServer passes "1" with type 3, which posts sex=1.
        Map<String, String> call = new HashMap<>();
        call.put("_token", KgUserInfo.getInstance().getToken());
        if (type == 1) {  //修改昵称
            call.put("nickName", nickName);
        } else if (type == 2) { //修改签名
            call.put("signature", nickName);
        } else if (type == 3) { //修改性别
            call.put("sex", nickName);
        } else if (type == 4) {
            call.put("realName", age);
            call.put("IDCard", nickName);
        } else if (type == 5) { //修改真实姓名
            call.put("realName", nickName);
        } else if (type == 6) { //修改兴趣爱好
            call.put("interest", nickName);
        }
        NetGo.post(WebUrls.V1ApiPaths.updateUser).requestType(0).tag(tag).addParams(call).enqueue(callback);
    }

    /**
     * 绑定第三方账号
     * @param source
     * @param openId
     * @param thirdToken
     * @param nickName
     * @param userIcon
     * @param info
     * @param tag
     * @param callback
     */
    public static void bindThirdPartyAccount(String source, String openId, String thirdToken, String nickName, String userIcon, String info, String tag, StringCallback callback) {

        DebugLog.i(TAG, "openId = " + openId);
        DebugLog.i(TAG, "nickName = " + nickName);
        DebugLog.i(TAG, "userIcon = " + userIcon);
        DebugLog.i(TAG, "thirdToken = " + (TextUtils.isEmpty(thirdToken) ? "" : "***"));
        Map<String, String> call = new HashMap<>();
        // Unlike loginWithThirdParty, these five fields are put even when they are null or empty;
        // only thirdToken is skipped when it is empty.
        call.put("source", source);
        call.put("openId", openId);
        call.put("nickName", nickName);
        call.put("userIcon", userIcon);
        call.put("info", info);
        if (!TextUtils.isEmpty(thirdToken)) {
            call.put("thirdToken", thirdToken);
        }
        NetGo.post(WebUrls.V1ApiPaths.bindThird).requestType(0).tag(tag).addParams(call).enqueue(callback);
    }

    /**
     * 注册第三方用户
     * @param source
     * @param openId
     * @param nickName
     * @param userIcon
     * @param info
     * @param tag
     * @param callback
     */
    public static void registerThirdParty(String source, String openId, String nickName, String userIcon, String info, String tag, StringCallback callback) {
        DebugLog.i(TAG, "openId = " + openId);
        DebugLog.i(TAG, "nickName = " + nickName);
        DebugLog.i(TAG, "userIcon = " + userIcon);
        Map<String, String> call = new HashMap<>();
        // Sends the same fields as bindThirdPartyAccount except thirdToken, but to the
        // bindThirdOnly path.
        call.put("source", source);
        call.put("openId", openId);
        call.put("nickName", nickName);
        call.put("userIcon", userIcon);
        call.put("info", info);
        NetGo.post(WebUrls.V1ApiPaths.bindThirdOnly).requestType(0).tag(tag).addParams(call).enqueue(callback);
    }

    public static void fetchWeiboFriends(String openId, String pageToken, int page, StringCallback callback) {
        // The first argument is sent as access_token and the second as uid, while cursor and count
        // are fixed at 0 and 200, so each call asks for the same first 200 friends.
        String url = "https://api.weibo.com/2/friendships/friends.json?access_token=" + openId + "&uid=" + pageToken + "&cursor=0&count=200";
        NetGo.get(url).requestType(1).enqueue(callback);
    }

    public static void updateThirdLoginInfo(final Context context, final String params, final String userIcon, final UpdateCallback updateCallback) {
        // An empty icon URL returns without calling updateCallback.
        if (TextUtils.isEmpty(userIcon)) {
            return;
        }
        // The local icon is set before any network work, so it keeps the new URL even if the
        // upload later fails.
        KgUserInfo.getInstance().setUserIcon(userIcon);
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "updateThirdLoginInfo begin token:" + (TextUtils.isEmpty(params) ? "" : "***") + " userIcon:" + userIcon);
        }
        // Download, save and upload start on a ThreadPools worker rather than on the calling
        // thread.
        ThreadPools.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // A null context gives a null Uri here, which is reported as a failure.
                Uri saveFile = getDefaultPhotoUri(context);
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "updateThirdLoginInfo savePath:" + saveFile);
                }
                if (saveFile == null) {
                    if (updateCallback != null) {
                        updateCallback.onFailure();
                    }
                    return;
                }
                String savePath = saveFile.getPath();
                Bitmap bitmap = BitmapLoader.load(userIcon);
                // A failed image load or a null path reports failure to updateCallback.
                if (bitmap == null || savePath == null) {
                    if (updateCallback != null) {
                        updateCallback.onFailure();
                    }
                    return;
                }
                // After a successful save the bitmap is recycled before the upload, because only
                // the saved file is used from here on.
                boolean isSaveFile = BitmapSaver.save(savePath, bitmap);
                if (isSaveFile) {
                    bitmap.recycle();
                    UserProtocolController.uploadUserPhoto(context, true, params, saveFile, new StringCallback() {
                        @Override
                        public void onFailure(NetException e) {
                            if (updateCallback != null) {
                                updateCallback.onFailure();
                            }
                        }

                        @Override
                        public void onSuccess(NetResponse<String> response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.getBody());
                                // Success needs msg "ok", code "A0000" and data.ret equal to 1,
                                // and then the returned user info is parsed into local state. Any
                                // other body, or an exception while parsing, falls through to
                                // onFailure.
                                if (TextUtils.equals(jsonObject.optString("msg"), "ok") && TextUtils.equals(jsonObject.optString("code"), "A0000")) {
                                    JSONObject object = jsonObject.optJSONObject("data");
                                    if (object != null && object.optInt("ret", 0) == 1) {
                                        UserParseUtils.parseUpdateUserInfo(jsonObject);
                                        if (updateCallback != null) {
                                            updateCallback.onSuccess();
                                            return;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (updateCallback != null) {
                                updateCallback.onFailure();
                            }
                        }
                    });
                } else {
                    if (DebugLog.isDebug()) {
                        DebugLog.i(TAG, "updateThirdLoginInfo save file error:");
                    }
                    if (updateCallback != null) {
                        updateCallback.onFailure();
                    }
                }
            }
        });
    }

    public static Uri getDefaultPhotoUri(Context activity) {
        return getProfileUri(activity, PHOTO_FILE_NAME);
    }


    public static Uri getProfileUri(Context context, String fileName) {
        // A null context yields null. Otherwise the passed context is not used, and the directory
        // comes from AppContext.
        if (context == null) {
            return null;
        } else {

            if (DebugLog.isDebug()) {
                DebugLog.i(TAG, "profile save path:" + StorageCheckors.getDefaultDownDirectory(AppContext.getContext()));
            }
            // The file sits in the default download directory under fileName, so repeated calls
            // with the same name return the same Uri.
            return Uri.fromFile(new File(StorageCheckors.getDefaultDownDirectory(AppContext.getContext()), fileName));
        }
    }

    /**
     * 用户选择的什么性别并保存在本地，那么同步这个性别到用户信息
     */
    public static void syncGenderToServer() {
        // 0 means nothing was chosen, and -1 is written after a successful send, so both values
        // return early.
        int tabLeftSelected = ConfigManager.getInstance().getInt("sex_select_value", 0);
        if (tabLeftSelected == 0 || tabLeftSelected == -1) {
            return;
        }
        // startTime is taken before the request, so the one-second window includes the network
        // round trip. A reply after 800 ms posts GenderSyncEvent, and one after 1500 ms does not.
        final long startTime = System.currentTimeMillis();
        // Only an active user's gender is sent; otherwise the stored choice stays for a later
        // call.
        if (KgUserInfo.getInstance().isActive()) {
            updateUserField(tabLeftSelected + "", null, 3, "UserProtocolController", new StringCallback() {
                // A failure does nothing, so the stored value stays and the next call sends it
                // again.
                @Override
                public void onFailure(NetException e) {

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
                        DebugLog.i(TAG, "updateUserInfoAction onResponse jsonObject = " + jsonObject);
                    }
                    if (jsonObject != null && TextUtils.equals(jsonObject.optString("msg"), "ok") && TextUtils.equals(jsonObject.optString("code"), "A0000")) {
                        JSONObject object = jsonObject.optJSONObject("data");
                        int ret = object != null ? (object.optInt("ret", 0)) : 0;
                        if (ret == 1) {
                            UserParseUtils.parseUpdateUserInfo(jsonObject);
                            // A successful update also clears the member flag and posts a login
                            // event through SharingEvents.
                            KgUserInfo.getInstance().setMember(false);
                            SharingEvents.postLoginEvent();
                            // Writing -1 stops later calls from sending the same choice again.
                            ConfigManager.getInstance().putInt("sex_select_value", -1);
                            // 一秒内完成同步时才发送性别同步事件
                            if ((System.currentTimeMillis() - startTime) < 1000 * 1) {
                                EventBus.getDefault().post(new GenderSyncEvent());
                            }
                            DebugLog.e(TAG, "sync user gender to server successful!!");
                        }
                    }
                }
            });
        }

    }


    /**
     * 根据保存的token重新获取用户信息
     */
    public static void syncUserInfoByToken() {

        final String userCacheToken = KgUserInfo.getInstance().getToken();
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "updateUserInfoByToken userCacheToken = " + (TextUtils.isEmpty(userCacheToken) ? "" : "***"));
        }
        // An empty stored token clears the local user info and makes no request.
        if (TextUtils.isEmpty(userCacheToken)) {
            KgUserInfo.getInstance().clear();
            return;
        }
        KgUserInfo.getInstance().setToken(userCacheToken);
        postToken(userCacheToken, "MainActivity", new StringCallback() {
            // A failed request posts LoginEvent2(false) but leaves the cached user info and token
            // in place.
            @Override
            public void onFailure(NetException e) {
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "updateUserInfoByToken onErrorResponse = " + e);
                }
                LoginEvent2 mLoginEvent = new LoginEvent2(false);
                EventBus.getDefault().post(mLoginEvent);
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
                    DebugLog.i(TAG, "updateUserInfoByToken onResponse = " + jsonObject);
                }
                UserParseUtils.parseUserInfoFromJson(jsonObject);
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "updateUserInfoByToken is login = " + (KgUserInfo.getInstance().isActive()));
                }
                LoginEvent2 loginEvent = null;
                // If the user is active after parsing, the cached token is restored when the
                // parsed data left it empty and LoginEvent2(true) is posted. Otherwise local info
                // is cleared and LoginEvent2(false) is posted.
                if (KgUserInfo.getInstance().isActive()) {
                    KgUserInfo.getInstance().setMember(false);
                    if (TextUtils.isEmpty(KgUserInfo.getInstance().getToken())) {
                        KgUserInfo.getInstance().setToken(userCacheToken);
                    }
                    loginEvent = new LoginEvent2(true);
                    EventBus.getDefault().post(loginEvent);
                } else {
                    KgUserInfo.getInstance().clear();
                    loginEvent = new LoginEvent2(false);
                    EventBus.getDefault().post(loginEvent);
                }
                // Both branches end by posting UserInfoChangedEvent and setting the sharing flag
                // to match the login state.
                EventBus.getDefault().post(new UserInfoChangedEvent());
                SharingEvents.setSharingEnabled(KgUserInfo.getInstance().isActive());
            }
        });
    }

    public static void postToken(String params, String tag, StringCallback callback) {
        DebugLog.i(TAG, "updateUserInfoByToken token = " + (TextUtils.isEmpty(params) ? "" : "***"));
        Map<String, String> call = new HashMap<>();
        call.put("_token", params);
        // Posts the token to the myUserInfo path; syncUserInfoByToken uses it to refresh the whole
        // user profile.
        NetGo.post(WebUrls.VideoApiPaths.myUserInfo).requestType(2).tag(tag).addParams(call).enqueue(callback);

    }


}
