package com.yixia.videoeditor.player;

import android.view.Surface;

/**
 * The playback engine under the player views (MPVideoPlayer, MPLocalVideoPlayer): a source, a surface to
 * draw on, the play controls, and the listeners it tells what happened (what/extra codes as Android's
 * MediaPlayer gives them: info 3 first frame drawn, 701/702 buffering start/end).
 */
public interface IMPPlayer {

    void setDataSource(String path, String userAgent, String referer);

    void setSurface(Surface surface, int width, int height);

    void prepareAsync();

    void start();

    void pause();

    void seekTo(long position);

    long getDuration();

    long getCurrentPosition();

    int getVideoWidth();

    int getVideoHeight();

    void release();

    interface IMPPreparedListener {
        void onPrepared(IMPPlayer mp);
    }

    interface IMPCompleteListener {
        void onCompletion(IMPPlayer mp);
    }

    interface IMPErrorListener {
        boolean onError(IMPPlayer mp, int what, int extra);
    }

    interface IMPOnInfoListener {
        boolean onInfo(IMPPlayer mp, int what, int extra);
    }

    interface IMPBufferUpdateListener {
        void onBufferingUpdate(IMPPlayer mp, int percent);
    }

    interface IMOnSeekCompleteListener {
        void onSeekComplete(IMPPlayer mp);
    }

    interface IMOnVideoSizeChangedListener {
        void onVideoSizeChanged(IMPPlayer mp, int width, int height);
    }

    /** Told when the engine under a view has been let go. */
    interface IMOnReleaseListener {
        void onRelease();
    }
}
