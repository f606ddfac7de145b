/*
 * Base for a plugin-side client that binds to BbCenterService and exchanges calls with it over
 * AIDL. inspect starts the binding. When the service connects, the client stores the IBbService,
 * registers its own callback stub, and replays data queued while disconnected. Outgoing traffic
 * uses remoteGeneralChannel, remoteSendStatistic and remoteGetUserInfo; version, environment,
 * login, pay and activity requests go through BbClientCooperationProxy instead. Incoming server
 * calls update the proxy's user state on login or logout, then reach serverCallBack, which
 * subclasses can override. onClientExit unregisters the callback and unbinds.
 */
package tv.yixia.bobo.plugin.foundation;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tv.yixia.bobo.plugin.proxy.BbClientCooperationProxy;

public abstract class BbDefaultClient implements IBoboClient {

    public static final String TAG = "";

    /**
     * 每个客户端唯一的ID
     */
    public final String mNameId;

    /**
     * Null until the service connects and again after a disconnect; every method that uses it
     * checks it first.
     */
    public IBbService mIBbServer;

    /**
     * Queues for data produced while disconnected: statistics are capped at 50 entries and
     * lifecycle messages at 20, and anything beyond a cap is dropped.
     */
    public List<String> mCacheForStatistic = Collections.synchronizedList(new ArrayList<String>());
    public List<Message> mCacheMessage = Collections.synchronizedList(new ArrayList<Message>());

    public ServiceConnection mServerConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.w(TAG, "onServiceConnected : " + name);
            mIBbServer = IBbService.Stub.asInterface(service);
            // The callback is registered before the replay, then cached lifecycle messages are
            // sent and then statistics; message.obj carries the what string and the message data
            // carries the bundle.
            bind2BbServer();
            Log.w(TAG, "mCacheMessage : " + mCacheMessage.size());
            if (!mCacheMessage.isEmpty()) {
                for (Message message : mCacheMessage) {
                    remoteGeneralChannel(message.obj + "", message.getData());
                }
                mCacheMessage.clear();
            }
            Log.w(TAG, "mCacheForStatistic : " + mCacheForStatistic.size());
            if (!mCacheForStatistic.isEmpty()) {
                for (String eventJson : mCacheForStatistic) {
                    remoteSendStatistic(eventJson);
                }
                mCacheForStatistic.clear();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.w(TAG, "onServiceDisconnected : " + name);
            // Only the reference is cleared, so later lifecycle events and statistics go into the
            // caches again until a reconnect.
            mIBbServer = null;
        }
    };

    public final IBbClient.Stub mIBbClient = new IBbClient.Stub() {

        @Override
        public String clientName() throws RemoteException {
            return mNameId;
        }

        @Override
        public Bundle generalChannel(String what, Bundle bundle) throws RemoteException {
            // The server sends login with the profile string under "bb_data" and logout with a
            // null bundle; both update the proxy before the subclass hook runs.
            if (TextUtils.equals(what, "bb_userLogin")) {
                String profs = bundle.getString("bb_data");
                BbClientCooperationProxy.getInstance().updateUserInfo(true, profs);
            } else if (TextUtils.equals(what, "bb_userLogout")) {
                BbClientCooperationProxy.getInstance().updateUserInfo(false, null);
            }
            // A null result from serverCallBack echoes the incoming bundle back to the server.
            Bundle ret = serverCallBack(what, bundle);
            if (ret == null) {
                return bundle;
            }
            return ret;
        }

        @Override
        public int getClientVersion() throws RemoteException {
            return provideVersionCode();
        }
    };

    /**
     * The id must be non-empty; it is sent as fromWho on every server call and returned by
     * clientName, which outerNotifyClient matches against.
     */
    public BbDefaultClient(String uuId) {
        if (TextUtils.isEmpty(uuId)) {
            throw new IllegalArgumentException("nameId can't be empty");
        }
        mNameId = uuId;
    }

    private void bind2BbServer() {
        if (mIBbServer != null) {
            try {
                mIBbServer.bindRemoteCallback(mNameId, mIBbClient);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Wraps one int under "bb_type". The onActivity methods use it to send fixed codes with what
     * "bb_LifeCycleEvent"; for example, onActivityResume sends 4.
     */
    private void remoteSimpleGeneralChannel(String what, int data) {
        Bundle bundle = new Bundle();
        bundle.putInt("bb_type", data);
        remoteGeneralChannel(what, bundle);
    }

    @Override
    public Object command(Context context, String what, Object bundle) {
        return BbClientCooperationProxy.getInstance().command(context, mNameId, what, bundle);
    }

    @Override
    public final String getClientName() {
        return mNameId;
    }

    @Override
    public final int getServerVersion(Context context) {
        // Returns 0 when the proxy gives no bundle; getInt also yields 0 if "bb_data" is absent.
        Bundle bundle = BbClientCooperationProxy.getInstance().generalChannel(context, mNameId, "What_Common_getVersion", null);
        if (bundle != null) {
            return bundle.getInt("bb_data");
        }
        return 0;
    }

    @Override
    public final boolean isTestEnvironment(Context context) {
        // Any non-null reply counts as true; the bundle's contents are not read. isDeveloperStatus
        // below follows the same rule.
        Bundle bundle = BbClientCooperationProxy.getInstance().generalChannel(context, mNameId, "What_Common_isTestEnv", null);
        return bundle != null;
    }

    @Override
    public final boolean isDeveloperStatus(Context context) {
        Bundle bundle = BbClientCooperationProxy.getInstance().generalChannel(context, mNameId, "What_Common_isDev", null);
        return bundle != null;
    }

    @Override
    public final void inspect(Context context) {
        try {
            Context appContext = context.getApplicationContext();
            Intent xIntent = new Intent();
            xIntent.setAction("tv.yixia.bobo.ipc.communication");
            xIntent.setPackage(appContext.getPackageName());
            // An explicit component inside this app's own package targets BbCenterService, and
            // BIND_AUTO_CREATE creates the service if needed. Any exception is printed, leaving
            // the client disconnected and caching.
            xIntent.setComponent(new ComponentName(appContext.getPackageName(), BbCenterService.class.getCanonicalName()));
            appContext.bindService(xIntent, mServerConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onClientExit(Context context) {
        if (mIBbServer != null) {
            try {
                mIBbServer.unBindRemoteCallback(mNameId, mIBbClient);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        if (mServerConnection != null) {
            try {
                context.getApplicationContext().unbindService(mServerConnection);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // Set to null after unbinding, so a second onClientExit skips the unbind.
            mServerConnection = null;
        }
    }

    @Override
    public void onActivityCreate() {
        remoteSimpleGeneralChannel("bb_LifeCycleEvent", 1);
    }

    @Override
    public void onActivityStart() {
        remoteSimpleGeneralChannel("bb_LifeCycleEvent", 2);
    }

    @Override
    public void onActivityResume() {
        remoteSimpleGeneralChannel("bb_LifeCycleEvent", 4);
    }

    @Override
    public void onActivityPause() {
        remoteSimpleGeneralChannel("bb_LifeCycleEvent", 5);
    }

    @Override
    public void onActivityStop() {
        remoteSimpleGeneralChannel("bb_LifeCycleEvent", 6);
    }

    @Override
    public void onActivityDestroy() {
        remoteSimpleGeneralChannel("bb_LifeCycleEvent", 7);
    }

    @Override
    public boolean isConnectedServer() {
        return mIBbServer != null;
    }

    @Override
    public Bundle remoteGeneralChannel(String what, Bundle bundle) {
        if (mIBbServer != null) {
            try {
                bundle = mIBbServer.generalChannel(mNameId, what, bundle);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else if (TextUtils.equals(what, "bb_LifeCycleEvent")) {
            if (mCacheMessage.size() < 20) {
                Message message = new Message();
                message.obj = what;
                message.setData(bundle);
                mCacheMessage.add(message);
            }
        }
        return bundle;
    }

    @Override
    public User remoteGetUserInfo() {
        // The proxy's locally held user is preferred; the server is asked only when that is null,
        // and null is returned if neither source yields one.
        User user = BbClientCooperationProxy.getInstance().getUserInfo();
        if (user != null) return user;

        if (mIBbServer != null) {
            try {
                return mIBbServer.getUserInfo(mNameId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void remoteSendStatistic(String whatJson) {
        Log.w(TAG, "remoteSendStatistic : mIBbServer connect  = " + (mIBbServer != null));
        if (mIBbServer != null) {
            try {
                mIBbServer.sendStatistic(mNameId, whatJson);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            Log.w(TAG, "remoteSendStatistic : add to cache for statistic");
            // Beyond 50 queued events, further statistics are dropped until the next connection
            // flushes the cache.
            if (mCacheForStatistic.size() < 50) {
                mCacheForStatistic.add(whatJson);
            }
        }
    }

    @Override
    public final void requestLogin(Context context, int type) {
        Log.w("generalChannel", "requestLogin");
        Bundle requestBundle = new Bundle();
        requestBundle.putInt("bb_type", type);
        // Login is requested through the proxy rather than the binder, with the login type under
        // "bb_type".
        BbClientCooperationProxy.getInstance().generalChannel(context, mNameId, "bb_userLogin", requestBundle);
    }

    @Override
    public void requestPay(Activity activity, String moneyType, int payType, Object orderId) {
        Log.w("generalChannel", "requestPay");
        BbClientCooperationProxy.getInstance().requestPay(activity, mNameId, moneyType, payType, orderId);
    }

    @Override
    public void startHostActivity(Context context, String className, Bundle bundle, int requestCode) {
        BbClientCooperationProxy.getInstance().startHostActivity(context, mNameId, className, bundle, requestCode);
    }

    /**
     * Default hook for calls from the server: it logs and returns the same bundle, and mIBbClient
     * replies with whatever is returned.
     */
    public Bundle serverCallBack(String what, Bundle bundle) throws RemoteException {
        Log.w(TAG, "serverCallBack you may response it: what = " + what + "; bundle = " + bundle);
        return bundle;
    }

    /**
     * Reported to the server through the callback's getClientVersion.
     */
    public abstract int provideVersionCode();

}
