/*
 * The same envelope as IMServerData, but appData is kept as a raw string. The payload can then be
 * parsed separately once type has been read. It also has setters, so an instance can be filled
 * field by field.
 */
package tv.yixia.bbgame.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IMServerDataString {

    @Expose
    @SerializedName("type")
    public String type;

    @Expose
    @SerializedName("sendTime")
    public long sendTime;

    @Expose
    @SerializedName("summary")
    public String summary;

    @Expose
    @SerializedName("appData")
    public String appData;

    public String getAppData() {
        return appData;
    }

    public long getSendTime() {
        return sendTime;
    }

    public String getSummary() {
        return summary;
    }

    public String getType() {
        return type;
    }

    /**
     * The envelope is valid when type is non-empty. sendTime, summary and appData are not checked.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(type);
    }

    public void setAppData(String appData) {
        this.appData = appData;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setType(String type) {
        this.type = type;
    }
}
