/*
 * Contract for a tab page: callers give it a tab provider, header view, tab index, group id, tag
 * and source names, and forward back, key and hidden-state events. They also ask whether it is
 * active, visible or playable, and trigger data refreshes or skin changes.
 */
package app.dallavo;

import android.view.KeyEvent;
import android.view.View;

import com.mirovex.v1.model.PageDataModel;

public interface PageHost {

    boolean checkPlayable(boolean b, boolean searchPage);

    void setPlayListener(player.FloatPlayerController mFloatPlayController);

    boolean isPageActive();

    PageDataModel getPageDataModel();

    void setTabProvider(TabPageProvider provider);

    void onDataChanged(String str, boolean isChanged);

    void setHeaderView(View headerView);

    void setTabIndex(int i);

    boolean onBackPressed();

    void onHiddenChanged(boolean hide);

    boolean onKeyDown(int i, KeyEvent keyEvent);

    boolean isVisible();

    void setGroupId(String str);

    void handleSkinChange();

    void setUseInWhichPage(int i);

    void stopMainFragmentPlay(int mInitTabIndex);

    void setTagName(String str);

    void refreshData();

    void setSourceTag(String str);
}
