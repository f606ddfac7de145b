/*
 * Carries a place's name, address and coordinates as text, stored as a row of the mp_record_poi
 * table by ORMLite, compared as a list row, and written to and read from a Parcel. Two places
 * count as the same row when name, latitude and longitude all match, and the address alone decides
 * whether that row's content changed. The parcel carries only the four text fields, so the
 * generated id is not restored on the other side.
 */
package com.yixia.bean.map;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.yixia.bean.DontObs;
import com.yixia.bean.itemdata.BaseItemData;

/**
 * A place (point of interest): its name, address and coordinates (as text). A row of the place lists,
 * and handed back from the place picker in an intent.
 */
@DatabaseTable(tableName = "mp_record_poi")
public class MpPoiBean extends BaseItemData implements DontObs, Parcelable, java.io.Serializable {

    /** The row of the places used before (PoiStore); not parcelled. */
    @DatabaseField(generatedId = true, columnName = "_id")
    long id;
    @DatabaseField
    private String name;
    @DatabaseField
    private String address;
    @DatabaseField
    private String latitude;
    @DatabaseField
    private String longitude;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    @Override
    public Object[] itemSameCompare() {
        // Coordinates are compared as strings, so "30.5" and "30.50" are different places here.
        return new Object[]{name, latitude, longitude};
    }

    @Override
    public Object[] contentSameCompare() {
        return new Object[]{address};
    }

    public MpPoiBean() {
    }

    /**
     * Reads the four strings in the same order writeToParcel writes them; changing one order
     * without the other swaps the values between fields.
     */
    protected MpPoiBean(Parcel in) {
        name = in.readString();
        address = in.readString();
        latitude = in.readString();
        longitude = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(address);
        dest.writeString(latitude);
        dest.writeString(longitude);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MpPoiBean> CREATOR = new Creator<MpPoiBean>() {
        @Override
        public MpPoiBean createFromParcel(Parcel in) {
            return new MpPoiBean(in);
        }

        @Override
        public MpPoiBean[] newArray(int size) {
            return new MpPoiBean[size];
        }
    };
}
