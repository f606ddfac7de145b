package app.userhome;

import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;

import app.pager.ItemAdapter;

/**
 * Item pager adapter whose page list is replaced as a whole: after setItems and
 * notifyDataSetChanged every page is built again from the new list.
 */
public abstract class FragmentListPagerAdapter<T> extends ItemAdapter<T> {

    public FragmentListPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }
}
