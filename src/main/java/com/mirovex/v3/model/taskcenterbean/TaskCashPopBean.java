package com.mirovex.v3.model.taskcenterbean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The task centre's cash popup (cashPop): the title and text the reward and withdraw dialogs show.
 */
public class TaskCashPopBean {

    @Expose
    @SerializedName(value = "title")
    public String title;

    @Expose
    @SerializedName(value = "desc")
    public String desc;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }
}
