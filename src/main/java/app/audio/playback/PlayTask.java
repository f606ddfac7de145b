/*
 * Singleton Runnable that BackgroundPlayHelper posts after one second to run background playback.
 */
package app.audio.playback;

public final class PlayTask implements Runnable {
    public static final PlayTask INSTANCE = new PlayTask();

    @Override
    public final void run() {
        BackgroundPlayHelper.executeBackgroundPlayTask();
    }
}
