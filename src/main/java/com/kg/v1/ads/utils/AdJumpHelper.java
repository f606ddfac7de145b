/*
 * Routes ad clicks and in-app scheme URLs to screens. openAdLink opens an ad's schema URL through
 * ACTION_VIEW or falls back to the ad's landing page in a web view. parseSyvaZo parses a scheme
 * URL, rejects it unless its scheme is whitelisted and its authority is bb.web, and records the
 * target in a SyvaZoInfo. It launches game, trade and account targets itself and hands the rest to
 * dispatchSchemeTarget, except for SOURCE_TAB, where it only returns the parsed fields.
 * jumpToScheme runs that parse first, then falls back to the red packet handler or a web view. Two
 * static fields carry state between calls: vivoBackUrl, which a vivo scheme sets and resumeBrowser
 * consumes once, and handled, which the MainActivity fallback sets and getHandled reads.
 */
package com.kg.v1.ads.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.mirovex.ads.model.BbAdBean;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaUser;
import com.daldevik.simpleplayer.SimplePlayerLauncher;
import com.kg.v1.MainActivity;
import com.kg.v1.eventbus.BackBrowserEvent;
import com.kg.v1.friends.user.base.UserBaseSwipeActivity;
import com.kg.v1.redpacket.RedPacketManager;
import com.kg.v1.webview.WebViewLauncher;

import account.AccountLauncher;
import app.prefs3.ConfigManager;
import game.GameLauncher;
import report.ActionReporter;
import scheme.SchemeWhitelist;
import trade.TradeLauncher;
import tradejump.TradeJump;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.AppUtils;
import video.yixia.tv.lab.system.CommonUtils;

/**
 * 广告跳转管理类
 */
public class AdJumpHelper {

    /**
     * Process-wide flag, written only by setHandled; dispatchSchemeTarget stores the scheme's
     * full-screen flag here before opening MainActivity.
     */
    private static boolean handled = false;
    /**
     * Return URL captured from a vivo scheme. It stays set until resumeBrowser uses and clears it,
     * and each later vivo scheme overwrites it.
     */
    private static String vivoBackUrl = null;

    /**
     * Result of parseSyvaZo. Fields are filled only for the matched path, the rest stay null or
     * false, and handled tells the caller whether navigation has already happened.
     */
    public static class SyvaZoInfo implements Serializable {
        public boolean handled;
        public String pageName;
        public String pageTarget;
        public String channelTarget;
        public String deepLinkTarget;//深度连接channelId
        public String categoryTarget;//分类

        //专辑
        public String albumId;

        //视频,剧集
        public String mediaId;
        public String mediaSubId;

        public String userId;

        public boolean fullScreenFlag = false;

        public String decodedPath;
        public boolean gameFlag = false;
        public boolean tradeFlag = false;


        //播放方式
        public boolean autoPlay = true;
        public boolean playerFlag = false;


        public String originalUrl;
    }

    /**
     * scheme 中 handleFrom 的Const
     */
    public static final int SOURCE_NONE = -1;
    /**
     * MODE_SINGLE and MODE_DOUBLE are passed to the web view as its mode by openAdLanding;
     * SOURCE_WEB is also used as a web view mode, in jumpToScheme.
     */
    public static final int MODE_SINGLE = 1;
    public static final int MODE_DOUBLE = 2;

    public static final int SOURCE_TAB = 3;
    public static final int SOURCE_WEB = 4;

    public static final String PATH_PLAYER = "";

    public static final String PATH_VIDEO = "";

    /**
     * 专辑，集合
     */
    public static final String PATH_ALBUM = "/album";

    public static final String PATH_SEARCH = "";
    public static final String PATH_LIVE = "";
    public static final String PATH_USER = "";
    public static final String PATH_TOPIC = "";

    /**
     * 排行榜
     */
    public static final String PATH_RANK = "";

    /**
     * 推荐页
     */
    public static final String PATH_FEED = "";

    /**
     * O2O游戏
     */
    public static final String PATH_GAME = "/game";

    public static final String PATH_TRADE = "/trade";

    /**
     * 账户信息页面
     */
    public static final String PATH_ACCOUNT = "/account";

    public static final String PATH_SHARE = "";

    public static final String PATH_NOTIFY = "";

    public static final String AUTHORITY_WEB = "bb.web";

    /**
     * Exceptions, such as no activity handling the schema URL, are printed and not rethrown, so a
     * bad ad link never crashes the caller.
     */
    public static void openAdLink(Context context, BbAdBean adBean) {
        try {
            if (AppUtils.isInstalled(context, "") && !TextUtils.isEmpty(adBean.getSchema_url())) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adBean.getSchema_url())));
            } else {
                openAdWithDefaults(context, adBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openAdWithDefaults(Context context, BbAdBean mAdBean) {
        // A non-Activity context does nothing, because openAdLanding needs an Activity. The
        // defaults give two-browser mode with the title shown and swiping on.
        if (context instanceof Activity) {
            openAdLanding((Activity) context, mAdBean, 0, false, false);
        }
    }


    public static void openAdLanding(Activity activity, BbAdBean adBean, int mode, boolean singleBrowser, boolean singleBrowserHideTitle) {
        // Opens only when the ad has both a view id and a landing URL; otherwise it silently does
        // nothing. Hiding the title also turns swiping off.
        if (adBean != null && !TextUtils.isEmpty(adBean.getView_id())
                && !TextUtils.isEmpty(adBean.getLanding_url())) {
            new WebViewLauncher.WebViewBuilder(activity)
                    .setUrl(adBean.getLanding_url())
                    .setAd(adBean)
                    .setMode(singleBrowser ? MODE_SINGLE : MODE_DOUBLE)
                    .setSwipeable(singleBrowserHideTitle ? false : true)
                    .setHideTitle(singleBrowserHideTitle)
                    .build()
                    .show();
        }
    }

    public static boolean isSyvaZoHandled(Activity activity, String schemeUrl, int handleFrom) {
        // This runs the full parse, so a recognised scheme is also navigated to here; it is not a
        // side-effect-free query.
        return parseSyvaZo(activity, schemeUrl, handleFrom).handled;
    }

    public static void jumpToScheme(Activity activity, String schemeUrl, Bundle args) {
        // The handled check itself performs navigation for recognised schemes. Only URLs it leaves
        // unhandled reach the red packet or web view fallback.
        if (!TextUtils.isEmpty(schemeUrl) && !isSyvaZoHandled(activity, schemeUrl, SOURCE_NONE)) {
            if (RedPacketManager.getInstance().isRedPacketScheme(schemeUrl)) {
                int from = SOURCE_NONE;
                if (args != null) {
                    // Bundle.getInt returns 0 for a missing key, so args without "from" give 0,
                    // not SOURCE_NONE.
                    from = args.getInt("from");
                }

                RedPacketManager.getInstance().handle(activity, schemeUrl, null, from);
            } else {
                // With no args the title is empty and swiping is on. Args without "swipeable" read
                // false from getBoolean, which turns swiping off.
                new WebViewLauncher.WebViewBuilder(activity)
                        .setUrl(schemeUrl)
                        .setMode(SOURCE_WEB)
                        .setTitle(args == null ? "" : args.getString("openTitle"))
                        .setSwipeable(args == null || args.getBoolean("swipeable"))
                        .build()
                        .show();
            }
        }
    }

    /**
     * 处理SchemeUrl
     */
    public static SyvaZoInfo parseSyvaZo(Activity activity,
                                                 String schemeUrl, int handleFrom) {

        // Starts with handled false and autoPlay true. It is returned unchanged for an empty URL
        // or a null activity.
        SyvaZoInfo syvaZoInfo = new SyvaZoInfo();
        if (!TextUtils.isEmpty(schemeUrl) && activity != null) {
            Uri uri = Uri.parse(schemeUrl);
            String scheme = uri.getScheme();
            String authority = uri.getAuthority();
            String path = uri.getPath();
            String query = uri.getQuery();
            if (DebugLog.isDebug()) {
                DebugLog.i("intent", "schemed = " + scheme);
                DebugLog.i("intent", "authority = " + authority);
                DebugLog.i("intent", "path = " + path);
                DebugLog.i("intent", "query = " + query);
            }

            // A third-party scheme is launched right away, and the result comes back with handled
            // still false.
            if (SchemeHandler.isThirdPartyScheme(scheme)) {
                if (DebugLog.isDebug()) {
                    DebugLog.i("AdJumpHelper", "拉起第三方应用scheme  = " + scheme);
                }
                SchemeHandler.launchThirdParty(activity, schemeUrl);
                return syvaZoInfo;
            } else if (!isKnownScheme(scheme) || !TextUtils.equals(AUTHORITY_WEB, authority)) {
                return syvaZoInfo;
            }

            boolean bundle$swipeable = true;
            boolean bundle$fullScreen = false;

            Bundle args = new Bundle();

            // A bare feed link with no query opens MainActivity on the feed fragment and returns
            // before any other parsing.
            if (TextUtils.isEmpty(query) && TextUtils.equals(PATH_FEED, path)) {
                Intent intent = new Intent(activity, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("updateFragment", MainActivity.FEED_FRAGMENT_TAG);
                activity.startActivity(intent);
                syvaZoInfo.handled = true;
                return syvaZoInfo;
            }

            // Matched against the lowercased path, not the query, so "PG=OPPO" in the path also
            // selects oppo.
            if (path.toLowerCase().contains("pg=oppo")) {
                syvaZoInfo.pageName = "oppo";
            } else {
                syvaZoInfo.pageName = uri.getQueryParameter("");
                if ("vivo".equals(syvaZoInfo.pageName)) {
                    // Saved for resumeBrowser, which can send the user back to this URL later.
                    vivoBackUrl = uri.getQueryParameter("backurl");
                }
            }

            if (DebugLog.isDebug()) {
                DebugLog.i("intent", "schemeFromPageName = " + syvaZoInfo.pageName);
            }

            //忽略
            if (SchemeHandler.isIgnoredPage(syvaZoInfo.pageName)) {
                syvaZoInfo.handled = false;
            }

            //解析路径
            if (TextUtils.equals("", path)) {
                syvaZoInfo.pageTarget = uri.getQueryParameter("");
            } else if (TextUtils.equals("", path)) {
                syvaZoInfo.channelTarget = uri.getQueryParameter("");
            } else if (TextUtils.equals("", path)) {
                syvaZoInfo.categoryTarget = uri.getQueryParameter("");
            } else if (TextUtils.equals(PATH_ALBUM, path)) {
                syvaZoInfo.albumId = uri.getQueryParameter("");
            } else if (TextUtils.equals("", path)) {
                syvaZoInfo.mediaId = uri.getQueryParameter("");
                String play = uri.getQueryParameter("play");
                // Only play=0 turns autoplay off; any other value, or none at all, keeps the
                // default true.
                if (!TextUtils.isEmpty(play) && "0".equals(play)) {
                    syvaZoInfo.autoPlay = false;
                }
                if (DebugLog.isDebug()) {
                    DebugLog.i("intent", "isAutoPlay = " + syvaZoInfo.autoPlay + " ,play = " + play);
                }
            } else if (TextUtils.equals("", path)) {
                syvaZoInfo.userId = uri.getQueryParameter("");
            } else if (TextUtils.equals("", path)) {
                syvaZoInfo.deepLinkTarget = uri.getQueryParameter("");
            } else if (TextUtils.equals("", path)) {
                syvaZoInfo.fullScreenFlag = true;
            } else if (TextUtils.equals("", path)) {
                syvaZoInfo.mediaId = uri.getQueryParameter("");
                syvaZoInfo.mediaSubId = uri.getQueryParameter("");
                String play = uri.getQueryParameter("play");
                if (!TextUtils.isEmpty(play) && "0".equals(play)) {
                    syvaZoInfo.autoPlay = false;
                }
                if (DebugLog.isDebug()) {
                    DebugLog.i("intent", "isAutoPlay = " + syvaZoInfo.autoPlay + " ,play = " + play);
                }
                // playerFlag goes to the player builder unchanged, together with the sub id read
                // above.
                syvaZoInfo.playerFlag = true;

            } else if (TextUtils.equals("", path)) {
                // The decoded path is later opened in a web view by dispatchSchemeTarget.
                syvaZoInfo.decodedPath = CommonUtils.decode(uri.getQueryParameter("path"));

                String fullScreenParam = uri.getQueryParameter("fullScreen");

                // When the parameter is present, full screen is on only for exactly "1", and
                // swiping is turned off either way. So fullScreen=1 gives true/false and
                // fullScreen=0 gives false/false. With no parameter the bundle stays empty.
                if (!TextUtils.isEmpty(fullScreenParam)) {
                    bundle$fullScreen = TextUtils.equals(fullScreenParam, "1");
                    bundle$swipeable = false;
                    args.putBoolean("fullScreen", bundle$fullScreen);
                    args.putBoolean("swipeable", bundle$swipeable);
                }
            } else if (TextUtils.equals(PATH_GAME, path) && GameLauncher.getInstance().isReady()) {
                syvaZoInfo.gameFlag = true;
                //游戏URL
                syvaZoInfo.originalUrl = schemeUrl;
                // From a tab the game is not launched here; the caller gets gameFlag and
                // originalUrl so it can launch the game itself.
                if (handleFrom == SOURCE_TAB) {
                    syvaZoInfo.handled = true;
                    return syvaZoInfo;
                }
                GameLauncher.getInstance().launch(activity, "" + uri, false, null);
                syvaZoInfo.handled = true;
                return syvaZoInfo;
            } else if (TextUtils.equals(PATH_TRADE, path) && TradeLauncher.getInstance().isReady()) {
                // From a tab only tradeFlag is reported; other sources are taken to the trade page
                // right away. Both cases count as handled.
                if (handleFrom != SOURCE_TAB) {
                    TradeJump.jump(activity, handleFrom);
                }
                syvaZoInfo.tradeFlag = true;
                syvaZoInfo.handled = true;
                return syvaZoInfo;
            } else if (TextUtils.equals(PATH_ACCOUNT, path)) {
                AccountLauncher.getInstance().launch(activity);
                syvaZoInfo.handled = true;
                return syvaZoInfo;
            }


            // Tab callers get the parsed fields back with handled false and do their own
            // navigation.
            if (handleFrom == SOURCE_TAB) {
                return syvaZoInfo;
            }

            dispatchSchemeTarget(activity, handleFrom,
                    args, syvaZoInfo.mediaId, syvaZoInfo.mediaSubId, syvaZoInfo.autoPlay,
                    syvaZoInfo.playerFlag, syvaZoInfo.userId, syvaZoInfo.deepLinkTarget,
                    syvaZoInfo.fullScreenFlag, syvaZoInfo.decodedPath, syvaZoInfo.gameFlag);

            if (handleFrom == SOURCE_TAB) {
                ActionReporter.getInstance().reportScheme(uri.toString());
            }

            // Every parse that reaches dispatch is marked handled, whichever branch of
            // dispatchSchemeTarget runs.
            syvaZoInfo.handled = true;
        }

        return syvaZoInfo;
    }


    private static void dispatchSchemeTarget(Activity activity,
                                             int handleFrom,
                                             Bundle args,
                                             String mediaId,
                                             String mediaSubId,
                                             boolean isAutoPlay,
                                             boolean playerFlag,
                                             String userId,
                                             String deepLinkTarget,
                                             boolean fullScreenFlag,
                                             String h5Url,
                                             boolean gameFlag) {

        // Priority order: media id, then user id, then web URL, then MainActivity. The first
        // non-empty value decides the screen.
        if (!TextUtils.isEmpty(mediaId)) {
            BbMediaItem mediaItem = new BbMediaItem();
            mediaItem.setId(mediaId);
            mediaItem.setAutoPlay(isAutoPlay);
            mediaItem.setMediaType(9);
            boolean isInitLoad = handleFrom == SOURCE_TAB;
            mediaItem.setInitialBuffer(isInitLoad);
            new SimplePlayerLauncher.PlayerBuilder(activity)
                    .setShowControls(true)
                    .setMediaItem(mediaItem)
                    .setMediaSubId(mediaSubId)
                    .setPlayerFlag(playerFlag)
                    .build()
                    .play();
        } else if (!TextUtils.isEmpty(userId)) {
            BbMediaUser user = new BbMediaUser();
            user.setId(userId);
            UserBaseSwipeActivity.start(activity, user, false, true, handleFrom == SOURCE_TAB);
        } else if (!TextUtils.isEmpty(h5Url)) {
            new WebViewLauncher.WebViewBuilder(activity)
                    .setUrl(h5Url)
                    .setMode(0)
                    .setSwipeable(args != null ? args.getBoolean("swipeable") : true)
                    .setFullScreen(args != null ? args.getBoolean("fullScreen") : false)
                    .setHideTitle(handleFrom == SOURCE_TAB)
                    .build()
                    .show();
        } else {
            // The full-screen flag is stored in the static handled field before MainActivity
            // starts. The deep link channel extra may be null when the scheme gave none.
            setHandled(fullScreenFlag);
            Intent intent = new Intent(activity, MainActivity.class);
            intent.putExtra("deep_link_channel_id", deepLinkTarget);
            intent.putExtra("is_from_scheme_ad", true);
            intent.putExtra("is_to_gamecenter", gameFlag);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            activity.startActivity(intent);
        }
    }

    /**
     * Scans the whitelist in order. TextUtils.equals treats two nulls as equal, so a null scheme
     * matches only a null entry.
     */
    public static boolean isKnownScheme(String schemed) {
        boolean known = false;
        for (String item : SchemeWhitelist.schemes) {
            if (TextUtils.equals(item, schemed)) {
                known = true;
                break;
            }
        }
        return known;
    }


    public static boolean isAdJumpEnabled() {
        // Always returns false.
        boolean enabled = false;
        return enabled;
    }

    public static boolean isOppoOrVivo(String mBrowser) {
        // Case-insensitive, so "OPPO" and "Vivo" both count; an empty or null name gives false.
        return !TextUtils.isEmpty(mBrowser) && ("oppo".equals(mBrowser.toLowerCase()) || "vivo".equals(mBrowser.toLowerCase()));
    }

    public static boolean isBackKeySwitchOn(String mBrowser) {
        boolean result = false;
        if (!TextUtils.isEmpty(mBrowser)) {
            if ("oppo".equals(mBrowser.toLowerCase())) {
                // Each browser has its own remote config key. A missing key defaults to 1, which
                // means on; any browser other than oppo or vivo gives false.
                result = ConfigManager.getInstance().getInt("oppo.backkey.switch", 1) == 1;
            } else if ("vivo".equals(mBrowser.toLowerCase())) {
                result = ConfigManager.getInstance().getInt("bobo.vivo.backkey.switch", 1) == 1;
            }
        }
        return result;
    }

    /**
     * Maps oppo to "1" and vivo to "2", ignoring case, and anything else to an empty string.
     * resumeBrowser sends this code in its failure report.
     */
    public static String getBrowserCode(String mBrowser) {
        if ("oppo".equals(mBrowser.toLowerCase())) {
            return "1";
        } else if ("vivo".equals(mBrowser.toLowerCase())) {
            return "2";
        } else {
            return "";
        }
    }

    public static void resumeBrowser(Activity mActivity, String mBrowser,
                                     boolean postEvent) {
        if (mActivity != null) {
            try {
                Uri resumeUri = null;
                // Compares exact lowercase names. Oppo resumes through a fixed URI that carries
                // this app's package name.
                if ("oppo".equals(mBrowser)) {
                    resumeUri = Uri.parse("oppobrowser://resume?from=" + mActivity.getPackageName());
                } else if ("vivo".equals(mBrowser)) {
                    // The saved vivo URL is used once and cleared, so a second call without a new
                    // vivo scheme does nothing.
                    if (!TextUtils.isEmpty(vivoBackUrl)) {
                        resumeUri = Uri.parse(vivoBackUrl);
                        vivoBackUrl = null;
                    }
                }
                if (resumeUri != null) {
                    // The browser is started before this activity finishes; the event is posted
                    // afterwards, only when postEvent is set.
                    mActivity.startActivity(new Intent(Intent.ACTION_VIEW, resumeUri));
                    mActivity.finish();
                    if (postEvent) {
                        EventBus.getDefault().post(new BackBrowserEvent());
                    }

                }
            } catch (Exception e) {
                // A failed resume, such as no activity for the URI, is reported with the browser
                // code and does not propagate.
                ActionReporter.getInstance().reportBrowserFailure(AdJumpHelper.getBrowserCode(mBrowser));

                e.printStackTrace();
            }
        }
    }

    public static boolean getHandled() {
        return handled;
    }

    public static void setHandled(boolean handled) {
        AdJumpHelper.handled = handled;
    }
}
