// Stand-in for the app's fork of ijkplayer (tv.danmaku.ijk.media.player.IjkMediaPlayer, not
// served; its decoder is a native library that cannot load on a desktop JVM). A player built here
// refuses every source, as ijk does without its library, so the player reports an open error;
// the preload calls fail the way a missing native library fails.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import app.player3.MediaPlayer2;
import app.player3.SystemMediaPlayer;

public class IjkMediaPlayer extends SystemMediaPlayer {

    private static final String LIBRARY = "ijkplayer";

    private final boolean hardCodec;

    private IjkMediaPlayer(boolean hardCodec) {
        this.hardCodec = hardCodec;
    }

    /** 4: ijk decoding in software, 5: ijk with the hardware codec */
    @Override
    public int getDecodeType() {
        return hardCodec ? 5 : 4;
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        throw new IOException("native library " + LIBRARY + " is not loaded: cannot open " + uri);
    }

    public static void enablePreLoad(boolean enable) {
        throw new UnsatisfiedLinkError(LIBRARY);
    }

    public static void initPreLoad(int maxWaitPreloadTaskNum, String tempDir) {
        throw new UnsatisfiedLinkError(LIBRARY);
    }

    public static void releasePreLoad() {
        throw new UnsatisfiedLinkError(LIBRARY);
    }

    public static void executePreLoad(List<String> paths, int fileSize) {
        throw new UnsatisfiedLinkError(LIBRARY);
    }

    public static class Builder {
        private boolean hardCodec;

        public Builder(Context context) {
        }

        public Builder hardCodec(boolean hardCodec) {
            this.hardCodec = hardCodec;
            return this;
        }

        public MediaPlayer2 build() {
            return new IjkMediaPlayer(hardCodec);
        }
    }
}
