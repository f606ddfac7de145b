/*
 * Holds a loaded SDK full-screen video ad and shows it on request. showFullScreenVideoAd passes
 * the activity to the SDK and returns true without checking the outcome.
 */
package ads;

import android.app.Activity;

import com.lanveto.ad.AbsThridSdkAdBean;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

public class FullScreenVideoAdBean extends AbsThridSdkAdBean{
    public TTFullScreenVideoAd fullScreenAd;

    public FullScreenVideoAdBean(TTFullScreenVideoAd ad,String source, String slotId,int type) {
        super(source,slotId,type);
        this.fullScreenAd = ad;
    }

    @Override
    public int getSdkAdType() {
        return 44;
    }

    @Override
    public boolean showFullScreenVideoAd(Activity activity) {
        fullScreenAd.showFullScreenVideoAd(activity);
        return true;
    }

}
