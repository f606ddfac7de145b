/*
 * Keeps the device id and the secondary id in ConfigManager and mirrors each into a file in
 * ".bobo" on external storage. A read tries the config first, then the file, then system
 * identifiers (device id only), then a random UUID. The result is written back to both places, so
 * each read restores a missing copy. File access is skipped when disabled or when storage is not
 * mounted. saveChannel and readChannel handle a validated channel string in any given file.
 */
package app.prefs3;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.UUID;

import video.yixia.tv.lab.file.FileUtils;
import video.yixia.tv.lab.system.CommonUtils;

/**
 * 渠道号与设备标识的持久化：保存在全局配置里，并在外部存储的 .bobo 目录留一份文件，
 * 这样卸载重装后仍能认出同一台设备、同一个渠道。
 * 外部存储文件的读写可以关掉（setEnabled(false)），此时只用配置里的值。
 */
public class ChannelFiles {

    private static final String DIR_NAME = ".bobo";
    private static final String DEVICE_ID_FILE = "device.data";
    private static final String SECONDARY_ID_FILE = "secondary.data";

    private static final String DEVICE_ID_KEY = "kg_device_id";
    private static final String SECONDARY_ID_KEY = "kg_secondary_id";

    /**
     * volatile so that a setEnabled call on one thread is seen by readers on others.
     */
    private static volatile boolean enabled = true;

    /** 外部存储上保存文件的目录，以 / 结尾 */
    public static String getSaveDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + DIR_NAME + File.separator;
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    /** 全局配置中保存标识的键：true 为设备 id，false 为辅助 id */
    public static String getChannelId(boolean device) {
        return device ? DEVICE_ID_KEY : SECONDARY_ID_KEY;
    }

    /** 渠道号只由字母、数字、下划线、横线和点组成，长度 1~64 */
    public static boolean isValidChannel(String channel) {
        // "ch_01.a" passes; "a b" fails on the space, and 65 characters fail on length.
        return !TextUtils.isEmpty(channel) && channel.length() <= 64 && channel.matches("[A-Za-z0-9_.\\-]+");
    }

    public static boolean saveChannel(String channel, String dir, String fileName) {
        if (!isValidChannel(channel) || TextUtils.isEmpty(dir) || TextUtils.isEmpty(fileName)) {
            return false;
        }
        // Returns false when the folder can neither be found nor created.
        if (!FileUtils.makeSureFileDirExist(dir)) {
            return false;
        }
        return FileUtils.writeFile(channel, new File(dir, fileName));
    }

    public static String readChannel(File file) {
        String data = FileUtils.file2String(file);
        return data == null ? null : data.trim();
    }

    /** 把设备 id 写到外部存储（获得存储权限之后调用） */
    public static void saveDeviceId(String deviceId) {
        writeFileId(DEVICE_ID_FILE, deviceId);
    }

    public static String readDeviceId(Context context) {
        return readDeviceId(context, false);
    }

    /**
     * 设备 id：先看全局配置（refresh 时跳过），再看外部存储的文件，再用系统的设备号或 ANDROID_ID，
     * 都没有时生成一个随机 id。结果写回配置与文件。
     */
    public static String readDeviceId(Context context, boolean refresh) {
        ConfigManager config = ConfigManager.getInstance();
        // refresh skips only the config value; the file copy is still consulted.
        String id = refresh ? null : config.getString(DEVICE_ID_KEY, null);
        if (TextUtils.isEmpty(id)) {
            id = readFileId(DEVICE_ID_FILE);
        }
        // System identifiers are tried only with a context: the device number first, then
        // ANDROID_ID.
        if (TextUtils.isEmpty(id) && context != null) {
            id = CommonUtils.getAndroidDeviceId(context);
            if (TextUtils.isEmpty(id)) {
                id = CommonUtils.getAndroidID(context);
            }
        }
        if (TextUtils.isEmpty(id)) {
            // A UUID without dashes is 32 hex characters.
            id = UUID.randomUUID().toString().replace("-", "");
        }
        // Written back on every call, even when the id came from the config.
        config.putString(DEVICE_ID_KEY, id);
        writeFileId(DEVICE_ID_FILE, id);
        return id;
    }

    /** 辅助 id：首次使用时随机生成，之后一直不变 */
    public static String readSecondaryId(Context context) {
        ConfigManager config = ConfigManager.getInstance();
        String id = config.getString(SECONDARY_ID_KEY, null);
        if (TextUtils.isEmpty(id)) {
            id = readFileId(SECONDARY_ID_FILE);
        }
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
        }
        config.putString(SECONDARY_ID_KEY, id);
        writeFileId(SECONDARY_ID_FILE, id);
        return id;
    }

    private static String readFileId(String name) {
        // Gives null so the caller falls through to the next source.
        if (!enabled || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        File f = new File(getSaveDir(), name);
        if (!f.exists()) {
            return null;
        }
        String data = FileUtils.file2String(f);
        return data == null ? null : data.trim();
    }

    private static void writeFileId(String name, String id) {
        if (!enabled || TextUtils.isEmpty(id)
                || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return;
        }
        try {
            String dir = getSaveDir();
            // The id is written only when the folder exists or can be created.
            if (FileUtils.makeSureFileDirExist(dir)) {
                FileUtils.writeFile(id, new File(dir, name));
            }
        } catch (RuntimeException e) {
            // 没有存储权限时只保存在配置里
        }
    }
}
