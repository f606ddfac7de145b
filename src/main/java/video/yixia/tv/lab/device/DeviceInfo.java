package video.yixia.tv.lab.device;

import android.app.ActivityManager;
import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/** CPU and memory facts of the device, read from the system. */
public final class DeviceInfo {

    public static final int DEVICEINFO_UNKNOWN = -1;

    private DeviceInfo() {
    }

    /** Number of CPU cores the device has (not only those online now). */
    public static int getNumberOfCPUCores() {
        String possible = readFirstLine("/sys/devices/system/cpu/possible");
        int cores = coresFromRange(possible);
        if (cores > 0) {
            return cores;
        }
        return Runtime.getRuntime().availableProcessors();
    }

    /** "0-7" gives 8, "0" gives 1; -1 when it cannot be read. */
    static int coresFromRange(String range) {
        if (range == null || !range.matches("0-[\\d]+$|0")) {
            return DEVICEINFO_UNKNOWN;
        }
        if ("0".equals(range)) {
            return 1;
        }
        return Integer.parseInt(range.substring(2)) + 1;
    }

    /** Highest clock of any core in kHz; -1 when the system does not tell. */
    public static int getCPUMaxFreqKHz() {
        int max = DEVICEINFO_UNKNOWN;
        for (int i = 0; i < getNumberOfCPUCores(); i++) {
            File file = new File("/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq");
            String line = file.exists() ? readFirstLine(file.getPath()) : null;
            if (line != null) {
                try {
                    max = Math.max(max, Integer.parseInt(line));
                } catch (NumberFormatException ignored) {
                    // skip this core
                }
            }
        }
        return max;
    }

    /** Total RAM in bytes; -1 when unknown. */
    public static long getTotalMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return DEVICEINFO_UNKNOWN;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.totalMem > 0 ? info.totalMem : DEVICEINFO_UNKNOWN;
    }

    private static String readFirstLine(String path) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path));
            String line = reader.readLine();
            return line == null ? null : line.trim();
        } catch (IOException | SecurityException e) {
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
