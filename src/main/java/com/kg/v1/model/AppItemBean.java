/*
 * Holds one app task as Gson reads it from JSON, with each exposed field matched to its JSON key,
 * plus a locally set isLiteApp flag. It is Serializable, so it can be passed whole. Two getters
 * compute their answers rather than return raw fields: notCheckChannel() and isLiteApp().
 */
package com.kg.v1.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AppItemBean implements Serializable {
    /**
     * Named values for status and step; both fields are plain ints filled from JSON, so they hold
     * whatever value the server sends.
     */
    public static final int STATUS_init = 0;
    public static final int STATUS_ok = 1;
    public static final int STATUS_finish = 2;// 任务完成
    public static final int Step_install = 1;
    public static final int Step_open = 2;
    @Expose
    @SerializedName("btnTxt")
    public String btnTxt;
    @Expose
    @SerializedName("deepLink")
    public String deepLink;
    @Expose
    @SerializedName("jumpURL")
    public String jumpURL;
    @Expose
    @SerializedName("notCheckChannel")
    public int notCheckChannel;
    @Expose
    @SerializedName("packageName")
    public String packageName;
    /**
     * Kept as the string received; no numeric parsing is done here.
     */
    @Expose
    @SerializedName("rewardGold")
    public String rewardGold;
    @Expose
    @SerializedName("status")
    public int status;
    @Expose
    @SerializedName("step")
    public int step;
    @Expose
    @SerializedName("taskDesc")
    public String taskDesc;
    @Expose
    @SerializedName("taskIcon")
    public String taskIcon;
    @Expose
    @SerializedName("taskId")
    public String taskId;
    @Expose
    @SerializedName("taskName")
    public String taskName;
    public boolean isLiteApp;

    public String getBtnTxt() {
        return btnTxt;
    }

    public void setBtnTxt(String btnTxt) {
        this.btnTxt = btnTxt;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    public String getJumpURL() {
        return jumpURL;
    }

    public void setJumpURL(String jumpURL) {
        this.jumpURL = jumpURL;
    }

    public void setNotCheckChannel(int notCheckChannel) {
        this.notCheckChannel = notCheckChannel;
    }

    /**
     * Reads the int flag as a boolean: only 1 gives true, so 0, 2 or a missing key (left at 0) all
     * give false.
     */
    public boolean notCheckChannel() {
        return notCheckChannel == 1;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getRewardGold() {
        return rewardGold;
    }

    public void setRewardGold(String rewardGold) {
        this.rewardGold = rewardGold;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public String getTaskDesc() {
        return taskDesc;
    }

    public void setTaskDesc(String taskDesc) {
        this.taskDesc = taskDesc;
    }

    public String getTaskIcon() {
        return taskIcon;
    }

    public void setTaskIcon(String taskIcon) {
        this.taskIcon = taskIcon;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    /**
     * Also true when packageName is null or empty, whatever the flag says. With isLiteApp false
     * and packageName "", the result is true; with a non-empty packageName it is false.
     */
    public boolean isLiteApp() {
        return isLiteApp || TextUtils.isEmpty(packageName);
    }

    public void setLiteApp(boolean liteApp) {
        isLiteApp = liteApp;
    }
}
