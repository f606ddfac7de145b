package com.yixia.bridge.video;

/**
 * A list row that the list's play control watches while the list scrolls: the view whose visible part
 * counts, the kind of row (1 one that plays a video, 0 or 2 pictures), and the visible percent handed
 * to it after each scroll (the row reports its time on screen from it).
 */
public interface VideoBridge {

    android.view.View getRectView();

    int getType();

    void setVisiblePercent(float visiblePercent);
}
