/*
 * Gson model of share data: a title and a share URL.
 */
package app.activity;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class ShareInfo {

    public static ShareInfo fromJson2(String jsonStr) {
        try {
            Gson gson = new Gson();
            return gson.fromJson(jsonStr, ShareInfo.class);
        } catch (Throwable e) {
            return null;
        }
    }
    @SerializedName("title")
    public String title;
    @SerializedName("shareUrl")
    public String shareUrl;
    public String getShareUrl() {
        return shareUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
