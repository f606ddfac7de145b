/*
 * Gson model like MediaBundle, except that the separate entry arrives only as the "bodanId" string
 * instead of a full media item.
 */
package app.media2;

import com.mirovex.v3.model.media.BbMediaItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MediaIdBundle {
    @SerializedName("medias")
    @Expose
    public List<BbMediaItem> medias;
    @SerializedName("bodanId")
    @Expose
    public String bodanId;

    public List<BbMediaItem> getMedias() {
        return medias;
    }

    public String getBodanId() {
        return bodanId;
    }
}
