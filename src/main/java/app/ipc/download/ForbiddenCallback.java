/*
 * Defines a Binder interface with two calls: one process reports a list of URL strings to another,
 * and asks it for a forbidden flag. The stub decodes incoming transactions and calls the local
 * implementation. The proxy encodes the same calls for a remote binder, and asInterface chooses
 * between the two. Stub and proxy must agree on the transaction codes, the descriptor string and
 * the order of parcel writes and reads.
 */
package app.ipc.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface ForbiddenCallback extends IInterface {
    void reportForbidden(List<String> urls) throws RemoteException;

    boolean isForbidden() throws RemoteException;

    abstract class ForbiddenCallbackStub extends Binder implements ForbiddenCallback {
        public ForbiddenCallbackStub() {
            this.attachInterface(this, "com.ss.android.socialbase.downloader.depend.IDownloadForbiddenAidlCallback");
        }

        /**
         * Returns null for a null binder. Returns the object itself when the binder lives in this
         * process under this descriptor. Otherwise it wraps the binder in a proxy so that calls
         * cross processes.
         */
        public static ForbiddenCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface("com.ss.android.socialbase.downloader.depend.IDownloadForbiddenAidlCallback");
            if (iInterface != null && iInterface instanceof ForbiddenCallback) {
                return (ForbiddenCallback) iInterface;
            }
            return new ForbiddenCallbackProxy(binder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.ss.android.socialbase.downloader.depend.IDownloadForbiddenAidlCallback");
                    return true;
                // Code 1 matches reportForbidden in the proxy. enforceInterface rejects a parcel
                // whose token differs from the descriptor before any argument is read.
                case 1:
                    data.enforceInterface("com.ss.android.socialbase.downloader.depend.IDownloadForbiddenAidlCallback");
                    this.reportForbidden(data.createStringArrayList());
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface("com.ss.android.socialbase.downloader.depend.IDownloadForbiddenAidlCallback");
                    boolean result = this.isForbidden();
                    reply.writeNoException();
                    // The boolean travels as an int, 1 for true and 0 for false, and the proxy
                    // turns any non-zero value back into true.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static class ForbiddenCallbackProxy implements ForbiddenCallback {
            public IBinder remote;

            public ForbiddenCallbackProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public void reportForbidden(List<String> urls) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.ss.android.socialbase.downloader.depend.IDownloadForbiddenAidlCallback");
                    data.writeStringList(urls);
                    this.remote.transact(1, data, reply, 0);
                    // readException rethrows an exception that the remote side wrote into the
                    // reply. Both parcels are recycled in finally, so they go back to the pool
                    // even when transact or readException throws.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public boolean isForbidden() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.ss.android.socialbase.downloader.depend.IDownloadForbiddenAidlCallback");
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                    // The int is read after readException, mirroring the stub, which writes it
                    // after writeNoException.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
