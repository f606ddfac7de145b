package com.kg.v1.search_video;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/** The pages of the search result tabs, one fragment a tab, in the order of the tabs. */
public class SearchViewPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;

    public SearchViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
