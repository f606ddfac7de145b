/*
 * Pairs a title with a list of consumable props read by Gson.
 */
package tv.yixia.bbgame.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 消耗类道具
 */
public class CostPropInfoPojo {

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("list")
    public List<CostPropModel> list = null;

    public String getTitle() {
        return title;
    }

    public List<CostPropModel> getList() {
        return list;
    }

    /**
     * True only when the list exists and holds at least one prop. getList itself may still return
     * null.
     */
    public boolean isValid() {
        return list != null && !list.isEmpty();
    }

}
