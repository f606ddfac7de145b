/*
 * Holds one step-reward entry, either parsed from JSON by Gson or passed between components as a
 * Parcelable, and exposes it through the ICommonRewardBean getters. CREATOR rebuilds instances
 * through the Parcel constructor, which reads the fields in the same order that writeToParcel
 * writes them.
 */
package com.kg.v1.step_reward.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.mirovex.v3.model.commmon.ICommonRewardBean;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import tv.yixia.component.third.net.utils.GsonUtils;

public class StepRewardModel implements ICommonRewardBean {
   public static final Parcelable.Creator<StepRewardModel> CREATOR = new Parcelable.Creator<StepRewardModel>() {
      @Override
      public StepRewardModel createFromParcel(Parcel parcel) {
         return new StepRewardModel(parcel);
      }

      @Override
      public StepRewardModel[] newArray(int size) {
         return new StepRewardModel[size];
      }
   };
   /**
    * Gson reads this from the key "tietle" and also accepts "title" as an alternate; on output it
    * writes "tietle".
    */
   @Expose
   @SerializedName(
      alternate = {"title"},
      value = "tietle"
   )
   public String title;
   @Expose
   @SerializedName("rewardGold")
   public String rewardGold;
   @Expose
   @SerializedName("desc")
   public String desc;
   @Expose
   @SerializedName("btnText")
   public String btnText;
   @Expose
   @SerializedName("jumpUrl")
   public String jumpUrl;
   @Expose
   @SerializedName("taskId")
   public String taskId;

   public StepRewardModel() {
   }

   /**
    * Returns null instead of throwing when Gson fails, so callers must check the result; the stack
    * trace is only printed.
    */
   public static StepRewardModel fromJson(String json) {
      StepRewardModel model;
      try {
         model = GsonUtils.fromJson(json, StepRewardModel.class);
      } catch (Exception e) {
         e.printStackTrace();
         model = null;
      }

      return model;
   }

   @Override
   public int describeContents() {
      return 0;
   }

   public String getBtnText() {
      return this.btnText;
   }

   public void setDesc(String desc) {
      this.desc = desc;
   }

   /**
    * Always null for this type; no H5 value is carried.
    */
   @Override
   public String getH5What() {
      return null;
   }

   public String getRewardGold() {
      return this.rewardGold;
   }

   public void setRewardGold(String rewardGold) {
      this.rewardGold = rewardGold;
   }

   public void setTaskId(String taskId) {
      this.taskId = taskId;
   }

   public void setTitle(String title) {
      this.title = title;
   }

   /**
    * Reads the same field as getBtnText; both names return btnText.
    */
   @Override
   public String getBtnTxt() {
      return this.btnText;
   }

   public String getDesc() {
      return this.desc;
   }

   /**
    * Returns the same rewardGold value as getRewardGold.
    */
   @Override
   public String getReward() {
      return this.rewardGold;
   }

   @Override
   public String getTaskId() {
      return this.taskId;
   }

   @Override
   public String getTitle() {
      return this.title;
   }

   @Override
   public void writeToParcel(Parcel parcel, int flags) {
      parcel.writeString(this.title);
      parcel.writeString(this.rewardGold);
      parcel.writeString(this.desc);
      parcel.writeString(this.btnText);
      parcel.writeString(this.jumpUrl);
      parcel.writeString(this.taskId);
   }

   /**
    * Reads the six strings in the order writeToParcel wrote them: title, rewardGold, desc,
    * btnText, jumpUrl, taskId.
    */
   public StepRewardModel(Parcel parcel) {
      this.title = parcel.readString();
      this.rewardGold = parcel.readString();
      this.desc = parcel.readString();
      this.btnText = parcel.readString();
      this.jumpUrl = parcel.readString();
      this.taskId = parcel.readString();
   }

   public void setBtnText(String btnText) {
      this.btnText = btnText;
   }

   public String getJumpUrl() {
      return this.jumpUrl;
   }

   public void setJumpUrl(String jumpUrl) {
      this.jumpUrl = jumpUrl;
   }
}
