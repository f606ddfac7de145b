/*
 * Plays a local video file through a MediaPlayerWrapper that draws onto a FullscreenTextureView,
 * which sits inside a transparent FrameLayout filling this view. open() creates the player and
 * registers its listeners, then prepares the file asynchronously and attaches the texture view.
 * When the SurfaceTexture becomes available, a Surface wrapping it is handed to the player. The
 * control methods and most player callbacks move one integer state field, which the isX getters
 * read. A skipNextEvent flag lets one pending callback be swallowed while release() tears down the
 * player, surface and texture view.
 */
package com.yixia.videoeditor.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yixia.base.util.DebugUtil;
import com.yixia.bean.player.POPlayer;
import com.yixia.videoeditor.player.utils.Utils;
import com.yixia.videoeditor.player.views.FullscreenTextureView;

import java.util.Map;

public class MPLocalVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener, IMPPlayer.IMOnReleaseListener, VideoPlayer {

    /**
     * State values as the getters and pause() use them: 0 idle, 1 preparing, 2 prepared, 3
     * playing, 4 paused in the foreground, 8 paused in the background, 7 completed, -1 error.
     */
    private int state = 0;

    private POPlayer poPlayer;

    private MediaPlayerWrapper player;

    private Surface surface;

    private FullscreenTextureView textureView;

    private SurfaceTexture surfaceTexture;

    private FrameLayout container;

    /**
     * 当前缓冲的百分比
     */
    private int bufferPercentage;

    /**
     * When true, the next prepared, completion, error or info callback clears it and returns
     * without acting, and open() does nothing. release() raises it during teardown and lowers it
     * at the end; play, pause and restart clear it.
     */
    public boolean skipNextEvent = false;

    private IMPPlayer.IMPPreparedListener preparedListener = new IMPPlayer.IMPPreparedListener() {
        @Override
        public void onPrepared(IMPPlayer mp) {

            if (skipNextEvent) {
                skipNextEvent = false;
                return;
            }

            // Playback starts as soon as preparation ends, but state stays 2 until info code 3
            // arrives and sets it to 3.
            player.start();
            state = 2;
        }
    };

    private IMPPlayer.IMOnVideoSizeChangedListener videoSizeListener = new IMPPlayer.IMOnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMPPlayer mp, int width, int height) {
            DebugUtil.log("MPVideoPlayer", " onVideoSizeChange...width:" + width + " height:" + height);
            // Callback-driven resizing happens only for an Activity context; prepareLocalVideo()
            // calls fitVideoSize regardless.
            if (context instanceof Activity) {
                fitVideoSize(width, height);
            }
        }
    };

    private IMPPlayer.IMOnSeekCompleteListener seekCompleteListener = new IMPPlayer.IMOnSeekCompleteListener() {
        @Override
        public void onSeekComplete(IMPPlayer mp) {
            DebugUtil.log("MPVideoPlayer", " onSeekComplete..");
            // restart(false) resumes only from state 4, so a seek while paused in the foreground
            // resumes playback, and a seek in any other state leaves the state unchanged.
            restart(false);
        }
    };

    @Override
    public boolean canAttachToActivity(Activity activity) {
        return false;
    }

    @Override
    public boolean attachToActivity(Activity activity, ViewGroup container) {
        return false;
    }

    private IMPPlayer.IMPCompleteListener completeListener = new IMPPlayer.IMPCompleteListener() {
        @Override
        public void onCompletion(IMPPlayer mp) {

            if (skipNextEvent) {
                skipNextEvent = false;
                return;
            }
            DebugUtil.log("MPVideoPlayer", " onComplete...");
            // Completion loops playback: state becomes 7, then play() calls player.play() and sets
            // state 3 again whenever a player exists.
            state = 7;
            play();
        }
    };

    private IMPPlayer.IMPErrorListener errorListener = new IMPPlayer.IMPErrorListener() {
        @Override
        public boolean onError(IMPPlayer mp, int what, int extra) {
            DebugUtil.log("MPVideoPlayer", " ERROR_CODE:" + what);

            if (skipNextEvent) {
                skipNextEvent = false;
                return false;
            }
            // The state stays -1 until a later open, play or release changes it; isError() reports
            // it.
            state = -1;
            return false;
        }
    };

    private IMPPlayer.IMPOnInfoListener infoListener = new IMPPlayer.IMPOnInfoListener() {
        @Override
        public boolean onInfo(IMPPlayer mp, int what, int extra) {

            if (skipNextEvent) {
                skipNextEvent = false;
                return false;
            }

            switch (what) {
                case 3:
                    DebugUtil.log("MPVideoPlayer", " start render ..");
                    // The log marks code 3 as the start of rendering, which is what moves a
                    // prepared player into the playing state.
                    state = 3;
                    break;
                case 701:
                case 5:
                    break;
                case 6:
                case 702: {

                    // Once completed, these codes leave the state alone; otherwise a state of 4 or
                    // 9 settles on 4.
                    if (isCompleted()) {
                        return true;
                    }
                    if (state == 4 || state == 7 || state == 9) {
                        state = 4;
                    }
                }
                break;
                default:
                    break;
            }
            return true;
        }
    };

    private IMPPlayer.IMPBufferUpdateListener bufferUpdateListener = new IMPPlayer.IMPBufferUpdateListener() {
        @Override
        public void onBufferingUpdate(IMPPlayer mp, int i) {
            // Stored as reported by the wrapper and returned unchanged by getBufferPercentage().
            bufferPercentage = i;
        }
    };

    private Context context;

    public MPLocalVideoPlayer(Context context) {
        this(context, null);
    }

    public MPLocalVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initContainer();
    }

    private void initContainer() {
        // Holds the texture view, so the texture view can be removed and replaced without touching
        // this view's own children.
        container = new FrameLayout(context);
        container.setBackgroundColor(Color.TRANSPARENT);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(container, params);
    }


    /**
     * 接口方法
     */
    @Override
    public void setUp(POPlayer poPlayer, Map<String, String> headers, int flag) {
        this.poPlayer = poPlayer;
    }

    /**
     * 接口方法
     */
    @Override
    public void setDataSourcePath(String path) {
    }

    /**
     * 接口方法
     */
    @Override
    public void open() {
        // Does nothing until setUp() has supplied a POPlayer, or while a release is in progress.
        if (poPlayer != null && !skipNextEvent) {
            setKeepScreenOn(true);
            // Creates a fresh wrapper with every listener registered before any data source is
            // set.
            initPlayer();
            container.removeAllViews();
            initTextureView();
            // Only local videos are prepared; for any other source the player is created but the
            // state is not changed.
            if (poPlayer.isLocalVideo()) {
                prepareLocalVideo();
                state = 1;
            }
        }
    }

    /**
     * 接口方法
     */
    @Override
    public void restart(boolean isCompeteReplay) {
        skipNextEvent = false;

        // Resumes from state 4, or from completed state 7 when isCompeteReplay is true; a
        // background pause (8) and all other states are left alone.
        if ((state == 4) || (isCompeteReplay && state == 7) ) {
            setKeepScreenOn(true);
            if (player != null) {
                player.start();
            }
            state = 3;
        } else if (state == 8) {
        }


    }

    /**
     * 接口方法
     */
    @Override
    public void play() {
        skipNextEvent = false;
        setKeepScreenOn(true);
        if (player != null) {
            player.play();
            state = 3;
        }
    }

    /**
     * 接口方法
     */
    @Override
    public void pause(boolean isBackground) {
        skipNextEvent = false;
        // Only a playing video is paused. A player that is still preparing or prepared is released
        // entirely, returning the state to 0.
        if (state == 3) {
            DebugUtil.log("MPVideoPlayer", " pause ");
            setKeepScreenOn(false);
            if (player != null) {
                player.pause();
            }
            state = isBackground ? 8 : 4;

        } else if (isPrepared() || isPreparing()) {
            release();
        }
    }

    @Override
    public void seekTo(long pos) {
        if (player != null) {
            player.seekTo(pos);
        }
    }

    @Override
    public boolean isIdle() {
        return state == 0;
    }

    @Override
    public boolean isPreparing() {
        return state == 1;
    }

    @Override
    public boolean isPrepared() {
        return state == 2;
    }

    @Override
    public boolean isPlaying() {
        return state == 3;
    }

    @Override
    public boolean isError() {
        return state == -1;
    }

    @Override
    public boolean isCompleted() {
        return state == 7;
    }

    @Override
    public long getDuration() {
        // Reports 0 before open() has created a player.
        return player != null ? player.getDuration() : 0L;
    }

    @Override
    public long getCurrentPosition() {
        return player != null ? player.getCurrentPosition() : 0L;
    }

    public int getBufferPercentage() {
        return bufferPercentage;
    }

    @Override
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public boolean canSeekBackward() {
        return false;
    }

    @Override
    public boolean canSeekForward() {
        return false;
    }

    @Override
    public void onRelease() {
    }

    public void initPlayer() {
        player = new MediaPlayerWrapper(getContext(), null);
        player.setOnPreparedListener(preparedListener);
        player.setOnCompletionListener(completeListener);
        player.setOnErrorListener(errorListener);
        player.setOnBufferingUpdateListener(bufferUpdateListener);
        player.setOnInfoListener(infoListener);
        player.setOnSeekCompleteListener(seekCompleteListener);
        player.setOnVideoSizeChangedListener(videoSizeListener);
    }

    protected void initTextureView() {
        // The view is reused across opens until release() nulls it.
        if (textureView == null) {
            DebugUtil.log("MPVideoPlayer", " initTextureView");
            textureView = new FullscreenTextureView(context);
            textureView.setSurfaceTextureListener(this);
        }
    }

    protected void addTextureView() {
        if (textureView != null) {
            DebugUtil.log("MPVideoPlayer", " addTextureView");
            container.removeView(textureView);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            // If the view is still attached somewhere else, that parent's children are all removed
            // so it can be added here.
            if (textureView.getParent() != null) {
                ((ViewGroup) textureView.getParent()).removeAllViews();
            }
            container.addView(textureView, params);
            textureView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        DebugUtil.log("MPVideoPlayer", " onSurfaceTextureAvailable");
        surfaceTexture = surface;
        if (textureView != null) {
            DebugUtil.log("MPVideoPlayer", " set Surface..");
            // The previous Surface is released before the new SurfaceTexture is wrapped, so only
            // one Surface is live. player is already set by then, because open() creates it before
            // the texture view is attached.
            if (this.surface != null) {
                this.surface.release();
            }
            this.surface = new Surface(surfaceTexture);
            // The player gets the texture view's custom size, not the width and height passed to
            // this callback.
            player.setSurface(this.surface, textureView.getCustomWidth(), textureView.getCustomHeight());

        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        DebugUtil.log("MPVideoPlayer", " onSurfaceTextureDestroyed");
        // Always returns true, since the field is either released and nulled here or was already
        // null.
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        return surfaceTexture == null;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * 获取播放图层
     */
    public FullscreenTextureView getPlayerVideoTextureView() {
        // Returns the first FullscreenTextureView child, or null when the container is empty or
        // holds none.
        if (container.getChildCount() > 0) {
            for (int i = 0; i < container.getChildCount(); i++) {
                if (container.getChildAt(i) instanceof FullscreenTextureView) {
                    return (FullscreenTextureView) container.getChildAt(i);
                }
            }
        } else {
            return null;
        }
        return null;
    }

    /**
     * 设置视频合适的尺寸
     */
    private void fitVideoSize(int width, int height) {
        FullscreenTextureView textureView = getPlayerVideoTextureView();
        if (textureView == null) {
            return;
        }
        // measureSize returns width then height; a null result leaves the current size untouched.
        int[] fitSize = Utils.measureSize(getContext(), 4, width, height);

        if (fitSize != null) {
            DebugUtil.log("MPVideoPlayer", "resizeTextureView texture width:" + (fitSize[0]) + " height:" + fitSize[1]);
            textureView.setWidth(fitSize[0]);
            textureView.setHeight(fitSize[1]);
            textureView.requestLayout();
        }
    }

    /**
     * 设置视频的尺寸
     */
    @Override
    public void setVideoSize(int width, int height) {
        // Unlike fitVideoSize, this applies the given dimensions directly and then hands the
        // surface to the player again so it receives the new size.
        FullscreenTextureView textureView = getPlayerVideoTextureView();

        if (textureView == null) {
            return;
        }

        DebugUtil.log("MPVideoPlayer", " resize texture width:" + width + " height:" + height);

        textureView.setWidth(width);
        textureView.setHeight(height);
        textureView.requestLayout();

        if (surface != null && player != null) {
            player.setSurface(surface, textureView.getCustomWidth(), textureView.getCustomHeight());
        }
    }

    @Override
    public void release() {
        // An idle player is skipped, so a second call does nothing.
        if (!isIdle()) {
            skipNextEvent = true;
            DebugUtil.log("MPVideoPlayer", " release ...");
            setKeepScreenOn(false);
            // The view is detached and then nulled, so the next open() builds a new texture view.
            container.removeView(textureView);
            if (player != null) {
                player.release();
            }
            if (surface != null) {
                surface.release();
                surface = null;
            }
            textureView = null;
            state = 0;
            skipNextEvent = false;
        }
    }

    public int getVideoWidth() {
        int videoWidht = 0;
        // Prefers the player's reported width when it is positive, then the POPlayer metadata, and
        // otherwise 0.
        if (player != null && player.getVideoWidth() > 0) {
            videoWidht = player.getVideoWidth();
        } else if (poPlayer != null) {
            videoWidht = poPlayer.getPoPlayerWidth();
        }
        return videoWidht;
    }

    public int getVideoHeight() {
        int videoHeight = 0;
        if (player != null && player.getVideoHeight() > 0) {
            videoHeight = player.getVideoHeight();
        } else if (poPlayer != null) {
            videoHeight = poPlayer.getPoPlayerHeight();
        }
        return videoHeight;
    }

    public void setVideoSizeChange(int w, int h) {
        if (player != null) {
            player.setVideoSize(w, h);
        }
    }

    private void prepareLocalVideo() {
        // The data source is set and async preparation started before the texture view is
        // attached; the surface listener is set again afterwards.
        player.setDataSource(poPlayer.getPlayUrl(), "", "");
        player.prepareAsync();
        addTextureView();
        fitVideoSize(poPlayer.getPoPlayerWidth(), poPlayer.getPoPlayerHeight());
        if (textureView != null) {
            textureView.setSurfaceTextureListener(MPLocalVideoPlayer.this);
        }
    }

    @Override
    public void setAudioEnable(boolean enable) {
        if (player != null) {
            AudioManager audio = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
            // 还原之前静音的时候
            if (audio.getStreamVolume(AudioManager.STREAM_MUSIC) == 0 && !enable) {
                audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, AudioManager.FLAG_PLAY_SOUND);
            }

            // The wrapper's own audio switch is applied after any volume adjustment.
            player.setAudioEnable(enable);
        }
    }

    public void setUiViewShowMode(boolean isShowing) {
        if (player != null) {
            // Does nothing until open() has created a player.
            player.setUiViewShowMode(isShowing);
        }
    }
}
