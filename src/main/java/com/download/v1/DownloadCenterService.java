/*
 * Runs the download queues inside a bound service. init opens the download database, starts one
 * shared TaskScheduler and registers one DownloadTaskManager per download object class, keyed by
 * that class. init, getManager and onDestroy synchronize on the service, so the map and scheduler
 * field change together. onDestroy releases every manager and clears the scheduler, so a later
 * init would build everything again.
 */
package com.download.v1;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.download.v1.bean.ApkDownloadObject;
import com.download.v1.bean.ShortVideoObject;
import com.download.v1.bean.VideoDownObject;

import java.util.HashMap;
import java.util.Map;

import app.download.store.DownloadDbManager;
import app.download.store.TaskScheduler;
import app.download4.ApkDownloader;
import app.download4.LongVideoDownloader;
import app.download4.VideoDownloader;
import downloadcore.DownloadTaskManager;
import downloadcore.RemoteDownloadCenter;
import video.yixia.tv.lab.logger.DebugLog;

/**
 * The in-process service that runs the downloads: it owns the download database and one queue per
 * kind of download object (apps, short videos, videos), all writing their records through one scheduler.
 * The client binds it and receives the service itself through {@link LocalBinder}.
 */
public class DownloadCenterService extends Service implements RemoteDownloadCenter {

    public static final String TAG = "DownloadCenterService";

    private final LocalBinder binder = new LocalBinder();
    /**
     * Looked up by exact class: a subclass of a registered type, or any lookup before init, gets
     * null.
     */
    private final Map<Class<?>, DownloadTaskManager> managers = new HashMap<>();
    private TaskScheduler dispatcher;

    public class LocalBinder extends Binder {
        public RemoteDownloadCenter getService() {
            return DownloadCenterService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public synchronized void init() {
        // A non-null scheduler marks a completed init, so repeated calls leave the existing queues
        // in place.
        if (dispatcher != null) {
            return;
        }
        DebugLog.d(TAG, "init download center");
        DownloadDbManager.getInstance().init(this);
        dispatcher = new TaskScheduler();
        dispatcher.start();
        // All three managers share the one started scheduler for their record writes.
        managers.put(ApkDownloadObject.class, new ApkDownloader(this, dispatcher));
        managers.put(ShortVideoObject.class, new VideoDownloader(this, dispatcher));
        managers.put(VideoDownObject.class, new LongVideoDownloader(this, dispatcher));
    }

    @Override
    public synchronized DownloadTaskManager getManager(Class<?> type) {
        return managers.get(type);
    }

    @Override
    public synchronized void onDestroy() {
        for (DownloadTaskManager manager : managers.values()) {
            manager.release();
        }
        managers.clear();
        dispatcher = null;
        super.onDestroy();
    }
}
