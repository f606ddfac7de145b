/*
 * Holds one type/value pair that Gson fills from the JSON keys "type" and "value", and carries it
 * between Android components as a Parcelable. Only type and value go into the parcel. The isChoice
 * flag has no @Expose annotation and is never written, so a copy rebuilt from a Parcel always
 * starts with isChoice false.
 */
package tv.yixia.bbgame.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GameTypeModel implements Parcelable {

    /**
     * TYPE_strength and TYPE_coin are the type strings this class names. Nothing here checks that
     * type holds one of them.
     */
    public static final String TYPE_strength = "strength";

    public static final String TYPE_coin = "coin";

    @Expose
    @SerializedName("type")
    public String type;

    @Expose
    @SerializedName("value")
    public String value;

    /**
     * This is local selection state set through setChoice. It is not part of the parcel layout.
     */
    public boolean isChoice;

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public boolean isChoice() {
        return isChoice;
    }

    /**
     * The pair is valid when type is non-null and non-empty. Value is not checked, so a pair with
     * a null value still passes.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(type);
    }

    public void setChoice(boolean choice) {
        isChoice = choice;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is type then value. The Parcel constructor reads in the same order, and
        // changing only one side would swap the two strings.
        dest.writeString(this.type);
        dest.writeString(this.value);
    }

    public GameTypeModel() {
        super();
    }

    /**
     * Rebuilds type and value in the order writeToParcel wrote them. isChoice keeps its default
     * false.
     */
    public GameTypeModel(Parcel in) {
        this.type = in.readString();
        this.value = in.readString();
    }

    public static final Creator<GameTypeModel> CREATOR = new Creator<GameTypeModel>() {
        @Override
        public GameTypeModel createFromParcel(Parcel source) {
            return new GameTypeModel(source);
        }

        @Override
        public GameTypeModel[] newArray(int size) {
            return new GameTypeModel[size];
        }
    };
}
