/*
 * Carries the values parsed from a scheme link (game id, page, tab, card and store ids, user id,
 * text, image, game value and type, the source Uri and extra arguments) and lets them travel
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor form a pair
 * that CREATOR uses to rebuild the object.
 */
package tv.yixia.bbgame.model;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class SchemeResult implements Parcelable {
    /**
     * 是否可正常解析
     */
    public boolean isOk;

    public String gameId;
    public String from;
    public String page;
    public String tab;

    public String propId;         //propId：卡片id

    public String path;

    public String activeStoreColId; // colId：活动商店id

    public String userId;        //userId：用户id

    public String text;

    public String img;

    public String gameValue;

    public String gameType;

    public Uri originUri;       // 相当于整个原始的 Uri 参数

    public Bundle extraBundle; //额外参数


    public SchemeResult() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order that differs from their declaration order: the Uri
        // first, tab before page, and from near the end. The Parcel constructor reads them back in
        // exactly this order, so any field added or moved must change both places at the same
        // position.
        dest.writeParcelable(this.originUri, flags);
        // The flag goes out as one byte, 1 for true and 0 for false.
        dest.writeByte(this.isOk ? (byte) 1 : (byte) 0);
        dest.writeString(this.gameId);
        dest.writeString(this.tab);
        dest.writeString(this.page);
        dest.writeString(this.propId);
        dest.writeString(this.path);
        dest.writeString(this.activeStoreColId);
        dest.writeString(this.userId);
        dest.writeString(this.text);
        dest.writeString(this.img);
        dest.writeString(this.gameValue);
        dest.writeString(this.gameType);
        dest.writeString(this.from);
        dest.writeBundle(this.extraBundle);
    }

    public SchemeResult(Parcel in) {
        this.originUri = in.readParcelable(Uri.class.getClassLoader());
        // Any non-zero byte reads back as true, matching the 1/0 written above.
        this.isOk = in.readByte() != 0;
        this.gameId = in.readString();
        this.tab = in.readString();
        this.page = in.readString();
        this.propId = in.readString();
        this.path = in.readString();
        this.activeStoreColId = in.readString();
        this.userId = in.readString();
        this.text = in.readString();
        this.img = in.readString();
        this.gameValue = in.readString();
        this.gameType = in.readString();
        this.from = in.readString();
        this.extraBundle = in.readBundle(Bundle.class.getClassLoader());
    }

    /**
     * Parcel-based transport looks up this static CREATOR to rebuild single instances and arrays.
     */
    public static final Creator<SchemeResult> CREATOR = new Creator<SchemeResult>() {
        @Override
        public SchemeResult createFromParcel(Parcel source) {
            return new SchemeResult(source);
        }

        @Override
        public SchemeResult[] newArray(int size) {
            return new SchemeResult[size];
        }
    };
}
