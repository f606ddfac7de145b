/*
 * RecyclerView whose flings are capped at 8000 pixels per second on each axis, keeping their
 * direction, before the normal fling handling runs.
 */
package com.yixia.mprecord.editvideo.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class SpeedRecyclerView extends RecyclerView {

    public SpeedRecyclerView(Context context) {
        super(context);
    }

    public SpeedRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SpeedRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        return super.fling(clampFling(velocityX), clampFling(velocityY));
    }


    /**
     * For example, 12000 becomes 8000 and -9500 becomes -8000, while 3000 and 0 pass unchanged.
     */
    private int clampFling(int velocityY) {
        int MAXIMUM_MIN_FLING_VELOCITY = 8000;
        return velocityY > 0 ? Math.min(velocityY, MAXIMUM_MIN_FLING_VELOCITY) : Math.max(velocityY, -MAXIMUM_MIN_FLING_VELOCITY);
    }
}
