/*
 * Decides whether each share platform is offered, from the channel proxy's state and per-platform
 * config switches that default to on. On the google_market channel it also shows a toast when QQ
 * or WeChat is missing or too old. The toast methods return true only when they showed a message,
 * so a caller can stop before starting the share.
 */
package app.login;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.AppContext;
import app.common2.ChannelUtil;
import app.prefs3.ConfigManager;
import app.channel3.ChannelProxy;
import app.social.SocialLogin;

import video.yixia.tv.bbuser.R;

public class ShareAvailability {
    public static boolean isAlwaysAvailable() {
        return true;
    }

    /**
     * Needs the channel proxy to be visible and kg_qq_open to equal 1. A missing key reads as 1,
     * so QQ is on by default.
     */
    public static boolean isQqShareEnabled() {
        return ChannelProxy.getInstance().isVisible() && ConfigManager.getInstance().getInt("kg_qq_open", 1) == 1;
    }

    public static boolean isSinaShareEnabled() {
        // Unlike QQ and WeChat, only an explicit 0 turns Sina off, so a stored 2 still leaves it
        // on. The proxy must also report enabled.
        if (!ChannelProxy.getInstance().isEnabled() || ConfigManager.getInstance().getInt("kg_sina_open", 1) == 0) {
            return false;
        }
        // Devices below API 14 never get Sina sharing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return isAlwaysAvailable();
        }
        return false;
    }

    public static boolean isWechatShareEnabled() {
        return ConfigManager.getInstance().getInt("kg_wechat_open", 1) == 1;
    }

    public static boolean showQqMissingToast(Activity activity) {
        // Warns only on the google_market channel when QQ is absent. On any other channel, or with
        // QQ installed, no toast is shown and the method returns false.
        if (!ChannelUtil.getChannel(AppContext.getContext()).equals("google_market") || SocialLogin.getInstance(activity).isQqInstalled()) {
            return false;
        }
        Toast.makeText(AppContext.getContext(), R.string.qq_dialog_msg_no_qq_app, Toast.LENGTH_SHORT).show();
        return true;
    }

    public static boolean showWechatMissingToast() {
        if (ChannelUtil.getChannel(AppContext.getContext()).equals("google_market")) {
            // Built with wechatAppId as it stands at call time, which SocialConfigLoader may
            // already have replaced from the XML.
            IWXAPI api = WXAPIFactory.createWXAPI(AppContext.getContext(), ThirdPartyConfig.wechatAppId, false);
            if (!api.isWXAppInstalled()) {
                Toast.makeText(AppContext.getContext(), R.string.weixin_dialog_msg_no_weixin_app, Toast.LENGTH_SHORT).show();
                return true;
            } else if (api.getWXAppSupportAPI() < 620823552) {
                Toast.makeText(AppContext.getContext(), R.string.weixin_dialog_msg_weixin_not_support, Toast.LENGTH_SHORT).show();
                return true;
            }
        }
        return false;
    }

    /**
     * Any exception thrown while creating or querying the API is reported as not installed, and so
     * is a null API.
     */
    public static boolean isWechatInstalled(Context context) {
        try {
            IWXAPI api = WXAPIFactory.createWXAPI(context, ThirdPartyConfig.wechatAppId, false);
            if (api != null) {
                return api.isWXAppInstalled();
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
