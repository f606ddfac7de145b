package app.audio.playback;

/**
 * A playback controller for audio playback in the background: the local one drives its own
 * player, the remote one the player page's. Both play the items of RemoteDataSource and report
 * play events: 1 paused, 2 resumed, 4 error (see the controllers).
 */
public interface IdProvider {

    interface PlayEventListener {
        void onPlayEvent(int event);
    }

    void start();

    void pause();

    boolean playNext();

    boolean playPrevious();

    boolean play();

    boolean isCompleted();

    void setListener(PlayEventListener listener);

    void release();
}
