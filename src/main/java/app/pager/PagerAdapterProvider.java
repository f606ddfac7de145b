package app.pager;

import android.support.v4.view.PagerAdapter;

/**
 * An endlessly looping pager's adapter (e.g. the banner's): the pager shows virtual positions, the
 * adapter maps each to one of its real items.
 */
public interface PagerAdapterProvider {

    /** how many real items the adapter holds */
    int getRealCount();

    /** the real item index that a virtual pager position shows */
    int getRealPosition(int position);

    /** the adapter to set on the ViewPager */
    PagerAdapter asPagerAdapter();
}
