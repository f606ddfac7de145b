/*
 * Decides whether the app is in the foreground. From API 14 on it asks ActivityLifecycle; on older
 * systems it compares the package of the top running task with this app's package. isTopActivity
 * compares the top task's activity with a given component.
 */
package stats;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import com.mirovex.statistic.ActivityLifecycle;

import java.util.List;

import video.yixia.tv.lab.logger.DebugLog;

public class ForegroundChecker {

    public static boolean isAppOnForeground(Context context) {
        return checkAppOnForeground(context, true);
    }

    public static boolean checkAppOnForeground(Context context, boolean checkScreen) {
        // Cached from the first context passed in and reused for every later call.
        if (packageName == null) {
            packageName = context.getPackageName();
        }

        boolean result = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            result = ActivityLifecycle.isForeground();
        } else {
            String[] topPkg = null;
            try {
                if (context != null) {
                    ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                    // Any failure leaves topPkg null, which reads as background.
                    topPkg = getTopPackageNames(activityManager);
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }

            if (topPkg != null && topPkg.length > 0) {
                for (String p : topPkg) {
                    if (packageName.equals(p)) {
                        result = true;
                        break;
                    }
                }
            }
        }
        if (DebugLog.isDebug()) {
            DebugLog.d("ActivityLifecycle", "isAppOnForeground  = " + result);
        }
        return result;
    }

    public static String[] getTopPackageNames(ActivityManager activityManager) {
        try {
            // Asks for one task only. An empty list or a missing top activity throws, and the
            // method returns null rather than an empty array.
            List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
            String[] topActivity = new String[1];
            topActivity[0] = tasks.get(0).topActivity.getPackageName();
            return topActivity;
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isTopActivity(Context context, ComponentName name) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null) {
                // Only SecurityException is absorbed; any other failure of the lookup, such as an
                // empty task list, reaches the caller.
                return name.equals(activityManager.getRunningTasks(1).get(0).topActivity);
            }
        } catch (SecurityException e) {
        }
        return false;
    }

    public static String packageName;
}
