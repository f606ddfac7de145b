package com.mirovex.v3.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a dot (mark) overlay opens with, handed to DotImageFragment / DotVideoFragment as the
 * "_data" argument: the frame image the mark is made on, and how the mark is shown (displayType 2:
 * playback pauses at the mark, with a countdown).
 */
public class VideoMarkBean implements Parcelable {

    public String imagePath;
    public int displayType = 1;

    public VideoMarkBean() {
    }

    public VideoMarkBean(String imagePath, int displayType) {
        this.imagePath = imagePath;
        this.displayType = displayType;
    }

    protected VideoMarkBean(Parcel in) {
        imagePath = in.readString();
        displayType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imagePath);
        dest.writeInt(displayType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VideoMarkBean> CREATOR = new Creator<VideoMarkBean>() {
        @Override
        public VideoMarkBean createFromParcel(Parcel in) {
            return new VideoMarkBean(in);
        }

        @Override
        public VideoMarkBean[] newArray(int size) {
            return new VideoMarkBean[size];
        }
    };
}
