/*
 * Gson-mapped pair of strings read from the JSON keys "view" and "type", each left null when its
 * key is missing.
 */
package api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ViewType {

    @Expose
    @SerializedName("view")
    public String view;

    @Expose
    @SerializedName("type")
    public String type;

    public String getType() {
        return type;
    }

    public String getView() {
        return view;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setView(String view) {
        this.view = view;
    }
}
