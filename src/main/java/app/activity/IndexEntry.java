/*
 * Gson model of one index entry with a title, an icon title, an open flag and a URL.
 */
package app.activity;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IndexEntry {

    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("iconTitle")
    @Expose
    public String iconTitle;
    @SerializedName("isOpen")
    @Expose
    public int isOpen;

    @SerializedName("url")
    @Expose
    public String url;

    public String getIconTitle() {
        return iconTitle;
    }


    public String getTitle() {
        return title;
    }


    public String getUrl() {
        return url;
    }

    /**
     * Only the value 1 counts as open; 0 or any other number means closed.
     */
    public boolean isOpen() {
        return isOpen == 1;
    }

    /**
     * False for a null or empty title.
     */
    public boolean hasTitle() {
        return !TextUtils.isEmpty(title);
    }
}
