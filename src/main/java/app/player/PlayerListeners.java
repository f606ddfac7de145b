/*
 * The read side of the callbacks. It has one getter for each listener kind that PlayerControl has
 * a setter for, plus the prepared flag and the video View.
 */
package app.player;

import android.media.MediaPlayer;
import android.view.View;

import com.lanveto.media.ACOSMediaPlayer;
import com.daldevik.player.playimpl.ExtraCallBack;

public interface PlayerListeners {

    boolean isPrepared();

    MediaPlayer.OnBufferingUpdateListener getOnBufferingUpdateListener();

    // event listen.

    MediaPlayer.OnCompletionListener getOnCompletionListener();

    ACOSMediaPlayer.OnDoingPrepareAsyncListener getOnDoingPrepareAsyncListener();

    MediaPlayer.OnErrorListener getOnErrorListener();

    ExtraCallBack getOnExtraCallBack();

    MediaPlayer.OnInfoListener getOnInfoListener();

    MediaPlayer.OnPreparedListener getOnPreparedListener();

    MediaPlayer.OnSeekCompleteListener getOnSeekCompleteListener();

    MediaPlayer.OnVideoSizeChangedListener getOnVideoSizeChangedListener();

    /**
     * Same signature as PlayerControl.getVideoView, so a single method in a PlayerCore
     * implementation satisfies both.
     */
    View getVideoView();
}
