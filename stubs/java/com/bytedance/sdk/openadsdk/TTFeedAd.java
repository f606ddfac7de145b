// Stand-in for the Pangle (ByteDance) ad SDK (com.pangle.cn:ads-sdk is not served): a loaded feed ad. The
// stand-in never hands one out.
package com.bytedance.sdk.openadsdk;

import android.graphics.Bitmap;
import android.view.View;

public interface TTFeedAd extends TTNativeAd {

    /** 2 small image, 3 large image, 4 three images, 5 video */
    int getImageMode();

    TTImage getIcon();

    Bitmap getAdLogo();

    long getAppSize();

    View getAdView();

    void setVideoAdListener(VideoAdListener listener);

    interface VideoAdListener {
        void onVideoLoad(TTFeedAd ad);

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay(TTFeedAd ad);

        void onVideoAdPaused(TTFeedAd ad);

        void onVideoAdContinuePlay(TTFeedAd ad);

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete(TTFeedAd ad);
    }
}
