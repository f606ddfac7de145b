package service;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.kg.v1.share.ShareBean;
import com.mirovex.v3.model.media.BbMediaItem;

import ad.model.AdBean;
import app.download.component.DownloadCallback;

/**
 * The sharing and account side the app plugs into the share facade: sharing state, share results,
 * ad handling on the share panel, pages to open and the share counts of a video.
 * The app sets one on ShareManager (service.ServiceInitializer: app.login.LoginStateListener, which
 * hands the login screens' states on, opens the report page, the login dialog and the protocol page, and closes
 * the login screen). The default members have no handler in this build: they do what ShareManager does with
 * no listener set (nothing; queries false, zero counts).
 */
public interface ShareListener {

    void setSharingEnabled(boolean enabled);

    boolean isEnabled();

    default boolean isReady() {
        return false;
    }

    void dispatchSharingState(int state, int code, Bundle bundle);

    default void onShareResult(ShareBean shareBean, boolean success) {
    }

    default void syncUserState(Context context) {
    }

    default void notifyLoginResult(Context context, boolean success, int code) {
    }

    default void onShareClick(int way, ShareBean shareBean) {
    }

    default void handleAd(AdBean adBean, int action) {
    }

    default void showAd(Activity activity, AdBean adBean, BbMediaItem bbMediaItem, View view) {
    }

    default void bindAdView(View view, Context context, AdBean adBean, int position) {
    }

    default void bindAdView(View view, AdBean adBean) {
    }

    default boolean canHandleAd(AdBean adBean) {
        return false;
    }

    default void resetSharing(Context context) {
    }

    default void postEvent(Object event) {
    }

    default void handleActivity(Activity activity) {
    }

    default void onActivityAction(Activity activity, int action, Bundle bundle) {
    }

    default void updateState(int state) {
    }

    default void openPage(Activity activity, String page, Bundle bundle) {
    }

    default void share(Activity activity, ShareBean shareBean) {
    }

    default void shareTo(Activity activity, int way, ShareBean shareBean, DownloadCallback downloadCallback) {
    }

    default void openPage(Activity activity, String page, int from) {
    }

    default void openPage(Activity activity, String page, String title, int from) {
    }

    /**
     * The play time and the length (ms) of a video by its id, for the share and up/down events.
     */
    default Long[] getCounts(String key) {
        return new Long[]{0L, 0L};
    }
}
