package com.yixia.videoeditor.home.presenter;

import android.support.v7.widget.RecyclerView;

/**
 * The home page's feed list as the home screen drives it: on the first back press of the exit gesture
 * the list goes back to its top.
 */
public class HomeTabController {

    private final RecyclerView list;

    public HomeTabController(RecyclerView list) {
        this.list = list;
    }

    public void onBackExit() {
        list.stopScroll();
        list.scrollToPosition(0);
    }
}
