package app.follow;

import com.kg.v1.index.follow.CateData;

/**
 * A page of the recommended-users pager (one category of users to follow): the pager hands it its
 * category, tells it when it is the selected page and asks it to load.
 */
public interface SubCateBaseUi {

    CateData getCateData();

    void setCateData(CateData cateData);

    boolean isPageVisible();

    void setPageSelected(boolean selected);

    void loadData(boolean showTip);
}
