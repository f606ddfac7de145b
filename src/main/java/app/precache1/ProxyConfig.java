package app.precache1;

import app.file.FileNameGenerator;
import app.file.Md5FileNameGenerator;
import app.precache2.DownloadConfig;

/**
 * Settings of the app proxy: how its files are named and the source timeout; build() gives the
 * DownloadConfig, to which the app proxy adds its folder.
 */
public class ProxyConfig {

    public static final int DEFAULT_TIMEOUT = 15000;

    private static final ProxyConfig INSTANCE = new ProxyConfig();

    private FileNameGenerator namer = new Md5FileNameGenerator();
    private int timeout = DEFAULT_TIMEOUT;

    public static ProxyConfig getInstance() {
        return INSTANCE;
    }

    public DownloadConfig build() {
        return new DownloadConfig(null, namer, timeout);
    }
}
