package contract;

import java.util.List;

import tv.yixia.bb.readerkit.mvp.bean.CategoryWrapBean;

/**
 * The reading-preference screen (UserPreferencePresenter): the category groups to choose from, a
 * failed load, and whether the chosen categories were saved.
 */
public interface PreferenceView {

    void showCategories(List<CategoryWrapBean> categories);

    void onError(Throwable e);

    void onSaveResult(boolean ok);
}
