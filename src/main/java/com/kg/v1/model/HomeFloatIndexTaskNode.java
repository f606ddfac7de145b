/*
 * Gson model of a floating task list: an onOff int plus task entries read from the key tasks or,
 * failing that, list. Each entry adds a task id and status to ICoinNode's jump and image urls,
 * along with a local hasDone flag.
 */
package com.kg.v1.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomeFloatIndexTaskNode {
    @SerializedName("onOff")
    @Expose
    public int onOff;
    @SerializedName(value = "tasks", alternate = "list")
    @Expose
    public List<HomeFloatIndexTaskChildrenNode> tasks;

    public void setTasks(List<HomeFloatIndexTaskChildrenNode> tasks) {
        this.tasks = tasks;
    }

    public List<HomeFloatIndexTaskChildrenNode> getTasks() {
        return tasks;
    }

    public int getOnOff() {
        return onOff;
    }

    public void setOnOff(int onOff) {
        this.onOff = onOff;
    }

    /**
     * Only ICoinNode's writeToParcel applies here, so a Parcel carries the urls but not taskId,
     * taskStatus or hasDone.
     */
    public static class HomeFloatIndexTaskChildrenNode extends ICoinNode {
        @SerializedName("taskId")
        @Expose
        public String taskId;
        @SerializedName("taskStatus")
        @Expose
        public int taskStatus;
        /**
         * Not read from JSON; it starts false.
         */
        public boolean hasDone = false;

        public void setHasDone(boolean hasDone) {
            this.hasDone = hasDone;
        }

        public boolean isHasDone() {
            return hasDone;
        }

        /**
         * Returns the value of the JSON key taskStatus; toString prints it as status.
         */
        public int getStatus() {
            return taskStatus;
        }

        @Override
        public String getTaskId() {
            return taskId;
        }

        public void setStatus(int taskStatus) {
            this.taskStatus = taskStatus;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        @Override
        public String toString() {
            return "HomeFloatIndexTaskChildrenNode{" +
                    "jumpUrl='" + jumpUrl + '\'' +
                    ", imageUrl='" + imageUrl + '\'' +
                    ", taskId='" + taskId + '\'' +
                    ", status=" + taskStatus +
                    ", hasDone=" + hasDone +
                    '}';
        }
    }
}
