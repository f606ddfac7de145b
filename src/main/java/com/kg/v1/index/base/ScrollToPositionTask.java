/*
 * Scrolls the fragment's list to an adapter position, shifted by the header count. Example:
 * position 2 with one header scrolls to row 3, placed a quarter of the screen width from the top.
 * It then posts a PlayDelayTask to restart autoplay.
 */
package com.kg.v1.index.base;

import android.support.v7.widget.LinearLayoutManager;

import app.userhome2.SafeMessageHandler;

import screen.ScreenSize;

public class ScrollToPositionTask implements Runnable {
    public final BasePageFragmentV3 fragment;
    public final int position;
    public final String text;

    public ScrollToPositionTask(BasePageFragmentV3 f, int p, String t) {
        fragment = f;
        position = p;
        text = t;
    }

    @Override
    public void run() {
        if (!SafeMessageHandler.isOwnerAlive(this)) {
            return;
        }
        if (fragment.mListView != null) {
            int headerCount = fragment.mListView.getHeaderViewCount();
            fragment.mListView.scrollToPosition(position + headerCount);
            ((LinearLayoutManager) fragment.mListView.getLayoutManager()).scrollToPositionWithOffset(headerCount + position, ScreenSize.getWidth() / 4);
            fragment.mListView.post(new PlayDelayTask(this));
        }
    }
}
