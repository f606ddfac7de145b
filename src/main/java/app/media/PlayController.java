/*
 * Declares the play-state UI and lifecycle calls that FriendMusicPlayView implements.
 */
package app.media;

public interface PlayController {

    void showLoading();

    void showError(String msg);

    void reset();

    void showPlayIcon();

    void startPlayback();

    void onDestroy();

    void onPause();

    void onResume();
}
