package com.mirovex.v3.model.game;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One game of the small-game list. It is handed to the game center as JSON, so the field names
 * are the server's.
 */
public class BbGameItem implements Serializable {

    /** Game id. */
    @SerializedName("name")
    @Expose
    public String name;

    @SerializedName("title")
    @Expose
    public String title;

    @SerializedName("sub_text")
    @Expose
    public String sub_text;

    @SerializedName("cover")
    @Expose
    public String cover;

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getSub_text() {
        return sub_text;
    }

    public String getCover() {
        return cover;
    }
}
