/*
 * View contract for a category list: show a loading state, then show the loaded category items.
 */
package app.category.list;

import app.base.BaseView;

import com.kg.v1.index.category.CategoryItemBean;

import java.util.List;

public interface CategoryListView extends BaseView {

    void showLoading();

    void showCategories(List<CategoryItemBean> items);

}
