/*
 * A MediaPlayer subclass whose playback, data-source, surface and preload calls are all native,
 * while the Java side turns native events into listener callbacks. Native code posts events
 * through the static postEventFromNative with the weak reference given to native_setup. That
 * method queues them on an EventHandler tied to the constructing thread's looper (or the main
 * looper), and handleMessageImpl then sends each message type to the matching listener or to
 * ExtraCallBack. Video-size events also make the posting thread wait, polling a volatile flag that
 * the handler clears. The preload methods are static and so are not tied to any player instance.
 */
package com.lanveto.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Keep;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.daldevik.player.playimpl.ExtraCallBack;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import engine.PlayerEngineInfo;

import util.DebugLog2;

@Keep
public class ACOSMediaPlayer extends MediaPlayer {
    /**
     * Events are delivered on the creating thread's looper if it has one, otherwise on the main
     * looper. mEventHandler is null only when neither exists, and in that case postEventFromNative
     * drops every event.
     */
    public ACOSMediaPlayer() {
        Looper looper;
        if ((looper = Looper.myLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else {
            mEventHandler = null;
        }

        // Native code gets only a weak reference, so it does not keep the player alive; once the
        // player is collected, postEventFromNative returns without doing anything.
        native_setup(new WeakReference<ACOSMediaPlayer>(this));
    }

    /**
     * Event codes arrive as the what argument of postEventFromNative, and handleMessageImpl
     * switches on them.
     */
    static final public int MEDIA_NOP = 0;
    static final public int MEDIA_PREPARED = 1;
    static final public int MEDIA_PLAYBACK_COMPLETE = 2;
    static final public int MEDIA_BUFFERING_UPDATE = 3;
    static final public int MEDIA_SEEK_COMPLETE = 4;
    static final public int MEDIA_SET_VIDEO_SIZE = 5;
    /**
     * Not passed to the buffering listener; handleMessageImpl forwards it to the info listener
     * under a fixed info code.
     */
    static final public int MEDIA_BUFFERING_UPDATE_TIMELINE = 6;

    static final public int MEDIA_ERROR = 100;
    static final public int MEDIA_INFO = 200;

    /**
     * Never queued: postEventFromNative calls mDoingPrepareAsyncListener directly on the posting
     * thread.
     */
    static final public int MEDIA_DOING_PREPARE_ASYNC   =   6000;
    static final public String TAG = "ACOSMediaPlayer";

    /**
     * MEDIA_INFO_SEAMLESS, MEDIA_INFO_ROTATE, MediaPlayer_TS_PREFETCH and
     * MediaPlayer_CACHE_ERROR_CHANGE_MP4 have no case in handleMessageImpl, so as a message type
     * they reach the default branch and are only logged; the other 1022-1031 codes go to
     * mExtraCallBack.
     */
    static final public int MEDIA_INFO_SEAMLESS           =   1020;
    static final public int MEDIA_INFO_ROTATE           =   1021;
    static final public int MediaPlayer_SERVER_IP_ADDRESS   =   1022;
    static final public int MediaPlayer_CONNECT_ERROR       =   1023;
    static final public int MediaPlayer_READ_ERROR       =   1024;
    static final public int MediaPlayer_DNS_RESOLV_ERROR    =   1025;
    /**
     * TS预加载
     */
    static final public int MediaPlayer_TS_PREFETCH         =   1026;
    static final public int MediaPlayer_CACHE_ERROR_403     =   1027;
   /**
	 * 获取播放源类型
	 */
	static final public int PLAY_SOURCE_TYPE            =   1030;

    static final public int MediaPlayer_HTTP_REDIRECT		= 1029;
    static final public int MediaPlayer_CACHE_ERROR_CHANGE_MP4 = 1028;

    //预加载打开失败
    static final public int PRELOAD_OPEN_FAILED      =   1031;
    //403错误的扩充值
    static final public int MediaPlayer_Error_Arg1_403			= 403;

    static final public int MEDIA_ERROR_TS_CONTEXT = 11;
    static final public int MEDIA_ERROR_BROKEN_FILE = 12;

    /**
     * Null only when no looper existed at construction.
     */
    public EventHandler mEventHandler;

    /**
     * These fields, set by the overridden setters without calling the base class, are where
     * listeners are kept, and handleMessageImpl reads them on the handler's thread.
     */
    public OnPreparedListener mOnPreparedListener;
    public OnCompletionListener mOnCompletionListener;
    public OnBufferingUpdateListener mOnBufferingUpdateListener;
    public OnSeekCompleteListener mOnSeekCompleteListener;
    public OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    public OnErrorListener mOnErrorListener;
    public OnInfoListener mOnInfoListener;
    /**
     * Receives the network and source codes grouped in handleMessageImpl, with what, arg1, arg2
     * and obj passed through unchanged.
     */
    public ExtraCallBack mExtraCallBack;
	/**
	 * Gates only the verbose logging in handleMessageImpl; the static block starts it at false.
	 */
	public static boolean DEBUG;

    static {
        // Runs once when the class loads, so it always comes before native_setup in any
        // constructor; the SDK level is passed as an int, 0 if it could not be parsed.
        native_init(getAndroidSDKVersion());
        DEBUG = false;
    }

    /**
     * Called synchronously on whatever thread native code posts from, not through the handler, so
     * an implementation cannot assume it runs on the looper thread.
     */
    public interface OnDoingPrepareAsyncListener {
        void OnDoingPrepareAsync();
    }
    public OnDoingPrepareAsyncListener mDoingPrepareAsyncListener;

    /**
     * Only read here: handleMessageImpl drops every queued message while it is 0.
     */
    public int mNativeContext = 0;
    /**
     * volatile because postEventFromNative sets it and spins on it on the posting thread, while
     * handleMessageImpl clears it on the handler thread.
     */
    public volatile boolean mWaitForSizeChanged = false;
    /**
     * Counts 10 ms sleeps during one size-change wait and is reset to 0 at the start of each
     * MEDIA_SET_VIDEO_SIZE event.
     */
    public int mWaitForSizeChangedCount = 0;

    /**
     * Build.VERSION.SDK is a string; a NumberFormatException is caught and leaves the result at 0.
     */
    public static int getAndroidSDKVersion() {
        int version = 0;
        try {
            version = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return version;
    }

    public native void blockMessage(boolean block);
    public native void attachSurface(Surface surface);
    public native void detachSurface();
    private native void _setVideoSurface(Surface surface);

    private final native void set_http_rw_timeout_sec(int seconds);
    private final native void set_http_listen_timeout_sec(int seconds);
    private final native void set_dns_cache_timeout_sec(int seconds);
    private final native int capture_current_picture(String path);
    private final native int native_is_hardware_decode();
    private final native void native_set_hardware_decode_support(boolean hardWareSupport);

    public static final native void native_init(int sdk);
    private final native void native_setup(Object MediaPlayer_this);


    public static native int produceGif(String inputPath, String outputPath);

    public static native int produceAFrame(String videoPath, String imagePath, int option, int timeUS);

    public static native Object getLocalVideoMetaData(String videoPath);

    public native void setEnableAutoPlay(boolean autoPlay);
    public native boolean getEnableAutoPlay();
    public native void setPlaySpeed(float speed);
    public native void startSeamless(int width, int height, int msec , String url);

	/**
	 * Used only by create; the value goes unchanged to a native setter whose name ends in _sec.
	 */
	private void setDnsCacheTimeOut(int timeout){
		set_dns_cache_timeout_sec(timeout);
	}

    public int captureCurrentShowPicture(String path) {
       return capture_current_picture(path);
    }

    /**
     * Passes the value unchanged to the native listen-timeout setter, whose name ends in _sec.
     */
    public void setConnectTimeOut(int timeout){
        set_http_listen_timeout_sec(timeout);
    }

    public void setReadTimeOut(int timeout) {
        set_http_rw_timeout_sec(timeout);
    }

    /**
     * Returns the native int as is, not a boolean.
     */
    public int isHardWareDecode() {
        return native_is_hardware_decode();
    }

    public static final native void avstreamPreloadDataSource(String path, int fileSize);
    /**
     * Hands the whole path list to native code in one call.
     */
    public static final native void avstreamPreloadDataSources(ArrayList<String> paths, int fileSize);

    public static final native void avstreamPreloadInit(int maxWaitPreloadTaskNum, String tempDir);
    public static final native void avstreamPreloadRelease();
    public static final native void avstreamPreloadEnable(boolean enable);

    public void setHardWareDecodeSupport(boolean hardWareSupport) {
        native_set_hardware_decode_support(hardWareSupport);
    }

    /**
     * These static wrappers do no checks of their own; ACOSPreLoad is the layer that makes sure
     * init comes before execute.
     */
    public static void initPreLoad(int maxWaitPreloadTaskNum, String tempDir){
        avstreamPreloadInit(maxWaitPreloadTaskNum, tempDir);
    }

    public static void releasePreLoad(){
        avstreamPreloadRelease();
    }

    public static void executePreLoad(ArrayList<String> paths, int fileSize) {
        avstreamPreloadDataSources(paths, fileSize);
    }

    public static void enablePreLoad(boolean enable) {
        avstreamPreloadEnable(enable);
    }

    /**
     * The context is not used; only uri.toString() reaches the native String overload.
     */
    @Override
    public void setDataSource(Context context, Uri uri)
            throws IOException, IllegalArgumentException, IllegalStateException {
        setDataSource(uri.toString());
    }

    /**
     * Called with the weak reference given to native_setup. DOING_PREPARE_ASYNC runs its listener
     * at once. MEDIA_SET_VIDEO_SIZE is queued and then blocks the caller until the handler clears
     * mWaitForSizeChanged or the wait times out. Everything else is queued without waiting.
     * Example: a 1280x720 size event sets the flag, queues (5, 1280, 720), then sleeps in 10 ms
     * steps until handleMessageImpl has called the size listener.
     */
    public static void postEventFromNative(Object weakThiz, int what, int arg1, int arg2, Object paramObject) {

        // The cast depends on weakThiz being the WeakReference<ACOSMediaPlayer> from the
        // constructor.
        ACOSMediaPlayer mplayer = (ACOSMediaPlayer) ((WeakReference<?>) weakThiz).get();

        if (mplayer == null) {
            return;
        } else {
            Handler eventHandler = mplayer.mEventHandler;
            if (eventHandler != null) {
                // This branch never reaches handleMessageImpl, so the mNativeContext check does
                // not apply to it.
                if (what == MEDIA_DOING_PREPARE_ASYNC) {
                    Log.d(ACOSMediaPlayer.TAG, "what == MEDIA_DOING_PREPARE_ASYNC");
                    if (mplayer.mDoingPrepareAsyncListener != null) {
                        Log.d(ACOSMediaPlayer.TAG, "mDoingPrepareAsyncListener != null");
                        mplayer.mDoingPrepareAsyncListener.OnDoingPrepareAsync();
                    } else {
                        Log.d(ACOSMediaPlayer.TAG, "mDoingPrepareAsyncListener == null");
                    }
                } else if (what == MEDIA_SET_VIDEO_SIZE) {
                    // The flag is set before the message is sent, so a handler that runs at once
                    // cannot clear it before it is raised; the counter is reset so each event gets
                    // its own time limit.
                    mplayer.mWaitForSizeChanged = true;
                    mplayer.mWaitForSizeChangedCount = 0;

                    Message message = mplayer.mEventHandler.obtainMessage(what, arg1, arg2, paramObject);
                    mplayer.mEventHandler.sendMessage(message);

                    // wait up to about 500 ms for the size change to be handled
                    while (mplayer.mWaitForSizeChanged) {
                        try {
                            Log.i(ACOSMediaPlayer.TAG, "#####wait");
                            Thread.sleep(10);

                            // The count rises only after a sleep that was not interrupted. Once it
                            // passes 50 (51 sleeps, about 510 ms) the method returns with the flag
                            // still set, and the next size event resets it.
                            mplayer.mWaitForSizeChangedCount ++;
                            if (mplayer.mWaitForSizeChangedCount > 50) {
                                Log.i(ACOSMediaPlayer.TAG, "#####wait timeout");
                                return;
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Queued without waiting; the posting thread returns at once.
                    Message message = mplayer.mEventHandler.obtainMessage(what, arg1, arg2, paramObject);
                    mplayer.mEventHandler.sendMessage(message);
                }
            }
        }
    }


    /**
     * Holds the player weakly, so pending messages do not keep it alive; messages that arrive
     * after collection are dropped.
     */
    public static class EventHandler extends Handler {
        public WeakReference<ACOSMediaPlayer> ref;

        public EventHandler(ACOSMediaPlayer paramMediaPlayer, Looper looper) {
            super(looper);
            this.ref = new WeakReference<ACOSMediaPlayer>(paramMediaPlayer);
        }

        @Override
        public void handleMessage(Message msg) {
            ACOSMediaPlayer player = ref.get();
            if (player != null) {
                player.handleMessageImpl(msg);
            }
        }
    }

    /**
     * Runs on the EventHandler's looper thread. Each case calls at most its own listener, and a
     * null listener just skips the callback.
     */
    private void handleMessageImpl(Message message) {
        // Drops every message, MEDIA_NOP included, while the native context is 0.
        if (mNativeContext == 0)
        {
			if(DEBUG){
           		Log.w(TAG, "mediaplayer went away with unhandled events");
			}
            return;
        }

        switch (message.what) {
        case MEDIA_PREPARED:
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(this);
            }
            return;

        case MEDIA_PLAYBACK_COMPLETE:
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(this);
            }
            return;

        case MEDIA_BUFFERING_UPDATE:
            if (mOnBufferingUpdateListener != null) {
                mOnBufferingUpdateListener.onBufferingUpdate(this, message.arg1);
            }
            return;

        case MEDIA_BUFFERING_UPDATE_TIMELINE:
			if(DEBUG){
				Log.i(TAG, "buffer (" + message.arg1 + "; " + message.arg2 + ")");
			}
            if (mOnInfoListener != null) {
                // Only arg1 is forwarded under this fixed info code; arg2 shows up only in the
                // debug log.
                mOnInfoListener.onInfo(this, 65670, message.arg1);
            }
            return;

        case MEDIA_SEEK_COMPLETE:
            if (mOnSeekCompleteListener != null) {
                mOnSeekCompleteListener.onSeekComplete(this);
            }
            return;

        case MEDIA_SET_VIDEO_SIZE:
            if (mOnVideoSizeChangedListener != null) {
                mOnVideoSizeChangedListener.onVideoSizeChanged(this, message.arg1, message.arg2);
            }
            // Cleared after the listener returns, so the native posting thread stays blocked in
            // postEventFromNative until onVideoSizeChanged has finished.
            mWaitForSizeChanged = false;
            Log.i(ACOSMediaPlayer.TAG, "#####finish");
            return;

        case MEDIA_ERROR:
            Log.e(TAG, "Error (" + message.arg1 + "," + message.arg2 + ")");
            // Completion fires when there is no error listener or when it returns false. Example:
            // with no error listener set, a (1, -1004) error still calls onCompletion.
            boolean error_was_handled = false;
            if (mOnErrorListener != null) {
                error_was_handled = mOnErrorListener.onError(this, message.arg1, message.arg2);
            }
            if (mOnCompletionListener != null && !error_was_handled) {
                mOnCompletionListener.onCompletion(this);
            }
            return;

        case MediaPlayer_SERVER_IP_ADDRESS:
        case MediaPlayer_CONNECT_ERROR:
        case MediaPlayer_READ_ERROR:
        case MediaPlayer_DNS_RESOLV_ERROR:
        case MediaPlayer_CACHE_ERROR_403:
		case PLAY_SOURCE_TYPE:
        case PRELOAD_OPEN_FAILED:
        case MediaPlayer_HTTP_REDIRECT:
            if(DebugLog2.isEnabled()) {
                DebugLog2.log(TAG, "what = " + message.what + "; arg1 = " + message.arg1 + "; arg2 = " + message.arg2 + "; obj = " + message.obj);
            }
            //这两种读取错误不回调给上层
            if(MediaPlayer_READ_ERROR == message.what){
                // Only READ_ERROR is filtered: an arg1 of 0 or the single fixed code below returns
                // before ExtraCallBack, and any other arg1 is forwarded.
                if(message.arg1 == 0) {
                    return;
                }
                if((message.arg1 == -1414092869)) {
                    return;//silence
                }
            }

            if(mExtraCallBack != null) {
                mExtraCallBack.onEvent(message.what,message.arg1,message.arg2,message.obj);
            }
            return;

        case MEDIA_INFO:
        	// arg1 700 is only kept out of the log; it is still delivered to the info listener.
        	if(message.arg1 != 700){
        		Log.i(TAG, "Info (" + message.arg1 + "," + message.arg2 + ")");
        	}
            if (mOnInfoListener != null) {
                mOnInfoListener.onInfo(this, message.arg1, message.arg2);
            }
            return;

        case MEDIA_NOP:
            return;

        default:
            // Unknown codes are logged and dropped, and no listener is called.
            Log.e(TAG, "Unknown message type " + message.what);
            return;
        }
    }


    /**
     * Builds a player, sets a 120 s DNS cache timeout only when the ffmpeg engine version is at
     * least 10040, then sets the source and prepares synchronously. It returns null after an
     * IOException, IllegalArgumentException or SecurityException; an IllegalStateException is not
     * caught and reaches the caller.
     */
    public static ACOSMediaPlayer create(Context context, Uri uri) {
        try {
            ACOSMediaPlayer mp = new ACOSMediaPlayer();
            if(PlayerEngineInfo.getInstance().getVersion("ffmpeg") >= 10040 ) {
                mp.setDnsCacheTimeOut(120);
            }
            try {
                mp.setDataSource(context, uri);
                mp.prepare();
            } catch (IOException | IllegalArgumentException ex) {
                // Releases the player before rethrowing, so the outer catch can log and return
                // null.
                mp.release();
                throw ex;
            }
            return mp;
        } catch (IOException ex) {
            Log.d(TAG, "create failed:", ex);
        } catch (IllegalArgumentException ex) {
            Log.d(TAG, "create failed:", ex);
        } catch (SecurityException ex) {
            Log.d(TAG, "create failed:", ex);
        }
        return null;
    }

    @Override
    public native void setDataSource(String string) throws IOException, IllegalArgumentException, IllegalStateException;
    public native void setHeaders(String string1, String string2) throws IOException, IllegalArgumentException, IllegalStateException;
    @Override
    public native void prepare() throws IOException, IllegalStateException;
    @Override
    public native void prepareAsync() throws IllegalStateException;
    @Override
    public native void start() throws IllegalStateException;
    @Override
    public native void stop() throws IllegalStateException;
    @Override
    public native void pause() throws IllegalStateException;
    public native void resume() throws IllegalStateException;
    @Override
    public native void seekTo(int msec) throws IllegalStateException;
    @Override
    public native boolean isPlaying();

    /**
     * Sets the volume of this player to the specified value.
     *
     * @param leftVolume left volume scalar
     * @param rightVolume right volume scalar
     */
    @Override
    public native void setVolume(float leftVolume, float rightVolume);

    /**
     * Returns the width of the video.
     */
    @Override
    public native int getVideoWidth();

    /**
     * Returns the height of the video.
     */
    @Override
    public native int getVideoHeight();

    /**
     * Gets the current playback position.
     *
     * @return the current position in milliseconds
     */
    @Override
    public native int getCurrentPosition();

    /**
     * Registers a callback to be invoked when a seek operation has been
     * completed.
     *
     * @param listener the callback that will be run
     */
    @Override
    public  void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        // Stores the listener only; like the other setters below, it does not call the base
        // implementation.
        mOnSeekCompleteListener = listener;
    }

    public void setExtraCallBack(ExtraCallBack callBack) {
        mExtraCallBack = callBack;
    }

    /**
     * Gets the duration of the file.
     *
     * @return the duration in milliseconds
     */
    @Override
    public native int getDuration();

    @Override
    public native void release();

    @Override
    public void setOnPreparedListener(OnPreparedListener listener){
        mOnPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener){
        mOnCompletionListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener){
        mOnBufferingUpdateListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener){
        mOnVideoSizeChangedListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener){
        mOnErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener){
        mOnInfoListener = listener;
    }

    public void setOnDoingPrepareAsyncListener(OnDoingPrepareAsyncListener listener){
        mDoingPrepareAsyncListener = listener;
    }

    /**
     * A null holder gives a null surface. The current surface is always detached before the new
     * one, possibly null, is attached and set as the video surface.
     */
    @Override
    public void setDisplay(SurfaceHolder sh) {
        Surface surface;
        if (sh != null) {
            surface = sh.getSurface();
        } else {
            surface = null;
        }

        detachSurface();
        attachSurface(surface);
        _setVideoSurface(surface);
    }
}
