/*
 * Shows video on a SurfaceView through an ACOSMediaPlayer and keeps two state fields: currentState
 * for what the player has reached and targetState for what the caller asked for. openSource and
 * setVideoPath store the URI and headers and call openVideo, which builds a player only once a
 * surface holder exists; otherwise surfaceCreated opens it later. The player's events reach the
 * internal listeners, which update state and then call any listeners set from outside. Calls to
 * start and seekTo made before the player is ready are stored and replayed in onPrepared or
 * surfaceChanged. notifySeekProgress sets the size that onMeasure reports, and setScreenOn and
 * setMuted release the player.
 */
package app.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.lanveto.media.ACOSMediaPlayer;
import com.daldevik.player.playimpl.ExtraCallBack;

import java.util.Map;

import app.prefs3.ConfigManager;
import util.DebugLog2;
import app.download2.NetworkUtils2;

@Deprecated
public class FFmpegVideoView extends SurfaceView implements PlayerControl {
    public String tag = "FFmpegVideoView";
    public static final boolean DEBUG = false;

    public Uri uri;
    public Map<String, String> headers;

    // all possible internal states
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_COMPLETED = 5;

    /**
     * start() sets targetState to PLAYING even before preparation ends, and onPrepared or
     * surfaceChanged reads it to begin playback once the player is ready.
     */
    public int currentState = STATE_IDLE;
    public int targetState = STATE_IDLE;

    // Settings
    public boolean hardwareDecode = false;
    // All the stuff we need for playing and showing a video
    public SurfaceHolder surfaceHolder;

    /**
     * canStart returns false while this is false, and surfaceCreated clears it when it reattaches
     * a surface to an existing player.
     */
    public boolean surfaceValid = false;
    /**
     * Written by updateScaledSize and read by onMeasure; while either is zero, measuring falls
     * back to SurfaceView's own rules.
     */
    public int scaledWidth, scaledHeight;

    /**
     * The context is kept because openVideo needs it for the network check and for setDataSource.
     */
    public FFmpegVideoView(Context context) {
        super(context);
        DebugLog2.debug(tag, "In the constructor of FFmpegVideoView");
        this.context = context;
        initVideoView();
    }

    public MediaPlayer.OnPreparedListener preparedListener;

    /**
     * Be invoked when it was finished playback.
     */
    public MediaPlayer.OnCompletionListener completionListener;

    /**
     * Be invoked when it got it failed for playback.
     */
    public MediaPlayer.OnErrorListener errorListener;

    /**
     * Handed to each new player in openVideo as it is, with no internal wrapper in between.
     */
    public ACOSMediaPlayer.OnDoingPrepareAsyncListener prepareAsyncListener;

    public Context context;

    /**
     * Holds the last in-range percent computed by infoInternal and stays 0 until one arrives.
     */
    public int bufferPercentage;
    public MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener;
    /**
     * Set by openSource from the bundle's "isLoop" flag; when true, completionInternal reopens the
     * same URI instead of reporting completion.
     */
    public boolean looping = false;

    public MediaPlayer.OnInfoListener infoListener;

    /**
     * The surface callback is what lets openVideo run from surfaceCreated once a holder exists,
     * and focus is requested so onKeyDown receives key events.
     */
    private void initVideoView() {
        videoWidth = 0;
        videoHeight = 0;
        bufferPercentage = 0;
        getHolder().addCallback(surfaceCallback);

        setFocusable(true);
        setFocusableInTouchMode(true);

        requestFocus();
        currentState = STATE_IDLE;
        targetState = STATE_IDLE;
    }

    /**
     * True only when a player exists, its state is neither ERROR nor IDLE, and surfaceValid is
     * set.
     */
    private boolean canStart() {
        if (player == null || currentState == STATE_ERROR || currentState == STATE_IDLE || !surfaceValid) {
            return false;
        }
        return true;
    }

    public SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int w,
                                   int h) {
            // Records the surface size that onPrepared compares against, and starts playback only
            // when the target is PLAYING and the surface matches the video exactly; for example,
            // after setFixedSize(1280, 720) the surface reports 1280x720 and playback begins.
            DebugLog2.debug(tag, "surfaceChanged...");
            surfaceWidth = w;
            surfaceHeight = h;
            boolean isValidState = (targetState == STATE_PLAYING);
            boolean hasValidSize = (videoWidth == w && videoHeight == h);
            if (player != null && isValidState && hasValidSize) {
                // A nonzero seekPosition is a seek requested before the player was ready, so it is
                // applied before starting.
                if (seekPosition != 0) {
                    seekTo(seekPosition);
                }
                start();
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            DebugLog2.debug(tag, "surfaceCreated...");
            // The holder is stored first because openVideo returns at once while surfaceHolder is
            // null.
            surfaceHolder = holder;
            if (canStart()) {
                DebugLog2.debug(tag, "FFmpegVideoView, in playback state, so we just set surface. for replace");
                surfaceValid = false;
                player.attachSurface(holder.getSurface());
            } else if (isCompleted()) {
                DebugLog2.debug(tag, "FFmpegVideoView, in playback state, so we just set surface.");
                player.attachSurface(holder.getSurface());
            } else {
                openVideo();
            }
            if (player != null) {
                try {
                    // Lets the player deliver messages again after surfaceDestroyed blocked them;
                    // exceptions are only printed so the surface callback does not throw.
                    player.blockMessage(false);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            DebugLog2.debug(tag, "SurfaceDestroyed...");
            if (player != null) {
                // The surface is detached before its holder becomes invalid, but the player is
                // kept so surfaceCreated can reattach the next surface.
                player.detachSurface();
                try {
                    player.blockMessage(true);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // With the holder cleared, openVideo does nothing until a new surface is created.
            surfaceHolder = null; // for surface reset
        }
    };

    /**
     * Fits the video into a w by h box while keeping its aspect ratio, and returns with no change
     * if any size is zero or negative.
     */
    private void updateScaledSize(int w, int h, boolean invoke) {
        if (DebugLog2.isDebug()) {
            DebugLog2.debug(tag, "setVideoViewScale before calculate>> width = " + w + "; height = " + h);
            DebugLog2.debug(tag, "setVideoViewScale before calculate>> mVideoHeight = " + videoHeight + "; mVideoWidth = " + videoWidth);
        }

        if (videoHeight <= 0 || videoWidth <= 0 || w <= 0 || h <= 0) {
            // Neither the width nor the height are allowed zero.
            return;
        }

        boolean isFull = false;
        float targetRatio = w * 1.0f / h;
        float ratio = videoWidth * 1.0f / videoHeight;
        // Aspect ratios within 0.1 of each other count as full: the width is kept and the height
        // follows the video; for a 1920x1080 box and a 1280x720 video, the height is 720*1920/1280
        // = 1080.
        if (Math.abs(targetRatio - ratio) < 0.1f) {
            isFull = true;
        }
        if (DebugLog2.isDebug())
            DebugLog2.debug(tag, "setVideoViewScale calculate>> " + targetRatio + "; " + ratio + "; full = " + isFull);

        int scaledWidth = w;
        int scaledHeight = h;
        if (isFull) {
            scaledHeight = (int) (videoHeight * w * 1.0f / videoWidth);
        } else {
            // Cross-multiplying compares the two aspect ratios without division. A video that is
            // relatively taller fits the height: a 720x720 video in 1920x1080 gives 777600 <=
            // 1382400, so the width becomes 1080. A wider video fits the width: 2400x1000 gives a
            // height of 1000*1920/2400 = 800.
            if (videoWidth * h <= w * videoHeight) {
                scaledWidth = (int) (videoWidth * h * 1.0f / videoHeight);
            } else {
                scaledHeight = (int) (videoHeight * w * 1.0f / videoWidth);
            }
        }
        if (DebugLog2.isDebug())
            DebugLog2.debug(tag, "setVideoViewScale after calculate>> width = " + scaledWidth + "; height = " + scaledHeight);

        this.scaledWidth = scaledWidth;
        this.scaledHeight = scaledHeight;
        // requestLayout makes onMeasure report the new size now; otherwise it takes effect at the
        // next layout pass.
        if (invoke) {
            requestLayout();
        }
    }

    public MediaPlayer.OnSeekCompleteListener seekCompleteInternal = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer player) {
            DebugLog2.debug(tag, "onSeekComplete");
            if (seekCompleteListener != null) {
                seekCompleteListener.onSeekComplete(player);
            }
        }
    };

    /**
     * The outside prepared listener runs before videoWidth and videoHeight are read from the
     * player, so it still sees the previous sizes.
     */
    public MediaPlayer.OnPreparedListener preparedInternal = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer player) {
            currentState = STATE_PREPARED;
            surfaceAttached = surfaceReady = startPending = true;
            if (preparedListener != null) {
                preparedListener.onPrepared(player);
            }
            // here player is not null , so don`t check it

            videoWidth = player.getVideoWidth();
            videoHeight = player.getVideoHeight();
            DebugLog2.debug(tag, "onPrepared(), mVideoWidth = " + videoWidth + "; mVideoHeight = " + videoHeight);

            // here seek to configure
            int seekToPosition = seekPosition;
            if (seekToPosition != 0) {
                seekTo(seekToPosition);
            }

            // setFixedSize makes the surface resize and report through surfaceChanged, which then
            // starts playback; starting here happens only if the surface already has that size, or
            // if the video reports no size at all.
            if (videoWidth != 0 && videoHeight != 0) {
                getHolder().setFixedSize(videoWidth, videoHeight);
                if (surfaceWidth == videoWidth && surfaceHeight == videoHeight) {
                    if (targetState == STATE_PLAYING) {
                        start();
                    }
                }
            } else {
                if (targetState == STATE_PLAYING) {
                    start();
                }
            }
        }
    };

    public MediaPlayer.OnInfoListener infoInternal = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            // 65670: buffering progress reported by the player
            if (what == 65670
                    && bufferingUpdateListener != null) {
                // The percent is the current position plus extra, taken against the duration; for
                // example, position 30000, extra 15000 and duration 90000 give 50. Results outside
                // 0 to 100, such as those produced by a duration of -1 before preparation, are
                // dropped.
                int percent = (int) ((getCurrentPosition() + extra) * 100.0f / getDuration());
                if (DebugLog2.isDebug()) {
                    DebugLog2.debug(tag, "bufferInfo, percent = " + percent);
                }
                if (percent >= 0 && percent <= 100) {
                    bufferPercentage = percent;
                    bufferingUpdateListener.onBufferingUpdate(mp, percent);
                }
                // This code is consumed even when its percent is dropped, while other codes go to
                // infoListener, whose return value is ignored.
                return true;
            } else {
                if (infoListener != null) {
                    infoListener.onInfo(mp, what, extra);
                }
                return false;
            }
        }
    };

    public MediaPlayer.OnErrorListener errorInternal = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
            DebugLog2.error(tag, "onError, what = " + framework_err + "; extra = " + impl_err);
            // Both states become ERROR, so isCompleted turns false and start, seekTo and pause
            // stop reaching the player until a new source is opened.
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;

            /* If an error handler has been supplied, use it and finish. */
            if (errorListener != null) {
                errorListener.onError(mp, framework_err, impl_err);
            }

            return true;
        }
    };

    public MediaPlayer.OnCompletionListener completionInternal = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer player) {
            currentState = STATE_COMPLETED;
            targetState = STATE_COMPLETED;
            if (looping) {
                if (infoListener != null) {
                    infoListener.onInfo(player, 22201, 0);
                }
                // setScreenOn(false) below clears uri and looping and releases the player, so the
                // URI and headers are copied first. Then openSource reopens them with "isLoop"
                // set, and the PLAYING target makes the new player start once it is prepared. The
                // completion listener is not called on this path.
                String tmpUri = uri.toString();
                Map<String, String> tmpHeaders = headers;
                setScreenOn(false);
                looping = true; // be restore
                targetState = STATE_PLAYING;
                Bundle loopArgs = new Bundle();
                loopArgs.putBoolean("isLoop", true);
                openSource(tmpUri, tmpHeaders, loopArgs);
                return;
            }
            if (completionListener != null) {
                completionListener.onCompletion(player);
            }
        }
    };

    public MediaPlayer.OnBufferingUpdateListener bufferingInternal = new MediaPlayer.OnBufferingUpdateListener() {

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            // buffering progress is handled in infoInternal
        }
    };
    /**
     * Passing the new size to setFixedSize makes the surface report it through surfaceChanged, and
     * the outside listener is then called with the raw values.
     */
    public MediaPlayer.OnVideoSizeChangedListener videoSizeChangedInternal = new MediaPlayer.OnVideoSizeChangedListener() {

        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            DebugLog2.debug(tag, "FFmpegVideoView, onVideoSizeChanged " + width + "; " + height + " >> mVideoWidth = " + videoWidth + "; mVideoHeight = " + videoHeight);
            videoWidth = width;
            videoHeight = height;

            if (videoWidth != 0 && videoHeight != 0) {
                getHolder().setFixedSize(videoWidth, videoHeight);
            }

            if (videoSizeChangedListener != null) {
                videoSizeChangedListener.onVideoSizeChanged(mp, width, height);
            }
        }
    };

    /**
     * Register a callback to be invoked when the media file is loaded and ready to go.
     *
     * @param l The callback that will be run
     */
    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        preparedListener = l;
    }

    /**
     * Register a callback to be invoked when the end of a media file has been reached during playback.
     *
     * @param l The callback that will be run
     */
    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        completionListener = l;
    }

    /**
     * Register a callback to be invoked when an error occurs during playback or setup.
     *
     * @param l The callback that will be run
     */
    @Override
    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        errorListener = l;
    }

    @Override
    public void setOnDoingPrepareAsyncListener(ACOSMediaPlayer.OnDoingPrepareAsyncListener l) {
        prepareAsyncListener = l;
    }

    public boolean surfaceAttached, surfaceReady, startPending;
    /**
     * A pending seek in milliseconds, where 0 means none; seekTo sets it while the player is not
     * ready, and openSource resets it.
     */
    public int seekPosition;

    @Override
    public void setOnInfoListener(MediaPlayer.OnInfoListener infoListener) {
        this.infoListener = infoListener;
    }

    /**
     * Null while idle; openVideo creates it, and setMuted or setScreenOn releases it and sets it
     * back to null.
     */
    public ACOSMediaPlayer player;
    /**
     * Created lazily by getBurden; setBurden merges new arguments into it.
     */
    public Bundle burden;

    /**
     * Needs both a surface holder and a URI, and is called from both openSource and
     * surfaceCreated, so whichever of the two happens second opens the video.
     */
    private void openVideo() {
        if (surfaceHolder == null || uri == null) {
            // not ready for playback just yet, will try again later
            return;
        }

        DebugLog2.debug(tag, "FFmpegVideoView, openVideo.");
        try {
            // Releases any earlier player without clearing targetState, so a start requested
            // before opening still applies.
            setMuted(false);
            player = new ACOSMediaPlayer();
            player.setOnBufferingUpdateListener(bufferingInternal);
            player.setOnCompletionListener(completionInternal);
            player.setOnErrorListener(errorInternal);
            player.setOnInfoListener(infoInternal);
            player.setOnPreparedListener(preparedInternal);
            player.setOnSeekCompleteListener(seekCompleteInternal);
            player.setOnVideoSizeChangedListener(videoSizeChangedInternal);
            player.setOnDoingPrepareAsyncListener(prepareAsyncListener);
            player.setExtraCallBack(extraCallback);
            // A duration of -1 makes getDuration ask the new player for its duration again.
            duration = -1;

            // Connect and read timeouts are read from ConfigManager under keys chosen by Wi-Fi or
            // mobile network, with 0 passed as the fallback value.
            int connectTimeout;
            int readTimeout;
            if (NetworkUtils2.isWifi(context)) {
                connectTimeout = ConfigManager.getInstance().getInt("time_out_wifi_connect", 0);
                readTimeout = ConfigManager.getInstance().getInt("time_out_wifi_read", 0);
            } else {
                connectTimeout = ConfigManager.getInstance().getInt("time_out_3g_connect", 0);
                readTimeout = ConfigManager.getInstance().getInt("time_out_3g_read", 0);
            }
            if (DebugLog2.isDebug()) {
                DebugLog2.debug(tag, "connect = " + connectTimeout + "; read = " + readTimeout);
            }
            player.setConnectTimeOut(connectTimeout);
            player.setReadTimeOut(readTimeout);
            player.setHardWareDecodeSupport(hardwareDecode);
            player.setDataSource(context, uri);
            if (headers != null && !headers.isEmpty()) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    if (DebugLog2.isDebug()) {
                        DebugLog2.debugWithSubTag(tag, "sniffer_flow", entry.getKey() + " : " + entry.getValue());
                    }
                    player.setHeaders(entry.getKey(), entry.getValue());
                }
            }
            // Seamless mode is started before preparation whenever any of the three values is
            // positive.
            if (seamlessX > 0 || seamlessY > 0 || seamlessZ > 0) {
                player.startSeamless(seamlessX, seamlessY, seamlessZ, "");
            }
            // The outcome of prepareAsync arrives later through preparedInternal or errorInternal,
            // and the state stays PREPARING until then.
            player.prepareAsync();
            player.attachSurface(surfaceHolder.getSurface());
            currentState = STATE_PREPARING;
        } catch (Exception e) {
            if (DebugLog2.isDebug()) {
                DebugLog2.errorWithDetail(tag, "Unable to open content: " + uri, ">>" + e);
            }
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            if (errorListener != null) {
                errorListener.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    @Override
    public void openSource(String src, Map<String, String> headers, Bundle bundle) {
        uri = Uri.parse(src);
        this.headers = headers;
        this.seekPosition = 0;
        looping = bundle != null && bundle.getBoolean("isLoop", false);
        openVideo();
        requestLayout();
        invalidate();
    }

    public ExtraCallBack extraCallback;

    /**
     * Returns the hardware-decode flag set by setHardWareFlag, which getDecodeType also reads.
     */
    @Override
    public boolean isLooping() {
        return hardwareDecode;
    }

    @Override
    public void setHardWareFlag(boolean yes) {
        hardwareDecode = yes;
    }

    /**
     * Stops and releases the player and clears uri and looping. With clear set, it also drops
     * every outside listener and the surface callback, so later surface events no longer reopen
     * the video. If stop throws, the player field and both states keep their values.
     */
    @Override
    public void setScreenOn(boolean clear) {
        uri = null;
        looping = false;
        if (clear) {
            bufferingUpdateListener = null;
            completionListener = null;
            errorListener = null;
            prepareAsyncListener = null;
            infoListener = null;
            seekCompleteListener = null;
            preparedListener = null;
            videoSizeChangedListener = null;
        }

        if (player != null) {
            try {
                player.stop();
                if (clear) {
                    DebugLog2.debug(tag, "Call the stopPlayback, SurfaceView CallBack is removed.");
                    getHolder().removeCallback(surfaceCallback);
                    player.detachSurface();
                    surfaceHolder = null;
                }
                player.release();
                currentState = STATE_IDLE;
                targetState = STATE_IDLE;
                player = null;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setExtraCallback(ExtraCallBack callBack) {
        extraCallback = callBack;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back, the volume keys, menu and the call keys are left to the superclass; any other key
        // is handled only while isCompleted is true.
        boolean media = keyCode != KeyEvent.KEYCODE_BACK
                && keyCode != KeyEvent.KEYCODE_VOLUME_UP
                && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN
                && keyCode != KeyEvent.KEYCODE_MENU
                && keyCode != KeyEvent.KEYCODE_CALL
                && keyCode != KeyEvent.KEYCODE_ENDCALL;

        if (isCompleted() && media) {
            if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK) {
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                if (player.isPlaying()) {
                    pause();
                } else {
                    start();
                }
                return true;
            }
            // Stop pauses a playing video and then still falls through to the superclass.
            if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP && player.isPlaying()) {
                pause();
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    public int seamlessX = 0, seamlessY = 0, seamlessZ = 0;

    @Override
    public int sendCommand(int what, Object obj) {
        return 0;
    }

    @Override
    public void notifyInfo(int what, int extra) {
    }

    /**
     * Clears needsReset and recomputes the scaled size for the given box; invoke decides whether a
     * relayout is requested at once.
     */
    @Override
    public void notifySeekProgress(int width, int height, boolean invoke) {
        needsReset = false;
        this.updateScaledSize(width, height, invoke);
    }

    public boolean needsReset;

    /**
     * Releases the player and sets currentState to IDLE, and does nothing when no player exists.
     * targetState is reset only when clear is set, so openVideo's call keeps a pending start.
     */
    @Override
    public void setMuted(boolean clear) {
        DebugLog2.debug(tag, "release() :: clear = " + clear);
        if (player != null) {
            player.release();
            player = null;
            currentState = STATE_IDLE;
            if (clear) {
                targetState = STATE_IDLE;
            }
        }
    }

    /**
     * Null or empty arguments are ignored; otherwise the keys are merged, and an incoming key
     * overwrites an existing one.
     */
    @Override
    public void setBurden(Bundle args) {
        if (args != null && !args.isEmpty()) {
            getBurden().putAll(args);
        }
    }

    @Override
    public Bundle getBurden() {
        if (burden == null) {
            burden = new Bundle();
        }
        return burden;
    }

    public void resumePlayback() {
        if (isCompleted()) {
            player.resume();
        }
    }

    /**
     * True when a player exists and the state is PREPARED, PLAYING, PAUSED or COMPLETED. It guards
     * every call into the player in this class.
     */
    @Override
    public boolean isCompleted() {
        return !(player == null
                || currentState == STATE_ERROR
                || currentState == STATE_IDLE
                || currentState == STATE_PREPARING);
    }

    public MediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener;

    @Override
    public void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener l) {
        videoSizeChangedListener = l;
    }

    public int videoWidth, videoHeight;
    public int surfaceWidth, surfaceHeight;

    /**
     * Reports the size from updateScaledSize once both values are positive, which overrides the
     * parent's measure specs.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (scaledWidth > 0 && scaledHeight > 0) {
            setMeasuredDimension(scaledWidth, scaledHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Passes no headers and no bundle, so looping is turned off.
     */
    @Override
    public void setVideoPath(String path) {
        openSource(path, null, null);
    }

    @Override
    public View getVideoView() {
        return this;
    }

    /**
     * targetState is set even when the player is not ready, so onPrepared or surfaceChanged starts
     * playback later; if player.start throws, both state fields keep their old values.
     */
    @Override
    public void start() {
        try {
            if (isCompleted()) {
                DebugLog2.debug(tag, "FFmpegVideoView::start.");
                player.start();
                currentState = STATE_PLAYING;
            }
            targetState = STATE_PLAYING;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pause() {
        if (isCompleted() && player.isPlaying()) {
            DebugLog2.debug(tag, "Call the pause interface...");
            player.pause();
            currentState = STATE_PAUSED;
        }
        targetState = STATE_PAUSED;
    }

    @Override
    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
        bufferingUpdateListener = l;
    }

    /**
     * The first positive duration is cached. A value of 0 or less from the player is returned but
     * asked for again on the next call, and while the player is not ready the cache is reset to
     * -1.
     */
    @Override
    public int getDuration() {
        if (isCompleted()) {
            if (duration > 0) {
                return duration;
            }
            duration = player.getDuration();
            return duration;
        }
        duration = -1;
        return duration;
    }

    public int duration;

    @Override
    public int getCurrentPosition() {
        if (isCompleted()) {
            return player.getCurrentPosition();
        }
        return 0;
    }

    /**
     * While the player is not ready, the position is stored and applied later by onPrepared or
     * surfaceChanged.
     */
    @Override
    public void seekTo(int msec) {
        if (isCompleted()) {
            player.seekTo(msec);
            seekPosition = 0;
        } else {
            seekPosition = msec;
        }
    }

    @Override
    public boolean isPlaying() {
        return isCompleted() && player.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return bufferPercentage;
    }

    @Override
    public int getDecodeType() {
        // The result depends only on the hardware-decode flag returned by isLooping.
        return isLooping() ? 3 : 2;
    }

    @Override
    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener l) {
        seekCompleteListener = l;
    }

    public MediaPlayer.OnSeekCompleteListener seekCompleteListener;
}
