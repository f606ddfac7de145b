/*
 * Wraps one ACOSMediaPlayer behind the PlayerCallback interface and drives it through two
 * handlers. Most public calls, such as startPlay, start, seekTo, setScreenOn and setMuted, record
 * a target state and post a message to a private HandlerThread, where the Impl methods touch the
 * player one at a time. Player callbacks update the shared volatile fields and forward events as
 * numbered messages to a main-looper handler, which passes them to the PlayerListeners. A start or
 * seek made before prepare waits in targetState or pendingSeek and is replayed from onPrepared or
 * from a surface-size callback. TextureView and SurfaceView callbacks attach, detach or reopen the
 * player, and completion can loop either by seeking to zero or by reopening the source.
 */
package app.player;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;

import com.lanveto.media.ACOSMediaPlayer;
import com.daldevik.player.playimpl.ExtraCallBack;

import annotation.Nullable;
import app.player3.IndexedValue;
import prefetch.PrefetchManager;
import app.prefs3.ConfigManager;
import util.DebugLog2;
import app.download2.NetworkUtils2;
import player.AppEnvironment;

import java.util.Map;
import java.util.Set;

/**
 * Lazily created through getInstance and shared. Its fields are written both from the main thread
 * and from the player thread, so state checks such as isCompleted can see a value that the other
 * thread changes right after.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class AcosMediaManager implements PlayerCallback, TextureView.SurfaceTextureListener, SurfaceHolder.Callback, PlayerConstants {

    /**
     * What codes for playerHandler. Each sender first removes any queued message with the same
     * code, so only the latest request of each kind waits in the queue. MSG_mute is handled by
     * releaseImpl, not by a volume change.
     */
    private static final int MSG_open_video = 1;
    private static final int MSG_stop_playback = 2;
    private static final int MSG_mute = 3;
    private static final int MSG_start = 4;
    private static final int MSG_seek = 5;


    public String tag = "AcosMediaManager";
    public ACOSMediaPlayer mediaPlayer;
    public PlayerListeners listeners;
    public Uri videoUri;
    // 状态：-1 error, 0 idle, 1 preparing, 2 prepared, 3 playing, 4 paused, 5 completed
    public volatile int currentState = 0;
    /**
     * Desired state, using the same codes as currentState. 3 means playback should begin as soon
     * as the player is prepared and the surface fits; pause sets it to 4 so that a later prepare
     * does not start playback.
     */
    public volatile int targetState = 0;
    /**
     * Seek target in ms that is held until the player is prepared. 0 means no seek is pending, so
     * a request to seek to 0 before prepare is dropped.
     */
    public int pendingSeek;
    public int videoWidth;
    public int videoHeight;
    /**
     * Last size reported by a surface callback. Auto-start compares it with videoWidth and
     * videoHeight for an exact match.
     */
    public int surfaceWidth;
    public int surfaceHeight;
    public Surface surface;
    public int bufferPercent;
    /**
     * Requested hardware decoding, passed to the player on open. isLooping also returns it when no
     * player answers.
     */
    public volatile boolean hardWareFlag = false;
    public volatile boolean looping = false;
    /**
     * Set when an info event with what 1021 carries a quarter-turn angle. isStopped returns it,
     * and stopPlaybackImpl clears it.
     */
    public volatile boolean rotated = false;
    /**
     * When set, onPrepared chooses looping from the clip length, and onCompletion stops looping
     * after the second completion.
     */
    public volatile boolean checkNeedLoop = false;
    public Handler playerHandler;
    public Handler mainHandler;
    public SurfaceHolder surfaceHolder;
    public int videoDuration;
    public Map<String, String> headers;
    /**
     * Counts completions since startPlay or command 256. It is not reset on reopen, so a loop made
     * by reopening still counts toward the limit of two.
     */
    public int completionCount = 0;
    /**
     * Lets a surface callback reattach a new surface to a player that has already started opening,
     * without reopening it.
     */
    public boolean surfaceReplacePending = false;
    public long openStartTime;
    /**
     * Only when at least one of these three is positive does openVideoImpl call startSeamless with
     * them.
     */
    public int seamlessMode = 0;
    public int seamlessOffset = 0;
    public int seamlessLimit = 0;
    public long prepareTime;
    /**
     * Cached by getCurrentPosition. onError uses it to judge whether an error came close to the
     * end. openVideoImpl sets it to -1, so it counts only after a position has been read.
     */
    public int lastPosition;
    /**
     * Once-only guards, so that a repeated error or completion from the same player is reported
     * once. resetState clears both for each new open.
     */
    public boolean alreadyHandleOnError;
    public HandlerThread handlerThread;
    public boolean alreadyHandleOnCompletion;
    public Message pendingMessage; // 主线程未设置监听时缓存的消息

    /**
     * Starts the worker thread that runs every player-changing Impl method and binds mainHandler
     * to the main looper for listener callbacks. Neither the thread nor the handlers are stopped
     * in the code shown.
     */
    public AcosMediaManager() {
        if (DebugLog2.isEnabled()) {
            DebugLog2.debug(tag, "In the constructor of FFmpegVideoView");
        }
        this.handlerThread = new HandlerThread(this.tag);
        this.handlerThread.start();
        this.playerHandler = new PlayerHandler(this.handlerThread.getLooper());
        this.mainHandler = new MainHandler();
    }

    @Override
    public int getBufferPercentage() {
        return bufferPercent;
    }

    @Override
    public int getCurrentPosition() {
        // The field is read into a local, so a release on the player thread cannot null it between
        // the check and the call.
        ACOSMediaPlayer player = mediaPlayer;
        if (player != null && isCompleted()) {
            try {
                // The position is cached in lastPosition for onError. Before prepare, or on an
                // IllegalStateException, the method returns 0 and leaves the cache unchanged.
                lastPosition = player.getCurrentPosition();
                return lastPosition;
            } catch (IllegalStateException e) {
            }
        }
        return 0;
    }

    @Override
    public int getDecodeType() {
        // Chooses between 3 and 2 from isLooping, which reports the hardware-decode state.
        return isLooping() ? 3 : 2;
    }

    @Override
    public int getDuration() {
        // Returns -1 until the player is prepared. After that, the first positive duration is
        // cached and later calls skip the player. If the player throws, the cached value is
        // returned, which is -1 right after openVideoImpl.
        if (isCompleted()) {
            if (videoDuration > 0) {
                return videoDuration;
            }
            try {
                videoDuration = mediaPlayer.getDuration();
            } catch (IllegalStateException e) {
            }
            return videoDuration;
        }
        return -1;
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public boolean isCompleted() {
        // True for a non-null player in any state past preparing (2 to 5). Callers treat it as the
        // condition under which the player accepts start, seek, pause and query calls.
        return (mediaPlayer != null) && (currentState != -1) && (currentState != 0) &&
                (currentState != 1);
    }

    @Override
    public boolean isPlaying() {
        if (isCompleted()) {
            try {
                return mediaPlayer.isPlaying();
            } catch (IllegalStateException e) {
            }
        }
        return false;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int w, int h) {
        if (DebugLog2.isEnabled()) {
            DebugLog2.debug(tag, "textureView onSurfaceTextureAvailable... " + surface);
        }
        this.surface = new Surface(surface);
        // When a replace is pending, the new surface is attached to the existing player and
        // playback resumes if it was wanted.
        if (canReplaceSurface()) {
            if (DebugLog2.isEnabled()) {
                DebugLog2.debug(tag, "textureView FFmpegVideoView, in playback state, so we just set surface. for replace");
            }
            surfaceReplacePending = false;
            mediaPlayer.attachSurface(this.surface);
            if (targetState == 3) {
                start();
            }
        } else {
            if (mediaPlayer != null) {
                if (DebugLog2.isEnabled()) {
                    DebugLog2.debug(tag,
                            "textureView FFmpegVideoView, in playback state, so we just set surface. mCurrentState = "
                                    + currentState + "; mTargetState = " + targetState);
                }
                // If attaching the surface to the existing player fails, the player is rebuilt
                // through openVideo instead of being left without output.
                boolean isProcessError = false;
                try {
                    mediaPlayer.attachSurface(this.surface);
                } catch (Exception e) {
                    e.printStackTrace();
                    isProcessError = true;
                }
                if (isProcessError) {
                    openVideo();
                } else if (targetState == 3) {
                    start();
                }
            } else {
                // With no player yet, openVideo posts an open request. It returns early when
                // videoUri or listeners are missing.
                openVideo();
            }
        }
        // Undoes the message block set when the previous surface was destroyed.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.blockMessage(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture textrue) {
        if (DebugLog2.isEnabled()) {
            DebugLog2.debug(tag, "textureView onSurfaceTextureDestroyed... " + textrue);
        }
        // Detaches the player and blocks its messages before the Surface is released, so the
        // player never writes to a released Surface.
        if (mediaPlayer != null) {
            mediaPlayer.detachSurface();
            try {
                mediaPlayer.blockMessage(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // Returning true tells the TextureView to release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        if (DebugLog2.isEnabled()) {
            DebugLog2.debug(tag, "textureView onSurfaceTextureSizeChanged...");
        }
        surfaceWidth = width;
        surfaceHeight = height;

        // Playback starts here only when it is wanted and the surface is exactly the video size.
        // Example: a 1280x720 video with a 1280x720 surface starts, but a 1920x1080 surface does
        // not.
        boolean isValidState = (targetState == 3);
        boolean hasValidSize = (videoWidth == width && videoHeight == height);

        if ((mediaPlayer != null) && isValidState && hasValidSize) {
            // A pending seek is posted before the start, so the player thread runs the seek first.
            if (pendingSeek != 0) {
                seekTo(pendingSeek);
            }
            start();
        }
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }

    @Override
    public void pause() {
        // This runs on the caller's thread, not through playerHandler. When the player is not
        // prepared or not playing, only targetState changes, which keeps onPrepared from
        // auto-starting.
        if (isCompleted() && mediaPlayer.isPlaying()) {
            if (DebugLog2.isEnabled()) {
                DebugLog2.debug(tag, "Call the pause interface...");
            }
            mediaPlayer.pause();
            this.currentState = 4;
        }
        this.targetState = 4;
    }

    @Override
    public void seekTo(int timeMsec) {
        // Once prepared, the seek goes to the player thread and replaces any queued seek. Before
        // that, it is stored and replayed by onPrepared.
        if (isCompleted()) {
            playerHandler.removeMessages(MSG_seek);
            Message m = playerHandler.obtainMessage(MSG_seek);
            m.arg1 = timeMsec;
            playerHandler.sendMessage(m);
        } else {
            pendingSeek = timeMsec;
        }
    }

    @Override
    public void setHardWareFlag(boolean flag) {
        this.hardWareFlag = flag;
        if (DebugLog2.isEnabled()) {
            DebugLog2.debug(tag, "doPlay", "isHardWare = " + hardWareFlag);
        }
    }

    @Override
    public void start() {
        // targetState is set even when the player is not ready, so onPrepared or a surface
        // callback can start playback later. startImpl checks the state again on the worker
        // thread.
        targetState = 3;
        if (isCompleted()) {
            if (DebugLog2.isEnabled()) {
                DebugLog2.debug(tag, "FFmpegVideoView::start.");
            }
            playerHandler.removeMessages(MSG_start);
            Message m = playerHandler.obtainMessage(MSG_start);
            playerHandler.sendMessage(m);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        if (DebugLog2.isEnabled()) {
            DebugLog2.debug(tag, "surfaceView surfaceChanged...");
        }
        surfaceWidth = w;
        surfaceHeight = h;

        boolean isValidState = (targetState == 3);
        boolean hasValidSize = (videoWidth == w && videoHeight == h);

        if ((mediaPlayer != null) && isValidState && hasValidSize) {
            if (pendingSeek != 0) {
                seekTo(pendingSeek);
            }
            start();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (DebugLog2.isEnabled()) {
            DebugLog2.debug(tag, "surfaceView surfaceCreated...");
        }
        surfaceHolder = holder;
        if (canReplaceSurface()) {
            if (DebugLog2.isEnabled()) {
                DebugLog2.debug(tag, "surfaceView FFmpegVideoView, in playback state, so we just set surface. for replace");
            }
            surfaceReplacePending = false;
            mediaPlayer.setDisplay(surfaceHolder);
        } else {
            if (mediaPlayer != null) {
                if (DebugLog2.isEnabled()) {
                    DebugLog2.debug(tag, "surfaceView FFmpegVideoView, in playback state, so we just set surface.");
                }
                mediaPlayer.setDisplay(surfaceHolder);
                if (targetState == 3) {
                    start();
                }
            } else {
                openVideo();
            }
        }
        if (mediaPlayer != null) {
            try {
                mediaPlayer.blockMessage(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (DebugLog2.isEnabled()) {
            DebugLog2.debug(tag, "surfaceView SurfaceDestroyed...");
        }
        // Blocks player messages while there is no surface, and drops the holder so a reopen does
        // not use the destroyed surface.
        if (mediaPlayer != null) {
            mediaPlayer.detachSurface();
            try {
                mediaPlayer.blockMessage(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        surfaceHolder = null;
    }

    /**
     * Runs on handlerThread, so opens, starts, seeks, stops and releases happen one after another
     * in the order they were posted.
     */
    public class PlayerHandler extends Handler {
        public PlayerHandler(Looper l) {
            super(l);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (DebugLog2.isEnabled()) {
                DebugLog2.debug(tag, "AcosMediaHandler what = " + msg.what);
            }
            switch (msg.what) {
                case MSG_open_video: {
                    openVideoImpl((MediaParams) msg.obj);
                    break;
                }
                case MSG_start: {
                    startImpl();
                    break;
                }
                case MSG_stop_playback: {
                    stopPlaybackImpl(msg.arg1 == 1);
                    break;
                }
                case MSG_seek: {
                    seekImpl(msg.arg1);
                    break;
                }
                case MSG_mute: {
                    releaseImpl(msg.arg1 == 1);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Bound to the main looper. It turns the numbered status messages posted by the player
     * listeners into calls on the current PlayerListeners, and logs and drops them when no
     * listener is set.
     */
    public class MainHandler extends Handler {

        public MainHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (DebugLog2.isEnabled()) {
                DebugLog2.debug(tag, "AcosMainHandler what = " + msg.what + "; arg1 = " + msg.arg1 + "; arg2 = " + msg.arg2);
            }
            switch (msg.what) {
                case 52: { // info
                    // An info message with what 1021 and a positive angle rotates the video view
                    // and does not reach the info listener. Buffering updates arrive here too, as
                    // what 600.
                    if ((listeners != null) && (msg.arg1 == 1021) && (msg.arg2 > 0)) {
                        if (listeners.getVideoView() != null) {
                            listeners.getVideoView().setRotation(msg.arg2);
                        }
                        if (DebugLog2.isEnabled()) {
                            DebugLog2.debug(tag, "info", "rotate = " + msg.arg2);
                        }
                    } else {
                        if ((listeners != null) && (listeners.getOnInfoListener() != null)) {
                            // The player argument is always passed as null here, so info listeners
                            // must rely only on what and extra.
                            listeners.getOnInfoListener().onInfo(null, msg.arg1, msg.arg2);
                        } else {
                            if (DebugLog2.isEnabled()) {
                                DebugLog2.warn(tag, "ignore MSG_status_OnInfo");
                            }
                        }
                    }
                    break;
                }
                // Posted by onErrorListener with the player's what and extra, or with (1, 0) when
                // openVideoImpl fails.
                case 51: { // error
                    if ((listeners != null) && (listeners.getOnErrorListener() != null)) {
                        listeners.getOnErrorListener().onError(null, msg.arg1, msg.arg2);
                    } else {
                        if (DebugLog2.isEnabled()) {
                            DebugLog2.warn(tag, "ignore MSG_status_OnError");
                        }
                    }
                    break;
                }
                case 53: { // completion
                    if ((listeners != null) && (listeners.getOnCompletionListener() != null)) {
                        listeners.getOnCompletionListener().onCompletion(null);
                    } else {
                        if (DebugLog2.isEnabled()) {
                            DebugLog2.warn(tag, "ignore MSG_status_OnCompletion");
                        }
                    }
                    break;
                }
                case 58: { // buffering update
                    if ((listeners != null) && (listeners.getOnBufferingUpdateListener() != null)) {
                        listeners.getOnBufferingUpdateListener().onBufferingUpdate(null, msg.arg1);
                    } else {
                        if (DebugLog2.isEnabled()) {
                            DebugLog2.warn(tag, "ignore MSG_status_onBufferingUpdate");
                        }
                    }
                    break;
                }
                case 50: { // prepared
                    if ((listeners != null) && (listeners.getOnPreparedListener() != null)) {
                        // Only the prepared callback receives the player itself, read from the
                        // field at the time the message is handled.
                        listeners.getOnPreparedListener().onPrepared(mediaPlayer);
                    } else {
                        if (DebugLog2.isEnabled()) {
                            DebugLog2.warn(tag, "ignore MSG_status_OnPrepare");
                        }
                    }
                    break;
                }
                case 54: { // video size changed
                    if ((listeners != null) && (listeners.getOnVideoSizeChangedListener() != null)) {
                        listeners.getOnVideoSizeChangedListener().onVideoSizeChanged(null, msg.arg1, msg.arg2);
                    } else {
                        if (DebugLog2.isEnabled()) {
                            DebugLog2.warn(tag, "ignore MSG_status_OnSizeChange");
                        }
                    }
                    break;
                }
                case 55: { // extra callback
                    if ((listeners != null) && (listeners.getOnExtraCallBack() != null)) {
                        Object obj = msg.obj;
                        // Messages that do not carry an IndexedValue are ignored even when a
                        // listener exists.
                        if (obj instanceof IndexedValue) {
                            IndexedValue value = (IndexedValue) obj;
                            listeners.getOnExtraCallBack().onEvent(value.getIndex(), msg.arg1, msg.arg2, value.getValue());
                        }
                    } else {
                        if (DebugLog2.isEnabled()) {
                            DebugLog2.warn(tag, "ignore MSG_status_OnExtraCallback");
                        }
                        // The message is copied because the looper recycles msg after this method
                        // returns. Only the latest unhandled extra event is kept, and startPlay
                        // clears it.
                        pendingMessage = Message.obtain(msg);
                    }
                    break;
                }
                case 57: { // seek complete
                    if ((listeners != null) && (listeners.getOnSeekCompleteListener() != null)) {
                        listeners.getOnSeekCompleteListener().onSeekComplete(null);
                    } else {
                        if (DebugLog2.isEnabled()) {
                            DebugLog2.warn(tag, "ignore MSG_status_OnSeekCompletion");
                        }
                    }
                    break;
                }
                case 56: { // doing prepare async
                    if ((listeners != null) && (listeners.getOnDoingPrepareAsyncListener() != null)) {
                        listeners.getOnDoingPrepareAsyncListener().OnDoingPrepareAsync();
                    } else {
                        if (DebugLog2.isEnabled()) {
                            DebugLog2.warn(tag, "ignore MSG_status_OnDoingAsyncPrepare");
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }

    }

    /**
     * Clears everything tied to the previous media except targetState. The caller restores
     * targetState around this call.
     */
    private void resetState() {
        videoWidth = 0;
        videoHeight = 0;
        bufferPercent = 0;
        currentState = 0;
        targetState = 0;
        rotated = false;
        videoDuration = 0;
        lastPosition = 0;
        alreadyHandleOnError = false;
        alreadyHandleOnCompletion = false;
    }

    private boolean canReplaceSurface() {
        // Unlike isCompleted, the preparing state 1 qualifies here, so a surface can be replaced
        // while the player is still preparing.
        return (mediaPlayer != null) && (currentState != -1) && (currentState != 0) &&
                surfaceReplacePending;
    }

    private void openVideo() {
        // Requires both a source and listeners. Headers are reused from the last open; the loop
        // and ad flags stay at their defaults, and openVideoImpl ORs them into the current fields.
        if ((videoUri == null) || (listeners == null)) {
            if (DebugLog2.isEnabled()) {
                DebugLog2.warn(tag, "call openVideo,but params is invalid !!!");
            }
            return;
        }
        MediaParams params = new MediaParams();
        params.setHeaders(headers);
        params.setUri(videoUri);
        params.setPlayer(listeners);
        sendOpenVideoMessage(params);
    }

    // 调用openImpl相关方法时，在消息里面
    private void openVideoImpl(MediaParams params) {
        // Runs only on the player thread. It discards the old player and builds, configures and
        // starts preparing a new one, ending in state 1, or in -1 after calling the error
        // listener.
        if (DebugLog2.isEnabled()) {
            DebugLog2.warn(tag, "watchPreCache", "AcosMediaManager openVideoImpl");
        }
        pendingSeek = 0;
        videoUri = params.getUri();
        // Both flags are ORed into the current values rather than replaced. A reopen after
        // stopPlaybackImpl cleared looping therefore gets it back from the params.
        looping = looping || params.isLoop();
        headers = params.getHeaders();
        checkNeedLoop = checkNeedLoop || params.isAd();
        // A null player in the params keeps the current listeners, so the reopen from onCompletion
        // keeps them.
        if (params.getPlayer() != null) {
            listeners = params.getPlayer();
        }
        if (videoUri == null) {
            if (DebugLog2.isEnabled()) {
                DebugLog2.debug(tag, "FFmpegVideoView, openVideoImpl ignore mUri = " + videoUri);
            }
            return;
        } else {
            if (DebugLog2.isEnabled()) {
                DebugLog2.debug(tag, "FFmpegVideoView, openVideoImpl execute");
            }
        }
        // targetState is kept across resetState, so a start() made before this point still
        // auto-starts in onPrepared. resetState also clears the once-only error and completion
        // guards for the new player.
        int savedTargetState = targetState;
        resetState();
        targetState = savedTargetState;
        Context context = AppEnvironment.getInstance().getContext();
        // Takes music-stream audio focus with no focus listener before each open.
        AudioManager am = (context != null ? (AudioManager) context.getSystemService(Context.AUDIO_SERVICE) : null);
        if (am != null) {
            am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
        // Passing false keeps targetState, so a start made before the open still applies once the
        // new player is prepared.
        releaseImpl(false);
        try {
            mediaPlayer = new ACOSMediaPlayer();
            mediaPlayer.setOnBufferingUpdateListener(onBufferingUpdateListener);
            mediaPlayer.setOnCompletionListener(onCompletionListener);
            mediaPlayer.setOnErrorListener(onErrorListener);
            mediaPlayer.setOnInfoListener(onInfoListener);
            mediaPlayer.setOnPreparedListener(onPreparedListener);
            mediaPlayer.setOnSeekCompleteListener(onSeekCompleteListener);
            mediaPlayer.setOnVideoSizeChangedListener(onVideoSizeChangedListener);
            mediaPlayer.setOnDoingPrepareAsyncListener(doingPrepareAsyncListener);
            mediaPlayer.setExtraCallBack(extraCallBack);

            // -1 marks these values as unknown, so getDuration queries the new player and onError
            // cannot treat a fresh open as near the end.
            videoDuration = -1;
            lastPosition = -1;

            int connectTimeout;
            int readTimeout;

            // Timeouts come from config keys chosen by network type. A missing key gives 0.
            if (NetworkUtils2.isWifi(context)) {
                connectTimeout = ConfigManager.getInstance().getInt("time_out_wifi_connect", 0);
                readTimeout = ConfigManager.getInstance().getInt("time_out_wifi_read", 0);
            } else {
                connectTimeout = ConfigManager.getInstance().getInt("time_out_3g_connect", 0);
                readTimeout = ConfigManager.getInstance().getInt("time_out_3g_read", 0);
            }
            if (DebugLog2.isEnabled()) {
                DebugLog2.debug(tag, "connect = " + connectTimeout + "; read = " + readTimeout);
            }
            mediaPlayer.setConnectTimeOut(connectTimeout);
            mediaPlayer.setReadTimeOut(readTimeout);
            mediaPlayer.setHardWareDecodeSupport(hardWareFlag);
            openStartTime = System.currentTimeMillis();
            prepareTime = 0;
            mediaPlayer.setDataSource(context, videoUri);
            if (headers != null && !headers.isEmpty()) {
                Set<Map.Entry<String, String>> entrys = headers.entrySet();
                for (Map.Entry<String, String> entry : entrys) {
                    if (DebugLog2.isEnabled()) {
                        DebugLog2.debug(tag, "sniffer_flow", entry.getKey() + " : " + entry.getValue());
                    }
                    mediaPlayer.setHeaders(entry.getKey(), entry.getValue());
                }
            }
            if ((seamlessMode > 0) || (seamlessOffset > 0) || (seamlessLimit > 0)) {
                mediaPlayer.startSeamless(seamlessMode, seamlessOffset, seamlessLimit, "");
            }
            if (DebugLog2.isEnabled()) {
                DebugLog2.warn(tag, "watchPreCache", "AcosMediaManager prepareAsync");
            }
            // The display or surface is set after prepareAsync, from whichever output currently
            // exists. The SurfaceHolder wins when both are present.
            mediaPlayer.prepareAsync();
            if (surfaceHolder != null) {
                mediaPlayer.setDisplay(surfaceHolder);
            } else if (surface != null) { // textureView
                mediaPlayer.attachSurface(surface);
            }
            currentState = 1;
        } catch (Exception ex) {
            if (DebugLog2.isEnabled()) {
                DebugLog2.warn(tag, "Unable to open content: " + videoUri, ">>" + ex);
            }
            // Both states become -1, so start and seek stay inert. The direct onError call then
            // posts error 51 with what 1 and extra 0, because resetState cleared the error guard
            // and lastPosition is not positive.
            currentState = -1;
            targetState = -1;
            onErrorListener.onError(mediaPlayer, 1, 0);
        }
    }

    // 通过handler在工作线程中调用
    private void startImpl() {
        // Timing is measured only when debug logging is on, and is used only for the log line.
        long start = 0;
        if (DebugLog2.isEnabled()) {
            start = System.currentTimeMillis();
        }
        boolean execute = false;
        if (DebugLog2.isEnabled()) {
            DebugLog2.debug(tag, "FFmpegVideoView::startImpl.");
        }
        // The state is checked again on the player thread, because pause, setMuted or setScreenOn
        // may have changed targetState after start posted this message.
        if (isCompleted() && (targetState == 3)) {
            execute = true;
            mediaPlayer.start();
            currentState = 3;
        }
        if (DebugLog2.isEnabled()) {
            DebugLog2.debug(tag,
                    "FFmpegVideoView::startImpl. execute = " + execute + "; useTime = "
                            + (System.currentTimeMillis() - start) + "; mTargetState = " + targetState);
        }
    }

    @Override
    public void setMuted(boolean muted) {
        // currentState drops to 0 at once, so calls from this thread treat the player as not ready
        // before the release runs. Passing true also clears targetState.
        this.currentState = 0;
        if (muted) {
            this.targetState = 0;
        }
        playerHandler.removeMessages(MSG_mute);
        Message m = playerHandler.obtainMessage(MSG_mute);
        m.arg1 = muted ? 1 : 0;
        playerHandler.sendMessage(m);
    }

    /**
     * Stops and releases the player, with release in a finally block so it runs even when stop
     * throws. The field is nulled and the state reset whatever the outcome. With clear set to
     * false, targetState is kept for the next open.
     */
    private void releaseImpl(boolean clear) {
        long start = System.currentTimeMillis();
        if (DebugLog2.isEnabled()) {
            DebugLog2.debug(tag, "release --- start clear = " + clear);
        }
        if (mediaPlayer != null) {
            try {
                try {
                    mediaPlayer.stop();
                } finally {
                    mediaPlayer.release();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaPlayer = null;
            currentState = 0;
            if (clear) {
                targetState = 0;
            }
        }
        if (DebugLog2.isEnabled()) {
            DebugLog2.debug(tag, "release --- end use time = " + (System.currentTimeMillis() - start) + "ms");
        }
    }

    @Override
    public boolean isLooping() {
        // Reports hardware decoding: true when the player returns 1. With no player, or when the
        // query throws, hardWareFlag is returned.
        try {
            if (mediaPlayer == null) {
                return hardWareFlag;
            }
            return mediaPlayer.isHardWareDecode() == 1;
        } catch (Exception e) {
        }
        return hardWareFlag;
    }

    private void seekImpl(int timeMsec) {
        // Runs on the player thread. The state is checked again because the player may have been
        // released since seekTo posted the message.
        if (isCompleted()) {
            mediaPlayer.seekTo(timeMsec);
            pendingSeek = 0;
        } else {
            pendingSeek = timeMsec;
        }
    }

    /**
     * Marks the player prepared, records its size and prepare time, notifies listeners, then
     * replays a pending seek and start.
     */
    public MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            currentState = 2;
            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();
            prepareTime = System.currentTimeMillis() - openStartTime;
            if (DebugLog2.isEnabled()) {
                DebugLog2.debug(tag, "watchPreCache", "onPrepare, mW = " + videoWidth + "; mH = " + videoHeight + "; t = "
                        + prepareTime + "ms");
            }
            if (checkNeedLoop) {
                // Integer seconds are compared with the limit, which defaults to 15. Example:
                // 15999 ms gives 15 and loops; 16000 ms gives 16 and does not.
                if ((mp.getDuration() / 1000) <= ConfigManager.getInstance().getInt("looper_duration_limit", 15)) {
                    looping = true;
                    mp.setLooping(true);
                } else {
                    looping = false;
                    mp.setLooping(false);
                }
            }
            mainHandler.sendEmptyMessage(50);

            // seekTo posts the seek now that the player is prepared. seekImpl later clears
            // pendingSeek.
            int seekToPosition = pendingSeek;
            if (seekToPosition != 0) {
                seekTo(seekToPosition);
            }

            // With a known video size, auto-start waits for a surface of exactly that size, which
            // the surface-size callbacks check later. With an unknown size of 0, playback starts
            // without waiting.
            if ((videoWidth != 0) && (videoHeight != 0)) {
                boolean validResolution = (surfaceWidth == videoWidth) && (surfaceHeight == videoHeight);
                if (validResolution && (targetState == 3)) {
                    start();
                }
            } else if (targetState == 3) {
                start();
            }
            // A hardware request that the player did not honour is reported to PrefetchManager.
            if (hardWareFlag && mediaPlayer.isHardWareDecode() != 1) {
                // hardware decode not supported
                PrefetchManager.getInstance().onHardwareDecodeUnavailable();
            }
        }
    };

    public MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            if (DebugLog2.isEnabled()) {
                DebugLog2.debug(tag, "onCompletion " + looping + "; mCurrentState = " + currentState
                        + "; mAlreadyHandleOnCompletion = " + alreadyHandleOnCompletion);
            }
            // With checkNeedLoop set, the first completion can loop but the second ends playback.
            // Example: count 1 keeps looping, count 2 forces needLoop false.
            completionCount++;
            boolean needLoop = looping;
            if (checkNeedLoop) {
                if (completionCount >= 2) {
                    needLoop = false;
                }
            }
            // A prepared player loops in place: listeners receive info 22201 with extra 1, then
            // the player seeks to 0.
            if (needLoop && isCompleted()) {
                onInfoListener.onInfo(mp, 22201, 1);
                seekTo(0);
            } else {
                // The once-only guard covers both the final completion and the reopen path below.
                if (!alreadyHandleOnCompletion) {
                    alreadyHandleOnCompletion = true;
                    if (currentState != -1) {
                        currentState = 5;
                        targetState = 5;
                    }
                    // needLoop can still be true here only when isCompleted was false. The source
                    // is then reopened, preferring a local path for an http source when the
                    // listeners supply one.
                    if (needLoop) {
                        onInfoListener.onInfo(mp, 22201, 2);
                        String url = videoUri == null ? null : videoUri.toString();
                        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                            String extPath = extraCallBack.queryLocalPath();
                            if (DebugLog2.isEnabled()) {
                                DebugLog2.debug(tag, "queryLocalPath " + extPath);
                            }
                            if (!TextUtils.isEmpty(extPath)) {
                                videoUri = Uri.parse(extPath);
                            }
                        }
                        MediaParams params = new MediaParams();
                        params.setUri(videoUri);
                        params.setHeaders(headers);
                        params.setLoop(true);
                        params.setAd(checkNeedLoop);
                        // The stop is queued ahead of the open on the same handler.
                        // stopPlaybackImpl therefore clears videoUri and looping before
                        // openVideoImpl installs the new uri and ORs looping back in from the
                        // params.
                        setScreenOn(false);
                        sendOpenVideoMessage(params);
                    } else {
                        mainHandler.sendEmptyMessage(53);
                    }
                } else {
                    DebugLog2.warn(tag, "onCompletion ignore !!!");
                }
            }
        }
    };

    public MediaPlayer.OnErrorListener onErrorListener = new MediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            if (DebugLog2.isEnabled()) {
                DebugLog2.error(tag, "onError, what = " + what + "; extra = " + extra + "; mProgress = " + lastPosition +
                        "; mDuration = " + videoDuration + "; mAlreadyHandleOnError = " + alreadyHandleOnError);
            }
            Message m;
            // Only the first error for a player is handled. Later ones return true without
            // notifying listeners.
            if (alreadyHandleOnError) {
                DebugLog2.warn(tag, "onError ignore !!!");
                return true;
            } else {
                alreadyHandleOnError = true;
                currentState = -1;
                targetState = -1;
                // 出错位置接近结尾时按播放完成处理
                boolean needRespon = false;
                // Errors close to the end are reported as info 22202 instead of an error. Example:
                // a 30000 ms clip failing at 26000 ms leaves 4000, under the 5000 limit for clips
                // longer than 20 s. A 15000 ms clip failing at 13000 ms leaves 2000, under the
                // 2500 limit.
                if ((lastPosition > 0) && (videoDuration > 0)) {
                    if (videoDuration > 20000) {
                        if (videoDuration - lastPosition < 5000) {
                            needRespon = true;
                        }
                    } else {
                        if (videoDuration - lastPosition < 2500) {
                            needRespon = true;
                        }
                    }
                }
                if (needRespon) {
                    if (DebugLog2.isEnabled()) {
                        DebugLog2.error(tag, "onError, just change to onComplete");
                    }
                    m = mainHandler.obtainMessage(52);
                    m.arg1 = 22202;
                    m.arg2 = what;
                    mainHandler.sendMessage(m);
                    // This branch returns false while the regular error branch returns true. In
                    // both, currentState and targetState are already -1.
                    return false;
                } else {
                    m = mainHandler.obtainMessage(51);
                    m.arg1 = what;
                    m.arg2 = extra;
                    mainHandler.sendMessage(m);
                }
                return true;
            }
        }
    };

    public MediaPlayer.OnSeekCompleteListener onSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {

        @Override
        public void onSeekComplete(MediaPlayer mp) {
            if (DebugLog2.isEnabled()) {
                DebugLog2.debug(tag, "onSeekComplete");
            }
            mainHandler.sendEmptyMessage(57);
        }
    };
    /**
     * The size fields are updated before the listener message, so a surface-size callback that
     * follows compares against the new size.
     */
    public MediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {

        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int w, int h) {
            if (DebugLog2.isEnabled()) {
                DebugLog2.debug(tag, "FFmpegVideoView, onVideoSizeChanged " + w + "; " + h + " >> mVideoWidth = "
                        + videoWidth + "; mVideoHeight = " + videoHeight);
            }
            videoWidth = w;
            videoHeight = h;

            Message m = mainHandler.obtainMessage(54);
            m.arg1 = w;
            m.arg2 = h;
            mainHandler.sendMessage(m);
        }
    };

    public MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            // Player buffering percentages are sent as info what 600, not as message 58. Only the
            // 65670 info path below updates bufferPercent.
            Message m = mainHandler.obtainMessage(52);
            m.arg1 = 600;
            m.arg2 = percent;
            mainHandler.sendMessage(m);
        }
    };

    public MediaPlayer.OnInfoListener onInfoListener = new MediaPlayer.OnInfoListener() {

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            // The buffered end is estimated as current position plus extra, as a percentage of the
            // duration. Example: position 10000, extra 5000 and duration 60000 give 25. Before
            // prepare the duration is -1, so the result is negative and is dropped by the range
            // check.
            if (what == 65670) {
                int percent = 0;
                int cP = getCurrentPosition();
                int currentPercent = (int) ((100f * (cP + extra)) / getDuration());
                percent = Math.round(currentPercent);
                if (DebugLog2.isEnabled()) {
                    DebugLog2.debug(tag, "bufferInfo, percent = " + percent);
                }
                if ((percent >= 0) && (percent <= 100)) {
                    bufferPercent = percent;
                    Message m = mainHandler.obtainMessage(58);
                    m.arg1 = percent;
                    mainHandler.sendMessage(m);
                }
                return true;
            } else {
                // Info 1021 marks the video as rotated only for quarter-turn angles, positive or
                // negative. Any angle is still forwarded.
                if (what == 1021) {
                    if (extra == 90 || extra == 270 || extra == -90 || extra == -270) {
                        rotated = true;
                    }
                }
                Message m = mainHandler.obtainMessage(52);
                m.arg1 = what;
                m.arg2 = extra;
                mainHandler.sendMessage(m);
                return false;
            }
        }
    };

    /**
     * Events from the player are wrapped with their type in an IndexedValue and posted as message
     * 55. The local-path lookup is delegated to the current listeners and gives null when none are
     * set.
     */
    public ExtraCallBack extraCallBack = new ExtraCallBack() {
        @Override
        public void onPlayStatusChange(int newStatus) {

        }

        @Override
        public void onEvent(int type, int arg1, int arg2, Object obj) {
            Message message = mainHandler.obtainMessage(55);
            message.arg1 = arg1;
            message.arg2 = arg2;
            message.obj = IndexedValue.of(type, obj);
            mainHandler.sendMessage(message);
        }

        @Override
        public String queryLocalPath() {
            // Called from onCompletion on the player's callback thread, not on the main thread.
            return (listeners != null && listeners.getOnExtraCallBack() != null) ?
                    listeners.getOnExtraCallBack().queryLocalPath() : null;
        }

    };

    /**
     * Posts message 56 so the listener is told on the main thread that the asynchronous prepare is
     * in progress.
     */
    public ACOSMediaPlayer.OnDoingPrepareAsyncListener doingPrepareAsyncListener = new ACOSMediaPlayer.OnDoingPrepareAsyncListener() {

        @Override
        public void OnDoingPrepareAsync() {
            mainHandler.sendEmptyMessage(56);
        }
    };

    public static AcosMediaManager instance;

    /**
     * Creates the shared instance on first use. The null check is outside the lock, so every
     * instance construction also starts its own handler thread.
     */
    public static AcosMediaManager getInstance() {
        if (instance == null) {
            synchronized (AcosMediaManager.class) {
                instance = new AcosMediaManager();
            }
        }
        return instance;
    }

    @Override
    public boolean isStopped() {
        // Returns the rotated flag, which is set by info 1021 with a quarter-turn angle.
        return rotated;
    }

    @Override
    public void setScreenOn(boolean cancel) {
        if (DebugLog2.isEnabled()) {
            DebugLog2.debug(tag, "stopPlayback --- removeCallbacksAndMessages " + cancel);
        }
        // Both states are cleared at once on the caller's thread, so no queued start or seek takes
        // effect. The stop itself runs on the player thread.
        this.currentState = 0;
        this.targetState = 0;
        playerHandler.removeMessages(MSG_stop_playback);
        Message m = playerHandler.obtainMessage(MSG_stop_playback);
        m.arg1 = cancel ? 1 : 0;
        playerHandler.sendMessage(m);
    }

    /**
     * Clears the source and the loop and rotation flags. With cancel set, it also drops the
     * listeners and the output surface, so a later surface callback cannot reopen this media.
     */
    private void stopPlaybackImpl(boolean cancel) {
        long start = System.currentTimeMillis();
        if (DebugLog2.isEnabled()) {
            DebugLog2.debug(tag, "stopPlaybackImpl --- start");
        }
        videoUri = null;
        looping = false;
        rotated = false;
        if (cancel) {
            listeners = null;
        }
        if (mediaPlayer != null) {
            try {
                try {
                    // A failing stop is logged only, so release still runs.
                    mediaPlayer.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (cancel) {
                    if (DebugLog2.isEnabled()) {
                        DebugLog2.debug(tag, "Call the stopPlayback, SurfaceView CallBack is removed.");
                    }
                    mediaPlayer.detachSurface();
                    surfaceHolder = null;
                }
                // If release throws, mediaPlayer and the state fields stay as they were.
                mediaPlayer.release();
                this.currentState = 0;
                this.targetState = 0;
                mediaPlayer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (DebugLog2.isEnabled()) {
            DebugLog2.debug(tag, "stopPlaybackImpl --- end use time = " + (System.currentTimeMillis() - start) + "ms");
        }
    }

    @Override
    public int sendCommand(int what, Object obj) {
        // Out-of-band commands: 256 resets the completion count, 260 returns the last prepare time
        // in ms, and 262 and 263 switch looping on and off, applying it to the player only once it
        // is prepared. Unknown codes return 0.
        switch (what) {
            case 256: { // reset
                completionCount = 0;
                break;
            }
            case 260: { // prepare time
                return (int) prepareTime;
            }
            case 262: { // set looping
                looping = true;
                if (isCompleted()) {
                    mediaPlayer.setLooping(true);
                }
                break;
            }
            case 263: { // cancel looping
                looping = false;
                if (isCompleted()) {
                    mediaPlayer.setLooping(false);
                }
                break;
            }
            case 259: { // url protocol: 0 other, 1 file, 2 local proxy
                int type = 0;
                if (videoUri != null) {
                    String url = videoUri.toString();
                    if (url.startsWith("file://") || url.startsWith("/")) {
                        type = 1;
                    } else if (url.contains("127.0.0.1")) {
                        type = 2;
                    }
                }
                return type;
            }
            default:
                break;
        }
        return 0;
    }

    private void sendOpenVideoMessage(MediaParams params) {
        if (DebugLog2.isEnabled()) {
            DebugLog2.debug(tag, "watchPreCache",
                    "FFmpegVideoView, openVideo hasOpenVideoMsg = " + playerHandler.hasMessages(MSG_open_video)
                            + " params = " + params.getUri());
        }
        // Any queued open is dropped, so rapid startPlay calls open only the last source.
        playerHandler.removeMessages(MSG_open_video);
        Message m = playerHandler.obtainMessage(MSG_open_video);
        m.obj = params;
        playerHandler.sendMessage(m);
    }


    @Override
    public void startPlay(PlayerListeners listeners, String url, @Nullable Map<String, String> headers, @Nullable Bundle bundle) {
        if (DebugLog2.isEnabled()) {
            DebugLog2.debug(tag, "watchPreCache", "setVideoPath " + url);
        }
        pendingMessage = null;
        // Both flags are read from the bundle, default to false and replace the current values
        // here. openVideoImpl later ORs them into the fields again.
        boolean isLooping = (bundle != null && bundle.getBoolean("isLoop", false));
        looping = isLooping;
        boolean isAd = (bundle != null && bundle.getBoolean("checkNeedLoop", false));
        checkNeedLoop = isAd;
        // A new play restarts the two-completion loop limit used with checkNeedLoop.
        completionCount = 0;
        MediaParams params = new MediaParams();
        params.setHeaders(headers);
        params.setUri(Uri.parse(url));
        params.setPlayer(listeners);
        params.setLoop(isLooping);
        params.setAd(isAd);
        sendOpenVideoMessage(params);
    }
}
