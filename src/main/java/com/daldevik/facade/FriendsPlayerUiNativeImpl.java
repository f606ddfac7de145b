/*
 * A friends-feed player UI that adds a gesture layer and a heart-like animation view from
 * bb_friends_player_play_ui_ly, and never shows the loading bar. Taps and double taps show a heart
 * at the touch point and send mediator events. A hold can pause playback through a posted task,
 * and lifting the finger resumes it. GestureListener's gestureState field links these callbacks,
 * and attachView sets the view whose hit rect bounds long presses.
 */
package com.daldevik.facade;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.daldevik.view.EmptyViewWithGesture;
import com.kg.v1.index.dot.DotViewManager;
import com.kg.v1.player.design.EventMessageType;

import lab.com.commonview.view.HeartLikeSurfaceView;

import app.friends.BbFriendsUtils;
import mediator.MediatorMessage;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;

public class FriendsPlayerUiNativeImpl extends FriendsPlayerUiNativeImplSimple {
    public EmptyViewWithGesture gestureLayer;
    public GestureListener gestureListener;
    /**
     * Set by attachView; its hit rect limits long presses, and while it is null every point counts
     * as inside.
     */
    public View hitTestView;
    public HeartLikeSurfaceView heartLikeView;

    public FriendsPlayerUiNativeImpl(Context context) {
        this(context, null);
    }

    public FriendsPlayerUiNativeImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FriendsPlayerUiNativeImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The parent's setup runs first; one GestureListener is kept across calls, so a repeated
     * inflation reuses its state.
     */
    @Override
    public void initViews() {
        super.initViews();
        gestureLayer = (EmptyViewWithGesture) findViewById(R.id.player_gesture_layer);
        if (gestureListener == null) {
            gestureListener = new GestureListener();
        }
        gestureLayer.setGestureListenerForUser(gestureListener);
        heartLikeView = (HeartLikeSurfaceView) findViewById(R.id.heart_like_surfaceview);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.bb_friends_player_play_ui_ly;
    }

    @Override
    public void attachView(View parent) {
        hitTestView = parent;
    }

    /**
     * The parent's click handling runs first, and then the vertical pause button toggles playback.
     */
    @Override
    public void handleClick(View v) {
        super.handleClick(v);
        if (v.getId() == R.id.btn_vertical_pause) {
            if (uiLogicManager != null) {
                uiLogicManager.togglePlay();
            }
        }
    }

    private void showHeartLike(float x, float y) {
        if (heartLikeView != null) {
            heartLikeView.showHeart(x, y);
        }
    }

    /**
     * Tests the raw gesture point against the view's hit rect, which is in its parent's
     * coordinates; the int cast drops any fraction.
     */
    private boolean isInsideHitView(float x, float y) {
        if (hitTestView != null) {
            Rect rect = new Rect();
            hitTestView.getHitRect(rect);
            return rect.contains((int) x, (int) y);
        }
        return true;
    }


    /**
     * Returning false keeps the base class from ever showing or hiding the loading bar.
     */
    @Override
    public boolean canShowLoading() {
        return false;
    }


    public class GestureListener implements EmptyViewWithGesture.GestureListener {
        // 手势状态：10 按下等待暂停，100 按压暂停中，20 抬起，7 单击，3 长按已打点
        public int gestureState = -1;
        /**
         * Pauses playback with 8 only while the state is still 10, meaning no touch-up since it
         * was posted, and only if the player is playing; the state then becomes 100 so that
         * onTouchUp resumes.
         */
        public Runnable longPressTask = () -> {
            if (gestureState == 10) {
                if (uiLogicManager != null && uiLogicManager.isPlaying()) {
                    gestureState = 100;
                    uiLogicManager.pausePlayback(8);
                }
            }
        };

        @Override
        public void onTapAt(boolean outsidePlayControls, float x, float y) {
            gestureState = 7;
            if (!outsidePlayControls) {
                showHeartLike(x, y);
            }
        }

        @Override
        public void onSingleTapAt(float x, float y) {
            if (uiLogicManager != null && uiLogicManager.getVideoPlayer() != null && uiLogicManager.getVideoPlayer().isCompleted()) {
                if (mediator != null) {
                    mediator.sendMessage(EventMessageType.user_performSingleTapEvent, null);
                }
            } else {
                if (DebugLog.isDebug()) {
                    DebugLog.w(AbsPlayerUiNativeImpl.TAG, "not play,so ignore enter dot");
                }
            }
        }

        /**
         * Cancels a pending pause task. If the hold paused playback (state 100) and it is still
         * paused, playback resumes. The state ends at 20 either way.
         */
        @Override
        public void onTouchUp() {
            getHandler().removeCallbacks(longPressTask);
            if (gestureState == 100) {
                if (uiLogicManager != null && !uiLogicManager.isPlaying()) {
                    uiLogicManager.resumePlay();
                }
            }
            gestureState = 20;
        }

        /**
         * With no tip shown and a playable item, the state resets to 0; if the player reports
         * completed, the state becomes 10 and the pause task is posted with no delay.
         */
        @Override
        public void onDoubleTapTimeout() {
            if (!isTipLayerShown() && BbFriendsUtils.isPlayableItem(getCurrentPlayData() != null
                    && getCurrentPlayData().getActiveVideo() != null
                    ? getCurrentPlayData().getActiveVideo().getBbMediaItem() : null)) {
                gestureState = 0;
                if (uiLogicManager != null && uiLogicManager.getVideoPlayer() != null && uiLogicManager.getVideoPlayer().isCompleted()) {
                    gestureState = 10;
                    postDelayed(longPressTask, 0);
                }
            }
        }

        @Override
        public void onDoubleTapAt(float x, float y) {
            showHeartLike(x, y);
            if (mediator != null) {
                mediator.sendMessage(EventMessageType.user_double_click, null);
            }
        }

        /**
         * Sends user_performLongPressEvent with the touch point as a Point only when no tip is
         * shown, the point lies in the hit view, the item is playable and the player reports
         * completed. The dot is then set active if the hold had paused playback (state 100), and
         * the state becomes 3.
         */
        @Override
        public void onLongPressAt(float x, float y) {
            boolean longPressDotHandled = false;
            if (!isTipLayerShown() && isInsideHitView(x, y)
                    && BbFriendsUtils.isPlayableItem(getCurrentPlayData() != null
                    && getCurrentPlayData().getActiveVideo() != null
                    ? getCurrentPlayData().getActiveVideo().getBbMediaItem() : null)) {
                if (mediator != null && uiLogicManager != null && uiLogicManager.getVideoPlayer() != null && uiLogicManager.getVideoPlayer().isCompleted()) {
                    MediatorMessage msg = new MediatorMessage();
                    msg.setExtra(new Point((int) x, (int) y));
                    mediator.sendMessage(EventMessageType.user_performLongPressEvent, msg);
                    longPressDotHandled = true;
                } else {
                    if (DebugLog.isDebug()) {
                        DebugLog.w(AbsPlayerUiNativeImpl.TAG, "not play,so ignore enter dot");
                    }
                }
            }
            if (longPressDotHandled) {
                DotViewManager.Companion.setDotActive(gestureState == 100);
                gestureState = 3;
            }
        }

        @Override
        public void onFlingDown() {

        }

        @Override
        public void onLongPressEnd() {

        }
    }
}
