/*
 * Turns app deep links of the form <app scheme>://bb.web/game?page=... into a SchemeResult and
 * then opens the matching screen. parseGameUri checks scheme, authority and path, reads the page
 * parameter, copies the parameters that page needs and sets isOk only when its required ones are
 * present. handleUri, handleUrl and parseScheme are entry points that feed it. dispatchResult
 * refuses a null or not-ok result, then branches on page to call GameJumper or the game launch
 * code. The page constants are the only link between the two branch chains, so a page added to one
 * must be added to the other.
 */
package app.util6;

import video.yixia.tv.lab.utils.StringUtils;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import app.api.ApiUrls;
import app.api.AppConstants;
import app.api.IntentKeys;
import game.GameManager;
import game.UserInfoManager;
import app.gamecenter.GameCenterCooperation;
import com.kg.v1.webview.BaseWebViewFragment;
import net.jalvovia.SharedHttpRequester;
import app.game.presenter.MatchGamePresenter;
import app.game.GameSessionTracker;
import stat.AppStartEventBuilder;
import stat.StatReporter;
import tv.yixia.bbgame.model.GameExtraData;
import tv.yixia.bbgame.model.GameTypeModel;
import tv.yixia.bbgame.model.SchemeResult;

/**
 * scheme跳转解析工具
 */
public class SchemeUtils implements AppConstants, IntentKeys {

    public static final String SCHEME = "u";
    /**
     * Authority every accepted link must carry; isGameUri and parseGameUri both check it together
     * with the scheme list.
     */
    public static final String AUTHORITY_WEB = "bb.web";

    /**
     * 游戏scheme的path
     */
    public static final String PATH_GAME = "/game";
    /**
     * Query key whose value selects the branch in both parseGameUri and dispatchResult; it is also
     * the bundle key that the answerliveVideo game receives as an int.
     */
    public static final String QUERY_PAGE = "page";
    /**
     * 游戏准备页面
     */
    public static final String PAGE_PREPARE = "prepare";
    /**
     * 购买虚拟道具页
     */
    public static final String PAGE_BUY = "buy";
    /**
     * 限时活动页面
     */
    public static final String PAGE_ACTIVE_STORE = "activeStore";
    /**
     * 在线对战/匹配
     */
    public static final String PAGE_MATCH = "match";
    /**
     * 联运游戏准备页面
     */
    public static final String PAGE_UNION_OPERATE_GAME = "unionOperateGame";
    /**
     * 联运游戏直接进入
     */
    public static final String PAGE_UNION_GAME = "unionGame";
    /**
     * 跳转到游戏币log列表
     */
    public static final String PAGE_GAME_COINS_LOG_LIST = "gameCoinsLogList";
    /**
     * 打开h5
     */
    public static final String PAGE_H5 = "h5";
    /**
     * 小程序
     */
    public static final String PAGE_MINI_PROGRAM = "miniProgram";
    /**
     * 充值页面
     */
    public static final String PAGE_TOPUP = "topup";
    /**
     * 分类游戏详情列表页面
     */
    public static final String PAGE_CATEGORY_MORE = "categoryMore";
    /**
     * 邀请
     */
    public static final String PAGE_INVITE = "invite";
    /**
     * 解锁道具
     */
    public static final String PAGE_UNLOCK = "unlock";
    /**
     * 带参数传入游戏
     */
    public static final String QUERY_BUNDLE = "bundle";

    /**
     * Scheme names accepted by isAppScheme; matching is exact and case-sensitive, so a null or
     * differently cased scheme never matches.
     */
    public static final String[] APP_SCHEMES = {"bobo", "boboapp", "bobovideo", "bobobobo", "bobocool", "bobosp"};


    /**
     * 解析uri并跳转对应页面
     *
     * @param activity Activity
     * @param uri      uri
     * @return boolean 是否已处理
     */
    public static boolean handleUri(Activity activity, Uri uri) {
        // Null input returns false without parsing, so callers can read false as not handled and
        // fall back.
        if (uri == null || activity == null) {
            return false;
        }
        // Links arriving here are always parsed with fromH5 false, so result.from becomes "app".
        return dispatchResult(activity, parseGameUri(uri, false), null);
    }

    /**
     * 约定的scheme
     *
     * @param scheme 字符串
     * @return boolean
     */
    public static boolean isAppScheme(String scheme) {
        // Linear scan over the fixed list; TextUtils.equals makes a null scheme compare unequal to
        // every entry instead of throwing.
        for (int i = 0; i < APP_SCHEMES.length; i++) {
            if (TextUtils.equals(APP_SCHEMES[i], scheme)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 上报开始游戏事件
     *
     * @param gameName name
     */
    public static void reportGameClick(String gameName) {
        // The game name goes out as a single form field "name"; no callback is passed, so the
        // outcome of the post is not observed.
        Map<String, String> params = new HashMap<>();
        params.put("name", gameName);
        SharedHttpRequester.getInstance().post("", ApiUrls.getPlayGameUrl(), params, null);
    }

    /**
     * 解析url并跳转对应页面
     *
     * @param activity Activity
     * @param url      url
     * @return boolean
     */
    public static boolean handleUrl(Activity activity, String url) {
        // Delegates with null args; only the prepare branch of dispatchResult reads args.
        return handleUrl(activity, url, null);
    }

    /**
     * 解析url并跳转对应页面
     *
     * @param activity Activity
     * @param url      uri
     * @param args     后续自定义参数
     * @return boolean
     */
    public static boolean handleUrl(Activity activity, String url, Bundle args) {
        // Null or empty url is reported as not handled.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri;
        try {
            uri = Uri.parse(url);
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        // A url that is not a game link makes parseGameUri return null, which dispatchResult turns
        // into false.
        return dispatchResult(activity, parseGameUri(uri, false), args);
    }

    /**
     * Returns true once any page branch runs, even when that branch opens nothing because the game
     * lookup or type check fails; false only for a null or not-ok result, a null activity, or a
     * propId that does not parse as an integer.
     */
    public static boolean dispatchResult(Activity activity, SchemeResult result, Bundle args) {
        if (result == null || activity == null || !result.isOk) {
            if (Logger2.isEnabled()) {
                Logger2.e("SchemeUtils", "ignore dealWithScheme because dirty data");
            }
            return false;
        }
        String page0 = result.page;
        if (TextUtils.equals(page0, PAGE_PREPARE)) {
            // findGameByName is given the gameId parameter; a null lookup result is passed on to
            // openGamePrepare unchecked.
            GameExtraData gameMeta = GameManager.getInstance().findGameByName(result.gameId);
            GameJumper.openGamePrepare(activity, gameMeta, args);
        } else if (TextUtils.equals(page0, PAGE_ACTIVE_STORE)) {
            HashMap<String, String> params = new HashMap<>();
            // activeStoreColId holds the link's id parameter and result.tab its select parameter,
            // both possibly null.
            params.put("_intent_activeStoreTabId", result.activeStoreColId);
            GameJumper.openActiveStore(activity, result.tab, params);
        } else if (TextUtils.equals(page0, PAGE_BUY)) {
            try {
                // Integer.parseInt throws NumberFormatException for a missing or non-numeric
                // propId (for example propId=abc), which is reported as not handled.
                GameJumper.openPropDetail(activity, Integer.parseInt(result.propId), "", "0", "0");
            } catch (NumberFormatException ex) {
                return false;
            }
        } else if (TextUtils.equals(page0, PAGE_INVITE)) {
            GameJumper.openInviteTip(activity, result);
        } else if (TextUtils.equals(page0, PAGE_UNLOCK)) {
            GameJumper.openUnlockProp(activity, result);
        } else if (TextUtils.equals(page0, PAGE_MATCH)) {
            GameExtraData gameMetaBean = GameManager.getInstance().findGameByName(result.gameId);
            // GameTypeModel is rebuilt from the gameValue and gameType text; nothing opens unless
            // the game is known locally and isValid accepts that pair.
            GameTypeModel gameType = new GameTypeModel();
            gameType.setValue(result.gameValue);
            gameType.setType(result.gameType);
            if (gameMetaBean != null && gameType.isValid()) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("_intent_gameMeta", gameMetaBean);
                bundle.putParcelable("_intent_gameType", gameType);
                // from is "h5" or "app" as set by parseGameUri; inviteUid may be null because the
                // match page does not require fromWho.
                bundle.putString("Params_from", result.from);
                bundle.putString("Params_inviteUid", result.userId);
                bundle.putString("_from", "scheme_forBattleGame");
                GameJumper.openMatching(activity, bundle, 0);
            }
        } else if (TextUtils.equals(page0, PAGE_UNION_OPERATE_GAME)) {
            GameExtraData gameMetaBean = GameManager.getInstance().findGameByName(result.gameId);
            GameTypeModel gameType = new GameTypeModel();
            gameType.setValue(result.gameValue);
            gameType.setType(result.gameType);
            // Only games whose type is "h5" open the standalone prepare page here; other types
            // fall through and nothing happens.
            if (gameMetaBean != null && TextUtils.equals(gameMetaBean.getType(), "h5") && gameType.isValid()) {
                GameJumper.openGamePrepareAlone(activity, gameMetaBean, gameType);
            }
        } else if (TextUtils.equals(page0, PAGE_UNION_GAME)) {
            GameExtraData gameMetaBean = GameManager.getInstance().findGameByName(result.gameId);
            if (gameMetaBean != null) {
                // The click is reported before launching and for every known game, whatever its
                // type.
                reportGameClick(gameMetaBean.getName());
                if (TextUtils.equals(gameMetaBean.getType(), "h5")) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("_intent_gameMeta", gameMetaBean);
                    bundle.putString("webUrl", gameMetaBean.getUrl());
                    GameJumper.openH5Game(activity, bundle, 0);
                } else if (TextUtils.equals(gameMetaBean.getType(), "js")
                        || TextUtils.equals(gameMetaBean.getType(), "apk")) {
                    // 启动js/apk游戏
                    boolean success = MatchGamePresenter.startGameActivity(activity, "0",
                            UserInfoManager.getInstance().getOpenId(), gameMetaBean.judgeScreen(),
                            "", "0", gameMetaBean, result.extraBundle);
                    // The start event is built and reported whether or not startGameActivity
                    // succeeded; only session tracking depends on success.
                    AppStartEventBuilder builder = new AppStartEventBuilder();
                    builder.setGameName(gameMetaBean.getName());
                    builder.setGameVersion(gameMetaBean.getVersion() + "");
                    builder.setType("10");
                    StatReporter.report(builder);
                    if (success) {
                        GameSessionTracker.getInstance().start(gameMetaBean);
                    }
                }
            }
        } else if (TextUtils.equals(page0, PAGE_GAME_COINS_LOG_LIST)) {
            GameJumper.openPayRecord(activity);
        } else if (TextUtils.equals(page0, PAGE_H5)) {
            Uri uri = result.originUri;
            Bundle bundle = new Bundle();
            String fullScreen = "0";
            if (uri != null) {
                // fullScreen keeps its "0" default only when originUri is null; otherwise it is
                // replaced by the parameter, which is null when absent.
                fullScreen = uri.getQueryParameter("fullScreen");
            }
            // Example: fullScreen=1 stores true, fullScreen=0 stores false, and an absent
            // parameter leaves the key unset in the bundle.
            if (!TextUtils.isEmpty(fullScreen)) {
                bundle.putBoolean("fullScreen", TextUtils.equals(fullScreen, "1"));
            }
            // result.path has already passed the web view whitelist check in parseGameUri.
            GameJumper.openCommonWebView(activity, result.path, bundle);
        } else if (TextUtils.equals(page0, PAGE_TOPUP)) {
            // Chooses between the game coins page and the plain top-up page from the feature
            // switch.
            if (GameCoinsFeature.isEnabled()) {
                // 跳转到游戏币页面
                GameJumper.openGameCenterByUrl(activity, "game-coins");
            } else {
                // 只拉起充值页
                GameJumper.openLackBalance(activity);
            }
        } else if (TextUtils.equals(page0, PAGE_CATEGORY_MORE)) {
            Uri uri = result.originUri;
            if (uri != null) {
                // id and type are passed through unchecked and may be null.
                GameJumper.openCategoryDetail(activity, uri.getQueryParameter("id"), uri.getQueryParameter("type"));
            }
        } else if (TextUtils.equals(page0, PAGE_MINI_PROGRAM)) {
            Uri uri = result.originUri;
            if (uri != null) {
                String programId = uri.getQueryParameter("id");
                String programPath = uri.getQueryParameter("path");
                Bundle bundle = new Bundle();
                bundle.putString("program_name", programId);
                bundle.putString("program_path", programPath);
                // The link's id and path parameters travel as program_name and program_path, with
                // channel code 1.
                GameCenterCooperation.getInstance().dispatchChannel(activity, 1, bundle);
            }
        } else {
            // Reached for any page not listed above, including a link with no page parameter,
            // because parseGameUri marks such results ok.
            GameJumper.openGameCenter(activity);
        }
        return true;
    }

    /**
     * 解析game的scheme
     *
     * @param url          url
     * @param fromH5fromH5 是否来自h5
     * @return SchemeResult
     */
    public static SchemeResult parseScheme(String url, boolean fromH5fromH5) {
        // Unlike handleUrl, this only parses and lets the caller say whether the link came from
        // H5.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri;
        try {
            uri = Uri.parse(url);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        return parseGameUri(uri, fromH5fromH5);
    }

    public static boolean isGameUri(Uri uri) {
        if (uri == null) {
            return false;
        }
        String scheme = uri.getScheme();
        String authority = uri.getAuthority();
        uri.getPath();
        return isAppScheme(scheme) && TextUtils.equals(AUTHORITY_WEB, authority);
    }

    public static boolean isGameUrl(String url) {
        if (url == null) {
            return false;
        }
        // Null is handled explicitly; an empty string is handed to Uri.parse and then fails the
        // scheme check.
        return isGameUri(Uri.parse(url));
    }

    /**
     * 解析及检测game的scheme格式
     *
     * @param uri          scheme
     * @param fromH5Scheme 是否来自h5
     * @return SchemeResult，不符合格式时为null
     */
    public static SchemeResult parseGameUri(Uri uri, boolean fromH5Scheme) {
        // 若不符合scheme规则，不进入下一步判断
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        String authority = uri.getAuthority();
        String path = uri.getPath();
        // null comes back only here, for a link outside the accepted scheme, authority and /game
        // path; every later failure returns a result with isOk false instead.
        if (!isAppScheme(scheme) || !TextUtils.equals(AUTHORITY_WEB, authority)
                || !TextUtils.equals(PATH_GAME, path)) {
            return null;
        }
        SchemeResult result = new SchemeResult();
        // isOk starts false, and each page branch sets it only once its required parameters are
        // present.
        result.isOk = false;
        result.originUri = uri;
        String page = uri.getQueryParameter(QUERY_PAGE);
        result.page = page;
        // Recorded for dispatchResult, which forwards it on the match page as Params_from.
        result.from = fromH5Scheme ? "h5" : "app";
        //游戏带参数
        String bundleStr = uri.getQueryParameter(QUERY_BUNDLE);
        String gameId = uri.getQueryParameter("gameId");
        // The bundle parameter carries extra pairs for the game in key=value&key=value form and is
        // parsed for every page.
        if (!TextUtils.isEmpty(bundleStr)) {
            Bundle bundle = new Bundle();
            try {
                // getQueryParameter has already decoded the value once and URLDecoder decodes it
                // again, so a '%' left after the first pass is decoded a second time and a '+'
                // becomes a space.
                bundleStr = URLDecoder.decode(bundleStr, "utf-8");
                String[] args = bundleStr.split("&");
                for (String item : args) {
                    if (TextUtils.isEmpty(item)) {
                        continue;
                    }
                    // Example: "level=3" stores level with value 3, "a=b=c" keeps a with value b
                    // and drops c, and "flag" or "flag=" is skipped.
                    String[] kv = item.split("=");
                    if (kv.length < 2 || TextUtils.isEmpty(kv[0]) || TextUtils.isEmpty(kv[1])) {
                        continue;
                    }
                    // 答题直播的page参数按整数传递
                    if (TextUtils.equals(gameId, "answerliveVideo")
                            && TextUtils.equals(QUERY_PAGE, kv[0])) {
                        // Only for gameId answerliveVideo is the page pair stored as an int,
                        // converted by StringUtils.toInt with 1 as its second argument; every
                        // other pair is stored as a String.
                        bundle.putInt(QUERY_PAGE, StringUtils.toInt(kv[1], 1));
                    } else {
                        bundle.putString(kv[0], kv[1]);
                    }
                }
                // Assigned only after the whole loop, so an exception while decoding or splitting
                // discards every pair and extraBundle stays as it was.
                result.extraBundle = bundle;
            } catch (Exception ignore) {
            }
        }
        if (TextUtils.equals(page, PAGE_PREPARE)) {
            String gameIdh5 = uri.getQueryParameter("gameId");
            if (!TextUtils.isEmpty(gameIdh5)) {
                // prepare needs only gameId; without it the result stays not ok.
                result.gameId = gameIdh5;
                result.isOk = true;
            }
        } else if (TextUtils.equals(page, PAGE_ACTIVE_STORE)) {
            String path0 = uri.getQueryParameter("select");
            String path2 = uri.getQueryParameter("path");
            String id = uri.getQueryParameter("id");
            result.tab = path0;
            result.path = path2;
            // activeStore is always ok; select, path and id may each be null.
            result.isOk = true;
            result.activeStoreColId = id;
        } else if (TextUtils.equals(page, PAGE_BUY)) {
            String propId = uri.getQueryParameter("propId");
            result.propId = propId;
            // buy is ok even without propId; the numeric check happens later in dispatchResult.
            result.isOk = true;
        } else if (TextUtils.equals(page, PAGE_INVITE)) {
            String userId = uri.getQueryParameter("fromWho");
            String inviteGameId = uri.getQueryParameter("gameId");
            String inviteGameType = uri.getQueryParameter("gameType");
            String inviteGameValue = uri.getQueryParameter("gameValue");
            // invite requires fromWho, gameId and gameType; gameValue is optional.
            if (TextUtils.isEmpty(inviteGameId) || TextUtils.isEmpty(userId) || TextUtils.isEmpty(inviteGameType)) {
                return result;
            } else {
                result.userId = userId;
                result.gameId = inviteGameId;
                result.gameValue = inviteGameValue;
                result.gameType = inviteGameType;
                result.isOk = true;
            }
        } else if (TextUtils.equals(page, PAGE_UNLOCK)) {
            String userId = uri.getQueryParameter("fromWho");
            String propId = uri.getQueryParameter("propId");
            // unlock requires both fromWho and propId.
            if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(propId)) {
                return result;
            } else {
                result.userId = userId;
                result.propId = propId;
                result.isOk = true;
            }
        } else if (TextUtils.equals(page, PAGE_MATCH)) {
            String userId = uri.getQueryParameter("fromWho");
            String battleGameId = uri.getQueryParameter("gameId");
            String battleGameType = uri.getQueryParameter("gameType");
            String battleGameValue = uri.getQueryParameter("gameValue");
            // match requires gameId and gameType; fromWho and gameValue are optional.
            if (TextUtils.isEmpty(battleGameId) || TextUtils.isEmpty(battleGameType)) {
                return result;
            } else {
                result.userId = userId;
                result.gameId = battleGameId;
                result.gameValue = battleGameValue;
                result.gameType = battleGameType;
                result.isOk = true;
            }
        } else if (TextUtils.equals(page, PAGE_UNION_OPERATE_GAME)) {
            String gameId0 = uri.getQueryParameter("gameId");
            String gameType = uri.getQueryParameter("gameType");
            String gameValue = uri.getQueryParameter("gameValue");
            // unionOperateGame requires gameId and gameType; gameValue is optional.
            if (TextUtils.isEmpty(gameId0) || TextUtils.isEmpty(gameType)) {
                return result;
            } else {
                result.gameId = gameId0;
                result.gameValue = gameValue;
                result.gameType = gameType;
                result.isOk = true;
            }
        } else if (TextUtils.equals(page, PAGE_UNION_GAME)) {
            String gameId2 = uri.getQueryParameter("gameId");
            // unionGame needs only gameId.
            if (TextUtils.isEmpty(gameId2)) {
                return result;
            } else {
                result.gameId = gameId2;
                result.isOk = true;
            }
        } else if (TextUtils.equals(page, PAGE_GAME_COINS_LOG_LIST)) {
            result.isOk = true;
        } else if (TextUtils.equals(page, PAGE_H5)) {
            String path1 = uri.getQueryParameter("path");
            // only pages on the app's own web hosts (the web views' whitelist)
            if (TextUtils.isEmpty(path1) || !BaseWebViewFragment.checkLoadUrlInWhiteList(path1)) {
                // An empty or rejected path leaves isOk false, so dispatchResult opens nothing for
                // it.
                return result;
            }
            result.path = path1;
            result.isOk = true;
        } else {
            // Any other page value, including null, is accepted so that dispatchResult can fall
            // back to the game center.
            result.isOk = true;
        }
        return result;
    }
}
