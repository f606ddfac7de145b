package util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.ArrayList;
import java.util.List;

import yixia.lib.core.util.Device;

/**
 * Watches the network for the upload service and task manager: once init has registered it, each
 * change of the network type (wifi, mobile, none...) goes to every registered listener.
 */
public class FollowerSelectListener {

    /** Told the new network type when it changes. */
    public abstract static class Listener {
        public abstract void onNetChanged(Device.NetType type);
    }

    /** A listener told under onNetworkChanged. */
    public abstract static class NetworkChangeListener extends Listener {
        public abstract void onNetworkChanged(Device.NetType type);

        @Override
        public void onNetChanged(Device.NetType type) {
            onNetworkChanged(type);
        }
    }

    private static final FollowerSelectListener INSTANCE = new FollowerSelectListener();

    private final List<Listener> listeners = new ArrayList<>();
    private Device.NetType lastType;
    private boolean watching;

    public static FollowerSelectListener getInstance() {
        return INSTANCE;
    }

    /** Starts watching the connectivity broadcasts (once, on the application context). */
    public static void init(Context context) {
        INSTANCE.watch(context);
    }

    private synchronized void watch(Context context) {
        if (watching || context == null) {
            return;
        }
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        lastType = Device.NetType.of(appContext);
        appContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                onNetworkType(Device.NetType.of(appContext));
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        watching = true;
    }

    private void onNetworkType(Device.NetType type) {
        List<Listener> copy;
        synchronized (this) {
            if (type == lastType) {
                return;
            }
            lastType = type;
            copy = new ArrayList<>(listeners);
        }
        for (Listener listener : copy) {
            listener.onNetChanged(type);
        }
    }

    public synchronized void register(Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unregister(Listener listener) {
        listeners.remove(listener);
    }
}
