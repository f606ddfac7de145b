package app.startup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import ad.model.AdBean;

import app.base.ActivityCallbackManager;

import app.channel3.ChannelProxy;

import app.download.component.DownloadCallback;

import app.prefs.BoboConfig;

import ad.download.ApkDownloadUtils;

import ads.jump.AdJumpHandler;

import app.prefs3.ConfigManager;

import app.statistics.AppLifeStatistics;

import com.mirovex.base.BaseFragmentActivity;
import com.kg.v1.MainActivity;
import com.kg.v1.welcome.AdWelcomeActivity;
import com.kg.v1.welcome.BaseWelcomeActivity;

import java.util.Arrays;

import org.json.JSONArray;

import tv.yixia.component.third.net.callback.StringCallback;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.thread.UIHandlerUtils;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * Lifecycle callback that shows the welcome ad over the current activity after a qualifying entry.
 * It also passes ads carried in an intent, or returned by the ad screen, on to download or jump
 * handling.
 */
public class AdWelcomeForeground implements ActivityCallbackManager.ActivityCallback {

    public static final String TAG = "AdWelcomeForeground";
    public static final int REQUEST_CODE = 100;

    /**
     * Set once the ad screen has been started. Cleared when any tracked activity is destroyed, not
     * only the ad screen.
     */
    public boolean adShowing;

    /**
     * Entry types for which the welcome ad may be shown, read from the config.
     */
    public int[] adTypes = null;
    /**
     * Entry type waiting for the next attached activity; -1 means nothing is pending.
     */
    public int pendingType = -1;

    public static class ForegroundHolder {
        public static AdWelcomeForeground instance = new AdWelcomeForeground();
    }

    /**
     * The holder field is initialised eagerly, so the null branch only runs if the field is
     * cleared elsewhere.
     */
    public static AdWelcomeForeground getInstance() {
        if (ForegroundHolder.instance == null) {
            synchronized (AdWelcomeForeground.class) {
                if (ForegroundHolder.instance == null) {
                    ForegroundHolder.instance = new AdWelcomeForeground();
                }
            }
        }
        return ForegroundHolder.instance;
    }

    /**
     * Types are read once here; later config changes take effect only through another loadAdTypes
     * call.
     */
    public AdWelcomeForeground() {
        loadAdTypes();
    }


    private void showAdWelcome(BaseFragmentActivity current) {
        if (DebugLog.isDebug()) {
            DebugLog.w(TAG, "showAdWelcome : " + pendingType + " : " + current);
        }

        // The pending type is consumed before the other checks, so an unsuitable top activity or a
        // short interval drops the request instead of keeping it.
        if (pendingType == -1) {
            return;
        }
        pendingType = -1;

        BaseFragmentActivity topActivity = ActivityCallbackManager.getInstance().getCurrentActivity();

        if (DebugLog.isDebug()) {
            DebugLog.w(TAG, "showAdWelcome topActivity : " + topActivity);
        }
        if (topActivity == null) {
            return;
        }


        // Activities reporting one of these identities, and welcome activities, never get the ad.
        boolean isMainActivity = (9 == topActivity
                .provideIdentity()
                || 8 == topActivity.provideIdentity()
                || 7 == topActivity.provideIdentity()
                || 6 == topActivity.provideIdentity());

        if (!isMainActivity && null != topActivity && !(topActivity instanceof BaseWelcomeActivity)) {
            long lastStartupTime = ConfigManager.getInstance().getLong("kg_last_startup_time", -1L);
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "showAdWelcome time gap : " + (System.currentTimeMillis() - lastStartupTime));
            }
            // The gap must exceed the configured seconds; with the default 30 it must exceed 30000
            // ms. A missing startup time reads as -1, which makes the gap very large.
            if (System.currentTimeMillis() - lastStartupTime > ConfigManager.getInstance().getInt("kg_startup_ad_display_interval", 30) * 1000) {

                try {
                    Intent adWelcome = new Intent(topActivity, AdWelcomeActivity.class);
                    // Started for result so the ad screen can hand a clicked ad back through
                    // onActivityResult with REQUEST_CODE.
                    topActivity.startActivityForResult(adWelcome, REQUEST_CODE);
                    // Zero transitions so the ad screen appears without animation.
                    topActivity.overridePendingTransition(0, 0);
                    adShowing = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "showAdWelcome :BaseWelcomeActivity " + (null == topActivity));
            }
        }

    }

    @Override
    public void onSaveInstanceState(final BaseFragmentActivity act, Bundle outState) {

        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "onActivitySaveInstanceState " + act);
        }
    }

    @Override
    public void onActivityAttached(BaseFragmentActivity act) {
        DebugLog.d(TAG, "onActivityResumed " + act);
        // Attaching is the point where a pending entry turns into an ad.
        showAdWelcome(act);
    }

    @Override
    public void onActivityResumed(BaseFragmentActivity act) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "onActivityDestroyed " + act);
        }
    }

    @Override
    public void onActivityDestroyed(BaseFragmentActivity act) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "onActivityPaused " + act);
        }

        adShowing = false;
    }

    @Override
    public void onActivityCreated(final BaseFragmentActivity act, Bundle savedInstanceState) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "onActivityCreated : " + act);
        }
        // act is dereferenced here, so callers must pass a non-null activity.
        AdBean intentAd = (act.getIntent() == null) ? null : (AdBean) act.getIntent().getSerializableExtra("paramsBoboAd");
        if (act != null) {
            if (act instanceof MainActivity && null != intentAd) {
                final AdBean ad = intentAd;
                // Posted so the ad is handled after the current creation callback has returned.
                UIHandlerUtils.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        showAd(act, ad);
                    }
                });
            }
        }
    }

    @Override
    public void onActivityStarted(BaseFragmentActivity act) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "onActivityReStarted " + act);
        }
    }

    @Override
    public void onActivityStopped(BaseFragmentActivity act) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "onActivityStopped " + act);
        }
    }

    @Override
    public void onActivityPaused(BaseFragmentActivity act) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "onActivityStarted " + act);
        }
    }

    @Override
    public void onActivityResult(BaseFragmentActivity activity, int requestCode, int resultCode, Intent intent) {
        // Only an OK result from the ad screen that carries data holds an ad.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK && intent != null) {
            AdBean adBean = null;
            adBean = (intent == null) ? null : (AdBean) intent.getSerializableExtra("paramsBoboAd");
            showAd(activity, adBean);
        }
    }

    /**
     * A direct-download ad starts a download only when the network check passes. Any other
     * non-null ad goes to the jump handler with the current entry type.
     */
    private void showAd(Activity activity, AdBean adBean) {
        if (AdJumpHandler.isDirectDownload(adBean) && ApkDownloadUtils.checkNetworkAvailable(activity, REQUEST_CODE)) {
            // Fills a fixed app name for source 5 when none is set.
            if (TextUtils.isEmpty(adBean.getApp_name()) && adBean.getSource() == 5) {
                adBean.setApp_name("讯飞应用");
            }
            // Ads with a download url start the download (DownloadCallback variant); the rest first
            // fetch their download url from the click url (StringCallback variant).
            if (!StringUtils.isEmpty(adBean.getDownload_url())) {
                ApkDownloadUtils.startDownload(activity, adBean, REQUEST_CODE, true, (DownloadCallback) null);
            } else {
                ApkDownloadUtils.fetchDownloadUrlAndStart(activity, adBean, REQUEST_CODE, true, (StringCallback) null);
            }

        }
        if (null != adBean && !AdJumpHandler.isDirectDownload(adBean)) {
            int actionType = AppLifeStatistics.getInstance()
                    .getEnterType();
            AdJumpHandler.handleClickInternal(actionType,
                    null,
                    activity,
                    adBean,
                    4,
                    401, REQUEST_CODE);
        }
    }

    @Override
    public Dialog onCreateDialog(BaseFragmentActivity act, int dialogId, Bundle arguments) {
        return null;
    }

    /**
     * Remembers the entry type so that the next resumed activity may show the welcome ad.
     *
     * @param type entry type
     */
    public void checkEnterApp(int type) {

        BaseFragmentActivity current = ActivityCallbackManager.getInstance().getCurrentActivity();
        if (DebugLog.isDebug()) {
            DebugLog.w(TAG, "checkEnterApp : " + type + " == " + current);
        }
        // Arrays.binarySearch requires adTypes in ascending order; loadAdTypes sorts the array
        // after reading it.
        if (adTypes != null && Arrays.binarySearch(adTypes, type) >= 0) {
            // Only these entry types can become pending, even if the config lists others.
            if (type == 2
                    || type == 4
                    || type == 5
                    || type == 7) {
                pendingType = type;
            }
        }
    }

    public void unregister() {
        // Both register and unregister do nothing while the channel is locked.
        if (!ChannelProxy.getInstance().isLocked()) {
            ActivityCallbackManager.getInstance().removeCallback(this);
        }
    }

    public void register() {
        if (!ChannelProxy.getInstance().isLocked()) {
            ActivityCallbackManager.getInstance().addCallback(this);
        }
    }

    /**
     * Reads the entry types from the JSON array in the config.
     */
    public boolean loadAdTypes() {
        // Returns false on every path. A locked channel or a missing key leaves adTypes unchanged.
        if (ChannelProxy.getInstance().isLocked()) {
            return false;
        }

        try {
            String advertTypes = BoboConfig.getInstance().getString("bobo_open_screen_advert", null);
            if (advertTypes != null) {
                JSONArray jsonArray = new JSONArray(advertTypes);
                adTypes = new int[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Entries that are not Integers stay 0 at their index.
                    if (jsonArray.get(i) instanceof Integer) {
                        adTypes[i] = (int) jsonArray.get(i);
                    }
                }
                Arrays.sort(adTypes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isAdShowing() {
        return adShowing;
    }
}
