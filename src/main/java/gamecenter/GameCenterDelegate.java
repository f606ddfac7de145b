package gamecenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.qihoo360.replugin.model.PluginInfo;

import java.util.Map;

import annotation.Nullable;

/**
 * The host's side of the game centre: what the game centre asks of the app it runs in (login, game
 * plugins, channel calls by category answered in a Bundle or a String, statistics, pages and shares,
 * the app's request parameters). GameCenterCooperation passes these to the delegate it is given.
 */
public interface GameCenterDelegate {

    void prepare(Context activity);

    PluginInfo findPluginInfo(String gameId);

    PluginInfo findPluginInfo(String gameId, String gameVersion);

    void handleGame(String gameId);

    boolean isAvailable();

    Bundle hostChannel(Context context, int category, Bundle bundle);

    Bundle generalChannel(int category, Bundle bundle);

    void requestLogin(Activity activity, int requestCode);

    String simpleGeneralChannel(int category);

    String simpleGeneralChannel(int category, int arg, String json);

    void reportEvent(String eventName, Map<String, String> arg);

    void openWithData(Activity activity, Bundle data);

    void onContextEvent(Context context, int type);

    void handleAction(Activity activity, String action);

    void handleActionWithExtras(Activity activity, String action, Bundle extras);

    Map<String, String> getExtraParams(@Nullable Context context);
}
