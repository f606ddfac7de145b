/*
 * Gson-mapped wrapper for the Banner2 entries read from the JSON key "medias", left null when that
 * key is missing.
 */
package api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MediaListResult {
    @SerializedName("medias")
    @Expose
    public List<Banner2> medias;

    public List<Banner2> getMedias() {
        return this.medias;
    }

    public void setMedias(List<Banner2> medias) {
        this.medias = medias;
    }

}
