/*
 * Represents one task in the task center, mapped by Gson from server JSON, plus client-side fields
 * for ad config, expansion, list position and a next-available timestamp. The string constants
 * name the values the type field may hold, and the STATUS_ constants name the values of status.
 * Some getters normalize raw values: a null taskId becomes "", notLogin becomes a boolean, and
 * statistic is compared with STATISTIC_STYLE_STRICT. The Parcel form includes the client-side
 * fields, written and read back in one fixed order.
 */
package com.mirovex.v3.model.taskcenterbean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TaskNodeBean implements Parcelable {
    /**
     * Values compared against the type field.
     */
    public static final String TASK_TYPE_READ = "read";
    public static final String TASK_TYPE_REWARD = "videoAd";
    public static final String TASK_TYPE_APP = "app";
    public static final String TASK_TYPE_LITE_APP = "liteApp";
    public static final String TASK_TYPE_Native = "native";

    public static final String TYPE_MODULE_GAME = "game";
    public static final String TYPE_MODULE_IMAGE = "img";
    public static final String TYPE_MODULE_TEXT = "text";
    public static final String TYPE_MODULE_TASK = "ttask";
    public static final String TYPE_MODULE_HTT = "htt";
    public static final String TYPE_MODULE_HTT_DOOR = "httDoor";

    /**
     * 任务自带辅助参数
     */
    @Expose
    @SerializedName("ext")
    public TaskRequirementBean ext;

    /**
     * Under a Gson that honors Expose, this field is neither read from nor written to JSON, so it
     * is filled only by setAdConfig or from a Parcel.
     */
    @Expose(deserialize = false, serialize = false)
    public TaskAdConfig adConfig;

    @Expose
    @SerializedName("taskId")
    public String taskId; // 任务ID
    @Expose
    @SerializedName("title")
    public String title; // 任务主title
    @Expose
    @SerializedName("iconURL")
    public String iconURL; // icon地址
    @Expose
    @SerializedName("rewardGold")
    public String rewardGold; // 金币数量
    /**
     * Holds one of STATUS_init, STATUS_ok, STATUS_finish or STATUS_waitingCountDown (0 to 3).
     */
    @Expose
    @SerializedName("status")
    public int status; // 状态
    @Expose
    @SerializedName("detail")
    public String detail; // 副title
    @Expose
    @SerializedName("btntxt")
    public String btntxt; // 按钮 txt
    @Expose
    @SerializedName("jumpURL")
    public String jumpURL; // 点击按钮跳转地址
    @Expose
    @SerializedName("type")
    public String type; // 任务类型
    @Expose
    @SerializedName("packageName")
    public String packageName; // 包名
    /**
     * Progress count against totalnum; for example, 2 and 5 mean two of five required plays are
     * done.
     */
    @Expose
    @SerializedName("playnum")
    public int playnum; // 已经播放次数
    @Expose
    @SerializedName("totalnum")
    public int totalnum; // 总需要播放的次数

    /**
     * getNotLogin treats only exactly 1 as supported, so 0, 2 or any other value reads as false.
     */
    @Expose
    @SerializedName("notLogin")
    public int notLogin; // 任务是否支持非登录态 0 表示不支持、1 表示支持

    /**
     * 1 equals OPEN_TYPE_SYSTEM_BROWSER; any other value means opening inside the app.
     */
    @Expose
    @SerializedName("openType")
    public int openType;   // 跳转方式 0-应用内跳转，1-系统浏览器打开
    /**
     * statisticStrict() is true only when this equals STATISTIC_STYLE_STRICT (1).
     */
    @Expose
    @SerializedName("statistic")
    public int statistic;  // 任务的统计模式

    // 是否展开
    @Expose(serialize = false)
    public boolean isExpand;

    // 非自身字段(不序列化)
    @Expose(serialize = false)
    public int realPosition = -1; // 在列表里面的真实数据位置

    // 下次可用时间戳
    @Expose(serialize = false)
    public long nextTimeEnable;

    public TaskAdConfig getAdConfig() {
        return adConfig;
    }

    public String getBtntxt() {
        return btntxt;
    }

    public String getDetail() {
        return detail;
    }

    public TaskRequirementBean getExt() {
        return ext;
    }

    public String getIconURL() {
        return iconURL;
    }

    public String getJumpURL() {
        return jumpURL;
    }

    public long getNextTimeEnable() {
        return nextTimeEnable;
    }

    public boolean getNotLogin() {
        return notLogin == 1;
    }

    public int getOpenType() {
        return openType;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getPlaynum() {
        return playnum;
    }

    /**
     * Stays -1 until setRealPosition assigns a position in the list.
     */
    public int getRealPosition() {
        return realPosition;
    }

    public String getRewardGold() {
        return rewardGold;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Maps null to "" so callers can compare the id or use it as a key without a null check.
     */
    public String getTaskId() {
        return null == taskId ? "" : taskId;
    }

    public String getTitle() {
        return title;
    }

    public int getTotalnum() {
        return totalnum;
    }

    public String getType() {
        return type;
    }

    /**
     * Returns true whatever isExpand holds; setExpand still stores the field and writeToParcel
     * still writes it, but this getter ignores it.
     */
    public boolean isExpand() {
        // 始终视为展开
        return true;
    }

    public void setAdConfig(TaskAdConfig adConfig) {
        this.adConfig = adConfig;
    }

    public void setBtntxt(String btntxt) {
        this.btntxt = btntxt;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public void setExt(TaskRequirementBean ext) {
        this.ext = ext;
    }

    public void setIconURL(String iconURL) {
        this.iconURL = iconURL;
    }

    public void setJumpURL(String jumpURL) {
        this.jumpURL = jumpURL;
    }

    public void setNextTimeEnable(long nextTimeEnable) {
        this.nextTimeEnable = nextTimeEnable;
    }

    public void setNotLogin(int notLogin) {
        this.notLogin = notLogin;
    }

    public void setOpenType(int openType) {
        this.openType = openType;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPlaynum(int playnum) {
        this.playnum = playnum;
    }

    public void setRealPosition(int realPosition) {
        this.realPosition = realPosition;
    }

    public void setRewardGold(String rewardGold) {
        this.rewardGold = rewardGold;
    }

    public void setStatistic(int statistic) {
        this.statistic = statistic;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotalnum(int totalnum) {
        this.totalnum = totalnum;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * For example, statistic 1 gives true, while 0 or 2 gives false.
     */
    public boolean statisticStrict() {
        return statistic == STATISTIC_STYLE_STRICT;
    }

    /**
     * Status values for the status field.
     */
    public static final int STATUS_init = 0; // 未做
    public static final int STATUS_ok = 1; // 已完成
    public static final int STATUS_finish = 2;  // 任务结束
    public static final int STATUS_waitingCountDown = 3; // 倒计时阶段

    public static final int STATISTIC_STYLE_STRICT = 1;
    public static final int OPEN_TYPE_SYSTEM_BROWSER = 1;   // 系统浏览器打开


    public TaskNodeBean() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The layout must match the Parcel constructor field for field. ext and adConfig go in as
        // nested parcelables and may be null, and isExpand, realPosition and nextTimeEnable are
        // included, so a parceled copy keeps its client-side state.
        dest.writeString(this.taskId);
        dest.writeString(this.title);
        dest.writeString(this.iconURL);
        dest.writeString(this.rewardGold);
        dest.writeInt(this.status);
        dest.writeString(this.detail);
        dest.writeString(this.btntxt);
        dest.writeString(this.jumpURL);
        dest.writeParcelable(this.ext, flags);
        dest.writeString(this.type);
        dest.writeString(this.packageName);
        dest.writeInt(this.playnum);
        dest.writeInt(this.totalnum);
        dest.writeInt(this.notLogin);
        dest.writeInt(this.openType);
        dest.writeInt(this.statistic);
        // The boolean is stored as a byte, 1 or 0; the reader treats any nonzero byte as true.
        dest.writeByte(this.isExpand ? (byte) 1 : (byte) 0);
        dest.writeInt(this.realPosition);
        dest.writeLong(this.nextTimeEnable);
        dest.writeParcelable(this.adConfig, flags);
    }

    /**
     * Reads in the same order as writeToParcel; the class loaders let the nested ext and adConfig
     * parcelables be rebuilt.
     */
    public TaskNodeBean(Parcel in) {
        this.taskId = in.readString();
        this.title = in.readString();
        this.iconURL = in.readString();
        this.rewardGold = in.readString();
        this.status = in.readInt();
        this.detail = in.readString();
        this.btntxt = in.readString();
        this.jumpURL = in.readString();
        this.ext = in.readParcelable(TaskRequirementBean.class.getClassLoader());
        this.type = in.readString();
        this.packageName = in.readString();
        this.playnum = in.readInt();
        this.totalnum = in.readInt();
        this.notLogin = in.readInt();
        this.openType = in.readInt();
        this.statistic = in.readInt();
        this.isExpand = in.readByte() != 0;
        this.realPosition = in.readInt();
        this.nextTimeEnable = in.readLong();
        this.adConfig = in.readParcelable(TaskAdConfig.class.getClassLoader());
    }

    public static final Parcelable.Creator<TaskNodeBean> CREATOR = new Parcelable.Creator<TaskNodeBean>() {
        @Override
        public TaskNodeBean createFromParcel(Parcel source) {
            return new TaskNodeBean(source);
        }

        @Override
        public TaskNodeBean[] newArray(int size) {
            return new TaskNodeBean[size];
        }
    };
}
