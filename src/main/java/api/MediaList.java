/*
 * Gson-mapped wrapper whose medias array becomes a list of media items; the list stays null when
 * the key is absent.
 */
package api;

import com.mirovex.v3.model.media.BbMediaItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MediaList {
    @SerializedName("medias")
    @Expose
    public List<BbMediaItem> medias;

    public List<BbMediaItem> getMedias() {
        return medias;
    }

    public void setMedias(List<BbMediaItem> medias) {
        this.medias = medias;
    }
}
