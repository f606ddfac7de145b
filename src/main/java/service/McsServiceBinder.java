/*
 * Lets a client hand one Bundle to a service across a binder. asInterface returns the in-process
 * object when there is one; otherwise it builds a proxy. The proxy writes the descriptor token, a
 * presence flag and the bundle, then blocks until the reply comes back. The service's side must
 * read the parcel in this same order.
 */
package service;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The push message service's binder interface: a client sends it one Bundle of extras.
 */
public interface McsServiceBinder extends IInterface {

    /**
     * The same string serves as the key for queryLocalInterface and as the token the proxy writes
     * first, so it must match on both sides.
     */
    String DESCRIPTOR = "service.McsServiceBinder";

    /**
     * FIRST_CALL_TRANSACTION is the lowest code open to user calls; the service side must route
     * this code to sendBundle.
     */
    int TRANSACTION_SEND_BUNDLE = IBinder.FIRST_CALL_TRANSACTION;

    void sendBundle(Bundle bundle) throws RemoteException;

    /** The local object when the service runs in this process, else a proxy that sends over the binder. */
    static McsServiceBinder asInterface(final IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        if (local instanceof McsServiceBinder) {
            return (McsServiceBinder) local;
        }
        return new McsServiceBinder() {
            @Override
            public void sendBundle(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (bundle != null) {
                        // Writing 1 before the bundle, or 0 alone, lets the reader tell a null
                        // bundle from an empty one.
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flag 0 makes the call synchronous: it waits until the service has handled
                    // the bundle and replied.
                    binder.transact(TRANSACTION_SEND_BUNDLE, data, reply, 0);
                    // Rethrows on this side any exception the service wrote into the reply.
                    reply.readException();
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return binder;
            }
        };
    }
}
