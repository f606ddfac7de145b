/*
 * Plays a self-served reward video described by an AdBean, downloading the creative first when no
 * cached file exists, and forwards playback events to the shared reward listener from
 * RewardVideoAdManager. onCreate reads the bean and inflates the layout. loadDownloadAd binds the
 * action views, then either plays the cached file at once or starts a download. Playback starts
 * later from downloadListener when that task finishes, and an error is reported if it fails.
 * AdWelcomePlayManager callbacks report show and expose once, push progress to the bottom view,
 * and at the end swap in the end view and report completion and reward. onDestroy unregisters,
 * reports the close, releases the player and clears the download task.
 */
package com.kg.v1.ad.reward;

import app.AppContext;

import app.startup.AdWelcomePlayManager;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import app.download.component.DownloadManager2;
import app.download.component.DownloadNotifier;
import app.download.component.DownloadTask;

import app.cardlist.DownloadHelper;
import app.share2.ShareHelper;
import app.statistics.AdMonitorTracker;

import com.lanveto.ad.ThirdSdkAdAssistant;
import com.lanveto.player.R;
import com.mirovex.base.BaseFragmentActivity;
import com.mirovex.commponent.download.DownloadStatus;
import com.pelteno.view.CircleNumberProgress;

import ad.model.AdBean;

import service.ServiceLocator;

import ads.rewardvideo.RewardVideoAdManager;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.IntentUtils;

public class AdRewardVideoActivity extends BaseFragmentActivity implements AdWelcomePlayManager.PlayListener {
    /**
     * Visible while the creative downloads; onPlayPrepared hides it.
     */
    public CircleNumberProgress downloadProgress;
    /**
     * Null until startVideoPlayer runs; downloadListener tests for null so it starts playback only
     * once.
     */
    public AdWelcomePlayManager adPlayer;
    /**
     * Taken from RewardVideoAdManager's shared adListener in onCreate and called without null
     * checks in several methods.
     */
    public ThirdSdkAdAssistant.SdkRewardADListener rewardAdListener;
    public BbReardAdPlayBottomActionView bottomActionView;
    public BbRewardAdPlayEndActionView endActionView;
    public AdBean adBean;//广告数据
    /**
     * Set true in onPlayStarted; from then on onKeyDown swallows BACK and HOME.
     */
    public boolean playEnded;
    /**
     * Starts true and is cleared on the first onPlayPrepared, so show and expose are reported once
     * even if the player prepares again.
     */
    public boolean adShown = true;
    public DownloadHandler downloadHandler;

    /**
     * Holds the activity through a WeakReference, so a registered handler does not keep a
     * destroyed activity reachable. Both callbacks rebind the action views; onStatusChanged passes
     * a null task, so only the rebinding happens.
     */
    public static class DownloadHandler implements DownloadNotifier {

        public WeakReference<AdRewardVideoActivity> activityRef;

        public DownloadHandler(AdRewardVideoActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onTaskProgress(DownloadTask task, int statusMonitor1) {
            AdRewardVideoActivity activity = activityRef.get();
            if (activity != null) {
                activity.refreshActionViews(task, statusMonitor1);
            }
        }

        @Override
        public void onStatusChanged(int statusMonitor1) {
            AdRewardVideoActivity activity = activityRef.get();
            if (activity != null) {
                activity.refreshActionViews(null, statusMonitor1);
            }
        }
    }

    /**
     * Registered in loadDownloadAd under this activity's hashCode string; as an anonymous inner
     * class it refers to the activity directly.
     */
    public DownloadNotifier downloadListener = new DownloadNotifier() {
        @Override
        public void onTaskProgress(DownloadTask task, int statusMonitor1) {
            DebugLog.i(TAG, statusMonitor1 + " notifyDownloadStatusChanged :" + (task == null ? " null " : task.status));
            if (task != null && downloadProgress != null) {
                // The sizes are clamped before the percentage is taken: 30 of 120 bytes gives 25,
                // a downloaded size above the total is capped at 100, and a total of 0 gives 0.
                long totalSize = Math.max(0, task.totalSize);
                long downloadedSize = Math.max(0, task.getDownloadedSize());
                long currentSize = Math.min(downloadedSize, totalSize);
                downloadProgress.setCurrentProgress(totalSize == 0 ? 0 : (int) ((currentSize * 100) / totalSize));
            }
            // Finished and failed states are acted on only while no player exists, so a later
            // callback cannot start a second player or close a running ad.
            if (task != null && task.status == DownloadStatus.FINISHED && adPlayer == null) {
                startVideoPlayer(task.getFilePath());
            } else if (task != null && task.status == DownloadStatus.FAILED && adPlayer == null) {
                rewardAdListener.onError(null, 1001, "Video DownLoad error");
                finish();
            }
        }

        @Override
        public void onStatusChanged(int statusMonitor1) {

        }
    };

    /**
     * When a task is given, the bean's download-card state is updated from it first, so both views
     * bind the fresh state.
     */
    private void refreshActionViews(DownloadTask task, int benefitsType) {
        if (adBean != null && task != null) {
            adBean.updateDownloadCardView(AdRewardVideoActivity.this, task);
        }
        if (bottomActionView != null) {
            bottomActionView.bindDownloadInfo(adBean);
        }
        if (endActionView != null) {
            endActionView.bindDownloadInfo(adBean);
        }
    }

    @Override
    public void onPlayPrepared() {
        // Show and expose are reported on the first preparation only.
        if (adShown) {
            rewardAdListener.onADShow(null);
            rewardAdListener.onADExpose(null);
            adShown = false;
        }
        downloadProgress.setVisibility(View.GONE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets the player resize its surface after a rotation.
        if (adPlayer != null) {
            adPlayer.updateSize();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent is read under the key "paramsBoboAd", the same key start() writes.
        adBean = (AdBean) IntentUtils.getSerializableExtra(getIntent(), "paramsBoboAd");
        // The listener is fetched before the null check, so even the early finish below reports
        // onADClose from onDestroy.
        rewardAdListener = RewardVideoAdManager.getInstance().adListener;
        if (adBean == null) {
            if (DebugLog.isDebug()) {
                DebugLog.e(TAG, "bbCommonAdBean == null");
            }
            finish();
            return;
        }
        setContentView(R.layout.bb_reward_video_ad_ly);
        loadDownloadAd();
        // loadDownloadAd has already registered downloadListener under the hashCode key; this call
        // may give the same key to downloadHandler through replaceNotifier.
        registerDownloadHandler();
    }

    private void loadDownloadAd() {
        bottomActionView = findViewById(R.id.id_ad_down_bottom_view);
        // adPlayer is still null at this point because no player has been created yet.
        bottomActionView.bindAd(adBean, adPlayer, rewardAdListener);
        endActionView = findViewById(R.id.id_ad_down_play_end_view);
        downloadProgress = findViewById(R.id.id_ad_down_progress);
        downloadProgress.setVisibility(View.VISIBLE);
        // Shows 10 until the first progress callback overwrites it.
        downloadProgress.setCurrentProgress(10);
        // The creative id serves as the download task id and is the id passed to isFileExists and
        // dismissTip.
        String cacheIdentifier = adBean.getCreative_id();
        DownloadManager2 downloadManager = (DownloadManager2) ServiceLocator.getInstance().getService("component.bobo.download");
        if (downloadManager != null) {
            downloadManager.registerNotifier(String.valueOf(hashCode()), downloadListener);
        }
        DownloadTask taskInfo = downloadManager == null ? null : downloadManager.getTaskByTaskId(cacheIdentifier);
        if (taskInfo == null) {
            // With no existing task, task info is built from the bean and the cache directory (an
            // empty string when no manager exists) only to learn the expected file path.
            taskInfo = ShareHelper.toWelcomeInfoWithUser(adBean, downloadManager == null ? "" : downloadManager.getCacheDir(AppContext.getContext()));
        }

        File task = new File(taskInfo.getFilePath());
        if (!task.exists()) {
            if (DebugLog.isDebug()) {
                DebugLog.i(TAG, "视频广告文件不存在，重新缓存 :" + cacheIdentifier);
            }
            // When the manager still reports the id, the download is started from removeListener's
            // callback; otherwise it starts right away. Either way playback begins later from
            // downloadListener.
            if (downloadManager != null && downloadManager.isFileExists(cacheIdentifier)) {
                downloadManager.removeListener(cacheIdentifier, dlu -> DownloadHelper.downloadCreative(this, adBean));
            } else {
                DownloadHelper.downloadCreative(this, adBean);
            }
        } else {
            startVideoPlayer(taskInfo.getFilePath());
        }
    }

    /**
     * Creates a new player in the video area with the cover view and this activity as its
     * listener; initPlayer must run before playAd.
     */
    private void startVideoPlayer(String path) {
        FrameLayout layout = (FrameLayout) findViewById(R.id.id_ad_video_area);
        View adPlayLayout = findViewById(R.id.id_ad_video_cover);
        adPlayer = new AdWelcomePlayManager(AdRewardVideoActivity.this, adPlayLayout, layout, this);
        adPlayer.initPlayer(adBean.getStatisticFromSource());
        adPlayer.playAd(path, adBean);
    }

    private void registerDownloadHandler() {
        // Reuses the existing handler if one was created earlier.
        if (downloadHandler == null) {
            downloadHandler = new DownloadHandler(this);
        }
        DebugLog.i(TAG, "registerDownloadHandler ： ");
        DownloadManager2 downloadManager = (DownloadManager2) ServiceLocator.getInstance().getService("component.bobo.download");
        String downloadId = hashCode() + "";
        if (downloadManager == null || TextUtils.isEmpty(downloadId)) {
            return;
        }

        // The equals check skips replaceNotifier when the manager already holds this handler for
        // the key.
        if (downloadHandler != null && !downloadHandler.equals(downloadManager.getListenerFor(downloadId))) {
            downloadManager.replaceNotifier(downloadId, downloadHandler);
        }


    }

    private void unregisterDownloadHandler() {
        DebugLog.i(TAG, "unregisterDownloadHandler");
        DownloadManager2 downloadManager = (DownloadManager2) ServiceLocator.getInstance().getService("component.bobo.download");
        String downloadId = hashCode() + "";
        if (!TextUtils.isEmpty(downloadId) && downloadManager != null) {
            // Removes downloadListener, not downloadHandler, under the same hashCode key.
            downloadManager.unregisterNotifier(downloadId, downloadListener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterDownloadHandler();
        // Reported on every destroy, including the early finish when no bean was passed.
        rewardAdListener.onADClose(null);
        if (adPlayer != null) {
            adPlayer.release();
            adPlayer = null;
        }
        DownloadManager2 downloadManager = (DownloadManager2) ServiceLocator.getInstance().getService("component.bobo.download");
        // clearTask uses the hashCode key and dismissTip uses the creative id; both run only when
        // a bean was loaded.
        if (downloadManager != null && adBean != null) {
            downloadManager.clearTask(String.valueOf(hashCode()));
            downloadManager.dismissTip(adBean.getCreative_id());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys refresh the mute state in the bottom view and still reach the default
        // handling below.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (bottomActionView != null) {
                bottomActionView.refreshSilentState();
            }
        }
        // Once playback has started, BACK and HOME are consumed and the activity does not close.
        if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) && playEnded) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adPlayer != null) {
            // onStart resumes, onResume starts, onPause pauses and onStop stops the player; each
            // does nothing before playback exists.
            adPlayer.pausePlayer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adPlayer != null) {
            adPlayer.startPlayer();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (adPlayer != null) {
            adPlayer.resumePlayer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (adPlayer != null) {
            adPlayer.stopPlayer();
        }
    }

    @Override
    public void onPlayStarted() {
        playEnded = true;
    }

    @Override
    public void onPlayFinished(boolean isSuccess) {
        final DownloadManager2 downloadManager = (DownloadManager2) ServiceLocator.getInstance().getService("component.bobo.download");
        if (downloadManager != null) {
            downloadManager.dismissTip(adBean.getCreative_id());
        }

        // The bottom view is swapped for the end view, which is bound to the same listener before
        // the result is reported.
        bottomActionView.setVisibility(View.GONE);
        endActionView.setVisibility(View.VISIBLE);
        endActionView.bindAd(adBean, rewardAdListener);

        if (isSuccess) {
            // Success reports completion and a verified reward with amount 0 and an empty name;
            // failure reports only a video error, with no reward verification.
            rewardAdListener.onVideoComplete(null);
            rewardAdListener.onRewardVerify(null, true, 0, "");
        } else {
            rewardAdListener.onVideoError(null);
        }
    }

    public static boolean start(Context context, AdBean bbCommonAdBean) {
        // A null bean still launches the activity; onCreate then finishes it because the extra is
        // missing.
        if (context == null) {
            return false;
        }
        Intent intent = new Intent(context, AdRewardVideoActivity.class);
        intent.putExtra("paramsBoboAd", (Serializable) bbCommonAdBean);
        return IntentUtils.safeStartActivity(context, intent);
    }

    @Override
    public void onPlayProgress(int totalTime, int currentTime) {
        if (bottomActionView != null) {
            bottomActionView.setProgress(totalTime, currentTime);
        }
        // The tracker receives the bean and the total duration on every tick; currentTime is not
        // passed to it.
        AdMonitorTracker.trackProgress(adBean, totalTime);
    }
}
