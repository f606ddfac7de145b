package com.kg.v1.ads.view.webview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ad.model.AdBean;
import app.download.component.DownloadManager2;
import app.download.component.DownloadNotifier;
import app.download.component.DownloadTask;
import ad.download.ApkDownloadUtils;
import ads.jump.AdJumpHandler;
import com.mirovex.commponent.download.DownloadStatus;
import com.pelteno.textview.ColorTrackTextView;

import service.ServiceLocator;

import java.lang.ref.WeakReference;
import java.util.List;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.AppUtils;

/**
 * Download-aware ad action button. Its label and progress follow the bound ad's jump type and
 * download state. Download events reach it through ActionHandler on the main thread.
 */
public class KgAdActionButton extends RelativeLayout implements View.OnClickListener, View.OnTouchListener {

    public static final String TAG = "KgAdActionButton";

    /**
     * Message codes for ActionHandler. DownloadListener2 forwards the download state as the
     * message code, so only states equal to these two values cause a refresh; all others hit the
     * default branch.
     */
    public static final int WHAT_ID_UPDATE_SINGLE_TASK = 4613;
    public static final int WHAT_ID_UPDATE_ALL_TASK = 4614;

    public TextView actionText;

    public ProgressBar progressBar;

    public ActionHandler actionHandler;

    public AdBean adBean;

    public DownloadListener2 downloadListener;

    public String downloadKey;

    public int position;

    public long lastClickTime;

    public long pressStartTime;

    public int downX, downY, upX, upY, pressDuration = 0;

    /**
     * Delivers download updates to the button on the main thread.
     */
    public static class ActionHandler extends Handler {

        /**
         * Weak, so queued messages don't keep a detached button alive. Once it has been collected,
         * pending messages are dropped.
         */
        public WeakReference<KgAdActionButton> buttonRef;

        public ActionHandler(KgAdActionButton button) {
            // Bound to the main looper, so view updates run on the UI thread whichever thread the
            // download component calls back on.
            super(Looper.getMainLooper());
            buttonRef = new WeakReference<>(button);
        }

        @Override
        public void handleMessage(Message msg) {
            final KgAdActionButton button = buttonRef.get();
            if (button == null) {
                if (DebugLog.isDebug()) {
                    DebugLog.w(TAG, "WorkerHandler parent = null");
                }
                return;
            }
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "WorkerHandler msg.what" + msg.what);
            }
            switch (msg.what) {
                case WHAT_ID_UPDATE_ALL_TASK: {
                    // A full refresh replays every task. updateDownloadView ignores any whose
                    // fileName differs from the ad's download id.
                    DownloadManager2 manager = (DownloadManager2) ServiceLocator.getInstance().getService("component.bobo.download");
                    if (manager != null) {
                        List<DownloadTask> tasks = manager.getAllTasks();
                        if (tasks != null) {
                            for (DownloadTask task : tasks) {
                                button.updateDownloadView(task);
                            }
                        }
                    }
                    break;
                }
                case WHAT_ID_UPDATE_SINGLE_TASK: {
                    // msg.obj is expected to be a DownloadTask. A null task is ignored by both
                    // calls.
                    button.updateDownloadView((DownloadTask) msg.obj);
                    button.dispatchExtraCallback((DownloadTask) msg.obj);
                    break;
                }
                default:
                    break;
            }
        }
    }

    public KgAdActionButton(Context context) {
        this(context, null);
    }

    public KgAdActionButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KgAdActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs inside the constructor, so an override of initViews executes before any subclass
        // field initializers. Overrides may only use inherited fields.
        initViews();
    }

    public void initViews() {
        View content = View.inflate(getContext(), R.layout.ui_ad_action_button_layout, this);
        actionText = (TextView) content.findViewById(R.id.ad_action_tx);
        progressBar = (ProgressBar) content.findViewById(R.id.ad_download_progress);
        actionText.setOnClickListener(this);
        actionText.setOnTouchListener(this);

    }

    /**
     * Only install-type ads register for download events. Every ad still gets its label from
     * updateByJumpType.
     */
    private void bindAdDownload() {
        if (adBean == null) {
            return;
        }
        if (ApkDownloadUtils.isInstallType(adBean.getJump_type())) {
            progressBar.setVisibility(GONE);
            // The key identifies this view, not the ad, so rebinding a recycled view to another ad
            // reuses the same key.
            downloadKey = hashCode() + "";
            // Created once per view and reused on every later bind.
            if (downloadListener == null) {
                downloadListener = new DownloadListener2();
            }
            if (actionHandler == null) {
                actionHandler = new ActionHandler(this);
            }
            registerDownloadHandler();
        }
        updateByJumpType(adBean);
    }

    private void registerDownloadHandler() {
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "registerDownloadHandler hashCode = " + downloadKey);
        }
        final DownloadManager2 downloadManager = (DownloadManager2) ServiceLocator.getInstance().getService("component.bobo.download");
        if (downloadManager == null || adBean == null || actionHandler == null || TextUtils.isEmpty(downloadKey) || downloadListener == null) {
            return;
        }

        // Re-registers only when a different listener is stored under the key. Binding the same
        // view again therefore skips the full-task refresh.
        if (!downloadListener.equals(downloadManager.getListenerFor(downloadKey))) {
            downloadManager.replaceNotifier(downloadKey, downloadListener);
            // Pulls the current state of all tasks right after registering, rather than waiting
            // for the next download event.
            actionHandler.sendEmptyMessage(WHAT_ID_UPDATE_ALL_TASK);
        }
    }

    private void unregisterDownloadHandler() {
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "unregisterDownloadHandler hashCode = " + downloadKey);
        }
        DownloadManager2 downloadManager = (DownloadManager2) ServiceLocator.getInstance().getService("component.bobo.download");
        if (adBean == null || TextUtils.isEmpty(downloadKey) || downloadManager == null) {
            return;
        }
        // Does nothing until an install-type ad has been bound, because downloadKey is set only
        // then.
        downloadManager.markFinished(downloadKey);
    }

    /**
     * Inner class so it can reach this button's handler. It never touches views, and all work is
     * posted to the main thread.
     */
    public class DownloadListener2 implements DownloadNotifier {

        @Override
        public void onStatusChanged(int state) {
            if (actionHandler != null) {
                actionHandler.sendEmptyMessage(state);
            }
        }

        @Override
        public void onTaskProgress(DownloadTask task, int state) {
            if (actionHandler != null) {

                Message update = new Message();
                // The task travels in obj and the state becomes the message code, so only the two
                // WHAT_ID values are acted on.
                update.obj = task;
                update.what = state;
                actionHandler.sendMessage(update);
            }
        }
    }

    private void updateProgressBar(DownloadTask task, ProgressBar progressBar) {
        if (task == null || progressBar == null) {
            return;
        }
        progressBar.setVisibility(VISIBLE);
        // Negative sizes count as 0, and downloaded is capped at total. With total 0 the bar shows
        // 100. For example, 500 of 2000 gives 25, and 2500 of 2000 gives 100. The multiply is done
        // in long, so large files don't overflow int.
        long totalSize = Math.max(0, task.totalSize);
        long downloadedSize = Math.max(0, task.getDownloadedSize());
        downloadedSize = Math.min(downloadedSize, totalSize);
        int progress = totalSize == 0 ? 100 : (int) (downloadedSize * 100 / totalSize);
        progressBar.setProgress(progress);
    }

    private void updateDownloadView(DownloadTask apk) {
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "handleMessageImpl bbAdBean = " + adBean + " ,apk =" + apk);
        }
        // Only the task whose fileName equals the ad's download id updates this button.
        if (adBean != null && apk != null && TextUtils.equals(apk.fileName, adBean.getApkDownloadId())) {
            // Runs before updateActionText, which reads the progress back from adBean.
            adBean.updateDownloadCardView(getContext(), apk);
            updateProgressBar(apk, progressBar);
            updateActionText(adBean, apk.status);
        }
    }

    public void onDownloadStatusChanged(String packageName, DownloadStatus downloadStatus) {

        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "updateAdDownloadStatus bbAdBean = " + adBean + " ,packageName =" + packageName);
        }
        // Requires the bound ad to have a non-null package name. Statuses for other packages are
        // ignored.
        if (adBean != null && adBean.getApp_package_name().equals(packageName)) {
            updateActionText(adBean, downloadStatus);
        }
    }

    /**
     * Jump types 1, 4 and 6 show a detail or mini-program label, and 2 shows a call label. Types 3
     * and 5 follow the download state. Any other value leaves the button as it was.
     */
    public void updateByJumpType(AdBean adBean) {
        switch (adBean.getJump_type()) {
            case 1:
            case 4:
            case 6: {
                int defaultId = R.string.kg_v1_square_ad_see_detail;
                if (adBean.getJump_type() == 6) {
                    defaultId = R.string.kg_v1_square_ad_wx_program;
                }
                String actionTxValue = getContext().getString(defaultId);
                actionText.setText(!TextUtils.isEmpty(adBean.getBtn_text()) ? adBean.getBtn_text() : actionTxValue);
                // A full track, since these types have no download.
                setDownloadProgress(100);
                break;
            }
            case 2: {
                String actionTxValue = getContext().getString(R.string.kg_v1_square_ad_call);
                actionText.setText(!TextUtils.isEmpty(adBean.getBtn_text()) ? adBean.getBtn_text() : actionTxValue);
                setDownloadProgress(100);
                break;
            }
            case 3:
            case 5:
                // A download task is looked up only when the bean has no cached status. The
                // package-name lookup is skipped when the package name equals the creative id.
                if (adBean.getAppDownloadStatus() == null) {
                    // Look the task up by package name first, then by download id
                    DownloadTask task = null;
                    DownloadManager2 manager = (DownloadManager2) ServiceLocator.getInstance().getService("component.bobo.download");
                    if (manager != null && !TextUtils.equals(adBean.getApp_package_name(), adBean.getCreative_id())) {
                        task = manager.getTaskByFile(adBean.getApp_package_name());
                    }
                    if (task == null) {
                        task = manager != null ? manager.getTaskByUrl(adBean.getApkDownloadId()) : null;
                    }
                    if (task != null) {
                        adBean.updateDownloadCardView(getContext(), task);
                    }
                }
                // If no task was found the status stays null, and the label falls back to install
                // state.
                updateActionText(adBean, adBean.getAppDownloadStatus());
                break;
        }
    }

    /**
     * A null status, or one not listed below, is resolved by whether the package is installed.
     */
    public void updateActionText(AdBean adBean, DownloadStatus downloadStatus) {
        if (downloadStatus == null) {
            updateAppButton(adBean);
            return;
        }
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "updateActionTx bbAdBean = " + adBean.getCreative_title() + "  status ：" + downloadStatus);
        }
        switch (downloadStatus) {
            case WAITING:
            case PAUSING:
            case PAUSING_NO_NETWORK:
            case PAUSING_SDREMOVE:
            case PAUSING_SDFULL:
                actionText.setText(getContext().getString(R.string.kg_apk_down_state_feed_start));
                setDownloadProgress(adBean.getAppDownloadProgressBar());
                break;
            case FAILED:
                actionText.setText(getContext().getString(R.string.kg_apk_down_state_feed_restart));
                setDownloadProgress(adBean.getAppDownloadProgressBar());
                break;
            case DOWNLOADING:
                // The formatted download text gets a "%" appended, so 45 reads as the downloading
                // label with 45%.
                actionText.setText(getContext().getString(R.string.kg_apk_down_state_feed_downloading, String.valueOf(adBean.getAppDownloadProgressBar())) + "%");
                setDownloadProgress(adBean.getAppDownloadProgressBar());
                break;
            case STARTING:
            case DEFAULT:
                actionText.setText(getContext().getString(R.string.kg_apk_down_state_feed_wait));
                setDownloadProgress(adBean.getAppDownloadProgressBar());
                break;
            case INSTALL:
            case FINISHED:
                actionText.setText(AppUtils.isInstalled(getContext(), adBean.getApp_package_name()) ? getContext().getString(R.string.kg_v1_square_ad_app_launch) : getContext().getString(R.string.kg_apk_down_state_feed_install));
                if (progressBar != null) {
                    progressBar.setVisibility(GONE);
                }
                setDownloadProgress(100);
                break;
            default:
                updateAppButton(adBean);
        }
    }

    /**
     * If installed, the bean's progress is forced to 100 so later reads show a full bar.
     */
    private void updateAppButton(AdBean adBean) {
        boolean isInstalled = AppUtils.isInstalled(getContext(), adBean.getApp_package_name());
        if (isInstalled) {
            adBean.setAppDownloadProgressBar(100);
            actionText.setText(R.string.kg_v1_square_ad_app_launch);
            if (progressBar != null) {
                progressBar.setVisibility(GONE);
            }
            setDownloadProgress(100);
        } else {
            actionText.setText(!TextUtils.isEmpty(adBean.getBtn_text()) ? adBean.getBtn_text() : getContext().getString(R.string.kg_v1_square_ad_app_down));
            setDownloadProgress(100);
        }
    }

    private void setDownloadProgress(int progress) {
        if (progressBar != null) {
            progressBar.setVisibility(VISIBLE);
            progressBar.setProgress(progress);
        }
        if (actionText != null && actionText instanceof ColorTrackTextView) {
            ((ColorTrackTextView) actionText).setCurrentProgress((float) (Math.round(progress) * 1.0 / 100));
        }
    }

    public TextView getAdActionTx() {
        return actionText;
    }

    /**
     * Fields are assigned first because bindAdDownload reads both.
     */
    /**
     * The bound ad was opened by the ad business flow (a web page of business type 1): its
     * downloads and jumps report that flow as their source.
     */
    public void markAdBusiness() {
        if (adBean != null) {
            adBean.setFromSource(1);
        }
    }

    public void bind(AdBean adBean, int position) {
        this.adBean = adBean;
        this.position = position;
        bindAdDownload();
    }

    /**
     * Pair with bind(). It is a no-op if no install-type ad was bound.
     */
    public void release() {
        unregisterDownloadHandler();
    }

    public AdActionCallback extraCallback;

    public interface AdActionCallback {

        void onDownloadStart(AdBean adBean, DownloadTask task);

        void onDownloadStop(AdBean adBean, DownloadTask task);

        void onAdClick(AdBean adBean);

        void onAdClickEnd();
    }

    public void setExtraCallback(AdActionCallback extraCallback) {
        this.extraCallback = extraCallback;
    }

    /**
     * STARTING reports a start. Finished, failed and every pausing state, including
     * PAUSING_NO_WIFI, report a stop. WAITING, DOWNLOADING, DEFAULT and INSTALL report nothing.
     * Only single-task messages reach this, never the full refresh.
     */
    private void dispatchExtraCallback(final DownloadTask apk) {
        if (adBean != null && apk != null && TextUtils.equals(apk.fileName, adBean.getApkDownloadId())) {
            if (apk.status == DownloadStatus.STARTING) {
                if (extraCallback != null) {
                    extraCallback.onDownloadStart(adBean, apk);
                }
            } else if (apk.status == DownloadStatus.FINISHED || apk.status == DownloadStatus.FAILED
                    || apk.status == DownloadStatus.PAUSING || apk.status == DownloadStatus.PAUSING_NO_NETWORK
                    || apk.status == DownloadStatus.PAUSING_SDREMOVE || apk.status == DownloadStatus.PAUSING_SDFULL
                    || apk.status == DownloadStatus.PAUSING_NO_WIFI) {
                if (extraCallback != null) {
                    extraCallback.onDownloadStop(adBean, apk);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Ignore repeated clicks within 200 ms
        if (System.currentTimeMillis() - lastClickTime > 0 && System.currentTimeMillis() - lastClickTime < 200) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        // Requires bind() before any click, since adBean is dereferenced. Uses the coordinates
        // recorded by onTouch for this press.
        adBean.setTrackReplaceForXy(pressDuration, downX, downY, upX, upY, adBean.getAdWidth(), adBean.getAdHeight());
        // onAdClick fires before the jump and onAdClickEnd after it.
        if (extraCallback != null) {
            extraCallback.onAdClick(adBean);
        }
        AdJumpHandler.handleClick3(this, getContext(), adBean, position);
        if (extraCallback != null) {
            extraCallback.onAdClickEnd();
        }
    }

    @Override
    public boolean onTouch(final View v, MotionEvent event) {
        // Record touch coordinates and press duration for click tracking
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pressStartTime = System.currentTimeMillis();
            downX = (int) event.getRawX();
            downY = (int) event.getRawY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Press duration in milliseconds from the last down to this up.
            pressDuration = (int) (System.currentTimeMillis() - pressStartTime);
            upX = (int) event.getRawX();
            upY = (int) event.getRawY();
        }
        // Not consuming the event lets the click listener still fire.
        return false;
    }

}
