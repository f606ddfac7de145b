package network.check;

import java.io.File;
import java.util.Arrays;

import video.yixia.tv.lab.logger.DebugLog;

/**
 * 网络诊断 (sdt) 的 native 库加载：库随动态下载放在一个目录里 (DynamicLoadManager 的 "sdt" 类别)，
 * loadLibraries 按文件名顺序加载目录里的每个 .so；全部加载成功后本进程记为已加载。
 */
public class NetworkChecker {

    private static final NetworkChecker INSTANCE = new NetworkChecker();

    private static volatile boolean libraryLoaded;

    public static NetworkChecker getInstance() {
        return INSTANCE;
    }

    public static boolean isLibraryLoaded() {
        return libraryLoaded;
    }

    /**
     * @return 目录里有 so 且全部加载成功
     */
    public synchronized boolean loadLibraries(String folder) {
        if (libraryLoaded) {
            return true;
        }
        if (folder == null) {
            return false;
        }
        File[] libs = new File(folder).listFiles();
        if (libs == null) {
            return false;
        }
        Arrays.sort(libs);
        boolean loadedAny = false;
        for (File lib : libs) {
            if (!lib.getName().endsWith(".so")) {
                continue;
            }
            try {
                System.load(lib.getAbsolutePath());
                loadedAny = true;
            } catch (Throwable e) {
                DebugLog.w("NetworkChecker", "load " + lib.getName() + " failed: " + e.getMessage());
                return false;
            }
        }
        libraryLoaded = loadedAny;
        return libraryLoaded;
    }
}
