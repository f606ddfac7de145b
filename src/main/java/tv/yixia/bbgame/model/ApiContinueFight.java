/*
 * Carries one integer, read by Gson from the JSON key timeout, which is 0 when the key is absent.
 */
package tv.yixia.bbgame.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApiContinueFight {
    @Expose
    @SerializedName("timeout")
    public int timeout;

    public int getTimeout() {
        return timeout;
    }
}
