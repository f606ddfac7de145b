/*
 * Bound service that acts as the server end of an AIDL link with plugin clients. Clients bind,
 * register an IBbClient callback in a shared static list, and call in through the IBbService stub,
 * whose methods forward each request with its caller name to BbServerCooperationProxy. The service
 * hands itself to that proxy as an IBbServiceBridge in onCreate and clears it in onDestroy. While
 * set, host code can push login/logout events or targeted messages back to registered clients
 * through the outerNotify methods.
 */
package tv.yixia.bobo.plugin.foundation;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import tv.yixia.bobo.plugin.proxy.BbServerCooperationProxy;

public class BbCenterService extends Service implements IBbServiceBridge {

    public static final String TAG = "";

    /**
     * Static so the static stub below can use it. RemoteCallbackList matches callbacks by binder
     * and drops the entry of a client whose process dies.
     */
    public static final RemoteCallbackList<IBbClient> mCallbacks = new RemoteCallbackList<>();

    /**
     * One stub instance is returned to every binding client; each call names its caller in
     * fromWho, which is passed through to the proxy unchanged.
     */
    public static final IBbService.Stub mIGamecenterServer = new IBbService.Stub() {

        @Override
        public void bindRemoteCallback(String fromWho, IBbClient callback) throws RemoteException {
            Log.d(TAG, "bindRemoteCallback fromWho = " + fromWho);
            if (callback != null) {
                mCallbacks.register(callback);
            }
        }

        @Override
        public void unBindRemoteCallback(String fromWho, IBbClient callback) throws RemoteException {
            Log.d(TAG, "unBindRemoteCallback fromWho = " + fromWho);
            if (callback != null) {
                mCallbacks.unregister(callback);
            }
        }

        @Override
        public Bundle generalChannel(String fromWho, String what, Bundle bundle) throws RemoteException {
            return BbServerCooperationProxy.getInstance().remoteGeneralChannel(fromWho, what, bundle);
        }

        @Override
        public void sendStatistic(String fromWho, String whatJson) throws RemoteException {
            Log.d(TAG, "simpleGeneralChannel fromWho = " + fromWho + "; eventJson = " + whatJson);
            BbServerCooperationProxy.getInstance().remoteSendStatistic(fromWho, whatJson);
        }

        @Override
        public void share(String fromWho, ShareBean shareBean) throws RemoteException {
            Log.d(TAG, "share fromWho = " + fromWho);
            BbServerCooperationProxy.getInstance().remoteRequestShare(fromWho, shareBean);
        }

        @Override
        public User getUserInfo(String fromWho) throws RemoteException {
            Log.d(TAG, "getUserInfo fromWho = " + fromWho);
            return BbServerCooperationProxy.getInstance().remoteGetUserInfo(fromWho);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "BbCenterService onBind");
        return mIGamecenterServer;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "BbCenterService onCreate");
        // From here the proxy can reach clients through this service; onDestroy passes null so
        // calls stop arriving at a destroyed instance.
        BbServerCooperationProxy.getInstance().bridge(this);
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "BbCenterService onDestroy");
        super.onDestroy();
        BbServerCooperationProxy.getInstance().bridge(null);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "BbCenterService onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d(TAG, "BbCenterService onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void outerNotifyServiceUserLoginEvent(final boolean isLogin, final User user, final String profs) {
        // beginBroadcast must be paired with the finishBroadcast below, and items are read only by
        // index in between. Login sends profs under "bb_data", logout sends a null bundle, and a
        // RemoteException from one client is printed while the loop continues with the rest.
        int N = mCallbacks.beginBroadcast();
        Log.d(TAG, "outerNotifyServiceUserLoginEvent N = " + N);
        for (int i = 0; i < N; i++) {
            try {
                if (isLogin) {
                    Bundle data = new Bundle();
                    data.putString("bb_data", profs);
                    mCallbacks.getBroadcastItem(i).generalChannel("bb_userLogin", data);
                } else {
                    mCallbacks.getBroadcastItem(i).generalChannel("bb_userLogout", null);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        mCallbacks.finishBroadcast();
    }

    @Override
    public void outerNotifyClient(String forWho, String what, Bundle bundle) {
        int N = mCallbacks.beginBroadcast();
        Log.d(TAG, "outerNotifyClient N = " + N + "; forWho = " + forWho + "; what = " + what);
        for (int i = 0; i < N; i++) {
            try {
                // clientName is itself a remote call per client; only clients whose name equals
                // forWho receive the message, and several clients sharing a name would all get it.
                if (TextUtils.equals(forWho, mCallbacks.getBroadcastItem(i).clientName())) {
                    mCallbacks.getBroadcastItem(i).generalChannel(what, bundle);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        mCallbacks.finishBroadcast();
    }
}
