/*
 * Gson-mapped player setting; playerType stays 0 when the JSON omits it.
 */
package api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PlayerConfig {
    /**
     * 获取当前播放器的类型
     */
    @SerializedName(value = "playerType")
    @Expose
    public int playerType;

    public int getPlayerType() {
        return playerType;
    }
}
