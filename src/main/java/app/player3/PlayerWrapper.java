/*
 * Forwards every MediaPlayer2 call unchanged to a wrapped player, returning its results and
 * letting its exceptions pass through. It holds no state of its own; subclasses such as
 * TextureSurfacePlayer override selected calls and reach the real player through super, which
 * lands here.
 */
package app.player3;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.daldevik.player.playimpl.ExtraCallBack;

import annotation.NonNull;

import java.io.IOException;
import java.util.Map;

public class PlayerWrapper implements MediaPlayer2 {
    /**
     * Set once in the constructor and never changed; the constructor does not check it for null,
     * so a null player would surface on the first forwarded call.
     */
    private final MediaPlayer2 player;

    public PlayerWrapper(@NonNull MediaPlayer2 player) {
        this.player = player;
    }

    @Override
    public void attachSurface(@NonNull Surface surface) {
        player.attachSurface(surface);
    }

    @Override
    public void detachSurface() {
        player.detachSurface();
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public int getDecodeType() {
        return player.getDecodeType();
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
        return player.isLooping();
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

    /**
     * TextureSurfacePlayer calls this before freeing its texture, so the player is released while
     * its output surface still exists.
     */
    @Override
    public void release() {
        player.release();
    }

    /**
     * Also reached from TextureSurfacePlayer.reset, which frees its texture after the player has
     * reset.
     */
    @Override
    public void reset() {
        player.reset();
    }

    @Override
    public void seekTo(int msec) throws IllegalStateException {
        player.seekTo(msec);
    }

    /**
     * Headers are forwarded as given; the TargetApi annotation only affects lint checks, not
     * runtime behavior.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void setDataSource(Context context, Uri uri, Map<String, String> headers)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        player.setDataSource(context, uri, headers);
    }

    /**
     * TextureSurfacePlayer only forwards to this when it holds no texture.
     */
    @Override
    public void setDisplay(SurfaceHolder sh) {
        player.setDisplay(sh);
    }

    @Override
    public void setExtraCallback(ExtraCallBack extraCallback) {
        player.setExtraCallback(extraCallback);
    }

    @Override
    public void setLooping(boolean looping) {
        player.setLooping(looping);
    }

    @Override
    public void setOnBufferingUpdateListener(BufferingListener listener) {
        player.setOnBufferingUpdateListener(listener);
    }

    @Override
    public void setOnCompletionListener(CompletionListener listener) {
        player.setOnCompletionListener(listener);
    }

    @Override
    public void setOnErrorListener(ErrorListener listener) {
        player.setOnErrorListener(listener);
    }

    @Override
    public void setOnInfoListener(InfoListener listener) {
        player.setOnInfoListener(listener);
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        player.setOnPreparedListener(listener);
    }

    @Override
    public void setOnSeekCompleteListener(SeekCompleteListener listener) {
        player.setOnSeekCompleteListener(listener);
    }

    @Override
    public void setOnVideoSizeChangedListener(VideoSizeListener listener) {
        player.setOnVideoSizeChangedListener(listener);
    }

    /**
     * TextureSurfacePlayer calls this directly through super to install the Surface it builds from
     * a texture, bypassing its own guard.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    /**
     * Takes one volume value and passes it on as is; no per-channel handling happens here.
     */
    @Override
    public void setVolume(float leftVolume) {
        player.setVolume(leftVolume);
    }

    /**
     * The speed value is passed through without any range check.
     */
    @Override
    public void speedPlay(float flag) {
        player.speedPlay(flag);
    }

    @Override
    public void start() throws IllegalStateException {
        player.start();
    }

    @Override
    public void stop() throws IllegalStateException {
        player.stop();
    }
}
