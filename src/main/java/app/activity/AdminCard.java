/*
 * Holds the fields of an admin card that Gson reads from JSON: a logo, nick, subtitle,
 * description, a button flag, button text and a jump URL. Each field is bound to the JSON key
 * named in its annotation. The getters return the raw strings, and only the button flag is
 * converted.
 */
package app.activity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AdminCard {

    @SerializedName("logo")
    @Expose
    public String logo;
    @SerializedName("nick")
    @Expose
    public String nick;
    @SerializedName("subTitle")
    @Expose
    public String subTitle;
    @SerializedName("description")
    @Expose
    public String description;
    @SerializedName("isShowButton")
    @Expose
    public String isShowButton;
    @SerializedName("buttonText")
    @Expose
    public String buttonText;
    @SerializedName("jumpUrl")
    @Expose
    public String jumpUrl;


    public String getButtonText() {
        return buttonText;
    }

    public String getDescription() {
        return description;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getLogo() {
        return logo;
    }

    public String getNick() {
        return nick;
    }

    public String getSubTitle() {
        return subTitle;
    }

    /**
     * Only the exact string "1" counts as shown; null, "0", "true" or "1 " all give false.
     */
    public boolean isShowButton() {
        return "1".equals(isShowButton);
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }
}
