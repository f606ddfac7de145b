/*
 * Describes a downloadable native library package: its version, name, download URL, byte count,
 * display size and file MD5. It can be parcelled across components, and isValid decides whether
 * the description is complete enough to use.
 */
package tv.yixia.bbgame.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class SoMetaData implements Parcelable {

    public int version;
    public String name;
    public String download_url;
    public long bytes;
    public String size;
    public String md5_file;

    public long getBytes() {
        return bytes;
    }

    public String getDownload_url() {
        return download_url;
    }

    public String getMd5_file() {
        return md5_file;
    }

    public String getName() {
        return name;
    }

    public String getSize() {
        return size;
    }

    public int getVersion() {
        return version;
    }

    public void setBytes(long bytes) {
        this.bytes = bytes;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public void setMd5_file(String md5_file) {
        this.md5_file = md5_file;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Requires a positive version and a non-empty URL and name; size, bytes and md5_file are not
     * checked. For example, version 0 with a URL and name gives false, while version 3 with both
     * strings set gives true.
     */
    public boolean isValid() {
        return version > 0 && !TextUtils.isEmpty(download_url) && !TextUtils.isEmpty(name);
    }


    public SoMetaData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is version, name, URL, size, md5, then bytes. The Parcel constructor
        // must read the same sequence, so bytes stays last even though it is declared before size.
        dest.writeInt(this.version);
        dest.writeString(this.name);
        dest.writeString(this.download_url);
        dest.writeString(this.size);
        dest.writeString(this.md5_file);
        dest.writeLong(this.bytes);
    }

    public SoMetaData(Parcel in) {
        this.version = in.readInt();
        this.name = in.readString();
        this.download_url = in.readString();
        this.size = in.readString();
        this.md5_file = in.readString();
        this.bytes = in.readLong();
    }

    public static final Parcelable.Creator<SoMetaData> CREATOR = new Parcelable.Creator<SoMetaData>() {
        @Override
        public SoMetaData createFromParcel(Parcel source) {
            return new SoMetaData(source);
        }

        @Override
        public SoMetaData[] newArray(int size) {
            return new SoMetaData[size];
        }
    };
}
