/*
 * Static helpers for the player. getCommonPlayUrl turns the CommonParams map into a query
 * fragment, getTimeLengthString formats a millisecond duration as a clock string, and measureSize
 * picks a view size for a display mode from the screen and video dimensions. getAppInfo gathers
 * device details into a nine-slot array and logs them, isNetworkAvailable reports whether any
 * network is connected, and isOpenSensorGravity reads the system auto-rotate setting. The only
 * shared state is the package-visible commonUrl, which getCommonPlayUrl reads.
 */
package com.yixia.videoeditor.player.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.yixia.base.manager.BackgroundChecker;
import com.yixia.base.net.params.CommonParams;
import com.yixia.base.util.DebugUtil;
import com.yixia.bean.DontObs;

import java.util.Map;

public class Utils implements DontObs {


    /**
     * Width-to-height ratios: 16f / 9f is about 1.778 and 9f / 16f is about 0.5625.
     */
    static float video_16_9 = 16f / 9f;

    static float video_4_3 = 4f / 3f;

    static float video_1_1 = 1f;

    static float video_9_16 = 9f / 16f;

    /**
     * When this holds a non-empty value, getCommonPlayUrl returns it as is. While it is empty, the
     * string is rebuilt from CommonParams on every call.
     */
    static String commonUrl = "";

    // Builds the common request parameters as a "&key=value" query string.
    public static String getCommonPlayUrl() {
        String url;
        if (!"".equals(commonUrl)) {
            url = commonUrl;
        } else {
            CommonParams params = new CommonParams();
            params.init();
            Map<String, String> map = params.getParams();

            StringBuffer sb = new StringBuffer();
            // Each entry becomes "&key=value", so the result starts with "&" and can follow an
            // existing query. For example, {a=1, b=2} gives "&a=1&b=2" in the map's own key order.
            // Values are appended without encoding, and an empty map yields "".
            for (String key : map.keySet()) {
                String value = map.get(key);
                sb.append("&").append(key).append("=").append(value);
            }
            url = sb.toString();
        }
        return url;
    }

    /**
     * Whole seconds come from integer division, so anything under 1000 ms, negative values
     * included, gives "00:00". For example, 125000 ms is 125 s, which is 2 min 5 s, giving
     * "02:05". 3725000 ms is 62 min, which is over 60, so it becomes 1 h 2 min and "01:02:05".
     */
    public static String getTimeLengthString(long millseconds) {
        String time;
        long seconds = millseconds / 1000;
        if (seconds > 0) {
            StringBuffer sb = new StringBuffer();
            long minute = seconds / 60;
            long second = seconds % 60;
            // Hours appear only when the minute count is above 60. Each part below 10 gets a
            // leading zero, and hours of 100 or more print in full.
            if (minute > 60) {
                long hour = minute / 60;
                if (hour < 10) {
                    sb.append("0" + hour);
                } else {
                    sb.append(hour);
                }
                sb.append(":");
                minute = minute % 60;
                if (minute < 10) {
                    sb.append("0" + minute);
                } else {
                    sb.append(minute);
                }
            } else {

                if (minute < 10) {
                    sb.append("0" + minute);
                } else {
                    sb.append(minute);
                }
            }
            sb.append(":");
            if (second < 10) {
                sb.append("0" + second);
            } else {
                sb.append(second);
            }
            time = sb.toString();
        } else {
            time = "00:00";
        }
        return time;
    }

    // Returns {width, height} of the video view for the given display mode and video size.
    public static int[] measureSize(Context context, int viewType, int videoWidth, int videoHeight) {
        int mScreenWidth = com.yixia.base.util.DisplayUtil.getScreenWidth(context);
        int mScreenHeight = com.yixia.base.util.DisplayUtil.getScreenHeight(context);
        int[] measureSize = new int[2];
        // If the video width or height is zero, the array stays {0, 0}. This also keeps the
        // divisions below from dividing by zero.
        if (videoWidth != 0 && videoHeight != 0) {
            switch (viewType) {
                case 1:
                case 2:
                    // Modes 1 and 2 size against the shorter screen side, so the result is the
                    // same in portrait and landscape. For example, a 1080x1920 screen and a
                    // 1920x1080 video give {1080, 1080 * 1080 / 1920} = {1080, 607}.
                    int minS = mScreenWidth > mScreenHeight ? mScreenHeight : mScreenWidth;
                    if (videoWidth > videoHeight) {
                        measureSize[0] = minS;
                        measureSize[1] = minS * videoHeight / videoWidth;
                    } else if (videoWidth < videoHeight) {
                        // portrait videos get a 4:5 box
                        measureSize[0] = minS;
                        measureSize[1] = minS * 5 / 4;
                    } else {
                        measureSize[0] = minS;
                        measureSize[1] = minS;
                    }
                    break;
                case 3:
                    // The division runs before the multiplication and truncates first: a width of
                    // 1000 gives 1000 / 3 * 2 = 666 for both sides.
                    measureSize[0] = mScreenWidth / 3 * 2;
                    measureSize[1] = mScreenWidth / 3 * 2;
                    break;
                case 4:
                    measureSize[0] = mScreenWidth;
                    measureSize[1] = mScreenWidth;
                    break;
                default:
                    // Fits the video inside the screen and keeps its aspect ratio. A video whose
                    // ratio is wider than the screen's fills the width; otherwise it fills the
                    // height. For example, a 1080x1920 screen (0.5625) and a 1280x720 video
                    // (1.778) give {1080, 607}.
                    float wFact = (float) mScreenWidth / mScreenHeight;
                    float vFact = (float) videoWidth / videoHeight;
                    if (vFact > wFact) {
                        measureSize[0] = mScreenWidth;
                        measureSize[1] = mScreenWidth * videoHeight
                                / videoWidth;
                    } else {
                        measureSize[0] = videoWidth * mScreenHeight
                                / videoHeight;
                        measureSize[1] = mScreenHeight;
                    }
                    break;
            }
        }
        return measureSize;
    }

    public static String[] getAppInfo(Context context) {
        // Slots in order: OS version, package name, model, manufacturer, the fixed text "app
        // version", CPU MHz, CPU processor, an empty string, and memory capacity. The log line
        // below uses the same order.
        String[] array = new String[9];
        array[0] = com.yixia.base.util.DisplayUtil.getOsVersion();
        BackgroundChecker.getInstance();
        array[1] = BackgroundChecker.getPackageInfo(context).packageName;
        array[2] = com.yixia.base.util.DisplayUtil.getModel();
        array[3] = com.yixia.base.util.DisplayUtil.getManufacturer();
        array[4] = "app version";
        array[5] = com.yixia.base.util.DisplayUtil.getCpuMHz();
        array[6] = com.yixia.base.util.DisplayUtil.getCpuProcessor() + "";
        array[7] = "";
        array[8] = com.yixia.base.util.DisplayUtil.getMemCapacity() + "";

        DebugUtil.debug("Utils osVersion:" + array[0] + " pkgName:" + array[1] + " model:" + array[2]
                + " manufacture:" + array[3] + " appVersion:" + array[4] + " cpuMHz:" + array[5] + " cpuProcessor:"
                + array[6] + " gpuModel:" + array[7] + " memCapacity:" + array[8]);
        return array;
    }

    /**
     * 判断网络是否连接
     *
     * @Method: isNetworkAvailable
     */
    public synchronized static boolean isNetworkAvailable(Context context) {
        // Being synchronized and static, concurrent callers run one at a time on the Utils class
        // lock.
        if (context != null) {
            ConnectivityManager cm =
                    (ConnectivityManager) context
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            }
            try {
                NetworkInfo[] netInfo = cm.getAllNetworkInfo();
                if (netInfo == null) {
                    return false;
                }
                // Returns true at the first entry that reports connected. An empty array falls
                // through to false, as do a null context, a missing ConnectivityManager and any
                // exception from the query.
                for (NetworkInfo aNetInfo : netInfo) {
                    if (aNetInfo.isConnected()) {
                        return true;
                    }
                }
                return false;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    public static boolean isOpenSensorGravity(Context ctx) {
        boolean isOpen = false;
        try {
            // Only SettingNotFoundException is caught, and it leaves the result false. A value of
            // 1 means auto-rotate is on; any other value reads as off.
            int ret = Settings.System.getInt(ctx.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
            isOpen = ret!=1 ? false:true;
        } catch (Settings.SettingNotFoundException e) {
        }
        return isOpen;
    }


}
