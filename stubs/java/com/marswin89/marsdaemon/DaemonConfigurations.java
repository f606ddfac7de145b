// Stand-in for MarsDaemon's DaemonConfigurations (com.marswin89.marsdaemon; not served): the two processes
// that watch each other (main and helper), each with its service and receiver, and who hears of them.
package com.marswin89.marsdaemon;

import android.content.Context;

public class DaemonConfigurations {

    /** Told when the main process's service runs, when the helper's runs, and when the watched one died. */
    public interface DaemonListener {
        void onPersistentStart(Context context);

        void onDaemonAssistantStart(Context context);

        void onWatchDaemonDaed();
    }

    /** One watched process: its name and the service and receiver that run in it. */
    public static class DaemonConfiguration {
        public final String processName;
        public final String serviceName;
        public final String receiverName;

        public DaemonConfiguration(String processName, String serviceName, String receiverName) {
            this.processName = processName;
            this.serviceName = serviceName;
            this.receiverName = receiverName;
        }
    }

    public final DaemonConfiguration persistentConfig;
    public final DaemonConfiguration daemonAssistantConfig;
    public final DaemonListener listener;

    public DaemonConfigurations(DaemonConfiguration persistentConfig, DaemonConfiguration daemonAssistantConfig,
                                DaemonListener listener) {
        this.persistentConfig = persistentConfig;
        this.daemonAssistantConfig = daemonAssistantConfig;
        this.listener = listener;
    }
}
