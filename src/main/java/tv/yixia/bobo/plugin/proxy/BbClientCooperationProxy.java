package tv.yixia.bobo.plugin.proxy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.share2.ShareHelper;
import app.user.UserHelper;
import app.util6.GameJumper;
import tv.yixia.bobo.plugin.foundation.User;
import video.yixia.tv.bbuser.extra.KgUserInfo;

/**
 * The client side of the app/plugin link: keeps the login state the app pushes ("bb_userLogin"
 * with the user's stored profile, "bb_userLogout") and answers who the signed-in user is. A plugin runs
 * in the app's process, so its questions and requests reach the app here directly: a login request
 * ("bb_userLogin" with the login source as "bb_type") opens the login dialog, the other questions go to
 * the app's side (BbServerCooperationProxy), a payment opens the app's pay page and a screen of the app
 * opens by its class name.
 */
public class BbClientCooperationProxy {

    private static final BbClientCooperationProxy INSTANCE = new BbClientCooperationProxy();

    private boolean pushed;
    private User user;

    public static BbClientCooperationProxy getInstance() {
        return INSTANCE;
    }

    public synchronized void updateUserInfo(boolean isLogin, String profs) {
        pushed = true;
        user = isLogin ? ShareHelper.toUser(KgUserInfo.getInstance()) : null;
    }

    /** The signed-in user, or null when nobody is signed in. */
    public synchronized User getUserInfo() {
        return pushed ? user : ShareHelper.toUser(KgUserInfo.getInstance());
    }

    public Bundle generalChannel(Context context, String fromWho, String what, Bundle bundle) {
        if (TextUtils.equals(what, "bb_userLogin")) {
            UserHelper.getInstance().openUserDialog(context, bundle == null ? -1 : bundle.getInt("bb_type", -1), 0, null);
            return bundle;
        }
        return BbServerCooperationProxy.getInstance().remoteGeneralChannel(fromWho, what, bundle);
    }

    /** a command with a Bundle (or none) goes as a general-channel question; others have no answer */
    public Object command(Context context, String fromWho, String what, Object bundle) {
        if (bundle == null || bundle instanceof Bundle) {
            return generalChannel(context, fromWho, what, (Bundle) bundle);
        }
        return null;
    }

    /**
     * The order (its JSON, as the pay page reads it) opens the app's pay page, which hands the result
     * back to the plugin's screen as "bb_data" under payType as request code.
     */
    public void requestPay(Activity activity, String fromWho, String moneyType, int payType, Object orderId) {
        GameJumper.openGamePayForResult(activity, orderId == null ? null : String.valueOf(orderId), payType);
    }

    /** a screen of the app by its class name; a result comes back when the caller is a screen and asks one */
    public void startHostActivity(Context context, String fromWho, String className, Bundle bundle, int requestCode) {
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), className);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (context instanceof Activity && requestCode > 0) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
