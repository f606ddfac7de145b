/*
 * Drives the game-center home screen. Each request goes out through requestTask under a task-name
 * tag, and onResult sends each ApiResult by that tag to parsing code and a matching IndexView
 * callback. A main-looper handler, holding the presenter weakly, runs a timer: the constructor
 * queues a request for the online-time config, and its success sets increaseDelay and
 * configLoaded. Once the user is in the game center and the app is in the foreground, a
 * self-rescheduling message requests an experience increase every increaseDelay milliseconds.
 * Failed results go through handleErrorFallback, which silences expected errors and retries the
 * config after 5 seconds; any other failure is toasted and reported.
 */
package app.game.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import annotation.NonNull;

import app.api.ApiUrls;
import stats.ForegroundChecker;
import app.util6.GsonUtils2;
import app.util6.Logger2;
import app.util6.ToastUtils;

import game.GameManager;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import net.jalvovia.ApiResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cache.IndexView;

import tv.yixia.bbgame.model.ConfigData;
import tv.yixia.bbgame.model.IndexModel;
import tv.yixia.bbgame.model.OnlineConfigData;
import tv.yixia.bbgame.model.PopupData;
import tv.yixia.bbgame.model.UserLevelData;

/**
 * 游戏中心首页
 */
public class IndexPresenter extends NetPresenter<IndexView> {

    public static final String TAG;
    /**
     * Task names serve as the tag that onResult and handleErrorFallback switch on, and as the type
     * that NetPresenter turns into the request key and the URL-map key.
     */
    public static final String indexDataTask = "GET_INDEX_DATA_TASK";
    public static final String appItemTask = "GET_APP_ITEM_TASK";
    public static final String setItemClickTask = "SET_ITEM_CLICK_TASK";
    public static final String commonPopupTask = "GET_COMMON_POPUP_TASK";
    public static final String autoEnterGameTask = "GET_AUTO_ENTER_GAME_TASK";
    public static final String userLevelTask = "GET_USER_LEVEL_TASK";
    public static final String userOnlineTimeConfigTask = "GET_USER_ONLINE_TIME_CONFIG_TASK";
    public static final String userOnlineIncreaseExpTask = "GET_USER_ONLINE_INCREASE_EXP_TASK";

    /**
     * Handler message codes: MSG_ONLINE_CONFIG triggers the config request, and
     * MSG_ONLINE_INCREASE_EXP drives the repeating experience request.
     */
    public static final int MSG_ONLINE_CONFIG = 4609;
    public static final int MSG_ONLINE_INCREASE_EXP = 4610;

    static {
        TAG = "n";
    }

    public Handler handler;

    /**
     * Stays null until the config request succeeds; updateIncreaseDelay treats null as "use the
     * default".
     */
    public OnlineConfigData onlineConfig;

    /**
     * Milliseconds between experience requests: 120000 by default until updateIncreaseDelay
     * replaces it with the configured minute count.
     */
    public long increaseDelay = 2 * 60 * 1000;

    /**
     * Changed only on a real transition in setEnteredGameCenter; the experience loop runs only
     * while this is true.
     */
    public boolean hasEnteredGameCenter = false;

    /**
     * Set once the config has been applied; scheduleIncreaseExp refuses to start the loop before
     * then, so the first delay is never the unconfigured default.
     */
    public boolean configLoaded = false;

    /**
     * Keeps only a weak reference, so delayed messages still queued do not keep the presenter
     * alive; a message arriving after collection is dropped.
     */
    public static class WeakHandler extends Handler {

        public WeakReference<IndexPresenter> presenterRef;

        public WeakHandler(IndexPresenter presenter) {
            // Bound to the main looper, so onHandleMessage and the requests it makes run on the UI
            // thread.
            super(Looper.getMainLooper());
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            IndexPresenter presenter = presenterRef.get();
            if (presenter == null) return;
            presenter.onHandleMessage(msg);
        }
    }

    public IndexPresenter(Context context, IndexView iv) {
        super(context, iv);

        handler = new WeakHandler(this);
        // Queued instead of called directly, so the config request runs after the constructor and
        // any subclass setup have finished.
        handler.sendEmptyMessage(MSG_ONLINE_CONFIG);
    }

    /**
     * Uses the config's condition as minutes and falls back to 2 when the config is missing or the
     * value is zero or negative. Example: condition 5 gives 5 * 60 * 1000 = 300000 ms.
     */
    private void updateIncreaseDelay() {
        int condition = 2;
        if (onlineConfig != null) {
            int c = onlineConfig.getCondition();
            if (c > 0) {
                condition = c;
            }
        }

        increaseDelay = condition * 60 * 1000;
        configLoaded = true;
    }

    /**
     * The GameManager enabled flag acts as a one-shot gate: it is cleared before the request, so
     * later calls return early until other code enables it again.
     */
    public void requestEventPopup() {
        if (!GameManager.getInstance().isEnabled()) {
            return;
        }
        Logger2.debug("obtainEventPopupTask >> ", "reqeust index popup data");
        GameManager.getInstance().setEnabled(false);
        requestTask(ApiUrls.getIndexPopupUrl(), null,
                commonPopupTask);
    }

    public void requestAppItem() {
        requestTask(ApiUrls.getRedDotStatusUrl(), null, appItemTask);
    }

    public void requestIndexData() {
        requestTask(ApiUrls.getIndexUrl(), null, indexDataTask);
    }

    public void requestUserLevel() {
        requestTask(ApiUrls.getUserLevelUrl(), null, userLevelTask);
    }

    public void requestOnlineTimeConfig() {
        requestTask(ApiUrls.getOnlineConfigUrl(), null, userOnlineTimeConfigTask);
    }

    public void requestOnlineIncreaseExp() {
        requestTask(ApiUrls.getOnlineLevelUrl(), null, userOnlineIncreaseExpTask);
    }

    public void scheduleIncreaseExp() {
        Logger2.debug(TAG, "foreground = "
                + ForegroundChecker.isAppOnForeground(context)
                + " , hasEnteredGameCenter = "
                + hasEnteredGameCenter
                + " , has msg = "
                + handler.hasMessages(MSG_ONLINE_INCREASE_EXP));
        // All three conditions are needed; setEnteredGameCenter and a successful config response
        // both call this, so whichever comes last starts the loop.
        if (!ForegroundChecker.isAppOnForeground(context)
                || !hasEnteredGameCenter
                || !configLoaded) {
            return;
        }

        // The pending-message check stops a second, parallel loop from starting when this is
        // called more than once.
        if (!handler.hasMessages(MSG_ONLINE_INCREASE_EXP)) {
            handler.sendEmptyMessageDelayed(MSG_ONLINE_INCREASE_EXP, increaseDelay);
        }
    }

    /**
     * Removing the pending message ends the loop, because each run reschedules only the next
     * message.
     */
    public void cancelIncreaseExp() {
        Logger2.debug(TAG, "");
        handler.removeMessages(MSG_ONLINE_INCREASE_EXP);
    }

    /**
     * Expects a JSON object whose "red_dot" field is an array of strings; when the field is absent
     * the view is not called, and malformed JSON is only printed.
     */
    private void handleRedDot(String json) {
        try {
            JSONObject root = new JSONObject(json);
            JSONArray array = root.optJSONArray("red_dot");
            if (array == null) {
                return;
            }
            List<String> list = GsonUtils2.parseList(array.toString(), String.class);
            view.onRedDotKeys(list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setEnteredGameCenter(boolean enteredGameCenter) {
        Logger2.debug(TAG, "entered = "
                + enteredGameCenter
                + " , hasEnteredGameCenter = "
                + hasEnteredGameCenter);

        // Acts only when the value changes: false to true starts the loop, true to false stops it,
        // and the same value again does nothing.
        if (!hasEnteredGameCenter && enteredGameCenter) {
            hasEnteredGameCenter = enteredGameCenter;
            scheduleIncreaseExp();
        } else if (hasEnteredGameCenter && !enteredGameCenter) {
            hasEnteredGameCenter = enteredGameCenter;
            cancelIncreaseExp();
        }
    }

    public void notifyItemClick(String type) {
        Map<String, String> params = new ArrayMap<>();
        // The clicked item's type is sent under the parameter name "key".
        params.put("key", type);

        requestTask(ApiUrls.getClickNotifyUrl(), params, setItemClickTask);
    }

    /**
     * Returns true when the failure is fully handled here, so onResult skips the toast and the
     * report. The checks run in order: an index-data failure always goes to onEmptyMessage, the
     * popup codes ALREADY_POPUP and NO_POPUP are silent for any tag, and a config failure queues
     * MSG_ONLINE_CONFIG after 5000 ms, so the config is retried until it succeeds.
     */
    private boolean handleErrorFallback(String tag, ApiResult result) {
        if (TextUtils.equals(tag, indexDataTask)) {
            view.onEmptyMessage(result.getMsg());
            return true;
        } else if (TextUtils.equals(result.getCode(), "ALREADY_POPUP")
                || TextUtils.equals(result.getCode(), "NO_POPUP")
                || TextUtils.equals(tag, autoEnterGameTask)) {
            return true;
        } else if (TextUtils.equals(tag, userOnlineTimeConfigTask)) {
            handler.sendEmptyMessageDelayed(MSG_ONLINE_CONFIG, 5000L);
            return true;
        } else if (TextUtils.equals(tag, userOnlineIncreaseExpTask)
                || TextUtils.equals(tag, userLevelTask)) {
            // 可忽略错误，无需弹Toast
            return true;
        }
        return false;
    }

    @Override
    public boolean isNotifyOnError(String tag) {
        if (TextUtils.equals(tag, indexDataTask)) {
            // 错误时，需要通知View改变界面显示
            return true;
        }
        return false;
    }

    //玩游戏接口
    public void requestAutoEnterGame() {
        requestTask(ApiUrls.getAutoEnterGameUrl(), null, autoEnterGameTask);
    }

    @Override
    public void onResult(@NonNull final String tag, @NonNull final ApiResult result) {
        if (result.isSuccess()) {
            if (TextUtils.equals(tag, indexDataTask)) {
                IndexModel data = GsonUtils2.fromJson4(result.getData(), IndexModel.class);
                ConfigData config = data.getConfig();
                applyConfig(config);
                // Preload entries come from the config, or null when the response has no config.
                List<String> preload = config != null ? config.getPreload() : null;
                view.onIndexData(data, preload);
            } else if (TextUtils.equals(tag, commonPopupTask)) {
                try {
                    JSONObject resultJson = new JSONObject(result.getData());
                    // The popup list is read from the "list" field; on a JSON error the view gets
                    // no callback.
                    List<PopupData> listPopup = GsonUtils2.parseList(resultJson.optString("list"), PopupData.class);
                    view.onPopupData(listPopup);
                } catch (JSONException e) {
                    // ignored
                }
            } else if (TextUtils.equals(tag, appItemTask)) {
                handleRedDot(result.getData());
            } else if (TextUtils.equals(tag, userLevelTask)) {
                UserLevelData userLevelData = GsonUtils2.fromJson4(result.getData(), UserLevelData.class);
                Logger2.debug(TAG, "GET_USER_LEVEL_TASK, userLevelData = " + userLevelData);
                view.onUserLevel(userLevelData);
            } else if (TextUtils.equals(tag, userOnlineTimeConfigTask)) {
                onlineConfig = GsonUtils2.fromJson4(result.getData(), OnlineConfigData.class);
                Logger2.debug(TAG, "GET_USER_ONLINE_TIME_CONFIG_TASK, mOnlineConfigData = " + onlineConfig);
                // Must run before scheduleIncreaseExp, which checks configLoaded and uses the new
                // increaseDelay.
                updateIncreaseDelay();
                scheduleIncreaseExp();
            } else if (TextUtils.equals(tag, userOnlineIncreaseExpTask)) {
                UserLevelData userLevelData = GsonUtils2.fromJson4(result.getData(), UserLevelData.class);
                Logger2.debug(TAG, "GET_USER_ONLINE_INCREASE_EXP_TASK, userLevelData = " + userLevelData);
                // The experience response has the same shape as the user-level response and
                // updates the view through the same callback.
                view.onUserLevel(userLevelData);
            } else if (TextUtils.equals(tag, autoEnterGameTask)) {
                try {
                    JSONObject json = new JSONObject(result.getData());
                    // getString throws when "name" or "scheme" is missing, and the view then gets
                    // no callback.
                    view.onAutoEnterGame(json.getString("name"), json.getString("scheme"));
                } catch (JSONException e) {
                    // ignored
                }
            }
        } else {
            // Failures not handled by the fallback are shown as a toast with the server message
            // and reported with the server code.
            if (!handleErrorFallback(tag, result)) {
                ToastUtils.showText(context, result.getMsg());
                reportResult(tag, result.getCode());
            }
        }
    }

    /**
     * Copies the index config into the GameManager singleton; a null config leaves it unchanged.
     */
    private void applyConfig(ConfigData config) {
        if (config == null) {
            return;
        }

        GameManager.getInstance().setGameId(config.getRed_bag_url());
        GameManager.getInstance().replaceGameList(config.getGame());
        GameManager.getInstance().setMallData(config.getTabs_config());
        GameManager.getInstance().addGame(config.getJs_platform());
    }

    private void onHandleMessage(Message msg) {
        switch (msg.what) {
            case MSG_ONLINE_CONFIG:
                Logger2.debug(TAG, "MSG_OBTAIN_USER_ONLINE_CONFIG");
                requestOnlineTimeConfig();
                break;

            case MSG_ONLINE_INCREASE_EXP:
                Logger2.debug(TAG, "MSG_OBTAIN_USER_ONLINE_INCREASE_EXP, foreground = "
                        + ForegroundChecker.isAppOnForeground(context)
                        + " , hasEnteredGameCenter = "
                        + hasEnteredGameCenter);

                // After leaving the game center the loop stops by not rescheduling; in the
                // background it keeps rescheduling but skips the request, so it resumes once the
                // app is in the foreground again.
                if (hasEnteredGameCenter) {
                    if (ForegroundChecker.isAppOnForeground(context)) {
                        requestOnlineIncreaseExp();
                    }
                    handler.sendEmptyMessageDelayed(MSG_ONLINE_INCREASE_EXP, increaseDelay);
                }
                break;
        }
    }

}
