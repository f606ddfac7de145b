/*
 * View contract for a category page: it takes a menu callback, the category pair data and load
 * errors.
 */
package app.category.list;

import app.base.BaseView;

public interface CategoryPageView extends BaseView {

    void setMenuCall(CategoryMenuCallback callback);

    void showCategoryData(CategoryPair data);

    void onLoadDataError();


}
