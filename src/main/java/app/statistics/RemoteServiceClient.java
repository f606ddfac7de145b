package app.statistics;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client of the remote data channel that the anti-cheat report goes to: inspect() binds the service
 * that answers the action "tv.yixia.bobo.action.REMOTE_CHANNEL"; remoteGeneralChannel() sends a named
 * bundle over the bound binder and returns the service's reply bundle. Nothing in this app answers
 * that action, so the client stays unconnected unless such a service is installed.
 */
public final class RemoteServiceClient {

    public static final String ACTION = "tv.yixia.bobo.action.REMOTE_CHANNEL";
    private static final int TRANSACTION_CHANNEL = IBinder.FIRST_CALL_TRANSACTION;

    private volatile IBinder binder;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            binder = null;
        }
    };

    public boolean isConnectedServer() {
        IBinder current = binder;
        return current != null && current.isBinderAlive();
    }

    /** Binds the remote channel service; false when no service answers the action. */
    public boolean inspect(Context context) {
        Intent intent = new Intent(ACTION);
        intent.setPackage(context.getPackageName());
        try {
            return context.getApplicationContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            return false;
        }
    }

    /** Sends the bundle under the channel name; an empty bundle when unconnected or on failure. */
    public Bundle remoteGeneralChannel(String channel, Bundle data) {
        IBinder current = binder;
        if (current == null) {
            return new Bundle();
        }
        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            request.writeString(channel);
            request.writeBundle(data);
            current.transact(TRANSACTION_CHANNEL, request, reply, 0);
            Bundle result = reply.readBundle(getClass().getClassLoader());
            return result != null ? result : new Bundle();
        } catch (RemoteException | RuntimeException e) {
            return new Bundle();
        } finally {
            request.recycle();
            reply.recycle();
        }
    }
}
