/*
 * Chooses a MediaPlayer2 from the config type. Type 2 or 3 gives a LabMediaPlayer and type 4 or 5
 * an IjkMediaPlayer, each with the config's hard-codec flag. Any other type, including the builder
 * default -1, gives a SystemMediaPlayer. Every result is wrapped in a TextureSurfacePlayer.
 */
package app.player3;

import android.content.Context;

import annotation.NonNull;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class PlayerFactory {
    public static MediaPlayer2 create(@NonNull Context context, @NonNull PlayerConfig config) {
        MediaPlayer2 mediaPlayer;
        if (config.getType() == 3 ||
                config.getType() == 2) {
            mediaPlayer = new LabMediaPlayer.Builder(context)
                    .setHardCodec(config.getHardCodec())
                    .build();
            return new TextureSurfacePlayer(mediaPlayer);
        }

        if (config.getType() == 4 ||
                config.getType() == 5) {
            mediaPlayer = new IjkMediaPlayer.Builder(context).hardCodec(config.getHardCodec()).build();
        } else {
            mediaPlayer = new SystemMediaPlayer();
        }

        return new TextureSurfacePlayer(mediaPlayer);
    }
}
