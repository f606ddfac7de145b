/*
 * A lazily created singleton owns one controller per download kind, each built without a manager
 * until the service's per-type manager is attached after binding. bindService starts the download
 * service and binds to it, and the connection callback initialises the service and attaches its
 * managers. Disconnection, or unbindService with closeRemote, tears the controllers down: video is
 * destroyed, short video and apk are cleared. A non-null remoteService marks a completed binding
 * and turns repeat bind calls into no-ops.
 */
package downloadclient;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.download.v1.DownloadCenterService;
import com.download.v1.bean.ApkDownloadObject;
import com.download.v1.bean.ShortVideoObject;
import com.download.v1.bean.VideoDownObject;

import app.download.store.DownloadDbManager;
import app.download.store.SecondaryRecordOperator;
import app.download3.ApkDownloadController;
import app.download3.ShortVideoDownloadController;
import app.download3.VideoDownloadController;
import downloadcore.DownloadTaskManager;
import downloadcore.RemoteDownloadCenter;
import video.yixia.tv.lab.logger.DebugLog;

/**
 * Starts and binds the download center service and hands its per-type managers
 * to the video, short video and apk controllers.
 */
public class DownloadManager2 {

    public static final String TAG = "AcosDownload:Mgr";

    /**
     * volatile is what makes the double-checked locking in getInstance publish a fully constructed
     * object to other threads.
     */
    public static volatile DownloadManager2 instance;
    public Context appContext;

    public ServiceConnection connection;
    public RemoteDownloadCenter remoteService;

    public VideoDownloadController videoManager;
    public ShortVideoDownloadController shortVideoManager;
    public ApkDownloadController apkManager;

    /**
     * Keeping only the application context stops the singleton from holding an activity; the
     * controllers start with a null manager and stay that way until onServiceConnected attaches
     * one.
     */
    public DownloadManager2(Context context){
        appContext = context.getApplicationContext();
        videoManager = new VideoDownloadController(null,appContext);
        shortVideoManager = new ShortVideoDownloadController(null,appContext);
        apkManager = new ApkDownloadController(null,appContext);
    }

    /**
     * Only the first caller's context is used; later calls return the existing instance and ignore
     * their argument.
     */
    public static DownloadManager2 getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadManager2.class) {
                if (instance == null) {
                    instance = new DownloadManager2(context);
                }
            }
        }
        return instance;
    }

    public void bindService(Context context){
        DebugLog.d(TAG, "#start bind remote service++++++++++++++");
        // remoteService is set only inside onServiceConnected, so this check stops repeat binds
        // only after a previous bind has actually connected.
        if(this.remoteService != null){
            DebugLog.w(TAG,"bind service already execute!");
            return;
        }
        if (context == null){
            DebugLog.e(TAG,"param error:context is null!");
            return;
        }

        context = context.getApplicationContext();
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder iBinder) {
                DebugLog.d(TAG,"onServiceConnected:" + name);
                if (iBinder instanceof DownloadCenterService.LocalBinder){
                    remoteService = ((DownloadCenterService.LocalBinder)iBinder).getService();
                    // init runs before any getManager call, so the managers are looked up on an
                    // initialised service.
                    remoteService.init();
                    DownloadTaskManager videoM = remoteService.getManager(VideoDownObject.class);
                    // A kind whose manager lookup returns null keeps its controller unattached.
                    if(videoM != null){
                        videoManager.attachManager(videoM);
                    }
                    DownloadTaskManager shortM = remoteService.getManager(ShortVideoObject.class);
                    if(shortM != null){
                        shortVideoManager.attachManager(shortM);
                    }
                    DownloadTaskManager apkM = remoteService.getManager(ApkDownloadObject.class);
                    if(apkM != null){
                        apkManager.attachManager(apkM);
                    }
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                DebugLog.d(TAG,"download service disconnect");
                // Clearing both fields lets a later bindService pass its guard and bind again.
                connection = null;
                remoteService = null;
                // Same teardown as unbindService with closeRemote: the video controller is
                // destroyed while the other two are only cleared.
                if(videoManager != null){
                    videoManager.destroy();
                }
                if(shortVideoManager != null){
                    shortVideoManager.clearAll();
                }
                if(apkManager != null){
                    apkManager.clearAll();
                }
            }
        };

        try {
            Intent remoteService = new Intent();
            remoteService.setClass(context,DownloadCenterService.class);
            // Starting the service before binding keeps it running after the binding ends, until
            // unbindService is called with closeRemote.
            context.startService(remoteService);

            context.bindService(remoteService, connection, Context.BIND_AUTO_CREATE);
        } catch(Throwable t) {
            // Failures are only printed; connection stays assigned while remoteService stays null,
            // so a later call may retry.
            t.printStackTrace();
        }
    }


    public void unbindService(Context context, boolean closeRemote){
        // With no connection or a null context the unbind step is skipped, but closeRemote still
        // tears down and stops the service.
        if (connection != null && context != null){
            try {
                DebugLog.d(TAG, "#start unRegisterRemoteDownloadService");
                context.unbindService(connection);
                connection = null;
                remoteService = null;
                DebugLog.d(TAG, "#end unRegisterRemoteDownloadService ");
            } catch(IllegalArgumentException e) {
                DebugLog.e(TAG,"unRegisterRemoteDownloadService error:" + e);
            } catch (Exception e) {
                DebugLog.e(TAG,"unRegisterRemoteDownloadService error:" + e);
            }
        }
        // With closeRemote false only the binding ends, and the started service keeps running.
        if (closeRemote){
            DebugLog.d(TAG, "#start close download service");
            if(videoManager != null){
                videoManager.destroy();
            }
            if(shortVideoManager != null){
                shortVideoManager.clearAll();
            }
            if(apkManager != null){
                apkManager.clearAll();
            }
            try {
                Intent remoteService = new Intent();
                // The intent names the service class explicitly, so building it with appContext
                // and stopping through the caller's context reach the same service.
                remoteService.setClass(appContext,DownloadCenterService.class);

                context.stopService(remoteService);
                DebugLog.d(TAG, "#end close download service");
            } catch(Throwable t) {
                t.printStackTrace();
            }
        }
    }

    public VideoDownloadController getVideoController() {
        return videoManager;
    }

    public ShortVideoDownloadController getShortVideoController() {
        return shortVideoManager;
    }

    public ApkDownloadController getApkController() {
        return apkManager;
    }

    /** The controller whose tasks the mobile network prompts switch on and off: the video downloads. */
    public VideoDownloadController getDownloadController() {
        return videoManager;
    }

    /** The stored short video downloads, looked up by key when one is removed by id. */
    public SecondaryRecordOperator getTaskDao() {
        // init is called on every lookup so the static operator is prepared before it is returned.
        DownloadDbManager.getInstance().init(appContext);
        return DownloadDbManager.secondaryOperator;
    }

    /** Lets each controller show its network and storage prompts over this activity. */
    public void bindActivity(Activity activity) {
        videoManager.bindActivity(activity);
        shortVideoManager.registerActivity(activity);
        apkManager.registerEnvironmentCall(activity);
    }
}
