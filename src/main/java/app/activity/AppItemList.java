/*
 * Wraps the item list that Gson reads from the JSON key "list"; the list stays null when that key
 * is absent.
 */
package app.activity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.kg.v1.model.AppItemBean;

import java.util.List;

public class AppItemList {

    @SerializedName("list")
    @Expose
    public List<AppItemBean> appItems;

    public List<AppItemBean> getAppItems() {
        return appItems;
    }

    public void setAppItems(List<AppItemBean> appItems) {
        this.appItems = appItems;
    }

}
