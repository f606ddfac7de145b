package contract;

import tv.yixia.bb.readerkit.mvp.bean.FilterBean;

/**
 * A page whose list follows a filter that its activity changes (CategoryChildActivity's filter
 * panel): the page reloads with the new filter.
 */
public interface FilterableFragment {

    void applyFilter(FilterBean filter);
}
