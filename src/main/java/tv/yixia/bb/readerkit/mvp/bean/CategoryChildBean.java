/*
 * Holds a category's cate_id and name and makes them Parcelable, so they can be passed in a
 * Parcel.
 */
package tv.yixia.bb.readerkit.mvp.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CategoryChildBean implements Parcelable {

    public int cate_id;
    public String name;

    public CategoryChildBean() {
    }

    public int getCate_id() {
        return cate_id;
    }

    public String getName() {
        return name;
    }

    public void setCate_id(int cate_id) {
        this.cate_id = cate_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.cate_id);
        dest.writeString(this.name);
    }

    public CategoryChildBean(Parcel in) {
        this.cate_id = in.readInt();
        this.name = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel; newArray only
     * allocates the typed array.
     */
    public static final Parcelable.Creator<CategoryChildBean> CREATOR = new Parcelable.Creator<CategoryChildBean>() {
        @Override
        public CategoryChildBean createFromParcel(Parcel source) {
            return new CategoryChildBean(source);
        }

        @Override
        public CategoryChildBean[] newArray(int size) {
            return new CategoryChildBean[size];
        }
    };
}
