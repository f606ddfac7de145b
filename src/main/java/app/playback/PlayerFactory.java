/*
 * Builds player views and answers whether soft decoding and pre-caching can be used. Each decision
 * reads a user preference first and falls back to a remote config value, default 2. The player
 * itself comes from the environment's player provider. Pre-caching needs its config flag and soft
 * decoding together.
 */
package app.playback;

import android.content.Context;
import android.os.Bundle;

import player.AppEnvironment;
import app.prefs3.AppPreferences;
import app.prefs3.ConfigManager;
import app.player3.PlayerController;

public class PlayerFactory {

    public static final String TAG = "MediaPlayerFactory";


    public static boolean isPreCacheEnabled() {
        return ConfigManager.getInstance().getBoolean("mediaPlayer_preCache_media", false)
                && isSoftDecodeEnabled();
    }

    public static boolean isSoftDecodeEnabled() {
        // Only 1 or 2 are accepted from the user preference; anything else falls back to config.
        // With no preference, config 2 and the ijk plugin present, the result is true.
        int decodeType = AppPreferences.getInstance().getInt("play_setting_user_decoder_type", -1);
        if (decodeType != 2 && decodeType != 1) {
            decodeType = ConfigManager.getInstance().getInt("mediaDecodeTypeForMp4", 2);
        }
        return (AppEnvironment.isPluginAvailable("ffmpeg") || AppEnvironment.isPluginAvailable("ijk")) && 1 != decodeType;
    }

    public static PlayerController createPlayer(Context context, boolean isAudio, boolean useSystemPlay) {
        int decodeType;
        // System play forces decode type 1, which doPlay later checks to skip the proxy URI.
        if (useSystemPlay) {
            decodeType = 1;
        } else {
            //1.用户偏好
            decodeType = AppPreferences.getInstance().getInt("play_setting_user_decoder_type", -1);
            // Unlike isSoftDecodeEnabled, any stored value other than -1 is passed through
            // unchanged.
            if (decodeType == -1) {
                //2.系统设置
                decodeType = ConfigManager.getInstance().getInt("mediaDecodeTypeForMp4", 2);
            }
        }
        Bundle params = new Bundle();
        params.putBoolean("params_audio", isAudio);
        return AppEnvironment.getPlayerProvider().createPlayer(context, decodeType, params);
    }
}
