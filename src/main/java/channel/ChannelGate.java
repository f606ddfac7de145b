package channel;

import android.text.TextUtils;

import app.prefs3.ConfigManager;

/**
 * Channels that the server config keeps out of the channel list until their gate opens. The
 * config lists the gated channel ids, comma separated, under {@link #KEY_GATED_IDS}; the gate is
 * open while {@link #KEY_UNLOCKED} is true. With no list nothing is gated.
 */
public class ChannelGate {

    public static final String KEY_GATED_IDS = "bb_gated_channel_ids";
    public static final String KEY_UNLOCKED = "bb_gated_channel_unlocked";

    public static boolean isGated(String channelId) {
        if (TextUtils.isEmpty(channelId)) {
            return false;
        }
        String ids = ConfigManager.getInstance().getString(KEY_GATED_IDS, null);
        if (TextUtils.isEmpty(ids)) {
            return false;
        }
        for (String id : ids.split(",")) {
            if (TextUtils.equals(id.trim(), channelId)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isUnlocked() {
        return ConfigManager.getInstance().getBoolean(KEY_UNLOCKED, false);
    }
}
