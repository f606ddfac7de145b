/*
 * Holds share fields that Gson maps through the annotated keys and that Android can carry in a
 * Parcel. writeToParcel writes the five strings in field order, and the Parcel constructor reads
 * them back in that same order.
 */
package tv.yixia.bbgame.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * What a game shares (a game's or a result's share): title, description, image, link and the
 * "from" mark of the share screen. It travels with the result data between the game pages.
 */
public class ShareData implements Parcelable {

    /**
     * SerializedName fixes the JSON key, so renaming a field does not change what it reads. Expose
     * has an effect only when Gson is set to skip fields without it.
     */
    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("description")
    public String description;

    @Expose
    @SerializedName("img")
    public String img;

    @Expose
    @SerializedName("url")
    public String url;

    @Expose
    @SerializedName("from")
    public String from;

    /**
     * Leaves every field null.
     */
    public ShareData() {
    }

    /**
     * Must stay in step with writeToParcel; a swapped pair would silently exchange values, such as
     * title and description.
     */
    protected ShareData(Parcel in) {
        title = in.readString();
        description = in.readString();
        img = in.readString();
        url = in.readString();
        from = in.readString();
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }

    public String getFrom() {
        return from;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(img);
        dest.writeString(url);
        dest.writeString(from);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild ShareData objects and arrays from a
     * Parcel.
     */
    public static final Creator<ShareData> CREATOR = new Creator<ShareData>() {
        @Override
        public ShareData createFromParcel(Parcel source) {
            return new ShareData(source);
        }

        @Override
        public ShareData[] newArray(int size) {
            return new ShareData[size];
        }
    };
}
