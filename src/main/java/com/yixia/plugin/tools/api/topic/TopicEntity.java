/*
 * Holds one topic and carries it between screens as a Parcelable. writeToParcel and the Parcel
 * constructor must write and read id, name, display, useCount and type in the same order, or
 * values shift into the wrong fields.
 */
package com.yixia.plugin.tools.api.topic;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 话题: id, 名称, 搜索结果里带高亮的显示名(html), 使用次数, 类型. 选中的话题在页面间以 Parcelable 传递
 * (EXTRA_TOPIC_DATA).
 */
public class TopicEntity implements Parcelable {

    private long id;
    private String name;
    private String display;
    private long useCount;
    private int type;

    public TopicEntity() {
    }

    protected TopicEntity(Parcel in) {
        id = in.readLong();
        name = in.readString();
        display = in.readString();
        useCount = in.readLong();
        type = in.readInt();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * 显示名, 服务端没给时用名称
     */
    public String getDisplay() {
        // Falls back to name only when display is null; an empty display string is returned as it
        // is.
        return display == null ? name : display;
    }

    public long getUseCount() {
        return useCount;
    }

    public void setUseCount(long useCount) {
        this.useCount = useCount;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        // 0, since no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(display);
        dest.writeLong(useCount);
        dest.writeInt(type);
    }

    /**
     * Android looks up CREATOR to rebuild the object from a Parcel; newArray supplies typed arrays
     * for parcelled lists.
     */
    public static final Creator<TopicEntity> CREATOR = new Creator<TopicEntity>() {
        @Override
        public TopicEntity createFromParcel(Parcel in) {
            return new TopicEntity(in);
        }

        @Override
        public TopicEntity[] newArray(int size) {
            return new TopicEntity[size];
        }
    };
}
