/*
 * A floating mini player frame that holds a PolyView and passes button taps, configuration changes
 * and finger drags to one MiniPlayerCallback. Inflation must finish first, because onFinishInflate
 * finds the child views and reads the fling velocity cap that touch handling uses. Each gesture
 * feeds a VelocityTracker that lives from its first event until up or cancel. Down stores the
 * start point and size, move reports positions, and up reports whether the gesture ended slowly.
 */
package com.daldevik.miniplayer;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.daldevik.module.primaryplayer.PolyView;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.system.SystemProperty;

public class MiniPlayerView extends FrameLayout implements View.OnClickListener {


    public final String logTag = "MiniPlayerView";

    public ImageView closeButton;
    public ImageView backButton;
    public ImageView zoomButton;
    public PolyView polyView;

    public int pointerId;
    public int maxFlingVelocity;
    public float downX;
    public float downY;
    public float xVelocity = 0;
    public float yVelocity = 0;
    public boolean dragging = false;
    public MiniPlayerCallback callback;
    public VelocityTracker velocityTracker;
    //View 宽高
    public int viewWidth = 0;
    public int viewHeight = 0;

    public MiniPlayerView(Context context) {
        this(context, null);
    }

    public MiniPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MiniPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void trackVelocity(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    public PolyView getPolyView() {
        return polyView;
    }

    @Override
    public void onClick(View view) {
        // The tapped button is disabled before dispatch, so further taps on it produce no click
        // while it stays disabled.
        view.setEnabled(false);
        //关闭按钮
        if (view.getId() == R.id.mini_play_close_img) {
            if (callback != null) {
                callback.close();
            }
        }
        //返回按钮
        else if (view.getId() == R.id.mini_play_back_img) {
            if (callback != null) {
                callback.onBackClick();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d("MiniPlayerView", "onConfigurationChanged");
        if (callback != null) {
            callback.onConfigurationChanged2();
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The inflated layout must contain these ids, or the setOnClickListener calls on a null
        // close or back button throw.
        polyView = (PolyView) findViewById(R.id.player_area);
        closeButton = (ImageView) findViewById(R.id.mini_play_close_img);
        closeButton.setOnClickListener(this);
        backButton = (ImageView) findViewById(R.id.mini_play_back_img);
        backButton.setOnClickListener(this);
        zoomButton = (ImageView) findViewById(R.id.mini_play_zoom_img);
        zoomButton.setVisibility(View.GONE);
        ViewConfiguration vc = ViewConfiguration.get(getContext());
        // This caps the velocity computed in onTouchEvent, and it stays zero until inflation
        // finishes.
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Tracking runs before the switch, so the current event counts when velocity is computed
        // on a move.
        this.trackVelocity(event);
        VelocityTracker vt = velocityTracker;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                viewWidth = getWidth();
                viewHeight = getHeight();
                // Velocity reads use this first pointer's id, so any other finger is ignored for
                // velocity.
                pointerId = event.getPointerId(0);
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    if (callback != null) {
                        // The target is the stored size minus the finger's displacement; for
                        // example, width 400, downX 50 and x 80 give 430.
                        callback.moveTo(viewWidth - (downX - event.getX()),
                                viewHeight - (downY - event.getY()));
                    }
                } else {
                    // A unit of 1000 gives pixels per second, clamped to maxFlingVelocity. The
                    // values are sampled only on moves, so up sees the last move's velocity.
                    vt.computeCurrentVelocity(1000, maxFlingVelocity);
                    xVelocity = vt.getXVelocity(pointerId);
                    yVelocity = vt.getYVelocity(pointerId);
                    if (callback != null) {
                        // Screen position minus the touch offset inside the view, with the status
                        // bar height also taken off y; for example, rawX 300 and downX 40 give
                        // 260.
                        callback.onDrag(event.getRawX() - downX,
                                event.getRawY() - downY - SystemProperty.getStatusBarHeight(getContext()));
                    }
                }
                break;


            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The fields xVelocity and yVelocity are not reset here, so a gesture with no move
                // reports the previous gesture's values.
                this.resetVelocityTracker();

                if (callback != null) {
                    // report whether the last measured velocity stayed below 300 px/s
                    float maxVel = Math.max(Math.abs(xVelocity), Math.abs(yVelocity));
                    callback.onDragEnd(maxVel < 300);
                }
                break;
        }
        // Consuming every event keeps the move, up and cancel events coming to this view after
        // down.
        return true;
    }


    private void resetVelocityTracker() {
        if (velocityTracker != null) {
            // Recycling returns the tracker to its pool, and nulling it makes trackVelocity obtain
            // a fresh one for the next gesture.
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    public void setMiniViewCallBack(MiniPlayerCallback miniViewCallback) {
        // Only one callback is held, and every use checks for null, so null turns off all
        // forwarding.
        this.callback = miniViewCallback;
    }

    public interface MiniPlayerCallback {

        void close();

        void onDragEnd(boolean smooth);

        void moveTo(float targetX, float targetY);

        void onDrag(float rawX, float rawY);

        void onConfigurationChanged2();

        void onBackClick();
    }

}
