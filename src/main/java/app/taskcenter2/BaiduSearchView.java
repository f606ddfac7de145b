/*
 * Extends the search-result view with callbacks showing a search word and non-null search info.
 */
package app.taskcenter2;

import androidx.annotation.NonNull;

import com.mirovex.v3.model.taskcenterbean.BaiduSeachInfo;

public interface BaiduSearchView extends SearchInfoView {
    void showSearchWord(@NonNull String search);
    void showSearchInfo(@NonNull BaiduSeachInfo info);
}
