package gamecenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.qihoo360.replugin.model.PluginInfo;

import java.util.Map;

import annotation.NonNull;
import annotation.Nullable;
import app.base.BaseFragment;

/**
 * What the game centre and its host answer each other: pushes and their dialog, the game-centre
 * page, game plugins, starting games, login changes, channel calls by category (answered in a
 * Bundle or a String) and statistics. GameCenterCooperation answers the game side and passes the
 * host's part to the delegate it is given.
 */
public interface GameCenterDelegate {

    void onPushMessage(String message);

    Dialog showPushDialog(Activity activity, int timeout);

    BaseFragment createGameCenterFragment();

    void setDebugEnabled(boolean enabled);

    void prepare(Context activity);

    void setDelegate(GameCenterDelegate delegate);

    void sendSpecifyRequest(int pageSrc);

    PluginInfo findPluginInfo(String gameId);

    PluginInfo findPluginInfo(String gameId, String gameVersion);

    void handleGame(String gameId);

    /** Opens the game centre, at url when one is given (newTask: the url opens in a task of its own). */
    void openGameCenter(Activity activity, String url, boolean newTask);

    void startGame(@NonNull Context context, @Nullable String gameCode, boolean portrait, Bundle args);

    void openGame(Activity activity, String gameCode, int orientation, Object postcard);

    boolean isAvailable();

    void onLoginChanged(boolean isLogin);

    Bundle contextChannel(Context context, int category, Bundle bundle);

    Bundle activityChannel(Activity activity, int category, Bundle bundle);

    Bundle hostChannel(Context context, int category, Bundle bundle);

    Bundle generalChannel(int category, Bundle bundle);

    void requestLogin(Activity activity, int requestCode);

    String simpleGeneralChannel(int category);

    String simpleGeneralChannel(int category, int arg, String json);

    String handleSpecifyRequest(int category, int arg, String json);

    void reportEvent(String eventName, Map<String, String> arg);

    void reportStatistic(int eventType, Map<String, String> params);

    void openWithData(Activity activity, Bundle data);

    void onContextEvent(Context context, int type);

    void handleAction(Activity activity, String action);

    void handleActionWithExtras(Activity activity, String action, Bundle extras);

    Map<String, String> getExtraParams(@Nullable Context context);
}
