/*
 * Represents one consumable prop as Gson reads it: numeric id, name, title, icon and count, plus a
 * locally held selection flag.
 */
package tv.yixia.bbgame.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CostPropModel {
    /**
     * 道具详细数据
     * "prop_id": 93,
     * "name": "一次性防临时被投的道具",
     * "title": "躺枪保护罩",
     * "count": 1
     */
    @Expose
    @SerializedName("prop_id")
    public int propId;

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("icon")
    public String icon;

    @Expose
    @SerializedName("count")
    public int count;

    /**
     * Marked transient, so Gson neither reads nor writes it. It starts false and changes only
     * through setChoice.
     */
    public transient boolean isChoice;


    public int getPropId() {
        return propId;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public int getCount() {
        return count;
    }

    public boolean isChoice() {
        return isChoice;
    }

    public void setChoice(boolean choice) {
        isChoice = choice;
    }

    /**
     * icon is the only JSON-backed field with a setter, so callers can replace the icon value that
     * was received.
     */
    public void setIcon(String icon) {
        this.icon = icon;
    }
}
