package tv.yixia.bbgame.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A game push message: its "type" ("common" or "notice") tells which model the rest is read into.
 */
public class PushMessageModel {

    @Expose
    @SerializedName("type")
    public String type;

    public String getType() {
        return type;
    }
}
