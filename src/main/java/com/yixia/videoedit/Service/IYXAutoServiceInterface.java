package com.yixia.videoedit.Service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The edit service's commands (YXAutoService): make a scene of one or more files, load a project, set
 * the coding options, change a clip's fit and speed, export (forwards or reversed) and read the export's
 * progress. The service runs in the app's own process: a client gets the service's binder itself.
 */
public interface IYXAutoServiceInterface extends IInterface {

    void compile(float startTime, float endTime, String outFilePath, int width, int height) throws RemoteException;

    boolean createScene(String path, int videoOutRes) throws RemoteException;

    boolean createSceneEx(String[] path, int videoOutRes) throws RemoteException;

    float getCompileProgress() throws RemoteException;

    boolean restoreProject(String path) throws RemoteException;

    void reverseCompile(float startTime, float endTime, String outFilePath, int width, int height) throws RemoteException;

    boolean setClipFitMode(int clipIndex, int imageFitMode) throws RemoteException;

    void setUseHardDecoding(String path, boolean isHard) throws RemoteException;

    void setUseHardwareEncoding(boolean enable) throws RemoteException;

    void setUseMultiThreadDecoding(boolean enable) throws RemoteException;

    boolean speedClip(int clipIndex, float speedLevel) throws RemoteException;

    /** The service side: a binder that is the interface. */
    abstract class Stub extends Binder implements IYXAutoServiceInterface {

        private static final String DESCRIPTOR = "com.yixia.videoedit.Service.IYXAutoServiceInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The interface a bound binder is; null for a binder of another kind (or none). */
        public static IYXAutoServiceInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IYXAutoServiceInterface ? (IYXAutoServiceInterface) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
