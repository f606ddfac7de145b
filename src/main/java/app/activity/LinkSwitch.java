/*
 * Gson model of a titled link. The JSON key "switch" is a Java keyword, so its value is stored in
 * switchOn. The class has getters and setters only.
 */
package app.activity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LinkSwitch {

    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("linkUrl")
    @Expose
    public String linkUrl;

    /**
     * Kept as the raw int, with no check of which values mean on; a missing key leaves 0.
     */
    @SerializedName("switch")
    @Expose
    public int switchOn;

    public void setSwitchOn(int switchOn) {
        this.switchOn = switchOn;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {

        return title;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public int getSwitchOn() {
        return switchOn;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
