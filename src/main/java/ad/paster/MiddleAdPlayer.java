/*
 * Declares a player for a single ad: loading, playback control, seeking, mute, looping, size,
 * fullscreen, a listener hook and release.
 */
package ad.paster;

import ad.model.AdBean;

public interface MiddleAdPlayer {
    void load(AdBean ad);

    void start();

    void pause();

    void resume();

    void stop();

    void seekTo(int position);

    boolean isPlaying();

    void setMuted(boolean muted);

    void setLooping(boolean looping);

    void setMiddleAdListener(MiddleAdListener middleAdListener);

    void setSize(int videoWidth, int videoHeight);

    void setFullscreen(boolean fullscreen);

    void release();
}
