/*
 * Maps a match result from JSON: the room id, the matched users and a server address. It is used
 * as a plain Gson object and is not Parcelable.
 */
package tv.yixia.bbgame.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IMApiMatchGame {

    @Expose
    @SerializedName("room_id")
    public String roomId;

    @Expose
    @SerializedName("users")
    public List<MatchGameUserData> users;

    @Expose
    @SerializedName("server_ip")
    public String server_ip;

    public String getRoomId() {
        return roomId;
    }

    public String getServerIp() {
        // Returns "" instead of null, so callers can use the address without a null check.
        return server_ip == null ? "" : server_ip;
    }

    public List<MatchGameUserData> getUsers() {
        return users;
    }

    /**
     * A match is valid only with a non-empty room id and at least one user. The server address is
     * not checked.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(roomId) && users != null && !users.isEmpty();
    }
}
