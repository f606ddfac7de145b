package gamecenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import java.util.Map;

import annotation.NonNull;
import annotation.Nullable;
import app.base.BaseFragment;

/**
 * What the game centre answers the app: pushes and their dialog, the game-centre page, starting
 * games, login changes, channel calls by category and statistics. GameCenterCooperation answers
 * these and passes the host's part (GameCenterDelegate) to the delegate it is given.
 */
public interface GameCenter extends GameCenterDelegate {

    void onPushMessage(String message);

    Dialog showPushDialog(Activity activity, int timeout);

    BaseFragment createGameCenterFragment();

    void setDebugEnabled(boolean enabled);

    void setDelegate(GameCenterDelegate delegate);

    void sendSpecifyRequest(int pageSrc);

    /** Opens the game centre, at url when one is given (newTask: the url opens in a task of its own). */
    void openGameCenter(Activity activity, String url, boolean newTask);

    void startGame(@NonNull Context context, @Nullable String gameCode, boolean portrait, Bundle args);

    void openGame(Activity activity, String gameCode, int orientation, Object postcard);

    void onLoginChanged(boolean isLogin);

    Bundle contextChannel(Context context, int category, Bundle bundle);

    Bundle activityChannel(Activity activity, int category, Bundle bundle);

    String handleSpecifyRequest(int category, int arg, String json);

    void reportStatistic(int eventType, Map<String, String> params);
}
