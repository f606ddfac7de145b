/*
 * Defines the binder contract plugins use to reach the app, with a Stub that unpacks transactions
 * in the serving process and a Proxy that packs calls in the caller's. Every request starts with
 * the interface token and the caller's fromWho string, then the method's own arguments. Optional
 * Parcelables travel behind the 0/1 flag that writeOptional writes. In Proxy, request builds the
 * outgoing parcel and call sends it and recycles it. Each method then recycles the reply call
 * returns, after reading any result.
 */
package tv.yixia.bobo.plugin.foundation;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The app's side of its IPC with plugins (the binder interface BbCenterService serves, in the form the
 * AIDL tool writes): a plugin client binds its callback, sends general-channel messages and statistics,
 * asks the app to share, and asks for the signed-in user. Every call names the client it comes from.
 */
public interface IBbService extends IInterface {

    void bindRemoteCallback(String fromWho, IBbClient callback) throws RemoteException;

    void unBindRemoteCallback(String fromWho, IBbClient callback) throws RemoteException;

    Bundle generalChannel(String fromWho, String what, Bundle bundle) throws RemoteException;

    void sendStatistic(String fromWho, String whatJson) throws RemoteException;

    void share(String fromWho, ShareBean shareBean) throws RemoteException;

    User getUserInfo(String fromWho) throws RemoteException;

    abstract class Stub extends Binder implements IBbService {

        /**
         * Token checked on each incoming call; it must equal the string the Proxy writes.
         */
        private static final String DESCRIPTOR = "tv.yixia.bobo.plugin.foundation.IBbService";

        /**
         * Codes follow method order from FIRST_CALL_TRANSACTION and must agree with the peer's
         * numbering.
         */
        static final int TRANSACTION_bindRemoteCallback = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_unBindRemoteCallback = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_generalChannel = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_sendStatistic = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_share = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getUserInfo = IBinder.FIRST_CALL_TRANSACTION + 5;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Same-process binders yield the local Stub directly; other binders get a Proxy; null
         * stays null.
         */
        public static IBbService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IBbService) {
                return (IBbService) local;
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
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_bindRemoteCallback:
                    data.enforceInterface(DESCRIPTOR);
                    // The callback arrives as a raw binder, and IBbClient.Stub.asInterface turns
                    // it into a Proxy, the client's own Stub, or null when none was sent.
                    bindRemoteCallback(data.readString(), IBbClient.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unBindRemoteCallback:
                    data.enforceInterface(DESCRIPTOR);
                    unBindRemoteCallback(data.readString(), IBbClient.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_generalChannel: {
                    data.enforceInterface(DESCRIPTOR);
                    String fromWho = data.readString();
                    String what = data.readString();
                    // The Bundle is rebuilt only when its flag is non-zero, matching writeOptional
                    // on the sending side.
                    Bundle in = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    Bundle out = generalChannel(fromWho, what, in);
                    reply.writeNoException();
                    writeOptional(reply, out);
                    return true;
                }
                case TRANSACTION_sendStatistic:
                    data.enforceInterface(DESCRIPTOR);
                    sendStatistic(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_share: {
                    data.enforceInterface(DESCRIPTOR);
                    String fromWho = data.readString();
                    // share receives null when the flag is 0.
                    ShareBean bean = data.readInt() != 0 ? ShareBean.CREATOR.createFromParcel(data) : null;
                    share(fromWho, bean);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getUserInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    User user = getUserInfo(data.readString());
                    reply.writeNoException();
                    writeOptional(reply, user);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Writes 1 then the value's own fields, or just 0 for null. Readers check that int before
         * calling a CREATOR. It serves both requests and replies.
         */
        static void writeOptional(Parcel parcel, android.os.Parcelable value) {
            if (value != null) {
                parcel.writeInt(1);
                value.writeToParcel(parcel, 0);
            } else {
                parcel.writeInt(0);
            }
        }

        private static class Proxy implements IBbService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Takes over data and recycles it in every case. On success it returns the reply with
             * the exception header already consumed, positioned at the result. On a
             * RemoteException or runtime failure it also recycles the reply and rethrows, so
             * callers only recycle a reply they actually received.
             */
            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            /**
             * Every outgoing request starts here, so fromWho always sits right after the token,
             * where each Stub case reads it first.
             */
            private static Parcel request(String fromWho) {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(fromWho);
                return data;
            }

            @Override
            public void bindRemoteCallback(String fromWho, IBbClient callback) throws RemoteException {
                Parcel data = request(fromWho);
                // A null callback is sent as a null binder, which the Stub turns back into a null
                // client.
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                // The reply holds nothing past the exception header, so it is recycled at once.
                call(TRANSACTION_bindRemoteCallback, data).recycle();
            }

            @Override
            public void unBindRemoteCallback(String fromWho, IBbClient callback) throws RemoteException {
                Parcel data = request(fromWho);
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                call(TRANSACTION_unBindRemoteCallback, data).recycle();
            }

            @Override
            public Bundle generalChannel(String fromWho, String what, Bundle bundle) throws RemoteException {
                Parcel data = request(fromWho);
                data.writeString(what);
                writeOptional(data, bundle);
                Parcel reply = call(TRANSACTION_generalChannel, data);
                try {
                    // The flag and Bundle are read before finally recycles the reply.
                    return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void sendStatistic(String fromWho, String whatJson) throws RemoteException {
                Parcel data = request(fromWho);
                data.writeString(whatJson);
                call(TRANSACTION_sendStatistic, data).recycle();
            }

            @Override
            public void share(String fromWho, ShareBean shareBean) throws RemoteException {
                Parcel data = request(fromWho);
                writeOptional(data, shareBean);
                call(TRANSACTION_share, data).recycle();
            }

            @Override
            public User getUserInfo(String fromWho) throws RemoteException {
                // call recycles the request parcel built inline here after the transaction.
                Parcel reply = call(TRANSACTION_getUserInfo, request(fromWho));
                try {
                    // Returns null when the Stub wrote a 0 flag.
                    return reply.readInt() != 0 ? User.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                }
            }
        }
    }
}
