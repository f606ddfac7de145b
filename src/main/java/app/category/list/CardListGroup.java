/*
 * Pairs a category id with the card list shown for it, and CardListMerger stores one per category
 * in CardListCache. The fields are public and mutable, and the constructor keeps the given list
 * reference rather than copying it.
 */
package app.category.list;

import com.kg.v1.card.CardDataItemForMain;

import java.util.List;

public final class CardListGroup {

    public List<CardDataItemForMain> listData;

    public String categoryId;

    public CardListGroup(String categoryId, List<CardDataItemForMain> listData) {
        this.categoryId = categoryId;
        this.listData = listData;
    }

    public final List<CardDataItemForMain> getListData() {
        return listData;
    }

    public final String getCategoryId() {
        return categoryId;
    }

    public final void setListData(List<CardDataItemForMain> listData) {
        this.listData = listData;
    }

    public final void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }
}
