package prefetch;

import app.prefs3.ConfigManager;

/**
 * Keeps what the player prefetches and prepares ahead of playback: the version of each native
 * player library (ffmpeg, ijk) once it was installed, the play timeouts the server config sends
 * per network type (read back by AcosMediaManager from the time_out_* keys), and the hardware
 * decode switch (read back by AppEnvironment.Device) turned off once a player finds it missing.
 */
public class PrefetchManager {

    private static class InstanceHolder {
        private static final PrefetchManager INSTANCE = new PrefetchManager();
    }

    public static PrefetchManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Records that the library name was installed at version.
     */
    public void markPrefetched(int version, String name) {
        ConfigManager.getInstance().putInt("prefetched_so_version_" + name, version);
    }

    /**
     * The version of library name last installed, 0 when none was.
     */
    public int getPrefetchedVersion(String name) {
        return ConfigManager.getInstance().getInt("prefetched_so_version_" + name, 0);
    }

    public void setTimeout3g(int connect, int read) {
        ConfigManager.getInstance().putInt("time_out_3g_connect", connect);
        ConfigManager.getInstance().putInt("time_out_3g_read", read);
    }

    public void setTimeoutWifi(int connect, int read) {
        ConfigManager.getInstance().putInt("time_out_wifi_connect", connect);
        ConfigManager.getInstance().putInt("time_out_wifi_read", read);
    }

    /**
     * The player asked for hardware decoding and got none: later plays decode in software.
     */
    public void onHardwareDecodeUnavailable() {
        ConfigManager.getInstance().putBoolean("mediaHardwareDecode", false);
    }
}
