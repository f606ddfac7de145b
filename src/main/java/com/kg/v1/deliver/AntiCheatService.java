/*
 * For each intent it handles, this service collects battery status, the user agent, the PPI and
 * app data, then sends them over a RemoteServiceClient channel. onHandleIntent creates a fresh
 * latch and a BatteryReceiver, then blocks the worker thread on that latch. The receiver registers
 * for the battery-changed broadcast, builds the payload on a new thread in reportBattery, and
 * passes it to sendData through a weak reference to the service. It counts the latch down in a
 * finally block, which releases the worker even if building or sending throws. When the service is
 * destroyed, it kills its own process.
 */
package com.kg.v1.deliver;

import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Process;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;

import app.AppContext;
import app.statistics.AntiCheatReporter;
import app.statistics.RemoteServiceClient;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.CommonUtils;

public class AntiCheatService extends IntentService {

    /**
     * Created in onCreate. sendData dereferences it without a null check, so no data can be sent
     * before onCreate has run.
     */
    public RemoteServiceClient client;
    /**
     * Replaced with a fresh latch at 1 for each intent, so every intent handled by one service
     * instance waits for its own report.
     */
    public CountDownLatch latch = new CountDownLatch(1);
    public static final String BB_DATA_APPS_KEY = "bb_data_apps";

    public AntiCheatService() {
        super("BB_antiCheat");
    }

    /**
     * Static bridge used by BatteryReceiver's background thread. sendData therefore runs on that
     * thread, not on the IntentService worker, and its sleeps block only that thread.
     */
    public static void sendToService(AntiCheatService service, String data, String appInfo) {

        service.sendData(data, appInfo);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        client = new RemoteServiceClient();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the whole current process after the normal teardown, so every other component
        // running in the same process ends with it.
        Process.killProcess(Process.myPid());
    }

    @Override
    public void onHandleIntent(@Nullable Intent intent) {
        if (DebugLog.isDebug()) {
            DebugLog.d("AntiCheatService", "start " + hashCode());
        }

        // Each intent gets its own latch, and the receiver created next captures that exact
        // instance. A countdown from an earlier intent's receiver cannot release the current wait.
        latch = new CountDownLatch(1);
        // The instance is not stored here; registration with the application context keeps it
        // reachable. If registration throws, the constructor reports -1 values at once, so the
        // latch is still counted down.
        new BatteryReceiver(this, latch);

        // Blocks until the battery data has been collected and sent
        try {
            // Released only by the countDown in reportBattery's thread. That runs either after the
            // first battery broadcast or right away when registration failed.
            latch.await();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (DebugLog.isDebug()) {
            DebugLog.d("AntiCheatService", "finish " + hashCode());
        }
    }

    /**
     * Null or empty data returns before the client is touched. appData may be null and is put into
     * the bundle as it is.
     */
    private void sendData(String data, String appData) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        // inspect is called only when the client is not already connected. The loop below then
        // polls isConnectedServer to see whether a connection came up.
        if (!client.isConnectedServer()) {
            client.inspect(this);
        }


        // The "bb_data_apps" key is the same string as BB_DATA_APPS_KEY.
        Bundle bun = new Bundle();
        bun.putString("bb_data", data);
        bun.putString("bb_data_apps", appData);


        // Up to 6 attempts, waiting a little longer each time for the connection
        for (int i = 0; i < 6; i++) {
            if (!client.isConnectedServer()) {
                if (DebugLog.isDebug()) {
                    Log.e("AntiCheatService", "sleep = " + (i + 1) * 1000L + "ms");
                }
                try {
                    Thread.sleep((i + 1) * 1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (!client.isConnectedServer()) {
                continue;
            }
            if (DebugLog.isDebug()) {
                Log.e("AntiCheatService", "connet = " + client.isConnectedServer());
            }
            // Called at most once. The loop breaks afterwards whatever the result, and ret is read
            // only for the debug log.
            Bundle ret = client.remoteGeneralChannel("bb_anti_content", bun);
            if (DebugLog.isDebug()) {
                Log.e("AntiCheatService", "result = " + ret.getString("bb_result"));
            }
            break;

        }
    }

    /**
     * One-shot receiver: it reports the first battery broadcast it gets and then unregisters
     * itself. The user agent and PPI are read when it is constructed, so the report thread only
     * reuses them.
     */
    public static class BatteryReceiver extends BroadcastReceiver {

        public CountDownLatch latch;

        /**
         * Held weakly so the report thread does not keep the service alive. If the service has
         * been collected, nothing is sent, but the latch is still counted down.
         */
        public WeakReference<AntiCheatService> serviceRef;
        /**
         * Initial status label, kept when EXTRA_STATUS is missing or holds a value none of the
         * switch cases list.
         */
        public String status = "未知状态";
        public String userAgent;
        public String ppi;

        public BatteryReceiver(AntiCheatService service, CountDownLatch latch) {
            serviceRef = new WeakReference<>(service);
            this.latch = latch;
            try {
                userAgent = CommonUtils.getUserAgent(AppContext.getContext());
                ppi = CommonUtils.getPPIFromCache();
                // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the
                // current battery state to onReceive right away.
                AppContext.getContext().registerReceiver(this, new
                        IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            } catch (Exception e) {
                e.printStackTrace();
                // Fallback so the waiting worker is still released: scale and level are reported
                // as -1. userAgent or ppi stays null if the failure came before they were set.
                reportBattery(-1, -1);
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing extras read as -1. A status of -1 matches no case, and a plug type of -1
            // matches neither USB nor AC.
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            int acCharge = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            boolean usbCharge = acCharge == BatteryManager.BATTERY_PLUGGED_USB;
            boolean isCharging = acCharge == BatteryManager.BATTERY_PLUGGED_AC;
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            switch (status) {
                case BatteryManager.BATTERY_STATUS_CHARGING:
                    this.status = "充电中……";
                    break;
                case BatteryManager.BATTERY_STATUS_DISCHARGING:
                    this.status = "放电中……";
                    break;
                case BatteryManager.BATTERY_STATUS_FULL:
                    this.status = "充电完成";
                    break;
                case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                    this.status = "未充电";
                    break;
            }
            // The plug type becomes a prefix. For example, status CHARGING with plugged USB gives
            // "USB_" followed by the charging label. Other plug values, such as wireless, get no
            // prefix.
            this.status = usbCharge ? "USB_" + this.status : isCharging ? "AC_" + this.status :
                    this.status;
            if (DebugLog.isDebug()) {
                DebugLog.e("AntiCheatService", "level : " + level + " scale : " + scale + " " +
                        "status : " + this.status + "; userAgent = " + userAgent);
            }
            // The report is started before unregistering, and a failure to unregister is only
            // logged, so it cannot stop the report.
            reportBattery(scale, level);
            try {
                AppContext.getContext().unregisterReceiver(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Runs on a new thread because sendData can sleep for up to 21 s, and onReceive runs on
         * the main thread. The thread reads the status field after it has been set.
         */
        private void reportBattery(final int scale, final int level) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String data;
                        data = AntiCheatReporter.buildData(AppContext.getContext(), String.valueOf(scale),
                                String.valueOf(level), status, ppi, userAgent);
                        AntiCheatService service = serviceRef.get();
                        if (service != null) {
                            AntiCheatService.sendToService(service, data, AntiCheatReporter.getAppsData());
                        }
                    } finally {
                        // In finally, so onHandleIntent always returns even when buildData or
                        // sendToService throws.
                        latch.countDown();
                    }
                }
            }).start();
        }
    }
}
