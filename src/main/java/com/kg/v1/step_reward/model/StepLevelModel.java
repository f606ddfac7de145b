package com.kg.v1.step_reward.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import tv.yixia.component.third.net.utils.GsonUtils;

/**
 * The step-reward levels of today (the "data" of api/task/stepList): the server's step count of
 * today, whether a level waits to be claimed (receiveStatus other than 0), the claim button's text,
 * an optional note, and the levels with their step thresholds and coins.
 */
public class StepLevelModel {

    @Expose
    @SerializedName("todayStep")
    public long todayStep;

    @Expose
    @SerializedName("receiveStatus")
    public int receiveStatus;

    @Expose
    @SerializedName("receiveText")
    public String receiveText;

    @Expose
    @SerializedName("interestingMsg")
    public String interestingMsg;

    @Expose
    @SerializedName("setupList")
    public List<SetupListBean> setupList;

    public static StepLevelModel fromJson(String json) {
        StepLevelModel model;
        try {
            model = GsonUtils.fromJson(json, StepLevelModel.class);
        } catch (Exception e) {
            e.printStackTrace();
            model = null;
        }
        return model;
    }

    /**
     * One level: status 0 not reached, 1 reached and claimable, 2 claimed, 4 missed.
     */
    public static class SetupListBean {

        @Expose
        @SerializedName("taskId")
        public String taskId;

        @Expose
        @SerializedName("step")
        public int step;

        @Expose
        @SerializedName("reward")
        public Integer reward;

        @Expose
        @SerializedName("status")
        public int status;
    }
}
