package tv.yixia.base.push;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * What the push service calls back on a client app that registered with it: the client's info, and
 * that the service is connected.
 */
public interface IPushServiceCall extends IInterface {

    PushClientInfo getClientInfo() throws RemoteException;

    void onPushServiceConnectSucc() throws RemoteException;
}
