package player;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import app.player3.PlayerConfig;
import app.player3.PlayerController;
import app.player3.PreCachePlayer;
import app.prefs3.ConfigManager;

/**
 * The player's environment: the context it runs in, which native player libraries (ffmpeg, ijk,
 * acos) are loaded, and the player switches kept in ConfigManager. A library counts as loaded only
 * after SoManager loaded it; where native code cannot load, none is, and the players fall back to
 * system decoding.
 */
public class AppEnvironment {

    public static class InstanceHolder {
        public static final AppEnvironment INSTANCE = new AppEnvironment();
    }

    public static AppEnvironment getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static final Set<String> loadedLibraries = new HashSet<>();
    public static final SoManager soManager = new SoManager();
    public static final ContextHolder contextHolder = new ContextHolder();
    public static final Device device = new Device();
    public static final HardwareCache hardwareCache = new HardwareCache();

    public boolean paused;

    public static class ContextHolder {
        public Context context;

        public Context getContext() {
            return context;
        }
    }

    public static class Device {
        /**
         * Hardware decoding unless the config turned it off.
         */
        public boolean isHardwareDecode() {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && ConfigManager.getInstance().getBoolean("mediaHardwareDecode", true);
        }
    }

    public static class HardwareCache {
        public File getCacheDirectory(Context context) {
            File dir = new File(context.getCacheDir(), "video_hw_cache");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            return dir;
        }
    }

    /**
     * Loads the player libraries (lib&lt;name&gt;.so) downloaded into a folder.
     */
    public static class SoManager {
        public File lastFolder;

        /**
         * Loads every .so file in folder; true when the library of that name loaded.
         */
        public boolean install(String folder, String name) {
            if (folder == null) {
                return false;
            }
            File dir = new File(folder);
            File[] files = dir.listFiles();
            if (files == null) {
                return false;
            }
            lastFolder = dir;
            boolean loaded = false;
            for (File file : files) {
                if (!file.getName().endsWith(".so")) {
                    continue;
                }
                try {
                    System.load(file.getAbsolutePath());
                    if (file.getName().equals("lib" + name + ".so")) {
                        loaded = true;
                    }
                } catch (Throwable t) {
                    continue;
                }
            }
            if (loaded) {
                synchronized (loadedLibraries) {
                    loadedLibraries.add(name);
                }
            }
            return loaded;
        }

        /**
         * Loads the library from the app's own native library folder.
         */
        public boolean install(Context context, String name) {
            if (context == null || context.getApplicationInfo() == null) {
                return false;
            }
            return install(context.getApplicationInfo().nativeLibraryDir, name);
        }

        /**
         * Loads again what the last install loaded, e.g. after an update.
         */
        public void reload(Context context) {
            if (lastFolder != null) {
                for (String name : new String[]{"ffmpeg", "ijk", "acos"}) {
                    if (new File(lastFolder, "lib" + name + ".so").exists()) {
                        install(lastFolder.getAbsolutePath(), name);
                    }
                }
            }
        }
    }

    /**
     * Makes the players: a PreCachePlayer with the decoder the decode type names (2, 3: the ffmpeg
     * engine; 4, 5: ijk; else the system decoder). A native decoder whose library is not loaded
     * gives way to the system decoder. Audio ("params_audio") needs no render view.
     */
    public static class PlayerProvider {

        public PlayerController createPlayer(Context context, int decodeType, Bundle params) {
            boolean audio = params != null && params.getBoolean("params_audio", false);
            int type = decodeType;
            if ((type == 2 || type == 3) && !isLibraryLoaded("ffmpeg")) {
                type = 1;
            } else if ((type == 4 || type == 5) && !isLibraryLoaded("ijk")) {
                type = 1;
            }
            PlayerConfig config = new PlayerConfig.PlayerConfigBuilder()
                    .setType(type)
                    .setPreferIjk(audio)
                    .setHardCodec(device.isHardwareDecode())
                    .build();
            return new PreCachePlayer(context, config);
        }
    }

    public static final PlayerProvider playerProvider = new PlayerProvider();

    public static PlayerProvider getPlayerProvider() {
        return playerProvider;
    }

    public static PlayerProvider getPlayerManager() {
        return playerProvider;
    }

    public static SoManager getSoManager() {
        return soManager;
    }

    public static ContextHolder getContextHolder() {
        return contextHolder;
    }

    public static Device getDevice() {
        return device;
    }

    public static HardwareCache getHardwareCache() {
        return hardwareCache;
    }

    public static boolean isLibraryLoaded(String name) {
        synchronized (loadedLibraries) {
            return loadedLibraries.contains(name);
        }
    }

    public static boolean isLoaded(String name) {
        return isLibraryLoaded(name);
    }

    public static boolean isPluginAvailable(String name) {
        return isLibraryLoaded(name);
    }

    public static boolean isAcosEnabled() {
        return isLibraryLoaded("acos") && ConfigManager.getInstance().getBoolean("mediaPlayer_acos_enable", true);
    }

    public static boolean isPreCacheEnabled() {
        return ConfigManager.getInstance().getBoolean("mediaPlayer_preCache_media", false)
                && (isLibraryLoaded("ffmpeg") || isLibraryLoaded("ijk") || isAcosEnabled());
    }

    public static boolean isPreCacheDisabled() {
        return !isPreCacheEnabled();
    }

    public static boolean isProxyDisabled() {
        return ConfigManager.getInstance().getBoolean("mediaPlayer_proxy_disable", false) || !isPreCacheEnabled();
    }

    public static boolean isHardwareCacheEnabled() {
        return ConfigManager.getInstance().getBoolean("mediaPlayer_hardware_cache", false);
    }

    /**
     * The player may run in its own ":player" process.
     */
    public static boolean isPlayerProcess() {
        String name = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Application.getProcessName() : null;
        return name != null && name.endsWith(":player");
    }

    public void init(Context context) {
        if (context != null) {
            contextHolder.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        paused = false;
    }

    public void destroy() {
        paused = true;
    }

    public void pause() {
        paused = true;
    }

    public Context getContext() {
        return contextHolder.context;
    }

    /**
     * A soft decoder is there to play with.
     */
    public boolean isSupported() {
        return isLibraryLoaded("ffmpeg") || isLibraryLoaded("ijk");
    }

    public boolean isIjkPlayer() {
        return isLibraryLoaded("ijk");
    }

    public boolean useIjkPlayer() {
        return isIjkPlayer() && ConfigManager.getInstance().getBoolean("mediaPlayer_use_ijk", true);
    }

    public boolean isMobilePreCacheAllowed() {
        return !paused && ConfigManager.getInstance().getBoolean("mediaPlayer_preCache_mobile", false);
    }
}
