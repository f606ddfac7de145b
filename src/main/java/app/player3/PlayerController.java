package app.player3;

import android.os.Bundle;
import android.view.View;

import com.daldevik.player.playimpl.ExtraCallBack;

import java.util.Map;

import app.player.PlayerBase;

/**
 * A player as the pages drive it (PreCachePlayer): the PlayerBase controls plus its source, its
 * render view and layout, the burden bundle that travels with it (media id, urls, ad and
 * pre-cache flags) and the decoder's listeners.
 */
public interface PlayerController extends PlayerBase {

    View getVideoView();

    boolean isStopped();

    void setVideoPath(String path, Map<String, String> headers, Bundle params);

    void setVideoLayout(int width, int height, boolean requestLayout);

    void setVideoSize(int width, int height);

    Bundle getBurden();

    void setBurden(Bundle burden);

    int getVideoHeight();

    int getVideoWidth();

    float getSpeed();

    /** replays the decoder events that arrived while no listener was set */
    void drainPendingMessages();

    void setExtraCallback(ExtraCallBack callback);

    void setOnBufferingUpdateListener(MediaPlayer2.BufferingListener listener);

    void setOnCompletionListener(MediaPlayer2.CompletionListener listener);

    void setOnErrorListener(MediaPlayer2.ErrorListener listener);

    void setOnInfoListener(MediaPlayer2.InfoListener listener);

    void setOnPreparedListener(MediaPlayer2.OnPreparedListener listener);

    void setOnSeekCompleteListener(MediaPlayer2.SeekCompleteListener listener);

    void setOnVideoSizeChangedListener(MediaPlayer2.VideoSizeListener listener);

    /** The volume last applied to the player (0..1, through command 264). */
    float getVolume();

    /** Stops and releases the decoder; clearContext also drops the start the player waits for. */
    void release(boolean clearContext);
}
