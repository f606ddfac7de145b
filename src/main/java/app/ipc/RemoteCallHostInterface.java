/*
 * Defines a second binder contract: a command, pushed messages, share data, token and channel type
 * queries, a bundle exchange, a generic integer channel, and registration of a
 * HostCallRemoteInterface callback. RemoteCallHostStub unpacks each numbered transaction in
 * onTransact and passes it to a subclass, RemoteCallHostProxy packs the arguments and sends them
 * through transact, and RemoteCallHostNoOp ignores every call. registerHostCallback carries a
 * binder instead of data, so the receiver gets an object that calls back into the sender's
 * HostCallStub; this is what links the two interfaces in this package. Like the other contract, it
 * works only while both sides share the same descriptor, codes and argument order.
 */
package app.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

import tv.yixia.base.plugin.impl.kk.LocalMgsPush;
import tv.yixia.base.plugin.impl.kk.ShareBean;

public interface RemoteCallHostInterface extends IInterface {

    /**
     * The command string is the only argument; apart from an exception the receiver may throw,
     * nothing comes back.
     */
    void sendCommand(String command) throws RemoteException;

    /**
     * The receiver gets a freshly built list of LocalMgsPush items, not the caller's list, and a
     * null list arrives as null.
     */
    void pushMessages(List<LocalMgsPush> messagePushes) throws RemoteException;

    /**
     * Only the callback's binder crosses over; a null callback is sent as a null binder and
     * arrives as null, since asInterface returns null for it.
     */
    void registerHostCallback(HostCallRemoteInterface hostCallback) throws RemoteException;

    /**
     * Takes no arguments; the reply holds only the exception marker and the string.
     */
    String queryToken() throws RemoteException;

    int queryChannelType(int clientType) throws RemoteException;

    /**
     * The ShareBean goes one way only: unlike exchangeBundle, nothing is read back after the call.
     */
    void sendShare(ShareBean data) throws RemoteException;

    /**
     * In and out, as in HostCallRemoteInterface: changes the receiver makes are copied back into
     * the caller's bundle.
     */
    void exchangeBundle(Bundle buddle) throws RemoteException;

    /**
     * Takes two ints and a string in that order and returns the int the receiving side produces.
     */
    int simpleGeneralChannel(int extraId, int extraType, String extraArgs) throws RemoteException;

    abstract class RemoteCallHostStub extends  Binder implements RemoteCallHostInterface {
        /**
         * This token differs from HostCallStub's, so a parcel meant for one interface fails
         * enforceInterface on the other.
         */
        public static final String DESCRIPTOR = "tv.yixia.bobo.plugin.live.ipc.IRemoteCallHostInterface";

        /**
         * The codes do not follow declaration order; for example pushMessages, declared second, is
         * FIRST_CALL_TRANSACTION + 4. Both sides look methods up by these numbers, so they must be
         * the same in both processes.
         */
        public static final int TRANSACTION_sendCommand = (IBinder.FIRST_CALL_TRANSACTION + 0);
        public static final int TRANSACTION_registerHostCallback = (IBinder.FIRST_CALL_TRANSACTION + 1);
        public static final int TRANSACTION_queryToken = (IBinder.FIRST_CALL_TRANSACTION + 2);
        public static final int TRANSACTION_queryChannelType = (IBinder.FIRST_CALL_TRANSACTION + 3);
        public static final int TRANSACTION_pushMessages = (IBinder.FIRST_CALL_TRANSACTION + 4);
        public static final int TRANSACTION_sendShare = (IBinder.FIRST_CALL_TRANSACTION + 5);
        public static final int TRANSACTION_exchangeBundle = (IBinder.FIRST_CALL_TRANSACTION + 6);
        public static final int TRANSACTION_simpleGeneralChannel = (IBinder.FIRST_CALL_TRANSACTION + 7);

        /**
         * Registers this stub under DESCRIPTOR so asInterface in the same process returns it
         * directly instead of wrapping it in a proxy.
         */
        public RemoteCallHostStub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Casts an IBinder object into this interface, generating a proxy if needed.
         */
        public static RemoteCallHostInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A local binder returns the stub itself and skips parceling; a binder from another
            // process yields null and gets a proxy.
            IInterface iIn = obj.queryLocalInterface(DESCRIPTOR);
            if (iIn != null && iIn instanceof RemoteCallHostInterface) {
                return (RemoteCallHostInterface) iIn;
            }
            return new RemoteCallHostProxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answered without enforceInterface, because the descriptor query carries no
                // interface token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_sendCommand: {
                    // Checks the leading token and moves the read position onto the first
                    // argument.
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    this.sendCommand(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerHostCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    HostCallRemoteInterface _arg0;
                    // Turns the received binder into a HostCallRemoteInterface: the stub itself if
                    // it lives in this process, otherwise a HostCallProxy that sends every call
                    // back to the binder's owner.
                    _arg0 = HostCallRemoteInterface.HostCallStub.asInterface(data.readStrongBinder());
                    this.registerHostCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_queryToken: {
                    data.enforceInterface(DESCRIPTOR);
                    // No argument follows the token; the string result, which may be null, is
                    // written after the no-exception marker.
                    String _result = this.queryToken();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_queryChannelType: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _result = this.queryChannelType(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_pushMessages: {
                    data.enforceInterface(DESCRIPTOR);
                    List<LocalMgsPush> _arg0;
                    // Rebuilds the list item by item with LocalMgsPush.CREATOR, matching
                    // writeTypedList on the proxy side.
                    _arg0 = data.createTypedArrayList(LocalMgsPush.CREATOR);
                    this.pushMessages(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendShare: {
                    data.enforceInterface(DESCRIPTOR);
                    ShareBean _arg0;
                    // A leading 1 means a ShareBean follows and 0 means null; nothing is written
                    // back, so changes the implementation makes stay on this side.
                    if ((0 != data.readInt())) {
                        _arg0 = ShareBean.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.sendShare(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_exchangeBundle: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle _arg0;
                    // A 1 or 0 flag says whether a bundle follows, pairing with the proxy's write.
                    _arg0 = 0 != data.readInt() ? Bundle.CREATOR.createFromParcel(data) : null;
                    this.exchangeBundle(_arg0);
                    reply.writeNoException();
                    // The possibly changed bundle is returned behind the same flag, so the proxy
                    // can read it into the caller's instance.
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
            // Unknown codes go to Binder's default handling, which returns false for them, and
            // that false result makes a proxy fall back to its default implementation.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            // The stub is its own binder, so passing it to another process sends this object.
            return this;
        }

        public static class RemoteCallHostProxy implements RemoteCallHostInterface {
            /**
             * Fallback shared by every proxy, set at most once through setDefaultImpl and used
             * only when transact returns false.
             */
            public static RemoteCallHostInterface sDefaultImpl;
            public IBinder remote;
            public RemoteCallHostProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public void sendCommand(String command) throws RemoteException {
                // Parcels come from a pool and are recycled in finally, also when the call returns
                // early through the default implementation.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(command);
                    // Flag 0 makes the call synchronous, so _reply is filled when transact
                    // returns.
                    boolean _status = this.remote.transact(RemoteCallHostStub.TRANSACTION_sendCommand, _data, _reply, 0);
                    // The default implementation is used only when the receiver did not handle the
                    // code and a default has been set; otherwise any exception written by the
                    // receiver is rethrown below.
                    if (!_status && RemoteCallHostStub.getDefaultImpl() != null) {
                        RemoteCallHostStub.getDefaultImpl().sendCommand(command);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void pushMessages(List<LocalMgsPush> messagePushes) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes the list in the layout that createTypedArrayList on the stub side
                    // reads back, including the null case.
                    _data.writeTypedList(messagePushes);
                    boolean _status = this.remote.transact(RemoteCallHostStub.TRANSACTION_pushMessages, _data, _reply, 0);
                    if (!_status && RemoteCallHostStub.getDefaultImpl() != null) {
                        RemoteCallHostStub.getDefaultImpl().pushMessages(messagePushes);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerHostCallback(HostCallRemoteInterface hostCallback) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder; otherwise its asBinder result
                    // goes, which for a HostCallStub is the stub itself and for a HostCallProxy is
                    // the binder it wraps.
                    _data.writeStrongBinder((((hostCallback != null)) ? (hostCallback.asBinder()) : (null)));
                    boolean _status = this.remote.transact(RemoteCallHostStub.TRANSACTION_registerHostCallback, _data, _reply, 0);
                    if (!_status && RemoteCallHostStub.getDefaultImpl() != null) {
                        RemoteCallHostStub.getDefaultImpl().registerHostCallback(hostCallback);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String queryToken() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = this.remote.transact(RemoteCallHostStub.TRANSACTION_queryToken, _data, _reply, 0);
                    if (!_status && RemoteCallHostStub.getDefaultImpl() != null) {
                        // The default implementation answers the query only when the code was not
                        // handled.
                        return RemoteCallHostStub.getDefaultImpl().queryToken();
                    }
                    _reply.readException();
                    // Read after readException, in the order the stub writes the marker and then
                    // the string.
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int queryChannelType(int clientType) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(clientType);
                    boolean _status = this.remote.transact(RemoteCallHostStub.TRANSACTION_queryChannelType, _data, _reply, 0);
                    if (!_status && RemoteCallHostStub.getDefaultImpl() != null) {
                        return RemoteCallHostStub.getDefaultImpl().queryChannelType(clientType);
                    }
                    _reply.readException();
                    // The channel type int follows the no-exception marker.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void sendShare(ShareBean data) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((data != null)) {
                        _data.writeInt(1);
                        // Flag 0 is used because this is an argument, not a return value.
                        data.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = this.remote.transact(RemoteCallHostStub.TRANSACTION_sendShare, _data, _reply, 0);
                    if (!_status && RemoteCallHostStub.getDefaultImpl() != null) {
                        RemoteCallHostStub.getDefaultImpl().sendShare(data);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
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
                    boolean _status = this.remote.transact(RemoteCallHostStub.TRANSACTION_exchangeBundle, _data, _reply, 0);
                    if (!_status && RemoteCallHostStub.getDefaultImpl() != null) {
                        RemoteCallHostStub.getDefaultImpl().exchangeBundle(buddle);
                        return;
                    }

                    _reply.readException();
                    // A flag of 1 means the receiver wrote the bundle back, and its contents are
                    // read into the caller's object.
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
                    boolean _status = this.remote.transact(RemoteCallHostStub.TRANSACTION_simpleGeneralChannel, _data, _reply, 0);
                    if (!_status && RemoteCallHostStub.getDefaultImpl() != null) {
                        return RemoteCallHostStub.getDefaultImpl().simpleGeneralChannel(extraId, extraType, extraArgs);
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
                // Returns the wrapped binder, so a proxy passed on elsewhere hands over the
                // original remote binder.
                return this.remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }

        /**
         * Keeps only the first non-null implementation: true when it is stored, false when one is
         * already set or impl is null.
         */
        public static boolean setDefaultImpl(RemoteCallHostInterface impl) {
            if (RemoteCallHostProxy.sDefaultImpl != null) {
                return false;
            }
            if (impl != null) {
                RemoteCallHostProxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static RemoteCallHostInterface getDefaultImpl() {
            return RemoteCallHostProxy.sDefaultImpl;
        }
    }

    /**
     * queryToken returns null, the int calls return 0, every other call does nothing, and asBinder
     * returns null.
     */
    class RemoteCallHostNoOp implements RemoteCallHostInterface {

        @Override
        public void sendCommand(String command) throws RemoteException {

        }

        @Override
        public void pushMessages(List<LocalMgsPush> messagePushes) throws RemoteException {

        }

        @Override
        public void registerHostCallback(HostCallRemoteInterface hostCallback) throws RemoteException {

        }

        @Override
        public String queryToken() throws RemoteException {
            return null;
        }

        @Override
        public int queryChannelType(int clientType) throws RemoteException {
            return 0;
        }

        @Override
        public void sendShare(ShareBean data) throws RemoteException {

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
