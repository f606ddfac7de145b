package com.kg.v1.index.follow;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One category (tab) of the follow/recommend-user page. CardFeedParser.parseCateList fills it
 * from the server's category list; the sub-category pages read it back.
 */
public class CateData implements Serializable, Parcelable {

    /** Tab title shown in the strip, e.g. "推荐". */
    public String name;

    /** Channel id sent with the page request and the statistics. */
    public String channelId;

    /** Position of the category in the server list. */
    public int index;

    /** "1" for the root follow page, "2" for a nested one. */
    public String page;

    /** Source id of the page; "1" is the recommend page. */
    public String source;

    /** Request path of the category's user list. */
    public String url;

    public CateData() {
    }

    /** Saved in a fragment's state bundle (the follow list pages keep their category across recreation). */
    protected CateData(Parcel in) {
        name = in.readString();
        channelId = in.readString();
        index = in.readInt();
        page = in.readString();
        source = in.readString();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(channelId);
        dest.writeInt(index);
        dest.writeString(page);
        dest.writeString(source);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CateData> CREATOR = new Creator<CateData>() {
        @Override
        public CateData createFromParcel(Parcel in) {
            return new CateData(in);
        }

        @Override
        public CateData[] newArray(int size) {
            return new CateData[size];
        }
    };
}
