package com.kg.v1;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;

import com.mirovex.base.BaseBusinessActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import app.mine.MessageApi;
import app.prefs3.ConfigManager;
import app.push.PushNavigator;
import app.video.PlayerCallbackProxy;
import userevent.ExitAppEvent;

/**
 * The main page's frame: it lays out the page (getLayoutResId, initContent, initViews), shows the
 * tab that initViews picked, hands shared links on, and leaves the app on request. The tab in
 * front and how the page was launched are kept for the whole process, so statistics and other
 * pages can read them.
 */
public abstract class BaseMainActivity extends BaseBusinessActivity {

    /** Tab codes: 0 home, 3 me, 14 category, 15 messages (1, 6: pages opened over the main page). */
    public static int tabIndex = 0;

    /**
     * How the page was last launched: 2 when a push started it. Each resume counts it down, so
     * the launch stays special for that first resume and its pause.
     */
    public static int launchType = 0;

    /** ms between an install report and the next. */
    public static final long INSTALLED_REPORT_INTERVAL = 24 * 60 * 60 * 1000L;

    public boolean isDestroyed;
    public long createTime;
    /** When back was last pressed on the home tab: a second press within 2.5 s leaves. */
    public long lastStayTime;
    public LinearLayout tabContainer;
    public View loadingView;
    /** The share dialog shown over this page, if any; gone again when the page comes back. */
    public Dialog shareDialog;

    public abstract int getLayoutResId();

    /** Finds the views. */
    public abstract void initContent();

    /** Reads the launch intent and picks the tab (tabIndex). */
    public abstract void initViews();

    public abstract void showTabContent(int subTabIndex);

    public abstract void switchToTab(int subTab);

    public abstract void attachTabFragments(FragmentTransaction beginTransaction);

    public abstract void setTabSelected(int tabIndex, boolean shouldSwitch);

    public abstract void releaseResources();

    public abstract void onPrepareLaunch(PushNavigator.PendingItemHolder pendingItem);

    public abstract void onLoginStateChanged(boolean loginStateChanged);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        createTime = System.currentTimeMillis();
        isDestroyed = false;
        tabIndex = 0;
        super.onCreate(savedInstanceState);
        mFragmentManager = getSupportFragmentManager();
        setContentView(getLayoutResId());
        initContent();
        initViews();
        showTabContent(tabIndex);
        handleIntent(getIntent());
    }

    @Override
    public boolean enableEventBus() {
        return true;
    }

    @Override
    public void onDestroy() {
        isDestroyed = true;
        dismissShareDialog();
        super.onDestroy();
    }

    /** A link shared into the app (the launcher's "send_share_action") is opened. */
    public void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Uri shareUri = intent.getParcelableExtra("send_share_action");
        if (shareUri != null) {
            intent.removeExtra("send_share_action");
            handleShareUri(shareUri);
        }
    }

    public void handleShareUri(Uri uri) {
        if (uri != null) {
            PlayerCallbackProxy.getInstance().openScheme(this, uri.toString());
        }
    }

    public void dismissShareDialog() {
        if (shareDialog != null) {
            if (shareDialog.isShowing()) {
                shareDialog.dismiss();
            }
            shareDialog = null;
        }
    }

    /** At most once per INSTALLED_REPORT_INTERVAL the installed packages are reported. */
    public void deliverInstalledPackageInfoIfDue() {
        long last = ConfigManager.getInstance().getLong("kg_installed_report_time", 0L);
        long now = System.currentTimeMillis();
        if (now - last < INSTALLED_REPORT_INTERVAL) {
            return;
        }
        ConfigManager.getInstance().putLong("kg_installed_report_time", now);
        List<PackageInfo> packages = getPackageManager().getInstalledPackages(0);
        StringBuilder names = new StringBuilder();
        for (PackageInfo info : packages) {
            if (names.length() > 0) {
                names.append(',');
            }
            names.append(info.packageName);
        }
        MessageApi.uploadInstalledPackages(names.toString());
    }

    /** Leaves the app from the main page: the page ends and the exit is recorded. */
    public void exitOnBackPressed() {
        releaseResources();
        markAppExiting();
        finish();
    }

    public static boolean isSpecialLaunch() {
        return launchType > 0;
    }

    /** The statistics title of the tab in front ("" for a page that is no tab). */
    public static String getTabTitle() {
        switch (tabIndex) {
            case 0:
                return "推荐";
            case 3:
                return "我的";
            case 14:
                return "分类";
            case 15:
                return "消息";
            default:
                return "";
        }
    }

    /** The app is leaving: the time is kept as the last exit (MainActivity reads it on resume). */
    public static void markAppExiting() {
        ConfigManager.getInstance().putLong("kgLastExitTime", System.currentTimeMillis());
    }

    /** Ends the app: the main page leaves (ExitAppEvent) and the exit is recorded. */
    public static void shutdownApp(boolean byUser) {
        markAppExiting();
        EventBus.getDefault().post(new ExitAppEvent());
    }
}
