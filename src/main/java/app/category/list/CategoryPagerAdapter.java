/*
 * Keeps the category list that drives the pager, plus a position-to-fragment map of the pages that
 * currently exist. setData replaces the whole list and addCategory appends one; both then call
 * notifyDataSetChanged. getItem builds a new page with its category in the arguments.
 * instantiateItem also returns pages the state adapter restores without calling getItem, so it
 * sets the float player again and records the page. destroyItem drops the page from the map.
 */
package app.category.list;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.kg.v1.index.category.CategoryItemBean;
import com.kg.v1.index.category.CategoryVideoListPresent;

import java.util.ArrayList;
import java.util.List;

import app.audio.mark.FriendsOuterPlayFragment;

/**
 * The category tab's pages: one video list ({@link CategoryChildFragment2}) per category, all
 * playing in the tab's float player. A category picked in the menu that has no page yet is
 * appended.
 */
public class CategoryPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * The order is the page order: a category's page sits at its index here, and getCount and
     * getPageTitle read it directly.
     */
    public final List<CategoryItemBean> categories = new ArrayList<>();
    /**
     * Holds only pages between instantiateItem and destroyItem, keyed by position, so getFragment
     * returns null for a page not yet built or already destroyed.
     */
    public final SparseArray<Fragment> fragments = new SparseArray<>();
    public final FriendsOuterPlayFragment floatPlayFragment;

    public CategoryPagerAdapter(FragmentManager fm, FriendsOuterPlayFragment floatPlayFragment) {
        super(fm);
        this.floatPlayFragment = floatPlayFragment;
    }

    /**
     * A null list clears all pages instead of failing.
     */
    public void setData(List<CategoryItemBean> data) {
        categories.clear();
        if (data != null) {
            categories.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Duplicates are matched by id, so nothing is added twice. For example, if index 2 already
     * holds id "5", getPosition returns 2 and the pager does not change.
     */
    public void addCategory(CategoryItemBean bean) {
        if (bean != null && getPosition(bean) == -1) {
            categories.add(bean);
            notifyDataSetChanged();
        }
    }

    /** The page of the category (matched by id), or -1. */
    public int getPosition(CategoryItemBean bean) {
        if (bean == null) {
            return -1;
        }
        // This is a linear scan where the first match wins; TextUtils.equals also treats two null
        // ids as equal.
        for (int i = 0; i < categories.size(); i++) {
            if (TextUtils.equals(categories.get(i).getCateId(), bean.getCateId())) {
                return i;
            }
        }
        return -1;
    }

    /** The page at position while it lives, else null. */
    public Fragment getFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position out of range gives a null title rather than throwing.
        return position >= 0 && position < categories.size() ? categories.get(position).getName() : null;
    }

    @Override
    public Fragment getItem(int position) {
        CategoryChildFragment2 fragment = new CategoryChildFragment2();
        Bundle args = new Bundle();
        // The page's presenter reads its category back from these arguments under this key.
        args.putParcelable(CategoryVideoListPresent.EXTRA_DATA_KEY, categories.get(position));
        fragment.setArguments(args);
        fragment.setFloatPlayer(floatPlayFragment);
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass may return a page restored from saved state that getItem never built, so
        // the float player is set again below.
        Object item = super.instantiateItem(container, position);
        if (item instanceof CategoryChildFragment2) {
            ((CategoryChildFragment2) item).setFloatPlayer(floatPlayFragment);
        }
        if (item instanceof Fragment) {
            fragments.put(position, (Fragment) item);
        }
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page is removed before the superclass destroys it, so the map never holds a
        // destroyed page.
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }
}
