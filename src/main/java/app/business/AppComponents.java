/*
 * Holds four business callbacks in a singleton. registerComponents creates any that are still null
 * and hands each one to its global hub: the download listener proxy, the event dispatcher, the
 * stats facade and the player callback proxy. The fields are public, so an instance set before
 * registration is used instead of a new one.
 */
package app.business;

import app.download.component.DownloadListenerProxy;
import app.video.PlayerCallbackProxy;
import dispatch.EventDispatcher;
import stats.StatsFacade;
import session.SessionTracking;

public class AppComponents {
    public CommonBusinessHook pageTracker;
    public SessionTracking sessionTracker;
    public DownloadStatusListener lifecycleCallbacks;
    public BusinessRouter networkCallbacks;

    public AppComponents() {
    }

    public static AppComponents getInstance() {
        // InstanceHolder.instance is created when its class initializes, so this null check
        // normally fails; the lock is taken only if the field has been set to null.
        if (InstanceHolder.instance == null) {
            synchronized (AppComponents.class) {
                if (InstanceHolder.instance == null) {
                    InstanceHolder.instance = new AppComponents();
                }
            }
        }
        return InstanceHolder.instance;
    }

    public static class InstanceHolder {
        public static AppComponents instance = new AppComponents();
    }

    /**
     * A second call reuses the existing objects and passes them again to register and setDelegate.
     */
    public void registerComponents() {
        if (lifecycleCallbacks == null) {
            lifecycleCallbacks = new DownloadStatusListener();
        }
        DownloadListenerProxy.getInstance().register(lifecycleCallbacks);

        if (networkCallbacks == null) {
            networkCallbacks = new BusinessRouter();
        }
        EventDispatcher.getInstance().register(networkCallbacks);

        if (pageTracker == null) {
            pageTracker = new CommonBusinessHook();
        }
        StatsFacade.setDelegate(pageTracker);

        if (sessionTracker == null) {
            sessionTracker = new SessionTracking();
        }
        PlayerCallbackProxy.getInstance().setDelegate(sessionTracker);
    }
}
