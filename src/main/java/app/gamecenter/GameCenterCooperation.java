/*
 * Bridges the game-centre module and the host app by implementing the game-centre interfaces. Most
 * calls are forwarded to a GameCenterDelegate set through setDelegate, and they return null or
 * false, or do nothing, while no delegate is set. The rest is handled here. Push messages are
 * sorted by their "type" field and either stored for a later showPushDialog or shown at once.
 * Channel categories open game-centre pages or an H5 game, statistic codes become StatReporter
 * reports, and login changes clear cached user data before "userLogin" or "userLogout" is
 * broadcast through FilteredEventManager.
 */
package app.gamecenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.model.PluginInfo;

import stat.AdManager;
import stat.StatEvent;
import stat.StatReporter;

import plugin.download.PluginMetaManager;

import gamecenter.GameCenter;
import gamecenter.GameCenterDelegate;
import gamecenter.IdProvider;

import annotation.NonNull;
import annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import app.util6.Logger2;
import app.util6.FollowerSelectListener;
import app.util6.GsonUtils2;
import app.util6.GameJumper;
import app.util6.IntParser;
import app.util6.AppUtils2;

import org.json.JSONObject;

import tv.yixia.bbgame.fragment.GameCenterFragment;
import tv.yixia.bbgame.model.CommonPushMessageModel;
import tv.yixia.bbgame.model.GameAdExtras;
import tv.yixia.bbgame.model.GameData;
import tv.yixia.bbgame.model.GameExtraData;
import tv.yixia.bbgame.model.NoticePushMessageModel;
import tv.yixia.bbgame.model.UserData;

import game.UserInfoManager;
import game.GameManager;
import game.InGameNoticeManager;

import events.filter.GameEvents;
import events.filter.FilteredEventManager;

import push.PushDialog;

import app.base.BaseFragment;

import debugconfig.DebugConfig;

import app.base.BaseView;
import app.game.presenter.UserDataPresenter;
import app.prefs3.AppContextProvider;
import events.filter.FilteredObserver;
import java.util.List;

import net.jalvovia.NetGoHttpRequester;

public class GameCenterCooperation implements GameEvents, GameCenter, IdProvider {
    public static final String TAG = "GCCooperation";
    /**
     * Set by getInstance on first use; it is public, so other code can also read or replace it.
     */
    public static GameCenterCooperation instance;

    /**
     * Host-side implementation that most calls go to; it is null until setDelegate runs, and each
     * forwarding method checks it before use.
     */
    public GameCenterDelegate delegate;
    /**
     * A valid "common" push kept until showPushDialog shows it and clears it; a newer valid common
     * push replaces one that has not been shown yet.
     */
    public CommonPushMessageModel pendingPushMessage;

    /**
     * Returns true only when the type is known and the body parses. A "common" message must also
     * pass isValid and is stored, not shown, while a "notice" message is shown at once. Any other
     * type, or a null type, gives false.
     */
    private boolean handlePushMessage(String message) {
        boolean ok = false;
        String type = parseMessageType(message);
        if ("common".equals(type)) {
            CommonPushMessageModel model = GsonUtils2.fromJson4(message, CommonPushMessageModel.class);
            if (model != null && model.isValid()) {
                ok = true;
                pendingPushMessage = model;
            }
        } else if ("notice".equals(type)) {
            NoticePushMessageModel model = GsonUtils2.fromJson4(message, NoticePushMessageModel.class);
            if (model != null) {
                ok = true;
                InGameNoticeManager.showNotice(model);
            }
        }
        return ok;
    }

    /**
     * Reads the top-level "type" field as a string, e.g. {"type":"notice","id":3} gives "notice".
     * Null or empty input, a root that is not an object, a missing key or a JSON null all give
     * null.
     */
    private String parseMessageType(String message) {
        String retval = null;
        if (!TextUtils.isEmpty(message)) {
            // Text that is not valid JSON makes the Gson parser throw, and nothing here catches
            // it.
            JsonElement root = new JsonParser().parse(message);
            JsonObject rootObj = root.isJsonObject() ? root.getAsJsonObject() : null;
            if (rootObj != null) {
                String key = "type";
                JsonElement val = rootObj.get(key);
                retval = val != null && !val.isJsonNull() ? val.getAsString() : null;
            }
        }
        return retval;
    }

    /**
     * The game pages ask for the user again with "userUpdate": the user is fetched from the game
     * API and handed out as "userChange" (UserDataPresenter).
     */
    private final FilteredObserver userUpdateObserver = new FilteredObserver() {
        @Override
        public void update(String event, Object params) {
            requestUserData();
        }

        @Override
        public void doFilters(List<String> filters) {
            // Registers interest in "userUpdate"; update ignores both the event name and its
            // params and always re-requests.
            filters.add("userUpdate");
        }
    };

    /**
     * Each instance subscribes its observer when it is built, and this class never removes it.
     */
    public GameCenterCooperation() {
        FilteredEventManager.getInstance().addListener(userUpdateObserver);
    }

    /**
     * Builds a new presenter with an empty view on every call, using the context from
     * AppContextProvider.
     */
    public void requestUserData() {
        new UserDataPresenter(AppContextProvider.getContext(), new BaseView() {
        }).requestUserData();
    }

    /** The user as the game pages know it, for the host (the user-info channel, category 5). */
    public void pushUserInfo(String userInfoJson) {
        if (delegate != null) {
            delegate.simpleGeneralChannel(5, 0, userInfoJson);
        }
    }

    /**
     * Double-checked creation: the first caller builds the instance under the class lock, and
     * later callers return it without locking.
     */
    public static GameCenterCooperation getInstance() {
        if (instance == null) {
            synchronized (GameCenterCooperation.class) {
                if (instance == null) {
                    instance = new GameCenterCooperation();
                }
            }
        }
        return instance;
    }

    @Override
    public void onPushMessage(String message) {
        boolean ok = handlePushMessage(message);
        if (!ok) {
            // Unhandled messages are only logged, with the whole message text.
            Logger2.warning(TAG, "Can not deal with this message : " + message);
        }
    }

    @Override
    public Dialog showPushDialog(Activity activity, int timeout) {
        Dialog retval = null;
        // Needs an activity and a pending push that is still valid; otherwise nothing is shown and
        // null is returned.
        if (activity != null && pendingPushMessage != null && pendingPushMessage.isValid()) {
            PushDialog dlg;
            dlg = new PushDialog(activity);
            dlg.showMessage(pendingPushMessage);
            // Clearing the push here means it is shown once; a second call returns null until
            // another common push arrives.
            pendingPushMessage = null;
            dlg.show();
            retval = dlg;
        }
        return retval;
    }

    @Override
    public BaseFragment createGameCenterFragment() {
        return new GameCenterFragment();
    }

    @Override
    public void setDebugEnabled(boolean enabled) {
        Logger2.setEnabled(enabled);
    }

    /**
     * The game API uses its test server while the app's test environment is on (ApiUrls).
     */
    public boolean isTestApi() {
        return DebugConfig.isTestServer();
    }

    /**
     * "Play now" of a page outside the game centre (e.g. after unlocking a prop): the game centre
     * opens.
     */
    public void startGame(Context context, int from) {
        // The from argument is not used, so every source opens the game centre the same way.
        GameJumper.openGameCenter(context);
    }

    /**
     * A share that a game page starts (ShareBundles' bundle): the host shares it.
     */
    public void share(Activity activity, Bundle shareBundle) {
        // Goes through the delegate's action path under the name "share", so nothing happens
        // without a delegate.
        handleActionWithExtras(activity, "share", shareBundle);
    }

    /**
     * An invitation to a game (ShareBundles' invite bundle): the host sends it to friends.
     */
    public void invite(Activity activity, Bundle inviteBundle) {
        handleActionWithExtras(activity, "invite", inviteBundle);
    }

    /**
     * The game centre's developer page opens (long press on the avatar) only in the app's debug mode.
     */
    public boolean isDeveloper() {
        return DebugConfig.isDebugMode();
    }

    /**
     * The public parameters of the game API (the user's open_id) with the host's extra
     * parameters, for H5 pages that make their own requests.
     */
    public Map<String, String> getPublicParams(Context context) {
        // getExtraParams gives null without a delegate, and that null is passed to
        // withCommonParams as it is.
        return NetGoHttpRequester.withCommonParams(getExtraParams(context));
    }

    public void clearOldPluginFiles(Context context) {
        // The context argument is not used.
        PluginMetaManager.getInstance().clearOldFilesAsync();
    }

    @Override
    public void prepare(Context activity) {
        if (delegate != null) {
            delegate.prepare(activity);
        }
    }

    @Override
    public void setDelegate(GameCenterDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void sendSpecifyRequest(int pageSrc) {
        // pageSrc is used as the category, with arg 0 and no JSON, so handleSpecifyRequest's
        // category rules apply, e.g. 8 enables GameManager; the returned string is dropped.
        handleSpecifyRequest(pageSrc, 0, null);
    }

    @Override
    public PluginInfo findPluginInfo(String gameId) {
        PluginInfo retval = null;
        if (delegate != null) {
            retval = delegate.findPluginInfo(gameId);
        }
        return retval;
    }

    @Override
    public PluginInfo findPluginInfo(String gameId, String gameVersion) {
        PluginInfo retval = null;
        if (delegate != null) {
            retval = delegate.findPluginInfo(gameId, gameVersion);
        }
        return retval;
    }

    /**
     * A downloaded plugin apk passes when the plugin framework takes it (installs it) as the plugin
     * of that name: its PluginInfo, else null.
     */
    public PluginInfo checkPluginFile(String name, String filePath) {
        PluginInfo info = RePlugin.install(filePath);
        // Compares the installed plugin's name with the expected one; TextUtils.equals counts two
        // nulls as equal.
        return info != null && TextUtils.equals(info.getName(), name) ? info : null;
    }

    @Override
    public void handleGame(String gameId) {
        if (delegate != null) {
            delegate.handleGame(gameId);
        }
    }

    @Override
    public void openGameCenter(Activity activity, String url, boolean newTask) {
        // A null or empty url opens the default game-centre page, and newTask is then unused.
        if (TextUtils.isEmpty(url)) {
            GameJumper.openGameCenter(activity);
        } else {
            GameJumper.openGameCenterWithUrl(activity, url, newTask);
        }
    }

    @Override
    public String getId() {
        // The id comes from FollowerSelectListener's shared instance.
        return FollowerSelectListener.getInstance().getId();
    }

    @Override
    public void startGame(@NonNull Context context, @Nullable String gameCode, boolean portrait, Bundle args) {
        // args is not passed on; only the game code and the portrait flag are used.
        GameJumper.openGame(context, gameCode, portrait);
    }

    @Override
    public void openGame(Activity activity, String gameCode, int orientation, Object postcard) {
        // postcard is not used.
        GameJumper.launchGame(activity, gameCode, orientation);
    }

    @Override
    public boolean isAvailable() {
        boolean retval = false;
        if (delegate != null) {
            retval = delegate.isAvailable();
        }
        return retval;
    }

    @Override
    public void onLoginChanged(boolean isLogin) {
        // The isEnabled check skips building the log string while logging is off.
        if (Logger2.isEnabled()) {
            Logger2.debug(TAG, "user login change: isLogin = " + isLogin);
        }
        // Cached user data is cleared on both login and logout before the event goes out, so a
        // listener that reads UserInfoManager does not see the previous user.
        UserInfoManager.getInstance().clearUserData();
        FilteredEventManager.getInstance().dispatchEvent(isLogin ? "userLogin" : "userLogout");
    }

    @Override
    public Bundle contextChannel(Context context, int category, Bundle bundle) {
        // Context and activity channels share dispatchChannel, and only its category decides what
        // opens.
        return dispatchChannel(context, category, bundle);
    }

    @Override
    public Bundle activityChannel(Activity activity, int category, Bundle bundle) {
        return dispatchChannel(activity, category, bundle);
    }

    @Override
    public Bundle hostChannel(Context context, int category, Bundle bundle) {
        Bundle retval = null;
        if (delegate != null) {
            retval = delegate.hostChannel(context, category, bundle);
        }
        return retval;
    }

    @Override
    public Bundle generalChannel(int category, Bundle bundle) {
        Bundle retval = null;
        if (delegate != null) {
            retval = delegate.generalChannel(category, bundle);
        }
        return retval;
    }

    @Override
    public void requestLogin(Activity activity, int requestCode) {
        if (delegate != null) {
            delegate.requestLogin(activity, requestCode);
        }
    }

    @Override
    public String simpleGeneralChannel(int category) {
        String retval = null;
        if (delegate != null) {
            retval = delegate.simpleGeneralChannel(category);
        }
        return retval;
    }

    @Override
    public String simpleGeneralChannel(int category, int arg, String json) {
        String retval = null;
        if (delegate != null) {
            retval = delegate.simpleGeneralChannel(category, arg, json);
        }
        return retval;
    }


    /**
     * Only category 5 can return a value, the user JSON when logged in; every other path returns
     * null after its side effect.
     */
    @Override
    public String handleSpecifyRequest(int category, int arg, String json) {
        // Share results: arg 1 to 4 keep their number, arg 5 becomes 7, and any other arg becomes
        // 0. For example, category 4 with arg 5 dispatches "userShareResult" with the pair ("7",
        // false).
        if (category == 3 || category == 4) {
            int result = 0;
            switch (arg) {
                case 1:
                    result = 1;
                    break;
                case 2:
                    result = 2;
                    break;
                case 3:
                    result = 3;
                    break;
                case 4:
                    result = 4;
                    break;
                case 5:
                    result = 7;
                    break;
            }
            // Success is true only for category 3; category 4 reports the same code as a failure.
            boolean success = category == 3;
            String csResult = result + "";
            Pair<String, Boolean> ret = Pair.create(csResult, success);
            FilteredEventManager.getInstance().dispatchEvent("userShareResult", ret);
        } else if (category == 5) {
            // When logged out, category 5 falls through to null instead of buildUserInfoJson's
            // empty result.
            boolean isLogged = AppUtils2.isLoggedIn();
            if (isLogged) {
                return buildUserInfoJson();
            }
        } else if (category == 8) {
            // Category 8 always enables GameManager and ignores arg and json.
            boolean enabled = true;
            GameManager.getInstance().setEnabled(enabled);
            Logger2.debug(TAG, "update request popup status -> " + enabled);
        } else if (category == 7) {
            //看视频广告结束
            int tag = arg;
            // The arg is passed on unchanged as the event payload, boxed as an Integer.
            FilteredEventManager.getInstance().dispatchEvent("rewardAdVideoPlayFinish", Integer.valueOf(tag));
        }
        return null;
    }

    /**
     * Serialises the cached UserData into four keys: userId, nickName, faceUrl and balance, with
     * balance turned into a string, so 120 becomes "120". Returns an empty string when logged out.
     * getUserData is used without a null check, so it must be loaded while logged in.
     */
    public static String buildUserInfoJson() {
        String retval = "";
        boolean isLogged = AppUtils2.isLoggedIn();
        if (isLogged) {
            Map<String, Object> root = new HashMap<>();
            UserInfoManager mgr = UserInfoManager.getInstance();
            UserData data = mgr.getUserData();
            root.put("userId", data.getOpen_id());
            root.put("nickName", data.getNick_name());
            root.put("faceUrl", data.getFace_img());
            // coin
            root.put("balance", data.getBalance() + "");
            JSONObject obj = new JSONObject(root);
            retval = obj.toString();
        }
        return retval;
    }

    /**
     * Categories 1, 2 and 6 open game-centre pages by route name, 9 returns AdManager's promotion
     * bundle, and 8 launches an H5 game from the JSON under the bundle key "data". Every category
     * except 9, including unknown ones, returns null.
     */
    public Bundle dispatchChannel(Context context, int category, Bundle bundle) {
        switch (category) {
            case 1: {
                GameJumper.openGameCenterByUrl(context, "month-card");
                break;
            }
            case 2: {
                GameJumper.openGameCenterByUrl(context, "year-card");
                break;
            }
            case 6: {
                GameJumper.openGameCenterByUrl(context, "game-coins");
                break;
            }
            case 9: {
                return AdManager.getInstance().getPromotionBundle();
            }
            case 8: {
                // A null bundle makes category 8 do nothing.
                if (bundle != null) {
                    String json = bundle.getString("data");
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        JSONObject gameJ = jsonObject;
                        Bundle extras = null;
                        // adPid is null when "game_ad_pid" is absent; its use a few lines below
                        // then throws, and the catch ends the launch.
                        JSONObject adPid = gameJ.optJSONObject("game_ad_pid");
                        GameData data = new GameData();
                        data.setTitle(gameJ.optString("title"));
                        data.setImg(gameJ.optString("cover"));
                        // The game id is taken from the "name" field, the same value that is set
                        // as the extra data's name.
                        data.setGame_id(gameJ.optString("name"));


                        GameExtraData gameExtraData = new GameExtraData();
                        gameExtraData.setName(gameJ.optString("name"));
                        gameExtraData.setTitle(gameJ.optString("title"));
                        gameExtraData.setUrl(gameJ.optString("url"));
                        gameExtraData.setType(gameJ.optString("type"));
                        gameExtraData.setGame_display_style(gameJ.optString("game_display_style"));
                        gameExtraData.setGame_ad_Extras(adPid.toString());//广告关联字段
                        gameExtraData.setCover(data.getImg());

                        // The ad object is kept twice: as raw JSON text above and parsed into
                        // GameAdExtras here.
                        GameAdExtras adExtrasData = new GameAdExtras();
                        adExtrasData.setCsj_banner_id(adPid.optString("csj_banner_id"));
                        // local_adFromSource is 0 when the key is missing or cannot be read as a
                        // number.
                        adExtrasData.setLocal_adFromSource(adPid.optInt("local_adFromSource", 0));
                        gameExtraData.setGame_ad_pid(adExtrasData);
                        gameExtraData.setFrom(GameExtraData.From_outer);

                        data.setGame(gameExtraData);

                        extras = new Bundle();

                        // openH5Game receives the game meta, the URL and source 160 through these
                        // bundle keys, with 0 as its last argument.
                        extras.putParcelable("_intent_gameMeta", gameExtraData);
                        extras.putString("webUrl", gameExtraData.getUrl());
                        extras.putInt("_from", 160);

                        AdManager ad = AdManager.getInstance();
                        // The promotion is marked opened before the launch call is made.
                        ad.markPromotionOpened();
                        GameJumper.openH5Game(context, extras, 0);
                    } catch (Exception e) {

                        // Any failure while parsing or building is only printed, so no game opens
                        // and null is still returned.
                        e.printStackTrace();
                    }
                }
                break;
            }
        }
        return null;
    }

    @Override
    public void reportEvent(String eventName, Map<String, String> arg) {
        if (delegate != null) {
            delegate.reportEvent(eventName, arg);
        }
    }

    @Override
    public void reportStatistic(int eventType, Map<String, String> params) {
        // Event types count up from EVENT_BASE 1: 1 enter, 2 exit, 3 duration, 4 game entry, 5 to
        // 7 video reports; any other type is ignored.
        final int EVENT_BASE = 1;
        switch (eventType) {
            case EVENT_BASE: {
                StatReporter.reportEnter();
                break;
            }
            case EVENT_BASE + 1: {
                StatReporter.reportExit();
                break;
            }
            case EVENT_BASE + 2: {
                if (params != null) {
                    String event = params.get("Statistic_arg_string");
                    long val = 0;
                    String key = "Statistic_arg_long";
                    String str = params.get(key);
                    // IntParser gets 0 as its fallback value.
                    val = IntParser.parseLong(str, val);
                    if (!TextUtils.isEmpty(event)) {
                        // Reported only with a non-empty event name and a value above 100000:
                        // "150000" is reported, while "90000" is dropped.
                        if (val > 100000) {
                            StatReporter.reportDuration("", "", event, val);
                        }
                    }
                }
                break;
            }
            case EVENT_BASE + 3:   //进入游戏
            {
                // Types 4 to 7 read params without a null check, so callers must pass a map for
                // them.
                StatEvent v = new StatEvent();
                v.setFrom(params.get("from"));
                v.setBtnFrom(params.get("btn_from"));
                v.setTargetId(params.get("game_id"));
                v.setVersion(params.get("game_version"));

                StatReporter.report(v);
            }
            break;

            case EVENT_BASE + 4:
            {
                StatEvent v = new StatEvent();
                // Types 5, 6 and 7 differ only in their btn_from code; all use from "15" and take
                // the "videoId" entry as the target.
                v.setFrom("15");
                v.setBtnFrom("107");
                v.setTargetId(params.get("videoId"));
                StatReporter.report(v);
            }
            break;
            case EVENT_BASE + 5:
            {
                StatEvent v = new StatEvent();
                v.setFrom("15");
                v.setBtnFrom("116");
                v.setTargetId(params.get("videoId"));
                StatReporter.report(v);
            }
            break;
            case EVENT_BASE + 6:
            {
                StatEvent v = new StatEvent();
                v.setFrom("15");
                v.setBtnFrom("121");
                v.setTargetId(params.get("videoId"));
                StatReporter.report(v);
            }
            break;
        }
    }

    @Override
    public void openWithData(Activity activity, Bundle data) {
        // A null data bundle is dropped even when a delegate is set.
        if (delegate != null && data != null) {
            delegate.openWithData(activity, data);
        }
    }

    @Override
    public void onContextEvent(Context context, int type) {
        if (delegate != null) {
            delegate.onContextEvent(context, type);
        }
    }

    @Override
    public void handleAction(Activity activity, String action) {
        if (delegate != null) {
            delegate.handleAction(activity, action);
        }
    }

    @Override
    public void handleActionWithExtras(Activity activity, String action, Bundle extras) {
        if (delegate != null) {
            delegate.handleActionWithExtras(activity, action, extras);
        }
    }

    @Override
    public Map<String, String> getExtraParams(@Nullable Context context) {
        // Null when no delegate is set, and getPublicParams passes that null on.
        Map<String, String> ext = null;
        if (delegate != null) {
            ext = delegate.getExtraParams(context);
        }
        return ext;
    }
}
