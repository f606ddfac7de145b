package gamecenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import java.util.Map;

import app.gamecenter.GameCenterCooperation;

/**
 * The app's entry to the game center: it opens the game centre and passes events, login changes,
 * push messages and channel calls to the game centre's cooperation (GameCenterCooperation of
 * the app's gamecenter package, a GameCenter).
 */
public class GameCenterManager {

    public static class InstanceHolder {
        public static final GameCenterManager INSTANCE = new GameCenterManager();
    }

    public static GameCenterManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public boolean loggedIn;
    public int eventCount;

    /** The game centre's cooperation. */
    public GameCenter cooperation() {
        return GameCenterCooperation.getInstance();
    }

    /**
     * Opens the game center, at url when one is given.
     */
    public void openGameCenter(Activity activity, String url, boolean newTask, Bundle extras) {
        GameCenter gameCenter = cooperation();
        if (activity == null || gameCenter == null) {
            return;
        }
        gameCenter.openGameCenter(activity, url, newTask);
    }

    /**
     * A statistic event (type 1 enter, 2 exit, 3 duration, 4 game start, 5 and 6 app download and install, ...).
     */
    public void sendEvent(int type, Map<String, String> params) {
        GameCenter gameCenter = cooperation();
        if (gameCenter != null) {
            eventCount++;
            gameCenter.reportStatistic(type, params);
        }
    }

    public void dispatch(int type, Map<String, String> params) {
        sendEvent(type, params);
    }

    /**
     * A result for the game center: category 3/4 a share (or login) succeeded/failed, 7 a reward
     * video finished, with its argument.
     */
    public String dispatchEvent(int category, int arg, String json) {
        GameCenter gameCenter = cooperation();
        return gameCenter == null ? null : gameCenter.handleSpecifyRequest(category, arg, json);
    }

    public String onAdRewarded(int category, int arg, String json) {
        return dispatchEvent(category, arg, json);
    }

    /**
     * A channel call (e.g. 9: the game task progress) answered in a Bundle.
     */
    public Bundle invoke(Context context, int category, Bundle bundle) {
        GameCenter gameCenter = cooperation();
        return gameCenter == null ? null : gameCenter.contextChannel(context, category, bundle);
    }

    /**
     * Opens a game-center page for the category (e.g. 8: the game given as JSON under "data").
     */
    public Bundle open(Activity activity, int category, Bundle bundle) {
        GameCenter gameCenter = cooperation();
        return gameCenter == null ? null : gameCenter.activityChannel(activity, category, bundle);
    }

    public Bundle callAction(Context context, int category, Bundle bundle) {
        return invoke(context, category, bundle);
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
        GameCenter gameCenter = cooperation();
        if (gameCenter != null) {
            gameCenter.onLoginChanged(loggedIn);
        }
    }

    /**
     * A game push message; it is shown by showPushViewDialog.
     */
    public void handleMessage(String message) {
        GameCenter gameCenter = cooperation();
        if (gameCenter != null) {
            gameCenter.onPushMessage(message);
        }
    }

    public Dialog showPushViewDialog(Activity activity, int timeout) {
        GameCenter gameCenter = cooperation();
        return gameCenter == null ? null : gameCenter.showPushDialog(activity, timeout);
    }

    public String getDebugInfo() {
        GameCenter gameCenter = cooperation();
        return "available=" + (gameCenter != null && gameCenter.isAvailable()) + ", loggedIn=" + loggedIn + ", events=" + eventCount;
    }
}
