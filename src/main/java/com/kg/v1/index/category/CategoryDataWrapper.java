package com.kg.v1.index.category;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The data of the category list reply: the hot categories, shown first and as the tab's pages,
 * and the further ones that the category menu lists under them.
 */
public class CategoryDataWrapper {

    @SerializedName("topCategories")
    private List<CategoryItemBean> topCategories;

    @SerializedName("bottomCategories")
    private List<CategoryItemBean> bottomCategories;

    public List<CategoryItemBean> getTopCategories() {
        return topCategories;
    }

    public List<CategoryItemBean> getBottomCategories() {
        return bottomCategories;
    }
}
