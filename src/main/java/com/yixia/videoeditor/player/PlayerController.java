package com.yixia.videoeditor.player;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.yixia.bridge.video.VideoBridge;
import com.yixia.utils.ViewUtils;
import com.yixia.videoeditor.player.utils.VideoPlayable;

/**
 * Plays the video of a list's rows as the list scrolls. Of the rows on screen, each is told the part of
 * it in sight; the first that plays a video (a VideoPlayable of type 1) with at least half of it in
 * sight plays, and the one playing before stops. The one playing stops when less than half of it is
 * left in sight. While inactive, nothing starts.
 */
public class PlayerController {

    static final float MIN_VISIBLE_PERCENT = 50;

    private final RecyclerView list;
    private final LinearLayoutManager layoutManager;
    private VideoPlayable current;
    private boolean active = true;

    public PlayerController(RecyclerView list, LinearLayoutManager layoutManager) {
        this.list = list;
        this.layoutManager = layoutManager;
    }

    /** The rows from first to last are on screen: true when one of them plays. */
    public boolean playVisible(int first, int last) {
        if (!active || first < 0) {
            return false;
        }
        VideoPlayable next = null;
        for (int i = first; i <= last; i++) {
            android.view.View view = layoutManager.findViewByPosition(i);
            RecyclerView.ViewHolder holder = view == null ? null : list.getChildViewHolder(view);
            if (holder instanceof VideoBridge) {
                VideoBridge row = (VideoBridge) holder;
                float percent = ViewUtils.getVisiblePercent(row.getRectView());
                row.setVisiblePercent(percent);
                if (next == null && holder instanceof VideoPlayable && row.getType() == 1 && percent >= MIN_VISIBLE_PERCENT) {
                    next = (VideoPlayable) holder;
                }
            }
        }
        if (next == null) {
            return false;
        }
        if (next != current) {
            stop();
            current = next;
            next.startVideo();
        }
        return true;
    }

    /** The list moved by dy: the row playing stops once less than half of it is in sight. */
    public void onScrolled(int dy) {
        if (current instanceof VideoBridge
                && ViewUtils.getVisiblePercent(((VideoBridge) current).getRectView()) < MIN_VISIBLE_PERCENT) {
            stop();
        }
    }

    public void stop() {
        if (current != null) {
            VideoPlayable playing = current;
            current = null;
            playing.release();
        }
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /** The row playing now; null when none plays. */
    public VideoPlayable getCurrentHolder() {
        return current;
    }
}
