/*
 * Holds one popup's level, icon and scheme. It sorts by level, highest first, and parcels the
 * three fields in a fixed order.
 */
package tv.yixia.bbgame.model;

import android.os.Parcel;
import android.os.Parcelable;

import annotation.NonNull;

public class PopupData implements Comparable<PopupData>, Parcelable {

    //展现优先级，数大优先。
    public int level;
    //图标
    public String icon;
    //客户端内部路由
    public String scheme;

    /**
     * Returns "" instead of null, so callers need no null check. The same holds for getScheme.
     */
    public String getIcon() {
        return icon == null ? "" : icon;
    }

    public int getLevel() {
        return level;
    }

    public String getScheme() {
        return scheme == null ? "" : scheme;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    /**
     * Sorts in descending order of level. For example, levels 1, 5 and 3 sort to 5, 3, 1. Equal
     * levels return 0, so a stable sort such as Collections.sort keeps their input order. The
     * comparison uses branches, not a subtraction like o.level - level, which could overflow for
     * extreme int values.
     */
    @Override
    public int compareTo(@NonNull PopupData o) {
        if (level > o.getLevel()) {
            return -1;
        } else if (level < o.getLevel()) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is level, icon, scheme, the same order the Parcel constructor reads, with the
        // int first.
        dest.writeInt(this.level);
        dest.writeString(this.icon);
        dest.writeString(this.scheme);
    }

    public PopupData() {
        super();
    }

    public PopupData(Parcel in) {
        this.level = in.readInt();
        this.icon = in.readString();
        this.scheme = in.readString();
    }

    public static final Creator<PopupData> CREATOR = new Creator<PopupData>() {
        @Override
        public PopupData createFromParcel(Parcel source) {
            return new PopupData(source);
        }

        @Override
        public PopupData[] newArray(int size) {
            return new PopupData[size];
        }
    };
}
