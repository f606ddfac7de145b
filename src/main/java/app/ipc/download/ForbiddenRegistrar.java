/*
 * Defines a Binder interface for handing a ForbiddenCallback to another process and getting a
 * boolean back. As with the callback interface, asInterface picks the local stub or a proxy. The
 * stub unpacks transaction 1 and calls register, and the proxy packs that call for a remote
 * binder. The callback crosses as a strong binder, so the receiving side can later call back into
 * the sender's process.
 */
package app.ipc.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ForbiddenRegistrar extends IInterface {
    boolean register(ForbiddenCallback callback) throws RemoteException;

    abstract class ForbiddenRegistrarStub extends Binder implements ForbiddenRegistrar {
        public ForbiddenRegistrarStub() {
            this.attachInterface(this, "com.ss.android.socialbase.downloader.depend.IDownloadForbiddenAidlHandler");
        }

        public static ForbiddenRegistrar asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface("com.ss.android.socialbase.downloader.depend.IDownloadForbiddenAidlHandler");
            if (iInterface != null && iInterface instanceof ForbiddenRegistrar) {
                return (ForbiddenRegistrar) iInterface;
            }
            return new ForbiddenRegistrarProxy(binder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.ss.android.socialbase.downloader.depend.IDownloadForbiddenAidlHandler");
                    return true;
                case 1:
                    data.enforceInterface("com.ss.android.socialbase.downloader.depend.IDownloadForbiddenAidlHandler");
                    // The callback arrives as a raw binder and is turned back into a
                    // ForbiddenCallback. It becomes a proxy when it came from another process, and
                    // null when the sender passed null.
                    boolean result = this.register(ForbiddenCallback.ForbiddenCallbackStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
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

        public static class ForbiddenRegistrarProxy implements ForbiddenRegistrar {
            public IBinder remote;

            public ForbiddenRegistrarProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public boolean register(ForbiddenCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.ss.android.socialbase.downloader.depend.IDownloadForbiddenAidlHandler");
                    // A null callback is written as a null binder instead of being dereferenced,
                    // so register(null) reaches the remote side as null.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                    // readException first rethrows anything the remote register raised; after
                    // that, any non-zero int from the stub means true.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }
        }
    }
}
