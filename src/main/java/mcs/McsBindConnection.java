/*
 * Acts as a one-shot service connection. When the service binds, it copies the stored intent's
 * extras into a new Bundle and sends it through the McsServiceBinder interface, logging any
 * exception. It then unbinds itself through the owner's context. onServiceDisconnected does
 * nothing.
 */
package mcs;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import logger.McsLog;
import service.McsServiceBinder;

public final class McsBindConnection implements ServiceConnection {
    public final McsOwner owner;
    public final Intent intent;

    public McsBindConnection(McsOwner owner, Intent intent) {
        this.owner = owner;
        this.intent = intent;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {

        Bundle resbundle = new Bundle();
        resbundle.putAll(intent.getExtras());
        try {
            McsServiceBinder.asInterface(binder).sendBundle(resbundle);
        } catch (Exception e) {
            McsLog.log("bindMcsService exception:" + e);
        }

        // Runs even when sending failed, because the catch block only logs.
        McsOwner.getContext(owner).unbindService(this);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
    }
}
