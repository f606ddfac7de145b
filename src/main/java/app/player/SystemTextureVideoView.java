/*
 * A TextureView that fulfils PlayerCore by forwarding playback calls to the SystemMediaManager
 * singleton, which is also registered as this view's surface texture listener. The view keeps the
 * MediaPlayer callbacks in public fields and hands them out through the PlayerCore getters. For
 * sizing, setVideoViewScale works out scaledWidth and scaledHeight from the manager's video size
 * and a given view size, and onMeasure uses them once both are positive. aspectMode, set through
 * sendCommand, picks how far the two aspect ratios may differ before the video is fitted inside
 * the view instead of filling it.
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

import util.DebugLog2;

@TargetApi(14)
public class SystemTextureVideoView extends TextureView implements PlayerCore {
    /**
     * Each callback stays null until its setter runs, and resetListeners sets it back to null.
     */
    public MediaPlayer.OnPreparedListener preparedListener;
    public MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener;
    public MediaPlayer.OnCompletionListener completionListener;
    public MediaPlayer.OnErrorListener errorListener;
    public MediaPlayer.OnInfoListener infoListener;
    public MediaPlayer.OnSeekCompleteListener seekCompleteListener;
    public MediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener;
    public ExtraCallBack extraCallBack;
    public String logTag = "SystemVideoViewTexNew";
    /**
     * Chooses the ratio tolerance in setVideoViewScale: 1, 2 and 3 have their own values, and any
     * other value uses 0.1.
     */
    public int aspectMode = 0;

    public SystemTextureVideoView(Context context) {
        super(context);
        init();
    }

    private void init() {
        if (DebugLog2.isDebugEnabled())
            DebugLog2.log(logTag, "In the constructor of FFmpegVideoViewTexNew");
        // Hands the texture's surface lifecycle events to the shared manager.
        setSurfaceTextureListener(SystemMediaManager.getInstance());
    }

    /**
     * Clears every stored callback and detaches the manager as surface listener, so later texture
     * events no longer reach it.
     */
    private void resetListeners() {
        preparedListener = null;
        bufferingUpdateListener = null;
        completionListener = null;
        errorListener = null;
        infoListener = null;
        seekCompleteListener = null;
        videoSizeChangedListener = null;
        extraCallBack = null;
        setSurfaceTextureListener(null);
    }

    @Override
    public void openSource(String source, Map<String, String> headers, Bundle burden) {
        // headers and burden may be null, as setVideoPath passes.
        SystemMediaManager.getInstance().startPlay(this, source, headers, burden);
    }

    @Override
    public void setMuted(boolean muted) {
        SystemMediaManager.getInstance().setMuted(muted);
        resetListeners();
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
    public boolean isPrepared() {
        return false;
    }

    @Override
    public int getBufferPercentage() {
        return SystemMediaManager.getInstance().getBufferPercentage();
    }

    @Override
    public void setHardWareFlag(boolean hardWareFlag) {
    }

    @Override
    public int getDecodeType() {
        return 1;
    }

    /**
     * Created lazily by getBurden, so callers of getBurden never see null.
     */
    public Bundle burden;

    @Override
    public Bundle getBurden() {
        if (burden == null)
            burden = new Bundle();
        return burden;
    }

    @Override
    public int getCurrentPosition() {
        return SystemMediaManager.getInstance().getCurrentPosition();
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
        return null;
    }

    @Override
    public MediaPlayer.OnErrorListener getOnErrorListener() {
        return errorListener;
    }

    @Override
    public ExtraCallBack getOnExtraCallBack() {
        return extraCallBack;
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
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // While no scaled size has been computed, normal measurement applies; once one exists, the
        // parent's measure specs are ignored.
        if (scaledWidth > 0 && scaledHeight > 0) {
            setMeasuredDimension(scaledWidth, scaledHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void pause() {
        SystemMediaManager.getInstance().pause();
    }

    @Override
    public void seekTo(int msec) {
        SystemMediaManager.getInstance().seekTo(msec);
    }

    @Override
    public void setBurden(Bundle burden) {
        // A null or empty bundle changes nothing. Otherwise its keys are merged in, and existing
        // keys it does not name are kept.
        if (burden != null && !burden.isEmpty())
            getBurden().putAll(burden);
    }

    @Override
    public void setExtraCallback(ExtraCallBack callback) {
        this.extraCallBack = callback;
    }

    @Override
    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener) {
        this.bufferingUpdateListener = onBufferingUpdateListener;
    }

    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
        this.completionListener = onCompletionListener;
    }

    @Override
    public void setOnDoingPrepareAsyncListener(ACOSMediaPlayer.OnDoingPrepareAsyncListener onDoingPrepareAsyncListener) {

    }

    @Override
    public void setOnErrorListener(MediaPlayer.OnErrorListener onErrorListener) {
        this.errorListener = onErrorListener;
    }

    @Override
    public void setOnInfoListener(MediaPlayer.OnInfoListener onInfoListener) {
        this.infoListener = onInfoListener;
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener onPreparedListener) {
        this.preparedListener = onPreparedListener;
    }

    @Override
    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener onSeekCompleteListener) {
        this.seekCompleteListener = onSeekCompleteListener;
    }

    @Override
    public void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener) {
        this.videoSizeChangedListener = onVideoSizeChangedListener;
    }

    @Override
    public void setVideoPath(String path) {
        openSource(path, null, null);
    }

    @Override
    public void start() {
        SystemMediaManager.getInstance().start();
    }

    @Override
    public void setScreenOn(boolean isOn) {
        SystemMediaManager.getInstance().setScreenOn(isOn);
        resetListeners();
    }

    /**
     * Zero until setVideoViewScale or notifyInfo sets them. Both must be positive before onMeasure
     * uses them.
     */
    public int scaledWidth;
    public int scaledHeight;

    private void setVideoViewScale(int viewWidth, int viewHeight, boolean only_repaint) {
        int videoWidth = SystemMediaManager.getInstance().getVideoWidth();
        int videoHeight = SystemMediaManager.getInstance().getVideoHeight();
        if (DebugLog2.isDebugEnabled()) {
            DebugLog2.log(logTag, "setVideoViewScale before calculate>> width = " + viewWidth + "; height = " + viewHeight);
            DebugLog2.log(logTag, "setVideoViewScale before calculate>> mVideoHeight = " + videoHeight + "; mVideoWidth = " + videoWidth);
        }
        // With any unknown or zero size the previous scaled size is kept unchanged.
        if (videoHeight <= 0 || videoWidth <= 0 || viewWidth <= 0 || viewHeight <= 0)
            return;

        // Allowed aspect ratio difference for filling the view; mode 3 always fills
        final float scaleReference;
        if (aspectMode == 1) {
            scaleReference = 0.45f;
        } else if (aspectMode == 2) {
            scaleReference = 0.2f;
        } else if (aspectMode == 3) {
            scaleReference = Float.MAX_VALUE;
        } else
            scaleReference = 0.1f;

        // Fill is chosen only when the ratio difference is strictly below the tolerance. For
        // example, a 1920x1200 view (1.6) and 1280x720 video (1.7778) differ by 0.1778: mode 0
        // (0.1) fits and mode 2 (0.2) fills.
        boolean isFull = aspectMode == 3 ||
                (scaleReference - Math.abs(viewWidth * 1F / viewHeight
                        - videoWidth * 1F / videoHeight)) > 0;

        if (DebugLog2.isDebugEnabled())
            DebugLog2.log(logTag, "setVideoViewScale calculate>> " + viewWidth * 1F / viewHeight
                    + "; " + videoWidth * 1F / videoHeight
                    + "; full = " + isFull);

        // Ratios are compared by cross-multiplying (videoWidth*viewHeight against
        // viewWidth*videoHeight), so no division is needed. In the fill branch the dimension where
        // the video is relatively larger is grown, so the video covers the whole view. In the mode
        // 2 example, 1,536,000 > 1,382,400, so the width becomes 1280*1200/720 = 2133, giving
        // 2133x1200.
        if (isFull) {
            if (videoWidth * viewHeight > viewWidth * videoHeight) {
                viewWidth = (int) (videoWidth * viewHeight * 1.0F / videoHeight);
            } else {
                viewHeight = (int) (viewWidth * videoHeight * 1.0F / videoWidth);
            }
        } else {
            // The fit branch shrinks one dimension so the whole video stays inside the view. In
            // the mode 0 example, 1,536,000 <= 1,382,400 is false, so the height becomes
            // 1920*720/1280 = 1080, giving 1920x1080.
            if (videoWidth * viewHeight <= viewWidth * videoHeight) {
                viewWidth = (int) (videoWidth * viewHeight * 1.0F / videoHeight);
            } else {
                viewHeight = (int) (viewWidth * videoHeight * 1.0F / videoWidth);
            }
        }
        if (DebugLog2.isDebugEnabled())
            DebugLog2.log(logTag, "setVideoViewScale after calculate>> width = " + viewWidth + "; height = " + viewHeight);
        scaledWidth = viewWidth;
        scaledHeight = viewHeight;
        // Without a repaint request the new size is only stored and is applied at the next measure
        // pass.
        if (only_repaint)
            requestLayout();
    }

    @Override
    public void notifySeekProgress(int surfaceWidth, int surfaceHeight, boolean only_repaint) {
        // Passes the surface size through as the view size to scale against.
        setVideoViewScale(surfaceWidth, surfaceHeight, only_repaint);
    }

    @Override
    public void notifyInfo(int arg1, int ext) {
        // Sets the measured size directly, with no ratio calculation and no layout request.
        scaledWidth = arg1;
        scaledHeight = ext;
    }

    @Override
    public int sendCommand(int command, Object arg) {
        // An Integer with this command value also updates aspectMode locally. Every command is
        // then forwarded to the manager, whose result is returned.
        if (command == 261 && arg instanceof Integer)
            aspectMode = (Integer) arg;
        return SystemMediaManager.getInstance().sendCommand(command, arg);
    }
}
