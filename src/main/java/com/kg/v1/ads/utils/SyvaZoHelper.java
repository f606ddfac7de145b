/*
 * Turns app deep-link URIs into actions. Each link either opens an in-app destination at once or
 * is recorded in a SyvaZoInfo result that later steps act on. jumpUrl replaces macros and passes
 * the URL through tryJump and doSyvaZo; if the scheme is not consumed, it falls back to a
 * red-packet or web-page flow. doSyvaZo hands third-party schemes to AdSyvaZoHelper. For app
 * schemes with host bb.web it branches on the exact path: some branches open a screen and return,
 * others only fill fields that SyvaZoLauncher or updateSchemeInfo use in a final step. Static
 * fields (pending, superman, pendingVivoBackUrl, pendingVivoBtnName) carry state between calls:
 * doSyvaZo stores the vendor back link, isBackKeyVendor reads it, and backToBrowser consumes it.
 */
package com.kg.v1.ads.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.kg.v1.eventbus.BackBrowserEvent;
import com.kg.v1.eventbus.RewardTaskEvent;

import java.io.Serializable;

import ad.download.AdSyvaZoHelper;
import app.channel3.ChannelProxy;
import feature.FeatureSwitch;
import app.friends.BbFriendsUtils;
import gamecenter.GameCenterManager;
import app.video.PlayerCallbackProxy;
import app.prefs.BoboConfig;
import reader.ReaderCenter;
import redpacket.RedPacketManager;
import syvazo.SyvaZoLauncher;
import share.ShareManager;
import app.statistics.StatisticsHelper;
import app.statistics.StatisticsReporter;
import app.webview.WebPageLauncher;

import org.greenrobot.eventbus.EventBus;

import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.CommonUtils;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * <p>
 * 此类用于处理Scheme跳转的逻辑和所需数据的提取
 */
public class SyvaZoHelper {
    /**
     * Authority an app-scheme URI must carry, compared exactly, before isSupportedScheme or
     * doSyvaZo treat it as an in-app link.
     */
    public static final String HOST_WEB = "bb.web";
    /**
     * Values kept in SyvaZoInfo.fromSource. jumpUrl passes SOURCE_NONE. In doSyvaZo, SOURCE_TYPE_3
     * makes the game, cm game, reader, app and trade branches return before opening anything, and
     * both SOURCE_TYPE_3 and SOURCE_TYPE_5 skip the final launcher step.
     */
    public static final int SOURCE_NONE = -1;
    public static final int SOURCE_TYPE_1 = 1;
    public static final int SOURCE_TYPE_2 = 2;
    public static final int SOURCE_TYPE_3 = 3;
    public static final int SOURCE_TYPE_4 = 4;
    public static final int SOURCE_TYPE_5 = 5;

    /**
     * Paths are compared with Uri.getPath() by exact, case-sensitive equality, so the leading
     * slash matters and "/v/" does not match "/v".
     */
    public static final String PATH_WEBVIEW = "/h";
    public static final String PATH_A = "/a";
    public static final String PATH_ALBUM = "/album";
    public static final String PATH_VIDEO = "/v";
    public static final String PATH_BOBO = "/t";
    public static final String PATH_MUSIC = "/m";
    public static final String PATH_CHANNEL = "/c";
    public static final String PATH_SUPERMAN = "/s";
    public static final String PATH_COMMENT = "/cmt";

    /**
     * Holds the same string as PATH_WEBVIEW, so doSyvaZo handles it in the PATH_WEBVIEW branch.
     */
    public static final String PATH_WEBVIEW_2 = "/h";
    public final static String PATH_GAME = "/game";
    public final static String PATH_CM_GAME = "/cmgame";
    public final static String PATH_READER = "/reader";
    public final static String PATH_APP = "/app";
    public final static String PATH_TRADE = "/trade";
    public final static String PATH_BF_VIDEO = "/bfv";
    public final static String PATH_BF_ARTICLE = "/bfa";
    public static final String PATH_MINI_PROGRAM = "/miniprog";
    //订阅号
    public static final String PATH_WX = "/wx";
    //qq公众号
    public static final String PATH_QQ = "/qq";
    //首页
    public static final String PATH_HOMEPAGE = "/homepage";
    //话题
    public static final String PATH_TOPIC = "/topic";
    //用户频道
    public static final String PATH_USER_CHANNEL = "/uchannel";
    //呼出插件
    public static final String PATH_SHOOT = "/shoot";

    public static final String PATH_ACCOUNT = "/account";
    public static final String PATH_FEEDBACK = "/feedback";
    public static final String PATH_STEP = "/step";
    public static final String PATH_INVITE_CODE = "/inviteCode";
    public static final String PATH_VIDEO_PUBLISH = "/video_publish";
    public static final String PATH_VIDEO_SUBSCRIBE = "/video_subscribe";
    public static final String PATH_VIDEO_DRAFT = "/video_draft";
    /**
     * Query key read by the PATH_APP branch to choose the page code; a missing or non-numeric
     * value becomes 0.
     */
    public static final String PARAM_PAGE = "page";
    /**
     * Set by updateSchemeInfo from SyvaZoInfo.toSuperman, so it reflects the last scheme that
     * reached that step; the field is public, so setSuperman is not its only writer.
     */
    public static boolean superman;

    /**
     * Whitelist used by isSupportedScheme. PATH_WX, PATH_QQ, PATH_STEP, PATH_INVITE_CODE and the
     * three PATH_VIDEO_* paths are not listed, so isSupportedScheme returns false for them even
     * though doSyvaZo handles them.
     */
    public static String[] supportedPaths = {
            PATH_WEBVIEW,
            PATH_A,
            PATH_ALBUM,
            PATH_VIDEO,
            PATH_BOBO,
            PATH_MUSIC,
            PATH_CHANNEL,
            PATH_SUPERMAN,
            PATH_COMMENT,
            PATH_WEBVIEW_2,
            PATH_GAME,
            PATH_TRADE,
            PATH_ACCOUNT,
            PATH_BF_ARTICLE,
            PATH_BF_VIDEO,
            PATH_MINI_PROGRAM,
            PATH_HOMEPAGE,
            PATH_TOPIC,
            PATH_USER_CHANNEL,
            PATH_SHOOT,
            PATH_FEEDBACK,
            PATH_CM_GAME,
            PATH_READER,
            PATH_APP
    };

    /**
     * 记录Vivo Scheme跳转参数
     */
    public static String pendingVivoBackUrl;
    /**
     * Written together with pendingVivoBackUrl when doSyvaZo reads the matching "pg" value. While
     * it is non-empty, isBackKeyVendor returns true for that vendor. backToBrowser clears only the
     * back URL, not this name.
     */
    public static String pendingVivoBtnName;

    /**
     * 是否有待处理的Scheme跳转
     */
    private static boolean pending;

    /**
     * Only these two accessors read or write the flag in this class; doSyvaZo and jumpUrl do not
     * touch it.
     */
    public static boolean isPending() {
        return pending;
    }

    public static void setPending(boolean z) {
        pending = z;
    }

    /**
     * 来源页是否需在首页展示返回来源的入口（oppo、vivo）
     */
    public static boolean isHomeSchemePage(String pageName) {
        // Delegates to isBackKeyVendor, so for the second vendor name the answer depends on
        // whether doSyvaZo has stored a button name.
        return isBackKeyVendor(pageName);
    }

    public static boolean isSuperman() {
        return superman;
    }

    public static void openScheme(Activity activity, String schemeUrl, Bundle extras) {
        // Same as jumpUrl with swipeableOnOpen fixed to true; the extras also decide the title and
        // swipe behaviour there.
        jumpUrl(activity, schemeUrl, extras, true);
    }

    public static boolean isEnabled() {
        // Returns false for every call; no field or argument affects the result.
        return false;
    }

    public static void setSuperman(boolean z) {
        superman = z;
    }

    public static SyvaZoInfo tryJump(Activity activity, String str, int i) {
        // Thin wrapper over doSyvaZo; jumpUrl calls it with SOURCE_NONE, so none of the source-3
        // or source-5 deferrals apply on that path.
        return doSyvaZo(activity, str, i);
    }

    public static boolean isAppScheme(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // Compares the scheme exactly and case-sensitively against each tag ChannelProxy reports;
        // a null or empty scheme returns false before the loop runs.
        for (String item : ChannelProxy.getInstance().getTags()) {
            if (TextUtils.equals(item, str)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isPage300Url(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        Uri parse = Uri.parse(str);
        // Only app schemes qualify, and the decoded "page" parameter must equal "300" exactly; for
        // example "page=0300" gives false.
        if (isAppScheme(parse.getScheme())) {
            return TextUtils.equals(parse.getQueryParameter("page"), "300");
        }
        return false;
    }

    public static boolean isAppPage200(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        Uri parse = Uri.parse(str);
        // Combines the scheme test with a plain suffix test on the raw string, so parameter order
        // matters: a URL ending in "/app?page=200&x=1" returns false.
        return isAppScheme(parse.getScheme()) && str.endsWith("/app?page=200");
    }

    /**
     * 获取渠道号
     */
    public static String getVendorCode(String pageName) {
        // Maps the two recognised vendor page names, ignoring case, to "1" or "2" and everything
        // else to "". backToBrowser sends this code with its error report.
        if (TextUtils.isEmpty(pageName)) {
            return "";
        }

        if ("oppo".equals(pageName.toLowerCase())) {
            return "1";
        }

        if ("vivo".equals(pageName.toLowerCase())) {
            return "2";
        }

        return "";
    }

    public static boolean isBackKeySwitchOn(String pageName) {
        if (TextUtils.isEmpty(pageName)) {
            return false;
        }

        if ("oppo".equals(pageName.toLowerCase())) {
            // Each vendor reads its own BoboConfig key with default 1, so a missing key counts as
            // switched on.
            return BoboConfig.getInstance().getInt("oppo.backkey.switch", 1) == 1;
        }

        if ("vivo".equals(pageName.toLowerCase())) {
            return BoboConfig.getInstance().getInt("bobo.vivo.backkey.switch", 1) == 1;
        }

        return false;
    }

    /**
     * 需要走返回掉起
     */
    public static boolean isBackKeyVendor(String pageName) {
        if (TextUtils.isEmpty(pageName)) {
            return false;
        }

        // The first vendor name qualifies on its own. The second qualifies only while
        // pendingVivoBtnName is non-empty, which doSyvaZo sets when it parses a link carrying that
        // page name.
        return "oppo".equals(pageName.toLowerCase())
                || ("vivo".equals(pageName.toLowerCase()) && !TextUtils.isEmpty(pendingVivoBtnName));
    }

    /**
     * 跳转网页
     */
    public static void jumpUrl(Activity context, String url, Bundle extras, boolean swipeableOnOpen) {
        // A null or empty URL returns without any navigation or statistics call.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Macros are replaced before matching, so doSyvaZo and the web fallback both see the final
        // URL.
        url = StatisticsHelper.replaceMacros(url);

        // A true flag means the link was consumed and no page opens here. A false flag falls
        // through to the web flow, for example for another scheme or host, a skip-welcome page
        // name, or PATH_VIDEO_SUBSCRIBE without auth.
        if (tryJump(context, url, SOURCE_NONE).flag) {
            return;
        }

        if (RedPacketManager.getInstance().needsLogin(url)) {
            // from stays -1 only when extras is null; with extras but no "key_from" entry,
            // Bundle.getInt yields 0.
            int from = -1;
            if (extras != null) {
                from = extras.getInt("key_from");
            }
            RedPacketManager.getInstance().openRedPacket(context, url, null, from, extras);
        } else {
            WebPageLauncher.ActionJumpBuilder builder = new WebPageLauncher.ActionJumpBuilder(context);
            // title is "" only when extras is null; with extras lacking "openTitle", getString
            // gives null.
            String title = "";
            if (extras != null) {
                title = extras.getString("openTitle");
            }
            // 当前页面支持左右滑出
            boolean isNeedScroll = extras == null || extras.getBoolean(
                    "swipeable");
            // isNeedScroll is true when extras is null, but false when extras exist without
            // "swipeable", because Bundle.getBoolean defaults to false.
            builder.setUrl(url)
                    .setSwipeableOnOpen(swipeableOnOpen)
                    .setPageType(4)
                    .setTitle(title)
                    .setSwipeable(isNeedScroll)
                    .setExtras(extras)
                    .build()
                    .start();
        }
    }

    /**
     * 提取出播放页中视频ID
     */
    public static String getVideoId(String url) {
        // Returns the decoded "vid" parameter for PATH_BF_VIDEO, PATH_BF_ARTICLE or PATH_VIDEO.
        // Any other supported path, an unsupported URL or a missing parameter yields null.
        if (isSupportedScheme(url)) {
            Uri uri = Uri.parse(url);
            String path = uri.getPath();
            if (TextUtils.equals(PATH_BF_VIDEO, path)) {
                return uri.getQueryParameter("vid");
            } else if (TextUtils.equals(PATH_BF_ARTICLE, path)) {
                return uri.getQueryParameter("vid");
            } else if (TextUtils.equals(PATH_VIDEO, path)) {
                return uri.getQueryParameter("vid");
            }
        }
        return null;
    }

    /**
     * 打开App内页面
     */
    public static void openAppPage(Context context, int code, Bundle reason) {
        // Forwards the code and bundle to PlayerCallbackProxy. doSyvaZo's PATH_APP branch passes
        // the resolved page code and every query parameter as strings.
        PlayerCallbackProxy.getInstance().handleResultWithCode(context, code, reason);
    }

    /**
     * 判断URL是否包含BB的Scheme
     */
    public static boolean isSupportedScheme(String schemeUrl) {
        if (!TextUtils.isEmpty(schemeUrl)) {
            // Logging only runs in debug builds and does not affect the result.
            if (DebugLog.isDebug()) {
                DebugLog.d("intent", "url=" + schemeUrl);
            }
            Uri uri = Uri.parse(schemeUrl);

            String scheme = uri.getScheme();
            // getAuthority includes any port or user info, so "bb.web:80" fails the HOST_WEB
            // comparison.
            String host = uri.getAuthority();
            String path = uri.getPath();

            // A third-party scheme counts as supported before host or path are examined.
            boolean isThirdPartyScheme = AdSyvaZoHelper.isThirdPartyScheme(scheme);
            if (isThirdPartyScheme) {
                return true;
            }

            if (isAppScheme(scheme) && TextUtils.equals(HOST_WEB, host)) {
                // Exact path match against the whitelist; the first hit returns true.
                for (String supportedPath : supportedPaths) {

                    if (TextUtils.equals(supportedPath, path)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Scheme的处理
     */
    public static SyvaZoInfo doSyvaZo(final Activity context, String schemeUrl, int fromSource) {
        if (DebugLog.isDebug()) {
            DebugLog.i("SyvaZoHelper", "doSyvaZo schemeUrl = " + schemeUrl);
        }

        // The result object is always returned. flag starts false, so a null activity or empty URL
        // returns flag false with only fromSource and originalUrl set.
        SyvaZoInfo syvaZoInfo = new SyvaZoInfo();
        syvaZoInfo.fromSource = fromSource;
        syvaZoInfo.originalUrl = schemeUrl;

        if (!TextUtils.isEmpty(schemeUrl) && context != null) {
            String scheme = schemeUrl;
            String host = "";
            String path = "";
            String queryStr = "";

            // The local named scheme holds the whole URL; the parsed scheme is kept in schemed.
            Uri uri = Uri.parse(scheme);

            String schemed = uri.getScheme();
            host = uri.getAuthority();
            path = uri.getPath();
            queryStr = uri.getQuery();

            if (DebugLog.isDebug()) {
                DebugLog.i("intent", "schemed = " + schemed);
                DebugLog.i("intent", "authority = " + host);
                DebugLog.i("intent", "path = " + path);
                DebugLog.i("intent", "query = " + queryStr);
            }

            // Third-party schemes end here. flag is whatever AdSyvaZoHelper.jumpByScheme reports,
            // and the static vendor fields are left untouched.
            boolean isThirdPartyScheme = AdSyvaZoHelper.isThirdPartyScheme(schemed);
            if (isThirdPartyScheme) {
                if (DebugLog.isDebug()) {
                    DebugLog.i("SyvaZoHelper", "拉起第三方应用scheme  = " + schemed);
                }
                syvaZoInfo.flag = AdSyvaZoHelper.jumpByScheme(context, scheme);
                return syvaZoInfo;
            }

            Bundle bundle = new Bundle();

            if (isAppScheme(schemed) && TextUtils.equals(HOST_WEB, host)) {

                // A bare "/h" with no query only attaches the activity to PlayerCallbackProxy and
                // reports the link handled. The same path with a query continues to the
                // PATH_WEBVIEW branch.
                if (TextUtils.isEmpty(queryStr) && TextUtils.equals("/h", path)) {
                    PlayerCallbackProxy.getInstance().attachContext(context);
                    syvaZoInfo.flag = true;
                    return syvaZoInfo;
                }

                // The first vendor name is detected by a lowercase substring test on the path.
                // Otherwise the page name comes from the decoded "pg" query parameter and may be
                // null.
                if (path.toLowerCase().contains("pg=oppo")) {
                    syvaZoInfo.schemeFromPageName = "oppo";
                } else {
                    syvaZoInfo.schemeFromPageName = uri.getQueryParameter("pg");

                    // For the second vendor name, the back link and button name are stored
                    // statically so isBackKeyVendor and backToBrowser can use them after this call
                    // returns.
                    if ("vivo".equals(syvaZoInfo.schemeFromPageName)) {
                        pendingVivoBackUrl = uri.getQueryParameter("backurl");
                        pendingVivoBtnName = uri.getQueryParameter("btn_name");
                    }
                }

                if (DebugLog.isDebug()) {
                    DebugLog.i("intent", "schemeFromPageName = " + syvaZoInfo.schemeFromPageName);
                }

                // Initial flag: false for page names AdSyvaZoHelper marks as skip-welcome, true
                // otherwise. Later branches may overwrite it, and the final block forces true
                // unless the source is 3 or 5.
                if (AdSyvaZoHelper.isSkipWelcomeScheme(syvaZoInfo.schemeFromPageName)) {
                    syvaZoInfo.flag = false;
                } else {
                    syvaZoInfo.flag = true;
                }

                // The branches up to PATH_COMMENT, and several after, only record identifiers.
                // They then fall through to the launcher step at the end of the method.
                if (TextUtils.equals(PATH_BF_VIDEO, path)) {
                    syvaZoInfo.fromSchemeBfVideoId = uri.getQueryParameter("vid");
                } else if (TextUtils.equals(PATH_BF_ARTICLE, path)) {
                    syvaZoInfo.fromSchemeBfArticleId = uri.getQueryParameter("vid");
                } else if (TextUtils.equals(PATH_A, path)) {
                    syvaZoInfo.fromSchemeArticleId = uri.getQueryParameter("vid");
                } else if (TextUtils.equals(PATH_ALBUM, path)) {
                    syvaZoInfo.fromSchemeAlbumId = uri.getQueryParameter("vid");
                } else if (TextUtils.equals(PATH_VIDEO, path)) {
                    syvaZoInfo.fromSchemeVideoId = uri.getQueryParameter("vid");
                    syvaZoInfo.schemeBackChannelId = uri.getQueryParameter("chid");
                    // Marks the video as an insert into the feed; the final step then skips
                    // SyvaZoLauncher and updateSchemeInfo but still sets flag true.
                    syvaZoInfo.isInsertFeed = true;

                    // Autoplay stays true unless "play" is exactly "0"; values such as "false" or
                    // "00" leave it on.
                    String isAutoPlay = uri.getQueryParameter("play");
                    if (!TextUtils.isEmpty(isAutoPlay) && "0".equals(isAutoPlay)) {
                        syvaZoInfo.isAutoPlay = false;
                    }

                    if (DebugLog.isDebug()) {
                        DebugLog.i("intent", "isAutoPlay = " + syvaZoInfo.isAutoPlay + " ,play = " + isAutoPlay);
                    }
                } else if (TextUtils.equals(PATH_BOBO, path)) {
                    syvaZoInfo.fromSchemeBoBoId = uri.getQueryParameter("id");
                } else if (TextUtils.equals(PATH_CHANNEL, path)) {
                    syvaZoInfo.fromSchemeChannelId = uri.getQueryParameter("cid");
                } else if (TextUtils.equals(PATH_HOMEPAGE, path)) {
                    // Absent or non-numeric index values become -1, which matches the field
                    // defaults and means no tab was requested.
                    syvaZoInfo.schemeHomePageTabIndex = StringUtils.toInt(uri.getQueryParameter("index"), -1);
                    syvaZoInfo.schemeHomePageTabSubIndex = StringUtils.toInt(uri.getQueryParameter("indexSub"), -1);
                } else if (TextUtils.equals(PATH_SUPERMAN, path)) {
                    syvaZoInfo.toSuperman = true;
                } else if (TextUtils.equals(PATH_COMMENT, path)) {
                    syvaZoInfo.fromSchemeVideoId = uri.getQueryParameter("vid");
                    syvaZoInfo.fromSchemeCommentId = uri.getQueryParameter("cmtid");
                    String isAutoPlay = uri.getQueryParameter("play");
                    if (!TextUtils.isEmpty(isAutoPlay) && "0".equals(isAutoPlay)) {
                        syvaZoInfo.isAutoPlay = false;
                    }
                    if (DebugLog.isDebug()) {
                        DebugLog.i("intent", "isAutoPlay = " + syvaZoInfo.isAutoPlay + " ,play = " + isAutoPlay);
                    }
                    syvaZoInfo.isJumpToCommentArea = true;
                } else if (TextUtils.equals(PATH_WEBVIEW, path)) {
                    // The path value is decoded a second time by CommonUtils.decode after Uri has
                    // already decoded the query value.
                    syvaZoInfo.fromSchemeWebviewPath = CommonUtils.decode(uri.getQueryParameter("path"));
                    String isFullScreen = uri.getQueryParameter("fullScreen");
                    if (!TextUtils.isEmpty(isFullScreen)) {
                        // Written only when fullScreen is present: "1" stores true, any other
                        // non-empty value stores false, and swipeable is forced false in both
                        // cases.
                        bundle.putBoolean("fullScreen", TextUtils.equals(isFullScreen, "1"));
                        bundle.putBoolean("swipeable", false);
                    }
                } else if (TextUtils.equals(PATH_GAME, path)) {
                    syvaZoInfo.toGameCenter = true;
                    // The whole original URL is kept so a caller that deferred the jump can still
                    // open the game center with it.
                    syvaZoInfo.toGameCenterOriginalSchemeUrl = scheme;
                    // Source 3 defers the jump. The method returns handled without posting an
                    // event or opening a screen.
                    if (syvaZoInfo.fromSource == SOURCE_TYPE_3) {
                        syvaZoInfo.flag = true;
                        return syvaZoInfo;
                    }

                    // Any taskId, even an empty one, posts a RewardTaskEvent tagged "_game". It
                    // carries the activity's hashCode so subscribers can match it to that
                    // activity.
                    if (uri.getQueryParameter("taskId") != null) { // 任务平台埋点
                        RewardTaskEvent rewardTaskEvent = new RewardTaskEvent(
                                uri.getQueryParameter("taskId"), "_game");
                        rewardTaskEvent.setParentActivityHashCode(context.hashCode());
                        EventBus.getDefault().post(rewardTaskEvent);
                    }

                    // uri + "" passes the URI's string form to the game center.
                    GameCenterManager.getInstance().openGameCenter(context, uri + "", false, null);

                    syvaZoInfo.flag = true;
                    return syvaZoInfo;
                } else if (TextUtils.equals(PATH_CM_GAME, path)) {
                    syvaZoInfo.toCmGameCenter = true;
                    syvaZoInfo.toGameCenterOriginalSchemeUrl = scheme;
                    if (syvaZoInfo.fromSource == SOURCE_TYPE_3) {
                        syvaZoInfo.flag = true;
                        return syvaZoInfo;
                    }

                    if (uri.getQueryParameter("taskId") != null) { // 任务平台埋点
                        RewardTaskEvent rewardTaskEvent = new RewardTaskEvent(
                                uri.getQueryParameter("taskId"), "_cm_game");
                        rewardTaskEvent.setParentActivityHashCode(context.hashCode());
                        EventBus.getDefault().post(rewardTaskEvent);
                    }

                    // Unlike the other immediate branches, flag comes from tryHandleResult, so
                    // this path can report the link as not handled.
                    syvaZoInfo.flag = PlayerCallbackProxy.getInstance().tryHandleResult(context,
                            syvaZoInfo.fromSource,
                            scheme);
                    return syvaZoInfo;
                } else if (TextUtils.equals(PATH_READER, path)) {
                    syvaZoInfo.toReaderCenter = true;
                    syvaZoInfo.readerCenterBookId = uri.getQueryParameter("bookId");
                    // flag is set before the source-3 return, so both the deferred and the opened
                    // case report handled.
                    syvaZoInfo.flag = true;
                    if (syvaZoInfo.fromSource == SOURCE_TYPE_3) {
                        return syvaZoInfo;
                    }

                    if (uri.getQueryParameter("taskId") != null) { // 任务平台埋点
                        RewardTaskEvent rewardTaskEvent = new RewardTaskEvent(
                                uri.getQueryParameter("taskId"), "_reader");
                        rewardTaskEvent.setParentActivityHashCode(context.hashCode());
                        EventBus.getDefault().post(rewardTaskEvent);
                    }

                    Bundle readerBundle = new Bundle();
                    // Every query parameter is copied as a string. For a repeated key,
                    // getQueryParameter supplies only its first value.
                    if (uri.getQueryParameterNames() != null) {
                        for (String queryParamKey : uri.getQueryParameterNames()) {
                            readerBundle.putString(queryParamKey, uri.getQueryParameter(queryParamKey));
                        }
                    }

                    ReaderCenter.getInstance().openReader(context, readerBundle);

                    return syvaZoInfo;
                } else if (TextUtils.equals(PATH_APP, path)) {
                    // Page code from "page", defaulting to 0 when absent or non-numeric.
                    int page = StringUtils.toInt(uri.getQueryParameter(PARAM_PAGE), 0);
                    syvaZoInfo.toApp = true;
                    syvaZoInfo.toAppPageDef = page;
                    syvaZoInfo.flag = true;
                    if (syvaZoInfo.fromSource == SOURCE_TYPE_3) {
                        return syvaZoInfo;
                    }
                    Bundle appBundle = new Bundle();
                    if (uri.getQueryParameterNames() != null) {
                        for (String queryParamKey : uri.getQueryParameterNames()) {
                            appBundle.putString(queryParamKey, uri.getQueryParameter(queryParamKey));
                            // "newPage=1" anywhere in the query overrides the page code to 300,
                            // whatever "page" said; the override is stored in toAppPageDef too.
                            if (queryParamKey.equals("newPage") && TextUtils.equals("1", uri.getQueryParameter(queryParamKey))) {
                                page = 300;
                                syvaZoInfo.toAppPageDef = page;
                            }
                        }
                    }
                    openAppPage(context, page, appBundle);

                    return syvaZoInfo;
                } else if (TextUtils.equals(PATH_TRADE, path)) {
                    // Trade links are consumed only while ChannelProxy reports locked. Otherwise
                    // no field is set and control falls through to the final launcher step.
                    if (ChannelProxy.getInstance().isLocked()) {
                        if (syvaZoInfo.fromSource != SOURCE_TYPE_3) {
                            PlayerCallbackProxy.getInstance().attachActivityWithCode(context, syvaZoInfo.fromSource);
                        }
                        syvaZoInfo.toBBTrade = true;
                        syvaZoInfo.flag = true;
                        return syvaZoInfo;
                    }
                } else if (TextUtils.equals(PATH_ACCOUNT, path)) {
                    // Unlike the game, reader and app branches, the account, feedback, step,
                    // invite-code, publish and draft branches open immediately, even for
                    // SOURCE_TYPE_3.
                    ShareManager.getInstance().openAccountPage(context);
                    syvaZoInfo.flag = true;
                    return syvaZoInfo;
                } else if (TextUtils.equals(PATH_FEEDBACK, path)) {
                    PlayerCallbackProxy.getInstance().openFeedback(context);
                    syvaZoInfo.flag = true;
                    return syvaZoInfo;
                } else if (TextUtils.equals(PATH_MUSIC, path)) {
                    // The id is recorded only when BbFriendsUtils.isRestricted returns true;
                    // otherwise the link still falls through with nothing set.
                    if (BbFriendsUtils.isRestricted()) {
                        syvaZoInfo.fromSchemeMusicHome = uri.getQueryParameter("vid");
                    }
                } else if (TextUtils.equals(PATH_SHOOT, path)) {
                    // Plugin type defaults to 0 when absent or non-numeric.
                    syvaZoInfo.fromSchemeCallShootPluginType = StringUtils.toInt(uri.getQueryParameter("type"), 0);
                } else if (TextUtils.equals(PATH_TOPIC, path)) {
                    if (BbFriendsUtils.isRestricted()) {
                        syvaZoInfo.fromSchemeTopicId = uri.getQueryParameter("id");
                    }
                } else if (TextUtils.equals(PATH_USER_CHANNEL, path)) {
                    // User-channel ids are read only while the feature switch is on.
                    if (FeatureSwitch.isUserChannelEnabled()) {
                        syvaZoInfo.fromSchemeUserChannelId = uri.getQueryParameter("ucid");
                        syvaZoInfo.fromSchemeUserChannelBroadcastOrderId = uri.getQueryParameter("bid");
                        syvaZoInfo.fromSchemeUserChannelInsertId = uri.getQueryParameter("insertid");
                    }
                } else if (TextUtils.equals(PATH_MINI_PROGRAM, path)) {
                    syvaZoInfo.fromSchemeAppClientWxId = uri.getQueryParameter("appid");
                    syvaZoInfo.fromSchemeMiniProgramId = uri.getQueryParameter("id");
                    String msgPath = uri.getQueryParameter("path");
                    // The mini-program path is decoded again by StringUtils.decoding after Uri's
                    // own decoding.
                    syvaZoInfo.fromSchemeMiniProgramPath = StringUtils.decoding(msgPath);
                    syvaZoInfo.fromSchemeMiniProgramRuntimeType = uri.getQueryParameter("type");
                    syvaZoInfo.fromSchemeMiniProgramTarget = uri.getQueryParameter("target");
                } else if (TextUtils.equals(PATH_WX, path)) {
                    syvaZoInfo.fromSchemeWxPublicId = uri.getQueryParameter("id");
                } else if (TextUtils.equals(PATH_QQ, path)) {
                    syvaZoInfo.fromSchemeQQId = uri.getQueryParameter("id");
                } else if (TextUtils.equals(PATH_STEP, path)) {
                    syvaZoInfo.flag = true;
                    PlayerCallbackProxy.getInstance().selectTabInContext(syvaZoInfo.fromSource, context);
                    return syvaZoInfo;
                } else if (TextUtils.equals(PATH_INVITE_CODE, path)) {
                    syvaZoInfo.flag = true;
                    PlayerCallbackProxy.getInstance().openTaskCenter(context);
                    return syvaZoInfo;
                } else if (TextUtils.equals(PATH_VIDEO_PUBLISH, path)) {
                    syvaZoInfo.flag = true;
                    // The "url" value is forwarded unchanged and is null when absent.
                    String dFile = uri.getQueryParameter("url");
                    Bundle bundlePub = new Bundle();
                    bundlePub.putString("url", dFile);
                    PlayerCallbackProxy.getInstance().handleExtras(context, bundlePub);
                    return syvaZoInfo;
                } else if (TextUtils.equals(PATH_VIDEO_SUBSCRIBE, path)) {
                    // Without the auth flag, flag becomes false, so jumpUrl falls back to opening
                    // the URL as a web page.
                    if (KgUserInfo.getInstance().isAuthFlag()) {
                        syvaZoInfo.flag = true;
                        String dFile = uri.getQueryParameter("url");
                        String sourceStr = uri.getQueryParameter("source");
                        int source = 0;
                        Bundle bundleSub = new Bundle();
                        bundleSub.putString("url", dFile);
                        if (!TextUtils.isEmpty(sourceStr)) {
                            // "source" is stored only when present; a non-numeric value is stored
                            // as 0.
                            source = StringUtils.toInt(sourceStr, 0);
                            bundleSub.putInt("source", source);
                        }
                        PlayerCallbackProxy.getInstance().openWebPage(context, bundleSub);
                    } else {
                        syvaZoInfo.flag = false;
                    }
                    return syvaZoInfo;
                } else if (TextUtils.equals(PATH_VIDEO_DRAFT, path)) {
                    syvaZoInfo.flag = true;
                    PlayerCallbackProxy.getInstance().onActivityStopped(context);
                    return syvaZoInfo;
                }

                // Reached by recording branches, a trade link while not locked, and unknown bb.web
                // paths. Unless the source is 3 or 5, SyvaZoLauncher gets first try, and
                // updateSchemeInfo runs when it returns false. flag then becomes true even for an
                // unknown path.
                if (syvaZoInfo.fromSource != SOURCE_TYPE_3
                        && syvaZoInfo.fromSource != SOURCE_TYPE_5) {
                    if (!syvaZoInfo.isInsertFeed) {
                        boolean isFlag = SyvaZoLauncher.handleScheme(context, syvaZoInfo);
                        if (!isFlag) {
                            updateSchemeInfo(context, syvaZoInfo);
                        }
                    }
                    syvaZoInfo.flag = true;
                }
            }
        }

        // Non-app schemes and other hosts reach here with flag still false.
        return syvaZoInfo;
    }

    /**
     * 更新scheme相关信息
     */
    public static void updateSchemeInfo(Activity activity, SyvaZoInfo syvaZoInfo) {
        // A null info changes nothing, including the superman flag.
        if (syvaZoInfo == null) {
            return;
        }

        // Overwrites the static superman flag with this link's value, false unless the path was
        // PATH_SUPERMAN.
        setSuperman(syvaZoInfo.toSuperman);

        Bundle bundle = new Bundle();
        bundle.putString("deep_link_channel_id", syvaZoInfo.fromSchemeChannelId);
        // is_from_scheme_ad is true exactly when a non-empty channel id came from a PATH_CHANNEL
        // link.
        bundle.putBoolean("is_from_scheme_ad", !TextUtils.isEmpty(syvaZoInfo.fromSchemeChannelId));
        // -1 is passed through when the link did not choose a tab.
        bundle.putInt("showTab", syvaZoInfo.schemeHomePageTabIndex);
        bundle.putInt("showTabSub", syvaZoInfo.schemeHomePageTabSubIndex);
        bundle.putBoolean("is_to_gamecenter", syvaZoInfo.toGameCenter);

        PlayerCallbackProxy.getInstance().handleExtras(activity, bundle);
    }

    /**
     * 发出后续返回回流事件
     *
     * @param isNeedReplay 是否需要重新开播
     */
    public static void backToBrowser(Activity activity, String pageName, boolean isNeedReplay) {
        // Without an activity there is nothing to start or finish.
        if (activity == null) {
            return;
        }
        try {
            Uri uri = null;
            boolean fromLink = false;
            // Exact, case-sensitive comparison, unlike the lowercase matching in getVendorCode.
            if ("oppo".equals(pageName)) {
                // The first vendor always gets a fixed resume URI carrying this app's package
                // name, so no stored state is needed.
                uri = Uri.parse("oppobrowser://resume?from=" + activity.getPackageName());
            } else if ("vivo".equals(pageName) && !TextUtils.isEmpty(pendingVivoBackUrl)) {
                uri = Uri.parse(pendingVivoBackUrl);
                // The stored back link is cleared before starting, so a second call for the second
                // vendor finds nothing and returns.
                pendingVivoBackUrl = null;
                fromLink = true;
            }

            if (uri == null) {
                return;
            }

            Intent backIntent = new Intent("android.intent.action.VIEW", uri);
            // For stored links, the BROWSABLE category is added and component and selector are
            // cleared, so resolution rests only on the URI.
            if (fromLink) {
                backIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                backIntent.setComponent(null);
                backIntent.setSelector(null);
            }
            // The current activity is finished only after startActivity returns without throwing.
            activity.startActivity(backIntent);
            activity.finish();

            // The replay event is posted only after a successful start and only when requested.
            if (isNeedReplay) {// 是否需要重新开播
                EventBus.getDefault().post(new BackBrowserEvent());
            }
        } catch (Exception e) {
            // Any exception, such as no activity matching the URI, is reported with the vendor
            // code, and no replay event is posted. The second vendor's back link is already
            // cleared at that point.
            StatisticsReporter.getInstance().reportOppoError(getVendorCode(pageName));
            e.printStackTrace();
        }
    }

    /**
     * Result of doSyvaZo and input to SyvaZoLauncher and updateSchemeInfo. It implements
     * Serializable, so it can travel in a Bundle or Intent extra.
     */
    public static class SyvaZoInfo implements Serializable {
        /**
         * True when the link was consumed; jumpUrl then skips its web fallback.
         */
        public boolean flag;
        public String fromSchemeAlbumId;
        public String fromSchemeAppClientWxId;
        public String fromSchemeArticleId;
        public String fromSchemeBfArticleId;
        public String fromSchemeBfVideoId;
        public String fromSchemeBoBoId;
        public int fromSchemeCallShootPluginType;
        public String fromSchemeChannelId;
        public String fromSchemeCommentId;
        public String fromSchemeMiniProgramId;
        public String fromSchemeMiniProgramPath;
        public String fromSchemeMiniProgramRuntimeType;
        public String fromSchemeMiniProgramTarget;
        public String fromSchemeMusicHome;
        public String fromSchemeQQId;
        public String fromSchemeTopicId;
        public String fromSchemeUserChannelBroadcastOrderId;
        public String fromSchemeUserChannelId;
        public String fromSchemeUserChannelInsertId;
        public String fromSchemeVideoId;
        public String fromSchemeWebviewPath;
        public String fromSchemeWxPublicId;
        /**
         * Copied from the caller's source argument and used to defer or skip launch steps.
         */
        public int fromSource;
        public String originalUrl;
        public String readerCenterBookId;
        public String schemeFromPageName;
        public boolean toApp;
        public int toAppPageDef;
        public String toGameCenterOriginalSchemeUrl;
        public String vivoBtnName;
        /**
         * -1 means no tab or sub-tab was requested; PATH_HOMEPAGE may override both.
         */
        public int schemeHomePageTabIndex = -1;
        public int schemeHomePageTabSubIndex = -1;
        public boolean toSuperman = false;
        public boolean toGameCenter = false;
        public boolean toCmGameCenter = false;
        public boolean toReaderCenter = false;
        public boolean toBBTrade = false;
        /**
         * Stays true unless a PATH_VIDEO or PATH_COMMENT link carries play equal to "0".
         */
        public boolean isAutoPlay = true;
        public boolean isInsertFeed = false;
        public boolean isJumpToCommentArea = false;
        /**
         * Keeps "-1" for every path except PATH_VIDEO. There, a missing "chid" replaces it with
         * null.
         */
        public String schemeBackChannelId = "-1";
    }
}
