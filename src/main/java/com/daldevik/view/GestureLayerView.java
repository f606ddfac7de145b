/*
 * Overlay layout for a player that, while its player view reports a non-normal status, takes over
 * touches and turns them into volume, brightness and seek popups plus control-visibility calls.
 * Touches go to a GestureDetector driven by a PlayerGestureListener that is built with
 * messageHandler. Messages reaching that handler are routed by what to the matching show method,
 * which creates its popup lazily and reads or drives playback through the PlaybackCallback. The
 * activeStatus, playStatus, seekEnabled and onlyResponseSingleTap flags gate each stage, and reset
 * drops pending messages and closes every popup.
 */
package com.daldevik.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

import app.player2.PlayerViewStatus;

import gesture.BrightnessPopup;
import gesture.PlayerGestureListener;
import gesture.SeekPopup;
import gesture.VolumePopup;

/**
 * @description 播放器手势
 */
public class GestureLayerView extends RelativeLayout {
    private GestureDetector gestureDetector;
    private MessageHandler messageHandler;
    private PlayerGestureListener gestureHandler;
    private VolumePopup volumePopup;
    private BrightnessPopup brightnessPopup;
    private SeekPopup seekPopup;
    /**
     * Supplies progress, duration and seek requests; while unset, progress and duration read as 0
     * and no seek is issued.
     */
    private PlaybackCallback callback;

    private boolean activeStatus = true;
    /**
     * When false, touches in the gesture path are still consumed but never reach the detector.
     */
    private boolean playStatus = true;
    //false 点击播放器能够响应所有事件
    //true 点击播放器只能响应单击事件
    private boolean onlyResponseSingleTap = false;
    private boolean seekEnabled = true;

    /**
     * Supplies the status check; while null, touches follow normal layout dispatch.
     */
    private PlayerViewStatus playerView;

    public GestureLayerView(Context context) {
        this(context, null);
    }

    public GestureLayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureLayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupGestureDetector();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every down asks for the controls to be shown, before interception is decided and
        // whatever the outcome.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            notifyControlVisibility(true);
        }
        // Intercepting takes the gesture away from child views so that this layout's onTouchEvent
        // handles it.
        if(isStatusNotNormal()){
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In normal status, touches get only default layout handling; gestures are processed only
        // in the non-normal status.
        if(!isStatusNotNormal()){
            return super.onTouchEvent(event);
        }

        //Player_View播放器view不可点击时，正常事件分发
        if(!activeStatus){
            return super.onTouchEvent(event);
        }

        if(playStatus){
            gestureDetector.onTouchEvent(event);
        }
        // The listener is told the gesture ended on every up, even while playStatus keeps the
        // detector from seeing events.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            gestureHandler.onGestureEnd();
        }
        return true;
    }

    /**
     * Static, with a weak reference, so messages still queued do not keep the view alive; a
     * message that arrives after the view is collected is dropped.
     */
    private static class MessageHandler extends Handler {
        WeakReference<GestureLayerView> viewRef;

        public MessageHandler(GestureLayerView instance) {
            this.viewRef = new WeakReference<>(instance);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            GestureLayerView view = viewRef.get();
            if (view == null) return;

            int what = msg.what;
            if (what == PlayerGestureListener.MSG_BRIGHTNESS_DOWN) {
                GestureLayerView.dispatchBrightness(view, what, msg.arg1);
            } else if (what == PlayerGestureListener.MSG_BRIGHTNESS_UP) {
                GestureLayerView.dispatchBrightness(view, what, msg.arg1);
            } else if (what == PlayerGestureListener.MSG_HIDE_BRIGHTNESS) {
                GestureLayerView.dispatchBrightness(view, what, msg.arg1);
            } else if (what == PlayerGestureListener.MSG_VOLUME_UP) {
                GestureLayerView.dispatchVolume(view, what, msg.arg1);
            } else if (what == PlayerGestureListener.MSG_VOLUME_DOWN) {
                GestureLayerView.dispatchVolume(view, what, msg.arg1);
            } else if (what == PlayerGestureListener.MSG_HIDE_VOLUME) {
                GestureLayerView.dispatchVolume(view, what, msg.arg1);
            } else if (what == PlayerGestureListener.MSG_SEEK_BACKWARD) {
                GestureLayerView.dispatchSeek(view, what, msg.arg1, msg.arg2);
            } else if (what == PlayerGestureListener.MSG_SEEK_FORWARD) {
                GestureLayerView.dispatchSeek(view, what, msg.arg1, msg.arg2);
            } else if (what == PlayerGestureListener.MSG_HIDE_SEEK) {
                GestureLayerView.dispatchSeek(view, what, msg.arg1, msg.arg2);
            } else if (what == PlayerGestureListener.MSG_SINGLE_TAP) {
                // A single tap hides the controls, the reverse of the show requested on each down.
                GestureLayerView.dispatchControlVisibility(view, false);
            } else if (what == PlayerGestureListener.MSG_DOUBLE_TAP) {
                // no action
            }
        }

    }

    private void notifyControlVisibility(boolean visible) {
        if (callback != null) {
            callback.setControlsVisible(visible);
        }
    }

    private void notifyGestureEnd() {
        if (this.onlyResponseSingleTap) return;
        if (callback != null) {
            callback.onTouchFinished();
        }
    }

    private static void dispatchControlVisibility(GestureLayerView view, boolean visible) {
        view.notifyControlVisibility(visible);
    }

    private static void dispatchSeek(GestureLayerView view, int what, int n, int endFlag) {
        view.showSeekPopup(what, n, endFlag);
    }

    private static void dispatchVolume(GestureLayerView view, int what, int n) {
        view.showVolumePopup(what, n);
    }

    private static void dispatchBrightness(GestureLayerView view, int what, int n) {
        view.showBrightnessPopup(what, n);
    }

    private void showVolumePopup(int what, int n) {
        // Hide messages are honoured even in single-tap-only mode, so a popup opened before that
        // mode was switched on can still close.
        if (what == PlayerGestureListener.MSG_HIDE_VOLUME) {
            if (volumePopup != null && volumePopup.isShowing()) {
                volumePopup.dismiss();
            }
            return;
        }

        if (this.onlyResponseSingleTap) return;
        if (volumePopup == null) {
            // Popups need an Activity, so the view must be created with an Activity context or
            // this cast fails.
            Activity activity = (Activity) this.getContext();
            volumePopup = new VolumePopup(activity, this);
        }

        if (!volumePopup.isShowing()) {
            volumePopup.show();
        }

        // Every non-hide message passes its step n to the popup, after showing the popup if
        // needed.
        volumePopup.adjustBy(n);
    }

    private void showBrightnessPopup(int what, int n) {
        if (what == PlayerGestureListener.MSG_HIDE_BRIGHTNESS) {
            if (brightnessPopup != null && brightnessPopup.isShowing()) {
                brightnessPopup.dismiss();
            }
            return;
        }

        if (this.onlyResponseSingleTap) return;
        if (brightnessPopup == null) {
            Activity activity = (Activity) this.getContext();
            brightnessPopup = new BrightnessPopup(activity, this);
        }

        if (!brightnessPopup.isShowing()) {
            brightnessPopup.show();
        }

        brightnessPopup.adjustBy(n);
    }

    private void showSeekPopup(int what, int n, int endFlag) {
        // Checked before the hide case, so with seeking disabled even hide messages are ignored
        // and an open seek popup stays up until reset.
        if(!seekEnabled) return;
        if (what == PlayerGestureListener.MSG_HIDE_SEEK) {
            if (seekPopup != null && seekPopup.isShowing()) {
                seekPopup.dismiss();
            }
            return;
        }
        if (this.onlyResponseSingleTap) return;
        // The offset n is applied to the progress read now, not to the result of a previous
        // message.
        int curTime = callback != null ? callback.getCurrentPlayProgress() : 0;
        int totalDuration = callback != null ? callback.getCurrentPlayDuration() : 0;
        // n is scaled by 1000 and clamped to the range 0 to duration. Progress 5000 with backward
        // n 8 gives -3000, clamped to 0; progress 58000 with duration 60000 and forward n 5 gives
        // 63000, clamped to 60000.
        if (PlayerGestureListener.MSG_SEEK_BACKWARD == what) {
            curTime -= n * 1000;
            if (curTime < 0) curTime = 0;
        } else if (PlayerGestureListener.MSG_SEEK_FORWARD == what) {
            curTime += n * 1000;
            if (curTime > totalDuration) curTime = totalDuration;
        }

        if (seekPopup == null) {
            Activity activity = (Activity) this.getContext();
            seekPopup = new SeekPopup(activity, this);
        }

        if (!seekPopup.isShowing()) {
            // The first seek message opens the popup with the total duration.
            seekPopup.showPosition(callback != null ? callback.getCurrentPlayDuration() : 0);

        }

        // endFlag 1 marks the final message: it commits the seek through the callback instead of
        // updating the popup, which stays open until a hide message or reset.
        if (endFlag != 1)
            seekPopup.updateSeek(curTime, what == PlayerGestureListener.MSG_SEEK_FORWARD);
        if (endFlag == 1 && callback != null) {
            callback.seekTo(curTime);
        }

    }

    public void reset() {
        // Dropping queued messages first keeps a pending one from reopening a popup that is about
        // to be dismissed.
        if (messageHandler != null)
            messageHandler.removeCallbacksAndMessages(null);

        if (seekPopup != null && seekPopup.isShowing()) {
            seekPopup.dismiss();
        }
        if (brightnessPopup != null && brightnessPopup.isShowing()) {
            brightnessPopup.dismiss();
        }
        if (volumePopup != null && volumePopup.isShowing()) {
            volumePopup.dismiss();
        }
    }

    private void setupGestureDetector() {
        // The handler must exist first because the listener is built with it, and the detector
        // then drives that listener.
        messageHandler = new MessageHandler(this);
        gestureHandler = new PlayerGestureListener(messageHandler);
        gestureDetector = new GestureDetector(getContext(), gestureHandler);
    }

    public interface PlaybackCallback {
        int getCurrentPlayProgress();

        int getCurrentPlayDuration();

        void onTouchFinished();

        void seekTo(int seekTo);

        void setControlsVisible(boolean visible);
    }


    public void setmGestureListener(PlaybackCallback listener) {
        this.callback = listener;
    }


    public void setScreenOrientation(boolean isLandscape) {
        // gestureHandler is created in the constructor, so this can be called any time after
        // construction.
        gestureHandler.setLandscape(isLandscape);
    }

    public void setActiveStatus(boolean activeStatus) {
        this.activeStatus = activeStatus;
    }

    public void setEnableSeek(boolean enableSeek) {
        this.seekEnabled = enableSeek;
    }

    /**
     * In this mode, volume, brightness and seek popups are no longer opened or updated, but hide
     * messages still close them.
     */
    public void setOnlyResponseSingleTapEvent(boolean onlyResponseSingleTap) {
        this.onlyResponseSingleTap = onlyResponseSingleTap;
    }

    public void setPlayStatus(boolean playStatus) {
        this.playStatus = playStatus;
    }

    public void setPlayerViewStatus(PlayerViewStatus playerViewStatus){
        this.playerView=playerViewStatus;
    }

    private boolean isStatusNotNormal(){
        // Without a PlayerViewStatus, the status counts as normal.
        if(playerView !=null && playerView.isPlayerViewStatusNotNormal()) return true;
        return false;
    }

}
