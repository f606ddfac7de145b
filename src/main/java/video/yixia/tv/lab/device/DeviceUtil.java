package video.yixia.tv.lab.device;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

/**
 * 设备厂商判断，以及华为平板"平行视界"（同一应用左右两个窗口）的判断。
 */
public class DeviceUtil {

    private static String manufacturer() {
        String m = Build.MANUFACTURER;
        String b = Build.BRAND;
        return ((m == null ? "" : m) + " " + (b == null ? "" : b)).toLowerCase();
    }

    public static boolean isHuawei() {
        String m = manufacturer();
        return m.contains("huawei") || m.contains("honor");
    }

    public static boolean isXiaoMI() {
        String m = manufacturer();
        return m.contains("xiaomi") || m.contains("redmi");
    }

    public static boolean isOppo() {
        return manufacturer().contains("oppo");
    }

    public static boolean isMeizu() {
        return manufacturer().contains("meizu");
    }

    /** 华为平板：华为设备且最短边不小于 600dp */
    public static boolean isHuaWeiParallelPad() {
        if (!isHuawei()) {
            return false;
        }
        Configuration config = Resources.getSystem().getConfiguration();
        return config.smallestScreenWidthDp >= 600;
    }

    /** 当前窗口正运行在华为平行视界中：系统把 hw-magic-windows 写进窗口配置 */
    public static boolean isRunningHuaWeiParallelPad(Context context) {
        if (context == null || !isHuawei()) {
            return false;
        }
        try {
            String config = context.getResources().getConfiguration().toString();
            return config.contains("hwMultiwindow-magic") || config.contains("hw-magic-windows");
        } catch (RuntimeException e) {
            return false;
        }
    }
}
