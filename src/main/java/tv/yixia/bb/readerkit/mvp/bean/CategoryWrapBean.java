/*
 * Describes one category group: a name, a CategoryStaticBean with total and week counts, a banner
 * list and a list of CategoryBean, all Parcelable. The list getters never return null, because
 * they create and store an empty list on first read, and getName turns null into an empty string,
 * so callers can iterate and display without checks. The order in writeToParcel (name, statics,
 * banner, category) must match the read order in the Parcel constructor.
 */
package tv.yixia.bb.readerkit.mvp.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CategoryWrapBean implements Parcelable {

    public String name;
    public CategoryStaticBean statics;
    public List<ModuleBannerBean> banner;
    public List<CategoryBean> category;

    public CategoryWrapBean() {
    }

    /**
     * Replaces a null list with a new empty ArrayList and keeps it, so items added through the
     * returned list stay in the bean.
     */
    public List<ModuleBannerBean> getBanner() {
        if (banner == null) {
            banner = new ArrayList<>();
        }
        return banner;
    }

    public List<CategoryBean> getCategory() {
        if (category == null) {
            category = new ArrayList<>();
        }
        return category;
    }

    /**
     * Returns "" rather than null, so the result can be passed to a text view or adapter directly.
     */
    public String getName() {
        return name == null ? "" : name;
    }

    public CategoryStaticBean getStatics() {
        return statics;
    }

    public void setBanner(List<ModuleBannerBean> banner) {
        this.banner = banner;
    }

    public void setCategory(List<CategoryBean> category) {
        this.category = category;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatics(CategoryStaticBean statics) {
        this.statics = statics;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        // writeParcelable records the class with the value, which is why the reader passes a class
        // loader; typed lists are read with the element CREATOR instead.
        dest.writeParcelable(this.statics, flags);
        dest.writeTypedList(this.banner);
        dest.writeTypedList(this.category);
    }

    public CategoryWrapBean(Parcel in) {
        this.name = in.readString();
        this.statics =
                in.readParcelable(CategoryStaticBean.class.getClassLoader());
        this.banner = in.createTypedArrayList(ModuleBannerBean.CREATOR);
        this.category = in.createTypedArrayList(CategoryBean.CREATOR);
    }

    public static final Parcelable.Creator<CategoryWrapBean> CREATOR =
            new Parcelable.Creator<CategoryWrapBean>() {
                @Override
                public CategoryWrapBean createFromParcel(Parcel source) {
                    return new CategoryWrapBean(source);
                }

                @Override
                public CategoryWrapBean[] newArray(int size) {
                    return new CategoryWrapBean[size];
                }
            };

    /**
     * Nested Parcelable for the group's total and week counts, written and read in that order.
     */
    public static class CategoryStaticBean implements Parcelable {

        public int total;
        public int week;

        public CategoryStaticBean() {
        }

        public int getTotal() {
            return total;
        }

        public int getWeek() {
            return week;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public void setWeek(int week) {
            this.week = week;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.total);
            dest.writeInt(this.week);
        }

        public CategoryStaticBean(Parcel in) {
            this.total = in.readInt();
            this.week = in.readInt();
        }

        /**
         * Android uses this CREATOR, through the class loader passed in the outer Parcel
         * constructor, to rebuild statics.
         */
        public static final Parcelable.Creator<CategoryStaticBean> CREATOR =
                new Parcelable.Creator<CategoryStaticBean>() {
                    @Override
                    public CategoryStaticBean createFromParcel(Parcel source) {
                        return new CategoryStaticBean(source);
                    }

                    @Override
                    public CategoryStaticBean[] newArray(int size) {
                        return new CategoryStaticBean[size];
                    }
                };
    }
}
