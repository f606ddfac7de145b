package cache;

import app.base.BaseView;
import net.jalvovia.ApiResult;
import tv.yixia.bbgame.model.CategoryDetailData;

/**
 * A category's list page (CategoryDetailPresenter): the list, or the failed answer (null when the
 * request itself failed).
 */
public interface CategoryDetailView extends BaseView {

    void showCategoryDetail(CategoryDetailData data);

    void showCategoryDetailError(ApiResult result);
}
