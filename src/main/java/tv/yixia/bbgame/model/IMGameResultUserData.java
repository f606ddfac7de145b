/*
 * Holds one player's entry in a game result. Gson fills it from JSON, and it is parceled inside
 * IMApiGameResult's user list. The parcel layout is a fixed sequence of ints and strings that ends
 * with the nested ShareData. writeToParcel and the Parcel constructor must list fields in the same
 * order and with matching read and write types. Otherwise every later field is read from the wrong
 * position.
 */
package tv.yixia.bbgame.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IMGameResultUserData implements Parcelable {

    /**
     * These are the strings that isWin and isFail compare result against.
     */
    public static final String Result_win = "win";
    public static final String Result_failed = "failed";

    @Expose
    @SerializedName("vip_level")
    public int vip_level;

    @Expose
    @SerializedName("nick_name")
    public String nickName;

    @Expose
    @SerializedName("face_img")
    public String faceImg;

    @Expose
    @SerializedName("result")
    public String result;

    @Expose
    @SerializedName("score")
    public String score;

    @Expose
    @SerializedName("unit")
    public String unit;

    @Expose
    @SerializedName("is_new_record")
    public boolean isNewRecord;

    @Expose
    @SerializedName("brief")
    public String brief;

    @Expose
    @SerializedName("win_count")
    public int winCount;

    @Expose
    @SerializedName("prop_id")
    public String propId;

    @Expose
    @SerializedName("open_id")
    public String openId;

    @Expose
    @SerializedName("win_coins")
    public int winCoins;

    @Expose
    @SerializedName("share_coins")
    public int shareCoins;

    @Expose
    @SerializedName("tag")
    public String tag;

    @Expose
    @SerializedName("share_data")
    public ShareData shareData;

    public String getBrief() {
        return brief;
    }

    public String getFaceImg() {
        return faceImg;
    }

    public String getNickName() {
        return nickName;
    }

    public String getOpenId() {
        return openId;
    }

    public String getPropId() {
        return propId;
    }

    public String getResult() {
        return result;
    }

    public String getScore() {
        return score;
    }

    public int getShareCoins() {
        return shareCoins;
    }

    public ShareData getShareData() {
        return shareData;
    }

    public String getTag() {
        return tag;
    }

    public String getUnit() {
        return unit;
    }

    public int getVip_level() {
        return vip_level;
    }

    public int getWinCoins() {
        return winCoins;
    }

    public int getWinCount() {
        return winCount;
    }

    /**
     * TextUtils.equals treats null as unequal to "failed". A missing result, or any other string,
     * therefore makes both isFail and isWin false.
     */
    public boolean isFail() {
        return TextUtils.equals(Result_failed, result);
    }

    public boolean isNewRecord() {
        return isNewRecord;
    }

    /**
     * Exact, case-sensitive match on "win". For example "Win" gives false.
     */
    public boolean isWin() {
        return TextUtils.equals(Result_win, result);
    }

    /**
     * vip_level is the only field with a setter. The other fields come from JSON or a Parcel, or
     * are assigned directly because they are public.
     */
    public void setVip_level(int vip_level) {
        this.vip_level = vip_level;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.vip_level);
        dest.writeString(this.nickName);
        dest.writeString(this.faceImg);
        dest.writeString(this.result);
        dest.writeString(this.score);
        dest.writeString(this.unit);
        // The boolean is stored as 1 or 0, and the constructor reads it back with readInt() == 1.
        dest.writeInt(this.isNewRecord ? 1 : 0);
        dest.writeString(this.brief);
        dest.writeInt(this.winCount);
        dest.writeString(this.propId);
        dest.writeString(this.openId);
        dest.writeInt(this.winCoins);
        dest.writeInt(this.shareCoins);
        dest.writeString(this.tag);
        // writeParcelable records the object's class along with its data, or a null marker, so
        // shareData may be null. The constructor passes ShareData's class loader so the class can
        // be resolved when reading.
        dest.writeParcelable(this.shareData, flags);
    }

    public IMGameResultUserData() {
        super();
    }

    public IMGameResultUserData(Parcel in) {
        this.vip_level = in.readInt();
        this.nickName = in.readString();
        this.faceImg = in.readString();
        this.result = in.readString();
        this.score = in.readString();
        this.unit = in.readString();
        this.isNewRecord = in.readInt() == 1;
        this.brief = in.readString();
        this.winCount = in.readInt();
        this.propId = in.readString();
        this.openId = in.readString();
        this.winCoins = in.readInt();
        this.shareCoins = in.readInt();
        this.tag = in.readString();
        // This must stay the last read, because it is the last write in writeToParcel.
        this.shareData = in.readParcelable(ShareData.class.getClassLoader());
    }

    public static final Creator<IMGameResultUserData> CREATOR = new Creator<IMGameResultUserData>() {
        @Override
        public IMGameResultUserData createFromParcel(Parcel source) {
            return new IMGameResultUserData(source);
        }

        @Override
        public IMGameResultUserData[] newArray(int size) {
            return new IMGameResultUserData[size];
        }
    };
}
