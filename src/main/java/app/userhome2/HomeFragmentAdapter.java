/*
 * Pager adapter that serves a list of TabItem fragments and titles. When a page is instantiated
 * and implements BasePageCallback, it hands that page a FloatPlayerController, and it clears the
 * controller again when the page is destroyed.
 */
package app.userhome2;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import annotation.NonNull;
import annotation.Nullable;

import app.userhome.BasePageCallback;
import app.userhome.FragmentListPagerAdapter;
import app.userhome2.BaseHomeFragment.TabItem;

import player.FloatPlayerController;

import java.util.ArrayList;
import java.util.List;

public class HomeFragmentAdapter extends FragmentListPagerAdapter<BaseHomeFragment.TabItem> {

    /**
     * Backs getCount, getItem and getPageTitle; setItems replaces its contents without notifying
     * the pager, while clearItems notifies it.
     */
    public List<TabItem> items = new ArrayList<>();
    public FloatPlayerController playCooperation;

    public HomeFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Pages already attached get the controller only when instantiateItem runs for them again.
     */
    public void setPlayCooperation(FloatPlayerController playCooperation) {
        this.playCooperation = playCooperation;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);

        if (object instanceof BasePageCallback) {
            ((BasePageCallback)object).setOuterSquarePlayCooperation(null);
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        Object object = super.instantiateItem(container, position);
        if (object instanceof BasePageCallback) {
            // A null controller leaves the page's current value unchanged.
            if (playCooperation != null) {
                ((BasePageCallback)object).setOuterSquarePlayCooperation(playCooperation);
            }
        }
        return object;
    }


    @Override
    public void clearItems(){
        if (items != null) {
            items.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        return items.get(position).fragment;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return items.get(position).title;
    }

    @Override
    public void setItems(@NonNull List<TabItem> tabItems) {
        // Callers must call notifyDataSetChanged afterwards for the pager to pick up the new list.
        items.clear();
        items.addAll(tabItems);
    }
}
