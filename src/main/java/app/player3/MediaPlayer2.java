/*
 * Declares the decoder contract behind the player, while PlayerController reuses its listener
 * types; through them PlayerUiLogicManager turns prepare, completion, error, info and size events
 * into play state and UI updates.
 */
package app.player3;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.daldevik.player.playimpl.ExtraCallBack;

import java.io.IOException;
import java.util.Map;

/**
 * One decoder behind the player: the system MediaPlayer (SystemMediaPlayer), the ffmpeg engine
 * (LabMediaPlayer) or ijk. Its listeners are handed this player back. Positions and durations are
 * in milliseconds; getDecodeType answers 1 for the system decoder, 2 or 3 for hardware decoding in
 * a native engine.
 */
public interface MediaPlayer2 {

    interface OnPreparedListener {
        void onPrepared(MediaPlayer2 mp);
    }

    interface CompletionListener {
        void onCompletion(MediaPlayer2 mp);
    }

    interface ErrorListener {
        /**
         * PlayerUiLogicManager always returns true here, after marking the play errored and
         * passing both codes to the module, or to the UI's error view when the module does not
         * handle them.
         */
        boolean onError(MediaPlayer2 mp, int what, int extra);
    }

    interface InfoListener {
        /**
         * PlayerUiLogicManager reads what 701 as buffering start and 702 as buffering end; on 702
         * it also marks the picture as rendering.
         */
        boolean onInfo(MediaPlayer2 mp, int what, int extra);
    }

    interface BufferingListener {
        void onBufferingUpdate(MediaPlayer2 mp, int percent);
    }

    interface SeekCompleteListener {
        void onSeekComplete(MediaPlayer2 mp);
    }

    interface VideoSizeListener {
        /**
         * PlayerUiLogicManager keeps the latest width and height as they arrive.
         */
        void onVideoSizeChanged(MediaPlayer2 mp, int width, int height);
    }

    void attachSurface(Surface surface);

    void detachSurface();

    long getCurrentPosition();

    /**
     * LabMediaPlayer answers 2 when its engine reports hardware decoding as 1, otherwise 0.
     */
    int getDecodeType();

    long getDuration();

    int getVideoHeight();

    int getVideoWidth();

    boolean isLooping();

    boolean isPlaying();

    void pause() throws IllegalStateException;

    void prepareAsync() throws IllegalStateException;

    void release();

    void reset();

    void seekTo(int msec) throws IllegalStateException;

    void setDataSource(Context context, Uri uri, Map<String, String> headers)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    void setDisplay(SurfaceHolder sh);

    /**
     * LabMediaPlayer hands the callback to its native engine as well as to its base class.
     */
    void setExtraCallback(ExtraCallBack extraCallback);

    void setLooping(boolean looping);

    void setOnBufferingUpdateListener(BufferingListener listener);

    void setOnCompletionListener(CompletionListener listener);

    void setOnErrorListener(ErrorListener listener);

    void setOnInfoListener(InfoListener listener);

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnSeekCompleteListener(SeekCompleteListener listener);

    void setOnVideoSizeChangedListener(VideoSizeListener listener);

    void setSurface(Surface surface);

    void setVolume(float volume);

    /**
     * LabMediaPlayer passes the speed straight to its engine.
     */
    void speedPlay(float speed);

    void start() throws IllegalStateException;

    void stop() throws IllegalStateException;
}
