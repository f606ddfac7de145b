package game;

import android.app.Activity;
import android.os.Bundle;

import java.util.Map;

import report.ActionReporter;

/**
 * What the web screens ask of the game centre: open it (the page's game buttons) and report the
 * time a full-screen game page was shown.
 */
public class GameLauncher {

    private static final GameLauncher INSTANCE = new GameLauncher();

    public static GameLauncher getInstance() {
        return INSTANCE;
    }

    /** Opens the game the user played last; the type the page asked for is the launch's referer. */
    public boolean launch(Activity activity, int type, Bundle extra) {
        return util.GameLauncher.launch(activity, String.valueOf(type), extra);
    }

    /** Reports a game event of this type with its details (start time, page url ...). */
    public void report(int type, Map<String, String> extra) {
        ActionReporter.onEventWithParams("game_event_" + type, extra);
    }
}
