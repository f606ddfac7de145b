package tv.yixia.bobo.plugin.foundation;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a plugin asks the app to share over IPC: title, text, page address, thumbnail, the share way
 * (the app's way codes), where it comes from, and the shared content's ids.
 */
public class ShareBean implements Parcelable {

    public String shareTitle;
    public String shareContent;
    public String shareWebUrl;
    public String shareThumbUrl;
    public int shareWay;
    public int from;
    public String shareId;
    public String contentId;

    public ShareBean() {
    }

    protected ShareBean(Parcel in) {
        shareTitle = in.readString();
        shareContent = in.readString();
        shareWebUrl = in.readString();
        shareThumbUrl = in.readString();
        shareWay = in.readInt();
        from = in.readInt();
        shareId = in.readString();
        contentId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(shareTitle);
        dest.writeString(shareContent);
        dest.writeString(shareWebUrl);
        dest.writeString(shareThumbUrl);
        dest.writeInt(shareWay);
        dest.writeInt(from);
        dest.writeString(shareId);
        dest.writeString(contentId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ShareBean> CREATOR = new Creator<ShareBean>() {
        @Override
        public ShareBean createFromParcel(Parcel in) {
            return new ShareBean(in);
        }

        @Override
        public ShareBean[] newArray(int size) {
            return new ShareBean[size];
        }
    };
}
