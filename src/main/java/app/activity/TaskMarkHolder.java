/*
 * Wraps the task-mark node that Gson reads from the JSON key taskMark; the field stays null when
 * the key is absent.
 */
package app.activity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.kg.v1.model.HomeFloatIndexTaskNode;

public class TaskMarkHolder {

    @SerializedName("taskMark")
    @Expose
    public HomeFloatIndexTaskNode taskMark;

    public HomeFloatIndexTaskNode getTaskMark() {
        return taskMark;
    }

    public void setTaskMark(HomeFloatIndexTaskNode taskMark) {
        this.taskMark = taskMark;
    }
}
