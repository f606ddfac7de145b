package tv.yixia.bbgame.monkeywidget;

import android.net.Uri;

import java.util.Map;

/**
 * What the monkey menu and its web page ask of the H5 game page that hosts them.
 */
public interface MonkeyFunction {

    /** The monkey view as the page tells it to fold its menu away. */
    interface ViewCallback {
        void needHide();
    }

    /** The monkey view as the page tells it of a login or a recharge (for its web page). */
    interface Callback {
        void onLoginSuccess();

        void onRechargeCoinSuccess(String data);
    }

    void refreshGame();

    void showLoginView();

    void backToHomePage();

    void jumpToCoinRechargePage();

    /** The monkey was clicked (for the statistics). */
    void deliveryMonkeyClickAction();

    /** Opens a game scheme; false leaves the uri to the caller. */
    boolean dealScheme(Uri uri);

    /** The public request parameters for the menu's web page. */
    Map<String, String> getPublicRequestParamsForPost();
}
