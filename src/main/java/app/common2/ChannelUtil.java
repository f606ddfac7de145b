/*
 * Works out the app's distribution channel string and keeps it stable across launches.
 * resolveChannel tries several sources in turn: its static cache, then default SharedPreferences,
 * then vendor channel files on the system image (only when useManufacturerChannel is set), then
 * the APK's META-INF entry. A copy on external storage overrides the APK value, and the first
 * non-empty result is written back to preferences and external storage and cached in the static
 * field channel. A second, separate cache, cachedChannel, is filled only from META-INF through
 * getCachedChannel. Vendor files hold text in the digit-length-prefixed form that encodeChannel
 * produces, and decodeChannel reads them.
 */
package app.common2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import app.prefs3.ChannelFiles;

import channelreader.MetaInfChannelReader;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import video.yixia.tv.lab.file.FileUtils;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.CommonUtils;

public class ChannelUtil {

    /**
     * Default channel returned when no source yields one. readMetaInfChannel also treats a
     * cachedChannel equal to this value as not yet resolved.
     */
    public static final String NO_RELEASE = "norelease";

    // 为true时通过渠道读取器获取，不直接扫描apk中的META-INF
    public static boolean preferMetaInf = true;

    // 是否从手机厂商的渠道文件中读取
    public static boolean useManufacturerChannel;

    // 缓存当前渠道
    public static String channel;
    /**
     * Set only by getCachedChannel, from META-INF or the given default, independently of channel.
     * Once it is non-empty, getCachedChannel returns it without rereading, and readMetaInfChannel
     * returns it directly unless it equals NO_RELEASE.
     */
    public static String cachedChannel;

    public static final String HUAWEI_MARKET = "huawei_market";

    /**
     * Serves both as the SharedPreferences key for the saved channel and as the entry-name prefix
     * searched under META-INF/ in the APK.
     */
    public static final String CHANNEL_KEY = "acosch";

    /**
     * Preference key for the version code stored alongside the channel; readChannelFromPrefs
     * ignores the saved channel when this key is absent.
     */
    public static final String CHANNEL_VERSION_KEY = CHANNEL_KEY + "v";

    /**
     * 检测是否为系统预装应用或者系统更新应用
     */
    public static boolean isSystemOrUpdatedApp(Context context) {
        // Any failure, such as the package lookup throwing, is logged and reported as not a system
        // app.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return isSystemApp(info) || isUpdatedSystemApp(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 检测是否为系统预装应用
     */
    public static boolean isSystemApp(PackageInfo pkg) {
        // Tests the FLAG_SYSTEM bit of the application flags; a null PackageInfo gives false.
        return pkg != null && ((pkg.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }

    /**
     * 是否是系统更新应用
     */
    public static boolean isUpdatedSystemApp(PackageInfo pkg) {
        // Same test as isSystemApp but on FLAG_UPDATED_SYSTEM_APP, the bit set when a preinstalled
        // app has been replaced by an update.
        return pkg != null && ((pkg.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0);
    }

    /**
     * Returns -1 when the package lookup fails. readChannelFromPrefs treats -1 as no usable
     * version, while saveChannelToPrefs stores it as is.
     */
    public static int getVersionCode(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 是否为华为应用市场渠道
     */
    public static boolean isHuaweiMarket(Context context) {
        // Compares against the META-INF-based cached channel, not the result of resolveChannel, so
        // vendor files, preferences and external storage never affect this check.
        String channel = getCachedChannelOrDefault(context);
        return TextUtils.equals(channel, HUAWEI_MARKET);
    }

    /**
     * 如果为OPPO手机，则从OPPO系统的固定位置取出渠道
     */
    public static String readOppoChannelFile() {
        String path = "/system/etc/appchannel/xmpchannel.txt";
        File file = new File(path);

        String channel = FileUtils.file2String(file);

        // An empty or unreadable file yields null so the caller can fall back to another source;
        // otherwise the trimmed text is decoded.
        if (!TextUtils.isEmpty(channel)) {
            channel = channel.trim();
            channel = decodeChannel(channel);
        } else {
            // 如果为空，会读取其他地方的渠道
            channel = null;
        }
        return channel;
    }

    /**
     * 如果为HUAWEI手机，则从HUAWEI系统的固定位置取出渠道
     */
    public static String readHuaweiChannel() {
        // The file location comes from a system property rather than a fixed path; without that
        // property there is nothing to read.
        String path = readHuaweiSystemProperty();
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String channel = FileUtils.file2String(new File(path));
        if (!TextUtils.isEmpty(channel)) {
            channel = channel.trim();
            channel = decodeChannel(channel);
        } else {
            channel = null;
        }
        return channel;
    }

    public static String readHuaweiSystemProperty() {
        String result = null;
        try {
            // SystemProperties is reached by reflection and any failure leaves result null.
            // Because get is static, the receiver passed to invoke is ignored.
            Class c = Class.forName("android.os.SystemProperties");
            Method m = c.getDeclaredMethod("get", String.class);
            String key = "ro.huaweiMarket.xmpchannel.path";
            result = (String) m.invoke(c, key);
        } catch (Exception e) {
        }
        return result;
    }

    public static String readMetaInfChannel(Context context, String channelKey) {
        ZipFile zip = null;
        String channelFile = "META-INF/" + channelKey;
        String channelName = "";

        // With preferMetaInf set, the result is either the reader class's value or the existing
        // cachedChannel, and both return straight away without the underscore stripping below.
        if (preferMetaInf) {
            if (cachedChannel == null || TextUtils.equals(cachedChannel, NO_RELEASE)) {
                return MetaInfChannelReader.readChannel(context);
            } else {
                return cachedChannel;
            }
        } else {
            try {
                // Otherwise the installed APK at sourceDir is opened as a zip, and the scan stops
                // at the first entry whose name starts with META-INF/ plus channelKey.
                String sourceDir = context.getApplicationInfo().sourceDir;

                zip = new ZipFile(sourceDir);
                Enumeration entries = zip.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = (ZipEntry) entries.nextElement();
                    String name = entry.getName();
                    if (name.startsWith(channelFile)) { // META-INF/acosch开头的获取渠道
                        channelName = name;
                        break;
                    }
                }
            } catch (IOException e) {
                DebugLog.w("ChannelUtil", e.getMessage());
            } finally {
                // Closing in finally releases the zip handle whether the scan matched, ran to the
                // end, or threw.
                if (zip != null) {
                    try {
                        zip.close();
                    } catch (IOException e) {
                        DebugLog.w("ChannelUtil", e.getMessage());
                    }
                }
            }
        }
        // Drops everything up to and including the first underscore. For an entry named
        // "META-INF/acosch_abc_1", strs[0] is "META-INF/acosch" and the result is "abc_1". With no
        // match, channelName is "", split gives one element, and "" is returned.
        String strs[] = channelName.split("_");
        if (strs != null && strs.length >= 2) {
            channelName = channelName.substring(strs[0].length() + 1);
        } else {
            channelName = "";
        }
        return channelName;
    }

    public static String getChannelFileName() {
        return "channel.data";
    }

    // 保存渠道到sdcard
    public static void saveChannelToSdcard(Context context, String channel) {
        // Empty channels are never written.
        if (TextUtils.isEmpty(channel)) {
            return;
        }
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            String savePath = ChannelFiles.getSaveDir();
            String saveFileName = getChannelFileName();
            File f = new File(savePath + saveFileName);
            // Only the first save creates the file. Later calls with a different channel leave it
            // unchanged, so external storage keeps the earliest channel.
            if (!f.exists()) { // 如果原先的渠道没有，保存
                ChannelFiles.saveChannel(channel, savePath, saveFileName);
            }
        }
    }

    // 从sd中读取渠道
    public static String readChannelFromSdcard(Context context) {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            String path = ChannelFiles.getSaveDir();
            String saveFileName = getChannelFileName();
            File f = new File(path + saveFileName);
            // Content that fails ChannelFiles.isValidChannel causes the file to be deleted, so a
            // later save can write a fresh one. The method returns null when storage is not
            // mounted, the file is absent, or the content is invalid.
            if (f.exists()) {
                String data = ChannelFiles.readChannel(f);
                if (ChannelFiles.isValidChannel(data)) {
                    return data;
                } else {
                    FileUtils.deleteFile(f);
                    Log.e("data", "data is invalid from sdcard for channel !!!");
                }
            }
        }
        return null;
    }

    /**
     * 读取小米手机渠道
     *
     * @return 渠道id
     */
    public static String readXiaomiChannel(Context context) {
        // The file location is obtained per package from the MIUI system class; trimming and
        // decoding then match readOppoChannelFile.
        String channelPath = getMiuiChannelPath(context.getPackageName());
        File file = new File(channelPath);

        String channel = FileUtils.file2String(file);

        if (!TextUtils.isEmpty(channel)) {
            channel = channel.trim();
            channel = decodeChannel(channel);
        } else {
            // 如果为空，会读取其他地方的渠道
            channel = null;
        }
        return channel;
    }

    /**
     * 从系统预置的xmpchannel.txt文件中读取相应的渠道号
     */
    public static String readSystemChannelFile() {
        // Generic preinstall location, used for manufacturers other than OPPO, Huawei and Xiaomi.
        String path = "/system/etc/xmpchannel.txt";
        File file = new File(path);

        String channel = FileUtils.file2String(file);

        if (!TextUtils.isEmpty(channel)) {
            channel = channel.trim();
            channel = decodeChannel(channel);
        } else {
            // 如果为空，会读取其他地方的渠道
            channel = null;
        }
        return channel;
    }

    public static String readManufacturerChannel(Context context) {
        String manufacturer = CommonUtils.getDeviceManufacture();
        if (!TextUtils.isEmpty(manufacturer)) {
            // Lowercased so that values such as "OPPO" or "Xiaomi" match. For these three vendors,
            // their own result is returned even when it is null, without trying the generic system
            // file.
            manufacturer = manufacturer.toLowerCase();
            if (TextUtils.equals(manufacturer, "oppo")) { // 是否读取OPPO相关联的渠道
                return readOppoChannelFile();
            }else if(TextUtils.equals(manufacturer, "huawei")){
                return readHuaweiChannel();
            } else if (TextUtils.equals(manufacturer, "xiaomi")) {
                return readXiaomiChannel(context);
            }
        }
        return readSystemChannelFile();
    }

    public static String getChannel(Context context) {
        return resolveChannel(context, NO_RELEASE);
    }

    public static String resolveChannel(Context context, String defaultChannel) {
        // A non-empty cached value is returned with no further reads.
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }

        // 获取保存在sp中的渠道号
        channel = readChannelFromPrefs(context);
        if (!TextUtils.isEmpty(channel)) {
            saveChannelToSdcard(context, channel);
            return channel;
        }

        // Vendor files are read only when this flag is set; as an uninitialised static boolean it
        // starts false.
        if(useManufacturerChannel) {
            // 再从对应的手机商渠道中取出
            channel = readManufacturerChannel(context);
        }
        // META-INF is tried when no vendor channel was found. External storage is consulted only
        // when the APK supplies a channel, and then it wins: an APK value of "abc" with a stored
        // "xyz" resolves to "xyz".
        if (TextUtils.isEmpty(channel)) {
            channel = readMetaInfChannel(context, CHANNEL_KEY); // META-INF方式获取渠道号
            Log.d("ChannelUtil", "getChannelFromApk=" + channel);
            if (!TextUtils.isEmpty(channel)) {
                // sd卡中的渠道号优先于apk中的渠道号
                String sdcardChannel = readChannelFromSdcard(context);
                if (!TextUtils.isEmpty(sdcardChannel)) {
                    channel = sdcardChannel;
                }
            }
        }

        // Persisting to both places lets the next launch stop at the preferences step.
        if (!TextUtils.isEmpty(channel)) {
            saveChannelToPrefs(context, channel);
            saveChannelToSdcard(context, channel);
            return channel;
        }

        // The default is cached in channel but not persisted, so later calls in this process
        // return it without retrying any source.
        channel = defaultChannel;
        return channel;
    }

    public static void saveChannelToPrefs(Context context, String channel) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(CHANNEL_KEY, channel);
        // The stored version is the current version code, or -1 if the lookup failed.
        edit.putInt(CHANNEL_VERSION_KEY, getVersionCode(context));
        edit.apply();
    }

    public static String readChannelFromPrefs(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        int currentVersion = getVersionCode(context);
        // Returns "" without reading preferences when the current version can't be determined.
        if (currentVersion == -1) {
            return "";
        }
        // 未保存过版本号，视为没有渠道
        int savedVersionCode = sp.getInt(CHANNEL_VERSION_KEY, -1);
        // The saved version only has to be present; its value is not compared with currentVersion.
        if (savedVersionCode == -1) {
            return "";
        }
        String data = sp.getString(CHANNEL_KEY, "");
        // Invalid stored text is removed so later calls fall through to the other sources; the
        // version key is left in place and null is returned.
        if (ChannelFiles.isValidChannel(data)) {
            return data;
        } else {
            sp.edit().remove(CHANNEL_KEY).apply();
            Log.e("data", "data is invalid from sp for channel !!!");
            return null;
        }
    }

    // 从META-INF中读出渠道号
    public static String getCachedChannel(Context context, String defaultChannel) {
        // Memoized: once set, including to the default, no further META-INF reads happen.
        if (!TextUtils.isEmpty(cachedChannel)) {
            return cachedChannel;
        }
        String metaInfChannel = readMetaInfChannel(context, CHANNEL_KEY);
        if (!TextUtils.isEmpty(metaInfChannel)) {
            cachedChannel = metaInfChannel;
            return cachedChannel;
        }

        cachedChannel = defaultChannel;
        return cachedChannel;
    }

    /**
     * 小米手机设备中获取MiuiInit中渠道信息
     */
    public static String getMiuiChannelPath(String packageName) {
        // The method is static, hence the null receiver. If the class or method can't be found or
        // the call throws, the exception is swallowed and "" is returned.
        try {
            Class c = Class.forName("miui.os.MiuiInit");
            Method m = c.getMethod("getMiuiChannelPath", String.class);
            Object result = m.invoke(null, packageName);
            return (String) result;
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Writes each char as its decimal code, prefixed by the number of digits in that code: "ab"
     * becomes "297298" (2 then 97, 2 then 98). Any exception returns the input unchanged.
     */
    public static String encodeChannel(String data){
        try {
            char[] datas = data.toCharArray();
            StringBuilder sb = new StringBuilder();
            String chars = null;
            for (int i = 0; i < datas.length; i++) {
                chars = String.valueOf((int) datas[i]);
                int len = chars.length();
                sb.append(len).append((int) datas[i]);
            }
            chars = sb.toString();
            return chars;
        } catch (Exception e) {
            return data;
        }
    }

    /**
     * Reverses encodeChannel by reading one digit as a length, then that many digits as a char
     * code. Tracing "297298": length 2 reads "97", giving 'a', and start moves to 3. Length 2 then
     * reads "98", giving 'b', and start moves to 6. End is now 7, past the length, so the loop
     * stops. Malformed input throws and the original string comes back, because data is only
     * reassigned after the loop.
     */
    public static String decodeChannel(String data) {
        try {
            int len = 0;
            int start = 0;
            int end = 1;
            StringBuilder sb = new StringBuilder();
            while (end <= data.length()) {
                len = Integer.parseInt(data.substring(start, end));
                sb.append((char) Integer.parseInt(data.substring(end, end + len)));
                start = end + len;
                end = start + 1;
                len = 0;
            }
            data = sb.toString();
            return data;
        } catch (Exception e) {
            return data;
        }
    }


    /**
     * Never returns null or empty: when nothing is cached and META-INF yields nothing, it caches
     * and returns NO_RELEASE.
     */
    public static String getCachedChannelOrDefault(Context context) {
        return getCachedChannel(context, NO_RELEASE);
    }

}
