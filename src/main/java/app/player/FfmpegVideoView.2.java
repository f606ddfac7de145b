/*
 * A SurfaceView that acts as a player core by forwarding playback control and queries to the
 * shared AcosMediaManager singleton, while holding its own listener fields, a lazily made burden
 * bundle and sizing state. The constructor registers the manager as this view's SurfaceHolder
 * callback, so surface lifecycle events reach the manager, and openSource hands this view to the
 * manager's startPlay. Listeners are only stored here and read back through the getters. For
 * sizing, applyScale fits or fills the video's aspect ratio into a given area according to
 * scaleMode and stores scaledWidth and scaledHeight, which onMeasure then uses in place of the
 * parent's measure specs.
 */
package app.player;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;

import com.lanveto.media.ACOSMediaPlayer;
import com.daldevik.player.playimpl.ExtraCallBack;

import java.util.Map;

import util.DebugLog2;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
class FfmpegVideoView extends SurfaceView implements PlayerCore {

    public String logTag = "FFmpegVideoViewNew";
    public MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener;
    public MediaPlayer.OnCompletionListener completionListener;
    public ACOSMediaPlayer.OnDoingPrepareAsyncListener doingPrepareAsyncListener;
    public MediaPlayer.OnErrorListener errorListener;
    public MediaPlayer.OnInfoListener infoListener;
    public MediaPlayer.OnPreparedListener preparedListener;
    public MediaPlayer.OnSeekCompleteListener seekCompleteListener;
    public MediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener;
    public ExtraCallBack extraCallback;
    /**
     * Created on first call to getBurden and merged into by setBurden; it stays null until one of
     * them runs.
     */
    public Bundle burden;

    public FfmpegVideoView(Context context) {
        super(context);
        initCallbacks();
    }

    /**
     * 将播放管理器注册为 SurfaceHolder 回调
     */
    private void initCallbacks() {
        if (DebugLog2.isDebug())
            DebugLog2.d(logTag, "In the constructor of FFmpegVideoViewNew");
        // The manager is a singleton, so every instance of this view registers the same callback
        // object; clearListeners removes it again from this view's holder.
        getHolder().addCallback(AcosMediaManager.getInstance());
    }

    private void clearListeners(){
        bufferingUpdateListener = null;
        completionListener = null;
        doingPrepareAsyncListener = null;
        errorListener = null;
        infoListener = null;
        preparedListener = null;
        seekCompleteListener = null;
        videoSizeChangedListener = null;
        extraCallback = null;
        // After this the manager no longer receives surface created, changed or destroyed events
        // from this view's holder.
        getHolder().removeCallback(AcosMediaManager.getInstance());
    }

    @Override
    public void openSource(String path, Map<String, String> headers, Bundle defaultsParams) {
        // Passes this view itself, together with the path, headers and defaults, to the shared
        // manager's startPlay.
        AcosMediaManager.getInstance().startPlay(this, path, headers,defaultsParams);
    }

    @Override
    public void setMuted(boolean muted) {
        AcosMediaManager.getInstance().setMuted(muted);
        clearListeners();
    }

    @Override
    public boolean isCompleted() {
        return AcosMediaManager.getInstance().isCompleted();
    }

    @Override
    public boolean isPrepared() {
        return false;
    }

    @Override
    public View getVideoView() {
        return this;
    }

    @Override
    public int getBufferPercentage() {
        return AcosMediaManager.getInstance().getBufferPercentage();
    }

    @Override
    public Bundle getBurden() {
        // Creating the bundle lazily means callers, including setBurden, always get a non-null
        // bundle from here.
        if (burden == null) {
            burden = new Bundle();
        }
        return burden;
    }

    @Override
    public int getCurrentPosition() {
        return AcosMediaManager.getInstance().getCurrentPosition();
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
    public boolean isPlaying() {
        return AcosMediaManager.getInstance().isPlaying();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both sizes must be positive to override measuring; while either is still 0 (the initial
        // value), the view measures like a plain SurfaceView. For example, once applyScale has
        // stored 1440x1080, the view measures 1440x1080 whatever the parent's specs are.
        if ((this.scaledWidth > 0) && (this.scaledHeight > 0)) {
            setMeasuredDimension(this.scaledWidth, this.scaledHeight);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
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
    public void setBurden(Bundle defaultParams) {
        // A null or empty bundle leaves the burden untouched and does not create it. Otherwise
        // putAll merges the entries in, replacing values under keys that already exist.
        if (defaultParams != null && !defaultParams.isEmpty()) {
            getBurden().putAll(defaultParams);
        }
    }

    @Override
    public void setExtraCallback(ExtraCallBack callback) {
        extraCallback = callback;
    }

    @Override
    public void setHardWareFlag(boolean useHW) {
        AcosMediaManager.getInstance().setHardWareFlag(useHW);
    }

    @Override
    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
        bufferingUpdateListener = listener;
    }

    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public void setOnDoingPrepareAsyncListener(ACOSMediaPlayer.OnDoingPrepareAsyncListener listener) {
        doingPrepareAsyncListener = listener;
    }

    @Override
    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        infoListener = listener;
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener listener) {
        videoSizeChangedListener = listener;
    }

    @Override
    public void setVideoPath(String path) {
        // Opens the path with null headers and null defaults.
        openSource(path, null,null);
    }

    @Override
    public void start() {
        AcosMediaManager.getInstance().start();
    }

    @Override
    public void setScreenOn(boolean enabled) {
        AcosMediaManager.getInstance().setScreenOn(enabled);
        clearListeners();
    }

    @Override
    public boolean isLooping() {
        return AcosMediaManager.getInstance().isLooping();
    }

    /**
     * 根据视频宽高比和缩放模式计算视图尺寸
     */
    @SuppressWarnings("all")
    private void applyScale(int screenWidth, int screenHeight, boolean notifyToRequestLayout) {
        // Video dimensions come from the manager. Until it reports positive values, the guard
        // below skips the whole calculation.
        final int width = AcosMediaManager.getInstance().getVideoWidth();
        final int height = AcosMediaManager.getInstance().getVideoHeight();
        int mScreenWidth = screenWidth;
        int mScreenHeight = screenHeight;
        if (AcosMediaManager.getInstance().isStopped()) {
            mScreenWidth = screenHeight;
            mScreenHeight = screenWidth;
        }
        if (DebugLog2.isDebug()) {
            DebugLog2.d(logTag, "setVideoViewScale before calculate>> width = " + mScreenWidth + "; height = " + mScreenHeight);
            DebugLog2.d(logTag, "setVideoViewScale before calculate>> mVideoHeight = " + height + "; mVideoWidth = " + width);
        }
        // If any video or screen dimension is zero or negative, nothing is updated and scaledWidth
        // and scaledHeight keep their earlier values.
        if ((height > 0) && (width > 0) && (mScreenWidth > 0) && (mScreenHeight > 0)) {
            boolean isFull = false;
            // isFull chooses between filling the area (the video overflows one side) and fitting
            // inside it. Mode 3 always fits. Mode 1 fills when the screen and video aspect ratios
            // differ by less than 0.45, mode 2 by less than 0.2, and any other mode by less than
            // 0.1. Example: a 1920x1080 screen gives 1.778 and a 1440x1080 video gives 1.333, a
            // difference of 0.444, so mode 1 fills while modes 2 and 0 fit.
            if (scaleMode != 3) {
                if (scaleMode == 1) {
                    if (Math.abs((mScreenWidth * 1.0F) / mScreenHeight - (width * 1.0F) / height) < 0.45F) {
                        isFull = true;
                    }
                } else if (scaleMode == 2) {
                    if (Math.abs((mScreenWidth * 1.0F) / mScreenHeight - (width * 1.0F) / height) < 0.2F) {
                        isFull = true;
                    }
                } else {
                    if (Math.abs((mScreenWidth * 1.0F) / mScreenHeight - (width * 1.0F) / height) < 0.1F) {
                        isFull = true;
                    }
                }
            }
            if (DebugLog2.isDebug())
                DebugLog2.d(logTag, "setVideoViewScale calculate>> " + (mScreenWidth * 1.0F) / mScreenHeight + "; " + (width * 1.0F) / height + "; full = " + isFull);

            if (isFull) {
                // Comparing width*screenHeight with screenWidth*height compares the two aspect
                // ratios without dividing. In fill mode the side matching the narrower ratio is
                // kept and the other grows. In the example, 1555200 is not greater than 2073600,
                // so the height becomes 2073600/1440 = 1440 and the result is 1920x1440.
                int widthMult = width * mScreenHeight;
                int heightMult = mScreenWidth * height;
                if (widthMult > heightMult) {
                    mScreenWidth = (int) (widthMult * 1.0F / height);
                } else {
                    mScreenHeight = (int) (heightMult * 1.0F / width);
                }
            } else {
                // In fit mode the opposite side shrinks so the whole video stays inside the area.
                // In the same example, 1555200 <= 2073600, so the width becomes 1555200/1080 =
                // 1440 and the result is 1440x1080.
                int widthMult = width * mScreenHeight;
                int heightMult = mScreenWidth * height;
                if (widthMult <= heightMult) {
                    mScreenWidth = (int) (widthMult * 1.0F / height);
                } else {
                    mScreenHeight = (int) (heightMult * 1.0F / width);
                }
            }
            if (DebugLog2.isDebug()) {
                DebugLog2.d(logTag, "setVideoViewScale after calculate>> width = " + mScreenWidth + "; height = " + mScreenHeight);
            }
            // Stored for onMeasure. Values are truncated to int by the casts above.
            scaledWidth = mScreenWidth;
            scaledHeight = mScreenHeight;
            // requestLayout makes onMeasure run again with the new sizes. Without it, the sizes
            // take effect only on the next measure pass.
            if (notifyToRequestLayout) {
                requestLayout();
            }
        }
    }

    /**
     * 0 by default, which falls into the 0.1 tolerance branch of applyScale. sendCommand updates
     * it through command 261.
     */
    public int scaleMode = 0;

    @Override
    public void notifySeekProgress(int duration, int scaleMode, boolean isScreenChange) {
        // Arguments are passed by position: the first becomes the screen width, the second the
        // screen height, and the third decides whether layout is requested.
        applyScale(duration, scaleMode, isScreenChange);
    }

    /**
     * Both are 0 until applyScale or notifyInfo sets them, and onMeasure reads them.
     */
    public int scaledWidth, scaledHeight;

    @Override
    public void notifyInfo(int w, int h){
        // Sets the measured size directly without any aspect calculation or requestLayout, so the
        // new size applies at the next measure pass.
        scaledWidth = w;
        scaledHeight = h;
    }

    @Override
    public int sendCommand(int command, Object args) {

        // Command 261 with an Integer argument also updates the local scaleMode used by
        // applyScale, and any other argument type leaves it unchanged. In every case the command
        // is forwarded to the manager and its result returned.
        if (command == 261) {
            if(args instanceof Integer){
                scaleMode = (int)args;
            }
        }
        return AcosMediaManager.getInstance().sendCommand(command, args);
    }
}
