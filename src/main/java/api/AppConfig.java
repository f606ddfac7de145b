/*
 * Gson-mapped app configuration that groups player settings, a request-info block and update info.
 */
package api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppConfig {
    @SerializedName("hardCode")
    @Expose
    public PlayerConfig hardCode;
    /**
     * Any of the five listed keys can fill this field; if one object carries several of them, Gson
     * keeps the last one it reads.
     */
    @SerializedName(value = "uploadHead", alternate = {"liziMark" ,"liziContr", "uploadComment"})
    @Expose
    public RequestInfo uploadHead;
    @SerializedName("version")
    @Expose
    public UpdateInfo version;

    public PlayerConfig getHardCode() {
        return hardCode;
    }

    public RequestInfo getUploadHead() {
        return uploadHead;
    }

    public UpdateInfo getVersion() {
        return version;
    }
}
