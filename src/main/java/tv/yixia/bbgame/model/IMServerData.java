/*
 * Generic envelope for a server message: a type string, a send time, a summary and an appData
 * payload of type T. Gson can fill appData as T only when it is given the full parameterized type,
 * for example through a TypeToken. Otherwise it has no way to know T.
 */
package tv.yixia.bbgame.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IMServerData<T> {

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
    public T appData;

    public T getAppData() {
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
}
