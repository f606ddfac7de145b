/*
 * Hosts an inflated recording layout and logs the position of every touch it receives. When a
 * finger lifts inside the cancel child, it also logs a cancel message. The hit test finds that
 * child through findCachedView, which fills an id-to-View map on first use. If the inflated
 * children are replaced, clearViewCache must be called so stale views are not returned.
 */
package com.kg.v1.index.dot;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;

public final class DotAudioView extends RelativeLayout {

    public DotAudioView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        View.inflate(context, R.layout.bb_dot_audio_media_layout, this);
    }

    public DotAudioView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DotAudioView(Context context) {
        this(context, null);
    }

    private boolean isInsideCancelView(int x, int y) {
        TextView childView = (TextView) findCachedView(R.id.id_record_cancel_view);
        int viewX = (int) childView.getX();
        int viewY = (int) childView.getY();
        int viewRight = childView.getRight();
        int viewBottom = childView.getBottom();
        // The rectangle mixes getX/getY, which include any translation, with getRight/getBottom
        // from layout. It is tested against the touch point in this view's own coordinates.
        Rect rect = new Rect(viewX, viewY, viewRight, viewBottom);
        return rect.contains(x, y);
    }

    /**
     * Returning true for every action claims the whole gesture, which is what lets MOVE and UP
     * reach this view after DOWN.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int moveX = (int) event.getX();
        int moveY = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                DebugLog.d("DotAudioView", "down--" + moveX + "--" + moveY);
                break;
            case MotionEvent.ACTION_MOVE:
                DebugLog.d("DotAudioView", "move--" + moveX + "--" + moveY);
                break;
            case MotionEvent.ACTION_UP:
                DebugLog.d("DotAudioView", "up--" + moveX + "--" + moveY);
                if (isInsideCancelView(moveX, moveY)) {
                    DebugLog.d("DotAudioView", "取消");
                }
                break;
        }
        return true;
    }


    /**
     * Keys are autoboxed int ids, and the map is created lazily by findCachedView.
     */
    public HashMap mViewCache;

    // Caches findViewById lookups by id.
    public View findCachedView(int id) {
        View view;
        if (mViewCache == null) {
            mViewCache = new HashMap();
            view = null;
        } else {
            view = (View) mViewCache.get(id);
        }
        // A null lookup result is stored too, but because null reads as a miss, that id is
        // searched again on every call.
        if (view == null) {
            view = findViewById(id);
            mViewCache.put(id, view);
        }
        return view;
    }

    public void clearViewCache() {
        if (mViewCache != null) {
            mViewCache.clear();
        }
    }
}
