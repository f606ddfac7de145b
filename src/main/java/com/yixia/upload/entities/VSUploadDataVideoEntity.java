/*
 * Adds a video file's width, height and duration to the base upload-file record and carries them
 * through a Parcel after the base fields.
 */
package com.yixia.upload.entities;

import android.os.Parcel;

/**
 * 视频文件：另记宽、高和时长。
 */
public class VSUploadDataVideoEntity extends VSUploadDataEntity {

    private int width;
    private int height;
    private long duration;

    public VSUploadDataVideoEntity() {
        super();
    }

    /**
     * Reads the three video fields right after the base fields, in the same order writeToParcel
     * writes them, so the two methods must change together.
     */
    protected VSUploadDataVideoEntity(Parcel in) {
        super(in);
        width = in.readInt();
        height = in.readInt();
        duration = in.readLong();
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base part must come first because the Parcel constructor lets super(in) consume it
        // before reading width, height and duration.
        super.writeToParcel(dest, flags);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(duration);
    }
}
