/*
 * Tracks one pending game launch and starts it once the game can be entered, either right away or
 * after its plugin download finishes. A pending launch is made of a game name, an activity and a
 * launch path. startGame records the pending launch and may queue two downloads: the platform item
 * (kind 1) for GameManager's current game and the game item itself (kind 0). The static download
 * listener is attached by registerDownloadListener, so finish and error events can only trigger a
 * launch after that call. The listener keeps a per-item percentage map and relays every event to
 * the registered GameDownloadCallback set. All state is static and shared by every caller.
 */
package game;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import download2.DownloadItem;
import download2.DownloadListener2;

import app.game.GameEnterHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import plugin.download.PluginDownloadManager;
import plugin.download.PluginFactory;

import tv.yixia.bbgame.model.GameExtraData;

import util.GameLauncher;
import app.util6.Logger2;

public class GameLaunchManager {
    public static final String EXTRA_DATA_KEY = "extraData";
    private static final String TAG = "d";
    public static final int TYPE_GAME = 0;
    public static final int TYPE_PLATFORM = 1;
    /**
     * The name of the game waiting to be launched. Null means no launch is pending, and a
     * successful launch resets it to null.
     */
    private static String lastLaunchGameId;
    private static Activity lastLaunchActivity = null;
    private static String lastLaunchPath = null;
    private static Set<GameDownloadCallback> launchListeners = new HashSet();
    private static Map<String, Integer> downloadProgress = new HashMap();
    /**
     * Runs for every download on the plugin executor once registered. Each handler logs, updates
     * the shared progress map where relevant, and then notifies every launch listener.
     */
    private static DownloadListener2 downloadListener = new DownloadListener2() {
        @Override
        public void onProgress(DownloadItem downloadItem, long j, long j2) {
            Logger2.debug(GameLaunchManager.getTag(), "downloadItem = " + downloadItem + " , alreadyDown = " + j + " , totalSize = " + j2);
            // Clamping a zero or negative total to 1 avoids dividing by zero when the size is not
            // known yet.
            if (j2 <= 0) {
                j2 = 1;
            }
            // Multiplying by 100 before the division keeps the integer result from truncating to
            // 0. For example, 250 of 1000 bytes gives 25000 / 1000 = 25.
            int i = (int) ((100 * j) / j2);
            GameLaunchManager.getDownloadProgress().put(downloadItem.getKey(), Integer.valueOf(i));
            Iterator it2 = GameLaunchManager.getLaunchListeners().iterator();
            while (it2.hasNext()) {
                ((GameDownloadCallback) it2.next()).onDownloadProgress(downloadItem, j, j2, i);
            }
        }

        @Override
        public void onError(DownloadItem downloadItem, int i) {
            Logger2.debug(GameLaunchManager.getTag(), "downloadItem = " + downloadItem + " , errorMsg = " + i);
            // In effect this only accepts secondary key 0, which is the kind used for game items
            // in startGame. For an "h5" game, the pending launch is still attempted even though
            // the download failed.
            if (downloadItem.getSecondaryKey() != 1 && downloadItem.getSecondaryKey() == 0) {
                GameExtraData findGameByName = GameManager.getInstance().findGameByName(downloadItem.getKey());
                if (findGameByName != null && TextUtils.equals(findGameByName.getType(), "h5")) {
                    GameLaunchManager.launchDownloadedGame(findGameByName, (Bundle) downloadItem.getExtra());
                }
            }
            // The progress entry is dropped before listeners are told, so a listener that reads
            // progress during the callback no longer finds this item.
            GameLaunchManager.getDownloadProgress().remove(downloadItem.getKey());
            Iterator it2 = GameLaunchManager.getLaunchListeners().iterator();
            while (it2.hasNext()) {
                ((GameDownloadCallback) it2.next()).onDownloadError(downloadItem, i);
            }
        }

        @Override
        public void onStart(DownloadItem downloadItem) {
            Logger2.debug(GameLaunchManager.getTag(), "downloadItem = " + downloadItem);
            Iterator it2 = GameLaunchManager.getLaunchListeners().iterator();
            while (it2.hasNext()) {
                ((GameDownloadCallback) it2.next()).onDownloadStarted(downloadItem);
            }
        }

        @Override
        public void onWaiting(DownloadItem downloadItem) {
            Logger2.debug(GameLaunchManager.getTag(), "downloadItem = " + downloadItem);
            Iterator it2 = GameLaunchManager.getLaunchListeners().iterator();
            while (it2.hasNext()) {
                ((GameDownloadCallback) it2.next()).onDownloadQueued(downloadItem);
            }
        }

        @Override
        public void onCancel(DownloadItem downloadItem) {
            Logger2.debug(GameLaunchManager.getTag(), "downloadItem = " + downloadItem);
            GameLaunchManager.getDownloadProgress().remove(downloadItem.getKey());
            Iterator it2 = GameLaunchManager.getLaunchListeners().iterator();
            while (it2.hasNext()) {
                ((GameDownloadCallback) it2.next()).onDownloadCancelled(downloadItem);
            }
        }

        @Override
        public void onFinish(DownloadItem downloadItem) {
            Logger2.debug(GameLaunchManager.getTag(), "downloadItem = " + downloadItem);
            // The item key is looked up as a game name. The launch only happens if the game can be
            // entered and launchIfLastLaunched also finds that it is the pending game. Listeners
            // are told about success either way.
            GameExtraData findGameByName = GameManager.getInstance().findGameByName(downloadItem.getKey());
            if (findGameByName != null && GameEnterHelper.canEnter(findGameByName)) {
                GameLaunchManager.launchDownloadedGame(findGameByName, (Bundle) downloadItem.getExtra());
            }
            GameLaunchManager.getDownloadProgress().remove(downloadItem.getKey());
            Iterator it2 = GameLaunchManager.getLaunchListeners().iterator();
            while (it2.hasNext()) {
                ((GameDownloadCallback) it2.next()).onDownloadSucceeded(downloadItem);
            }
        }
    };

    private static Map getDownloadProgress() {
        return downloadProgress;
    }

    private static Set getLaunchListeners() {
        return launchListeners;
    }

    private static String getTag() {
        return TAG;
    }

    /** The name of the game whose launch is pending, or null. */
    public static String getLastLaunchGameId() {
        // Returns null when nothing is pending.
        return lastLaunchGameId;
    }

    private static boolean hasLastLaunch() {
        return lastLaunchGameId != null;
    }

    /**
     * True only when a launch is pending and its name resolves in GameManager's list to a game
     * whose type is "js". An empty or null pending name gives false without a lookup.
     */
    public static boolean needsJsPlatform() {
        boolean result;
        if (TextUtils.isEmpty(lastLaunchGameId)) {
            result = false;
        } else {
            GameExtraData findGameByName = GameManager.getInstance().findGameByName(lastLaunchGameId);
            result = findGameByName != null && TextUtils.equals(findGameByName.getType(), "js");
        }
        Logger2.debug(TAG, "need = " + result);
        return result;
    }

    private static void clearLastLaunch() {
        lastLaunchActivity = null;
        lastLaunchGameId = null;
        lastLaunchPath = null;
    }

    public static void registerDownloadListener() {
        PluginDownloadManager.ensureExecutor().addListener(downloadListener);
    }

    public static void unregisterDownloadListener() {
        PluginDownloadManager.ensureExecutor().removeListener(downloadListener);
    }

    /**
     * Dropping the pending launch means a later download finish or error will not start any game.
     */
    public static void logAndClearLastLaunch() {
        Logger2.debug(TAG, "lastLaunchGameId = " + lastLaunchGameId + " , lastLaunchActivity = " + lastLaunchActivity);
        clearLastLaunch();
    }

    /**
     * Launches at most once per recorded launch, because the pending fields are cleared right
     * after GameLauncher.launch. The game's name must not be null, because isLastLaunchGame calls
     * equals on it.
     */
    private static void launchIfLastLaunched(GameExtraData gameExtraData, Bundle bundle) {
        if (hasLastLaunch() && isLastLaunchGame(gameExtraData.getName())) {
            Logger2.debug(TAG, "gameData = " + gameExtraData);
            // Uses the activity and path recorded by startGame. The bundle comes from the caller,
            // or from the download item's extra when the call is triggered by the listener.
            GameLauncher.launch(lastLaunchActivity, lastLaunchPath, bundle);
            clearLastLaunch();
        }
    }

    private static void launchDownloadedGame(GameExtraData gameExtraData, Bundle bundle) {
        launchIfLastLaunched(gameExtraData, bundle);
    }

    /**
     * The string argument is the launch path. The boolean is only logged. If the game can neither
     * be entered nor needs an update, nothing is started, but the launch stays pending.
     */
    public static void startGame(Activity activity, GameExtraData gameExtraData, String str, Bundle bundle, boolean z) {
        Logger2.debug(TAG, "extraData = " + gameExtraData + " , extraParams = " + bundle + " , fromOuter = " + z);
        // The platform download (kind 1) is queued only when a current game exists, its download
        // data is valid and entering is blocked. It is skipped if the factory returns null.
        if (GameManager.getInstance().getCurrentGame() != null && GameManager.getInstance().getCurrentGame().isDownloadDataValid() && GameEnterHelper.isEnterBlocked()) {
            DownloadItem item = PluginFactory.createItem(1, GameManager.getInstance().getCurrentGame(), bundle);
            if (item != null) {
                Logger2.debug(TAG, "start download js platform ==> " + item);
                PluginDownloadManager.ensureExecutor().addAndStart(item);
            }
        }
        if (gameExtraData != null) {
            // The launch is recorded before any attempt so that the name check in
            // launchIfLastLaunched matches. A later startGame overwrites it, so only the most
            // recent game is launched when downloads finish.
            recordLastLaunch(gameExtraData.getName(), activity, str);
            if (GameEnterHelper.canEnter(gameExtraData)) {
                launchIfLastLaunched(gameExtraData, bundle);
            } else if (GameEnterHelper.needsUpdate(gameExtraData)) {
                // Kind 0 marks a game download. When it finishes, onFinish performs the actual
                // launch.
                DownloadItem item2 = PluginFactory.createItem(0, gameExtraData, bundle);
                Logger2.debug(TAG, "start download game ==> " + item2);
                PluginDownloadManager.ensureExecutor().addAndStart(item2);
            }
        }
    }

    /**
     * A null callback is ignored, and the set drops duplicates.
     */
    public static void addLaunchListener(GameDownloadCallback gameDownloadCallback) {
        if (gameDownloadCallback != null) {
            launchListeners.add(gameDownloadCallback);
        }
    }

    public static void removeLaunchListener(GameDownloadCallback gameDownloadCallback) {
        if (gameDownloadCallback != null) {
            launchListeners.remove(gameDownloadCallback);
        }
    }

    private static void recordLastLaunch(String str, Activity activity, String str2) {
        lastLaunchActivity = activity;
        lastLaunchGameId = str;
        lastLaunchPath = str2;
    }

    /**
     * Gives false when no launch is pending. The argument must not be null, because equals is
     * called on it.
     */
    public static boolean isLastLaunchGame(String str) {
        Logger2.debug(TAG, "gameData id = " + str + " , lastLaunchGameId = " + lastLaunchGameId);
        return str.equals(lastLaunchGameId);
    }

    /**
     * Receives the download events relayed by the shared download listener, in the order the
     * executor reports them.
     */
    public interface GameDownloadCallback {
        void onDownloadCancelled(DownloadItem downloadItem);

        void onDownloadError(DownloadItem downloadItem, int i);

        /**
         * The last argument is the whole percentage computed from the two byte counts.
         */
        void onDownloadProgress(DownloadItem downloadItem, long j, long j2, int i);

        void onDownloadQueued(DownloadItem downloadItem);

        void onDownloadSucceeded(DownloadItem downloadItem);

        void onDownloadStarted(DownloadItem downloadItem);
    }
}
