// Stand-in for the plugin base library's tv.yixia.base.plugin.impl.kk.ShareBean (shared by the host
// and its live plugin; not in this tree): what a plugin asks the host to share, sent across the
// IPC service as a Parcelable.
package tv.yixia.base.plugin.impl.kk;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareBean implements Parcelable {

    public String shareTitle;
    public String shareContent;
    public String shareWebUrl;
    public String shareThumbUrl;
    public String shareId;
    public String contentId;
    public int shareWay;
    public int from;

    public ShareBean() {
    }

    protected ShareBean(Parcel in) {
        shareTitle = in.readString();
        shareContent = in.readString();
        shareWebUrl = in.readString();
        shareThumbUrl = in.readString();
        shareId = in.readString();
        contentId = in.readString();
        shareWay = in.readInt();
        from = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(shareTitle);
        dest.writeString(shareContent);
        dest.writeString(shareWebUrl);
        dest.writeString(shareThumbUrl);
        dest.writeString(shareId);
        dest.writeString(contentId);
        dest.writeInt(shareWay);
        dest.writeInt(from);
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
