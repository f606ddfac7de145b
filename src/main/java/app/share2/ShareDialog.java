/*
 * Contract for a share panel: callers give it an ad, a media item or a prepared ShareBean,
 * register listeners, and learn which ShareWay the user picked and when the panel hides.
 */
package app.share2;

import ad.model.AdBean;

import android.view.View;

import com.mirovex.v3.model.media.BbMediaItem;
import com.kg.v1.share.ShareBean;
import com.kg.v1.share.ShareWay;

public interface ShareDialog {
    void show();

    boolean isShowing();

    void setFeedAd(AdBean adBean);

    void shareMedia(BbMediaItem bbMediaItem);

    void share(ShareBean shareBean);

    void setShareWayListener(ShareWayListener shareWayListener);

    void setHideListener(OnShareViewHideListener onShareViewHideListener);

    void setAnchorView(View view);

    public interface OnShareViewHideListener {
        void onShareViewHide();
    }

    public interface ShareWayListener {
        void onShareWaySelected(ShareWay shareWay);
    }
}
