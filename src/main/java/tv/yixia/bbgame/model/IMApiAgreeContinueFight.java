/*
 * Carries the request_id of a continue-fight agreement as Gson maps it from JSON, and parcels that
 * single string so it can be passed between Android components.
 */
package tv.yixia.bbgame.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IMApiAgreeContinueFight implements Parcelable {

    @Expose
    @SerializedName("request_id")
    public String requestId;

    public String getRequestId() {
        return requestId;
    }

    /**
     * The message is valid only when requestId is non-empty. A message whose JSON lacked
     * request_id leaves the field null and fails here.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(requestId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.requestId);
    }

    public IMApiAgreeContinueFight() {
        super();
    }

    public IMApiAgreeContinueFight(Parcel in) {
        // Reads the one string that writeToParcel wrote, so the order cannot get out of step.
        this.requestId = in.readString();
    }

    public static final Creator<IMApiAgreeContinueFight> CREATOR = new Creator<IMApiAgreeContinueFight>() {
        @Override
        public IMApiAgreeContinueFight createFromParcel(Parcel source) {
            return new IMApiAgreeContinueFight(source);
        }

        @Override
        public IMApiAgreeContinueFight[] newArray(int size) {
            return new IMApiAgreeContinueFight[size];
        }
    };
}
