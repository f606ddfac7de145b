// Stand-in for MarsDaemon's DaemonClient (com.marswin89.marsdaemon; not served). The library watches the
// app's two processes with native code that cannot run here; this stand-in only tells the listener which of
// the two configured processes it is attached in (the main one or the helper), so no process is revived.
package com.marswin89.marsdaemon;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

public class DaemonClient {

    public final DaemonConfigurations configurations;

    public DaemonClient(DaemonConfigurations configurations) {
        this.configurations = configurations;
    }

    public void onAttachBaseContext(Context base) {
        if (configurations == null || configurations.listener == null || base == null) {
            return;
        }
        String process = Build.VERSION.SDK_INT >= 28 ? Application.getProcessName() : base.getPackageName();
        if (configurations.persistentConfig != null
                && TextUtils.equals(process, configurations.persistentConfig.processName)) {
            configurations.listener.onPersistentStart(base);
        } else if (configurations.daemonAssistantConfig != null
                && TextUtils.equals(process, configurations.daemonAssistantConfig.processName)) {
            configurations.listener.onDaemonAssistantStart(base);
        }
    }
}
