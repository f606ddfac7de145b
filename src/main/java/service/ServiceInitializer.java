/*
 * Runs the app's start-up setup for a given context: the channel, cell and location info, the
 * share facade's listener and the social login config.
 */
package service;

import android.content.Context;

import app.login.LoginStateListener;
import app.login.ShareManager;
import app.login.SocialConfigLoader;
import channelreader.MetaInfChannelReader;
import video.yixia.tv.lab.location.CellPhoneInfoHelper;

/**
 * 外部服务的初始化：读出安装包的渠道号，读取基站与位置信息（已有定位权限时），供请求公共参数使用；
 * 分享门面（ShareManager）的监听：登录页的状态由它转给显示登录状态的页面；
 * 第三方登录分享的配置（assets/social_config.xml），随后装好微博 SDK。
 */
public class ServiceInitializer {

    public static void init(Context context) {
        // A null context skips all setup without an error.
        if (context == null) {
            return;
        }
        // Prefers the application context, so the helpers never keep a reference to an Activity.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        MetaInfChannelReader.readChannel(app);
        CellPhoneInfoHelper.getInstance().requestCellInfo(app);
        ShareManager.getInstance().setShareListener(new LoginStateListener());
        SocialConfigLoader.loadSocialConfig(app);
    }
}
