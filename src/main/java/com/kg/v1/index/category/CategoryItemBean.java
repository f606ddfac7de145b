package com.kg.v1.index.category;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One category of the category tab, as the category list (v3/cate/lizi.json) sends it: its id
 * keys the category's video list, its name is the page title and the menu item's text. Handed to
 * a category's page in its arguments, so it is Parcelable.
 */
public class CategoryItemBean implements Parcelable {

    @SerializedName("cateId")
    private String cateId;

    @SerializedName("name")
    private String name;

    public CategoryItemBean() {
    }

    public CategoryItemBean(String cateId, String name) {
        this.cateId = cateId;
        this.name = name;
    }

    protected CategoryItemBean(Parcel in) {
        cateId = in.readString();
        name = in.readString();
    }

    public String getCateId() {
        return cateId;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CategoryItemBean)) {
            return false;
        }
        CategoryItemBean other = (CategoryItemBean) o;
        return cateId == null ? other.cateId == null : cateId.equals(other.cateId);
    }

    @Override
    public int hashCode() {
        return cateId == null ? 0 : cateId.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cateId);
        dest.writeString(name);
    }

    public static final Creator<CategoryItemBean> CREATOR = new Creator<CategoryItemBean>() {
        @Override
        public CategoryItemBean createFromParcel(Parcel in) {
            return new CategoryItemBean(in);
        }

        @Override
        public CategoryItemBean[] newArray(int size) {
            return new CategoryItemBean[size];
        }
    };
}
