/*
 * Holds the task guide as Gson parses it: the SerializedName values map the response keys onto the
 * public fields, and the getters return them as parsed, with no defaults. Any key missing from the
 * response therefore reads as null, or 0 for status. Both nested beans are Serializable too, so
 * the whole guide can go through Java serialization as one object graph.
 */
package com.kg.v1.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The new user's task guide (task API getFeedTask): the head lines (title, text with the coins to
 * highlight, remark) and up to three tasks, each with its button text and whether it is done.
 */
public class UserTaskGuideBean implements Serializable {

    /**
     * Null when the response has no topTitle key, so the head lines can't be read without a check.
     */
    @Expose
    @SerializedName(value = "topTitle")
    public TopTitleBean topTitle;

    @Expose
    @SerializedName(value = "tasks")
    public List<TasksBean> tasks;

    public TopTitleBean getTopTitle() {
        return topTitle;
    }

    public List<TasksBean> getTasks() {
        return tasks;
    }

    public static class TopTitleBean implements Serializable {
        @Expose
        @SerializedName(value = "title")
        public String title;

        @Expose
        @SerializedName(value = "desc")
        public String desc;

        @Expose
        @SerializedName(value = "remark")
        public String remark;

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String getRemark() {
            return remark;
        }
    }

    public static class TasksBean implements Serializable {
        @Expose
        @SerializedName(value = "taskId")
        public String taskId;

        @Expose
        @SerializedName(value = "title")
        public String title;

        @Expose
        @SerializedName(value = "btntext")
        public String btntext;

        /** 1: done */
        @Expose
        @SerializedName(value = "status")
        public int status;

        public String getTaskId() {
            return taskId;
        }

        public String getTitle() {
            return title;
        }

        public String getBtntext() {
            return btntext;
        }

        /**
         * Returns 0 when the key was absent, which reads the same as any other value that is not
         * 1.
         */
        public int getStatus() {
            return status;
        }
    }
}
