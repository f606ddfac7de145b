/*
 * Lists processes by scanning numeric directories under /proc and wrapping each pid in the
 * AndroidProcess or AndroidAppProcess models, skipping pids that fail to load. Higher-level
 * helpers filter that scan. isAppRunning looks for this process in the foreground,
 * getRunningAppProcesses2 converts the scan to ActivityManager records on Lollipop and later, and
 * getLaunchableAppProcesses keeps foreground processes that have a launch intent.
 * ProcessNameComparator orders processes by oom_score, then by name.
 */
package process;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.jaredrummler.android.processes.models.AndroidProcess;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ProcessUtils {
    /**
     * Any construction throws, so the class is used only through its static methods.
     */
    public ProcessUtils() {
        throw new AssertionError("no instances");
    }

    public static List<AndroidAppProcess> getAppProcesses() {
        List<AndroidAppProcess> processes = new ArrayList<AndroidAppProcess>();
        // Each numeric directory name is a pid; names such as self fail parseInt and are skipped.
        for (File file : new File("/proc").listFiles()) {
            if (file.isDirectory()) {
                int pid;
                try {
                    pid = Integer.parseInt(file.getName());
                } catch (NumberFormatException e) {
                    continue;
                }

                try {
                    // Pids that are not Android app processes, or whose /proc files cannot be
                    // read, throw and are left out.
                    AndroidAppProcess process = new AndroidAppProcess(pid);
                    processes.add(process);
                } catch (AndroidAppProcess.NotAndroidAppProcessException | IOException ignore) {
                }
            }
        }
        return processes;
    }

    public static List<AndroidProcess> getProcesses() {
        List<AndroidProcess> processes = new ArrayList<AndroidProcess>();
        for (File file : new File("/proc").listFiles()) {
            if (file.isDirectory()) {
                int pid;
                try {
                    pid = Integer.parseInt(file.getName());
                } catch (NumberFormatException e) {
                    continue;
                }

                try {
                    // Unlike getAppProcesses, every readable pid is kept, including non-app
                    // processes.
                    AndroidProcess process = new AndroidProcess(pid);
                    processes.add(process);
                } catch (IOException ignore) {
                }
            }
        }
        return processes;
    }

    // 当前应用进程是否在前台
    public static boolean isAppRunning() {
        List<AndroidAppProcess> processes = getAppProcesses();
        int pid = Process.myPid();
        for (AndroidAppProcess p : processes) {
            // True only when this process's own pid is in the scan and marked foreground; not
            // finding it counts as false.
            if (p.pid == pid && p.foreground) {
                return true;
            }
        }
        return false;
    }

    public static List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses2(Context c) {
        // From Lollipop on, the list is built from the /proc scan, each record with a null package
        // list and the uid copied; older releases ask ActivityManager directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List<AndroidAppProcess> processes = getAppProcesses();
            List<ActivityManager.RunningAppProcessInfo> ps = new ArrayList<ActivityManager.RunningAppProcessInfo>();
            for (AndroidAppProcess p : processes) {
                ActivityManager.RunningAppProcessInfo proc = new ActivityManager.RunningAppProcessInfo(p.name, p.pid, null);
                proc.uid = p.uid;
                ps.add(proc);
            }
            return ps;
        } else {
            ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
            return am.getRunningAppProcesses();
        }
    }

    public static List<AndroidAppProcess> getLaunchableAppProcesses(Context c) {
        List<AndroidAppProcess> processes = new ArrayList<AndroidAppProcess>();
        File directory = new File("/proc");
        File[] files = directory.listFiles();
        PackageManager pm = c.getPackageManager();
        for (File file : files) {
            if (file.isDirectory()) {
                int pid;
                try {
                    pid = Integer.parseInt(file.getName());
                } catch (NumberFormatException e) {
                    continue;
                }
                try {
                    AndroidAppProcess process = new AndroidAppProcess(pid);
                    if (!process.foreground) {
                        continue;
                    }
                    // uids 1000 through 9999 lie below the first application uid of 10000 and are
                    // skipped, as are secondary processes whose names carry a colon, such as
                    // com.app:remote.
                    if (process.uid >= 1000 && process.uid <= 9999) {
                        continue;
                    }
                    if (process.name.contains(":")) {
                        continue;
                    }
                    // Kept only if the package has a launcher entry; getLaunchIntentForPackage
                    // returns null for packages without one.
                    if (pm.getLaunchIntentForPackage(process.getPackageName()) == null) {
                        continue;
                    }
                    processes.add(process);
                } catch (AndroidAppProcess.NotAndroidAppProcessException | IOException ignore) {
                }
            }
        }
        return processes;
    }

    /**
     * A comparator to sort the process list by process name
     */
    public static final class ProcessNameComparator implements Comparator<AndroidProcess> {
        @Override
        public int compare(AndroidProcess lhs, AndroidProcess rhs) {
            // Values from oom_score() decide the order first; names only break ties, or decide alone when
            // it throws.
            try {
                // For example, scores 3 and 7 return -1, placing lhs first; equal scores fall
                // through to the case-insensitive name comparison.
                int cgroupL = lhs.oom_score();
                int cgroupR = rhs.oom_score();
                if (cgroupL < cgroupR) {
                    return -1;
                }
                if (cgroupL > cgroupR) {
                    return 1;
                }
            } catch (IOException ignored) {
            }
            return lhs.name.compareToIgnoreCase(rhs.name);
        }
    }

}
