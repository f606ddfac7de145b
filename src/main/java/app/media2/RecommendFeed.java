/*
 * Gson model for a recommendation response. It holds an impression id, one media item, a media
 * list, optional debug reasons, a page token string, and ChannelItem entries read from "idbeans".
 * Every field has a plain getter, and all but debugReasons have setters.
 */
package app.media2;

import com.mirovex.v1.model.RecommendVideoReasonBean;
import com.mirovex.v3.model.media.BbMediaItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RecommendFeed {
    @SerializedName("impressionId")
    @Expose
    public String impressionId;
    @SerializedName("media")
    @Expose
    public BbMediaItem media;
    @SerializedName("medias")
    @Expose
    public List<BbMediaItem> medias;

    @SerializedName("debug")
    @Expose
    public List<RecommendVideoReasonBean> debugReasons = null;
    @SerializedName("pageToken")
    @Expose
    public String pageToken;


    @SerializedName("idbeans")
    @Expose
    public List<ChannelItem> idBeans;

    public void setImpressionId(String impressionId) {
        this.impressionId = impressionId;
    }

    public void setMedias(List<BbMediaItem> medias) {
        this.medias = medias;
    }

    public BbMediaItem getMedia() {
        return media;
    }

    public String getPageToken() {
        return pageToken;
    }

    public List<RecommendVideoReasonBean> getDebugReasons() {
        return debugReasons;
    }

    public List<BbMediaItem> getMedias() {
        return medias;
    }

    public void setMedia(BbMediaItem media) {
        this.media = media;
    }

    public String getImpressionId() {
        return impressionId;
    }

    public List<ChannelItem> getIdBeans() {
        return idBeans;
    }

    public void setPageToken(String pageToken) {
        this.pageToken = pageToken;
    }

    public void setIdBeans(List<ChannelItem> idBeans) {
        this.idBeans = idBeans;
    }
}
