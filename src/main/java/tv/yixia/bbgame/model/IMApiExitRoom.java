/*
 * Maps an exit-room message from the JSON keys room_id and open_id, and parcels both strings.
 * writeToParcel and the Parcel constructor handle them in the same order.
 */
package tv.yixia.bbgame.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IMApiExitRoom implements Parcelable {

    @Expose
    @SerializedName("room_id")
    public String roomId;

    @Expose
    @SerializedName("open_id")
    public String openId;


    public String getOpenId() {
        return openId;
    }

    public String getRoomId() {
        return roomId;
    }

    /**
     * Only roomId decides validity. A message with an empty or null openId still counts as valid.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(roomId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // roomId is written before openId. The Parcel constructor reads them in that order, and
        // swapping either side alone would swap the two values.
        dest.writeString(this.roomId);
        dest.writeString(this.openId);
    }

    public IMApiExitRoom() {
        super();
    }

    public IMApiExitRoom(Parcel in) {
        this.roomId = in.readString();
        this.openId = in.readString();
    }

    public static final Creator<IMApiExitRoom> CREATOR = new Creator<IMApiExitRoom>() {
        @Override
        public IMApiExitRoom createFromParcel(Parcel source) {
            return new IMApiExitRoom(source);
        }

        @Override
        public IMApiExitRoom[] newArray(int size) {
            return new IMApiExitRoom[size];
        }
    };
}
