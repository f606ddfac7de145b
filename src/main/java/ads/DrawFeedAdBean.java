/*
 * Wraps a draw-style feed ad from the SDK, reusing the parent's feed-ad behaviour and adding
 * video-interrupt, pause-icon and draw-listener support. The constructor installs one SDK listener
 * that forwards retry and click events to whatever app listener setDrawVideoListener stores later,
 * so that listener can be set or replaced after construction.
 */
package ads;

import android.graphics.Bitmap;

import com.lanveto.ad.ThridSdkAdBean;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;

public class DrawFeedAdBean extends FeedAdBean{
    public TTDrawFeedAd drawFeedAd;
    public ThridSdkAdBean.DrawVideoListener drawVideoListener;
    public DrawFeedAdBean(TTDrawFeedAd ad,String source, String slotId,int type) {
        super(ad,source,slotId,type);
        this.drawFeedAd = ad;
        drawFeedAd.setCanInterruptVideoPlay(true);
        // Registered once here; each callback reads the field when it fires and does nothing while
        // it is null.
        drawFeedAd.setDrawVideoListener(new TTDrawFeedAd.DrawVideoListener() {
            @Override
            public void onClickRetry() {
                if(drawVideoListener != null){
                    drawVideoListener.onClickRetry();
                }
            }

            @Override
            public void onClick() {
                if(drawVideoListener != null){
                    drawVideoListener.onClick();
                }
            }
        });
    }

    @Override
    public void setCanInterruptVideoPlay(boolean canInterruptVideoPlay) {
        drawFeedAd.setCanInterruptVideoPlay(canInterruptVideoPlay);
    }

    @Override
    public void setPauseIcon(Bitmap bitmap, int width) {
        drawFeedAd.setPauseIcon(bitmap,width);
    }

    @Override
    public void setDrawVideoListener(ThridSdkAdBean.DrawVideoListener listener) {
        this.drawVideoListener = listener;
    }


}
