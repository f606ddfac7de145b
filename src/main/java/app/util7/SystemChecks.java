/*
 * Runs two device checks. The first tells whether external storage sits on a FUSE mount, by
 * parsing the output of the mount command, and caches the answer in a static field. The second
 * tells whether an installed package declares a service that another app can bind without a
 * permission. Each check catches errors, prints the stack trace and returns false.
 */
package app.util7;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;

public class SystemChecks {

    /**
     * check fuse-mounted external storage.
     */
    @SuppressWarnings("ConstantConditions")
    public static synchronized boolean isExternalStorageFuse() {
        // A cached result skips running mount again; the method is synchronized so that concurrent
        // first calls do not both start the process.
        if (fuseMountCache != null) return fuseMountCache;
        Process process = null;
        BufferedReader in = null;
        try {
            final String path = Environment.getExternalStorageDirectory().getPath();
            process = Runtime.getRuntime().exec("mount");
            in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            process.waitFor();
            String line;
            while ((line = in.readLine()) != null) {
                final String[] fields = line.split("\\s+");
                if (fields.length == 0) continue;
                final List<String> mounts = Arrays.asList(fields);
                // A line counts only if one of its fields is exactly fuse. Then any field that is
                // a prefix of the storage path matches, for example /storage/emulated against
                // /storage/emulated/0.
                if (mounts.contains("fuse")) {
                    for (String mount : mounts) {
                        if (path.startsWith(mount)) {
                            return fuseMountCache = true;
                        }
                    }
                }
            }
            return fuseMountCache = false;
        } catch (Throwable e) {
            e.printStackTrace();
            // Failures are not cached, so the next call runs the command again.
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Throwable ignored) {
                }
            }
            if (process != null) process.destroy();
        }
    }
    /**
     * Null until the first check finishes without error.
     */
    public static Boolean fuseMountCache;

    /**
     * 判断Service是否处于可用状态，可用返回true
     */
    public static boolean hasExportedService(Context context, String packageName, String className) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_SERVICES);
            if (pi.services != null) {
                for (int k = 0; k < pi.services.length; k++) {
                    // All four conditions must hold for a single service entry, and the name must
                    // equal className exactly. A package that is not installed throws, which ends
                    // in false.
                    if (pi.services[k].exported
                            && pi.services[k].enabled
                            && pi.services[k].permission == null
                            && pi.services[k].name.equals(className)) {
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

}
