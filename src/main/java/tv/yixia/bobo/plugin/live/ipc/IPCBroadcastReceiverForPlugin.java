/*
 * Broadcast receiver that relays login and logout events to the plugin side. For the user-login
 * action it reads a boolean flag. On login it loads user info from a JSON extra and passes a
 * parcelable User to PluginAnswerLiveCooperation.onLogin; on logout it clears the session and
 * calls onLogout. Other actions are logged and ignored.
 */
package tv.yixia.bobo.plugin.live.ipc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import tv.yixia.bobo.plugin.foundation.User;
import tv.yixia.bobo.plugin.impl.PluginAnswerLiveCooperation;

import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.bbuser.extra.UserParseUtils;

/**
 * 插件进程的广播接收器
 * <p>处理 {@link #ACTION_USER_LOGIN} 广播
 */
@Deprecated
public class IPCBroadcastReceiverForPlugin extends BroadcastReceiver {

    public static final String ACTION_USER_LOGIN = "tv.yixia.bobo.IPC.userLoginEvent";  //用户登录广播_action
    public static final String EXTRA_LOGIN_OR_LOGOUT = "loginOrLogout";     //是否为登录， 布尔型
    public static final String EXTRA_USER_INFO = "userInfo";    //插件内所使用的User对象， 对象需序列化
    public static final String EXTRA_USER_INFO_JSON = "userInfoJson"; //User信息，JSON字符串

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("IPCForPlugin", "onReceive action = " + intent.getAction() + ";login = " + intent.getBooleanExtra(EXTRA_LOGIN_OR_LOGOUT, false));
        if (TextUtils.equals(intent.getAction(), ACTION_USER_LOGIN)) {
            // A missing flag reads as false, so such a broadcast is handled as a logout.
            if (intent.getBooleanExtra(EXTRA_LOGIN_OR_LOGOUT, false)) {
                String userJson = intent.getStringExtra(EXTRA_USER_INFO_JSON);
                // The JSON and parcelable extras are handled independently: missing or unparsable
                // JSON is skipped, and the User extra is still processed.
                if (!TextUtils.isEmpty(userJson)) {
                    try {
                        JSONObject jsonObject = new JSONObject(userJson);
                        UserParseUtils.parseUserInfoFromJson(jsonObject);
                        KgUserInfo.getInstance().setMember(false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                User user = intent.getParcelableExtra(EXTRA_USER_INFO);
                if (user != null) {
                    // The login reason comes from user.type, and a null or non-numeric type leaves
                    // it at -1; for example "2" gives 2 and "x" gives -1.
                    int i = -1;
                    try {
                        i = Integer.parseInt(user.type);
                    } catch (Exception e) {
                    }
                    PluginAnswerLiveCooperation.getInstance().onLogin(i, user);
                }
            } else {
                KgUserInfo.getInstance().clearSession();
                PluginAnswerLiveCooperation.getInstance().onLogout();
            }
        }
    }

}
