// Stand-in for the plugin base library's tv.yixia.base.plugin.impl.kk.LocalMgsPush (shared by the
// host and its live plugin; not in this tree): one local message the plugin asks the host to post
// at a time, sent across the IPC service as a Parcelable.
package tv.yixia.base.plugin.impl.kk;

import android.os.Parcel;
import android.os.Parcelable;

public class LocalMgsPush implements Parcelable {

    private String title;
    private String description;
    private long liveId;
    private long groupId;
    private long timeStamp;

    public LocalMgsPush(String title, String description, long liveId, long groupId, long timeStamp) {
        this.title = title;
        this.description = description;
        this.liveId = liveId;
        this.groupId = groupId;
        this.timeStamp = timeStamp;
    }

    protected LocalMgsPush(Parcel in) {
        title = in.readString();
        description = in.readString();
        liveId = in.readLong();
        groupId = in.readLong();
        timeStamp = in.readLong();
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public long getLiveId() {
        return liveId;
    }

    public long getGroupId() {
        return groupId;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
        dest.writeLong(liveId);
        dest.writeLong(groupId);
        dest.writeLong(timeStamp);
    }

    public static final Creator<LocalMgsPush> CREATOR = new Creator<LocalMgsPush>() {
        @Override
        public LocalMgsPush createFromParcel(Parcel in) {
            return new LocalMgsPush(in);
        }

        @Override
        public LocalMgsPush[] newArray(int size) {
            return new LocalMgsPush[size];
        }
    };
}
