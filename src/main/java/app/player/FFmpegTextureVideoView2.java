/*
 * Adapts a TextureView into a PlayerCore by forwarding every playback call and query to
 * AcosMediaManager.getInstance(). The view itself only stores the listeners, the extra callback
 * and the burden bundle, which others read back through the getters. The manager becomes this
 * view's surface texture listener at construction and receives the view itself in startPlay.
 * Sizing is handled locally: notifyInfo or calculateScale write measuredWidth and measuredHeight,
 * and onMeasure reports them once both are positive. scaleMode, changed only through sendCommand,
 * picks how calculateScale fits the video into the given box.
 */
package app.player;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.TextureView;
import android.view.View;

import com.lanveto.media.ACOSMediaPlayer;
import com.daldevik.player.playimpl.ExtraCallBack;

import java.util.Map;

/**
 * TextureView is available from API level 14, so the class is marked for that level.
 */
@TargetApi(14)
public class FFmpegTextureVideoView2 extends TextureView implements PlayerCore {
    /**
     * Log tag handed to DebugLog2; it is a public, non-final field, so each instance's tag can be
     * changed from outside.
     */
    public String TAG = "FFmpegVideoViewTexNew";

    /**
     * The listener fields are only stored here and never invoked by this class; callers read them
     * through the getters, and clearListeners sets all of them back to null.
     */
    public MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener;
    public MediaPlayer.OnCompletionListener completionListener;
    public MediaPlayer.OnPreparedListener preparedListener;
    public ACOSMediaPlayer.OnDoingPrepareAsyncListener doingPrepareAsyncListener;
    public MediaPlayer.OnErrorListener errorListener;
    public MediaPlayer.OnInfoListener infoListener;
    public MediaPlayer.OnSeekCompleteListener seekCompleteListener;
    public MediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener;
    public ExtraCallBack extraCallback;

    /**
     * Starts as SCALE_ORIGINAL, whose value 0 equals FIT_NONE, so until sendCommand sets another
     * mode calculateScale takes its default branch with the 0.1 ratio tolerance.
     */
    public int scaleMode = PlayerConstants.SCALE_ORIGINAL;
    /**
     * Written by calculateScale or notifyInfo; onMeasure uses these only when both are above zero,
     * so 0 means TextureView measures normally.
     */
    public int measuredWidth;
    public int measuredHeight;
    /**
     * Created lazily by getBurden; openSource does not store its own burden argument here but
     * hands it straight to the manager.
     */
    public Bundle burden;

    /*-----------------------------------------------------------------------CONSTRUCTOR-----------------------------------------------------------------------*/

    public FFmpegTextureVideoView2(Context context) {
        super(context);
        init();
    }

    /*-----------------------------------------------------------------------INITIALIZE-----------------------------------------------------------------------*/

    private void init() {
        if (util.DebugLog2.isEnabled()) util.DebugLog2.log(TAG, "In the constructor of FFmpegVideoViewTexNew");
        // the shared manager listens to the surface texture events
        setSurfaceTextureListener(AcosMediaManager.getInstance());
    }

    /**
     * make the reference of all listeners to 'null'.
     */
    private void clearListeners() {
        bufferingUpdateListener = null;
        completionListener = null;
        preparedListener = null;
        doingPrepareAsyncListener = null;
        errorListener = null;
        infoListener = null;
        seekCompleteListener = null;
        videoSizeChangedListener = null;
        extraCallback = null;
        // Also detaches the manager from this view's surface texture, so no further texture
        // callbacks reach it from this view until a listener is set again.
        setSurfaceTextureListener(null);
    }

    /*-----------------------------------------------------------------------INHERIT-----------------------------------------------------------------------*/

    @Override
    public void openSource(String path, Map<String, String> headers, Bundle burden) {
        // The view passes itself to the manager; headers and burden are passed on unchanged, nulls
        // included, as setVideoPath relies on.
        AcosMediaManager.getInstance().startPlay(this, path, headers, burden);
    }

    @Override
    public void setMuted(boolean mute) {
        AcosMediaManager.getInstance().setMuted(mute);
        clearListeners();
    }

    @Override
    public boolean isCompleted() {
        return AcosMediaManager.getInstance().isCompleted();
    }

    @Override
    public boolean isLooping() {
        return AcosMediaManager.getInstance().isLooping();
    }

    @Override
    public int getBufferPercentage() {
        return AcosMediaManager.getInstance().getBufferPercentage();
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
        return AcosMediaManager.getInstance().getCurrentPosition() ;
    }

    @Override
    public int getDecodeType() {
        return AcosMediaManager.getInstance().isLooping() ? 3 : 2;
    }

    @Override
    public int getDuration() {
        return AcosMediaManager.getInstance().getDuration();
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
        return doingPrepareAsyncListener;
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
        return AcosMediaManager.getInstance().isPlaying();
    }

    @Override
    public boolean isPrepared() {
        return false;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Stored sizes replace the parent's measure specs entirely, even when they exceed the
        // space offered. For example, after calculateScale produced 1777x1000 the view measures
        // 1777x1000 whatever the specs say. If either value is 0 or negative, TextureView's
        // default measuring runs instead.
        if (measuredWidth > 0 && measuredHeight > 0) {
            setMeasuredDimension(measuredWidth, measuredHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void pause() {
        AcosMediaManager.getInstance().pause();
    }

    @Override
    public void seekTo(int position) {
        AcosMediaManager.getInstance().seekTo(position);
    }

    @Override
    public void setBurden(Bundle bundle) {
        // Null or empty bundles are ignored, so no burden is created for them. Otherwise keys are
        // merged into the existing burden, and a key already present takes the new value.
        if (null != bundle && !bundle.isEmpty()) {
            getBurden().putAll(bundle);
        }
    }

    @Override
    public void setExtraCallback(ExtraCallBack callback) {
        extraCallback = callback;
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
        this.doingPrepareAsyncListener = listener;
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
        AcosMediaManager.getInstance().start();
    }

    @Override
    public void setScreenOn(boolean screenOn) {
        AcosMediaManager.getInstance().setScreenOn(screenOn);
        clearListeners();
    }

    @Override
    public void setHardWareFlag(boolean flag) {
        AcosMediaManager.getInstance().setHardWareFlag(flag);
    }

    /**
     * 计算视频缩放比例
     *
     * @param videoWidth   目标宽度
     * @param videoHeight  目标高度
     * @param requestLayout 是否启用{@link #requestLayout()}
     */
    private void calculateScale(int videoWidth, int videoHeight, boolean requestLayout) {
        // The source video size comes from the manager, while videoWidth and videoHeight describe
        // the box to fit the video into.
        final int mVideoWidth = AcosMediaManager.getInstance().getVideoWidth();
        final int mVideoHeight = AcosMediaManager.getInstance().getVideoHeight();
        int width = videoWidth;
        int height = videoHeight;

        // When the manager reports it is stopped, the box's width and height trade places before
        // any ratio is taken, so a 1080x1920 box is treated as 1920x1080.
        if (AcosMediaManager.getInstance().isStopped()) {
            // exchange: width & height.
            int temp = height;
            height = width;
            width = temp;
        }

        if (util.DebugLog2.isEnabled()) {
            util.DebugLog2.log(TAG, "setVideoViewScale before calculate>> " + "width = " + width + "; height = " + height);
            util.DebugLog2.log(TAG, "setVideoViewScale before calculate>> " + "mVideoHeight = " + mVideoHeight + "; mVideoWidth = " + mVideoWidth);
        }
        // Should do nothing
        if (mVideoHeight <= 0 || mVideoWidth <= 0 || width <= 0 || height <= 0) return;
        // Reached only with all four sizes positive, so the divisions below never divide by zero;
        // on an early return, measuredWidth, measuredHeight and the layout are left as they were.
        boolean full = true;
        // Calculate mode: FIT_CUSTOM always fills, the other modes only when the aspect ratios are close enough
        if (scaleMode != PlayerConstants.FIT_CUSTOM) {
            // Each mode sets a tolerance on the gap between the box and video aspect ratios:
            // FIT_WIDTH 0.45, FIT_HEIGHT 0.2, and any other mode except FIT_CUSTOM 0.1. Example: a
            // 1080x1920 box (0.5625) with 1280x720 video (about 1.778) differs by about 1.22, so
            // full is false in every one of these modes.
            switch (scaleMode) {
                case PlayerConstants.FIT_WIDTH:
                    full = Math.abs((float)width / height - (float)mVideoWidth / mVideoHeight) < PlayerConstants.FULL_SCREEN_RATIO_THRESHOLD;
                    break;
                case PlayerConstants.FIT_HEIGHT:
                    full = Math.abs((float)width / height - (float)mVideoWidth / mVideoHeight) < PlayerConstants.CROP_RATIO_THRESHOLD;
                    break;
                default:
                    full = Math.abs((float)width / height - (float)mVideoWidth / mVideoHeight) < 0.1F;
                    break;
            }
        }
        if (util.DebugLog2.isEnabled()) util.DebugLog2.log(TAG, "setVideoViewScale calculate>> " + ((float)width / height) + "; " + ((float)mVideoWidth / mVideoHeight) + "; full = " + full);
        if (full) {
            // With full set, the video is scaled to cover the box. Cross products compare the two
            // ratios without dividing, and the side that would fall short is enlarged past the
            // box. Example: box 1000x1000, video 1280x720; 1280*1000 > 1000*720, so width becomes
            // 1280*1000/720 = 1777 after the cast truncates, giving 1777x1000.
            if (mVideoWidth * height > width * mVideoHeight) {
                width = (int) (mVideoWidth * height * 1.0F / mVideoHeight);
            } else {
                height = (int) (width * mVideoHeight * 1.0F / mVideoWidth);
            }
        } else {
            // Otherwise the video is fitted inside the box by shrinking the side that would
            // overflow. Example: box 1080x1920, video 1280x720; 1280*1920 is not <= 1080*720, so
            // height becomes 1080*720/1280 = 607.5, truncated to 607, giving 1080x607.
            if (mVideoWidth * height <= width * mVideoHeight) {
                width = (int) (mVideoWidth * height * 1.0F / mVideoHeight);
            } else {
                height = (int) (width * mVideoHeight * 1.0F / mVideoWidth);
            }
        }
        if (util.DebugLog2.isEnabled()) util.DebugLog2.log(TAG, "setVideoViewScale after calculate>> width = " + width + "; height = " + height);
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
        // Only a type 261 command carrying an Integer updates scaleMode; a non-Integer argument
        // leaves it unchanged. Every command, this one included, is still forwarded, and the
        // manager's result is returned.
        if (type == 261 && arg instanceof Integer) {
            // Update scale mode for 'calculateScale()'.
            scaleMode = (int) arg;
        }
        return AcosMediaManager.getInstance().sendCommand(type, arg);
    }

}
