/*
 * Holds one set of ad placement id strings, which Gson fills from JSON or `build` copies from
 * another instance, and carries them between Android components as a Parcelable. Most id fields
 * accept either of two JSON keys through the `alternate` name on `@SerializedName`, while Gson
 * writes each field only under its first name. The getters marked `@Override` are what
 * `ICommonVideoAdBean` callers see. `getTaskId` here always returns null. `writeToParcel` and the
 * Parcel constructor must walk one shared field order, and subclasses append their own fields
 * after it, so changing that order here shifts every subclass layout as well.
 */
package com.mirovex.v3.model.taskcenterbean;

import android.os.Parcel;
import android.os.Parcelable;

import com.mirovex.v3.model.commmon.ICommonVideoAdBean;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BbAdPidBean implements Parcelable, ICommonVideoAdBean {
    /**
     * Has no alternate key, so Gson fills it only from the JSON key `xinGuPid`. The same holds for
     * `ttFullPid`, `ttFullPid2`, `mtgPid`, `mtgPid2`, `wmPid`, `ksPid`, `ksFullPid` and
     * `csj_banner_id`.
     */
    @Expose
    @SerializedName("xinGuPid")
    public String xinGuPid;
    //乐神
    @Expose
    @SerializedName(value = "lysPid", alternate = "sigmob")
    public String lysPid;
    //百度
    @Expose
    @SerializedName(value = "baiduPid", alternate = "baidu")
    public String baiduPid;
    //广点通
    @Expose
    @SerializedName(value = "gdtPid", alternate = "gdt")
    public String gdtPid;
    //头条
    @Expose
    @SerializedName(value = "ttPid", alternate = "csj")
    public String ttPid;
    //乐神
    @Expose
    @SerializedName(value = "lysPid2", alternate = "sigmob2")
    public String lysPid2;
    //百度
    @Expose
    @SerializedName(value = "baiduPid2", alternate = "baidu2")
    public String baiduPid2;
    //广点通
    @Expose
    @SerializedName(value = "gdtPid2", alternate = "gdt2")
    public String gdtPid2;
    //头条
    @Expose
    @SerializedName(value = "ttPid2", alternate = "csj2")
    public String ttPid2;
    //广点通
    @Expose
    @SerializedName(value = "gdtPid3", alternate = "gdt3")
    public String gdtPid3;
    //头条
    @Expose
    @SerializedName(value = "ttPid3", alternate = "csj3")
    public String ttPid3;
    //头条全屏
    @Expose
    @SerializedName(value = "ttFullPid")
    public String ttFullPid;
    //乐神全屏
    @Expose
    @SerializedName(value = "lysFullPid", alternate = "sigmobFullPid")
    public String lysFullPid;
    //头条全屏
    @Expose
    @SerializedName(value = "ttFullPid2")
    public String ttFullPid2;
    //乐神全屏
    @Expose
    @SerializedName(value = "lysFullPid2", alternate = "sigmobFullPid2")
    public String lysFullPid2;
    @Expose
    @SerializedName(value = "mtgPid")
    public String mtgPid;
    @Expose
    @SerializedName(value = "mtgPid2")
    public String mtgPid2;
    @Expose
    @SerializedName(value = "wmPid")
    public String wmPid;
    //快手
    @Expose
    @SerializedName(value = "ksPid")
    public String ksPid;
    //快手全屏
    @Expose
    @SerializedName(value = "ksFullPid")
    public String ksFullPid;
    @Expose
    @SerializedName(value = "csj_banner_id")
    public String csj_banner_id;
    //广告源
    @Expose
    @SerializedName(value = "local_adFromSource")
    public int local_adFromSource;

    /**
     * Gson calls a no-argument constructor when one exists. Every id starts as null and
     * `local_adFromSource` starts as 0 until JSON, a setter or `build` fills them.
     */
    public BbAdPidBean() {

    }

    /**
     * Static, so it always returns this class's `CREATOR`, even when called through a subclass
     * name. The `CREATOR` fields declared by `CheckinAdsBean` and `TaskAdConfig` are not reached
     * through this method.
     */
    public static Parcelable.Creator<BbAdPidBean> getCREATOR() {
        return CREATOR;
    }

    /**
     * Copies all twenty-one id strings from the given bean by reference, then takes
     * `local_adFromSource` from the argument rather than from the source. For example, a source
     * holding 5 passed with 2 leaves this bean with 2. A null source throws NullPointerException
     * on the first field read. Fields that a subclass adds, such as `taskId` in `CheckinAdsBean`,
     * are not copied.
     */
    public void build(BbAdPidBean bbAdPidBean, int local_adFromSource) {
        this.gdtPid = bbAdPidBean.gdtPid;
        this.gdtPid2 = bbAdPidBean.gdtPid2;
        this.gdtPid3 = bbAdPidBean.gdtPid3;
        this.lysPid = bbAdPidBean.lysPid;
        this.lysPid2 = bbAdPidBean.lysPid2;
        this.lysFullPid = bbAdPidBean.lysFullPid;
        this.lysFullPid2 = bbAdPidBean.lysFullPid2;
        this.ttPid = bbAdPidBean.ttPid;
        this.ttPid2 = bbAdPidBean.ttPid2;
        this.ttPid3 = bbAdPidBean.ttPid3;
        this.ttFullPid = bbAdPidBean.ttFullPid;
        this.ttFullPid2 = bbAdPidBean.ttFullPid2;
        this.baiduPid = bbAdPidBean.baiduPid;
        this.baiduPid2 = bbAdPidBean.baiduPid2;
        this.mtgPid = bbAdPidBean.mtgPid;
        this.mtgPid2 = bbAdPidBean.mtgPid2;
        this.wmPid = bbAdPidBean.wmPid;
        this.ksPid = bbAdPidBean.ksPid;
        this.ksFullPid = bbAdPidBean.ksFullPid;
        this.csj_banner_id = bbAdPidBean.csj_banner_id;
        this.xinGuPid = bbAdPidBean.xinGuPid;
        this.local_adFromSource = local_adFromSource;
    }

    @Override
    public String getBaiduPid() {
        return baiduPid;
    }

    @Override
    public String getBaiduPid2() {
        return baiduPid2;
    }

    public String getCsj_banner_id() {
        return csj_banner_id;
    }

    @Override
    public String getGdtPid() {
        return gdtPid;
    }

    @Override
    public String getGdtPid2() {
        return gdtPid2;
    }

    @Override
    public String getGdtPid3() {
        return gdtPid3;
    }

    public String getKsFullPid() {
        return ksFullPid;
    }

    public String getKsPid() {
        return ksPid;
    }

    /**
     * Holds whichever value came last: the JSON key `local_adFromSource`, the `build` argument,
     * the setter, or the int read from a Parcel. It is 0 if none of these ran.
     */
    public int getLocal_adFromSource() {
        return local_adFromSource;
    }

    @Override
    public String getLysFullPid() {
        return lysFullPid;
    }

    @Override
    public String getLysFullPid2() {
        return lysFullPid2;
    }

    @Override
    public String getLysPid() {
        return lysPid;
    }

    @Override
    public String getLysPid2() {
        return lysPid2;
    }

    public String getMtgPid() {
        return mtgPid;
    }

    public String getMtgPid2() {
        return mtgPid2;
    }

    /**
     * Always null at this level. `CheckinAdsBean` overrides it to return its JSON `taskId`, while
     * `TaskAdConfig` keeps null.
     */
    @Override
    public String getTaskId() {
        return null;
    }

    @Override
    public String getTtFullPid() {
        return ttFullPid;
    }

    @Override
    public String getTtFullPid2() {
        return ttFullPid2;
    }

    @Override
    public String getTtPid() {
        return ttPid;
    }

    @Override
    public String getTtPid2() {
        return ttPid2;
    }

    @Override
    public String getTtPid3() {
        return ttPid3;
    }

    public String getWmPid() {
        return wmPid;
    }

    public String getXinGuPid() {
        return xinGuPid;
    }

    public void setBaiduPid(String baiduPid) {
        this.baiduPid = baiduPid;
    }

    public void setBaiduPid2(String baiduPid2) {
        this.baiduPid2 = baiduPid2;
    }

    public void setCsj_banner_id(String csj_banner_id) {
        this.csj_banner_id = csj_banner_id;
    }

    public void setGdtPid(String gdtPid) {
        this.gdtPid = gdtPid;
    }

    public void setGdtPid2(String gdtPid2) {
        this.gdtPid2 = gdtPid2;
    }

    public void setGdtPid3(String gdtPid3) {
        this.gdtPid3 = gdtPid3;
    }

    public void setKsFullPid(String ksFullPid) {
        this.ksFullPid = ksFullPid;
    }

    public void setKsPid(String ksPid) {
        this.ksPid = ksPid;
    }

    public void setLocal_adFromSource(int local_adFromSource) {
        this.local_adFromSource = local_adFromSource;
    }

    public void setLysFullPid(String lysFullPid) {
        this.lysFullPid = lysFullPid;
    }

    public void setLysFullPid2(String lysFullPid2) {
        this.lysFullPid2 = lysFullPid2;
    }

    public void setLysPid(String lysPid) {
        this.lysPid = lysPid;
    }

    public void setLysPid2(String lysPid2) {
        this.lysPid2 = lysPid2;
    }

    public void setMtgPid(String mtgPid) {
        this.mtgPid = mtgPid;
    }

    public void setMtgPid2(String mtgPid2) {
        this.mtgPid2 = mtgPid2;
    }

    public void setTtFullPid(String ttFullPid) {
        this.ttFullPid = ttFullPid;
    }

    public void setTtFullPid2(String ttFullPid2) {
        this.ttFullPid2 = ttFullPid2;
    }

    public void setTtPid(String ttPid) {
        this.ttPid = ttPid;
    }

    public void setTtPid2(String ttPid2) {
        this.ttPid2 = ttPid2;
    }

    public void setTtPid3(String ttPid3) {
        this.ttPid3 = ttPid3;
    }

    public void setWmPid(String wmPid) {
        this.wmPid = wmPid;
    }

    public void setXinGuPid(String xinGuPid) {
        this.xinGuPid = xinGuPid;
    }

    /**
     * Android rebuilds instances through this static field, and both of its methods route to the
     * Parcel constructor and plain array creation.
     */
    public static final Creator<BbAdPidBean> CREATOR = new Creator<BbAdPidBean>() {
        @Override
        public BbAdPidBean createFromParcel(Parcel source) {
            return new BbAdPidBean(source);
        }

        @Override
        public BbAdPidBean[] newArray(int size) {
            return new BbAdPidBean[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }



    /**
     * Writes twenty-one strings, any of which may be null, then `local_adFromSource` as an int.
     * The order is not the declaration order: `lysPid` comes first and `xinGuPid` last. Inserting
     * or moving one write without the matching read shifts every later string into the wrong
     * field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.lysPid);
        dest.writeString(this.baiduPid);
        dest.writeString(this.gdtPid);
        dest.writeString(this.ttPid);
        dest.writeString(this.lysPid2);
        dest.writeString(this.baiduPid2);
        dest.writeString(this.gdtPid2);
        dest.writeString(this.ttPid2);
        dest.writeString(this.gdtPid3);
        dest.writeString(this.ttPid3);
        dest.writeString(this.ttFullPid);
        dest.writeString(this.lysFullPid);
        dest.writeString(this.ttFullPid2);
        dest.writeString(this.lysFullPid2);
        dest.writeString(this.mtgPid);
        dest.writeString(this.mtgPid2);
        dest.writeString(this.wmPid);
        dest.writeString(this.ksPid);
        dest.writeString(this.ksFullPid);
        dest.writeString(this.csj_banner_id);
        dest.writeString(this.xinGuPid);
        // Written last, and subclasses call this method first, so their own fields follow directly
        // after this int.
        dest.writeInt(this.local_adFromSource);
    }

    /**
     * Mirrors writeToParcel: twenty-one strings in the same order, then one int.
     */
    public BbAdPidBean(Parcel in) {
        this.lysPid = in.readString();
        this.baiduPid = in.readString();
        this.gdtPid = in.readString();
        this.ttPid = in.readString();
        this.lysPid2 = in.readString();
        this.baiduPid2 = in.readString();
        this.gdtPid2 = in.readString();
        this.ttPid2 = in.readString();
        this.gdtPid3 = in.readString();
        this.ttPid3 = in.readString();
        this.ttFullPid = in.readString();
        this.lysFullPid = in.readString();
        this.ttFullPid2 = in.readString();
        this.lysFullPid2 = in.readString();
        this.mtgPid = in.readString();
        this.mtgPid2 = in.readString();
        this.wmPid = in.readString();
        this.ksPid = in.readString();
        this.ksFullPid = in.readString();
        this.csj_banner_id = in.readString();
        this.xinGuPid = in.readString();
        // Read last to match the write. Subclass constructors call `super(in)` first, so their
        // reads start right after this value.
        this.local_adFromSource = in.readInt();
    }
}
