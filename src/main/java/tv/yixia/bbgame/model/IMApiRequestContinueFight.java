/*
 * Maps a continue-fight request from JSON (request id, text and sender open id) and parcels the
 * three strings in one fixed order.
 */
package tv.yixia.bbgame.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IMApiRequestContinueFight implements Parcelable {

    @Expose
    @SerializedName("request_id")
    public String requestId;

    @Expose
    @SerializedName("text")
    public String text;

    @Expose
    @SerializedName("open_id")
    public String openId;

    public String getOpenId() {
        return openId;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getText() {
        return text;
    }

    /**
     * Only the request id decides validity. The text and openId may be null.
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
        // The order is requestId, text, openId, matching the Parcel constructor. Reordering only
        // one side would put each string into the wrong field.
        dest.writeString(this.requestId);
        dest.writeString(this.text);
        dest.writeString(this.openId);
    }

    public IMApiRequestContinueFight() {
        super();
    }

    public IMApiRequestContinueFight(Parcel in) {
        this.requestId = in.readString();
        this.text = in.readString();
        this.openId = in.readString();
    }

    public static final Creator<IMApiRequestContinueFight> CREATOR = new Creator<IMApiRequestContinueFight>() {
        @Override
        public IMApiRequestContinueFight createFromParcel(Parcel source) {
            return new IMApiRequestContinueFight(source);
        }

        @Override
        public IMApiRequestContinueFight[] newArray(int size) {
            return new IMApiRequestContinueFight[size];
        }
    };
}
