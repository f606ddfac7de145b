package config;

import app.prefs3.ConfigManager;

/**
 * 分享图片配置。 Whether a share image is compressed (to about 100 KB) before it goes to WeChat: the
 * server switch kept in the global config, off unless the server turns it on.
 */
public final class ShareImageConfig {

    /** Global config key of the switch (boolean). */
    public static final String KEY_SHARE_IMAGE_COMPRESS = "bb_share_image_compress";

    private ShareImageConfig() {
    }

    public static boolean shouldCompress() {
        return ConfigManager.getInstance().getBoolean(KEY_SHARE_IMAGE_COMPRESS, false);
    }
}
