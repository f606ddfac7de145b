/*
 * Maps a Gson response holding a task list, a daily show count and ad configs keyed by string; it
 * is a plain holder without Parcelable support.
 */
package com.mirovex.v3.model.taskcenterbean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/*
 * 包含红包的 任务列表
 */
public class TaskRedPacketWrapper {
    @SerializedName("dayShowNum")
    @Expose
    public int dayShowNum; // 天 展示的次数

    @SerializedName("taskList")
    @Expose
    public List<TaskNodeBean> taskList;

    /**
     * TaskNodeBean.adConfig is excluded from Gson, so ad configs arrive in the JSON only through
     * this map, and each task's adConfig is set separately through setAdConfig.
     */
    @SerializedName("config")
    @Expose
    public Map<String, TaskAdConfig> config;

    public Map<String, TaskAdConfig> getConfig() {
        return config;
    }

    public int getDayShowNum() {
        return dayShowNum;
    }

    public List<TaskNodeBean> getTaskList() {
        return taskList;
    }

    public void setConfig(Map<String, TaskAdConfig> config) {
        this.config = config;
    }

    public void setDayShowNum(int dayShowNum) {
        this.dayShowNum = dayShowNum;
    }

    public void setTaskList(List<TaskNodeBean> taskList) {
        this.taskList = taskList;
    }
}
