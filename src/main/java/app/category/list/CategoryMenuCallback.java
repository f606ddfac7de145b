/*
 * Callbacks for a category menu: an item is picked, and the menu is shown or dismissed.
 */
package app.category.list;

import com.kg.v1.index.category.CategoryItemBean;

public interface CategoryMenuCallback {
    void onCategorySelected(CategoryItemBean items);

    void onMenuShown();

    void onMenuDismissed();
}
