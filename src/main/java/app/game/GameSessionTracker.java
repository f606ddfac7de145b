/*
 * Tracks one game session at a time through a lazily created singleton: start records the game and
 * the current wall-clock time. stop reports the name, version and start time to StatReporter and
 * then clears both, so a second stop reports nothing.
 */
package app.game;

import stat.StatReporter;
import tv.yixia.bbgame.model.GameExtraData;

public class GameSessionTracker {

    private long startTime;
    private GameExtraData currentGame;

    private GameSessionTracker() {
    }

    public static GameSessionTracker getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void start(GameExtraData game) {
        currentGame = game;
        startTime = System.currentTimeMillis();
    }

    public void stop() {
        // Skips reporting when start was never called or stop already ran, because either case
        // leaves currentGame null and startTime 0.
        if (currentGame != null && startTime > 0) {
            StatReporter.report(currentGame.getName(), "" + currentGame.getVersion(), "", startTime);
        }
        currentGame = null;
        startTime = 0;
    }

    private static class InstanceHolder {
        private static GameSessionTracker INSTANCE = new GameSessionTracker();
    }
}
