/*
 * Decides how ad links and web pages are handled, using URL or scheme lists read from BoboConfig.
 * Each list is a comma-separated config string. A non-empty value fully replaces the built-in
 * array, and some checks have no built-in array at all. handleSchemeUrl first compares the scheme
 * with a JSON config. A match may load a URL nested in the query into the WebView and start an
 * intent. Otherwise a scheme from the third-party list is opened as a deep link.
 */
package ad.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

import app.prefs.BoboConfig;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.AppUtils;

public class AdSyvaZoHelper {

    private static final String logTag = "AdSyvaZoHelper";
    /**
     * Used by isThirdPartyScheme only when the "bobo.ad.third.schemed" config is empty.
     */
    public static final String[] THIRD_PARTY_SCHEMES = {
            "alipay",
            "alipayshare",
            "taobao",
            "bobobobo",
            "itaobao",
            "tbopen",
            "tmall",
            "itmall",
            "openapp.jdmobile",
            "dianping",
            "meituan0000",
            "imeituan",
            "suning",
            "vipshop",
            "newsapp",
    };

    /**
     * Fallback list for isSkipWelcomeScheme when its config is empty.
     */
    public static final String[] VIVO_SCHEMES = {
        "vivo",
    };

    /**
     * Matching is exact and case-sensitive, and entries are not trimmed. With config "taobao,
     * tmall", "taobao" matches but "tmall" does not, because the second entry is " tmall".
     * "alipay" also fails: the built-in list is ignored once the config is set.
     */
    public static boolean isThirdPartyScheme(String schemed) {
        String[] schemedArr = null;
        String schemedCloud = BoboConfig.getInstance().getString("bobo.ad.third.schemed", "");
        if (!TextUtils.isEmpty(schemedCloud)) {
            DebugLog.i(logTag, "走云配");
            if (schemedCloud.contains(",")) {
                schemedArr = schemedCloud.split(",");
            } else {
                schemedArr = new String[1];
                schemedArr[0] = schemedCloud;
            }
        }
        if (schemedArr != null && schemedArr.length > 0) {
            for (String checkSchemed : schemedArr) {
                if (TextUtils.equals(checkSchemed, schemed)) {
                    return true;
                }
            }
        } else {
            //走内置
            DebugLog.i(logTag, "走内置");
            for (String checkSchemed : THIRD_PARTY_SCHEMES) {
                if (TextUtils.equals(checkSchemed, schemed)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Substring match against the whole URL, with no built-in fallback, so an empty config always
     * returns false. With config "pdf", a URL ending in "file.pdf" returns true.
     */
    public static boolean isWebOpenFile(String targetUrl) {
        String[] schemedArr = null;
        String schemedCloud = BoboConfig.getInstance().getString("bobo.ad.web.open.file", "");
        if (!TextUtils.isEmpty(schemedCloud)) {
            DebugLog.i("isExpectWebOpenFile", "走云配");
            if (schemedCloud.contains(",")) {
                schemedArr = schemedCloud.split(",");
            } else {
                schemedArr = new String[1];
                schemedArr[0] = schemedCloud;
            }
        }
        if (schemedArr != null && schemedArr.length > 0) {
            for (String checkSchemed : schemedArr) {
                if (!TextUtils.isEmpty(targetUrl) && targetUrl.contains(checkSchemed)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same substring check under its own config key; an empty targetUrl or empty config returns
     * false.
     */
    public static boolean isWebResumeReload(String targetUrl) {
        String[] schemedArr = null;
        String schemedCloud = BoboConfig.getInstance().getString("bobo.web.resume.reload", "");
        if (!TextUtils.isEmpty(schemedCloud)) {
            DebugLog.i("isExpectWebOpenFile", "走云配");
            if (schemedCloud.contains(",")) {
                schemedArr = schemedCloud.split(",");
            } else {
                schemedArr = new String[1];
                schemedArr[0] = schemedCloud;
            }
        }
        if (schemedArr != null && schemedArr.length > 0) {
            for (String checkSchemed : schemedArr) {
                if (!TextUtils.isEmpty(targetUrl) && targetUrl.contains(checkSchemed)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same substring check as isWebOpenFile, read from the "bb_ad_web_swipeenabled" key.
     */
    public static boolean isWebSwipeEnabled(String targetUrl) {
        String[] schemedArr = null;
        String schemedCloud = BoboConfig.getInstance().getString("bb_ad_web_swipeenabled", "");
        if (!TextUtils.isEmpty(schemedCloud)) {
            DebugLog.i("isExpectWebOpenFile", "走云配");
            if (schemedCloud.contains(",")) {
                schemedArr = schemedCloud.split(",");
            } else {
                schemedArr = new String[1];
                schemedArr[0] = schemedCloud;
            }
        }
        if (schemedArr != null && schemedArr.length > 0) {
            for (String checkSchemed : schemedArr) {
                if (!TextUtils.isEmpty(targetUrl) && targetUrl.contains(checkSchemed)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True for any non-empty scheme that does not begin with "http". For example, "taobao" gives
     * true, "https" gives false, and a relative URL with no scheme gives false.
     */
    public static boolean isSchemeUrl(String targetUrl) {
        Uri uri = Uri.parse(targetUrl);
        String schemed = uri.getScheme();
        if (DebugLog.isDebug()) {
            DebugLog.i("intent", "schemed = " + schemed);
        }
        return !TextUtils.isEmpty(schemed) && !schemed.startsWith("http") && !schemed.startsWith("https");
    }

    /**
     * Same exact-match rules as isThirdPartyScheme, falling back to VIVO_SCHEMES.
     */
    public static boolean isSkipWelcomeScheme(String schemed) {
        String[] schemedArr = null;
        String schemedCloud = BoboConfig.getInstance().getString("bobo.ad.schemed.skip.welcome", "");
        if (!TextUtils.isEmpty(schemedCloud)) {
            DebugLog.i(logTag, "走云配");
            if (schemedCloud.contains(",")) {
                schemedArr = schemedCloud.split(",");
            } else {
                schemedArr = new String[1];
                schemedArr[0] = schemedCloud;
            }
        }
        if (schemedArr != null && schemedArr.length > 0) {
            for (String checkSchemed : schemedArr) {
                if (TextUtils.equals(checkSchemed, schemed)) {
                    return true;
                }
            }
        } else {
            //走内置
            DebugLog.i(logTag, "走内置");
            for (String checkSchemed : VIVO_SCHEMES) {
                if (TextUtils.equals(checkSchemed, schemed)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns whatever AppUtils.doDeepLinkJump reports.
     */
    public static boolean jumpByScheme(Context context, String schemeUrl) {
        DebugLog.i(logTag, "doDeepLinkJump schemeUrl = " + schemeUrl);
        return AppUtils.doDeepLinkJump(context, schemeUrl);
    }

    /**
     * 解析http的scheme类型判断是否为三方应用，若为三方则进行跳转
     */
    public static boolean handleSchemeUrl(Context context, WebView webView, String url) {
        Uri uri = Uri.parse(url);
        String schemed = uri.getScheme();
        String host = uri.getAuthority();
        String path = uri.getPath();
        String params = uri.getQuery();
        if (DebugLog.isDebug()) {
            DebugLog.i("intent", "schemed = " + schemed);
            DebugLog.i("intent", "authority = " + host);
            DebugLog.i("intent", "path = " + path);
            DebugLog.i("intent", "query = " + params);
        }
        try {
            // The expected config is a JSON array of objects with "name" and an optional "jump". A
            // parse error falls to the outer catch, which skips the third-party check and returns
            // false.
            String schemes = BoboConfig.getInstance().getString("bobo.ad.schemed", null);
            if (!TextUtils.isEmpty(schemes)) {
                JSONArray jsonArray = new JSONArray(schemes);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject schemesObject = new JSONObject(jsonArray.get(i).toString());
                    if (TextUtils.equals(schemed, schemesObject.optString("name"))) {
                        // The "params=" prefix is stripped and the rest is parsed as JSON whose
                        // "url" is loaded after clearing history. For example,
                        // params={"url":"..."} loads that url. A parse failure is only printed,
                        // and the method still goes on to the jump check.
                        if (!TextUtils.isEmpty(params)) {
                            try {
                                params = params.replace("params=", "");
                                JSONObject object = new JSONObject(params);
                                String loadUrl = object.getString("url");
                                DebugLog.i("intent", "loadUrl = " + loadUrl);
                                webView.clearHistory();
                                webView.loadUrl(loadUrl);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // optInt yields 0 when "jump" is absent, so only an explicit 1 starts the
                        // implicit intent carrying the whole uri.
                        if (schemesObject.optInt("jump") == 1) {
                            Intent intent = new Intent();
                            intent.setData(uri);
                            context.startActivity(intent);
                        }
                        // Any name match returns true, whether or not a page was loaded or an
                        // activity launched.
                        return true;
                    }
                }
            }
            //走第三方应用
            if (AdSyvaZoHelper.isThirdPartyScheme(schemed)) {
                return jumpByScheme(context, url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also the result after any exception caught above.
        return false;
    }

}
