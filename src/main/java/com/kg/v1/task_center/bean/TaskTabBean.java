package com.kg.v1.task_center.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One tab of the task centre (the tab list the task API gives): its name and the page it opens.
 */
public class TaskTabBean {

    @Expose
    @SerializedName(value = "title")
    public String title;

    @Expose
    @SerializedName(value = "jumpUrl")
    public String jumpUrl;
}
