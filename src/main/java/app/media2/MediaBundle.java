/*
 * Gson model for a response that holds a "medias" list of media items plus one separate item under
 * the "bodan" key.
 */
package app.media2;

import com.mirovex.v3.model.media.BbMediaItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MediaBundle {
    @SerializedName("medias")
    @Expose
    public List<BbMediaItem> medias;
    @SerializedName("bodan")
    @Expose
    public BbMediaItem bodanMedia;

    public List<BbMediaItem> getMedias() {
        return medias;
    }

    public BbMediaItem getBodanMedia() {
        return bodanMedia;
    }
}
