/*
 * Wraps one android.media.MediaPlayer and forwards each MediaPlayer2 call to it one to one, so the
 * MediaPlayer state machine decides which call order is legal: setDataSource, then prepareAsync,
 * then start, pause, seekTo and stop, with reset returning to the idle state and release ending
 * the player for good. Each listener setter wraps the MediaPlayer2 listener in a MediaPlayer
 * adapter. Apart from the looping flag and the extra callback, all state lives in the wrapped
 * player.
 */
package app.player3;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.daldevik.player.playimpl.ExtraCallBack;

import java.io.IOException;
import java.util.Map;

/**
 * MediaPlayer2 on Android's MediaPlayer (the system decoder, decode type 1). Each MediaPlayer
 * callback is handed on with this player. The system decoder raises no extra events; the extra
 * callback is only kept.
 */
public class SystemMediaPlayer implements MediaPlayer2 {

    /**
     * Fixed for this object's life; protected so subclasses can call the MediaPlayer directly.
     */
    protected final MediaPlayer player;
    /**
     * Stored by setExtraCallback and never read in this class; protected so subclasses can use it.
     */
    protected ExtraCallBack extraCallback;
    /**
     * A copy of the last setLooping value; isLooping answers from this copy and does not ask the
     * MediaPlayer.
     */
    private boolean looping;

    public SystemMediaPlayer() {
        this(new MediaPlayer());
    }

    /**
     * Lets a subclass supply its own MediaPlayer; the no-argument constructor passes a new one.
     */
    protected SystemMediaPlayer(MediaPlayer player) {
        this.player = player;
    }

    @Override
    public void attachSurface(Surface surface) {
        player.setSurface(surface);
    }

    @Override
    public void detachSurface() {
        // A null surface leaves the MediaPlayer playing only the audio track.
        player.setSurface(null);
    }

    @Override
    public long getCurrentPosition() {
        // MediaPlayer reports milliseconds as an int, widened to long here.
        return player.getCurrentPosition();
    }

    @Override
    public int getDecodeType() {
        return 1;
    }

    @Override
    public long getDuration() {
        return player.getDuration();
    }

    @Override
    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    @Override
    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    @Override
    public boolean isLooping() {
        return looping;
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public void pause() throws IllegalStateException {
        player.pause();
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        player.prepareAsync();
    }

    @Override
    public void release() {
        // After release the MediaPlayer cannot be reused; later calls through this wrapper reach a
        // released player.
        player.release();
    }

    @Override
    public void reset() {
        // Back to the idle state: setDataSource and prepareAsync are needed again before start.
        player.reset();
    }

    @Override
    public void seekTo(int msec) throws IllegalStateException {
        player.seekTo(msec);
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        player.setDataSource(context, uri, headers);
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        player.setDisplay(sh);
    }

    @Override
    public void setExtraCallback(ExtraCallBack extraCallback) {
        this.extraCallback = extraCallback;
    }

    @Override
    public void setLooping(boolean looping) {
        this.looping = looping;
        // The copy is updated before forwarding, so isLooping reflects the request even if the
        // MediaPlayer call throws.
        player.setLooping(looping);
    }

    @Override
    public void setOnBufferingUpdateListener(final BufferingListener listener) {
        // A null listener passes null on, clearing any adapter set before; otherwise the adapter
        // swaps the MediaPlayer argument for this wrapper.
        player.setOnBufferingUpdateListener(listener == null ? null : new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                listener.onBufferingUpdate(SystemMediaPlayer.this, percent);
            }
        });
    }

    @Override
    public void setOnCompletionListener(final CompletionListener listener) {
        player.setOnCompletionListener(listener == null ? null : new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onCompletion(SystemMediaPlayer.this);
            }
        });
    }

    @Override
    public void setOnErrorListener(final ErrorListener listener) {
        player.setOnErrorListener(listener == null ? null : new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // The listener's answer goes back unchanged: false makes MediaPlayer go on to call
                // the completion listener, true marks the error handled.
                return listener.onError(SystemMediaPlayer.this, what, extra);
            }
        });
    }

    @Override
    public void setOnInfoListener(final InfoListener listener) {
        player.setOnInfoListener(listener == null ? null : new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return listener.onInfo(SystemMediaPlayer.this, what, extra);
            }
        });
    }

    @Override
    public void setOnPreparedListener(final OnPreparedListener listener) {
        player.setOnPreparedListener(listener == null ? null : new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                listener.onPrepared(SystemMediaPlayer.this);
            }
        });
    }

    @Override
    public void setOnSeekCompleteListener(final SeekCompleteListener listener) {
        player.setOnSeekCompleteListener(listener == null ? null : new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                listener.onSeekComplete(SystemMediaPlayer.this);
            }
        });
    }

    @Override
    public void setOnVideoSizeChangedListener(final VideoSizeListener listener) {
        player.setOnVideoSizeChangedListener(listener == null ? null : new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                listener.onVideoSizeChanged(SystemMediaPlayer.this, width, height);
            }
        });
    }

    @Override
    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    @Override
    public void setVolume(float volume) {
        // The same gain goes to the left and right channel, on MediaPlayer's 0.0 to 1.0 scale.
        player.setVolume(volume, volume);
    }

    @Override
    public void speedPlay(float speed) {
        // playback speed needs API 23; older systems play at normal speed
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Starting from the current params keeps their other settings; for speed 1.5f only the
            // speed field changes.
            PlaybackParams params = player.getPlaybackParams();
            player.setPlaybackParams(params.setSpeed(speed));
        }
    }

    @Override
    public void start() throws IllegalStateException {
        player.start();
    }

    @Override
    public void stop() throws IllegalStateException {
        // After stop, prepareAsync must run again before start.
        player.stop();
    }
}
