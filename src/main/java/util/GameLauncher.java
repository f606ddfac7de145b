package util;

import android.app.Activity;
import android.os.Bundle;

import app.game.GameEnterHelper;
import game.GameLaunchManager;
import game.GameManager;
import tv.yixia.bbgame.model.GameExtraData;

/**
 * Starts the game whose launch GameLaunchManager recorded (once it may be entered), with the page
 * it was started from ("referer") among its extras.
 */
public final class GameLauncher {

    public static final String KEY_REFERER = "referer";

    private GameLauncher() {
    }

    public static boolean launch(Activity activity, String referer, Bundle bundle) {
        GameExtraData game = GameManager.getInstance().findGameByName(GameLaunchManager.getLastLaunchGameId());
        if (activity == null || game == null) {
            return false;
        }
        Bundle args = bundle == null ? new Bundle() : bundle;
        args.putString(KEY_REFERER, referer);
        return GameEnterHelper.enterGame(activity, game, args);
    }
}
