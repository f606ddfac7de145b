/*
 * Defines the binder contract for a plugin client and both ends of it. Stub runs in the client's
 * process and turns incoming transactions into calls on the three methods. Proxy, handed out by
 * asInterface for a binder from another process, packs each call into a Parcel and blocks for the
 * reply. For every transaction code, both sides must write and read the same values in the same
 * order, and the codes and descriptor must agree with the peer.
 */
package tv.yixia.bobo.plugin.foundation;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * A plugin's side of the app's IPC (the binder interface, in the form the AIDL tool writes): the app
 * asks a plugin client for its name and version and sends it general-channel messages (login, logout,
 * notifications) that it answers with a Bundle.
 */
public interface IBbClient extends IInterface {

    String clientName() throws RemoteException;

    Bundle generalChannel(String what, Bundle bundle) throws RemoteException;

    int getClientVersion() throws RemoteException;

    abstract class Stub extends Binder implements IBbClient {

        /**
         * Interface token that Proxy writes and enforceInterface checks; a request carrying any
         * other token makes enforceInterface throw.
         */
        private static final String DESCRIPTOR = "tv.yixia.bobo.plugin.foundation.IBbClient";

        /**
         * Codes count up from FIRST_CALL_TRANSACTION in method order; changing them on one side
         * only would send calls to the wrong method.
         */
        static final int TRANSACTION_clientName = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_generalChannel = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getClientVersion = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local Stub itself when the binder lives in this process, so calls skip
         * parceling; otherwise it wraps the binder in a Proxy. A null binder gives null.
         */
        public static IBbClient asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IBbClient) {
                return (IBbClient) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Answers the framework's descriptor query without checking a token.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_clientName:
                    data.enforceInterface(DESCRIPTOR);
                    String name = clientName();
                    // The no-exception header goes first so the Proxy's readException finds it
                    // before the result.
                    reply.writeNoException();
                    reply.writeString(name);
                    return true;
                case TRANSACTION_generalChannel: {
                    data.enforceInterface(DESCRIPTOR);
                    String what = data.readString();
                    // A leading int says whether a Bundle follows: 0 means null, anything else
                    // means one is parcelled next. The reply uses the same scheme.
                    Bundle in = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    Bundle out = generalChannel(what, in);
                    reply.writeNoException();
                    if (out != null) {
                        reply.writeInt(1);
                        out.writeToParcel(reply, 0);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getClientVersion:
                    data.enforceInterface(DESCRIPTOR);
                    int version = getClientVersion();
                    reply.writeNoException();
                    reply.writeInt(version);
                    return true;
                default:
                    // Unknown codes fall through to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IBbClient {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String clientName() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_clientName, data, reply, 0);
                    // Rethrows an exception that the remote Stub wrote into the reply, before any
                    // result is read.
                    reply.readException();
                    return reply.readString();
                } finally {
                    // Both parcels are recycled here, whether the transaction succeeds or throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Bundle generalChannel(String what, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(what);
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_generalChannel, data, reply, 0);
                    reply.readException();
                    // Mirrors the Stub's flag: a non-zero int means a Bundle follows, 0 gives
                    // null.
                    return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getClientVersion() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getClientVersion, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
