/*
 * Connects the app to a native local media server: the native methods start and stop it, set cache
 * and preload parameters, manage HLS cache lists and report statistics, and the public methods
 * mostly forward to them unchanged. Events travel the other way through the static postAcosEvent
 * and postAcosSyncEvent methods, which queue a Message on the shared static handler so that
 * listeners run on that handler's looper thread. The expected order is to construct the server
 * (which creates the handler), register listeners, call Init, then StartAcosServer. Teardown is
 * StopAcosServer on a background thread, then unInitNativeEnv in finalize.
 */
package com.lanveto.player.localserver;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Keep;
import android.util.Log;

@Keep
public class AcosServer {
	/**
	 * These are the Message.what codes that handleMessage dispatches on; code 3
	 * (EMS_LS_ERROR_EVENT) has no case there, so it is only logged.
	 */
	public static final int EMS_ERROR_EVENT = 1;
	public static final int EMS_NORMAL_EVENT = 2; 

	public static final int EMS_LS_ERROR_EVENT = 3; 

	public static final int EMS_CONNECT_SERVER_REQ = 0;
	public static final int EMS_DISCONNECT_SERVER_REQ = 1;
	/**
	 * The listeners are read on the looper thread at delivery time, so an event that arrives while
	 * a listener is null is dropped without notice.
	 */
	public OnAcosErrorListener mOnAcosErrorListener;
    public OnAcosEventListener mOnAcosEventListener;
    
	public interface OnAcosErrorListener {
        /**
         * Called when an error event is delivered.
         *
         * @param mp    the server the event pertains to
         * @param what  first event argument
         * @param extra second event argument
         * @param obj   the event payload
         */
        void onAcosError(AcosServer mp, int what, int extra, Object obj);
    }

	public interface OnAcosEventListener {
        /**
         * Called when a normal event is delivered.
         *
         * @param mp    the server the event pertains to
         * @param what  first event argument
         * @param extra second event argument
         * @param obj   the event payload
         */
        void onAcosEvent(AcosServer mp, int what, int extra, Object obj);
    }
	
	/**
	 * Passing null here stops error delivery, because handleMessage checks for null before each
	 * call.
	 */
	public void SetOnAcosErrorListener(OnAcosErrorListener l) {
		Log.d(Tag, "***call SetOnAcosErrorListener");
		mOnAcosErrorListener = l;
	}

	public void SetOnAcosEventListener(OnAcosEventListener l) {
		Log.d(Tag, "***call SetOnAcosEventListener");
		mOnAcosEventListener = l;
	}
	
	/**
	 * There is one handler for all instances, and each constructor overwrites it, so posted events
	 * reach the listeners of the most recently constructed server.
	 */
	public static AcosHandler mAcosHandler;

	public static final String Tag = "AcosServer";
	
	/**
	 * Because the class is non-static, it reads the listener fields of the AcosServer that created
	 * it, which is the same object stored in server.
	 */
	public class AcosHandler extends Handler {
		 public AcosServer server;

		 public AcosHandler(AcosServer mp, Looper looper) {
			 super(looper);
			 server = mp;
		 }

		 @Override
		 public void handleMessage(Message msg) {			 
			 // The arguments pass through unchanged: arg1 becomes what, arg2 becomes extra and obj
			 // becomes obj on the listener.
			 switch (msg.what) {
             case EMS_NORMAL_EVENT:
				if (mOnAcosEventListener != null) {	              
					mOnAcosEventListener.onAcosEvent(server, msg.arg1, msg.arg2, msg.obj);		                 
				}
				break;
			case EMS_ERROR_EVENT:
				if (mOnAcosErrorListener != null) {
					mOnAcosErrorListener.onAcosError(server, msg.arg1,msg.arg2, msg.obj);
				}
				break;
			default:
				Log.d(Tag, "Unkown Msg:msg.what=" + msg.what + "msg.arg1=" + msg.arg1 );
				break;
			 }
		 }
	}

	/**
	 * The handler uses the calling thread's looper if it has one, otherwise the main looper, so
	 * callbacks never run on the thread that posts the event.
	 */
	public AcosServer() {
        Looper looper;
        if ((looper = Looper.myLooper()) != null) {
        	Log.v(Tag, "getmyLooper");
            mAcosHandler = new AcosHandler(this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
        	Log.v(Tag, "getMainLooper");
            mAcosHandler = new AcosHandler(this, looper);
        } else {
			Log.e(Tag, "Failed to get Looper");
            mAcosHandler = null;
        }
	}

	@Override
	public void finalize() {
		Log.d(Tag, "+Begin@finalize");
		unInitNativeEnv();		
		Log.d(Tag, "-End@finalize");
	}

    /*
     * Posts an event to the handler so that it is delivered on the handler's looper thread.
     */
	public static void postAcosEvent(int what, int arg1, int arg2, String file_name) {
		// Before any instance exists the handler is null, so the event is discarded, yet the log
		// line below still runs.
		if (mAcosHandler != null) {
			Message msg = mAcosHandler.obtainMessage(what, arg1, arg2, file_name);

			mAcosHandler.sendMessage(msg);
		}
		Log.d("AcosServer", "postAcosEvent" + "what=" + what + "arg=" + arg1 + "file_name=" + file_name);
	}

	/**
	 * This behaves the same as postAcosEvent; only the log text and the parameter name differ.
	 */
	public static void postAcosSyncEvent(int what, int arg1, int arg2, String file_id) {
		if (mAcosHandler != null) {
			Message msg = mAcosHandler.obtainMessage(what, arg1, arg2, file_id);

			mAcosHandler.sendMessage(msg);
		}
		Log.d("AcosServer", "postAcosSyncEvent" + "what=" + what + "arg=" + arg1 + "file_id=" + file_id);
	}

    private native void initNativeEnv();
    private native void unInitNativeEnv();
    private native int startAcosServer(String factory, String model, String mac, int port, String origdir, String cachedir, int proxy_enable);
    private native String getSyncString(String file_id);
    private native String getOrigString(String file_id);
	private native int stopAcosServer();
    private native int getOrigFile(String video_id, String out_orig_file_id);
    private native int isAcosServerPrepared(int delay_interval);
	private native void setAcosConnectReq(int status);
	private final native int setPublicParams(String builder);
    private final native int isCachedM3u8Url(String url);
	private final native String getStatJsonbyVideoId(String videoId);
	private final native int CheckIsAArch64(String libso);
    private native int addCacheHlsLists(String liststring);
    private native int deleteCacheHlsLists(String liststring);
	private native int getAcosListeningPort();
	private native int setIsCellular(int isCellular);
	private native int setPreloadInitializer(int downloadM3u8Size, int downloadTsSize, int downloadCurrentTsSize, int downloadTsMaxCount, int cellularM3u8Size, int cellularTsSize, int cellularCurrentTsSize);

	/**
	 * The native environment set up here is released by unInitNativeEnv in finalize.
	 */
	public void Init()
    {
        Log.d(Tag, "+Begin@Init");
        		
        initNativeEnv();        
        
        Log.d(Tag, "-End@Init");
    }

	public int SetIsCellular(int isCellular){
		return setIsCellular(isCellular);
	}

    public String GetSyncString(String file_id)
    {
    	return getSyncString(file_id);
    }

    public String GetOrigString(String file_id)
    {
    	return getOrigString(file_id);
    }

    public int GetOrigFile(String video_id, String out_orig_file_id)
    {
    	return getOrigFile(video_id, out_orig_file_id);
    }
    
    /**
     * Null values from Build.BRAND or Build.MODEL become empty strings, so the native call never
     * receives null for them, and the mac argument is always the fixed string below.
     */
    public int StartAcosServer(int port, String origdir, String cachedir, int proxy_enable)
    {
		String factory = Build.BRAND;
		if (factory == null) { Log.e("libems", "Factory is empty"); factory=""; }
		String device = Build.MODEL;
		if (device == null) { Log.e("libems", "Device is empty"); device="";}

		String mac = "123456789abc";
		Log.d("libems", "mac="+mac);
    	return startAcosServer(factory, device, mac, port, origdir, cachedir, proxy_enable);
    }

    /**
     * The call returns at once and discards the native result, so the caller is not told when the
     * stop has finished.
     */
    public void StopAcosServer()
    {
		new Thread() {
			@Override
			public void run() {
				Log.d(Tag, "+++call stopAcosServer()");				
				stopAcosServer();
				Log.d(Tag, "---done stopAcosServer()");
			}
		}.start();
    }

	/**
	 * Only a native result of exactly 1 gives true; 0, negative or any other value gives false.
	 */
	public boolean isPlayUseCachedM3u8Url(String m3u8_url)
	{
		return isCachedM3u8Url(m3u8_url)==1?true:false;
	}

	public int setPublicParams4M3U8(String builder)
	{
		return setPublicParams(builder);
	}

	/**
	 * All seven sizes are logged first and then forwarded to the native call in the same order.
	 */
	public int SetPreloadInitializer(int download_m3u8_size, int download_ts_size, int download_current_ts_size, int download_ts_max_count,
									  int cellular_m3u8_size, int cellular_ts_size, int cellular_current_ts_size){
		Log.d(Tag, "SetPreloadInitializer" 
				+ " download_m3u8_size = " + download_m3u8_size
				+ " ,download_ts_size = " + download_ts_size
				+ " ,download_current_ts_size = " + download_current_ts_size
				+ " ,download_ts_max_count = " + download_ts_max_count
				+ " ,cellular_m3u8_size = " + cellular_m3u8_size
				+ " ,cellular_ts_size = " + cellular_ts_size
				+ " ,cellular_current_ts_size = " + cellular_current_ts_size);
		return setPreloadInitializer(download_m3u8_size, download_ts_size, download_current_ts_size, download_ts_max_count, 
									cellular_m3u8_size, cellular_ts_size, cellular_current_ts_size);
	}
	public String getStatisticsJsonbyVideoId(String videoId){
		return getStatJsonbyVideoId(videoId);
	}
	
	public int checkIsAArch64(String libso){
		return CheckIsAArch64(libso);
	}
    /**
     * The list string is passed to the native side as given, with no parsing in Java.
     */
    public int AddCacheHlsLists(String listsstring)
    {
        return addCacheHlsLists(listsstring);
    }

    public int DeleteCacheHlsLists(String listsstring)
    {
        return deleteCacheHlsLists(listsstring);
    }
    
	public int GetAcosListeningPort()
	{
		return getAcosListeningPort();
	}
}
