/*
 * Collects device identifiers and hardware facts into shared static fields. Each field is filled
 * lazily from AppPreferences, ConfigManager, ChannelFiles, files on disk or the system, then kept
 * for later calls. The slower lookups (the umid file, hardware year, cpuinfo hardware string and
 * local IPv4 address) run on ThreadPools workers and write the static fields directly. Until that
 * work finishes, the getters fall back to stored preferences and then to "" or -1. loadDeviceInfo
 * starts the umid and hardware-year work when either cached value is missing.
 */
package app.prefs3;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import java.io.File;
import java.util.Locale;

import org.json.JSONObject;

import video.yixia.tv.lab.device.DeviceUtil;
import video.yixia.tv.lab.device.YearClass;
import video.yixia.tv.lab.file.FileUtils;
import video.yixia.tv.lab.system.CommonUtils;
import video.yixia.tv.lab.thread.ThreadPools;
import video.yixia.tv.lab.utils.StringUtils;

public final class DeviceInfo extends CommonUtils {

    public static String hardwareInfo;
    /**
     * -1 means not yet computed or stored; getHardwareYear and loadDeviceInfo test for exactly
     * this value.
     */
    public static int hardwareYear = -1;
    public static String deviceId;
    public static String resolution = ""; // 手机分辨率
    public static String secondaryId;
    public static String uniqueId;
    public static String umengId;
    public static String oaid;

    public static void init(Context context) {
        loadUmengId(context);
    }

    public static String getUniqueId(Context context) {
        if (uniqueId == null) {
            // Computed once, as the MD5 of getIMEI followed by getSecondaryId, and then held for
            // the process; reset() does not clear it.
            uniqueId = StringUtils.calcMd5(getIMEI(context) + getSecondaryId(context));
        }

        return uniqueId;
    }

    public static void reset() {
        //清除保存的deviceId
        deviceId = null;
        // Stores null under the preference name that ChannelFiles.getChannelId(true) returns,
        // after the in-memory deviceId has been dropped, so getDeviceId reads ChannelFiles again
        // next time.
        String prefName = ChannelFiles.getChannelId(true);
        ConfigManager.getInstance().putString(prefName, null);
        ChannelFiles.setEnabled(true);
    }

    public static String getDeviceId(Context context) {
        // The test is emptiness, not null, so an empty value from readDeviceId is read again on
        // every call.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = ChannelFiles.readDeviceId(context);
        }
        return deviceId;
    }

    /**
     * 从缓存中获取oaid
     *
     * @return oaid
     */
    public static String getOaid() {
        // Reads the "_oaid" entry only while the field is empty, with "" as the default.
        if (TextUtils.isEmpty(oaid)) {
            oaid = ConfigManager.getInstance().getString("_oaid", "");
        }
        return oaid;
    }

    public static void initServices(Context context) {
        updateIpCacheWhenNetChange(null);
        loadHardwareInfoAsync();
        getUserAgent(context);
    }

    public static void loadUmengId(Context context) {
        // An id already stored under kg_umeng_id ends the method without touching the umengId
        // field; getUmengId fills the field from the preference later.
        String oldUmengId = AppPreferences.getInstance().getString("kg_umeng_id", "");
        if (!TextUtils.isEmpty(oldUmengId)) {
            return;
        }
        try {
            String umengPath = context.getFilesDir() + "/.umeng/exchangeIdentity.json";
            File umengFile = new File(umengPath);
            if (umengFile.exists()) {
                String umengIdInfo = FileUtils.file2String(umengFile);
                if (!TextUtils.isEmpty(umengIdInfo)) {
                    JSONObject jsonObject = new JSONObject(umengIdInfo);
                    // umid is taken as "" when absent. It is only persisted when non-empty, so a
                    // blank result leads to another file read on a later launch.
                    umengId = jsonObject.optString("umid", "");
                    if (!TextUtils.isEmpty(umengId)) {
                        AppPreferences.getInstance().putString("kg_umeng_id", umengId);
                    }
                }
            }
        } catch (Exception e) {
            //do nothing
        }
    }

    public static void loadDeviceInfo(Context context) {
        umengId = AppPreferences.getInstance().getString("kg_umeng_id", null);
        hardwareYear = AppPreferences.getInstance().getInt("kg_hardware_year", -1);

        // Example: the umeng id is stored but the year is -1. The job is still posted; init
        // returns early because the preference exists, and loadHardwareYear then stores the year.
        if (TextUtils.isEmpty(umengId) | hardwareYear == -1) {
            ThreadPools.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    init(AppContextProvider.getContext());
                    loadHardwareYear();
                }
            });
        }
    }

    public static String getAppIdentifierValue() {
        return AppContextProvider.appIdentifier;
    }

    public static String getResolution() {
        return resolution;
    }

    public static String getUmengId() {
        // Never returns null. With no field value and no stored preference, the result is "".
        if (umengId == null) {
            umengId = AppPreferences.getInstance().getString("kg_umeng_id", null);
        }
        String localUmengId = "";
        if (umengId != null) {
            localUmengId = umengId;
        }
        return localUmengId;
    }

    public static void loadHardwareYear() {
        // Runs synchronously on the caller's thread; loadDeviceInfo calls it from a worker. The
        // value is stored whatever YearClass returns.
        hardwareYear = YearClass.get(AppContextProvider.getContext());
        AppPreferences.getInstance().putInt("kg_hardware_year", hardwareYear);
    }

    public static boolean isHuaweiParallelPad() {
        // DeviceUtil.isHuawei() must hold first. After that, a stored true is_huawei_parallel_pad
        // flag short-circuits the live DeviceUtil check.
        return DeviceUtil.isHuawei() &&
                (AppPreferences.getInstance().getBoolean("is_huawei_parallel_pad", false)
                        || DeviceUtil.isHuaWeiParallelPad());

    }

    public static String getHardwareInfo() {
        return hardwareInfo;
    }

    /**
     * 获取设备的默认值
     *
     * @return 0
     */
    public static String getDefaultValue() {
        return "0";
    }

    public static String setHardwareInfo(String info) {
        hardwareInfo = info;
        return hardwareInfo;
    }

    public static void setResolution(int width, int height) {
        // A zero or negative dimension keeps the previous value. Locale.US keeps ASCII digits
        // whatever the default locale; for example, 1080 and 1920 give "1080x1920".
        if (width > 0 && height > 0) {
            resolution = String.format(Locale.US, "%dx%d", width, height);
        }
    }

    public static boolean isNotificationEnabled() {
        // Reports enabled when the lookup throws, so a failure is never read as disabled.
        boolean b = true;
        try {
            b = NotificationManagerCompat.from(AppContextProvider.getContext()).areNotificationsEnabled();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return b;
    }

    public static String getSecondaryId(Context context) {
        // Reread from ChannelFiles while empty. A null result is returned as "", so getUniqueId
        // never concatenates "null".
        if (TextUtils.isEmpty(secondaryId)) {
            secondaryId = ChannelFiles.readSecondaryId(context);
        }

        String result = "";
        if (secondaryId != null) {
            result = secondaryId;
        }

        return result;
    }

    /**
     * One field of /proc/cpuinfo ("Hardware", "Processor", ...); "" when the file or the field is missing.
     */
    public static String getCpuInfo(String field) {
        java.io.BufferedReader reader = null;
        try {
            reader = new java.io.BufferedReader(new java.io.FileReader("/proc/cpuinfo"));
            String line;
            // Takes the first line whose text before the first colon, trimmed and compared
            // ignoring case, equals field. For example, "Hardware\t: abc" gives "abc". Lines with
            // no colon or a leading colon are skipped.
            while ((line = reader.readLine()) != null) {
                int colon = line.indexOf(':');
                if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(field)) {
                    return line.substring(colon + 1).trim();
                }
            }
        } catch (Exception e) {
            // no cpuinfo on this system
        } finally {
            // Runs on the early return too, so the reader is closed whether or not the field is
            // found.
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    // ignored
                }
            }
        }
        return "";
    }

    /**
     * Volatile because a worker thread writes it and other threads read it.
     */
    public static volatile String ipAddress = "";

    /**
     * Finds the device's own IPv4 address on a worker thread (keeping it in ipAddress), then runs
     * the callback, if any.
     */
    public static void executeRequestIpInThread(final Runnable callback) {
        ThreadPools.getInstance().post(new Runnable() {
            @Override
            public void run() {
                try {
                    java.util.Enumeration<java.net.NetworkInterface> interfaces = java.net.NetworkInterface.getNetworkInterfaces();
                    while (interfaces != null && interfaces.hasMoreElements()) {
                        java.util.Enumeration<java.net.InetAddress> addresses = interfaces.nextElement().getInetAddresses();
                        while (addresses.hasMoreElements()) {
                            java.net.InetAddress address = addresses.nextElement();
                            // Every interface is walked and each match overwrites the field, so
                            // the last non-loopback IPv4 address seen wins. If none is found, the
                            // earlier value stays.
                            if (!address.isLoopbackAddress() && address instanceof java.net.Inet4Address) {
                                ipAddress = address.getHostAddress();
                            }
                        }
                    }
                } catch (Exception e) {
                    // no network interfaces to read
                }
                // Runs on the worker thread, including after a failed enumeration.
                if (callback != null) {
                    callback.run();
                }
            }
        });
    }

    public static void loadHardwareInfoAsync() {
        // Sets the field to the stored value, possibly "", before deciding whether the cpuinfo
        // read is needed.
        hardwareInfo = AppPreferences.getInstance().getString("kg_hardware_info", "");
        if (TextUtils.isEmpty(hardwareInfo)) {
            ThreadPools.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    setHardwareInfo(getCpuInfo("Hardware"));
                    // An empty cpuinfo result is not stored, so the read is tried again on a later
                    // call.
                    if (!TextUtils.isEmpty(getHardwareInfo())) {
                        AppPreferences.getInstance().putString("kg_hardware_info", getHardwareInfo());
                    }
                }
            });
        }
    }

    public static String loadDeviceId(Context context) {
        // Unlike getDeviceId, this always reads again, passing true to readDeviceId, and replaces
        // the cached value.
        deviceId = ChannelFiles.readDeviceId(context, true);
        return deviceId;
    }

    public static int getHardwareYear() {
        if (hardwareYear == -1) {
            hardwareYear = AppPreferences.getInstance().getInt("kg_hardware_year", -1);
        }
        return hardwareYear;
    }

    public static String loadHardwareInfo() {
        // Only null triggers the read. The "" that loadHardwareInfoAsync may leave here is
        // returned as it is.
        if (hardwareInfo == null) {
            hardwareInfo = AppPreferences.getInstance().getString("kg_hardware_info", "");
        }
        return hardwareInfo;
    }
}
