/*
 * Configuration for a floating task entry, built by parse through Gson from an org.json object.
 * parse turns the JSONObject back into text with toString and hands it to the Gson instance from
 * GsonWrapper.buildGson, so field mapping follows the SerializedName keys here, such as isIcon and
 * isJitter. A null input yields null rather than an empty config.
 */
package app.activity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

import tv.yixia.component.third.net.utils.GsonWrapper;

public class TaskFloatConfig {
    /**
     * Decoded as a float, so an integer JSON value such as 5 becomes 5.0.
     */
    @Expose
    @SerializedName("reward")
    public float reward;
    @Expose
    @SerializedName("linkText")
    public String linkText;
    /**
     * Read from isIcon; a missing key leaves it false.
     */
    @Expose
    @SerializedName("isIcon")
    public boolean icon;
    @Expose
    @SerializedName("newTaskIcon")
    public String newTaskIcon;
    @Expose
    @SerializedName("taskCenterPop")
    public String taskCenterPop;

    @SerializedName("isJitter")
    @Expose
    public boolean jitter;

    @SerializedName("link")
    @Expose
    public String link;

    /**
     * A value whose type does not match a field surfaces as an exception from fromJson; nothing is
     * caught here.
     */
    public static TaskFloatConfig parse(JSONObject info) {
        return null != info ? GsonWrapper.buildGson().fromJson(info.toString(), TaskFloatConfig.class) : null;
    }

    public String getLinkText() {
        return linkText;
    }

    public String getNewTaskIcon() {
        return newTaskIcon;
    }

    public float getReward() {
        return reward;
    }

    public String getTaskCenterPop() {
        return taskCenterPop;
    }

    public boolean isIcon() {
        return icon;
    }

    public boolean isJitter() {
        return jitter;
    }

    public void setIcon(boolean icon) {
        this.icon = icon;
    }

    public void setLinkText(String linkText) {
        this.linkText = linkText;
    }

    public void setNewTaskIcon(String newTaskIcon) {
        this.newTaskIcon = newTaskIcon;
    }

    public void setTaskCenterPop(String taskCenterPop) {
        this.taskCenterPop = taskCenterPop;
    }

    public void setReward(float reward) {
        this.reward = reward;
    }

    public void setJitter(boolean jitter) {
        this.jitter = jitter;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
