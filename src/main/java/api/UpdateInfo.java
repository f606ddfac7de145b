/*
 * Gson-mapped update notice: description, suggestion text, download address, update mode, version
 * number, name, timestamp and mode, each with plain accessors.
 */
package api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 更新信息
 */
public class UpdateInfo {
    @SerializedName("description")
    @Expose
    public String description;
    @SerializedName("suggest")
    @Expose
    public String suggest;
    @SerializedName("download")
    @Expose
    /**
     * 下载地址
     */
    public String download;

    /**
     * Starts at 2, so a notice without an updateMode key keeps 2 instead of 0; for this primitive
     * field a JSON null also leaves 2 in place.
     */
    @SerializedName("updateMode")
    @Expose
    public int updateMode = 2;
    /**
     * Compared as an int, so version 10 ranks above 9, where a text comparison would put it lower.
     */
    @SerializedName("version")
    @Expose
    public int version;
    @SerializedName("name")
    @Expose
    public String name;


    /**
     * 时间戳
     */
    @SerializedName("time")
    @Expose
    public long time;

    /**
     * Separate from updateMode, and its default is 0 rather than 2.
     */
    @SerializedName("mode")
    @Expose
    public int mode;

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setUpdateMode(int updateMode) {
        this.updateMode = updateMode;
    }

    public int getMode() {
        return mode;
    }

    public String getDescription() {
        return description;
    }

    public String getSuggest() {
        return suggest;
    }

    public int getUpdateMode() {
        return updateMode;
    }

    public int getVersion() {
        return version;
    }

    public String getName() {
        return name;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDownload() {
        return download;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSuggest(String suggest) {
        this.suggest = suggest;
    }

    public void setDownload(String download) {
        this.download = download;
    }
}
