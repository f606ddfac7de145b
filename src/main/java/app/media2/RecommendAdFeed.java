/*
 * Recommendation feed response that adds a list of ads, read from the "adNew" key, to the fields
 * RecommendFeed parses.
 */
package app.media2;

import com.mirovex.ads.model.BbAdBean;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RecommendAdFeed extends RecommendFeed {
    @SerializedName("adNew")
    @Expose
    public List<BbAdBean> ads;

    public void setAds(List<BbAdBean> ads) {
        this.ads = ads;
    }

    public List<BbAdBean> getAds() {
        return ads;
    }
}
