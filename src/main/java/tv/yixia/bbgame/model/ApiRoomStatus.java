/*
 * Reports whether a room has been exited, from the JSON key is_exit, along with a text message.
 * is_exit reads false when the key is absent.
 */
package tv.yixia.bbgame.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApiRoomStatus {
    @Expose
    @SerializedName("is_exit")
    public boolean is_exit;

    @Expose
    @SerializedName("text")
    public String text;

    public String getText() {
        return text;
    }

    public boolean isIs_exit() {
        return is_exit;
    }
}
