/*
 * Holds the three filter codes as mutable ints. The activity passes them to CategoryChildFragment,
 * which sends each one as a request parameter.
 */
package tv.yixia.bb.readerkit.mvp.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The filter of a category's books. order: 1 by popularity, 2 by update; word_count_type: 1, 2 or 3
 * (the three word-count ranges); status: 1 finished, 2 still running; 0 leaves a filter unset.
 */
public class FilterBean implements Parcelable {

    public int order;
    public int word_count_type;
    public int status;

    /**
     * All three fields start at 0, so a new FilterBean filters nothing.
     */
    public FilterBean() {
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getWord_count_type() {
        return word_count_type;
    }

    public void setWord_count_type(int word_count_type) {
        this.word_count_type = word_count_type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Three ints, in the same order the Parcel constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(order);
        dest.writeInt(word_count_type);
        dest.writeInt(status);
    }

    /**
     * Any change to the field order must be made here and in writeToParcel together.
     */
    public FilterBean(Parcel in) {
        order = in.readInt();
        word_count_type = in.readInt();
        status = in.readInt();
    }

    public static final Parcelable.Creator<FilterBean> CREATOR = new Parcelable.Creator<FilterBean>() {
        @Override
        public FilterBean createFromParcel(Parcel source) {
            return new FilterBean(source);
        }

        @Override
        public FilterBean[] newArray(int size) {
            return new FilterBean[size];
        }
    };
}
