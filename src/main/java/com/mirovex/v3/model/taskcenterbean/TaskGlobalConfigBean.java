/*
 * Holds the task center's global configuration, parsed by Gson from a JSON string kept in
 * BoboConfig under one key: two entry descriptions (left and right) plus two sign texts. A static
 * cached instance is built lazily by get() and replaced by save(), which first persists the JSON
 * and then re-parses the stored string. Instances can also be passed between Android components as
 * Parcelables, and each class writes and reads its fields in one fixed order.
 */
package com.mirovex.v3.model.taskcenterbean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.prefs.BoboConfig;

import org.json.JSONObject;

import tv.yixia.component.third.net.utils.GsonUtils;

/**
 * 任务中心 全局配置
 *
 */
public class TaskGlobalConfigBean implements Parcelable {
    /**
     * Shared cache used by get() and save(); it stays null until one of them runs or a parse
     * yields null.
     */
    public static TaskGlobalConfigBean bean;

    @SerializedName("left")
    @Expose
    public LeftBean left;
    @SerializedName("right")
    @Expose
    public RightBean right;
    @SerializedName("signBefore")
    @Expose
    public String signBefore;
    @SerializedName("signAfter")
    @Expose
    public String signAfter;

    // 获取全局信息
    public static final TaskGlobalConfigBean get() {
        // Parse only on first access; the key matches the one save() writes, and "" is read when
        // nothing has been stored yet.
        if(bean == null) {
            bean = GsonUtils.fromJson(BoboConfig.getInstance().getString("bobo.task.native.sign.bean", ""), TaskGlobalConfigBean.class);
        }

        // If the stored string is empty or parsing yields null, fall back to a bean whose fields
        // are all null, so get() never returns null.
        if (bean == null) {
            bean = new TaskGlobalConfigBean();
        }

        return bean;
    }

    // 保存全局信息
    public static final void save(JSONObject obj) {
        // A null argument leaves both the stored string and the cache unchanged.
        if(obj != null) {
            BoboConfig.getInstance().putString("bobo.task.native.sign.bean", obj.toString());

            // The cache is rebuilt from the stored string rather than from obj directly, so it
            // comes from exactly what get() would read. If this parse yields null, the next get()
            // re-reads storage and falls back to an empty bean.
            bean = GsonUtils.fromJson(BoboConfig.getInstance().getString("bobo.task.native.sign.bean", ""), TaskGlobalConfigBean.class);
        }
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor below: left, right, signBefore,
        // signAfter.
        dest.writeParcelable(this.left, flags);
        dest.writeParcelable(this.right, flags);
        dest.writeString(this.signBefore);
        dest.writeString(this.signAfter);
    }


    public TaskGlobalConfigBean() {
    }

    /**
     * Reads the fields in the same order writeToParcel wrote them; the nested classes' loaders let
     * readParcelable rebuild LeftBean and RightBean.
     */
    public TaskGlobalConfigBean(Parcel in) {
        this.left = in.readParcelable(LeftBean.class.getClassLoader());
        this.right = in.readParcelable(RightBean.class.getClassLoader());
        this.signBefore = in.readString();
        this.signAfter = in.readString();
    }

    public static final Parcelable.Creator<TaskGlobalConfigBean> CREATOR = new Parcelable.Creator<TaskGlobalConfigBean>() {
        @Override
        public TaskGlobalConfigBean createFromParcel(Parcel source) {
            return new TaskGlobalConfigBean(source);
        }

        @Override
        public TaskGlobalConfigBean[] newArray(int size) {
            return new TaskGlobalConfigBean[size];
        }
    };


    /**
     * Describes one entry with a task id, image, text, show count, show interval and link; it is
     * parceled in the order id, img, txt, showNum, showInterval, link.
     */
    public static class LeftBean implements Parcelable {
        @SerializedName("taskId")
        @Expose
        public String id;//任务ID
        @SerializedName("img")
        @Expose
        public String img;//图片URL地址
        @SerializedName("txt")
        @Expose
        public String txt;//文字显示
        @SerializedName("showNum")
        @Expose
        public int showNum;//入口显示次数
        @SerializedName("showInterval")
        @Expose
        public int showInterval;//入口显示间隔
        @SerializedName("link")
        @Expose
        public String link;//跳转URL

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.img);
            dest.writeString(this.txt);
            dest.writeInt(this.showNum);
            dest.writeInt(this.showInterval);
            dest.writeString(this.link);
        }

        public LeftBean() {
        }

        /**
         * Mirrors writeToParcel exactly; the two ints sit between txt and link, so reordering
         * either side shifts every later value.
         */
        public LeftBean(Parcel in) {
            this.id = in.readString();
            this.img = in.readString();
            this.txt = in.readString();
            this.showNum = in.readInt();
            this.showInterval = in.readInt();
            this.link = in.readString();
        }

        public static final Parcelable.Creator<LeftBean> CREATOR = new Parcelable.Creator<LeftBean>() {
            @Override
            public LeftBean createFromParcel(Parcel source) {
                return new LeftBean(source);
            }

            @Override
            public LeftBean[] newArray(int size) {
                return new LeftBean[size];
            }
        };
    }

    /**
     * Has the same JSON keys and parcel layout as LeftBean but is a separate class, so each side
     * has its own CREATOR and class loader.
     */
    public static class RightBean implements Parcelable {
        @SerializedName("taskId")
        @Expose
        public String id;//任务ID
        @SerializedName("img")
        @Expose
        public String img;//图片URL地址
        @SerializedName("txt")
        @Expose
        public String txt;//文字显示
        @SerializedName("showNum")
        @Expose
        public int showNum;//入口显示次数
        @SerializedName("showInterval")
        @Expose
        public int showInterval;//入口显示间隔
        @SerializedName("link")
        @Expose
        public String link;//跳转URL


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.img);
            dest.writeString(this.txt);
            dest.writeInt(this.showNum);
            dest.writeInt(this.showInterval);
            dest.writeString(this.link);
        }

        public RightBean() {
        }

        /**
         * Reads the fields in the same order RightBean.writeToParcel wrote them.
         */
        public RightBean(Parcel in) {
            this.id = in.readString();
            this.img = in.readString();
            this.txt = in.readString();
            this.showNum = in.readInt();
            this.showInterval = in.readInt();
            this.link = in.readString();
        }

        public static final Parcelable.Creator<RightBean> CREATOR = new Parcelable.Creator<RightBean>() {
            @Override
            public RightBean createFromParcel(Parcel source) {
                return new RightBean(source);
            }

            @Override
            public RightBean[] newArray(int size) {
                return new RightBean[size];
            }
        };
    }
}
