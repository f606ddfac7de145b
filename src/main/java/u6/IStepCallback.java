/*
 * Binder glue for the callback a client passes to the step service. On the receiving side, Stub is
 * extended and onTransact unpacks incoming transactions into onStepChange or onInitResult. On the
 * calling side, Proxy wraps a remote IBinder and packs each call into a Parcel. asInterface
 * chooses between the two. The layout each Proxy method writes must match, field by field and in
 * order, what onTransact reads.
 */
package u6;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The step service's callback interface (an AIDL interface): the service tells each registered client
 * the result of starting the sensor and every new total step count.
 */
public interface IStepCallback extends IInterface {

    void onStepChange(long totalStep) throws RemoteException;

    void onInitResult(boolean succ, String errInfo) throws RemoteException;

    abstract class Stub extends Binder implements IStepCallback {
        /**
         * Interface token written first in every call and checked by enforceInterface; both sides
         * must use the same string.
         */
        private static final String DESCRIPTOR = "u6.IStepCallback";
        /**
         * Transaction codes start at FIRST_CALL_TRANSACTION, and Proxy and onTransact must agree
         * on every code.
         */
        static final int TRANSACTION_onStepChange = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onInitResult = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IStepCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // When the binder belongs to this process, queryLocalInterface returns the Stub
            // itself, so calls go straight to it without any parceling.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IStepCallback) {
                return (IStepCallback) local;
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
                case TRANSACTION_onStepChange:
                    data.enforceInterface(DESCRIPTOR);
                    onStepChange(data.readLong());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onInitResult:
                    data.enforceInterface(DESCRIPTOR);
                    // A boolean travels as an int: any non-zero value reads back as true, matching
                    // the 1 or 0 that Proxy writes.
                    onInitResult(data.readInt() != 0, data.readString());
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IStepCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onStepChange(long totalStep) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(totalStep);
                    // Flags 0 make this a two-way call that blocks until the other side has
                    // handled it and replied.
                    remote.transact(TRANSACTION_onStepChange, data, reply, 0);
                    // Rethrows here any exception the receiving side reported into the reply
                    // instead of the no-exception marker.
                    reply.readException();
                } finally {
                    // Both parcels come from the pool through obtain and go back to it even when
                    // transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onInitResult(boolean succ, String errInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(succ ? 1 : 0);
                    data.writeString(errInfo);
                    remote.transact(TRANSACTION_onInitResult, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
