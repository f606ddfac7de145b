package app.player3;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.daldevik.player.impl.SurfaceRenderView;
import com.daldevik.player.impl.TextureRenderView;
import com.daldevik.player.playimpl.ExtraCallBack;

import app.player.PlayerConstants;

import app.prefs3.ConfigManager;
import util.DebugLog2;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public class PreCachePlayer implements PlayerController, PlayerConstants, AudioManager.OnAudioFocusChangeListener {

    public final Context context;

    public final PlayerConfig config;

    public final Handler mainHandler;

    /**
     * Taken from config.getPreferIjk(). When true, no render view is created and audio focus is
     * neither requested nor abandoned, so renderView stays null.
     */
    public final boolean audioFocusIgnored;

    /**
     * Extra options read by isPreCacheEnabled and obtainHandler; setBurden merges into it rather
     * than replacing it.
     */
    public Bundle burden;

    public String tag = "labPlayer";

    public Uri uri;

    public Map<String, String> headers;

    public RenderView renderView;

    public RenderView.RenderHolder currentSurface;

    public MediaPlayer2 mediaPlayer;

    /**
     * Values set by this class: 0 idle or released, 1 after prepareAsync, 2 prepared, 3 started, 4
     * paused, 5 completed, -1 error. Volatile so that writes from the player callbacks and from
     * the public calls are seen across threads.
     */
    public volatile int currentState = 0;

    public int bufferPercentage;

    public int videoWidth;

    public int videoHeight;

    /**
     * Seek position in ms that waits for the player to be prepared. 0 means no pending seek, so a
     * pending seek to 0 cannot be stored.
     */
    public int seekTarget;

    /**
     * Surface size from onSurfaceChanged. onPrepared only starts playback itself when this equals
     * the video size.
     */
    public int renderWidth;

    public int renderHeight;

    /**
     * The state the caller asked for, using the same values as currentState. startImpl,
     * bindDisplay and the surface callbacks only start playback while it is 3.
     */
    public volatile int targetState = 0;

    public volatile boolean looping = false;

    /**
     * Completions counted by internalCompletionListener. It is reset only by setVideoPath and
     * command 256, not by a reopen.
     */
    public int loopCount = 0;

    /**
     * From the checkNeedLoop extra: lets the media length decide looping, see isShortMedia.
     */
    public volatile boolean checkNeedLoop = false;

    /**
     * Set true only when rotation info of a quarter turn arrives. It is cleared by resetState and
     * when stopPlaybackImpl removes callbacks.
     */
    public volatile boolean stopped = false;

    /**
     * Once-per-open guards: the error listener reports only the first error, and on hardware
     * decode only the first non-looping completion is handled. resetState clears both.
     */
    public boolean errorHandled = false;

    public boolean completionHandled = false;

    /**
     * Cached duration and position in ms, set to -1 right after a new player is created. The error
     * listener uses them to tell a failure near the end from a real one, so currentPosition is
     * only as fresh as the last getCurrentPosition call.
     */
    public long duration;

    public long currentPosition;

    /**
     * Volume waiting for prepare; -1 means none. onPrepared applies it and then resets it to -1.
     */
    public float volume = -1.0F;
    /** The volume last accepted by command 264, 1 until one is set. */
    public float currentVolume = 1.0F;

    /**
     * Playback speed, kept between 0.25 and 4.0 by command 265. It is pushed to each new player
     * when it differs from 1.
     */
    public float speed = 1.0F;

    /**
     * Events held while pre-caching is on and no outside listener is set. handleMainMessage fills
     * it and drainPendingMessages replays it.
     */
    public Queue<Message> pendingMessages = new LinkedList<Message>();

    /**
     * Bundle key that marks a queued copy, so a replayed event is not queued a second time.
     */
    public final String fromCacheKey = "msg_fromCache";

    /**
     * Set just before setDataSource. onPrepared turns it into prepareCost, the prepare time in ms
     * that command 260 returns.
     */
    public long openStartTime;

    public long prepareCost;

    /**
     * Per-player worker thread, created on demand by obtainHandler. stopPlaybackImpl stops it when
     * callbacks are removed.
     */
    public HandlerPlayer workerHandlerThread;

    /**
     * Builds the main-looper handler first, then creates a render view only when audioFocusIgnored
     * is false.
     */
    public PreCachePlayer(@NonNull Context context, @NonNull PlayerConfig playerConfig) {
        this.context = context;
        this.config = playerConfig;
        mainHandler = new MainHandler(this);
        audioFocusIgnored = config.getPreferIjk();
        if (!audioFocusIgnored) {
            createRenderView();
        }
    }

    /**
     * Handler on the main looper that holds its owner only through a WeakReference, so queued
     * events do not keep the player alive. Messages that arrive after the player is collected are
     * dropped.
     */
    public static class MainHandler extends android.os.Handler {

        public WeakReference<PreCachePlayer> ownerRef;

        public MainHandler(PreCachePlayer owner) {
            super(Looper.getMainLooper());
            ownerRef = new WeakReference<PreCachePlayer>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            PreCachePlayer player = ownerRef.get();

            if (player != null) {
                player.handleMainMessage(msg);
            }
        }

    }

    /**
     * Starts the prepared player only while targetState is still 3. A pause or stop that changed
     * targetState after start() was requested therefore wins.
     */
    public void startImpl() {
        long start = 0;
        if (DebugLog2.isDebug()) {
            start = System.currentTimeMillis();
        }

        if (DebugLog2.isDebug()) {
            DebugLog2.debug(tag, "startImpl.");
        }

        boolean execute = isCompleted() && targetState == 3;
        if (execute) {
            mediaPlayer.start();
            currentState = 3;
        }

        if (DebugLog2.isDebug()) {
            DebugLog2.debug(tag, "startImpl. execute = " + execute + "; useTime = "
                    + (System.currentTimeMillis() - start)
                    + "; mTargetState = " + targetState);
        }
    }

    /**
     * Pauses directly on the calling thread, not through the command handler.
     */
    @Override
    public void pause() {
        if (isCompleted()) {
            if (mediaPlayer.isPlaying()) {
                if (DebugLog2.isDebug()) {
                    DebugLog2.debug(tag, "Call the pause interface...");
                }
                mediaPlayer.pause();
                currentState = 4;
            }
        }
        // targetState becomes 4 even when nothing is playing, so a later prepare or surface change
        // does not start playback.
        targetState = 4;
    }


    /**
     * Stops and frees the current player and logs any failure; the reference is dropped either
     * way. targetState is kept unless cleartAppContext is true. openVideoImpl calls this with
     * false.
     */
    public void releaseImpl(boolean cleartAppContext) {
        if (DebugLog2.isDebug()) {
            DebugLog2.debug(tag, "release --- start clear = " + cleartAppContext +
                    "; hashCode = " + hashCode());
        }

        long start = System.currentTimeMillis();

        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();

            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaPlayer = null;
            currentState = 0;
            if (cleartAppContext) {
                targetState = 0;
            }
        }

        if (DebugLog2.isDebug()) {
            DebugLog2.debug(tag, "release --- end use time = "
                    + (System.currentTimeMillis() - start) + "ms");
        }
    }

    /**
     * With isRemoveCallBack it also forgets the uri, the loop flag and the outside listeners, and
     * stops the worker thread. Any current player is released, and unless audioFocusIgnored is
     * true, audio focus is abandoned.
     */
    public void stopPlaybackImpl(boolean isRemoveCallBack) {
        if (DebugLog2.isDebug()) {
            DebugLog2.debug(tag, "stopPlaybackImpl --- start isRemoveCallBack = "
                    + isRemoveCallBack + "; hashCode = " + hashCode());
        }

        long start = System.currentTimeMillis();

        if (isRemoveCallBack) {
            uri = null;

            looping = false;

            stopped = false;

            clearListeners();
        }

        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }

            currentState = 0;

            targetState = 0;
        }

        if (isRemoveCallBack && workerHandlerThread != null) {
            workerHandlerThread.stopThread();
        }

        if (!audioFocusIgnored) {
            AudioManager am = null;
            if (context != null) {
                am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            }
            if (am != null) {
                am.abandonAudioFocus(this);
            }
        }

        if (DebugLog2.isDebug()) {
            DebugLog2.debug(tag, "stopPlaybackImpl --- end use time = "
                    + (System.currentTimeMillis() - start) + "ms");
        }
    }

    /**
     * Replays the queued events in arrival order through handleMainMessage. Each replayed copy
     * carries fromCacheKey, so if the listener is still missing, the copy is dropped instead of
     * being queued again.
     */
    @Override
    public void drainPendingMessages() {
        Message pending;
        while ((pending = pendingMessages.poll()) != null) {
            handleMainMessage(pending);
        }
    }

    /**
     * Builds and prepares a fresh player for uri; it returns at once when no uri is set.
     */
    public void openVideoImpl() {
        if (uri == null) {
            if (DebugLog2.isDebug()) {
                DebugLog2.error(tag, "openVideoImpl ignore mUri = " + uri);
            }
            return;
        }

        if (DebugLog2.isDebug()) {
            DebugLog2.debug(tag, "openVideoImpl execute; hashCode = " + hashCode());
        }

        // Clears the state of the last media first; this also sets targetState to 0.
        resetState();

        if (!audioFocusIgnored) {
            AudioManager am = null;
            if (context != null) {
                am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            }
            if (am != null) {
                am.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            }
        }

        // Any previous player is released before the new one is made.
        releaseImpl(false);

        try {
            // Every internal listener is attached before setDataSource and prepareAsync, so events
            // raised while preparing reach this class.
            mediaPlayer = PlayerFactory.create(context, config);

            mediaPlayer.setOnBufferingUpdateListener(internalBufferingListener);

            mediaPlayer.setOnCompletionListener(internalCompletionListener);

            mediaPlayer.setOnErrorListener(internalErrorListener);

            mediaPlayer.setOnInfoListener(internalInfoListener);

            mediaPlayer.setOnPreparedListener(internalPreparedListener);

            mediaPlayer.setOnSeekCompleteListener(internalSeekCompleteListener);

            mediaPlayer.setOnVideoSizeChangedListener(internalVideoSizeListener);

            mediaPlayer.setExtraCallback(internalExtraCallback);

            // -1 marks duration and position as unknown. getDuration and the error listener's
            // near-end check treat values of 0 or less as unknown.
            duration = -1;

            currentPosition = -1;

            // The display is bound before preparing. currentState and targetState are both 0 here
            // after resetState, so bindDisplay does not start playback.
            bindDisplay(mediaPlayer, currentSurface);

            openStartTime = System.currentTimeMillis();

            prepareCost = 0;

            mediaPlayer.setDataSource(context, uri, headers);

            // Speed is only pushed when it differs from the default of 1, and only after the
            // source is set.
            if (speed != 1.0f) {
                mediaPlayer.speedPlay(speed);
            }

            mediaPlayer.prepareAsync();

            // 进入prepare状态
            currentState = 1;
        } catch (Exception ex) {
            if (DebugLog2.isDebug()) {
                DebugLog2.error(tag, "Unable to open content: " + uri, ">>" + ex);
            }
            // A failure anywhere in setup goes through the same error path as a player error, with
            // what 1 and extra 0. errorHandled was cleared by resetState and currentPosition is
            // not above 0, so the failure is posted as error message 51 and never turned into a
            // completion. mediaPlayer is null here if creation failed.
            currentState = -1;
            targetState = -1;
            internalErrorListener.onError(mediaPlayer, 1, 0);
        }

    }

    /**
     * Seeks now when prepared and clears the pending seek. Otherwise it stores msec for onPrepared
     * or onSurfaceChanged. For hardware decode a seek-complete event (57) is also posted to the
     * main thread after 100 ms.
     */
    public void seekImpl(int msec) {
        if (isCompleted()) {
            mediaPlayer.seekTo(msec);
            seekTarget = 0;
            if (DebugLog2.isDebug()) {
                DebugLog2.debug(tag, "call progress seek execute = " + msec);
            }

            if (isHardwareDecode(mediaPlayer)) {
                mainHandler.sendEmptyMessageDelayed(57, 100);
            }
        } else {
            seekTarget = msec;
        }
    }

    //----------------------------- Interface --------------------------------------------------//

    @Override
    public View getVideoView() {
        return renderView.getView();
    }

    @Override
    public boolean isStopped() {
        return stopped;
    }

    /**
     * Parses the path and reads the isLoop and checkNeedLoop booleans from the bundle; both are
     * false when the bundle is null. It then resets the loop count and posts an open request.
     */
    @Override
    public void setVideoPath(String path, @Nullable Map<String, String> headers, @Nullable Bundle b) {
        if (DebugLog2.isDebug()) {
            DebugLog2.debug(tag, "watchPreCache", "setVideoPath " + path);
        }

        uri = Uri.parse(path);
        this.headers = headers;
        looping = b != null && b.getBoolean("isLoop", false);
        checkNeedLoop = b != null && b.getBoolean("checkNeedLoop", false);
        loopCount = 0;

        openVideo();
    }

    /**
     * Queues a stop request with what 2; arg1 is 1 when isRemoveAppContext is true.
     */
    @Override
    public void setScreenOn(boolean isRemoveAppContext) {
        if (DebugLog2.isDebug()) {
            DebugLog2.debug(tag, "stopPlayback --- removeCallbacksAndMessages "
                    + isRemoveAppContext);
        }

        // Every pending message of this player on the handler is dropped before the stop request
        // is queued. Both states drop to 0 at once, so isInPlaybackState is false immediately.
        Handler handler = obtainHandler();
        handler.removeCallbacksAndMessages(this);

        currentState = 0;

        targetState = 0;

        handler.removeMessages(2, this);
        Message stopPlaybackMessage = handler.obtainMessage(2);
        stopPlaybackMessage.arg1 = isRemoveAppContext ? 1 : 0;

        stopPlaybackMessage.obj = this;
        handler.sendMessage(stopPlaybackMessage);
    }

    /**
     * Queues the destroy request with what 3 after dropping any earlier one; arg1 is 1 when
     * targetState should be cleared too. currentState becomes 0 at once, so isCompleted turns
     * false before the player is freed.
     */
    @Override
    public void setMuted(boolean removeApplicationContext) {
        currentState = 0;

        if (removeApplicationContext) {
            targetState = 0;
        }

        Handler handler = obtainHandler();
        handler.removeMessages(3, this);
        Message destroyMessage = handler.obtainMessage(3);
        destroyMessage.arg1 = removeApplicationContext ? 1 : 0;
        destroyMessage.obj = this;
        handler.sendMessage(destroyMessage);

    }

    /**
     * Records the wish to play first. The start request is only posted once the player is
     * prepared; otherwise onPrepared, onSurfaceChanged or bindDisplay start playback later while
     * targetState is still 3.
     */
    @Override
    public void start() {
        targetState = 3;

        if (DebugLog2.isDebug()) {
            DebugLog2.debug(tag, "call start.");
        }

        if (isCompleted()) {
            Handler handler = obtainHandler();
            handler.removeMessages(4, this);
            Message startPlayMessage = handler.obtainMessage(4);
            startPlayMessage.obj = this;
            handler.sendMessage(startPlayMessage);
        }
    }

    /**
     * Only 260 and 259 can give a non-zero result; unknown ids do nothing and return 0.
     */
    @Override
    public int sendCommand(int id, Object option) {
        int result = 0;
        switch (id) {
            // Loop flags are stored even before prepare. For hardware decode, onPrepared's
            // checkNeedLoop rule can still override them.
            case 262:
                looping = true;
                if (isCompleted()) {
                    mediaPlayer.setLooping(true);
                }
                break;
            case 263:
                looping = false;
                if (isCompleted()) {
                    mediaPlayer.setLooping(false);
                }
                break;
            // The volume must be a Float from 0 to 1, or it is ignored. It is applied now if the
            // player is prepared, or stashed in volume for onPrepared.
            case 264:
                if (option instanceof Float) {
                    float value = (float) option;
                    if (value >= 0 && value <= 1) {
                        currentVolume = value;
                        if (isCompleted()) {
                            mediaPlayer.setVolume(value);
                        } else {
                            volume = value;
                        }
                    }
                }
                break;
            case 265:
                if (option instanceof Float) {
                    // Clamped: for example, 5.0 becomes 4.0 and 0.1 becomes 0.25. It is applied to
                    // any existing player, prepared or not.
                    this.speed = Math.min(Math.max((float) option, 0.25F), 4.0F);
                    if (mediaPlayer != null) {
                        mediaPlayer.speedPlay(this.speed);
                    }
                }
                break;
            case 261:
                if (option instanceof Integer) {
                    int type = (Integer) option;
                    if (renderView != null) {
                        renderView.setCanvasType(type);
                    }
                }
                break;
            case 260:
                // Prepare time in ms of the last open; 0 until onPrepared runs.
                result = (int) prepareCost;
                break;
            case 259:
                if (null != uri) {
                    String path = uri.toString();
                    if (path.startsWith("file://") || path.startsWith("/")) {
                        result = 1;
                    } else if (path.contains("127.0.0.1")) {
                        result = 2;
                    }
                }
                break;
            case 256:
                loopCount = 0;
                break;
            default:
                break;
        }

        return result;
    }

    @Override
    public int getDecodeType() {
        return config.getType();
    }

    @Override
    public void setHardWareFlag(boolean hardWareFlag) {
        // 不支持
    }

    @Override
    public boolean isLooping() {
        return false;
    }

    @Override
    public void setVideoLayout(int width, int height, boolean flag) {
        renderView.setVideoLayout(width, height, flag);
    }

    @Override
    public void setVideoSize(int width, int height) {
        renderView.setVideoSize(width, height);
    }

    @Override
    public int getBufferPercentage() {
        return bufferPercentage;
    }

    /**
     * Also refreshes currentPosition, which the error listener's near-end check reads. It returns
     * 0 before prepare or when the player rejects the call.
     */
    @Override
    public int getCurrentPosition() {
        if (isCompleted()) {
            try {
                return (int) (currentPosition = mediaPlayer.getCurrentPosition());
            } catch (IllegalStateException e) {
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * Returns the cached value once it is positive, so the player is only asked until it reports a
     * positive length. Before prepare it returns -1. If the player throws, the old cached value,
     * which may be -1 or 0, is returned.
     */
    @Override
    public int getDuration() {
        if (isCompleted()) {
            if (duration > 0) {
                return (int) duration;
            }
            try {
                duration = mediaPlayer.getDuration();
            } catch (IllegalStateException e) {
            }
            return (int) duration;
        }

        return -1;
    }

    @Override
    public Bundle getBurden() {
        return burden;
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    /**
     * True when a player exists and currentState is not -1, 0 or 1. Among the values this class
     * sets, that means prepared, started, paused or completed. Most operations use this to choose
     * between acting now and deferring.
     */
    @Override
    public boolean isCompleted() {
        return (mediaPlayer != null &&
                currentState != -1 &&
                currentState != 0 &&
                currentState != 1);
    }

    @Override
    public boolean isPlaying() {
        if (isCompleted()) {
            try {
                return mediaPlayer.isPlaying();
            } catch (IllegalStateException e) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Merges into the stored bundle and creates it on the first call, so keys from earlier calls
     * persist. A null or empty argument only makes sure a bundle exists.
     */
    @Override
    public void setBurden(Bundle burden) {
        if (this.burden == null) {
            this.burden = new Bundle();
        }

        if (burden != null && !burden.isEmpty()) {
            this.burden.putAll(burden);
        }
    }

    @Override
    public void setExtraCallback(ExtraCallBack back) {
        extraCallback = back;
    }

    /**
     * Outside listeners are only stored here; each one replaces the earlier one, and
     * handleMainMessage calls them.
     */
    @Override
    public void setOnBufferingUpdateListener(MediaPlayer2.BufferingListener listener) {
        bufferingListener = listener;
    }

    @Override
    public void setOnCompletionListener(MediaPlayer2.CompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public void setOnErrorListener(MediaPlayer2.ErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public void setOnInfoListener(MediaPlayer2.InfoListener listener) {
        infoListener = listener;
    }

    @Override
    public void setOnPreparedListener(MediaPlayer2.OnPreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(MediaPlayer2.SeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(MediaPlayer2.VideoSizeListener listener) {
        videoSizeListener = listener;
    }

    /**
     * When prepared, queues a seek request (what 5, with msec in arg1) that replaces any request
     * still queued. Otherwise it stores msec as the pending seek.
     */
    @Override
    public void seekTo(int msec) {
        if (DebugLog2.isDebug()) {
            DebugLog2.debug(tag, "progress seekTo = " + msec);
        }

        if (isCompleted()) {
            Handler handler = obtainHandler();
            handler.removeMessages(5, this);
            Message startPlayMessage = handler.obtainMessage(5);
            startPlayMessage.arg1 = msec;
            startPlayMessage.obj = this;
            handler.sendMessage(startPlayMessage);
        } else {
            seekTarget = msec;
        }
    }

    //---------------- PrivateMethod ---------------------------//

    private void attachRenderView(RenderView targetRenderView) {
        // Detaches any current view from the player and from renderCallback before taking the new
        // one; a null argument leaves no view at all. A video size that is already known is passed
        // on at once, because onVideoSizeChanged may have run already.
        if (renderView != null) {
            if (mediaPlayer != null) {
                mediaPlayer.setDisplay(null);
            }

            renderView.removeRenderCallback(renderCallback);
            renderView = null;
        }

        if (targetRenderView == null) {
            return;
        }

        renderView = targetRenderView;

        if (videoWidth > 0 && videoHeight > 0) {
            renderView.setVideoSize(videoWidth, videoHeight);
        }

        renderView.addRenderCallback(renderCallback);
    }

    /**
     * Decode types 2 and 3 count as hardware decode; a null player does not.
     */
    public static boolean isHardwareDecode(MediaPlayer2 mp) {
        return mp != null && (mp.getDecodeType() == 2
                || mp.getDecodeType() == 3);
    }

    /**
     * A null holder clears the display. Otherwise the surface is bound, and playback starts if it
     * was asked for but is not running; this covers a surface that arrives after prepare.
     */
    private void bindDisplay(MediaPlayer2 player, RenderView.RenderHolder renderHolder) {
        if (player == null) {
            return;
        }
        if (renderHolder == null) {
            player.setDisplay(null);
        } else {
            renderHolder.bindToMediaPlayer(player);
            if (currentState != 3 && targetState == 3) {
                start();
            }
        }
    }

    /**
     * 处理播放器相关消息通知
     */
    private void handleMainMessage(Message msg) {
        // Runs on the main looper for events posted by the internal listeners, and is also called
        // directly by drainPendingMessages. Outside listeners for buffering, completion, size and
        // seek get null as the player argument.
        if (DebugLog2.isDebug()) {
            DebugLog2.debug(tag, "AcosMainHandler what = " + msg.what
                    + "; arg1 = " + msg.arg1
                    + "; arg2 = " + msg.arg2);
        }

        switch (msg.what) {
            case 50:
                if (preparedListener != null) {
                    preparedListener.onPrepared(mediaPlayer);
                } else {
                    // With pre-caching on and no listener yet, a copy marked with fromCacheKey is
                    // queued for drainPendingMessages. An event that is itself a replay is not
                    // queued again, so each event is held at most once.
                    if (isPreCacheEnabled() && !msg.getData().getBoolean(fromCacheKey)) {
                        Message message = new Message();
                        message.what = 50;
                        message.getData().putBoolean(fromCacheKey, true);
                        pendingMessages.add(message);
                    }

                    if (DebugLog2.isDebug()) {
                        DebugLog2.error(tag, "ignore MSG_status_OnPrepare");
                    }
                }
                break;

            case 58:
                if (bufferingListener != null) {
                    bufferingListener.onBufferingUpdate(null, msg.arg1);
                } else {
                    if (DebugLog2.isDebug()) {
                        DebugLog2.error(tag, "ignore MSG_status_onBufferingUpdate");
                    }
                }
                break;

            case 53:
                if (completionListener != null) {
                    completionListener.onCompletion(null);
                } else {
                    if (DebugLog2.isDebug()) {
                        DebugLog2.error(tag, "ignore MSG_status_OnCompletion");
                    }
                }
                break;

            case 54:
                if (videoSizeListener != null) {
                    videoSizeListener.onVideoSizeChanged(null, msg.arg1, msg.arg2);
                } else {
                    if (DebugLog2.isDebug()) {
                        DebugLog2.error(tag, "ignore MSG_status_OnSizeChange");
                    }
                }
                break;

            case 57:
                if (seekCompleteListener != null) {
                    seekCompleteListener.onSeekComplete(null);
                } else {
                    if (DebugLog2.isDebug()) {
                        DebugLog2.error(tag, "ignore MSG_status_OnSeekCompletion");
                    }
                }
                break;
            case 55:
                if (extraCallback != null) {
                    // Only messages built by internalExtraCallback carry an IndexedValue; any
                    // other payload is ignored.
                    if (msg.obj instanceof IndexedValue) {
                        IndexedValue value = (IndexedValue) msg.obj;
                        extraCallback.onEvent(value.getIndex(), msg.arg1, msg.arg2, value.getValue());
                    }
                } else {
                    if (DebugLog2.isDebug()) {
                        DebugLog2.error(tag, "ignore MSG_status_OnExtraCallback");
                    }
                }
                break;
            case 52:
                // 1021: rotation info
                if (renderView != null && msg.arg1 == 1021
                        && msg.arg2 > 0) {
                    renderView.setVideoRotation(msg.arg2);
                    if (DebugLog2.isDebug()) {
                        DebugLog2.debug(tag, "info", "rotate = " + msg.arg2);
                    }
                } else if (infoListener != null) {
                    infoListener.onInfo(mediaPlayer, msg.arg1, msg.arg2);
                } else {
                    // Only info with what 3 is kept for replay while pre-caching; other info with
                    // no listener is dropped.
                    if (msg.arg1 == 3
                            && isPreCacheEnabled() && !msg.getData().getBoolean(fromCacheKey)) {
                        Message message = new Message();
                        message.what = 52;
                        message.arg1 = msg.arg1;
                        message.arg2 = msg.arg2;
                        message.getData().putBoolean(fromCacheKey, true);
                        pendingMessages.add(message);
                    }

                    if (DebugLog2.isDebug()) {
                        DebugLog2.error(tag, "ignore MSG_status_OnInfo");
                    }
                }
                break;
            case 51:
                if (errorListener != null) {
                    errorListener.onError(mediaPlayer, msg.arg1, msg.arg2);
                } else {
                    if (isPreCacheEnabled() && !msg.getData().getBoolean(fromCacheKey)) {
                        Message message = new Message();
                        message.what = 51;
                        message.arg1 = msg.arg1;
                        message.arg2 = msg.arg2;
                        message.getData().putBoolean(fromCacheKey, true);
                        pendingMessages.add(message);
                    }

                    if (DebugLog2.isDebug()) {
                        DebugLog2.error(tag, "ignore MSG_status_OnError");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Decode types 2 to 5, and media flagged _media_isAd_middlePaster in burden, use this player's
     * own worker thread, created on first need. All other cases share the pool's handler. Requests
     * carry this player as their object, so removeMessages with this only touches this player's
     * requests on a shared handler.
     */
    private Handler obtainHandler() {
        if (config.getType() != 4
                && config.getType() != 5
                && config.getType() != 2
                && config.getType() != 3) {
            if (burden == null || !burden.getBoolean("_media_isAd_middlePaster", false)) {
                return HandlerPool.getInstance().getHandler();
            }
        }

        if (workerHandlerThread == null) {
            workerHandlerThread = new HandlerPlayer();
        }

        return workerHandlerThread.getHandler();
    }

    /**
     * Clears everything tied to the previous media, including both once-per-open guards and the
     * render view's width and height swap. uri, listeners, loop settings and speed are kept.
     */
    private void resetState() {
        videoWidth = 0;
        videoHeight = 0;
        bufferPercentage = 0;
        currentState = 0;
        targetState = 0;
        stopped = false;
        seekTarget = 0;
        duration = 0;
        currentPosition = 0;
        errorHandled = false;
        completionHandled = false;
        if (renderView != null) {
            renderView.setShouldExchangeWidthAndHeight(false);
        }
    }

    /**
     * Reads the _media_preCache flag; it is false while no burden has been set.
     */
    private boolean isPreCacheEnabled() {
        return burden != null && burden.getBoolean("_media_preCache");
    }

    /**
     * Queues an open request on the handler chosen by obtainHandler, replacing any open request
     * from this player that is still queued.
     */
    private void openVideo() {
        if (DebugLog2.isDebug()) {
            DebugLog2.debug(tag, "watchPreCache", "openVideo");
        }
        Handler handler = obtainHandler();
        handler.removeMessages(1, this);
        Message openVideoMessage = handler.obtainMessage(1);
        openVideoMessage.obj = this;
        handler.sendMessage(openVideoMessage);
    }

    /**
     * Takes the surface away from the player when the surface is destroyed; failures are logged
     * and swallowed.
     */
    private void detachDisplay() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.setDisplay(null);
                mediaPlayer.detachSurface();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops only the outside listeners. The internal ones stay on the player, so events still
     * reach mainHandler but are ignored or queued there.
     */
    private void clearListeners() {
        preparedListener = null;
        bufferingListener = null;
        completionListener = null;
        seekCompleteListener = null;
        videoSizeListener = null;
        errorListener = null;
        infoListener = null;
        extraCallback = null;
    }

    /**
     * 创建RenderView
     */
    private void createRenderView() {
        // Uses a texture view above API 19 and a surface view otherwise. A texture view is bound
        // to any existing player right away; when the constructor calls this, no player exists
        // yet.
        RenderView targetRenderView = null;
        boolean useTextureRenderView = supportsTextureView();
        if (useTextureRenderView) {
            TextureRenderView renderView = new TextureRenderView(context);
            targetRenderView = renderView;
            if (mediaPlayer != null) {
                renderView.getSurfaceHolder().bindToMediaPlayer(mediaPlayer);
                renderView.setVideoSize(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
            }
        } else {
            targetRenderView = new SurfaceRenderView(context);
        }

        attachRenderView(targetRenderView);
    }

    public static boolean supportsTextureView() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT;
    }


    //------------------ OnAudioFocusChangeListener ------------------//

    @Override
    public void onAudioFocusChange(int focusChange) {
        if (DebugLog2.isDebug()) {
            DebugLog2.debug(tag, "watchPreCache", "onAudioFocusChange focusChange = " + focusChange);
        }
    }

    //----------------- InternalCallback -------------------------//
    public ExtraCallBack internalExtraCallback = new ExtraCallBack() {
        @Override
        public void onPlayStatusChange(int state) {
            // nothing
        }

        // Asks the outside callback for a local copy of the media and returns null when none is
        // set. The completion listener uses it when it reopens http media.
        @Override
        public String queryLocalPath() {
            return extraCallback != null ? extraCallback.queryLocalPath() : null;
        }

        // Packs type and payload into an IndexedValue, so handleMainMessage can pass all four
        // values on as message 55.
        @Override
        public void onEvent(int type, int what, int extra, Object obj) {
            Message message = mainHandler.obtainMessage(55);
            message.arg1 = what;
            message.arg2 = extra;
            message.obj = IndexedValue.of(type, obj);
            mainHandler.sendMessage(message);
        }
    };

    /**
     * The order matters: state 2 is set first, because getDuration (through isShortMedia) and
     * seekTo only act on a prepared player.
     */
    public MediaPlayer2.OnPreparedListener internalPreparedListener = new MediaPlayer2.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer2 mp) {
            currentState = 2;

            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();

            prepareCost = System.currentTimeMillis() - openStartTime;

            if (DebugLog2.isDebug()) {
                DebugLog2.debug(tag, "watchPreCache", "onPrepare, mW = " + videoWidth + "; mH = "
                        + videoHeight + "; t = " + prepareCost + "ms");
            }

            // With checkNeedLoop on hardware decode, looping follows the media length and
            // overrides commands 262 and 263.
            if (checkNeedLoop && isHardwareDecode(mp)) {
                if (isShortMedia()) {
                    looping = true;
                    mp.setLooping(true);
                } else {
                    looping = false;
                    mp.setLooping(false);
                }
            }

            if (videoWidth != 0 && videoHeight != 0) {
                if (renderView != null) {
                    renderView.setVideoSize(videoWidth, videoHeight);
                }
            }

            // Applies a volume set before prepare, then clears the stash.
            if (volume >= 0) {
                mediaPlayer.setVolume(volume);
            }
            volume = -1;

            // The prepared event is posted to the main thread before the pending seek and the
            // start are requested.
            mainHandler.sendEmptyMessage(50);

            // seekTo now sees a prepared player, so the pending seek is queued as a request.
            int pos = seekTarget;
            if (pos != 0) {
                seekTo(pos);
            }

            // Starts here only when the video size is unknown, or when the surface already matches
            // it. For example, a 1280x720 video on a surface reported as 1280x720 starts now; on a
            // 1080x608 surface this call does not start it.
            if (videoWidth != 0 && videoHeight != 0) {
                if (renderWidth == videoWidth && renderHeight == videoHeight) {
                    if (targetState == 3) {
                        start();
                    }
                }
            } else {
                if (targetState == 3) {
                    start();
                }
            }
        }
    };

    /**
     * 是否为可循环播放的短视频
     */
    private boolean isShortMedia() {
        // Whole seconds, truncated: 15999 ms gives 15, which is within the default limit of 15
        // from looper_duration_limit, while 16000 ms gives 16 and is not short. A duration of -1,
        // or one under one second, is never short.
        int duration = getDuration() / 1000;
        return (duration > 0 && duration <= ConfigManager.getInstance()
                .getInt("looper_duration_limit", 15));
    }

    public MediaPlayer2.SeekCompleteListener internalSeekCompleteListener =
            new MediaPlayer2.SeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer2 mp) {
            if (DebugLog2.isDebug()) {
                DebugLog2.debug(tag, "onSeekComplete");
            }

            mainHandler.sendEmptyMessage(57);
        }
    };

    public MediaPlayer2.InfoListener internalInfoListener = new MediaPlayer2.InfoListener() {
        @Override
        public boolean onInfo(MediaPlayer2 mp, int what, int extra) {
            // 65670: buffered length info
            if (what == 65670) {
                // Buffered end as a percent of duration: a position of 30000 ms plus extra 15000
                // over a duration of 90000 gives 50. Before prepare, getDuration is -1, which
                // makes the value negative, so it is dropped. With a duration of 0, float division
                // gives Infinity, which casts to the int maximum and is dropped, or NaN, which
                // casts to 0 and is kept.
                int pos = (int) ((getCurrentPosition() + extra) * 100.0f / getDuration());

                if (DebugLog2.isDebug()) {
                    DebugLog2.debug(tag, "bufferInfo, percent = " + pos);
                }

                if (pos >= 0 && pos <= 100) {
                    bufferPercentage = pos;

                    Message message = mainHandler.obtainMessage(58);
                    message.arg1 = pos;
                    mainHandler.sendMessage(message);
                }
                // Buffered-length info is consumed here and never reaches the info listener.
                return true;
            }

            // A quarter-turn rotation sets stopped and swaps width and height on the render view;
            // the event is still posted as info.
            if (what == 1021
                    && (extra == 90 || extra == 270 || extra == -90 || extra == -270)) {
                stopped = true;
                if (renderView != null) {
                    renderView.setShouldExchangeWidthAndHeight(true);
                }
            }
            Message message = mainHandler.obtainMessage(52);
            message.arg1 = what;
            message.arg2 = extra;
            mainHandler.sendMessage(message);

            return false;
        }
    };

    public MediaPlayer2.ErrorListener internalErrorListener = new MediaPlayer2.ErrorListener() {

        @Override
        public boolean onError(MediaPlayer2 mp, int what, int extra) {
            if (DebugLog2.isDebug()) {
                DebugLog2.warn(tag, "onError, what = " + what
                        + "; extra = " + extra
                        + "; mProgress = " + currentPosition
                        + "; mDuration = " + duration
                        + "; mAlreadyHandleOnError = " + errorHandled);
            }

            // Only the first error after an open is handled; repeats return true without posting
            // anything.
            if (errorHandled) {
                DebugLog2.error(tag, "onError ignore !!!");
                return true;
            }

            errorHandled = true;

            // State becomes -1 before either branch, so isCompleted is false afterwards in both
            // cases.
            currentState = -1;
            targetState = -1;

            // A failure close to the end is reported as info 22202, with the error code in arg2,
            // instead of as an error. For example, a duration of 60000 with position 56000 leaves
            // 4000 ms, under the 5000 allowed for media over 20 s. A duration of 10000 with
            // position 8000 leaves 2000, under 2500. Both position and duration must be above 0.
            if (currentPosition > 0 && duration > 0
                    && ((duration > 20 * 1000 && (duration - currentPosition) < 5 * 1000)
                    || (duration <= 20 * 1000 && (duration - currentPosition) < 2.5 * 1000))) {
                if (DebugLog2.isDebug()) {
                    DebugLog2.warn(tag, "onError, just change to onComplete");
                }

                Message message = mainHandler.obtainMessage(52);
                message.arg1 = 22202;
                message.arg2 = what;
                mainHandler.sendMessage(message);
                return false;
            }

            Message message = mainHandler.obtainMessage(51);
            message.arg1 = what;
            message.arg2 = extra;
            mainHandler.sendMessage(message);

            return true;
        }
    };
    public MediaPlayer2.CompletionListener internalCompletionListener = new MediaPlayer2.CompletionListener() {

        @Override
        public void onCompletion(MediaPlayer2 mp) {
            if (DebugLog2.isDebug()) {
                DebugLog2.debug(tag, "onCompletion " + looping
                        + "; mCurrentState = " + currentState
                        + "; mAlreadyHandleOnCompletion = " + completionHandled
                        + "; mCurrentLooperCount = " + loopCount);
            }

            // Counted before deciding. With checkNeedLoop on short media, the first completion
            // (count 1) loops and the second (count 2) ends, unless the count is reset in between.
            loopCount++;

            boolean needStartLoop = looping;
            if (checkNeedLoop && isShortMedia()) {
                needStartLoop = loopCount < 2;
            }
            // A prepared player loops in place: hardware decode seeks to 0 through the command
            // handler, and other decoders call start again. Info 22201 with extra 1 is reported.
            if (needStartLoop && isCompleted()) {
                if (isHardwareDecode(mp)) {
                    seekTo(0);
                } else {
                    start();
                }
                internalInfoListener.onInfo(mp, 22201, 1);
                return;
            } else {

                // On hardware decode, a repeated completion is dropped once one has been handled.
                if (isHardwareDecode(mediaPlayer)) {
                    if (completionHandled) {
                        DebugLog2.error(tag, "onCompletion ignore !!!");
                        return;
                    }

                    completionHandled = true;
                }

                // An error state is kept rather than overwritten by the completed state.
                if (currentState != -1) {
                    currentState = 5;
                    targetState = 5;
                }
            }

            // Reaching here with needStartLoop set means the player is not prepared, for example
            // after an error. Looping then reopens the media, reported as info 22201 with extra 2.
            if (needStartLoop) {
                internalInfoListener.onInfo(mp, 22201, 2);

                // For http sources the outside callback may give a local copy to reopen from; an
                // empty answer keeps the http uri.
                String diskPath = uri == null ? null : uri.toString();
                if (!TextUtils.isEmpty(diskPath) && diskPath.startsWith("http")) {
                    diskPath = internalExtraCallback.queryLocalPath();

                    if (DebugLog2.isDebug()) {
                        DebugLog2.debug(tag, "queryLocalPath " + diskPath);
                    }

                    if (!TextUtils.isEmpty(diskPath)) {
                        uri = Uri.parse(diskPath);
                    }
                }

                // Queues a stop that keeps the callbacks, then an open. setScreenOn first drops
                // every queued message of this player, so the open request is queued after the
                // stop.
                setScreenOn(false);
                openVideo();
            } else {
                mainHandler.sendEmptyMessage(53);
            }
        }
    };

    public MediaPlayer2.BufferingListener internalBufferingListener = new MediaPlayer2.BufferingListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer2 mp, int percent) {
            // Hardware decode reports buffering as info 600 with the percent in arg2; other
            // decoders use message 58 for the buffering listener. bufferPercentage is not updated
            // on either path.
            if (isHardwareDecode(mp)) {
                Message message = mainHandler.obtainMessage(52);
                message.arg1 = 600;
                message.arg2 = percent;
                mainHandler.sendMessage(message);

            } else {
                Message message = mainHandler.obtainMessage(58);
                message.arg1 = percent;
                mainHandler.sendMessage(message);
            }
        }
    };

    public MediaPlayer2.VideoSizeListener internalVideoSizeListener = new MediaPlayer2.VideoSizeListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer2 mp, int videoWidth, int videoHeight) {
            if (DebugLog2.isDebug()) {
                DebugLog2.debug(tag, "onVideoSizeChanged " + videoWidth + "; " + videoHeight
                        + " >> mVideoWidth = " + PreCachePlayer.this.videoWidth
                        + "; mVideoHeight = " + PreCachePlayer.this.videoHeight);
            }

            // The new size is stored and passed to the render view before the main thread is told,
            // so getVideoWidth and getVideoHeight already match when the listener runs.
            PreCachePlayer.this.videoWidth = videoWidth;
            PreCachePlayer.this.videoHeight = videoHeight;

            if (PreCachePlayer.this.renderView != null) {
                PreCachePlayer.this.renderView.setVideoSize(PreCachePlayer.this.videoWidth, PreCachePlayer.this.videoHeight);
            }

            Message message = mainHandler.obtainMessage(54);
            message.arg1 = videoWidth;
            message.arg2 = videoHeight;
            mainHandler.sendMessage(message);
        }
    };

    /**
     * Listeners set from outside, called only from handleMainMessage; clearListeners sets all
     * eight of them to null.
     */
    public MediaPlayer2.OnPreparedListener preparedListener;

    public MediaPlayer2.ErrorListener errorListener;

    public MediaPlayer2.CompletionListener completionListener;

    public MediaPlayer2.BufferingListener bufferingListener;

    public MediaPlayer2.VideoSizeListener videoSizeListener;

    public MediaPlayer2.SeekCompleteListener seekCompleteListener;

    public MediaPlayer2.InfoListener infoListener;

    public ExtraCallBack extraCallback;

    public RenderView.RenderCallback renderCallback = new RenderView.RenderCallback() {
        @Override
        public void onSurfaceChanged(@NonNull RenderView.RenderHolder holder, int format, int w, int h) {
            if (DebugLog2.isDebug()) {
                DebugLog2.debug(tag, "onSurfaceChanged");
            }

            // Events from a render view that is no longer attached are ignored.
            if (holder.getRenderView() != renderView) {
                Log.e(tag, "onSurfaceChanged: unmatched render callback\n");
                return;
            }

            // The surface size is recorded for onPrepared's size match, even when nothing starts
            // here.
            renderWidth = w;
            renderHeight = h;

            boolean isValidState = (targetState == 3);
            boolean hasValidSize = (videoWidth > 0 && w > 0 && videoHeight > 0 && h > 0);

            // Starts only when a player exists, playback is wanted and both video and surface
            // sizes are positive. Any pending seek is requested first, so it is queued before the
            // start.
            if (mediaPlayer != null && isValidState && hasValidSize) {
                if (seekTarget != 0) {
                    seekTo(seekTarget);
                }
                start();
            }
        }

        @Override
        public void onSurfaceCreated(@NonNull RenderView.RenderHolder holder, int width, int height) {
            if (DebugLog2.isDebug()) {
                DebugLog2.debug(tag, "onSurfaceCreated");
            }

            if (holder.getRenderView() != renderView) {
                Log.e(tag, "onSurfaceCreated: unmatched render callback\n");
                return;
            }

            // The holder is kept for the next openVideoImpl. If no player exists yet, an open
            // request is queued instead.
            currentSurface = holder;
            if (mediaPlayer != null) {
                bindDisplay(mediaPlayer, holder);
            } else {
                openVideo();
            }
        }

        @Override
        public void onSurfaceDestroyed(@NonNull RenderView.RenderHolder holder) {
            if (DebugLog2.isDebug()) {
                DebugLog2.debug(tag, "onSurfaceDestroyed");
            }

            if (holder.getRenderView() != renderView) {
                Log.e(tag, "onSurfaceDestroyed: unmatched render callback\n");
                return;
            }

            // Forgets the holder so that the next open binds no surface, then takes the surface
            // away from the player.
            currentSurface = null;
            detachDisplay();
        }
    };

    @Override
    public float getSpeed() {
        return speed;
    }


    @Override
    public float getVolume() {
        return currentVolume;
    }

    @Override
    public void release(boolean clearContext) {
        // The same destroy message setMuted posts: state cleared here, the decoder released on
        // the player thread.
        setMuted(clearContext);
    }
}
