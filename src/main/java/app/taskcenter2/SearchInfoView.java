/*
 * View contract receiving a search outcome: a success flag, possibly null info, and a flag named
 * newBaiduSearch.
 */
package app.taskcenter2;

import androidx.annotation.Nullable;

import app.base.BaseView;

import com.mirovex.v3.model.taskcenterbean.BaiduSeachInfo;

public interface SearchInfoView extends BaseView {
    void showSearchResult(boolean success, @Nullable BaiduSeachInfo info, boolean newBaiduSearch);
}
