package util;

import android.support.v4.view.PagerAdapter;

/**
 * What {@link me.pelsatix.android.viewpager.ExtraViewPager} shows: the pager's adapter, the number
 * of real pages (one indicator dot each) and the dot that stands for a pager position.
 */
public interface AdapterSource {

    PagerAdapter getPagerAdapter();

    int getPageCount();

    int getDotIndex(int position);
}
