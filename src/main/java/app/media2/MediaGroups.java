/*
 * Gson model that reads two media lists from the "jx" and "dd" keys and exposes them as
 * firstMedias and secondMedias. Either list stays null when its key is missing.
 */
package app.media2;

import com.mirovex.v3.model.media.BbMediaItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MediaGroups {
    @SerializedName("jx")
    @Expose
    public List<BbMediaItem> firstMedias;

    @SerializedName("dd")
    @Expose
    public List<BbMediaItem> secondMedias;

    public List<BbMediaItem> getSecondMedias() {
        return secondMedias;
    }

    public List<BbMediaItem> getFirstMedias() {
        return firstMedias;
    }

    public void setSecondMedias(List<BbMediaItem> secondMedias) {
        this.secondMedias = secondMedias;
    }

    public void setFirstMedias(List<BbMediaItem> firstMedias) {
        this.firstMedias = firstMedias;
    }
}
