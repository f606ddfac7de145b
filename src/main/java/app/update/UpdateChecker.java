/*
 * Asks a config endpoint for a newer app version and, by the server's mode, shows an upgrade
 * dialog or starts a background APK download. checkUpdate gates on storage, network and a daily
 * rule, sets checking and enqueues the request; CheckCallback compares the server version with the
 * installed versionCode and passes newer ones to dispatchUpdate. The preference
 * "show_update_tip_strategy", stored as "version_millis_count", decides whether to prompt:
 * writeTipStrategy and suppressTip rewrite it, and the display paths read it. The checking flag
 * and dialog field tell isChecking whether a flow is running.
 */
package app.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import api.AppConfig;
import api.ServerResult;
import api.UpdateInfo;

import app.AppContext;
import app.prefs.BoboConfig;
import app.statistics.StatisticsReporter;
import app.webview.WebPageLauncher;

import com.lanveto.player.R;
import com.kg.v1.update.DownloadType;
import com.kg.v1.utils.HomePagePopupDialogChecker;

import config.GlobalConfig;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import app.api2.WebUrls;

import app.prefs3.AppPreferences;
import app.prefs3.ConfigManager;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.JavaBeanCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.lab.cache.StorageCheckors;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.net.NetWorkTypeUtils;
import video.yixia.tv.lab.system.CommonUtils;

public class UpdateChecker {

    /**
     * && binds tighter than ||, so checking alone returns true even with no dialog.
     */
    public boolean isChecking() {
        if (dialog != null && dialog.isShowing() || checking) {
            return true;
        }
        return false;
    }

    /**
     * 点击检查同样逻辑
     */
    public void checkUpdate(Activity activity) {
        checkUpdate(activity, false, null);
    }

    /**
     * 检查更新
     */
    public boolean checkUpdate(Activity activity, boolean todayFirstCheck, final UpdateListener listener) {
        // Each early exit calls onCancel on the listener and clears checking, so false means no
        // request was sent.
        final Context appContext = AppContext.getContext();
        if (!StorageCheckors.isExternalEnable(appContext)) {
            if(listener != null) {
                listener.onCancel();
            }
            checking = false;
            return false;
        }
        if (!NetWorkTypeUtils.isNetworkAvailable(activity)) {
            if(listener != null) {
                listener.onCancel();
            }
            checking = false;
            return false;
        }
        // Only a daily-first check consults shouldShowToday; the one-argument checkUpdate skips
        // it.
        if (todayFirstCheck && !shouldShowToday(activity)) {
            if(listener != null) {
                listener.onCancel();
            }
            checking = false;
            return false;
        }
        // Cleared again by CheckCallback, dispatchUpdate, the dialog callbacks or reset.
        checking = true;
        requestUpdate(new CheckCallback(activity, this, listener), 1);
        return true;
    }

    public <T extends AppConfig> void requestUpdate(JavaBeanCallback<ServerResult<T>> callback, int source) {
        final HashMap<String, Object> option = new HashMap<>();
        option.put("channel", "version");
        option.put("source", String.valueOf(source));
        NetGo.post(WebUrls.V1ApiPaths.customConfig)
                .addObjectParams(option)
                .tag("executeCheckUpdate")
                .submitType("application/x-www-form-urlencoded")
                .requestType(0)
                .enqueue(callback);
    }

    public void showUpdateDialog(Activity activity,
                                 final UpdateInfo upinfo, final boolean todayFirstCheck) {
        if (activity == null) {
            return;
        }
        // Drops any earlier dialog so the field holds only one.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
        final String desc = upinfo.getDescription();
        final String name = upinfo.getName();
        // The forced flag comes from a stored preference, not from upinfo; CheckCallback clears it
        // whenever no update is offered.
        final boolean forceUpdate = BoboConfig.getInstance().getBoolean("bb_forcibly_upgrade", false);
        final String updateContent = upinfo.getSuggest();
        final String title = activity.getString(R.string.kg_latest_version_code, name);
        final String url = upinfo.getDownload();
        final int version = upinfo.getVersion();
        final int type = upinfo.getUpdateMode();
        final String suggest = upinfo.getSuggest();
        // On a non-forced daily check, a stored entry for an older version is removed. An entry
        // for the same version with a count of 3 or more ends the flow without a dialog (e.g.
        // "120_t_3" against version 120). Parse errors are swallowed and the dialog is shown.
        if (todayFirstCheck && forceUpdate == false) {
            String content = ConfigManager.getInstance().getString("show_update_tip_strategy", null);
            try {
                if (!TextUtils.isEmpty(content)) {
                    String[] list = TextUtils.split(content, "_");
                    if (list.length == 3) {
                        int version_s = Integer.parseInt(list[0]);
                        int times_s = Integer.parseInt(list[2]);
                        if (version_s < version) {
                            ConfigManager.getInstance().remove("show_update_tip_strategy");
                        } else if (version_s == version) {
                            // 当前版本和上次版本相同，并且已经打开过三次对话框
                            if (times_s >= 3) {
                                checking = false;
                                return;
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        dialog = new UpgradeDialog(activity);
        dialog.setListener(new UpgradeDialog.Listener() {
            @Override
            public void onConfirmClick() {
                // A forced upgrade keeps the dialog open in its upgrading state instead of
                // dismissing it.
                if (forceUpdate) {
                    dialog.showUpgrading();
                } else {
                    dialog.dismiss();
                }
                // updateMode picks the action: 1 hands off to the market for this package, 2
                // downloads the APK as a manual download named after the process, 3 opens the URL
                // in an in-app web page. Other values act on nothing but still record the tip.
                if (1 == type) {
                    //market
                    Context context = AppContext.getContext();
                    CommonUtils.doDownloadFromMarket(context, context.getPackageName());
                } else {
                    if (2 == type) {
                        //apk
                        downloadApk(AppContext.getContext(), GlobalConfig.processName, version, url, "", suggest, false);
                    } else if (3 == type) {
                        //web
                        showDialog(AppContext.getContext(), url);
                    }
                }
                // Confirming stores a count of 0 for this version, which the daily checks treat as
                // not suppressed.
                writeTipStrategy(version, true);
                StatisticsReporter.getInstance().reportAppUpgradeDialogClick();
            }

            @Override
            public void onCancelClick() {
                // Each cancel raises the stored count by one; at three, daily checks stop
                // prompting for this version.
                writeTipStrategy(version, false);
            }

            @Override
            public void onDialogDismiss(DialogInterface dialogInterface) {
                // Clears the field only if it still points to this dialog, so a newer dialog
                // opened meanwhile is kept.
                if (null != dialog && dialog == dialogInterface) {
                    dialog = null;
                }
                HomePagePopupDialogChecker.getInstance().onUpdateDismissed(-1);
                checking = false;
            }

            @Override
            public void onDialogCancel() {
                checking = false;
                writeTipStrategy(version, false);
                HomePagePopupDialogChecker.getInstance().onUpdateDismissed(-1);
            }
        });
        // The dialog is built and wired even for a finishing activity, but shown only otherwise.
        if (activity != null && !activity.isFinishing()) dialog.showUpgradeInfo(updateContent, title, desc, forceUpdate);
    }

    /**
     * Keeps the stored version and sets the count to 3 with the current time, so the daily dialog
     * check and shouldShowToday decline that version; without a three-part entry nothing is
     * written.
     */
    public void suppressTip() {
        String content = ConfigManager.getInstance().getString("show_update_tip_strategy", null);
        if (!TextUtils.isEmpty(content)) {
            String[] list = TextUtils.split(content, "_");
            if (list.length == 3) {
                StringBuilder sb = new StringBuilder();
                String version_tiem_times_format = "%s_%s_%s";
                int dlg_times = 3;
				int version = Integer.parseInt(list[0]);
				long time = System.currentTimeMillis();
                sb.append(String.format(version_tiem_times_format, version, time, dlg_times));
                ConfigManager.getInstance().putString("show_update_tip_strategy", sb.toString());
            }
        }
    }

    public static class CheckCallback extends JavaBeanCallback<ServerResult<AppConfig>> {

        /**
         * Held weakly so a pending request does not keep the activity alive; it stays null for a
         * null activity, which onSuccess treats as a cancel.
         */
        public WeakReference<Activity> activityRef;
        public UpdateListener listener;
        public UpdateChecker checker;

        public CheckCallback(Activity activity, UpdateChecker checker, UpdateListener listener) {
            if (activity != null) {
                activityRef = new WeakReference<>(activity);
            }
            this.checker = checker;
            this.listener = listener;
        }

        @Override
        public void onFailure(NetException error) {
            if (listener != null) {
                listener.onCancel();
            }
            if (checker != null) {
                checker.checking = false;
            }
        }

        @Override
        public void onSuccess(NetResponse<ServerResult<AppConfig>> response) {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "onSuccess = ");
            }
            if (activityRef == null) {
                if (listener != null)
                    listener.onCancel();
                if (checker != null)
                    checker.checking = false;
                return;
            }
            Activity activity = (activityRef.get());
            // A gone or finishing activity skips evaluation and falls through to the cancel path.
            if (activity != null && !activity.isFinishing()) {
                ServerResult<AppConfig> result = response == null ? null : response.getBody();
                UpdateInfo upinfo = (result == null || result.getData() == null) ? null : result.getData().getVersion();
                if (upinfo != null && TextUtils.equals(result.getCode(), "0") && checker != null) {
                    if (upinfo.getVersion() > CommonUtils.getAppVersionCode(AppContext.getContext())) {
                        // The first newer version ever seen is not shown: the flag is set and the
                        // entry written with count 0, so later checks dispatch it.
                        boolean first_start_hasCheck = AppPreferences.getInstance().getBoolean("bobo_frist_in_updtae", false);
                        if (first_start_hasCheck) {
                            if (listener != null)
                                listener.onUpdate();
                            // Returns without clearing checking; dispatchUpdate or the dialog
                            // callbacks do that.
                            checker.dispatchUpdate(activity, upinfo);
                            return;
                        }
                        //第一次跳过更新提示
                        AppPreferences.getInstance().putBoolean("bobo_frist_in_updtae", true);
                        checker.writeTipStrategy(upinfo.getVersion(), true);
                    }
                }
                // Any path here that offers no update clears the forced flag.
                BoboConfig.getInstance().putBoolean("bb_forcibly_upgrade", false);
            }
            if (listener != null)
                listener.onCancel();
            if (checker != null)
                checker.checking = false;

        }
    }

    public UpgradeDialog dialog;

    /**
     * Mode 1 shows the dialog, and checking stays set until its callbacks clear it. Mode 2 clears
     * the forced flag and starts a background download. Other modes do nothing, and for them and
     * mode 2 checking is cleared.
     */
    private void dispatchUpdate(Activity activity, UpdateInfo upinfo) {
        int type = upinfo.getMode();
        if (type == 1) {
            showUpdateDialog(activity, upinfo, true);
        } else if (type == 2) {
            BoboConfig.getInstance().putBoolean("bb_forcibly_upgrade", false);
            showUpdateTip(activity, upinfo);
        }
        if (type != 1) {
            checking = false;
        }
    }


    /**
     * 记录提示策略并开始下载更新包
     */
    private void showUpdateTip(Activity activity, UpdateInfo upinfo) {
        final String url = upinfo.getDownload();
        final int version = upinfo.getVersion();
        final String suggest = upinfo.getSuggest();
        // An entry for the same version with a count above zero returns at once, so this runs once
        // per version. Otherwise the count is set to 3, which also blocks later daily dialogs, and
        // the download starts with the package name as APK name. Exceptions, including setter
        // errors from an empty URL, are swallowed.
        if (null != activity && !activity.isFinishing()) {
            String content = ConfigManager.getInstance().getString("show_update_tip_strategy", null);
            try {
                if (!TextUtils.isEmpty(content)) {
                    String[] list = TextUtils.split(content, "_");
                    if (list.length == 3) {
                        int version_s = Integer.parseInt(list[0]);
                        int times_s = Integer.parseInt(list[2]);
                        if (version_s == version && times_s > 0) {
                            //一次生效
                            return;
                        }
                    }
                }
                StringBuilder sb = new StringBuilder();
                long time = System.currentTimeMillis();
                int max_times = 3;
                String version_time_times_format = "%s_%s_%s";
                sb.append(String.format(version_time_times_format, version, time, max_times));
                ConfigManager.getInstance().putString("show_update_tip_strategy", sb.toString());
                downloadApk(activity, activity.getPackageName(), version, url, "", suggest, true);
            } catch (Exception e) {
            }
        }
    }

    private void showDialog(Context context, String url) {
        // A null context or an empty URL does nothing.
        if (context != null && !TextUtils.isEmpty(url)) {
            new WebPageLauncher.ActionJumpBuilder(context)
                    .url(url)
                    .showToolbar(true)
                    .type(0)
                    .build()
                    .launch();
        }
    }

    /**
     * 判断今天是否要更新
     */
    private boolean shouldShowToday(Context context) {
        if (context == null) {
            return false;
        }
        String todayPrevious = ConfigManager.getInstance().getString(ConfigManager.todayKey, null);
        DateFormat formater = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        String todayStr = formater.format(new Date());
        boolean differ = !TextUtils.equals(todayStr, todayPrevious);
        // On a new day the stored day is updated and true returned. The exception is exactly one
        // day passed with the hour at 4 or earlier: at 03:00 after yesterday it returns false
        // without updating, so a later call checks again.
        if (differ) {
            try {
                long daytime = 3600 * 24;
                // 与上次只相差一天，且未过凌晨四点时不弹出
                if (todayPrevious != null) {
                    // The midnights of both days in milliseconds, divided by 1000 and by 86400,
                    // give whole days.
                    long differDay = (formater.parse(todayStr).getTime() - formater.parse(todayPrevious).getTime()) / 1000 / daytime;
                    boolean differenceOne = differDay == 1;
                    if (differenceOne && Calendar.getInstance().get(Calendar.HOUR_OF_DAY) <= 4) {
                        return false;
                    }
                }

            } catch (Exception e) {
            }
            //更新为当前
            ConfigManager.getInstance().putString(ConfigManager.todayKey, todayStr);
            return true;
        } else {
            // On the same day, a missing or unparsable entry allows the prompt. With a count below
            // 3, more than 8 hours (28,800,000 ms) since the stored time allows it and restamps
            // the time. Otherwise, or with a count of 3 or more, it returns false.
            boolean passTime = true;
            String content = ConfigManager.getInstance().getString("show_update_tip_strategy", null);
            try {
                if (!TextUtils.isEmpty(content)) {
                    String[] list = TextUtils.split(content, "_");
                    if (list.length == 3) {
                        int version_s = Integer.parseInt(list[0]);
                        int times_s = Integer.parseInt(list[2]);
                        long time_s = Long.parseLong(list[1]);
                        if (times_s < 3) {
                            if (System.currentTimeMillis() - time_s > 8 * 3600 * 1000) {
                                passTime = true;
                                StringBuilder sb = new StringBuilder();
                                long time = System.currentTimeMillis();
                                String version_time_times_format = "%s_%s_%s";
                                sb.append(String.format(version_time_times_format, version_s, time, times_s));
                                ConfigManager.getInstance().putString("show_update_tip_strategy", sb.toString());
                            } else {
                                return false;
                            }
                        } else {
                            return false;
                        }
                    }
                }
            } catch (Exception e) {
            }
            return passTime;
        }
    }

    /**
     * The count is read from any stored entry whatever its version; the new entry has the given
     * version, the current time and 0 when forbbid is set, or count + 1. So "120_t_1" plus a
     * cancel gives "120_now_2", and a missing entry gives 1.
     */
    private void writeTipStrategy(int version, boolean forbbid) {
        String content = ConfigManager.getInstance().getString("show_update_tip_strategy", null);
        int times_s = 0;
        try {
            if (!TextUtils.isEmpty(content)) {
                String[] list = TextUtils.split(content, "_");
                if (list.length == 3) {
                    times_s = Integer.parseInt(list[2]);
                }
            }
        } catch (Exception e) {
        }
        times_s++;
        StringBuilder sb = new StringBuilder();
        long time = System.currentTimeMillis();
        String version_time_times_format = "%s_%s_%s";
        sb.append(String.format(version_time_times_format, version, time, forbbid ? 0 : times_s));
        ConfigManager.getInstance().putString("show_update_tip_strategy", sb.toString());
    }

    /**
     * Leaves the stored tip entry unchanged.
     */
    public void reset() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
        checking = false;
    }

    public interface UpdateListener {
        void onUpdate();

        void onCancel();
    }

    public static class InstanceHolder {
        /**
         * Created eagerly; setInstance may replace it, even with null.
         */
        public static UpdateChecker instance = new UpdateChecker();

        public static UpdateChecker getInstance() {
            return instance;
        }

        public static UpdateChecker setInstance(UpdateChecker instance) {
            InstanceHolder.instance = instance;
            return InstanceHolder.instance;
        }
    }

    /**
     * The lock matters only after the holder was set to null; then one new checker is created and
     * stored.
     */
    public static UpdateChecker getInstance() {
        if (InstanceHolder.getInstance() == null) {
            synchronized (UpdateChecker.class) {
                if (InstanceHolder.getInstance() == null) {
                    InstanceHolder.setInstance(new UpdateChecker());
                }
            }
        }
        return InstanceHolder.getInstance();
    }

    public boolean checking;
    public static final String TAG = "CheckUpdateTools";

    private void downloadApk(Context context, String apkName, int id, String url, String title, String displayName, boolean is_force_update) {
        // setTitle ignores the empty title, so getFileName gives "apkName-id.apk", e.g.
        // "pkg-120.apk". The later setFileName and setDisplayName replace the names setUrl took
        // from the URL. setApkName throws for an empty or "&"-containing name.
        DownloadRequest request = new DownloadRequest(DownloadType.Apk);
        request.setId(id);
        request.setUrl(url);
        request.setTitle(title);
        request.setDisplayName(TextUtils.isEmpty(displayName) ? context.getString(R.string.app_name) : displayName);
        request.setApkName(apkName);
        request.setFileName(apkName + "-" + id);
        // The MIME type is looked up from the URL's extension and is null when unknown.
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        request.setMimeType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension));
        long dId = DownloadHelper.startDownloadChecked(context, request, is_force_update);
        // A non-negative id is stored under the auto key for background downloads and under the
        // manual key for downloads started from the dialog.
        if (dId >= 0) {
            ConfigManager.getInstance().putString(is_force_update ? ConfigManager.autoDownloadId : ConfigManager.manualDownloadId, String.valueOf(dId));
        }
    }

}
