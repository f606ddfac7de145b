/*
 * Exposes methods that page JavaScript can call once this object is registered on a WebView. Most
 * calls only wrap their arguments in a Message (obj, arg1 or a Bundle) with one of the MSG_ codes
 * and post it to the handler, which does the work. CheckInstallApp and communicate instead answer
 * synchronously, and the onH5Details methods only report statistics. WebView invokes these methods
 * on its own background thread, so posting to the handler moves the work onto the handler's
 * looper. isPageAllowed gates only the synchronous paths.
 */
package web.bridge;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;

import annotation.NonNull;
import annotation.Nullable;

import app.AppContext;
import app.statistics.StatisticsReporter;

import org.json.JSONObject;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.AppUtils;

/**
 * 供 H5 页面调用的 JS 桥接接口，多数请求通过 Handler 交给页面处理。
 */
public class WebViewJsBridge {

    /**
     * Log tag for the single-purpose methods; communicate logs under its own tag.
     */
    public static final String TAG = "BbWebViewActivity";

    /**
     * The receiver tells requests apart by these what codes, so each must stay distinct from the
     * others.
     */
    public static final int MSG_SCHEME_JUMP = 6;
    public static final int MSG_DIAL = 7;
    public static final int MSG_DOWNLOAD = 8;
    public static final int MSG_BUY_CARD_MONTH = 11;
    public static final int MSG_BUY_CARD_YEAR = 12;
    public static final int MSG_DISABLE_PAGE_SWIPE_BACK = 16;
    public static final int MSG_REQUEST_BACK_EXIT = 17;
    public static final int MSG_TO_HOMEPAGE = 21;
    public static final int MSG_FOLLOW_USER = 22;
    public static final int MSG_SET_ALL_IMAGE_URLS = 23;
    public static final int MSG_SET_TITLE_HEIGHT = 24;
    public static final int MSG_REPLACE_IMG = 25;
    public static final int MSG_H5_LARGE_CLICK = 26;
    public static final int MSG_SET_TITLE_CONTENT = 27;
    public static final int MSG_CHECK_INSTALL = 28;
    public static final int MSG_INSTALL_APP = 29;
    public static final int MSG_OPEN_APP = 30;
    public static final int MSG_BROWSER = 31;
    public static final int MSG_COMMUNICATE = 32;

    /**
     * Template for String.format; the positional %1$s becomes the argument of the page's
     * CheckInstall_Return function.
     */
    public static final String JS_CHECK_INSTALL_RETURN = "javascript:CheckInstall_Return(%1$s)";
    /**
     * Fills three arguments in order, each wrapped in single quotes as a JS string, into a
     * bbJsCommunicate call.
     */
    public static final String JS_BRIDGE_CALL = "javascript:bbJsCommunicate('%s','%s','%s')";
    /**
     * Target of every forwarded request; when it is null, each forwarding void method drops its
     * call without any error.
     */
    public Handler handler;

    public WebViewJsBridge(Handler handler) {
        this.handler = handler;
    }

    /**
     * 当前页面可否直接调用 Native（不经 handler 的调用）；宿主按页面地址是否在白名单内覆盖，默认可以
     */
    public boolean isPageAllowed() {
        // Only CheckInstallApp and communicate consult this; the methods that post to the handler
        // run whatever it returns.
        return true;
    }

    @JavascriptInterface
    public void Browser(String url) {
        if (DebugLog.isDebug()) {
            DebugLog.e(TAG, "Browser ==== " + url);
        }
        if (handler != null) {
            Message message = handler.obtainMessage(MSG_BROWSER);
            message.obj = url;
            handler.sendMessage(message);
        }
    }

    @JavascriptInterface
    public void CheckInstall(String packageName) {
        if (DebugLog.isDebug()) {
            DebugLog.e(TAG, "CheckInstall ==== " + packageName);
        }
        // Asynchronous check: only the package name is posted, and the page gets no return value
        // from this call.
        if (handler != null) {
            Message message = handler.obtainMessage(MSG_CHECK_INSTALL);
            message.obj = packageName;
            handler.sendMessage(message);
        }
    }

    @JavascriptInterface
    public int CheckInstallApp(String packageName) {
        if (DebugLog.isDebug()) {
            DebugLog.e(TAG, "CheckInstallApp ==== " + packageName);
        }
        // Returns 1 only when the page is allowed and the package is installed, otherwise 0, so a
        // disallowed page always sees 0.
        return isPageAllowed() && AppUtils.isInstalled(AppContext.getContext(), packageName) ? 1
                : 0;
    }

    @JavascriptInterface
    public void InstallAPP(String url) {
        if (DebugLog.isDebug()) {
            DebugLog.e(TAG, "InstallAPP ==== " + url);
        }
        if (handler != null) {
            Message message = handler.obtainMessage(MSG_INSTALL_APP);
            message.obj = url;
            handler.sendMessage(message);
        }
    }

    @JavascriptInterface
    public void OpenAPP(String packageName) {
        if (DebugLog.isDebug()) {
            DebugLog.e(TAG, "OpenAPP ==== " + packageName);
        }
        if (handler != null) {
            Message message = handler.obtainMessage(MSG_OPEN_APP);
            message.obj = packageName;
            handler.sendMessage(message);
        }
    }

    /**
     * Payload of MSG_COMMUNICATE for actions communicate does not handle itself; params holds the
     * JSON text after quote stripping.
     */
    public class JsCommand {
        public final String what;
        public final String params;

        public JsCommand(String what, String params) {
            this.what = what;
            this.params = params;
        }

        public String getParams() {
            return params;
        }

        public String getWhat() {
            return what;
        }
    }

    /**
     * {@link WebViewJsBridge#communicate(String, String)} 方法中，what 参数的取值应是下列中的一个
     */
    public @interface JsActionNames {

        /**
         * 展示激励广告
         * 
         * @param what:showRewardAd
         * @param params:{ "slotId":"<slot-id>" }
         * @return 返回值为"200"
         */
        String ACTION_SHOW_REWARD_AD = "showRewardAd";
        /**
         * 展示全屏广告 
         * @param what:showFullScreenAd
         * @param params:{ "slotId":"<slot-id>" }
         * @return 返回值为"200"
         */
        String ACTION_SHOW_FULLSCREEN_AD = "showFullScreenAd";
        /**
         * 展示信息流广告 
         * @param what:showInteractionAd
         * @param params:{ "slotId":"<slot-id>" }
         * @return 返回值为"200"
         */
        String ACTION_SHOW_INTERACTION_AD = "showInteractionAd";
        
        
        /**
         * 展示弹窗广告 
         * @param what:showDialogAd
         * @param params:{"slotId":"<slot-id>"}
         * @return 返回值为"200"
         */

        String ACTION_SHOW_DIALOG_AD = "showDialogAd";
        /**
         * 检查应用是否已安装 
         * @param what:checkInstallApp
         * @param params:{"packageName":""}
         * @return 返回值,"200"表示已安装，"0"表示未安装
         */
        String ACTION_CHECK_INSTALL_APP = "checkInstallApp";
        /**
         * 安装应用 
         * @param what:installApp
         * @param params:{"downloadUrl":""}
         * @return 返回值为"200"或者错误提示
         */

        String ACTION_INSTALL_APP = "installApp";
        /**
         * 启动应用 
         * @param what:openApp
         * @param params:{"packageName":""}
         * @return 返回值,"200"表示启动成功，"0"表示启动失败
         */
        String ACTION_OPEN_APP = "openApp";
        /**
         * 浏器打开H5官网 
         * @param what:openBrowser
         * @param params:{"landingUrl":""}
         * @return 返回值,"200"表示打开成功，"0"表示打开失败
         */
        String ACTION_OPEN_BROWSER = "openBrowser";
        /**
         * 任务完成回调 
         * @param what:taskCompleted
         * @param params:{"slotId":"adId"}
         * @return 返回值为"200"
         */
        String ACTION_TASK_COMPLETED = "taskCompleted";
    }

    /**
     * 调用Native方法
     * 
     * @param what
     * @param jsonParams {@link JsActionNames#ACTION_SHOW_REWARD_AD}方法中jsonParams的规则如下: {
     *        "slotId":"<slot-id>" }
     * @return "200"、"0" 或者 json 形式的错误提示
     */
    @JavascriptInterface
    public String communicate(@NonNull final String what,
            @Nullable final String jsonParams) {
        if (DebugLog.isDebug()) {
            DebugLog.d("WebViewInjectV2", "what = " + what + "; jsonParams = " + jsonParams);
        }
        // Checks run in this order: empty what, then params parsing, then isPageAllowed, so
        // malformed params get the JSON error even on a disallowed page.
        if (TextUtils.isEmpty(what)) {
            return "{\"error\":\"params what can't be null\"}";
        }
        // Stays null when params are empty; the branches below then pass a null name or URL on.
        JSONObject json = null;
        String params = jsonParams;
        if (!TextUtils.isEmpty(params)) {
            // Strips one pair of surrounding double quotes so JSON sent as a quoted string still
            // parses, e.g. "{"a":1}" becomes {"a":1}.
            if (params.startsWith("\"") && params.endsWith("\"")) {
                params = params.substring(1, params.length() - 1);
            }
            try {
                json = new JSONObject(params);
                // Logs the gameName field even outside debug builds; optString gives an empty
                // string when it is absent.
                DebugLog.e("WebViewInjectV2",json.optString("gameName"));
            } catch (Exception e) {
                e.printStackTrace();
                return "{\"error\":\"params jsonParams is not valid json\"}";
            }
        }
        if (!isPageAllowed()) {
            return "{\"error\":\"page is not allowed\"}";
        }
        if (TextUtils.equals(what, JsActionNames.ACTION_CHECK_INSTALL_APP)) {
            // optString returns "" for a missing key, so packageName is null only when params were
            // empty.
            String packageName = json != null ? json.optString("packageName")
                    : null;
            return AppUtils.isInstalled(AppContext.getContext(), packageName) ? "200"
                    : "0";
        } else if (TextUtils.equals(what, JsActionNames.ACTION_INSTALL_APP)) {
            String downloadUrl = json != null ? json.optString("downloadUrl")
                    : null;
            if (!URLUtil.isHttpsUrl(downloadUrl)
                    && !URLUtil.isHttpUrl(downloadUrl)) {
                return "{\"error\":\"downloadUrl what can't be null\"}";
            }
            Message message = handler.obtainMessage(MSG_INSTALL_APP);
            message.obj = downloadUrl;
            // The install is only queued; the branch falls through to "200" without waiting for
            // its outcome.
            handler.sendMessage(message);

        } else if (TextUtils.equals(what, JsActionNames.ACTION_OPEN_APP)) {
            String packageName = json != null ? json.optString("packageName")
                    : null;
            // "200" when the launch call reports success, "0" otherwise.
            return AppUtils.launch(AppContext.getContext(), packageName) ? "200"
                    : "0";
        } else if (TextUtils.equals(what, JsActionNames.ACTION_OPEN_BROWSER)) {
            String landingUrl = json != null ? json.optString("landingUrl")
                    : null;
            return AppUtils.openDefaultBrowser(AppContext.getContext(),
                    landingUrl) ? "200" : "0";
        } else {
            // Every other what, such as showRewardAd or taskCompleted, is forwarded as a JsCommand
            // and answered "200" at once; with a null handler it is dropped but still answered
            // "200".
            if (handler != null) {
                Message message = handler.obtainMessage(MSG_COMMUNICATE);
                message.obj = new JsCommand(what, params);
                handler.sendMessage(message);
            }
        }
        // 默认成功调用
        return "200";
    }

    @JavascriptInterface
    public void dial(String tel) {
        if (handler != null) {
            Message message = handler.obtainMessage(MSG_DIAL);
            message.obj = tel;
            handler.sendMessage(message);
        }
    }

    @JavascriptInterface
    public void disablePageSwipeBack(boolean isDisable) {
        if (handler != null) {
            Message message = handler.obtainMessage(MSG_DISABLE_PAGE_SWIPE_BACK);
            // The boolean is boxed to a Boolean to fit obj.
            message.obj = isDisable;
            handler.sendMessage(message);
        }
    }

    @JavascriptInterface
    public void download(String downloadUrl) {
        // An empty URL is dropped here instead of posted.
        if (handler != null && !TextUtils.isEmpty(downloadUrl)) {
            Message message = handler.obtainMessage(MSG_DOWNLOAD);
            message.obj = downloadUrl;
            handler.sendMessage(message);
        }
    }

    @JavascriptInterface
    public void followUser(int uId) {
        if (handler != null) {
            Message message = handler.obtainMessage(MSG_FOLLOW_USER);
            // The numeric id travels in arg1, so obj stays null.
            message.arg1 = uId;
            handler.sendMessage(message);
        }
    }

    @JavascriptInterface
    public void onH5DetailsOriginalClick(String url) {
        // Statistics only: nothing is posted to the handler.
        StatisticsReporter.getInstance().reportEventWithImage(
                "news_detail_original_click", url);
    }

    @JavascriptInterface
    public void onH5DetailsOriginalShow(String url) {
        StatisticsReporter.getInstance().reportEventWithImage(
                "news_detail_original_show", url);
    }

    @JavascriptInterface
    public void onH5DetailsThumbnailClick(String url) {
        StatisticsReporter.getInstance().reportEventWithImage(
                "news_detail_thumbnail_click", url);
    }

    @JavascriptInterface
    public void onH5DetailsThumbnailShow(String url) {
        StatisticsReporter.getInstance().reportEventWithImage(
                "news_detail_thumbnail_show", url);
    }

    @JavascriptInterface
    public void onH5LargeClick() {
        // The event is reported even when the handler is null.
        StatisticsReporter.sendEvent("news_large_click");
        if (handler != null) {
            handler.sendEmptyMessage(MSG_H5_LARGE_CLICK);
        }
    }

    @JavascriptInterface
    public void replaceImgWithImageView(int x, int y, int width, int height, String url) {
        if (handler != null) {
            Message message = handler.obtainMessage(MSG_REPLACE_IMG);
            // The receiver reads the position and size from getData under keys left, top, width
            // and height; obj is not set.
            Bundle bundle = new Bundle();
            bundle.putInt("left", x);
            bundle.putInt("top", y);
            bundle.putInt("width", width);
            bundle.putInt("height", height);
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }

    @JavascriptInterface
    public void requestBackExit() {
        if (handler != null) {
            // Carries no payload; the what code alone is the request.
            Message message = handler.obtainMessage(MSG_REQUEST_BACK_EXIT);
            handler.sendMessage(message);
        }
    }

    @JavascriptInterface
    public void requestBuyCardMonth() {
        if (handler != null) {
            Message message = handler.obtainMessage(MSG_BUY_CARD_MONTH);
            handler.sendMessage(message);
        }
    }

    @JavascriptInterface
    public void requestBuyCardYear() {
        if (handler != null) {
            Message message = handler.obtainMessage(MSG_BUY_CARD_YEAR);
            handler.sendMessage(message);
        }
    }

    @JavascriptInterface
    public void syvaZo(String url) {
        if (DebugLog.isDebug()) {
            DebugLog.e(TAG, "syvaZo scheme = " + url);
        }
        // As in download, an empty URL is dropped instead of posted.
        if (handler != null && !TextUtils.isEmpty(url)) {
            Message message = handler.obtainMessage(MSG_SCHEME_JUMP);
            message.obj = url;
            handler.sendMessage(message);
        }
    }

    @JavascriptInterface
    public void setAllImageUrlFromHtml(String urls, int position) {
        if (handler != null) {
            Message message = handler.obtainMessage(MSG_SET_ALL_IMAGE_URLS);
            // The list arrives as one string in obj, with the selected index in arg1.
            message.arg1 = position;
            message.obj = urls;
            handler.sendMessage(message);
        }
    }

    @JavascriptInterface
    public void setTitleContent(String content) {
        if (handler != null) {
            Message message = handler.obtainMessage(MSG_SET_TITLE_CONTENT);
            message.obj = content;
            handler.sendMessage(message);
        }
    }

    @JavascriptInterface
    public void setTitleHeight(int height) {
        if (handler != null) {
            Message message = handler.obtainMessage(MSG_SET_TITLE_HEIGHT);
            // Height travels in arg1 with no obj.
            message.arg1 = height;
            handler.sendMessage(message);
        }
    }

    @JavascriptInterface
    public void tohomepage(String uid) {
        if (handler != null) {
            Message message = handler.obtainMessage(MSG_TO_HOMEPAGE);
            // Here the user id is a String in obj, unlike followUser's int in arg1.
            message.obj = uid;
            handler.sendMessage(message);
        }
    }

}
