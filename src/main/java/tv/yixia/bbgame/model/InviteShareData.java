package tv.yixia.bbgame.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The share that invites a friend to a game: title, description, image, the invite link and the
 * "from" mark of the share screen.
 */
public class InviteShareData {

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("description")
    public String description;

    @Expose
    @SerializedName("img")
    public String img;

    @Expose
    @SerializedName("url")
    public String url;

    @Expose
    @SerializedName("from")
    public String from;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }

    public String getFrom() {
        return from;
    }

    /** An invitation can be sent only with its page's url. */
    public boolean isValid() {
        return url != null && url.length() > 0;
    }
}
