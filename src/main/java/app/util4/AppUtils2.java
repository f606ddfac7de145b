/*
 * Small process and network helpers: a null check that throws with a message, a process name
 * lookup cached in a static field, a main-process test built on that lookup, and an active-network
 * check.
 */
package app.util4;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;
import android.text.TextUtils;

import java.util.Iterator;

public class AppUtils2 {
    public static String processName;
    public static <T> T requireNonNull(T obj, String message) {
        if (obj == null) {
            throw new NullPointerException(message);
        } else {
            return obj;
        }
    }

    /**
     * True when the process name equals the package name; a null or unresolved process name gives
     * false.
     */
    public static boolean isMainProcess(Context context) {
        return TextUtils.equals(context.getPackageName(), AppUtils2.getProcessName(context));
    }

    /**
     * Any exception from the connectivity lookup counts as no network, and so does a missing or
     * unavailable active network.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            info = cm.getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
            info = null;
        }
        return !(null == info || !info.isAvailable());
    }

    /**
     * Finds the running-process entry whose pid matches this process and caches its name, so later
     * calls skip the system query. With a null context only the cached value, possibly null, is
     * returned. If no entry matches, null is returned and nothing is cached, so the next call
     * queries again.
     */
    public static String getProcessName(Context context) {
        if (context == null) {
            return processName;
        } else {
            try {
                if (processName == null) {
                    ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                    Iterator iterator = manager.getRunningAppProcesses().iterator();

                    while(iterator.hasNext()) {
                        ActivityManager.RunningAppProcessInfo processInfo = (ActivityManager.RunningAppProcessInfo)iterator.next();
                        if (processInfo.pid == Process.myPid()) {
                            processName = processInfo.processName;
                            return processName;
                        }
                    }
                    return null;
                }
            } catch (Exception e) {
                return processName;
            }

            return processName;
        }
    }

}
