/*
 * Holds a place attached to a post and carries it across components as a Parcelable. The values
 * are only stored, and isValid is the only method that interprets them.
 */
package com.yixia.upload.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 发布时附带的位置：地名、精度和经纬度（setter 可链式调用）。
 */
public class VSLocationEntity implements Parcelable {

    private String text;
    private float accuracy;
    private double latitude;
    private double longitude;

    public VSLocationEntity() {
    }

    /**
     * Reads in exactly the order writeToParcel writes (text, accuracy, latitude, longitude), so
     * changing one side without the other shifts every later field.
     */
    protected VSLocationEntity(Parcel in) {
        text = in.readString();
        accuracy = in.readFloat();
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    public String getText() {
        return text;
    }

    public VSLocationEntity setText(String text) {
        this.text = text;
        return this;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public VSLocationEntity setAccuracy(float accuracy) {
        this.accuracy = accuracy;
        return this;
    }

    public double getLatitude() {
        return latitude;
    }

    public VSLocationEntity setLatitude(double latitude) {
        this.latitude = latitude;
        return this;
    }

    public double getLongitude() {
        return longitude;
    }

    public VSLocationEntity setLongitude(double longitude) {
        this.longitude = longitude;
        return this;
    }

    /**
     * This sets the same field as setText; both names write text.
     */
    public VSLocationEntity setLocationText(String locationText) {
        this.text = locationText;
        return this;
    }

    /** 有经纬度才算有效 */
    public boolean isValid() {
        // Zero is the unset default, so only the point (0, 0) is invalid; (0, 116.4) is valid
        // because its longitude is non-zero, and a real place at exactly (0, 0) would also count
        // as invalid.
        return latitude != 0 || longitude != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeFloat(accuracy);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    public static final Creator<VSLocationEntity> CREATOR = new Creator<VSLocationEntity>() {
        @Override
        public VSLocationEntity createFromParcel(Parcel in) {
            return new VSLocationEntity(in);
        }

        @Override
        public VSLocationEntity[] newArray(int size) {
            return new VSLocationEntity[size];
        }
    };
}
