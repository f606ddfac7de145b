/*
 * Wraps Android's MediaPlayer as a shared player. Public calls post numbered messages to a
 * WorkerHandler on a dedicated HandlerThread, which creates, prepares, starts, stops and releases
 * the MediaPlayer one step at a time. The player's own callbacks are relayed through MainHandler
 * to the client's PlayerListeners on the main looper. Two volatile integers track the lifecycle:
 * currentState is what the player is doing, set to 0 after release, 1 after prepareAsync, 2 on
 * prepared, 3 on start, 4 on pause, 5 on completion and -1 on error; targetState is what the
 * client asked for. Video renders on either a TextureView or a SurfaceView, whose callbacks attach
 * the surface, open the pending URI or release the player. Looping uses either MediaPlayer looping
 * or a reopen on completion, with an optional duration cap and near-end detection.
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
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;

import com.lanveto.media.ACOSMediaPlayer;
import com.daldevik.player.playimpl.ExtraCallBack;

import app.prefs3.ConfigManager;
import util.DebugLog2;

import player.AppEnvironment;

import java.util.Map;

@TargetApi(14)
public class SystemMediaManager implements PlayerCallback, PlayerConstants,
        TextureView.SurfaceTextureListener, SurfaceHolder.Callback {

    /**
     * Set as msg.obj on the queued setSurface runnable so that onSurfaceTextureDestroyed can drop
     * any not-yet-run attach with removeCallbacksAndMessages(token).
     */
    public static final String MSG_TOKEN_SET_SURFACE = "msg_token_set_surface";

    /**
     * Runs on handlerThread, so open (1), stop (2), release (3) and start (4) execute strictly in
     * posting order and never overlap. Messages built with a Runnable, such as the setSurface one,
     * are run by Handler itself and never reach this switch.
     */
    public class WorkerHandler extends Handler {

        public WorkerHandler(Looper looper) {
            super(looper);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (DebugLog2.isDebug()) DebugLog2.debug(logTag, "AcosMediaHandler what = " + msg.what);
            switch (msg.what) {
                case 1:
                    MediaParams param = (MediaParams) msg.obj;
                    openVideoImpl(param);
                    break;
                case 2:
                    // arg1 == 1 makes stopPlaybackImpl also drop the listeners and reset the
                    // player before releasing it.
                    stopPlaybackImpl(msg.arg1 == 1);
                    break;
                case 3:
                    releasePlayerImpl(msg.arg1 == 1);
                    break;
                case 4:
                    startImpl();
                    break;
            }
        }
    }

    /**
     * Runs on the main looper, so client listeners are always called there, whichever thread the
     * MediaPlayer callback came from. Each case re-checks listeners because stopPlaybackImpl can
     * null it on the worker thread. Every relay passes null as the player argument except
     * prepared, which passes whatever mediaPlayer holds when the message is handled.
     */
    public class MainHandler extends Handler {

        public MainHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 50:
                    if (listeners != null && listeners.getOnPreparedListener() != null) {
                        listeners.getOnPreparedListener().onPrepared(mediaPlayer);
                    }
                    break;
                case 51:
                    if (listeners != null && listeners.getOnErrorListener() != null) {
                        listeners.getOnErrorListener().onError(null, msg.arg1, msg.arg2);
                    }
                    break;
                case 52:
                    if (listeners != null && listeners.getOnInfoListener() != null) {
                        listeners.getOnInfoListener().onInfo(null, msg.arg1, msg.arg2);
                    }
                    break;
                case 53:
                    if (listeners != null && listeners.getOnCompletionListener() != null) {
                        listeners.getOnCompletionListener().onCompletion(null);
                    }
                    break;
                case 54:
                    if (listeners != null && listeners.getOnVideoSizeChangedListener() != null) {
                        listeners.getOnVideoSizeChangedListener().onVideoSizeChanged(null, msg.arg1, msg.arg2);
                    }
                    break;
                case 56:
                    if (listeners != null && listeners.getOnDoingPrepareAsyncListener() != null) {
                        listeners.getOnDoingPrepareAsyncListener().OnDoingPrepareAsync();
                    }
                    break;
                case 57:
                    if (listeners != null && listeners.getOnSeekCompleteListener() != null) {
                        listeners.getOnSeekCompleteListener().onSeekComplete(null);
                    }
                    break;
                case 58:
                    if (listeners != null && listeners.getOnBufferingUpdateListener() != null) {
                        listeners.getOnBufferingUpdateListener().onBufferingUpdate(null, msg.arg1);
                    }
                    break;
            }
        }
    }

    public SystemMediaManager() {
        if (DebugLog2.isDebug()) DebugLog2.debug(logTag, "In the constructor of SystemMediaManager");
        // start() must come before getLooper(), which waits until the new thread has prepared its
        // looper; without it the worker handler would have no looper.
        handlerThread.start();

        workerHandler = new WorkerHandler(handlerThread.getLooper());
        mainHandler = new MainHandler();
    }

    public static SystemMediaManager instance = null;

    /**
     * The first call creates the instance under the class lock, and the second null check stops
     * two racing callers from both constructing one; later calls return the same object.
     */
    public static SystemMediaManager getInstance() {
        if (instance == null) {
            synchronized (SystemMediaManager.class) {
                if (instance == null) {
                    instance = new SystemMediaManager();
                }
            }
        }
        return instance;
    }

    public Handler workerHandler;

    public Handler mainHandler;

    public String logTag = "SystemMediaManager";

    /**
     * logTag is declared above this field, so it is already assigned when this initializer runs
     * and names the thread.
     */
    public HandlerThread handlerThread = new HandlerThread(logTag);

    // settable by the client
    public Uri uri;
    /**
     * Request headers handed to setDataSource on every open, including reopens for looping.
     */
    public Map<String, String> headers;
    /**
     * Cached length in ms: -1 while unknown, filled lazily by getDuration.
     */
    public int duration;
    public PlayerListeners listeners;
    // internal player control code
    public volatile int currentState = 0;
    /**
     * 3 means the client wants playback, so onPrepared and the surface-size callbacks start only
     * when it is 3; 4 records a pause request; 0 and -1 block auto-start.
     */
    public volatile int targetState = 0;
    public Surface surface;
    public int videoWidth;
    public int videoHeight;
    public MediaPlayer mediaPlayer;
    /**
     * Zero until the first player is created; that player's session id is then reused by every
     * later player.
     */
    public int audioSessionId;
    public int bufferPercentage; // 缓冲进度

    /**
     * Loop bookkeeping, reset by startPlay and command 256 and read by completionListener and
     * checkNearEnd.
     */
    public int completionCount = 0;
    public int nearEndCount = 0;
    public long lastNearEndCheckTime = 0L;
    public boolean pendingPlay = false;
    public volatile boolean isLooping = false;
    /**
     * Set by command 256; while true, a destroyed surface only detaches the display and keeps the
     * player instead of releasing it.
     */
    public volatile boolean needSetDisplay = false;
    public volatile boolean needStart = false;
    /**
     * When true, looping is allowed only for videos within the configured duration limit and ends
     * after the second completion.
     */
    public volatile boolean checkNeedLoop = false;

    public int retryCount = 0;

    public int retryLimit = 0;

    /**
     * A position to seek to once the player can seek; seekTo stores it while not ready, and
     * surface destruction saves the current position here.
     */
    public int seekPositionWhenPaused;
    public SurfaceHolder surfaceHolder;
    public int errorCode = 0;
    public int surfaceWidth;
    public int surfaceHeight;

    public long openTimeMillis;
    /**
     * Time from setDataSource to onPrepared, returned by command 260.
     */
    public long prepareCostMillis;

    /**
     * Marks the player prepared (2), which makes isCompleted true, so seekTo and start below act
     * at once. With checkNeedLoop, looping is on only if whole seconds of duration are within
     * looper_duration_limit (default 15): 15999 ms gives 15 and loops, 16000 ms gives 16 and does
     * not.
     */
    public MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            currentState = 2;
            if (checkNeedLoop) {
                if ((mp.getDuration() / 1000) <= ConfigManager.getInstance().getInt("looper_duration_limit", 15)) {
                    isLooping = true;
                    mp.setLooping(true);
                } else {
                    isLooping = false;
                    mp.setLooping(false);
                }
            }
            mainHandler.sendEmptyMessage(50);
            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();
            prepareCostMillis = System.currentTimeMillis() - openTimeMillis;
            if (DebugLog2.isDebug())
                DebugLog2.debug(logTag, "onPrepared(), mVideoWidth = " + videoWidth + "; mVideoHeight = "
                        + videoHeight + "; use time = " + prepareCostMillis + "ms");

            // Applies a position saved while the player was not ready; seekTo now seeks directly
            // and clears the saved value.
            int seekToPosition = seekPositionWhenPaused;
            if (seekToPosition != 0) {
                // 给定了播放位置时，则跳转到该位置
                seekTo(seekToPosition);
            }
            // With a zero size the surface callbacks cannot match it, so start here; with a known
            // size that differs from the surface, the later size-changed callback does the start.
            if (videoWidth == 0 || videoHeight == 0) {
                // We don't know the video size yet, but should start anyway.
                // The video size might be reported to us later.
                if (targetState == 3) start();
            } else {
                if (surfaceWidth == videoWidth && surfaceHeight == videoHeight) {
                    // We didn't actually change the size (it was already at the size
                    // we need), so we won't get a "surface changed" callback, so
                    // start the video here instead of in the callback.
                    if (targetState == 3) start();
                }
            }
        }
    };
    public MediaPlayer.OnSeekCompleteListener seekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mp) {
            if (DebugLog2.isDebug()) DebugLog2.debug(logTag, "onSeekComplete");
            mainHandler.sendEmptyMessage(57);
        }
    };
    /**
     * Also called directly, not only by MediaPlayer, by completionListener and checkNearEnd with
     * what = 22201. Returning false reports the info as not handled.
     */
    public MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            if (DebugLog2.isDebug()) DebugLog2.debug(logTag, "onInfo, what = " + what + "; extra = " + extra);
            Message msg = mainHandler.obtainMessage(52);
            msg.arg1 = what;
            msg.arg2 = extra;
            mainHandler.sendMessage(msg);
            return false;
        }
    };
    /**
     * Marks both states -1 so accessors stop touching the player and nothing auto-starts.
     * Returning true marks the error handled, so MediaPlayer does not also invoke the completion
     * listener.
     */
    public MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
            if (DebugLog2.isDebug()) DebugLog2.warn(logTag, "onError, what = " + framework_err + "; extra = " + impl_err);
            currentState = -1;
            targetState = -1;

            Message msg = mainHandler.obtainMessage(51);
            msg.arg1 = framework_err;
            msg.arg2 = impl_err;
            mainHandler.sendMessage(msg);

            return true;
        }
    };
    /**
     * completionCount counts completions since the last reset. Example with checkNeedLoop and
     * looping on: the first completion makes it 1 and loops, the second makes it 2, which turns
     * isNeedLoop off and reports a normal completion.
     */
    public MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            if (DebugLog2.isDebug()) DebugLog2.debug(logTag, "onCompletion " + isLooping);

            completionCount++;
            boolean isNeedLoop = isLooping;
            if (isNeedLoop && checkNeedLoop && completionCount >= 2) {
                isNeedLoop = false;
            }

            // While the player is still in a state past preparing, loop in place by seeking to 0;
            // the early return keeps currentState unchanged.
            if (isNeedLoop && isCompleted()) {
                infoListener.onInfo(mp, 22201, 0);
                seekTo(0);
                return;
            }
            // Otherwise the state becomes 5 and the loop, if any, is a full reopen.
            currentState = 5;
            targetState = 5;
            if (isNeedLoop) {
                infoListener.onInfo(mp, 22201, 0);
                String uriStr = uri == null ? null : uri.toString();
                // For an http source, switch to the local cached copy when the listener's extra
                // callback reports one, so the reopen plays from that path.
                if (!TextUtils.isEmpty(uriStr) && uriStr.startsWith("http")) {
                    String cachePath = extraCallBack.queryLocalPath();
                    if (DebugLog2.isDebug()) {
                        DebugLog2.debug(logTag, "queryLocalPath " + cachePath);
                    }
                    if (!TextUtils.isEmpty(cachePath)) {
                        uri = Uri.parse(cachePath);
                    }
                }
                MediaParams mediaParams = new MediaParams();
                mediaParams.setUri(uri);
                mediaParams.setHeaders(headers);
                mediaParams.setLoop(true);
                mediaParams.setAd(checkNeedLoop);
                // setScreenOn(false) empties the worker queue and posts a stop that keeps the
                // listeners; the open posted after it runs only once the old player is released,
                // since the worker handles messages in order.
                setScreenOn(false);
                postOpenMessage(mediaParams);
            } else {
                mainHandler.sendEmptyMessage(53);
            }
        }
    };
    public MediaPlayer.OnBufferingUpdateListener bufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            Message msg = mainHandler.obtainMessage(58);
            msg.arg1 = percent;
            mainHandler.sendMessage(msg);
        }
    };
    /**
     * Stores the new size first, so getVideoWidth and getVideoHeight already match it when the
     * main-thread listener runs.
     */
    public MediaPlayer.OnVideoSizeChangedListener sizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            if (DebugLog2.isDebug()) DebugLog2.debug(logTag,
                    "SystemMediaManager, onVideoSizeChanged " + width + "; " + height + " >> mVideoWidth = " + videoWidth + "; mVideoHeight = " + videoHeight);
            videoWidth = width;
            videoHeight = height;
            Message msg = mainHandler.obtainMessage(54);
            msg.arg1 = width;
            msg.arg2 = height;
            mainHandler.sendMessage(msg);
        }
    };
    /**
     * Only queryLocalPath does anything: it delegates to the client's extra callback, returning
     * null when there are no listeners or no such callback.
     */
    public ExtraCallBack extraCallBack = new ExtraCallBack() {

        @Override
        public void onPlayStatusChange(int nStatus) {
            // SystemMediaManager不支持此回调，保留默认实现
        }

        @Override
        public void onEvent(int type, int nEvent, int size, Object data) {
            // SystemMediaManager不支持此回调，保留默认实现
        }

        @Override
        public String queryLocalPath() {
            if (listeners == null || listeners.getOnExtraCallBack() == null) {
                return null;
            }
            return listeners.getOnExtraCallBack().queryLocalPath();
        }
    };
    public ACOSMediaPlayer.OnDoingPrepareAsyncListener prepareAsyncListener = new ACOSMediaPlayer.OnDoingPrepareAsyncListener() {

        @Override
        public void OnDoingPrepareAsync() {
            mainHandler.sendEmptyMessage(56);
        }
    };

    // 具体创建SurfaceTexture时调用
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (DebugLog2.isDebug()) DebugLog2.debug(logTag, "onSurfaceTextureAvailable, call openVideo");
        // Kept in the field so a later openVideoImpl can attach it when no player exists yet.
        this.surface = new Surface(surface);
        if (DebugLog2.isDebug())
            DebugLog2.debug(logTag, "onSurfaceTextureAvailable, mMediaPlayer " + (mediaPlayer == null));
        // An existing player gets the surface on the worker thread. The runnable re-checks both
        // fields because a release or surface destruction may have run before it.
        if (mediaPlayer != null) {
            Message msg = Message.obtain(workerHandler, new Runnable() {
                @Override
                public void run() {
                    if (DebugLog2.isDebug()) DebugLog2.debug(logTag, "onSurfaceTextureAvailable, mMediaPlayer.setSurface start");
                    if (mediaPlayer != null && SystemMediaManager.this.surface != null) {
                        try {
                            mediaPlayer.setSurface(SystemMediaManager.this.surface);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (DebugLog2.isDebug()) DebugLog2.debug(logTag, "onSurfaceTextureAvailable, mMediaPlayer.setSurface end");
                }
            });
            msg.obj = MSG_TOKEN_SET_SURFACE;
            msg.sendToTarget();
        } else {
            // No player yet: reopen the stored URI, and openVideoImpl picks up this.surface.
            openPendingVideo();
        }

        // Both flags are one-shot and are cleared whichever branch ran.
        needSetDisplay = false;
        needStart = false;
    }

    // 具体销毁SurfaceTexture时调用
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (DebugLog2.isDebug()) DebugLog2.debug(logTag, "onSurfaceTextureDestroyed, call release");
        // after we return from this we can't use the surface any more
        seekPositionWhenPaused = getCurrentPosition();
        // When command 256 set needSetDisplay, only the display is detached and the player
        // survives for a new surface; otherwise any queued setSurface is cancelled and a release
        // that also clears targetState is posted.
        if (needSetDisplay && mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        } else {
            needSetDisplay = false;
            currentState = 0;
            workerHandler.removeCallbacksAndMessages(MSG_TOKEN_SET_SURFACE);
            Message msgRelease = workerHandler.obtainMessage(3);
            msgRelease.arg1 = 1;
            workerHandler.sendMessage(msgRelease);
        }
        if (this.surface != null) {
            this.surface.release();
            this.surface = null;
        }
        // Returning true lets the TextureView release the SurfaceTexture; the Surface wrapper was
        // released just above.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (DebugLog2.isDebug())
            DebugLog2.debug(logTag, "onSurfaceTextureSizeChanged mSurfaceWidth = " + surfaceWidth + "; mSurfaceHeight = " + surfaceHeight);
        this.surfaceWidth = width;
        this.surfaceHeight = height;
        // Starts only when playback was requested and the view now matches the video size.
        // Example: a 1280x720 video with the view at 1280x720 starts; the view at 1920x1080 does
        // not start here.
        boolean isValidState = (targetState == 3);
        boolean hasValidSize = (videoWidth == width) && (videoHeight == height);
        if (mediaPlayer != null && isValidState && hasValidSize) {
            if (seekPositionWhenPaused > 0) {
                seekTo(seekPositionWhenPaused);
            }
            if (DebugLog2.isDebug()) DebugLog2.debug(logTag, "onSurfaceTextureSizeChanged, call start");
            start();
        }
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public void setHardWareFlag(boolean isHardDecode) {
    }

    @Override
    public int getBufferPercentage() {
        return bufferPercentage;
    }

    /**
     * Reads from a local copy of the field because the worker thread can null it. Returns 0 unless
     * the player is past preparing or if it throws. Each successful read also runs checkNearEnd,
     * so polling the position drives near-end detection.
     */
    @Override
    public int getCurrentPosition() {
        MediaPlayer player = mediaPlayer;
        if (player != null && isCompleted()) {
            try {
                int position = player.getCurrentPosition();
                checkNearEnd(position);
                return position;
            } catch (IllegalStateException e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Returns the first positive duration and keeps it. If the player throws, the previous cached
     * value is returned. Outside playable states the cache is reset to -1, so a new source is read
     * again.
     */
    @Override
    public int getDuration() {
        if (isCompleted()) {
            if (duration > 0) {
                return duration;
            }
            try {
                duration = mediaPlayer.getDuration();
            } catch (IllegalStateException e) {
            }
            return duration;
        }
        duration = -1;
        return duration;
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
    public boolean isLooping() {
        return false;
    }

    @Override
    public boolean isPlaying() {
        if (isCompleted()) {
            try {
                return mediaPlayer.isPlaying();
            } catch (IllegalStateException e) {
                return false;
            }
        }
        return false;
    }

    @Override
    public boolean isStopped() {
        return false;
    }

    /**
     * targetState becomes 4 even when nothing could be paused, so a later prepare or surface
     * change will not auto-start.
     */
    @Override
    public void pause() {
        MediaPlayer player = mediaPlayer;
        if (isCompleted() && player != null) {
            try {
                if (player.isPlaying()) {
                    if (DebugLog2.isDebug()) DebugLog2.debug(logTag, "Call the pause interface...");
                    player.pause();
                    currentState = 4;
                }
            } catch (IllegalStateException e) {
            }
        }
        targetState = 4;
    }

    /**
     * Seeks immediately on the calling thread when the player can seek and clears any saved
     * position; otherwise stores paramInt for onPrepared or the surface callbacks to apply.
     */
    @Override
    public void seekTo(int paramInt) {
        if (isCompleted()) {
            mediaPlayer.seekTo(paramInt);
            seekPositionWhenPaused = 0;
        } else {
            this.seekPositionWhenPaused = paramInt;
        }
    }

    /**
     * Records the request first so deferred start paths see 3. Queued start messages are removed
     * first, so repeated calls collapse into one startImpl on the worker.
     */
    @Override
    public void start() {
        targetState = 3;
        if (isCompleted()) {
            if (DebugLog2.isDebug()) DebugLog2.debug(logTag, "SystemMediaManager::start.");
            workerHandler.removeMessages(4);
            Message msg = workerHandler.obtainMessage(4);
            workerHandler.sendMessage(msg);
        }
    }

    /**
     * Returns 0 for unknown command types and for commands that report nothing.
     */
    @Override
    public int sendCommand(int cmdType, Object data) {
        int ret = 0;
        switch (cmdType) {
            // Enables keep-player-on-surface-loss and restarts the loop counters.
            case 256:
                needSetDisplay = true;
                completionCount = 0;
                nearEndCount = 0;
                lastNearEndCheckTime = 0L;
                break;
            case 259://当前播放资源本地资源
                if (uri != null) {
                    String scheme = uri.toString();
                    if (scheme.startsWith("file://") || scheme.startsWith("/")) {
                        ret = 1;
                    } else if (scheme.contains("127.0.0.1")) {
                        ret = 2;
                    }
                }
                break;
            case 260:
                // Preparation time in ms; 0 until onPrepared runs after the last open.
                ret = (int) prepareCostMillis;
                break;
            case 262:
                // The flag takes effect on the next open; the player is changed now only if it is
                // past preparing.
                isLooping = true;
                if (isCompleted()) {
                    mediaPlayer.setLooping(true);
                }
                break;
            case 263:
                isLooping = false;
                if (isCompleted()) {
                    mediaPlayer.setLooping(false);
                }
                break;
        }
        return ret;
    }

    /**
     * Clears any saved seek position and the loop counters, takes isLoop and checkNeedLoop from
     * extras (both false when extras is null), then queues the open on the worker.
     */
    @Override
    public void startPlay(PlayerListeners playerListeners,
                          String uri,
                          @Nullable Map<String, String> headers,
                          @Nullable Bundle extras) {

        seekPositionWhenPaused = 0;
        boolean isLoop = extras != null && extras.getBoolean("isLoop");
        isLooping = isLoop;
        boolean ext = extras != null && extras.getBoolean("checkNeedLoop", false);
        checkNeedLoop = ext;
        completionCount = 0;
        nearEndCount = 0;
        lastNearEndCheckTime = 0L;

        MediaParams mediaParams = new MediaParams();
        mediaParams.setHeaders(headers);
        mediaParams.setUri(Uri.parse(uri));
        mediaParams.setPlayer(playerListeners);
        mediaParams.setLoop(isLoop);
        mediaParams.setAd(ext);
        postOpenMessage(mediaParams);
    }

    /**
     * A null token removes every pending message and runnable on the worker, including queued
     * opens, before the stop is posted. isHolding true makes the stop also drop the listeners.
     */
    @Override
    public void setScreenOn(boolean isHolding) {
        workerHandler.removeCallbacksAndMessages(null);
        currentState = 0;
        targetState = 0;
        Message msgRelease = workerHandler.obtainMessage(2);
        msgRelease.arg1 = isHolding ? 1 : 0;
        workerHandler.sendMessage(msgRelease);
    }

    /**
     * Replaces any release already queued with this one. clearTargetState zeroes targetState here
     * at once and again in releasePlayerImpl.
     */
    @Override
    public void setMuted(boolean clearTargetState) {
        currentState = 0;
        if (clearTargetState) {
            targetState = 0;
        }
        workerHandler.removeMessages(3);
        Message msgRelease = workerHandler.obtainMessage(3);
        msgRelease.arg1 = clearTargetState ? 1 : 0;
        workerHandler.sendMessage(msgRelease);
    }

    /**
     * 获得解码类型
     *
     * @return 解码类型
     */
    @Override
    public int getDecodeType() {
        return 1;//1-系统播放器，硬解
    }


    private void resetState() {
        // 视频的高宽度
        videoWidth = videoHeight = 0;
        // 缓存当前进度百分比
        bufferPercentage = 0;
        // 当前状态
        currentState = 0;
        // 目标状态
        targetState = 0;
        // 视频的总时间
        duration = 0;
    }

    /**
     * 是否可以播放
     *
     * @return
     */
    private boolean canPlay() {
        // 1、保证mediaPlayer存在
        // 2、不能是空闲状态
        // 3、不是异常状态
        // 4、是待播放状态
        return (mediaPlayer != null) && (currentState != -1)
                && (currentState != 0) && pendingPlay;
    }

    /**
     * Reopens the stored URI with the current listeners when a surface appears. It sets no loop
     * flags, but openVideoImpl ORs them, so the existing isLooping and checkNeedLoop carry over.
     * It does nothing after a stop, since stopPlaybackImpl nulls uri.
     */
    private void openPendingVideo() {
        if (uri == null || listeners == null) {
            if (DebugLog2.isDebug()) DebugLog2.error(logTag, "call openVideo,but params is invalid !!!");
            return;
        }
        MediaParams mediaParams = new MediaParams();
        mediaParams.setHeaders(headers);
        mediaParams.setUri(uri);
        mediaParams.setPlayer(listeners);
        postOpenMessage(mediaParams);
    }

    /**
     * True only when a player exists and the state is not -1, 0 or 1; of the values this class
     * assigns, that means 2 to 5. Most accessors use it to guard calls into MediaPlayer.
     */
    @Override
    public boolean isCompleted() {
        return (mediaPlayer != null) && (currentState != -1)
                && (currentState != 0) && (currentState != 1);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (DebugLog2.isDebug()) DebugLog2.debug(logTag, "surfaceView surfaceChanged...");
        this.surfaceWidth = width;
        this.surfaceHeight = height;
        if (DebugLog2.isDebug())
            DebugLog2.debug(logTag, "mSurfaceWidth = " + surfaceWidth + "; mSurfaceHeight = " + surfaceHeight);
        boolean isValidState = (targetState == 3);
        boolean hasValidSize = (videoWidth == width) && (videoHeight == height);
        if (mediaPlayer != null && isValidState && hasValidSize) {
            if (seekPositionWhenPaused != 0) {
                seekTo(seekPositionWhenPaused);
            }
            if (DebugLog2.isDebug()) DebugLog2.debug(logTag, "surfaceChanged, call start");
            start();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (DebugLog2.isDebug()) DebugLog2.debug(logTag, "surfaceView surfaceCreated...");
        // The holder is kept so openVideoImpl can call setDisplay when it has no Surface.
        this.surfaceHolder = holder;
        // Without a player, or without keep-on-surface-loss, open the pending URI. Otherwise
        // reattach the display to the surviving player and start it if needStart was set.
        if (!needSetDisplay || mediaPlayer == null) {
            openPendingVideo();
        } else {
            mediaPlayer.setDisplay(holder);
            if (needStart) {
                needStart = false;
                start();
            }
        }
        needSetDisplay = false;
        needStart = false;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (DebugLog2.isDebug()) DebugLog2.debug(logTag, "surfaceView SurfaceDestroyed...");
        // Cleared first so a queued open cannot attach the destroyed holder.
        this.surfaceHolder = null;
        // after we return from this we can't use the surface any more
        seekPositionWhenPaused = getCurrentPosition();
        // Same choice as onSurfaceTextureDestroyed: release the player with targetState cleared,
        // unless it is kept for a new surface and only the display is detached.
        if (!needSetDisplay || mediaPlayer == null) {
            needSetDisplay = false;
            this.currentState = 0;
            Message msg = workerHandler.obtainMessage(3);
            msg.arg1 = 1;
            workerHandler.sendMessage(msg);
        } else {
            mediaPlayer.setDisplay(null);
        }
    }

    /**
     * Runs on the worker. uri becomes null, so later surface callbacks have nothing to reopen. A
     * failed stop is ignored because release must still run. Audio focus requested by
     * openVideoImpl is given up only when a player existed.
     */
    private void stopPlaybackImpl(boolean clearTargetState) {
        long temp = System.currentTimeMillis();
        if (DebugLog2.isDebug()) DebugLog2.debug(logTag, "stopPlaybackImpl --- start");
        uri = null;
        isLooping = false;
        if (clearTargetState) {
            listeners = null;
        }
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                // stop is not valid while preparing or after a failed open
            }
            if (clearTargetState) {
                mediaPlayer.reset();
            }
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = 0;
            targetState = 0;
            AudioManager am = null;
            Context context = AppEnvironment.getInstance().getContext();
            if (context != null) {
                am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            }
            if (am != null) {
                am.abandonAudioFocus(null);
            }
            if (DebugLog2.isDebug()) DebugLog2.debug(logTag, "stopPlayback, ok");
        } else if (DebugLog2.isDebug()) {
            DebugLog2.debug(logTag, "stopPlayback, ignore");
        }
        if (DebugLog2.isDebug()) DebugLog2.debug(logTag, "stopPlaybackImpl --- end use time = " + (System.currentTimeMillis() - temp) + "ms");
    }

    /**
     * Checks again on the worker because a pause, stop or error may have happened since start()
     * posted this. If mediaPlayer.start throws, currentState keeps its old value.
     */
    private void startImpl() {
        boolean started = false;
        long temp = DebugLog2.isDebug() ? System.currentTimeMillis() : 0L;
        if (DebugLog2.isDebug()) DebugLog2.debug(logTag, "SystemMediaManager::startImpl.");
        if (isCompleted()) {
            if (targetState == 3) {
                started = true;
                try {
                    mediaPlayer.start();
                    currentState = 3;
                } catch (Exception e) {
                    // 启动失败时忽略
                }
            }
        }
        if (DebugLog2.isDebug()) DebugLog2.debug(logTag, "SystemMediaManager::startImpl. execute = " + started
                + "; useTime = " + (System.currentTimeMillis() - temp) + "; mTargetState = " + targetState);
    }

    /**
     * Every open goes through the worker queue, so it runs after any stop or release posted before
     * it.
     */
    private void postOpenMessage(MediaParams mediaParams) {
        Message message = workerHandler.obtainMessage(1);
        message.obj = mediaParams;
        workerHandler.sendMessage(message);
    }

    /**
     * Loop flags are ORed, so a true value is never cleared here; only startPlay, stopPlaybackImpl
     * and command 263 turn them off. Listeners are replaced only when the params carry some. A
     * null URI returns before touching the player.
     */
    private void openVideoImpl(MediaParams mediaParams) {
        long temp = System.currentTimeMillis();
        if (DebugLog2.isDebug()) DebugLog2.debug(logTag, "openVideoImpl---------- start");
        needSetDisplay = false;

        uri = mediaParams.getUri();
        headers = mediaParams.getHeaders();
        isLooping = isLooping || mediaParams.isLoop();
        checkNeedLoop = checkNeedLoop || mediaParams.isAd();
        if (mediaParams.getPlayer() != null) {
            listeners = mediaParams.getPlayer();
        }
        if (uri == null) {
            if (DebugLog2.isDebug()) DebugLog2.debug(logTag, "SystemVideoView, openVideoImpl ignore ");
            return;
        }
        if (DebugLog2.isDebug()) DebugLog2.debug(logTag, "SystemVideoView, openVideoImpl execute");
        // Clears size, buffer, state and duration from the previous source before the new player
        // exists. The target state is kept.
        int savedTargetState = targetState;
        resetState();
        targetState = savedTargetState;
        AudioManager am = null;
        Context context = AppEnvironment.getInstance().getContext();
        if (context != null) {
            am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        if (am != null) {
            // Focus is requested without a listener, so this class is not told when focus is lost.
            am.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        }
        // Releases any previous player but keeps targetState, so a start requested before the open
        // still happens after prepare.
        releasePlayerImpl(false);

        try {
            mediaPlayer = new android.media.MediaPlayer();
            // Reuses the first player's audio session so every player shares one session.
            if (audioSessionId != 0) {
                mediaPlayer.setAudioSessionId(audioSessionId);
            } else {
                audioSessionId = mediaPlayer.getAudioSessionId();
            }
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnVideoSizeChangedListener(sizeChangedListener);
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnInfoListener(infoListener);
            mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
            mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
            bufferPercentage = 0;
            duration = -1;
            mediaPlayer.reset();
            openTimeMillis = System.currentTimeMillis();
            prepareCostMillis = 0L;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                mediaPlayer.setDataSource(context, uri, headers);
            } else {
                mediaPlayer.setDataSource(context, uri);
            }
            // A TextureView Surface takes priority over a SurfaceView holder; with neither, the
            // surface callbacks attach one later.
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            } else if (surfaceHolder != null) {
                mediaPlayer.setDisplay(surfaceHolder);
            }

            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            if (isLooping) {
                mediaPlayer.setLooping(true);
            }
            // Returns at once; preparedListener later moves the state from 1 to 2.
            mediaPlayer.prepareAsync();
            currentState = 1;
        } catch (Exception ex) {
            ex.printStackTrace();
            if (DebugLog2.isDebug()) DebugLog2.error(logTag, "Unable to open content: " + uri);
            currentState = -1;
            targetState = -1;
            errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
        if (DebugLog2.isDebug())
            DebugLog2.debug(logTag, "openVideo---------- end " + (System.currentTimeMillis() - temp));
    }

    /**
     * Does nothing when there is no player. targetState is zeroed only when clearTargetState is
     * true.
     */
    private void releasePlayerImpl(boolean clearTargetState) {
        long temp = System.currentTimeMillis();
        if (DebugLog2.isDebug()) DebugLog2.debug(logTag, "release --- start clear = " + clearTargetState);
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = 0;
            if (clearTargetState) {
                targetState = 0;
            }
        }
        if (DebugLog2.isDebug())
            DebugLog2.debug(logTag, "release --- end use time = " + (System.currentTimeMillis() - temp) + "ms");
    }

    /**
     * 循环播放的情况，检查视频播放时剩余时间，
     * 剩余时间小于1秒连续出现两次时视为播放完成
     */
    private void checkNearEnd(int pos) {
        // Detects the end of a looping video by polling, for cases where no completion arrives.
        // Example: dur 10000 and pos 9400 give (600)/1000 == 0, and a hit counts only if more than
        // dur/2 = 5000 ms passed since the last counted one. The first hit, before any completion,
        // reports info 22201. A second hit at least 5 s later marks the state completed and sends
        // 53.
        if (!checkNeedLoop) {
            return;
        }
        int dur = getDuration();
        long ctm = System.currentTimeMillis();
        if (dur > 1000 && pos > 1000 && (dur - pos) / 1000 == 0
                && ctm - lastNearEndCheckTime > dur / 2) {
            lastNearEndCheckTime = ctm;
            nearEndCount++;

            if (completionCount == 0 && nearEndCount >= 2) {
                // 两次checkNearEnd()检查
                currentState = 5;
                targetState = 5;
                mainHandler.sendEmptyMessage(53);
            } else if (completionCount == 0 && nearEndCount == 1) {
                if (infoListener != null) {
                    infoListener.onInfo(mediaPlayer, 22201, 0);
                }
            }
        }
    }
}
