/*
 * Holds two lists of category items, a top one and a bottom one, and either may be null.
 */
package app.category.list;

import com.kg.v1.index.category.CategoryItemBean;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class CategoryPair {

    public List<CategoryItemBean> topCategories;

    public List<CategoryItemBean> bottomCategories;

    public CategoryPair(List<CategoryItemBean> topCategories, List<CategoryItemBean> bottomCategories) {
        this.topCategories = topCategories;
        this.bottomCategories = bottomCategories;
    }

    public final List<CategoryItemBean> getTopCategories() {
        return this.topCategories;
    }

    public final List<CategoryItemBean> getBottomCategories() {
        return this.bottomCategories;
    }


    /**
     * Mask bit 1 forces topCategories to null and bit 2 forces bottomCategories to null, whatever
     * was passed.
     */
    public CategoryPair(List topCategories, List bottomCategories, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : topCategories, (mask & 2) != 0 ? null : bottomCategories);
    }

    public final void setTopCategories(List<CategoryItemBean> topCategories) {
        this.topCategories = topCategories;
    }

    public final void setBottomCategories(List<CategoryItemBean> bottomCategories) {
        this.bottomCategories = bottomCategories;
    }

    /**
     * Passes mask 3, so both lists start as null.
     */
    public CategoryPair() {
        this(null, null, 3, null);
    }

}
