package tv.yixia.bbgame.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A "notice" push: a short notice shown over the current page, on the H5 game page only when
 * in_game is 1 and on the other pages only when out_game is 1.
 */
public class NoticePushMessageModel extends PushMessageModel {

    @Expose
    @SerializedName("text")
    public String text;

    @Expose
    @SerializedName("scheme")
    public String scheme;

    @Expose
    @SerializedName("in_game")
    public int inGame;

    @Expose
    @SerializedName("out_game")
    public int outGame;

    public String getText() {
        return text;
    }

    public String getScheme() {
        return scheme;
    }

    public boolean canShowInGamePage() {
        return inGame == 1;
    }

    public boolean canShowInNonGamePage() {
        return outGame == 1;
    }
}
