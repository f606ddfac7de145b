/*
 * Free bytes on the data partition: the available block count times the block size, both taken as
 * long.
 */
package util;

import android.os.Environment;
import android.os.StatFs;

/**
 * 手机内部存储（/data）的可用空间。
 */
public final class MemoryUtils {

    private MemoryUtils() {
    }

    /** 可用字节数 */
    public static long getAvailableInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }
}
