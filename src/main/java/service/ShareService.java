package service;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.kg.v1.share.ShareBean;

import app.share2.ShareDialog;
import tv.yixia.bobo.plugin.foundation.User;

/**
 * The share and account service other modules look up: the share panel, the user pages, the
 * logged-in user, and where the sharing callbacks go.
 */
public interface ShareService {

    ShareDialog showShare(Activity activity, int way, ShareBean shareBean);

    void openUserFragment(Activity activity);

    void openSecondaryUserFragment(Activity activity);

    void setShareListener(ShareListener shareListener);

    /**
     * The logged-in user, or null when nobody is logged in.
     */
    User getUserInfo();

    void release();

    /**
     * Opens the account (mine) page: the user page.
     */
    default void openMine(FragmentActivity activity) {
        openUserFragment(activity);
    }
}
