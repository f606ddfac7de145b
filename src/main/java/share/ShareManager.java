package share;

import android.app.Activity;

import com.kg.v1.share.ShareBean;

import app.share2.ShareDialog;

/**
 * The screens' way to share and to open the account pages. Sharing goes through the app's share
 * facade (app.login.ShareManager): ways 1 to 5 share at once, any other way opens the share panel,
 * which is handed back (null when none opened).
 */
public class ShareManager {

    public static class InstanceHolder {
        public static final ShareManager INSTANCE = new ShareManager();
    }

    public static ShareManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public app.login.ShareManager facade() {
        return app.login.ShareManager.getInstance();
    }

    public ShareDialog showShareDialog(Activity activity, int way, ShareBean shareBean) {
        if (activity == null || shareBean == null) {
            return null;
        }
        return facade().showShare(activity, way, shareBean);
    }

    public ShareDialog createShareDialog(Activity activity, int way, ShareBean shareBean) {
        return showShareDialog(activity, way, shareBean);
    }

    public void share(Activity activity, int way, ShareBean shareBean) {
        showShareDialog(activity, way, shareBean);
    }

    /**
     * The account settings page (user page 8).
     */
    public void showShareDialog(Activity activity) {
        openAccountPage(activity);
    }

    public void openAccountPage(Activity activity) {
        if (activity != null) {
            facade().openUserFragment(activity);
        }
    }

    /**
     * The profile editor (user page 14).
     */
    public void openUserInfoEditor(Activity activity) {
        if (activity != null) {
            facade().openSecondaryUserFragment(activity);
        }
    }
}
