/*
 * Holds a loaded SDK interaction ad and shows it on request. showInteractionAd passes the activity
 * to the SDK and returns true without checking the outcome.
 */
package ads;

import android.app.Activity;

import com.lanveto.ad.AbsThridSdkAdBean;
import com.bytedance.sdk.openadsdk.TTInteractionAd;

public class InteractionAdBean extends AbsThridSdkAdBean{
    public TTInteractionAd interactionAd;

    public InteractionAdBean(TTInteractionAd ad,String source, String slotId,int type){
        super(source,slotId,type);
        this.interactionAd = ad;
    }

    @Override
    public int getSdkAdType() {
        return 42;
    }

    @Override
    public boolean showInteractionAd(Activity activity) {
        interactionAd.showInteractionAd(activity);
        return true;
    }
}
