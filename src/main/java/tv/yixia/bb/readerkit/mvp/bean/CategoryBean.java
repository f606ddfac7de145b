/*
 * Carries one category between screens as a Parcelable, with getters that turn null texts into ""
 * and create the subcategory list on first use. The fields are written and read in one fixed
 * order.
 */
package tv.yixia.bb.readerkit.mvp.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A book category: its id, name, cover and book count, its subcategories (the tabs of
 * CategoryChildActivity), and, on the preference screen, whether the user has chosen it.
 * modelPos is the item's position across all sections of that screen; it is not parcelled.
 */
public class CategoryBean implements Parcelable {

    public int cate_id;
    public String name;
    public String cover;
    public int book_count;
    /**
     * Set on the preference screen through setSelected, and carried across the parcel as a byte.
     */
    public boolean isSelected;
    public List<CategoryChildBean> sub_category;
    /**
     * Being transient, this field is also skipped by Gson, so it stays 0 after a category is read
     * from JSON until setModelPos is called.
     */
    public transient int modelPos;

    public CategoryBean() {
    }

    public int getCate_id() {
        return cate_id;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public String getCover() {
        return cover == null ? "" : cover;
    }

    public int getBook_count() {
        return book_count;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Creates the list on first use and keeps it in the field, so callers get the same list each
     * time and never a null.
     */
    public List<CategoryChildBean> getSub_category() {
        if (sub_category == null) {
            sub_category = new ArrayList<>();
        }
        return sub_category;
    }

    public int getModelPos() {
        return modelPos;
    }

    public void setModelPos(int modelPos) {
        this.modelPos = modelPos;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of the writes must match the Parcel constructor exactly; adding a field means
     * adding it at the same place in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(cate_id);
        dest.writeString(name);
        dest.writeString(cover);
        dest.writeInt(book_count);
        // A boolean travels as the byte 1 or 0 and is read back as "non-zero".
        dest.writeByte(isSelected ? (byte) 1 : (byte) 0);
        dest.writeTypedList(sub_category);
    }

    public CategoryBean(Parcel in) {
        cate_id = in.readInt();
        name = in.readString();
        cover = in.readString();
        book_count = in.readInt();
        isSelected = in.readByte() != 0;
        // Reads the subcategories with CategoryChildBean's own CREATOR, the counterpart of
        // writeTypedList above.
        sub_category = in.createTypedArrayList(CategoryChildBean.CREATOR);
    }

    public static final Parcelable.Creator<CategoryBean> CREATOR = new Parcelable.Creator<CategoryBean>() {
        @Override
        public CategoryBean createFromParcel(Parcel source) {
            return new CategoryBean(source);
        }

        @Override
        public CategoryBean[] newArray(int size) {
            return new CategoryBean[size];
        }
    };
}
