/*
 * Plays audio-only media through one shared MediaPlayer, kept behind a lazily created singleton
 * that owns a background HandlerThread. Public calls such as startPlay, setScreenOn, setMuted and
 * start only update the volatile currentState/targetState pair and post request messages to the
 * worker handler. The worker thread opens, starts, stops and releases the player in queue order.
 * The player's own callbacks are turned into numbered messages for the main-thread handler, which
 * forwards them to the listeners of the current mediaSource. seekTo and start called before
 * preparation are remembered in seekPosition and targetState, and onPrepared applies them.
 */
package app.media;

import annotation.Nullable;
import app.player.MediaParams;
import app.player.PlayerCallback;
import app.player.PlayerConstants;
import app.player.PlayerListeners;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import util.DebugLog2;
import player.AppEnvironment;

import java.util.Map;

/**
 * The API 14 target covers setDataSource with headers, the overload that openVideoImpl still
 * guards with an SDK_INT check.
 */
@TargetApi(14)
public class SystemMusicMediaManager implements PlayerCallback, PlayerConstants {

    /**
     * Message codes handled by WorkerHandler; each maps to one worker-side method.
     */
    private static final int OPEN_VIDEO_REQUEST = 1;
    private static final int SCREEN_OFF_REQUEST = 2;
    private static final int MEDIA_RELEASE_REQUEST = 3;
    private static final int MEDIA_START_REQUEST = 4;

    /**
     * Player states held in currentState (what the player is) and targetState (what the caller
     * asked for); isCompleted treats only PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED as
     * usable.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    // Info code reported to the listeners when a looping track restarts
    private static final int MEDIA_INFO_VIDEO_PLAY_LOOP = 22201;

    /**
     * Receives every forwarded callback on the main thread; it is cleared by setMuted and by a
     * stop request with arg1 == 1, after which pending callbacks are dropped.
     */
    public PlayerListeners mediaSource;
    public MediaPlayer mediaPlayer;
    public String tag = "SystemMusicMediaManager";
    public Uri uri;
    /**
     * Cached player duration; -1 means not yet known and is reset on every open.
     */
    public int duration;
    /**
     * Milliseconds from startTime to onPrepared, logged for timing only.
     */
    public long prepareDuration;
    public long startTime;
    public Handler workerHandler;
    public Map<String, String> headers;
    public boolean autoPlay = false;
    public boolean looping = false;
    /**
     * Zero means no session yet; the first player's session id is stored and reused for every
     * later player.
     */
    public int audioSessionId;
    /**
     * Seek target held while the player is not usable; onPrepared applies it and seekTo clears it
     * once applied.
     */
    public int seekPosition;
    /**
     * Both states are volatile because the caller's thread, the worker thread and the main thread
     * all read and write them.
     */
    public volatile int currentState = STATE_IDLE;
    public volatile int targetState = STATE_IDLE;
    public Handler mainHandler;
    public HandlerThread handlerThread;
    public static volatile SystemMusicMediaManager sInstance = null;

    public SystemMusicMediaManager() {
        if (DebugLog2.isDebugEnabled()) {
            DebugLog2.logDebug(tag, "In the constructor of SystemMusicMediaManager");
        }

        handlerThread = new HandlerThread(tag);
        handlerThread.start();

        workerHandler = new WorkerHandler(handlerThread.getLooper());
        mainHandler = new MainThreadHandler();
    }

    /**
     * Double-checked locking: the volatile field makes the unlocked first read see a fully built
     * instance, and the lock ensures only one HandlerThread is ever started.
     */
    public static SystemMusicMediaManager getInstance() {
        if(sInstance == null) {
            synchronized (SystemMusicMediaManager.class) {
                if (sInstance == null) {
                    sInstance = new SystemMusicMediaManager();
                }
            }
        }

        return sInstance;
    }

    /**
     * Runs on the worker thread, because a MediaPlayer delivers callbacks on the Looper of the
     * thread that created it, and openVideoImpl creates it there.
     */
    public MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            currentState = STATE_PREPARED;
            mainHandler.sendEmptyMessage(50);

            prepareDuration = System.currentTimeMillis() - startTime;
            if (DebugLog2.isDebugEnabled()) {
                DebugLog2.logDebug(tag, "onPrepared() use time =" + prepareDuration + "ms");
            }
            // A position requested while preparing is applied now; seekTo can do that because
            // currentState is already PREPARED.
            int seekToPosition = seekPosition;
            if (seekToPosition != 0) {
                seekTo(seekToPosition);
            }

            // start() called during preparation only set targetState, so playback begins here;
            // after pause() targetState is PAUSED and the player stays prepared.
            if (targetState == STATE_PLAYING) {
                start();
            }
        }
    };

    public MediaPlayer.OnSeekCompleteListener onSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mp) {
            if (DebugLog2.isDebugEnabled()) {
                DebugLog2.logDebug(tag, "onSeekComplete");
            }
            mainHandler.sendEmptyMessage(57);
        }
    };

    public MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(final MediaPlayer mp) {
            if (DebugLog2.isDebugEnabled()) {
                DebugLog2.logDebug(tag, "onCompletion " + looping);
            }

            // With looping set, listeners get info code 22201 and playback goes back to the start
            // instead of ending.
            if (looping) {
                onInfoListener.onInfo(mp, MEDIA_INFO_VIDEO_PLAY_LOOP, 0);
                seekTo(0);

            } else {
                currentState = STATE_PLAYBACK_COMPLETED;
                targetState = STATE_PLAYBACK_COMPLETED;
                if (looping) {
                    onInfoListener.onInfo(mp, MEDIA_INFO_VIDEO_PLAY_LOOP, 0);

                    if (uri != null)
                        uri.toString();

                    MediaParams mediaParams = new MediaParams();
                    mediaParams.setUri(uri);
                    mediaParams.setHeaders(headers);
                    mediaParams.setLoop(true);
                    setScreenOn(false);

                    postOpenMessage(mediaParams);

                } else {
                    // Code 53 makes the main handler call the source's completion listener.
                    mainHandler.sendEmptyMessage(53);
                }
            }
        }
    };

    public MediaPlayer.OnInfoListener onInfoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            if (DebugLog2.isDebugEnabled()) {
                DebugLog2.logDebug(tag, "onInfo, what = " + what + "; extra = " + extra);
            }

            Message message = mainHandler.obtainMessage(52);
            message.arg1 = what;
            message.arg2 = extra;
            mainHandler.sendMessage(message);

            // Returning false tells MediaPlayer the info was not fully handled; listeners still
            // receive it through message 52.
            return false;
        }
    };

    public MediaPlayer.OnErrorListener onErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            if (DebugLog2.isDebugEnabled()) {
                DebugLog2.logError(tag, "onError, what = " + what + "; extra = " + extra);
            }

            // Both states go to ERROR so isCompleted becomes false and any pending start is
            // cancelled.
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;

            Message message = mainHandler.obtainMessage(51);
            message.arg1 = what;
            message.arg2 = extra;
            mainHandler.sendMessage(message);

            // Returning true stops MediaPlayer from also calling the completion listener after the
            // error.
            return true;
        }
    };

    public int bufferPercentage;

    public MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            // The percentage is only forwarded here; bufferPercentage itself is reset to 0 on open
            // and not updated from this callback.
            Message message = mainHandler.obtainMessage(58);
            message.arg1 = percent;
            mainHandler.sendMessage(message);
        }
    };

    @Override
    public void setScreenOn(boolean isScreenOn) {
        // Drops every queued open, start or release so the stop runs next and nothing queued
        // before it runs after it.
        workerHandler.removeCallbacksAndMessages(null);
        currentState = STATE_IDLE;
        targetState = STATE_IDLE;
        Message message = workerHandler.obtainMessage(SCREEN_OFF_REQUEST);
        // arg1 == 1 makes stopPlaybackImpl also clear mediaSource and reset the player before
        // releasing it.
        message.arg1 = isScreenOn ? 1 : 0;
        workerHandler.sendMessage(message);
    }

    @Override
    public void setMuted(boolean isMuted) {
        // With isMuted false, targetState is kept here, but releaseImpl(false) on the worker also
        // leaves it unchanged.
        currentState = STATE_IDLE;
        if (isMuted) {
            targetState = STATE_IDLE;
        }
        mediaSource = null;
        // Keeps at most one release request queued; a newer call replaces an older pending one.
        workerHandler.removeMessages(MEDIA_RELEASE_REQUEST);
        Message message = workerHandler.obtainMessage(MEDIA_RELEASE_REQUEST);
        message.arg1 = isMuted ? 1 : 0;
        workerHandler.sendMessage(message);
    }

    @Override
    public void startPlay(PlayerListeners mediaSource, String url, @Nullable Map<String, String> headers, @Nullable Bundle bundle) {
        // A new track starts from the beginning, so a seek saved for the previous track is
        // discarded.
        seekPosition = 0;
        boolean isLooping = false;
        if (bundle != null) {
            isLooping = bundle.getBoolean("isLoop");
        }
        // Set before posting, so openVideoImpl, which ORs this flag with the params' loop flag,
        // sees it.
        looping = isLooping;
        MediaParams mediaParams = new MediaParams();
        mediaParams.setHeaders(headers);
        mediaParams.setUri(Uri.parse(url));
        mediaParams.setPlayer(mediaSource);
        mediaParams.setLoop(isLooping);
        postOpenMessage(mediaParams);
    }

    @Override
    public void setHardWareFlag(boolean flag) {

    }

    @Override
    public int getBufferPercentage() {
        return bufferPercentage;
    }

    @Override
    public int getCurrentPosition() {
        // The player is only queried in a usable state; in any other state, or if the query throws
        // IllegalStateException, 0 is returned.
        if (isCompleted()) {
            try {
                return mediaPlayer.getCurrentPosition();
            } catch (IllegalStateException ex) {
            }
        }
        return 0;
    }

    @Override
    public int getDecodeType() {
        return 1;
    }

    @Override
    public int getDuration() {
        // Returns the cached value when above 0; otherwise asks the player and caches the answer,
        // so a player reporting -1 is asked again on each call. While not usable, the cache is
        // reset to -1 and -1 is returned.
        if (isCompleted()) {
            int duration = this.duration;
            if (duration > 0) {
                return duration;
            }
            try {
                this.duration = mediaPlayer.getDuration();
            } catch (IllegalStateException ex) {

            }
            return this.duration;
        }
        this.duration = -1;
        return this.duration;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public boolean isCompleted() {
        // True when a player exists and currentState is not ERROR, IDLE or PREPARING; nearly every
        // player call is gated on this.
        return (mediaPlayer != null) && (currentState != STATE_ERROR) && (currentState != STATE_IDLE)
                && (currentState != STATE_PREPARING);
    }

    @Override
    public boolean isLooping() {
        return false;
    }

    @Override
    public boolean isPlaying() {
        if (isCompleted()) {
            try {
                return mediaPlayer.isPlaying();
            } catch (IllegalStateException ex) {
            }
        }
        return false;
    }

    @Override
    public boolean isStopped() {
        return false;
    }

    @Override
    public void pause() {
        // Local copy so the null check and the calls use the same object even if the worker thread
        // nulls the field meanwhile.
        MediaPlayer player = mediaPlayer;
        if ((isCompleted()) && (player != null)) {
            try {
                if (player.isPlaying()) {
                    if (DebugLog2.isDebugEnabled()) {
                        DebugLog2.logDebug(tag, "Call the pause interface...");
                    }
                    player.pause();
                    currentState = STATE_PAUSED;
                }
            } catch (IllegalStateException ex) {
            }
        }

        // Set even when nothing was paused, so a start queued or pending on preparation no longer
        // begins playback.
        targetState = STATE_PAUSED;
    }

    @Override
    public void seekTo(int startTime) {
        if (isCompleted()) {
            // Seeks at once and clears any pending position; otherwise the position waits for
            // onPrepared.
            mediaPlayer.seekTo(startTime);
            seekPosition = 0;
        } else {
            seekPosition = startTime;
        }
    }

    @Override
    public int sendCommand(int what, Object obj) {
        return 0;
    }

    @Override
    public void start() {
        // Recorded first so onPrepared starts playback if the player is still preparing.
        targetState = STATE_PLAYING;
        if (isCompleted()) {
            if (DebugLog2.isDebugEnabled()) {
                DebugLog2.logDebug(tag, "SystemMediaManager::start.");
            }

            // Removing an earlier queued start keeps a single start request in the queue.
            workerHandler.removeMessages(MEDIA_START_REQUEST);
            Message message = workerHandler.obtainMessage(MEDIA_START_REQUEST);
            workerHandler.sendMessage(message);
        }
    }

    /**
     * Runs every player operation on the HandlerThread, in the order the requests were posted.
     */
    public class WorkerHandler extends Handler {

        public WorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (DebugLog2.isDebugEnabled()) {
                DebugLog2.logDebug(tag, "AcosMediaHandler what = " + msg.what);
            }
            switch (msg.what) {
                case OPEN_VIDEO_REQUEST:
                    openVideoImpl((MediaParams) msg.obj);
                    break;
                case SCREEN_OFF_REQUEST:
                    stopPlaybackImpl(msg.arg1 == 1 ? true : false);
                    break;
                case MEDIA_RELEASE_REQUEST:
                    releaseImpl(msg.arg1 == 1 ? true : false);
                    break;
                case MEDIA_START_REQUEST:
                    startImpl();
                    break;
            }
        }
    }

    /**
     * With clearState false only currentState is reset, keeping targetState; nothing changes at
     * all when no player exists.
     */
    private void releaseImpl(boolean clearState) {
        long startTime = System.currentTimeMillis();
        if (DebugLog2.isDebugEnabled()) {
            DebugLog2.logDebug(tag, "release --- start clear = " + clearState);
        }

        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;

            currentState = STATE_IDLE;
            if (clearState) {
                targetState = STATE_IDLE;
            }
        }

        if (DebugLog2.isDebugEnabled()) {
            DebugLog2.logDebug(tag, "release --- end use time = " + (System.currentTimeMillis() - startTime) + "ms");
        }
    }

    private void stopPlaybackImpl(boolean clearSource) {
        long startTime = System.currentTimeMillis();
        if (DebugLog2.isDebugEnabled()) {
            DebugLog2.logDebug(tag, "stopPlaybackImpl --- start");
        }
        // The uri and looping flag are cleared even without a player, so a later open does not
        // inherit an old loop setting.
        uri = null;
        looping = false;

        if (clearSource) {
            mediaSource = null;
        }

        if (mediaPlayer != null) {
            try {
                // stop() throws IllegalStateException in states where stopping is not allowed,
                // such as before preparation, and the release below must still run.
                mediaPlayer.stop();
            } catch (IllegalStateException ex) {
            }

            if (clearSource) {
                mediaPlayer.reset();
            }

            mediaPlayer.release();
            mediaPlayer = null;

            currentState = STATE_IDLE;
            targetState = STATE_IDLE;

            // Audio focus is given up only when a player was actually stopped, matching the
            // request made in openVideoImpl.
            Context context = AppEnvironment.getContextHolder().getContext();
            AudioManager audioManager = null;
            if (context != null) {
                audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            }
            if (audioManager != null) {
                audioManager.abandonAudioFocus(null);
            }
            if (DebugLog2.isDebugEnabled()) {
                DebugLog2.logDebug(tag, "stopPlayback, ok");
            }

        } else if (DebugLog2.isDebugEnabled()) {
            DebugLog2.logDebug(tag, "stopPlayback, ignore");
        }

        if (DebugLog2.isDebugEnabled()) {
            DebugLog2.logDebug(tag, "stopPlaybackImpl --- end use time = " + (System.currentTimeMillis() - startTime) + "ms");
        }
    }

    private void startImpl() {
        // startTime is measured only when debug logging is on, since only the log line reads it.
        long startTime = 0;
        boolean execOk = false;
        if (DebugLog2.isDebugEnabled()) {
            startTime = System.currentTimeMillis();
        }

        if (DebugLog2.isDebugEnabled()) {
            DebugLog2.logDebug(tag, "SystemMediaManager::startImpl.");
        }
        // Checked again on the worker because pause, stop or an error may have changed the states
        // after start() posted this request.
        if (isCompleted() && targetState == STATE_PLAYING) {
            execOk = true;
            try {
                mediaPlayer.start();
                // Stays unchanged if start throws, so isPlaying keeps reporting from the player
                // itself.
                currentState = STATE_PLAYING;
            } catch (Exception ex) {
            }
        }

        if (DebugLog2.isDebugEnabled()) {
            DebugLog2.logDebug(tag, "SystemMediaManager::startImpl. execute = " + execOk + "; useTime = " + (System.currentTimeMillis() - startTime) + "; mTargetState = " + targetState);
        }
    }

    private void resetState() {
        bufferPercentage = 0;
        currentState = STATE_IDLE;
        targetState = STATE_IDLE;
    }

    private void openVideoImpl(MediaParams mediaParams) {
        long startTime = System.currentTimeMillis();
        if (DebugLog2.isDebugEnabled()) {
            DebugLog2.logDebug(tag, "openVideoImpl---------- start");
        }
        this.uri = mediaParams.getUri();
        // ORed rather than assigned so a loop flag set by startPlay or by the params survives;
        // stopPlaybackImpl is what clears it.
        this.looping = this.looping || mediaParams.isLoop();
        this.headers = mediaParams.getHeaders();
        if (mediaParams.getPlayer() != null) {
            mediaSource = mediaParams.getPlayer();
        }
        // A null uri keeps the current player and states untouched and does nothing further.
        if (uri == null) {
            if (DebugLog2.isDebugEnabled()) {
                DebugLog2.logDebug(tag, "SystemVideoView, openVideoImpl ignore ");
            }
            return;
        }

        if (DebugLog2.isDebugEnabled()) {
            DebugLog2.logDebug(tag, "SystemVideoView, openVideoImpl execute");
        }

        // States go to IDLE before the old player is released, so isCompleted is false and the
        // public getters do not touch the player while it is being replaced.
        resetState();

        Context context = AppEnvironment.getContextHolder().getContext();
        AudioManager audioManager = null;
        if (context != null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        if (audioManager != null) {
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }

        // False keeps targetState as left by resetState; the old player, if any, is released
        // before the new one is created.
        releaseImpl(false);
        try {
            mediaPlayer = new MediaPlayer();
            // Passing the stored id keeps every player in one audio session; the first player
            // supplies it instead.
            if (audioSessionId != 0) {
                mediaPlayer.setAudioSessionId(audioSessionId);
            } else {
                audioSessionId = mediaPlayer.getAudioSessionId();
            }

            mediaPlayer.setOnPreparedListener(onPreparedListener);
            mediaPlayer.setOnCompletionListener(onCompletionListener);
            mediaPlayer.setOnErrorListener(onErrorListener);
            mediaPlayer.setOnInfoListener(onInfoListener);
            mediaPlayer.setOnBufferingUpdateListener(onBufferingUpdateListener);
            mediaPlayer.setOnSeekCompleteListener(onSeekCompleteListener);
            bufferPercentage = 0;
            duration = -1;
            // reset() puts the fresh player into the idle state required before setDataSource.
            mediaPlayer.reset();
            this.startTime = System.currentTimeMillis();
            prepareDuration = 0L;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                mediaPlayer.setDataSource(context, uri, headers);
            } else {
                mediaPlayer.setDataSource(context, uri);
            }
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Player-level looping repeats the track, and onCompletion also seeks back to 0 while
            // looping is set.
            if (looping) {
                mediaPlayer.setLooping(true);
            }
            // Preparation is asynchronous; onPrepared later switches to PREPARED and applies any
            // pending seek or start.
            mediaPlayer.prepareAsync();

            // Set after prepareAsync, yet onPrepared cannot run first because it is delivered on
            // this same worker thread after this message finishes.
            currentState = STATE_PREPARING;
        } catch (Exception ex) {
            ex.printStackTrace();
            if (DebugLog2.isDebugEnabled()) {
                DebugLog2.logWarn(tag, "Unable to open content: " + uri);
            }
            // The error goes through onErrorListener directly, so the source still receives
            // message 51 on the main thread.
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            onErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }

        if (DebugLog2.isDebugEnabled()) {
            DebugLog2.logDebug(tag, "openVideo---------- end " + (System.currentTimeMillis() - startTime));
        }
    }

    /**
     * Bound to the main Looper so every source listener is called on the main thread, whichever
     * thread sent the message.
     */
    public class MainThreadHandler extends Handler {
        public MainThreadHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 54:
                    // Each case checks both the source and its listener, since either may be null
                    // by the time the message is handled.
                    if (mediaSource != null && mediaSource.getOnVideoSizeChangedListener() != null) {
                        mediaSource.getOnVideoSizeChangedListener().onVideoSizeChanged(null, msg.arg1, msg.arg2);
                    }
                    break;
                case 50:
                    if (mediaSource != null && mediaSource.getOnPreparedListener() != null) {
                        // Only the prepared case passes the real player; the other cases pass null
                        // instead of a player.
                        mediaSource.getOnPreparedListener().onPrepared(mediaPlayer);
                    }
                    break;
                case 53:
                    if (mediaSource != null && mediaSource.getOnCompletionListener() != null) {
                        mediaSource.getOnCompletionListener().onCompletion(null);
                    }
                    break;
                case 51:
                    if (mediaSource != null && mediaSource.getOnErrorListener() != null) {
                        mediaSource.getOnErrorListener().onError(null, msg.arg1, msg.arg2);
                    }
                    break;
                case 52:
                    if (mediaSource != null && mediaSource.getOnInfoListener() != null) {
                        mediaSource.getOnInfoListener().onInfo(null, msg.arg1, msg.arg2);
                    }
                    break;
                case 57:
                    if (mediaSource != null && mediaSource.getOnSeekCompleteListener() != null) {
                        mediaSource.getOnSeekCompleteListener().onSeekComplete(null);
                    }
                    break;
                case 58:
                    if (mediaSource != null && mediaSource.getOnBufferingUpdateListener() != null) {
                        mediaSource.getOnBufferingUpdateListener().onBufferingUpdate(null, msg.arg1);
                    }
                    break;
                case 56:
                    if (mediaSource != null && mediaSource.getOnDoingPrepareAsyncListener() != null) {
                        mediaSource.getOnDoingPrepareAsyncListener().OnDoingPrepareAsync();
                    }
                    break;
            }
        }
    }

    /**
     * Unlike setScreenOn, nothing is removed from the queue, so the open runs after every request
     * already posted.
     */
    private void postOpenMessage(MediaParams mediaParams) {
        Message message = workerHandler.obtainMessage(OPEN_VIDEO_REQUEST);
        message.obj = mediaParams;
        workerHandler.sendMessage(message);
    }
}
