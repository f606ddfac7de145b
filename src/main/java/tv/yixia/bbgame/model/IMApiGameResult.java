/*
 * Maps a game-result message from JSON, with a list of per-user results, and parcels it as one
 * object. writeToParcel and the Parcel constructor mirror each other: six strings, the continue
 * flag as an int, then the user list through IMGameResultUserData's CREATOR. Any field added must
 * go into both, at the same position.
 */
package tv.yixia.bbgame.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class IMApiGameResult implements Parcelable{

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("game_id")
    public String gameId;

    @Expose
    @SerializedName("game_round_id")
    public String gameRoundId;

    @Expose
    @SerializedName("room_id")
    public String roomId;

    @Expose
    @SerializedName("type")
    public String type;

    @Expose
    @SerializedName("value")
    public String value;

    @Expose
    @SerializedName("continue_enable")
    public boolean continue_enable;

    /**
     * This stays null when the JSON has no "users" key, and isValid then rejects the message.
     */
    @Expose
    @SerializedName("users")
    public ArrayList<IMGameResultUserData> users = null;

    public String getGameId() {
        return gameId;
    }

    public String getGameRoundId() {
        return gameRoundId;
    }

    public String getName() {
        return name;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getType() {
        return type;
    }

    public List<IMGameResultUserData> getUsers() {
        return users;
    }

    public String getValue() {
        return value;
    }

    public boolean isContinue_enable() {
        return continue_enable;
    }

    /**
     * A result needs a non-empty gameId and at least one user. Name, room, round, type and value
     * are not checked.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(gameId) && users != null && !users.isEmpty();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.gameId);
        dest.writeString(this.gameRoundId);
        dest.writeString(this.roomId);
        dest.writeString(this.type);
        dest.writeString(this.value);
        // The flag is stored as 1 or 0. The constructor turns it back into a boolean with
        // readInt() == 1.
        dest.writeInt(this.continue_enable ? 1 : 0);
        // The typed list is written with each element's own writeToParcel, so every user entry's
        // layout comes after the fixed fields.
        dest.writeTypedList(this.users);
    }

    public IMApiGameResult() {
        super();
    }

    public IMApiGameResult(Parcel in) {
        this.name = in.readString();
        this.gameId = in.readString();
        this.gameRoundId = in.readString();
        this.roomId = in.readString();
        this.type = in.readString();
        this.value = in.readString();
        this.continue_enable = in.readInt() == 1;
        // A fresh list is created first because readTypedList fills a list supplied by the caller.
        // After a round trip through a Parcel, users is therefore never null, though it may be
        // empty.
        this.users = new ArrayList<>();
        in.readTypedList(this.users, IMGameResultUserData.CREATOR);
    }

    public static final Creator<IMApiGameResult> CREATOR = new Creator<IMApiGameResult>() {
        @Override
        public IMApiGameResult createFromParcel(Parcel source) {
            return new IMApiGameResult(source);
        }

        @Override
        public IMApiGameResult[] newArray(int size) {
            return new IMApiGameResult[size];
        }
    };
}
