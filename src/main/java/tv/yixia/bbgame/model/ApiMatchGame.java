/*
 * Gson maps a match reply's JSON keys onto these public fields, and the getters return them
 * unchanged. isValid decides whether the object is usable by checking for a present user and a
 * positive timeout.
 */
package tv.yixia.bbgame.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApiMatchGame {
    @Expose
    @SerializedName("query_frequency_time")
    public int query_frequency_time;

    @Expose
    @SerializedName("timeout")
    public int timeout;

    @Expose
    @SerializedName("tip")
    public String tip;

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("user")
    public MatchGameUserData user;


    public int getQuery_frequency_time() {
        return query_frequency_time;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getTip() {
        return tip;
    }

    public String getTitle() {
        return title;
    }

    public MatchGameUserData getUser() {
        return user;
    }

    /**
     * Only user and timeout are checked. For example, timeout 0 with a user still returns false,
     * while a null tip or title does not affect the result.
     */
    public boolean isValid() {
        return user != null && timeout > 0;
    }
}
