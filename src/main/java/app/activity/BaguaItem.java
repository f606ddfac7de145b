/*
 * Gson model of one feed item, carrying its add time, id, numeric type, posting user and nested
 * content, all read through getters.
 */
package app.activity;

import com.mirovex.v3.model.media.BbMediaUser;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BaguaItem {

    /**
     * Known values of baguaType. Gson assigns that field straight from JSON, and nothing here
     * checks it against these constants.
     */
    public static final int TYPE_1050 = 1050;
    public static final int TYPE_2010 = 2010;
    public static final int TYPE_3020 = 3020;
    public static final int TYPE_3010 = 3010;
    public static final int TYPE_1021 = 1021;

    @SerializedName("addTime")
    @Expose
    public String addTime;
    @SerializedName("baguaId")
    @Expose
    public String baguaId;
    @SerializedName("baguaType")
    @Expose
    public int baguaType;
    @SerializedName("userInfo")
    @Expose
    public BbMediaUser userInfo;
    /**
     * Parsed as a FeedContent, whose parts are each optional.
     */
    @SerializedName("content")
    @Expose
    public FeedContent content;

    public String getAddTime() {
        return addTime;
    }

    public String getBaguaId() {
        return baguaId;
    }

    public int getBaguaType() {
        return baguaType;
    }

    public FeedContent getContent() {
        return content;
    }

    public BbMediaUser getUserInfo() {
        return userInfo;
    }
}
