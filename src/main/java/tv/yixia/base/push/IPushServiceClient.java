package tv.yixia.base.push;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The push service as client apps see it (PushClientImpl is it): connect, register a callback,
 * report the app's state, register for messages.
 */
public interface IPushServiceClient extends IInterface {

    void connectPushService(String appId) throws RemoteException;

    void registerCallback(String appId, IPushServiceCall callback) throws RemoteException;

    void unregisterCallback(String appId, IPushServiceCall callback) throws RemoteException;

    void reportClientState(String appId, int state) throws RemoteException;

    void disconnect(String appId) throws RemoteException;

    void register(String appId) throws RemoteException;
}
