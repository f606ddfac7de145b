/*
 * Shows a non-cancelable popup that tracks one download's progress and guides the user toward
 * allowing app installs. The constructor builds the view through the overridable createView, then
 * registers a DownloadCallback with the download manager under a key made from this instance's
 * hash code. The callback turns download events into handler messages, and handleMessage passes
 * matching tasks to updateProgress. Dismissing the dialog ends that registration and tells
 * PopupManager to drop its reference, and each show and click is reported to statistics with the
 * style from getStyle.
 */
package ads.incentive;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.AppContext;
import app.download.component.DownloadManager2;
import app.download.component.DownloadNotifier;
import app.download.component.DownloadTask;
import app.statistics.StatisticsReporter;

import service.ServiceLocator;

import java.util.List;

import dialog.BaseDialog;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.CommonUtils;

public class DownloadDialog extends BaseDialog implements View.OnClickListener {
    /**
     * These five views are assigned in createView; an override of it must assign all of them,
     * because onClick and updateProgress use them.
     */
    public TextView installText;
    /**
     * Key under which the callback is registered in register and marked finished in unregister.
     */
    public String registrationKey;
    public TextView settingText;
    /**
     * Compared with DownloadTask.fileName in updateProgress; tasks with any other name are
     * ignored.
     */
    public String taskId;
    public TextView tipsText;
    public TextView percentText;
    public ProgressBar progressBar;

    /**
     * Bridges download-manager events to the dialog's handler: progress events carry the task as
     * obj and the event code as what, while status events carry only the code. Events are dropped
     * while getHandler() returns null, and handleMessage acts only on codes 4613 and 4614.
     */
    public class DownloadCallback
            implements DownloadNotifier {
        public DownloadCallback() {
        }

        @Override
        public void onTaskProgress(DownloadTask task, int code) {
            if (getHandler() != null) {
                Message message = new Message();
                message.obj = task;
                message.what = code;
                getHandler().sendMessage(message);
            }
        }

        @Override
        public void onStatusChanged(int status) {
            if (getHandler() != null) {
                getHandler().sendEmptyMessage(status);
            }
        }
    }

    public DownloadDialog(Context context, String taskId, PopupConfig popupConfig) {
        super(context);
        this.taskId = taskId;
        this.registrationKey = "" + this.hashCode();

        // Feature 1 is Window.FEATURE_NO_TITLE; it has to be requested before setContentView
        // below, or the window throws.
        getWindow().requestFeature(1);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setGravity(Gravity.CENTER);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the dialog is full width and its height
        // fits the content.
        getWindow().setLayout(-1, -2);
        setOnDismissListener(this);
        // Because the dialog is not cancelable, the back key does not close it by itself;
        // onBackPressed dismisses it explicitly.
        setCancelable(false);
        setContentView(this.createView(context, popupConfig));
        // Registration comes after setContentView, so the view fields exist before the refresh
        // message it posts is handled.
        this.register();
    }

    private void register() {
        if (DebugLog.isDebug()) {
            DebugLog.i(BaseDialog.TAG, "registerDownloadHandler hashCode = " + this.registrationKey);
        }
        DownloadManager2 downloadManager = (DownloadManager2) ServiceLocator.getInstance().getService("component.bobo.download");
        DownloadCallback callback = this.new DownloadCallback();
        // Needs the manager, a handler and a non-empty key; the equals check skips the replacement
        // when the manager already holds an equal listener for this key.
        if (downloadManager != null && this.getHandler() != null && !TextUtils.isEmpty(this.registrationKey) && !callback.equals(downloadManager.getListenerFor(this.registrationKey))) {
            downloadManager.replaceNotifier(this.registrationKey, callback);
            // Asks for a full refresh right away, so progress made before registration shows
            // without waiting for the next event.
            this.getHandler().sendEmptyMessage(4614);
        }
    }

    private void unregister() {
        if (DebugLog.isDebug()) {
            DebugLog.i(BaseDialog.TAG, "unregisterDownloadHandler hashCode = " + this.registrationKey);
        }
        DownloadManager2 downloadManager = (DownloadManager2) ServiceLocator.getInstance().getService("component.bobo.download");
        if (!TextUtils.isEmpty(this.registrationKey) && downloadManager != null) {
            downloadManager.markFinished(this.registrationKey);
        }
    }

    /**
     * Inflates the layout, stores the views other methods use, and fills texts from the config.
     * text5 and text6 replace the layout's default wording only when present, while text1 to
     * text4, text7 and text8 hide their view when empty. Runs inside the constructor, before any
     * subclass fields are set.
     */
    public View createView(Context context, PopupConfig popupConfig) {
        View view = View.inflate(context, R.layout.ui_ad_oppo_down_dialog_ly, null);
        view.findViewById(R.id.ad_down_close_img).setOnClickListener(this);
        this.installText = (TextView) view.findViewById(R.id.ad_down_install_txt);
        this.tipsText = (TextView) view.findViewById(R.id.ad_down_install_tips_txt);
        this.settingText = (TextView) view.findViewById(R.id.ad_down_setting_txt);
        this.progressBar = (ProgressBar) view.findViewById(R.id.ad_download_progress);
        this.percentText = (TextView) view.findViewById(R.id.ad_download_precent_txt);
        if (!TextUtils.isEmpty(popupConfig.text5)) {
            this.tipsText.setText(popupConfig.text5);
        }

        if (!TextUtils.isEmpty(popupConfig.text6)) {
            this.settingText.setText(popupConfig.text6);
        }

        TextView oldVersionText = (TextView) view.findViewById(R.id.ad_download_install_old_txt);
        TextView newVersionText = (TextView) view.findViewById(R.id.ad_download_install_new_txt);
        TextView installStepText = (TextView) view.findViewById(R.id.ad_download_install_txt);
        TextView appStoreText = (TextView) view.findViewById(R.id.ad_download_install_appstore_txt);
        TextView firstTipText = (TextView) view.findViewById(R.id.ad_down_tip1_txt);
        TextView secondTipText = (TextView) view.findViewById(R.id.ad_down_tip2_txt);
        if (!TextUtils.isEmpty(popupConfig.text1)) {
            oldVersionText.setText(popupConfig.text1);
        } else {
            oldVersionText.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(popupConfig.text2)) {
            newVersionText.setText(popupConfig.text2);
        } else {
            newVersionText.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(popupConfig.text3)) {
            installStepText.setText(popupConfig.text3);
        } else {
            installStepText.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(popupConfig.text4)) {
            appStoreText.setText(popupConfig.text4);
        } else {
            appStoreText.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(popupConfig.text7)) {
            firstTipText.setText(popupConfig.text7);
        } else {
            firstTipText.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(popupConfig.text8)) {
            secondTipText.setText(popupConfig.text8);
        } else {
            secondTipText.setVisibility(View.GONE);
        }
        this.installText.setOnClickListener(this);
        this.settingText.setOnClickListener(this);
        return view;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.dismiss();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ad_down_close_img) {
            this.dismiss();
            ArrayMap<String, String> arrayMap = new ArrayMap<String, String>();
            arrayMap.put("style", this.getStyle());
            StatisticsReporter.sendStatistic("ad_promote_close", arrayMap);
        } else if (view.getId() == R.id.ad_down_install_txt) {
            // The install tap only swaps the button for the tips and the settings link; it starts
            // no install itself.
            this.installText.setVisibility(View.GONE);
            this.tipsText.setVisibility(View.VISIBLE);
            this.settingText.setVisibility(View.VISIBLE);
            ArrayMap<String, String> arrayMap = new ArrayMap<String, String>();
            arrayMap.put("style", this.getStyle());
            StatisticsReporter.sendStatistic("ad_promote_install_click", arrayMap);
        } else if (view.getId() == R.id.ad_down_setting_txt) {
            // Falls back to this app's details page when the install-detail screen call returns
            // false.
            if (!CommonUtils.showAppInstallDetail(this.getContext())) {
                CommonUtils.showAppDetail(this.getContext(), AppContext.get().getPackageName());
            }
            ArrayMap<String, String> arrayMap = new ArrayMap<String, String>();
            arrayMap.put("style", this.getStyle());
            StatisticsReporter.sendStatistic("ad_promote_click", arrayMap);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // Every close path, including the close icon and the back key, goes through dismiss, so
        // the registration is always released here.
        this.unregister();
        // Clears PopupManager's stored dialog so that a later show can create a new one.
        PopupManager.getInstance().dismiss();
    }

    @Override
    public void show() {
        super.show();
        ArrayMap<String, String> arrayMap = new ArrayMap<String, String>();
        arrayMap.put("style", this.getStyle());
        StatisticsReporter.sendStatistic("ad_promote_show", arrayMap);
    }

    private void updateProgress(DownloadTask task) {
        // Tasks for other files are skipped, so a full refresh over all tasks changes the bar only
        // for this one.
        if (task != null && TextUtils.equals(task.fileName, this.taskId)) {
            // The bar clamps the cast value to its own range, and the label reads the clamped
            // value back.
            this.progressBar.setProgress((int) task.progress);
            this.percentText.setText(this.progressBar.getProgress() + "%");
            // Positions the percent label along the bar. With bar width 600, label width 80 and
            // max 100: availableWidth = 600 - 80/2 = 560 and step = 5.6. Progress 50 gives offset
            // 280, which is kept. Progress 100 gives 560, which is clamped to 560 - 80 = 480 so
            // the label stays inside the bar.
            int availableWidth = this.progressBar.getWidth() - this.percentText.getWidth() / 2;
            float step = (float) (1.0 / (double) this.progressBar.getMax() * (double) availableWidth);
            float offset = (float) this.progressBar.getProgress() * step;
            this.percentText.setTranslationX(Math.min(Math.max(offset, 0.0f), availableWidth - this.percentText.getWidth()));
            DebugLog.e(BaseDialog.TAG, availableWidth + "  updateAdDownloadProgress : " + step + " ： " + this.progressBar.getProgress());
        }
    }

    /**
     * Any other code sent by the callback reaches only super.handleMessage.
     */
    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        // 4614 refreshes all tasks, 4613 carries a single task
        switch (message.what) {
            case 4614: {
                // Looked up again on each refresh; a null manager or a null task list leaves the
                // view unchanged.
                DownloadManager2 downloadManager = (DownloadManager2) ServiceLocator.getInstance().getService("component.bobo.download");
                if (downloadManager != null) {
                    List<DownloadTask> list = downloadManager.getAllTasks();
                    if (list != null) {
                        for (DownloadTask downloadTask : list) {
                            this.updateProgress(downloadTask);
                        }
                    }
                }
                break;
            }
            case 4613: {
                this.updateProgress((DownloadTask) message.obj);
            }
        }
    }

    /**
     * Sent as the style value with every statistics event; IncentiveDialog returns a different
     * value.
     */
    public String getStyle() {
        return "1";
    }
}
