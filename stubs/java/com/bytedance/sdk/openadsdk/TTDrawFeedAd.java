// Stand-in for the Pangle (ByteDance) ad SDK (com.pangle.cn:ads-sdk is not served): a loaded full-screen draw
// feed ad. The stand-in never hands one out.
package com.bytedance.sdk.openadsdk;

import android.graphics.Bitmap;

public interface TTDrawFeedAd extends TTFeedAd {

    void setCanInterruptVideoPlay(boolean canInterrupt);

    void setPauseIcon(Bitmap bitmap, int size);

    void setDrawVideoListener(DrawVideoListener listener);

    interface DrawVideoListener {
        void onClickRetry();

        void onClick();
    }
}
