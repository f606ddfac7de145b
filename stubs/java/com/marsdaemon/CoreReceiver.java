// Stand-in for MarsDaemon's CoreReceiver (com.marsdaemon; not served): the receiver the daemon's watcher wakes its
// process with. Being woken starts the process's service again.
package com.marsdaemon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CoreReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            context.startService(new Intent(context, CoreService.class));
        } catch (RuntimeException e) {
            // a background start may be refused; the daemon wakes it again later
        }
    }
}
