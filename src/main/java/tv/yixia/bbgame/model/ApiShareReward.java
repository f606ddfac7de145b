/*
 * Holds a share reward reply: coins, share_coins and a tip, mapped by Gson from JSON keys of the
 * same names. Absent integer keys leave the value at 0.
 */
package tv.yixia.bbgame.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApiShareReward {
    @Expose
    @SerializedName("coins")
    public int coins;

    @Expose
    @SerializedName("share_coins")
    public int share_coins;

    @Expose
    @SerializedName("tip")
    public String tip;

    public int getCoins() {
        return coins;
    }

    public int getShare_coins() {
        return share_coins;
    }

    public String getTip() {
        return tip;
    }
}
