/*
 * Runs in the app's own process as a started service that drives one shared PushClientImpl through
 * the command carried in the start intent. An init command creates the client on first use through
 * getPushClient, registers a single ClientCallback for this package, reports the app state from
 * the intent and asks the client to connect. A report command only forwards the state, and only
 * once a client exists. The client and callback are static, so they outlive any single start, and
 * onDestroy clears them together; binding is not offered.
 */
package tv.yixia.base.push;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.lanveto.push.PushLog;

import galroren.client.PushServiceStarter;
import galroren.client.PushStateStore;

/**
 * The push service in the app's process, as PushServiceStarter starts it: "initServie" creates the
 * socket client (PushClientImpl) once, registers this app with it and connects it (the client waits
 * for the config from the server); "reportStat" hands on the app's state.
 */
public class ClientShareServiceProxy extends Service {

    public static final String TAG = "GalroRen";

    /**
     * Shared by every start of the service; null until the first init command and again after
     * onDestroy.
     */
    public static PushClientImpl pushClient;

    /** This app as a client of the push service. */
    public static class ClientCallback extends Binder implements IPushServiceCall {

        public final Context context;

        public ClientCallback(Context context) {
            this.context = context;
        }

        @Override
        public PushClientInfo getClientInfo() {
            PushClientInfo info = new PushClientInfo();
            info.setAppId(context.getPackageName());
            info.setPkgName(context.getPackageName());
            // The uuid is read from PushStateStore's clientId when the push client asks for the
            // info, not when the callback is created.
            info.setUuid(PushStateStore.getInstance().clientId);
            return info;
        }

        @Override
        public void onPushServiceConnectSucc() {
            PushLog.d(TAG, "push service connected: " + context.getPackageName());
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    /**
     * Registered at most once per client lifetime; the null check in onStartCommand keeps a
     * repeated init from registering a second callback.
     */
    public static ClientCallback callback;

    /**
     * synchronized so that two callers racing on a null client create and initialize just one; the
     * application context is passed so the client does not hold on to the service.
     */
    public static synchronized PushClientImpl getPushClient(Context context) {
        if (pushClient == null) {
            pushClient = new PushClientImpl();
            pushClient.initialize(context.getApplicationContext());
        }
        return pushClient;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Android passes a null intent when it restarts a sticky service it had killed; there is
        // no command then, so nothing is done and the service stays sticky.
        if (intent == null) {
            return START_STICKY;
        }
        String cmd = intent.getStringExtra(PushServiceStarter.KEY_APP_CMD);
        String appId = getPackageName();
        try {
            if (TextUtils.equals(cmd, PushServiceStarter.KEY_INIT_SERVICE)) {
                PushClientImpl client = getPushClient(this);
                if (callback == null) {
                    callback = new ClientCallback(getApplicationContext());
                    client.registerCallback(appId, callback);
                }
                // A missing state extra reports 0.
                client.reportClientState(appId, intent.getIntExtra(PushServiceStarter.KEY_APP_STATE, 0));
                client.connectPushService(appId);
            } else if (TextUtils.equals(cmd, PushServiceStarter.KEY_REPORT_STAT) && pushClient != null) {
                pushClient.reportClientState(appId, intent.getIntExtra(PushServiceStarter.KEY_APP_STATE, 0));
            }
        } catch (RemoteException e) {
            PushLog.e(TAG, "push service cmd " + cmd + " err:" + e);
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both statics are nulled so the next init builds a new client and registers a new
        // callback with it.
        if (pushClient != null) {
            pushClient.onDestroy();
            pushClient = null;
            callback = null;
        }
    }
}
