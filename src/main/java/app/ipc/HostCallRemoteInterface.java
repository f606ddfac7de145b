/*
 * Defines a binder contract with four calls: a login state notice, a channel type query, a bundle
 * exchange and a generic integer channel. HostCallStub is the receiving side; onTransact unpacks
 * each numbered transaction from a Parcel and hands the arguments to the abstract methods a
 * subclass supplies. HostCallProxy is the calling side; it packs the same arguments in the same
 * order and sends them through transact. Both sides must agree on DESCRIPTOR and the transaction
 * codes, and each proxy method must write its arguments in the order the matching case reads them.
 * HostCallNoOp ignores every call and returns zero.
 */
package app.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface HostCallRemoteInterface extends IInterface {

    /**
     * Over the wire the boolean travels as an int, 1 for true and 0 for false, followed by the
     * user id string.
     */
    void notifyLoginState(boolean logined, String userId) throws RemoteException;
    int queryChannelType(int clientType) throws RemoteException;
    /**
     * The bundle goes both ways: the receiver may change it, and the proxy then reads the changed
     * contents back into the caller's own instance.
     */
    void exchangeBundle(Bundle buddle) throws RemoteException;
    /**
     * Sends two ints and a string in that order and returns the int the receiving side produces.
     */
    int simpleGeneralChannel(int extraId, int extraType, String extraArgs) throws RemoteException;

    abstract class HostCallStub extends Binder implements HostCallRemoteInterface {

        /**
         * Interface token that every proxy call writes first and that enforceInterface checks on
         * the receiving side; if the two sides hold different values, every call is rejected.
         */
        public static final String DESCRIPTOR = "tv.yixia.bobo.plugin.live.ipc.IHostCallRemoteInterface";

        /**
         * The proxy and the stub pick the method by this number alone, so for example
         * FIRST_CALL_TRANSACTION + 2 reaches exchangeBundle on both sides; renumbering only one
         * side pairs calls with the wrong method.
         */
        public static final int TRANSACTION_notifyLoginState = (IBinder.FIRST_CALL_TRANSACTION + 0);
        public static final int TRANSACTION_queryChannelType = (IBinder.FIRST_CALL_TRANSACTION + 1);
        public static final int TRANSACTION_exchangeBundle = (IBinder.FIRST_CALL_TRANSACTION + 2);
        public static final int TRANSACTION_simpleGeneralChannel = (IBinder.FIRST_CALL_TRANSACTION + 3);

        /**
         * Registers this object as the local implementation for DESCRIPTOR, so asInterface in the
         * same process finds it through queryLocalInterface instead of building a proxy.
         */
        public HostCallStub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Casts an IBinder object into this interface, generating a proxy if needed.
         */
        public static HostCallRemoteInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A binder that lives in this process returns the stub itself here, so calls reach the
            // Java object directly without parceling; a binder from another process gives null and
            // falls through to a proxy.
            IInterface iIn = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof check keeps out a local object that is registered under the same
            // descriptor but is of another type.
            if (iIn != null && iIn instanceof HostCallRemoteInterface) {
                return (HostCallRemoteInterface) iIn;
            }
            return new HostCallProxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // INTERFACE_TRANSACTION asks for the descriptor and carries no interface token, so
                // it is answered without an enforceInterface check.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_notifyLoginState: {
                    // Rejects the parcel unless its leading token equals DESCRIPTOR; reading the
                    // token also moves the read position onto the first argument.
                    data.enforceInterface(DESCRIPTOR);
                    // Any nonzero int reads as true, which matches the proxy writing 1 or 0.
                    boolean _arg0 = (0 != data.readInt());
                    String _arg1 = data.readString();
                    this.notifyLoginState(_arg0, _arg1);
                    // writeNoException must come before any result, because the proxy calls
                    // readException first and only then reads a return value.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_queryChannelType: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = this.queryChannelType(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_arg1);
                    return true;
                }
                case TRANSACTION_exchangeBundle: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle _arg0;
                    // A leading 1 means a bundle follows and 0 means null; this pairs with the
                    // flag the proxy writes.
                    _arg0 = 0 != data.readInt() ? Bundle.CREATOR.createFromParcel(data) : null;
                    this.exchangeBundle(_arg0);
                    reply.writeNoException();
                    // After the implementation runs, the possibly changed bundle is written back
                    // behind the same 1 or 0 flag, so the caller can copy the changes into its own
                    // object.
                    if (_arg0 != null) {
                        reply.writeInt(1);
                        _arg0.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_simpleGeneralChannel: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    String _arg2 = data.readString();
                    int _result = this.simpleGeneralChannel(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
            }
            // Codes not listed above go to Binder's default handling, which returns false for
            // codes it does not know; a proxy treats that false result as the signal to try the
            // default implementation.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            // The stub is its own binder, so passing it to another process sends this very object.
            return this;
        }

        public static class HostCallProxy implements HostCallRemoteInterface {
            /**
             * Fallback shared by every proxy in the process; setDefaultImpl stores it at most
             * once, and a proxy uses it only when transact returns false.
             */
            public static HostCallRemoteInterface sDefaultImpl;
            /**
             * Binder of the receiving side; every proxy call is sent through it.
             */
            public IBinder remote;

            public HostCallProxy(IBinder remote) {
                this.remote = remote;
            }


            @Override
            public void notifyLoginState(boolean logined, String userId) throws RemoteException {
                // Both parcels come from a pool through obtain and go back in the finally block,
                // which also runs on the early return through the default implementation.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt((logined ? 1 : 0));
                    _data.writeString(userId);
                    // Flag 0 makes the call synchronous: the thread waits until the other side has
                    // filled _reply.
                    boolean _status = this.remote.transact(HostCallStub.TRANSACTION_notifyLoginState, _data, _reply, 0);
                    // A false status means the receiver did not handle the code; only then, and
                    // only if a default implementation is set, is the call repeated locally;
                    // otherwise the reply is read as usual.
                    if (!_status && HostCallStub.getDefaultImpl() != null) {
                        HostCallStub.getDefaultImpl().notifyLoginState(logined, userId);
                        return;
                    }

                    // Rethrows an exception that the receiving side wrote, or returns quietly
                    // after writeNoException.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int queryChannelType(int clientType) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(clientType);
                    boolean _status = this.remote.transact(HostCallStub.TRANSACTION_queryChannelType, _data, _reply, 0);
                    if (!_status && HostCallStub.getDefaultImpl() != null) {
                        return HostCallStub.getDefaultImpl().queryChannelType(clientType);
                    }
                    _reply.readException();
                    // The int is read only after readException returns, matching the stub, which
                    // writes the no-exception marker before the result.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void exchangeBundle(Bundle buddle) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (buddle != null) {
                        _data.writeInt(1);
                        buddle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = this.remote.transact(HostCallStub.TRANSACTION_exchangeBundle, _data, _reply, 0);
                    if (!_status && HostCallStub.getDefaultImpl() != null) {
                        HostCallStub.getDefaultImpl().exchangeBundle(buddle);
                        return;
                    }
                    _reply.readException();
                    // A flag of 1 means the receiver wrote the bundle back; its contents are read
                    // into the caller's object, so the caller sees the changes the other side
                    // made.
                    if (0 != _reply.readInt()) {
                        buddle.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int simpleGeneralChannel(int extraId, int extraType, String extraArgs) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(extraId);
                    _data.writeInt(extraType);
                    _data.writeString(extraArgs);
                    boolean _status = this.remote.transact(HostCallStub.TRANSACTION_simpleGeneralChannel, _data, _reply, 0);
                    if (!_status && HostCallStub.getDefaultImpl() != null) {
                        return HostCallStub.getDefaultImpl().simpleGeneralChannel(extraId, extraType, extraArgs);
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public IBinder asBinder() {
                // Returns the wrapped remote binder rather than the proxy, so passing the proxy on
                // hands over the original binder.
                return this.remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }

        /**
         * Keeps only the first non-null implementation: returns true when it is stored and false
         * when one is already set or impl is null, so a later call cannot replace it.
         */
        public static boolean setDefaultImpl(HostCallRemoteInterface impl) {
            if (HostCallStub.HostCallProxy.sDefaultImpl != null) {
                return false;
            }
            if (impl != null) {
                HostCallStub.HostCallProxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static HostCallRemoteInterface getDefaultImpl() {
            return HostCallStub.HostCallProxy.sDefaultImpl;
        }
    }

    /**
     * Every method ignores its input and returns zero or nothing; asBinder returns null, so this
     * object has no binder to send to another process.
     */
    class HostCallNoOp implements HostCallRemoteInterface {

        @Override
        public void notifyLoginState(boolean logined, String userId) throws RemoteException {

        }

        @Override
        public int queryChannelType(int clientType) throws RemoteException {
            return 0;
        }

        @Override
        public void exchangeBundle(Bundle buddle) throws RemoteException {

        }

        @Override
        public int simpleGeneralChannel(int extraId, int extraType, String extraArgs) throws RemoteException {
            return 0;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
