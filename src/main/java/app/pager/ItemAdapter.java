package app.pager;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * A pager adapter whose pages are made from a list of items (one page fragment per item). The
 * list is replaced with setItems and emptied with clearItems (or destroy).
 */
public abstract class ItemAdapter<T> extends FragmentStatePagerAdapter {

    public ItemAdapter(FragmentManager fm) {
        super(fm);
    }

    public abstract void setItems(List<T> items);

    public abstract void clearItems();

    /** Lets go of the pages' items when the owner drops this adapter. */
    public void destroy() {
        clearItems();
    }
}
