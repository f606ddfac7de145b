/*
 * A titled list of PermanentPropModel items, filled by Gson from the JSON keys "title" and "list".
 */
package tv.yixia.bbgame.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PermanentPropInfoPojo {

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("list")
    public List<PermanentPropModel> list = null;

    public List<PermanentPropModel> getList() {
        return list;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Valid only with at least one item. The title is not checked, so an untitled list with items
     * passes.
     */
    public boolean isValid() {
        return list != null && !list.isEmpty();
    }

    public void setList(List<PermanentPropModel> list) {
        this.list = list;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
