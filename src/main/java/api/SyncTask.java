/*
 * Gson-mapped task record with id, task id, type and URL, plus a constant type name.
 */
package api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SyncTask {
    /**
     * Compile-time constant copied into callers; no method in this class reads it.
     */
    public static final String SYNC_TYPE = "sync";

    @SerializedName("id")
    @Expose
    public String id;

    @SerializedName("taskId")
    @Expose
    public String taskId;

    @SerializedName("pType")
    @Expose
    public String pType;

    @SerializedName("url")
    @Expose
    public String url;

    public String getId() {
        return id;
    }

    public String getPType() {
        return pType;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getUrl() {
        return url;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPType(String pType) {
        this.pType = pType;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
