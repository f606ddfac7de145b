/*
 * Derives a device year class from two separate estimates: total RAM read through ActivityManager
 * and mapped to a year by memory bounds, and the processor count mapped to a year by core bounds.
 * get combines the two, and falls back to whichever one is known when the other is CLASS_UNKNOWN.
 */
package video.yixia.tv.lab.device;

import android.app.ActivityManager;
import android.content.Context;

/**
 * 设备档次：按内存总量和 CPU 核数估出设备大致相当于哪一年的旗舰机，用于按机器性能调整功能。
 * 取两项估计的中位（向下），读不到时为 -1。
 */
public class YearClass {

    public static final int CLASS_UNKNOWN = -1;

    public static int get(Context context) {
        if (context == null) {
            return CLASS_UNKNOWN;
        }
        // totalMemory returns -1 on any failure, which yearForMemory turns into CLASS_UNKNOWN, so
        // a missing service never throws out of get.
        long totalMem = totalMemory(context);
        int cores = Runtime.getRuntime().availableProcessors();
        int byMem = yearForMemory(totalMem);
        int byCores = yearForCores(cores);
        if (byMem == CLASS_UNKNOWN) {
            return byCores;
        }
        if (byCores == CLASS_UNKNOWN) {
            return byMem;
        }
        // Midpoint rounded down, never above the larger estimate: memory 2015 and cores 2012 give
        // 2012 + 3 / 2 = 2013.
        return Math.min(byMem, byCores) + Math.abs(byMem - byCores) / 2;
    }

    private static long totalMemory(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) {
                return -1;
            }
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(info);
            // A non-positive totalMem is reported as -1, the same as an error.
            return info.totalMem > 0 ? info.totalMem : -1;
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static int yearForMemory(long bytes) {
        if (bytes <= 0) {
            return CLASS_UNKNOWN;
        }
        // Whole mebibytes, truncated; each bound is inclusive, so exactly 1024 MB maps to 2011 and
        // anything above 6144 MB maps to 2017.
        long mb = bytes / (1024L * 1024L);
        if (mb <= 768) return 2010;
        if (mb <= 1024) return 2011;
        if (mb <= 1536) return 2012;
        if (mb <= 2048) return 2013;
        if (mb <= 3072) return 2014;
        if (mb <= 4096) return 2015;
        if (mb <= 6144) return 2016;
        return 2017;
    }

    private static int yearForCores(int cores) {
        if (cores <= 0) {
            return CLASS_UNKNOWN;
        }
        if (cores == 1) return 2008;
        if (cores <= 3) return 2011;
        if (cores <= 4) return 2012;
        return 2016;
    }
}
