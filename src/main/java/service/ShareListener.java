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
 */
public interface ShareListener {

    void setSharingEnabled(boolean enabled);

    boolean isEnabled();

    boolean isReady();

    void dispatchSharingState(int state, int code, Bundle bundle);

    void onShareResult(ShareBean shareBean, boolean success);

    void syncUserState(Context context);

    void notifyLoginResult(Context context, boolean success, int code);

    void onShareClick(int way, ShareBean shareBean);

    void handleAd(AdBean adBean, int action);

    void showAd(Activity activity, AdBean adBean, BbMediaItem bbMediaItem, View view);

    void bindAdView(View view, Context context, AdBean adBean, int position);

    void bindAdView(View view, AdBean adBean);

    boolean canHandleAd(AdBean adBean);

    void resetSharing(Context context);

    void postEvent(Object event);

    void handleActivity(Activity activity);

    void onActivityAction(Activity activity, int action, Bundle bundle);

    void updateState(int state);

    void openPage(Activity activity, String page, Bundle bundle);

    void share(Activity activity, ShareBean shareBean);

    void shareTo(Activity activity, int way, ShareBean shareBean, DownloadCallback downloadCallback);

    void openPage(Activity activity, String page, int from);

    void openPage(Activity activity, String page, String title, int from);

    /**
     * The share and favourite counts stored for a key (a video id).
     */
    Long[] getCounts(String key);
}
