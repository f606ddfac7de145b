package cpu;

import ad.model.AdBean;

import com.mirovex.v3.model.media.BbMediaItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the content-union (news) feed: its media items, and the ads to place among them by
 * position.
 */
public class CpuCardData {

    @SerializedName("medias")
    @Expose
    public List<BbMediaItem> medias;

    @SerializedName("ads")
    @Expose
    public List<AdBean> ads;

    public List<BbMediaItem> getMedias() {
        return medias;
    }

    public List<AdBean> getAds() {
        return ads;
    }

    /**
     * A page is usable only with at least one media item.
     */
    public boolean isAvailable() {
        return medias != null && !medias.isEmpty();
    }

    /**
     * Every item of the page, media items first, then ads.
     */
    public List<Object> getItems() {
        List<Object> items = new ArrayList<Object>();
        if (medias != null) {
            items.addAll(medias);
        }
        if (ads != null) {
            items.addAll(ads);
        }
        return items;
    }
}
