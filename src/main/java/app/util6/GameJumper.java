/*
 * Static helpers that open the game screens: each builds an explicit Intent for one activity,
 * attaches its arguments as extras under fixed string keys, and starts it from the given Context
 * or Activity. Several helpers wrap their arguments in a nested Bundle stored under "_bundle"
 * instead of merging them into the Intent. Helpers that take a request code start the screen for a
 * result, so the result returns to the calling activity. launchGame ties the pieces together: it
 * looks up game metadata through GameManager, then sends "h5" games to openH5Game and every other
 * type to openGamePrepare. The class keeps no state of its own.
 */
package app.util6;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import annotation.Nullable;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import stat.AdManager;
import app.api.IntentKeys;
import app.gamecenter.GameCenterCooperation;
import game.GameManager;
import tv.yixia.bbgame.activity.BuyStrengthActivity;
import tv.yixia.bbgame.activity.CategoryDetailActivity;
import tv.yixia.bbgame.activity.CommonWebViewActivity;
import tv.yixia.bbgame.activity.EventPopupActivity;
import tv.yixia.bbgame.activity.GameActiveStoreActivity;
import tv.yixia.bbgame.activity.GameCenterActivity;
import tv.yixia.bbgame.activity.GameResultActivity;
import tv.yixia.bbgame.activity.GameH5ResultActivity;
import tv.yixia.bbgame.activity.GameLaunchActivity;
import tv.yixia.bbgame.activity.GameMatchingActivity;
import tv.yixia.bbgame.activity.GamePayActivity;
import tv.yixia.bbgame.activity.GamePrepareActivity;
import tv.yixia.bbgame.activity.GameScriptActivity;
import tv.yixia.bbgame.activity.H5GameActivity;
import tv.yixia.bbgame.activity.InviteTipActivity;
import tv.yixia.bbgame.activity.LackBalanceActivity;
import tv.yixia.bbgame.activity.MiniGameActivity;
import tv.yixia.bbgame.activity.PayRecordActivity;
import tv.yixia.bbgame.activity.PropDetailActivity;
import tv.yixia.bbgame.activity.ReChargeActivity;
import tv.yixia.bbgame.activity.RecentPlayedGameActivity;
import tv.yixia.bbgame.activity.UnlockPropActivity;
import tv.yixia.bbgame.developer.DeveloperActivity;
import tv.yixia.bbgame.model.GameExtraData;
import tv.yixia.bbgame.model.GameTypeModel;
import tv.yixia.bbgame.model.IMApiGameResult;
import tv.yixia.bbgame.model.PopupData;
import tv.yixia.bbgame.model.SchemeResult;

import video.yixia.tv.lab.utils.IntentUtils;

/**
 * 跳转工具类
 *
 */
public class GameJumper implements IntentKeys {

//---------------------------游戏---------------------------

    /**
     * Open Game Combats Activity
     *
     * @param context ctx
     */
    static public void openGameCenter(Context context) {

        // A null context returns quietly without starting anything.
        if (null == context) {
            return;
        }
        Intent intent = new Intent(context, GameCenterActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a Context that
        // is not an Activity, such as the application or a service.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 请求登录
     *
     * @param activity activity实例
     */
    static public void requestLogin2(Activity activity) {
        // Forwards the activity to the shared GameCenterCooperation instance, with a constant 0 as
        // the second argument.
        GameCenterCooperation.getInstance().requestLogin(activity, 0);
    }


    static public void openUrl(Context activity, String url) {
        // ACTION_VIEW lets the system pick an app that handles the URI. Any exception, such as
        // ActivityNotFoundException when no app matches, is printed and swallowed, so the caller
        // gets no sign of failure.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Open mini Activity
     *
     * @param context ctx
     */
    static public void openMiniGame(Context context) {

        // There is no null check here, so context must be non-null.
        Intent intent = new Intent(context, MiniGameActivity.class);
        context.startActivity(intent);
    }

    static public void openPayRecord(Context context) {

        Intent intent = new Intent(context, PayRecordActivity.class);
        context.startActivity(intent);
    }

    /**
     * 进入游戏匹配
     *
     * @param activity
     * @param bundle
     * @param requestCode
     */
    public static void openMatching(
            Activity activity,
            Bundle bundle,
            int requestCode) {
        // The caller's bundle is nested as a single extra under "_bundle" and is not merged. When
        // bundle is null, that extra is left out.
        Intent intent = new Intent(activity, GameMatchingActivity.class);
        if (bundle != null) {
            intent.putExtra("_bundle", bundle);
        }
        // The result comes back to this activity's onActivityResult, tagged with requestCode.
        activity.startActivityForResult(intent, requestCode);
    }


    /**
     * 通过钱包充值(没记录)
     *
     * @param context
     */
    public static void openLackBalanceForCharge(
            Context context) {
        Intent intent = new Intent(context, LackBalanceActivity.class);
        // "_type" selects the LackBalanceActivity mode: this method sends 1002, openLackBalance
        // sends 1000 and openLackBalanceWithCoins sends 1001.
        intent.putExtra("_type", 1002);
        context.startActivity(intent);
    }

    /**
     * Open Game Combats Activity With URL
     *
     * @param context ctx
     * @param url     游戏链接
     */
    static public void openGameCenterWithUrl(Context context, String url, boolean isNewTask) {

        if (null == context) {
            return;
        }

        Intent intent = new Intent(context, GameCenterActivity.class);
        intent.putExtra("_url", url);
        // Here "_type" carries a boolean. Other launchers put an int or a String under the same
        // key, so each receiving activity has to read it with the matching type.
        intent.putExtra("_type", isNewTask);

        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }


    /**
     * 打开充值页面
     *
     * @param context ctx
     * @param url     充值类型
     */
    static public void openGameCenterByUrl(Context context, String url) {
        // The url is passed on as openRecharge's appId argument with no SchemeResult.
        // ReChargeActivity therefore gets it under "_type", and "PARAM_SchemeResult" is null.
        openRecharge(context, url, null);
    }

    /**
     * 选择充值界面
     *
     * @param context
     */
    static public void openLackBalance(Context context) {
        Intent intent = new Intent(context, LackBalanceActivity.class);
        intent.putExtra("_type", 1000);
        context.startActivity(intent);
    }

    /**
     * 最近玩过的游戏
     */
    static public void openRecentPlayed(Activity activity) {
        Intent intent = new Intent(activity, RecentPlayedGameActivity.class);
        activity.startActivity(intent);
    }


    /**
     * 打开游戏脚本界面
     *
     * @param activity
     */
    public static void openGameScript(Activity activity, String gamename, String scheme) {

        // setClass names the explicit target, the same as passing the class to the Intent
        // constructor.
        Intent intent = new Intent();
        intent.setClass(activity, GameScriptActivity.class);
        intent.putExtra("gamename", gamename);
        intent.putExtra("scheme", scheme);

        activity.startActivity(intent);
    }

    /**
     * 打开第三方游戏countDown入口
     *
     * @param context 上下文
     * @param url     第三方游戏入口
     * @param isBlack 是否启动人机
     */
    static public void openGameLaunch(final Context context, String url, boolean isBlack, Bundle bundle) {

        // A null bundle is replaced with an empty one, so putExtras below always receives a
        // non-null Bundle.
        if (bundle == null) {
            bundle = new Bundle();
        }

        Intent intent = new Intent(context, GameLaunchActivity.class);
        intent.putExtra("_type", isBlack);
        intent.putExtra("_url", url);
        // The bundle entries are merged at top level after "_type" and "_url". A bundle key named
        // "_url" or "_type" therefore overwrites the value set just above.
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 打开自建房游戏匹配入口
     *
     * @param context  上下文
     * @param gameMeta 游戏元信息
     * @param gameType 游戏类型
     */
    static public void openGamePrepareAlone(
            final Context context,
            GameExtraData gameMeta,
            GameTypeModel gameType) {

        // All three arguments must be non-null. Otherwise nothing opens, and a warning is logged
        // only when Logger2 is enabled.
        if ((context == null) || (gameMeta == null) || (gameType == null)) {
            // 脏数据不允许打开
            if (Logger2.isEnabled()) {
                Logger2.warning("JumpUtils", "ignore startGameAction because dirty data");
            }

            return;
        }

        Intent intent = new Intent(context, GamePrepareActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("_intent_gameMeta", gameMeta);
        bundle.putParcelable("_intent_gameType", gameType);
        // Among the shown launchers, this is the only one that sets "_from" for
        // GamePrepareActivity. openGamePrepare leaves it out.
        bundle.putString("_from", "scheme_forAloneGame");
        intent.putExtra("_bundle", bundle);

        context.startActivity(intent);
    }


    /**
     * 打开活动兑换
     *
     * @param context
     * @param type
     * @param data
     */
    public static void openActiveStore(Context context, String type, HashMap<String, String> data) {
        Intent intent = new Intent(context, GameActiveStoreActivity.class);
        intent.putExtra("_type", type);

        // Each map entry becomes its own top-level String extra, and a null or empty map adds
        // nothing. An entry keyed "_type" would replace the type set above.
        if (data != null && data.size() > 0) {
            Set<Map.Entry<String, String>> entries =
                    data.entrySet();
            String key;
            String value;
            for (Map.Entry<String, String> entry : entries) {
                key = entry.getKey();
                value = entry.getValue();
                intent.putExtra(key, value);
            }
        }

        context.startActivity(intent);
    }

    /** -----------------------------------------------------游戏--------------------------------------------------**/


    /**
     * 打开游戏H5页面
     *
     * @param context
     * @param url
     * @param bundle
     */
    static public void openCommonWebView(Context context, String url, Bundle bundle) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra("_url", url);
        // The optional bundle is merged after "_url", so a "_url" entry inside it takes precedence
        // over the url argument.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    /**
     * 购买体力
     *
     * @param context
     * @param gameId
     * @param gameVersion
     */
    static public void openBuyStrength(Context context, String gameId, String gameVersion) {
        Intent intent = new Intent(context, BuyStrengthActivity.class);
        intent.putExtra("_gameId", gameId);
        intent.putExtra("_version", gameVersion);
        context.startActivity(intent);
    }


    /**
     * 显示活动弹层
     *
     * @param context
     * @param popupData
     */
    static public void showEventPopup(Context context, PopupData popupData) {
        Intent intent = new Intent(context, EventPopupActivity.class);
        intent.putExtra("_data", popupData);
        context.startActivity(intent);
    }

    /**
     * 调起支付界面
     *
     * @param activity
     * @param gameId
     */
    static public void openGamePay(Context activity, String gameId) {
        Intent intent = new Intent(activity, GamePayActivity.class);
        intent.putExtra("_data", gameId);
        activity.startActivity(intent);
    }

    /**
     * 调起支付界面
     *
     * @param activity
     * @param gameId
     */
    static public void openGamePayForResult(Activity activity, String gameId, int requestCode) {
        // A null activity, or a null or empty gameId, returns without opening the pay screen.
        if (activity == null || TextUtils.isEmpty(gameId)) {
            return;
        }
        Intent intent = new Intent(activity, GamePayActivity.class);
        intent.putExtra("_data", gameId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 打开开房匹配界面
     *
     * @param context
     */
    static public void openGamePrepare(final Context context, final GameExtraData gameMeta, final Bundle other) {

        // context and gameMeta are required. other is optional.
        if ((context == null) || (gameMeta == null)) {
            // 脏数据不允许打开
            if (Logger2.isEnabled()) {
                Logger2.warning("JumpUtils", "ignore startGameAction because dirty data");
            }
            return;
        }

        Intent intent = new Intent(context, GamePrepareActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("_intent_gameMeta", gameMeta);
        // Only "_intent_showCountDown" is copied from other, defaulting to false when it is
        // absent. Any other keys in other are dropped.
        if (other != null) {
            bundle.putBoolean("_intent_showCountDown",
                    other.getBoolean("_intent_showCountDown", false));
        }
        intent.putExtra("_bundle", bundle);

        context.startActivity(intent);
    }

    /**
     * 业务方调起拉起开房游戏匹配
     *
     * @param activity
     * @param bundle
     * @param requestCode
     */
    public static void openGamePrepareForResult(
            Activity activity,
            Bundle bundle, int requestCode) {
        // The bundle is nested under "_bundle" as is, the same way openMatching does it.
        Intent intent = new Intent(activity, GamePrepareActivity.class);
        if (bundle != null) {
            intent.putExtra("_bundle", bundle);
        }

        activity.startActivityForResult(intent, requestCode);
    }


    /**
     * H5单机游戏通用验证结果页
     *
     * @param ticket
     */
    static public void openH5Result(Activity activity, String ticket, GameExtraData gameMeta) {
        // Only activity and ticket are checked. gameMeta may be null, and putParcelable stores the
        // null.
        if (activity == null || TextUtils.isEmpty(ticket)) {
            return;
        }

        Intent intent = new Intent(activity, GameH5ResultActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("_intent_ticket", ticket);
        bundle.putParcelable("_intent_gameMeta", gameMeta);
        intent.putExtra("_bundle", bundle);

        // The request code is fixed at 1002, so the caller's onActivityResult must compare against
        // that constant.
        activity.startActivityForResult(intent, 1002);
    }

    /**
     * 打开游戏结算页面
     *
     * @param
     * @param
     * @param result
     * @param hasRanking true有积分等排名数据
     */
    static public void openGameFinish(
            Activity activity,
            int requestCode,
            @Nullable IMApiGameResult result,
            GameExtraData meta,
            GameTypeModel gameType, String roomId,
            String roundId, boolean hasRanking) {

        // Nothing is checked here. result is marked @Nullable and is stored as a null Parcelable
        // when absent, but activity must be non-null.
        Intent intent = new Intent(activity, GameResultActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("Params_gameRoomId", roomId);
        bundle.putString("Params_gameRoundId", roundId);
        bundle.putParcelable("Params_gameResult", result);
        bundle.putParcelable("_intent_gameMeta", meta);
        bundle.putParcelable("Params_gameType", gameType);
        bundle.putBoolean("_intent_hasRanking", hasRanking);
        intent.putExtra("_bundle", bundle);

        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * open Invite
     *
     * @param activity  activity对象
     * @param schemeResult schemeResult
     */
    public static void openInviteTip(Context activity, SchemeResult schemeResult) {

        Intent intent = new Intent(activity, InviteTipActivity.class);
        intent.putExtra("_data", schemeResult);
        activity.startActivity(intent);
    }


    /**
     * 进行游戏充值
     *
     * @param context
     * @param appId
     */
    public static void openRecharge(
            Context context,
            String appId,
            SchemeResult schemeResult) {

        // appId travels under "_type". schemeResult may be null and is put as is.
        Intent intent = new Intent(context, ReChargeActivity.class);
        intent.putExtra("_type", appId);
        intent.putExtra("PARAM_SchemeResult", schemeResult);
        context.startActivity(intent);
    }

    /**
     * 打开道具详情页
     *
     * @param context
     * @param id
     * @param from
     */
    public static void openPropDetail(Context context, int id,
                                      String from, String gameId, String version) {
        Intent intent = new Intent(context, PropDetailActivity.class);
        // id is stored as an int extra, while gameId and version are stored as Strings.
        intent.putExtra("_id", id);
        intent.putExtra("_from", from);
        intent.putExtra("_gameId", gameId);
        intent.putExtra("_version", version);
        context.startActivity(intent);
    }

    /**
     * 通過钱包充值(记录)
     *
     * @param context
     */
    public static void openLackBalanceWithCoins(
            Context context,
            int haveCoins,
            int costCoins,
            String gameId,
            String gameVersion) {

        // The coin counts go into a "_data" bundle and the game identifiers into a separate "_tag"
        // bundle. Both ride on a "_type" 1001 intent.
        Bundle dataBundle = new Bundle();
        dataBundle.putInt("haveCoins", haveCoins);
        dataBundle.putInt("costCoins", costCoins);
        Bundle tagBundle = new Bundle();
        tagBundle.putString("_gameId", gameId);
        tagBundle.putString("_version", gameVersion);

        Intent intent = new Intent(context, LackBalanceActivity.class);
        intent.putExtra("_type", 1001);
        intent.putExtra("_data", dataBundle);
        intent.putExtra("_tag", tagBundle);
        context.startActivity(intent);
    }


    /**
     * 打开道具包
     *
     * @param activity
     */
    public static void openUnlockProp(Activity activity,
                                      SchemeResult schemeResult) {

        // The screen opens only when activity is non-null, schemeResult is non-null, and
        // schemeResult.isOk is true. Otherwise the method returns silently.
        if (activity == null) return;

        if (schemeResult == null) return;

        //参数不合法
        if (!schemeResult.isOk) return;

        Intent intent = new Intent(activity, UnlockPropActivity.class);
        intent.putExtra("PARAMS_SchemeResult", schemeResult);
        activity.startActivity(intent);
    }

    /**
     * 打开h5游戏通用页
     *
     * @param context
     * @param bundle
     */
    public static void openH5Game(
            Context context,
            Bundle bundle, int requestCode) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, H5GameActivity.class);
        if (bundle != null) {
            // "webUrl" is copied out of the bundle to a top-level extra, and the whole bundle is
            // also nested. If the bundle has no "webUrl", the top-level extra is null.
            String webUrl = bundle.getString("webUrl");
            intent.putExtra("_bundle", bundle);
            intent.putExtra("webUrl", webUrl);
        }
        // "monkeyData" is always filled from GameManager's launch path, even when bundle is null.
        intent.putExtra("monkeyData", GameManager.getInstance().getLaunchPath());
        // The start goes through IntentUtils with the given request code. openGame's route uses
        // request code 0.
        IntentUtils.safeStartActivityForResult(context, requestCode, intent);

        // The AdManager notification runs on every call that gets past the context check, right
        // after the start call.
        AdManager.getInstance().onH5GameStarted();
    }

    /**
     * 打开开发者页面
     *
     * @param activity
     */
    public static void openDeveloper(
            Activity activity) {
        Intent intent = new Intent(activity, DeveloperActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 进入游戏榜单详情
     *
     * @param activity Activity
     * @param id       榜单ID
     * @param type     榜单类型
     **/
    public static void openCategoryDetail(
            Activity activity,
            String id,
            String type) {
        // Both id and type must be non-empty. activity itself is not checked.
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(type)) {
            return;
        }

        Intent intent = new Intent();
        intent.setClass(activity, CategoryDetailActivity.class);
        intent.putExtra("categoryId", id);
        intent.putExtra("categoryType", type);
        activity.startActivity(intent);
    }

    /**
     * Starts the game named gameCode the way a game scheme starts it: an h5 game opens its game
     * page, another game its prepare page. An unknown game opens nothing.
     */
    public static void openGame(Context context, String gameCode, boolean portrait) {
        // true maps to orientation 1 and false to 0.
        launchGame(context, gameCode, portrait ? 1 : 0);
    }

    /**
     * The lookup by game code runs first, and nothing opens when either context or the found
     * metadata is null.
     */
    public static void launchGame(Context context, String gameCode, int orientation) {
        GameExtraData gameMeta = GameManager.getInstance().findGameByName(gameCode);
        if (context == null || gameMeta == null) {
            return;
        }
        // The match is exact and null-safe. For "h5", the metadata and its URL are packed so
        // openH5Game can lift "webUrl" to the top level. Any other type, including null, goes to
        // openGamePrepare with no options, so no countdown flag is set.
        if (TextUtils.equals(gameMeta.getType(), "h5")) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("_intent_gameMeta", gameMeta);
            bundle.putString("webUrl", gameMeta.getUrl());
            openH5Game(context, bundle, 0);
        } else {
            openGamePrepare(context, gameMeta, null);
        }
    }
}
