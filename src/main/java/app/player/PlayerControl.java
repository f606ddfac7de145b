/*
 * The setup side of a player. It opens a source, registers one listener for each MediaPlayer
 * callback type plus prepare-async and extra callbacks, exposes the video View, holds a Bundle,
 * and reports info and seek progress.
 */
package app.player;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;

import com.lanveto.media.ACOSMediaPlayer;
import com.daldevik.player.playimpl.ExtraCallBack;

import annotation.Nullable;

import java.util.Map;

public interface PlayerControl extends PlayerBase {
    
        // <editor-fold desc="inner.">

    void setExtraCallback(ExtraCallBack callback);

    void notifyInfo(int type, int value);
    // </editor-fold>

    void setVideoPath(String videoPath);

    /**
     * Headers and options are nullable, so a source can be opened with a URI alone.
     */
    void openSource(String uri, @Nullable Map<String, String> headers, @Nullable Bundle options);

    void setOnPreparedListener(MediaPlayer.OnPreparedListener listener);

    void setOnDoingPrepareAsyncListener(ACOSMediaPlayer.OnDoingPrepareAsyncListener listener);

    void setOnCompletionListener(MediaPlayer.OnCompletionListener listener);

    void setOnErrorListener(MediaPlayer.OnErrorListener listener);

    void setOnInfoListener(MediaPlayer.OnInfoListener listener);

    void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener listener);

    void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener);

    void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener);

    View getVideoView();

    Bundle getBurden();

    void setBurden(Bundle burden);

    void notifySeekProgress(int progress, int total, boolean trackProgress);

    /**
     * Redeclared with the same signature as in PlayerBase, so this override adds no new
     * requirement.
     */
    @Override
    void setScreenOn(boolean screenOn);

    @Override
    void setMuted(boolean muted);
}
