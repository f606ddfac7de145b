/*
 * Binder glue for the step service's interface. A client gets a Proxy through asInterface; each
 * Proxy method writes its arguments into a Parcel and sends it. On the service side,
 * Stub.onTransact checks the interface token, reads the arguments in the same order, calls the
 * abstract method and writes any result after the no-exception marker. Proxy routes every call
 * through start, which opens the data parcel with the token, and call, which sends it and returns
 * the reply. A callback crosses as a strong binder and is rebuilt with
 * IStepCallback.Stub.asInterface.
 */
package u6;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The step service's interface (an AIDL interface) that StepService hands to bound clients: register
 * for step changes, reset today's count, read the current count and today's saved records.
 */
public interface IStepManager extends IInterface {

    void registerStepCall(IStepCallback callback) throws RemoteException;

    void unregisterStepCall(IStepCallback callback) throws RemoteException;

    void resetStepInfo(long stepsToday, int calibrationSteps, float stepLength) throws RemoteException;

    long getStepCount() throws RemoteException;

    String getStepInfo() throws RemoteException;

    abstract class Stub extends Binder implements IStepManager {
        private static final String DESCRIPTOR = "u6.IStepManager";
        static final int TRANSACTION_registerStepCall = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_unregisterStepCall = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_resetStepInfo = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getStepCount = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getStepInfo = IBinder.FIRST_CALL_TRANSACTION + 4;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IStepManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IStepManager) {
                return (IStepManager) local;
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
                case TRANSACTION_registerStepCall:
                    data.enforceInterface(DESCRIPTOR);
                    // The callback arrives as a raw binder, and asInterface wraps it in a proxy. A
                    // null binder comes back as null, so implementations can receive a null
                    // callback.
                    registerStepCall(IStepCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregisterStepCall:
                    data.enforceInterface(DESCRIPTOR);
                    unregisterStepCall(IStepCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_resetStepInfo:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads in the order Proxy.resetStepInfo writes: long, then int, then float.
                    // Reordering either side would scramble all three values.
                    resetStepInfo(data.readLong(), data.readInt(), data.readFloat());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getStepCount:
                    data.enforceInterface(DESCRIPTOR);
                    long count = getStepCount();
                    // The no-exception marker goes before the result because the Proxy calls
                    // readException before it reads the value.
                    reply.writeNoException();
                    reply.writeLong(count);
                    return true;
                case TRANSACTION_getStepInfo:
                    data.enforceInterface(DESCRIPTOR);
                    String info = getStepInfo();
                    reply.writeNoException();
                    reply.writeString(info);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IStepManager {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Owns both parcels. The data parcel is recycled here in every case. The reply goes
             * back to the caller, who must read and recycle it, except when transact or
             * readException throws; then it is recycled here before rethrowing.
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
                    // Because data is recycled in finally, callers must not touch their data
                    // parcel after passing it in.
                    data.recycle();
                }
            }

            /**
             * Every request opens with the interface token that the Stub's enforceInterface
             * checks.
             */
            private Parcel start() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public void registerStepCall(IStepCallback callback) throws RemoteException {
                Parcel data = start();
                // A null callback is sent as a null binder, which the Stub side turns back into
                // null.
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                // Methods that return nothing recycle the reply as soon as call returns.
                call(TRANSACTION_registerStepCall, data).recycle();
            }

            @Override
            public void unregisterStepCall(IStepCallback callback) throws RemoteException {
                Parcel data = start();
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                call(TRANSACTION_unregisterStepCall, data).recycle();
            }

            @Override
            public void resetStepInfo(long stepsToday, int calibrationSteps, float stepLength) throws RemoteException {
                Parcel data = start();
                data.writeLong(stepsToday);
                data.writeInt(calibrationSteps);
                data.writeFloat(stepLength);
                call(TRANSACTION_resetStepInfo, data).recycle();
            }

            @Override
            public long getStepCount() throws RemoteException {
                // start builds a parcel holding only the token, and call recycles it. The finally
                // below returns the reply to the pool after the long is read.
                Parcel reply = call(TRANSACTION_getStepCount, start());
                try {
                    return reply.readLong();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public String getStepInfo() throws RemoteException {
                Parcel reply = call(TRANSACTION_getStepInfo, start());
                try {
                    return reply.readString();
                } finally {
                    reply.recycle();
                }
            }
        }
    }
}
