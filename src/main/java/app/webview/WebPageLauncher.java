/*
 * The builder gathers options into its own Bundle and fields, and build() turns them into an
 * explicit Intent aimed at WEB_ACTIVITY by class name, with the joined url under "webUrl" and the
 * clearTop and newTask flags. The launcher it returns holds that intent, the request code and
 * autoFinish, and start() and its aliases check the url, then choose between
 * startActivityForResult and startActivity. Setters may be called in any order, but they must come
 * before build(), because build() copies the extras into the intent at that moment.
 */
package app.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.Serializable;

import video.yixia.tv.lab.logger.DebugLog;

/**
 * Opens the app's web screen (BbWebViewActivity, named here, not linked) for a url. The builder collects
 * the url and the screen's options as the extras the web screens read ("webUrl", "openTitle",
 * "swipeable", "fromSource", "businessType", "fullScreen", "cacheEnabled", ...); start(), launch(),
 * jump() and show() all open the screen.
 */
public class WebPageLauncher {

    public static final String TAG = "WebPageLauncher";
    /**
     * setClassName(context, ...) resolves this name within the caller's package; if no such
     * activity exists, startActivity throws and start() returns false.
     */
    public static final String WEB_ACTIVITY = "com.kg.v1.webview" + ".BbWebViewActivity";

    public final Context context;
    public final Intent intent;
    /**
     * Negative, as the builder's default of -1, means no result is asked for.
     */
    public final int requestCode;
    /**
     * Copied from the builder by build(); it is acted on only after a start call that did not
     * throw, and only for an Activity context.
     */
    public boolean autoFinish;

    public WebPageLauncher(Context context, Intent intent, int requestCode) {
        this.context = context;
        this.intent = intent;
        this.requestCode = requestCode;
    }

    public Intent getIntent() {
        return intent;
    }

    /**
     * Opens the web screen. Without a url nothing opens and false comes back.
     */
    public boolean start() {
        // The url is read back from the intent, so a launcher made from a hand-built intent is
        // checked the same way as one made by build().
        if (context == null || TextUtils.isEmpty(intent.getStringExtra("webUrl"))) {
            DebugLog.w(TAG, "no context or url, nothing to open");
            return false;
        }
        try {
            // Example: requestCode 3 from an Activity uses startActivityForResult; requestCode 3
            // from an application context falls to startActivity, and no result comes back.
            if (requestCode >= 0 && context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                // The platform refuses startActivity from a non-Activity context without
                // FLAG_ACTIVITY_NEW_TASK; the flag stays on this intent for later calls.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
            // Runs only after the start call returned, so a start that threw leaves the current
            // page open.
            if (autoFinish && context instanceof Activity) {
                ((Activity) context).finish();
            }
            return true;
        } catch (Exception e) {
            DebugLog.e(TAG, "open web page failed: " + e);
            return false;
        }
    }

    /**
     * open, launch, jump and show behave exactly like start.
     */
    public boolean open() {
        return start();
    }

    public boolean launch() {
        return start();
    }

    public boolean jump() {
        return start();
    }

    public boolean show() {
        return start();
    }

    public static class ActionJumpBuilder {

        public final Context context;
        /**
         * A key set twice keeps the last value, and several setters share a key: setShowTitle,
         * setShowTitleBar and setTitleVisible all write "showTitle", and setSwipeableOnOpen writes
         * "swipeable".
         */
        public final Bundle extras = new Bundle();
        public String url;
        public String path;
        public boolean clearTop;
        public boolean newTask;
        public int requestCode = -1;
        public boolean autoFinish;

        public ActionJumpBuilder(Context context) {
            this.context = context;
        }

        public ActionJumpBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public ActionJumpBuilder url(String url) {
            return setUrl(url);
        }

        /**
         * A path added to the url (or the url itself when none is set).
         */
        public ActionJumpBuilder setPath(String path) {
            this.path = path;
            return this;
        }

        /**
         * A scheme to open: its "url" query parameter when it carries one, else the scheme itself.
         */
        public ActionJumpBuilder setScheme(String scheme) {
            // A null or empty scheme leaves url unchanged. A scheme whose query has a url
            // parameter gives that parameter's decoded value; one without it is kept whole.
            if (!TextUtils.isEmpty(scheme)) {
                String inner = null;
                // getQueryParameter throws on an opaque uri (no "//" after the scheme); that case
                // falls back to the scheme itself.
                try {
                    inner = android.net.Uri.parse(scheme).getQueryParameter("url");
                } catch (Exception e) {
                    inner = null;
                }
                this.url = TextUtils.isEmpty(inner) ? scheme : inner;
            }
            return this;
        }

        public ActionJumpBuilder setTitle(String title) {
            extras.putString("openTitle", title);
            return this;
        }

        public ActionJumpBuilder setAdBean(ad.model.AdBean adBean) {
            // The app's ad beans (BbAdBean) are Serializable.
            extras.putSerializable("paramsBoboAd", (Serializable) adBean);
            return this;
        }

        public ActionJumpBuilder type(int value) {
            return setType(value);
        }

        public ActionJumpBuilder flag(boolean value) {
            return setFlag(value);
        }

        public ActionJumpBuilder showToolbar(boolean value) {
            return setShowToolbar(value);
        }

        /**
         * How the back key leaves the page.
         */
        public ActionJumpBuilder backMode(int value) {
            extras.putInt("backMode", value);
            return this;
        }

        public ActionJumpBuilder setFlag(boolean value) {
            extras.putBoolean("flag", value);
            return this;
        }

        public ActionJumpBuilder setShowTitle(boolean value) {
            extras.putBoolean("showTitle", value);
            return this;
        }

        public ActionJumpBuilder setFullScreen(boolean value) {
            extras.putBoolean("fullScreen", value);
            return this;
        }

        public ActionJumpBuilder setInternal(boolean value) {
            extras.putBoolean("internal", value);
            return this;
        }

        public ActionJumpBuilder setShareEnabled(boolean value) {
            extras.putBoolean("shareEnabled", value);
            return this;
        }

        public ActionJumpBuilder setShowToolbar(boolean value) {
            extras.putBoolean("showToolbar", value);
            return this;
        }

        public ActionJumpBuilder setClearTop(boolean value) {
            this.clearTop = value;
            return this;
        }

        public ActionJumpBuilder setShowTitleBar(boolean value) {
            extras.putBoolean("showTitle", value);
            return this;
        }

        public ActionJumpBuilder setShowShareBar(boolean value) {
            extras.putBoolean("shareEnabled", value);
            return this;
        }

        public ActionJumpBuilder setShowBar(boolean value) {
            extras.putBoolean("showToolbar", value);
            return this;
        }

        public ActionJumpBuilder setNewTask(boolean value) {
            this.newTask = value;
            return this;
        }

        public ActionJumpBuilder setTitleVisible(boolean value) {
            extras.putBoolean("showTitle", value);
            return this;
        }

        public ActionJumpBuilder setCloseable(boolean value) {
            extras.putBoolean("closeable", value);
            return this;
        }

        public ActionJumpBuilder setEnabled(boolean value) {
            extras.putBoolean("enabled", value);
            return this;
        }

        public ActionJumpBuilder setNeedLogin(boolean value) {
            extras.putBoolean("needLogin", value);
            return this;
        }

        public ActionJumpBuilder setCacheEnabled(boolean value) {
            extras.putBoolean("cacheEnabled", value);
            return this;
        }

        public ActionJumpBuilder setSwipeable(boolean value) {
            extras.putBoolean("swipeable", value);
            return this;
        }

        public ActionJumpBuilder setUseDefaultWebView(boolean value) {
            extras.putBoolean("useDefaultWebView", value);
            return this;
        }

        public ActionJumpBuilder setNormalPage(boolean value) {
            extras.putBoolean("normalPage", value);
            return this;
        }

        public ActionJumpBuilder setType(int value) {
            extras.putInt("type", value);
            return this;
        }

        public ActionJumpBuilder setSource(int value) {
            extras.putInt("fromSource", value);
            return this;
        }

        /** A login source (LoginSource and its nested types): the page gets its from() number. */
        public ActionJumpBuilder setSource(com.mirovex.statistic.TypeAction source) {
            // from() is read when this is called, so the number is fixed now; a null source throws
            // here.
            return setSource(source.from());
        }

        public ActionJumpBuilder setOpenType(int value) {
            extras.putInt("openType", value);
            return this;
        }

        public ActionJumpBuilder setBusinessType(int value) {
            extras.putInt("businessType", value);
            return this;
        }

        public ActionJumpBuilder setStyle(int value) {
            extras.putInt("style", value);
            return this;
        }

        public ActionJumpBuilder setFrom(int value) {
            extras.putInt("from", value);
            return this;
        }

        public ActionJumpBuilder setMode(int value) {
            extras.putInt("mode", value);
            return this;
        }

        public ActionJumpBuilder setFlags(int value) {
            extras.putInt("flags", value);
            return this;
        }

        public ActionJumpBuilder setStartType(int value) {
            extras.putInt("startType", value);
            return this;
        }

        public ActionJumpBuilder setAnimType(int value) {
            extras.putInt("animType", value);
            return this;
        }

        public ActionJumpBuilder setTabIndex(int value) {
            extras.putInt("tabIndex", value);
            return this;
        }

        public ActionJumpBuilder setRequestCode(int value) {
            this.requestCode = value;
            return this;
        }

        public ActionJumpBuilder setPageType(int value) {
            extras.putInt("pageType", value);
            return this;
        }

        /**
         * putAll overwrites keys set by earlier setters, and later setters overwrite keys from the
         * bundle, so call order decides which value wins.
         */
        public ActionJumpBuilder setExtras(Bundle bundle) {
            if (bundle != null) {
                extras.putAll(bundle);
            }
            return this;
        }

        public ActionJumpBuilder setSwipeableOnOpen(boolean value) {
            return setSwipeable(value);
        }

        /**
         * Closes the page that opened the web screen once it is open.
         */
        public ActionJumpBuilder setAutoFinish(boolean value) {
            this.autoFinish = value;
            return this;
        }

        /** Closes the current page once the web screen is open (another name of setAutoFinish). */
        public ActionJumpBuilder setCloseCurrent(boolean value) {
            return setAutoFinish(value);
        }

        public String buildUrl() {
            // With no path the url comes back as it is, even when null, and start() then refuses
            // to open.
            if (TextUtils.isEmpty(path)) {
                return url;
            }
            if (TextUtils.isEmpty(url)) {
                return path;
            }
            // Examples: url "x" and path "y" give "x/y"; "x/" and "y" give "x/y"; "x/" and "/y"
            // give "x//y", because a slash on either side is enough to skip adding one.
            return url.endsWith("/") || path.startsWith("/") ? url + path : url + "/" + path;
        }

        public WebPageLauncher build() {
            // With a null context no target class is set, and start() returns false for such a
            // launcher anyway.
            Intent intent = new Intent();
            if (context != null) {
                intent.setClassName(context, WEB_ACTIVITY);
            }
            // Extras go in before "webUrl", so a "webUrl" key passed through setExtras is replaced
            // by the built url.
            intent.putExtras(extras);
            intent.putExtra("webUrl", buildUrl());
            if (clearTop) {
                // CLEAR_TOP together with SINGLE_TOP delivers the intent to an existing web screen
                // on the back stack, clearing the screens above it, instead of creating a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }
            if (newTask) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            WebPageLauncher launcher = new WebPageLauncher(context, intent, requestCode);
            launcher.autoFinish = autoFinish;
            return launcher;
        }
    }
}
