/*
 * Holds a loaded SDK reward video ad and shows it on request. showRewardVideoAd passes the
 * activity to the SDK and returns true without checking the outcome.
 */
package ads;

import android.app.Activity;

import com.lanveto.ad.AbsThridSdkAdBean;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

public class RewardVideoAdBean extends AbsThridSdkAdBean {

    public TTRewardVideoAd rewardVideoAd;

    public RewardVideoAdBean(TTRewardVideoAd ad,String source, String slotId,int type) {
        super(source,slotId,type);
        this.rewardVideoAd =ad;
    }

    @Override
    public boolean showRewardVideoAd(Activity activity) {
        rewardVideoAd.showRewardVideoAd(activity);
        return true;
    }

    @Override
    public int getSdkAdType() {
        return 43;
    }

}
