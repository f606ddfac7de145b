/*
 * Holds a tab's name, action, target and tab_id and lets them travel in a Parcel. writeToParcel
 * and the Parcel constructor must keep the same order (name, action, target, tab_id), because
 * Parcel values are read back by position. CREATOR is the static field Android uses to rebuild
 * instances.
 */
package tv.yixia.bb.readerkit.mvp.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BookTabBean implements Parcelable {

    public String name;
    public int action;
    public String target;
    public int tab_id;

    public BookTabBean() {
    }

    public int getAction() {
        return action;
    }

    public String getName() {
        return name;
    }

    public int getTab_id() {
        return tab_id;
    }

    public String getTarget() {
        return target;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTab_id(int tab_id) {
        this.tab_id = tab_id;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeInt(this.action);
        dest.writeString(this.target);
        dest.writeInt(this.tab_id);
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    public BookTabBean(Parcel in) {
        this.name = in.readString();
        this.action = in.readInt();
        this.target = in.readString();
        this.tab_id = in.readInt();
    }

    public static final Parcelable.Creator<BookTabBean> CREATOR = new Parcelable.Creator<BookTabBean>() {
        @Override
        public BookTabBean createFromParcel(Parcel source) {
            return new BookTabBean(source);
        }

        @Override
        public BookTabBean[] newArray(int size) {
            return new BookTabBean[size];
        }
    };
}
