package contract;

import app.base.BaseView;

/**
 * The subscribe feed page as VideoCommonPresenter drives it: the count of new videos from the
 * subscribed authors, shown as the dot on the page's tab.
 */
public interface IVideoSubnewView extends BaseView {

    void updateUnread(Integer count);
}
