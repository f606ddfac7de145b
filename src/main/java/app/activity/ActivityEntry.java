/*
 * Holds one activity entry's name, summary, jump URL, id and on/off flag. parse builds it from an
 * org.json object, and plain getters and setters read or change it afterwards.
 */
package app.activity;

import org.json.JSONObject;

public class ActivityEntry {

    public String entryName;
    public String summary;
    public String jumpUrl;
    public String entryId;
    public int onOff;


    /**
     * Returns null for a null object. Otherwise each key is read with optString or optInt, so a
     * missing key takes that method's default instead of throwing, and a partial object still
     * yields an entry.
     */
    public static ActivityEntry parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        ActivityEntry activityEntry = new ActivityEntry();

        activityEntry.setEntryId(jsonObject.optString("entryId"));
        activityEntry.setEntryName(jsonObject.optString("entryName"));
        activityEntry.setJumpUrl(jsonObject.optString("jumpUrl"));
        activityEntry.setOnOff(jsonObject.optInt("onOff"));
        activityEntry.setSummary(jsonObject.optString("summary"));
        return activityEntry;
    }

    public String getEntryName() {
        return entryName;
    }

    public void setEntryName(String entryName) {
        this.entryName = entryName;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getEntryId() {
        return entryId;
    }

    public void setEntryId(String entryId) {
        this.entryId = entryId;
    }

    public int getOnOff() {
        return onOff;
    }

    public void setOnOff(int onOff) {
        this.onOff = onOff;
    }
}
