/*
 * Models an enter-room reply: status text, tip, title and the list of matched users, read by Gson
 * from JSON keys of the same names.
 */
package tv.yixia.bbgame.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ApiMatchGameEnterRoom {
    @Expose
    @SerializedName("status")
    public String status;

    @Expose
    @SerializedName("tip")
    public String tip;

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("users")
    public List<MatchGameUserData> users;


    public String getStatus() {
        return status;
    }

    public String getTip() {
        return tip;
    }

    public String getTitle() {
        return title;
    }

    public List<MatchGameUserData> getUsers() {
        return users;
    }


    /**
     * True only when at least one user is present. status is never inspected, so a reply with an
     * empty users array fails whatever its status says.
     */
    public boolean isValid() {
        return users != null && !users.isEmpty();
    }
}
