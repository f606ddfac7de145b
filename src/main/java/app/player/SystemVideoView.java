/*
 * Adapts a SurfaceView into a PlayerCore by forwarding playback calls and queries to
 * SystemMediaManager.getInstance(). The view itself holds the listeners, the extra callback and
 * the burden bundle for the getters. The manager is added as a callback on the view's
 * SurfaceHolder at construction, removed by clearListeners, and receives the view itself in
 * startPlay. Sizing follows the texture-based view: notifyInfo or calculateScale store
 * measuredWidth and measuredHeight, onMeasure applies them when both are positive, and scaleMode
 * from sendCommand picks the fitting rule. Unlike that view, it keeps no prepare-async listener,
 * ignores the hardware flag and never swaps the box sides when stopped.
 */
package app.player;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;

import com.lanveto.media.ACOSMediaPlayer;
import com.daldevik.player.playimpl.ExtraCallBack;

import java.util.Map;

/**
 * Marked for API level 14 like the texture view; playback state sits in the manager, while the
 * view holds only listener references, the burden and its measured size.
 */
@TargetApi(14)
public class SystemVideoView extends SurfaceView implements PlayerCore {

    public String TAG = "SystemVideoViewNew";

    /**
     * The listener fields are only stored here and never invoked by this class; callers read them
     * through the getters, and clearListeners resets them to null.
     */
    public MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener;
    public MediaPlayer.OnCompletionListener completionListener;
    public MediaPlayer.OnPreparedListener preparedListener;
    public MediaPlayer.OnErrorListener errorListener;
    public MediaPlayer.OnInfoListener infoListener;
    public MediaPlayer.OnSeekCompleteListener seekCompleteListener;
    public MediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener;
    public ExtraCallBack extraCallback;
    public Bundle burden;

    /**
     * The default SCALE_ORIGINAL has value 0, equal to FIT_NONE, so calculateScale uses the 0.1
     * tolerance until sendCommand sets another mode.
     */
    public int scaleMode = PlayerConstants.SCALE_ORIGINAL;
    /**
     * 0 means unset: onMeasure uses these only when both are positive, otherwise SurfaceView
     * measures normally.
     */
    public int measuredWidth;
    public int measuredHeight;

    /*-----------------------------------------------------------------------CONSTRUCTOR-----------------------------------------------------------------------*/

    public SystemVideoView(Context context) {
        super(context);
        init();
    }

    /*-----------------------------------------------------------------------INITIALIZE-----------------------------------------------------------------------*/

    private void init() {
        if (util.DebugLog2.isEnabled()) util.DebugLog2.log(TAG, "In the constructor of FFmpegVideoViewTexNew");
        // the shared manager listens to the surface holder events
        getHolder().addCallback(SystemMediaManager.getInstance());
    }

    /**
     * make the reference of all listeners to 'null'.
     */
    private void clearListeners() {
        bufferingUpdateListener = null;
        completionListener = null;
        preparedListener = null;
        errorListener = null;
        infoListener = null;
        seekCompleteListener = null;
        videoSizeChangedListener = null;
        extraCallback = null;
        // Removes the manager that init added to this holder, so later surface events on this view
        // no longer reach it.
        getHolder().removeCallback(SystemMediaManager.getInstance());
    }

    /*-----------------------------------------------------------------------INHERIT-----------------------------------------------------------------------*/

    @Override
    public void openSource(String path, Map<String, String> headers, Bundle burden) {
        // Passes this view to the manager; the burden argument is handed on and is not merged into
        // the burden field.
        SystemMediaManager.getInstance().startPlay(this, path, headers, burden);
    }

    @Override
    public void setMuted(boolean mute) {
        SystemMediaManager.getInstance().setMuted(mute);
        clearListeners();
    }

    @Override
    public boolean isCompleted() {
        return SystemMediaManager.getInstance().isCompleted();
    }

    @Override
    public boolean isLooping() {
        return false;
    }

    @Override
    public int getBufferPercentage() {
        return SystemMediaManager.getInstance().getBufferPercentage();
    }

    @Override
    public Bundle getBurden() {
        // Never returns null: the first call creates an empty Bundle, and later calls return that
        // same object, which setBurden merges into.
        if (burden == null)
            burden = new Bundle();
        return burden;
    }

    @Override
    public int getCurrentPosition() {
        return SystemMediaManager.getInstance().getCurrentPosition();
    }

    @Override
    public int getDecodeType() {
        return SystemMediaManager.getInstance().isLooping() ? 3 : 2;
    }

    @Override
    public int getDuration() {
        return SystemMediaManager.getInstance().getDuration();
    }

    @Override
    public MediaPlayer.OnBufferingUpdateListener getOnBufferingUpdateListener() {
        return bufferingUpdateListener;
    }

    @Override
    public MediaPlayer.OnCompletionListener getOnCompletionListener() {
        return completionListener;
    }

    @Override
    public ACOSMediaPlayer.OnDoingPrepareAsyncListener getOnDoingPrepareAsyncListener() {
        // No prepare-async listener is kept: this always returns null, and the matching setter
        // discards its argument.
        return null;
    }

    @Override
    public MediaPlayer.OnErrorListener getOnErrorListener() {
        return errorListener;
    }

    @Override
    public ExtraCallBack getOnExtraCallBack() {
        return extraCallback;
    }

    @Override
    public MediaPlayer.OnInfoListener getOnInfoListener() {
        return infoListener;
    }

    @Override
    public MediaPlayer.OnPreparedListener getOnPreparedListener() {
        return preparedListener;
    }

    @Override
    public MediaPlayer.OnSeekCompleteListener getOnSeekCompleteListener() {
        return seekCompleteListener;
    }

    @Override
    public MediaPlayer.OnVideoSizeChangedListener getOnVideoSizeChangedListener() {
        return videoSizeChangedListener;
    }

    @Override
    public View getVideoView() {
        return this;
    }

    @Override
    public boolean isPlaying() {
        return SystemMediaManager.getInstance().isPlaying();
    }

    @Override
    public boolean isPrepared() {
        return false;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Stored sizes replace the parent's measure specs, even beyond the space offered; if
        // either value is 0 or negative, SurfaceView's default measuring runs.
        if (measuredWidth > 0 && measuredHeight > 0) {
            setMeasuredDimension(measuredWidth, measuredHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void pause() {
        SystemMediaManager.getInstance().pause();
    }

    @Override
    public void seekTo(int position) {
        SystemMediaManager.getInstance().seekTo(position);
    }

    @Override
    public void setBurden(Bundle bundle) {
        // Null or empty bundles are ignored; otherwise keys are merged into the existing burden,
        // and a key already present takes the new value.
        if (null != bundle && !bundle.isEmpty()) {
            getBurden().putAll(bundle);
        }
    }

    @Override
    public void setExtraCallback(ExtraCallBack callback) {
        extraCallback = callback;
    }

    /**
     * Ignores the flag; nothing is forwarded to the manager.
     */
    @Override
    public void setHardWareFlag(boolean flag) {

    }

    @Override
    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
        bufferingUpdateListener = l;
    }

    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        completionListener = l;
    }

    @Override
    public void setOnDoingPrepareAsyncListener(ACOSMediaPlayer.OnDoingPrepareAsyncListener listener) {

    }

    @Override
    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        errorListener = l;
    }

    @Override
    public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
        infoListener = l;
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        preparedListener = l;
    }

    @Override
    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener l) {
        seekCompleteListener = l;
    }

    @Override
    public void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener l) {
        videoSizeChangedListener = l;
    }

    public void setVideoPath(String path) {
        // Null headers and a null burden are passed through to the manager as they are.
        openSource(path, null, null);
    }

    @Override
    public void start() {
        SystemMediaManager.getInstance().start();
    }

    @Override
    public void setScreenOn(boolean screenOn) {
        SystemMediaManager.getInstance().setScreenOn(screenOn);
        clearListeners();
    }

    /**
     * 计算视频缩放比例
     *
     * @param videoWidth    目标宽度
     * @param videoHeight   目标高度
     * @param requestLayout 是否启用{@link #requestLayout()}
     */
    private void calculateScale(int videoWidth, int videoHeight, boolean requestLayout) {
        // The source video size comes from the manager, while videoWidth and videoHeight describe
        // the box to fit the video into.
        final int mVideoWidth = SystemMediaManager.getInstance().getVideoWidth();
        final int mVideoHeight = SystemMediaManager.getInstance().getVideoHeight();
        int width = videoWidth;
        int height = videoHeight;


        // Unlike the texture view, the box's width and height are used as given, with no swap when
        // the manager is stopped.
        if (util.DebugLog2.isEnabled()) {
            util.DebugLog2.log(TAG, "setVideoViewScale before calculate>> " + "width = " + width + "; height = " + height);
            util.DebugLog2.log(TAG, "setVideoViewScale before calculate>> " + "mVideoHeight = " + mVideoHeight + "; mVideoWidth = " + mVideoWidth);
        }
        // Should do nothing
        if (mVideoHeight <= 0 || mVideoWidth <= 0 || width <= 0 || height <= 0)
            return;
        // Reached only with all four sizes positive, so no division below sees zero; an early
        // return leaves the measured fields and the layout untouched.
        boolean full = true;
        // Calculate mode: FIT_CUSTOM always fills, the other modes only when the aspect ratios are close enough
        if (scaleMode != PlayerConstants.FIT_CUSTOM) {
            // The modes set tolerances of 0.45 for FIT_WIDTH, 0.2 for FIT_HEIGHT and 0.1 for the
            // rest, while FIT_CUSTOM skips the test. Example: a 1920x1080 box and 1280x720 video
            // share a ratio of about 1.778, so full is true in every mode; the cross products tie
            // at 1382400, so height becomes 1920*720/1280 = 1080 and the size stays unchanged.
            switch (scaleMode) {
                case PlayerConstants.FIT_WIDTH:
                    full = Math.abs((float) width / height - (float) mVideoWidth / mVideoHeight) < PlayerConstants.FULL_SCREEN_RATIO_THRESHOLD;
                    break;
                case PlayerConstants.FIT_HEIGHT:
                    full = Math.abs((float) width / height - (float) mVideoWidth / mVideoHeight) < PlayerConstants.CROP_RATIO_THRESHOLD;
                    break;
                default:
                    full = Math.abs((float) width / height - (float) mVideoWidth / mVideoHeight) < 0.1F;
                    break;
            }
        }
        if (util.DebugLog2.isEnabled())
            util.DebugLog2.log(TAG, "setVideoViewScale calculate>> " + ((float) width / height) + "; " + ((float) mVideoWidth / mVideoHeight) + "; full = " + full);
        if (full) {
            // With full set, the video covers the box and one side overflows. Example: FIT_WIDTH,
            // box 1080x1500 (0.72), video 720x1280 (0.5625), gap 0.1575 < 0.45; 720*1500 = 1080000
            // is not > 1080*1280 = 1382400, so height becomes 1080*1280/720 = 1920, giving
            // 1080x1920.
            if (mVideoWidth * height > width * mVideoHeight) {
                width = (int) (mVideoWidth * height * 1.0F / mVideoHeight);
            } else {
                height = (int) (width * mVideoHeight * 1.0F / mVideoWidth);
            }
        } else {
            // Otherwise the video fits inside the box. Example: the same box and video in the
            // default mode have a gap of 0.1575, not under 0.1; since 1080000 <= 1382400, width
            // becomes 720*1500/1280 = 843.75, truncated to 843, giving 843x1500.
            if (mVideoWidth * height <= width * mVideoHeight) {
                width = (int) (mVideoWidth * height * 1.0F / mVideoHeight);
            } else {
                height = (int) (width * mVideoHeight * 1.0F / mVideoWidth);
            }
        }
        if (util.DebugLog2.isEnabled())
            util.DebugLog2.log(TAG, "setVideoViewScale after calculate>> width = " + width + "; height = " + height);
        // Do layout.
        measuredWidth = width;
        measuredHeight = height;
        if (requestLayout) requestLayout();
    }

    @Override
    public void notifySeekProgress(int width, int height, boolean stop) {
        // The stop flag doubles as the requestLayout switch: only when stop is true does this call
        // force a relayout.
        calculateScale(width, height, stop);
    }

    @Override
    public void notifyInfo(int width, int height) {
        // Sizes are stored as given, with no aspect calculation and no requestLayout; zero or
        // negative values make onMeasure fall back to default measuring.
        measuredWidth = width;
        measuredHeight = height;
    }

    @Override
    public int sendCommand(int type, Object arg) {
        // Only a type 261 command with an Integer argument updates scaleMode; every command, this
        // one included, is still forwarded, and the manager's result is returned.
        if (type == 261 && arg instanceof Integer) {
            // Update scale mode for 'calculateScale()'.
            scaleMode = (int) arg;
        }
        return SystemMediaManager.getInstance().sendCommand(type, arg);
    }


}
