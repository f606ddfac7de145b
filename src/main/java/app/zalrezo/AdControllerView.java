/*
 * Contract for the ad control overlay of the player: show or query it, give it an ad bean and
 * download status updates, and receive events through its callback.
 */
package app.zalrezo;

import com.mirovex.commponent.download.DownloadStatus;

import ad.model.AdBean;

public interface AdControllerView {
    void show(boolean userSeek);

    boolean isShowing();

    void setAdControllerViewCallback(AdControllerViewCallback callback);

    void setBbAdBean(AdBean adBean);

    interface AdControllerViewCallback {
        void onAdEvent();

        int getPageDef();
    }

    void updateDownloadStatus(String title, DownloadStatus status);
}
