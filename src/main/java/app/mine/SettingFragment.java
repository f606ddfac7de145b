package app.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanveto.player.R;
import com.pelteno.view.SwitchView;
import com.kg.v1.eventbus.FeedSeeAgainDbClear;
import com.kg.v1.friends.user.base.UserBaseSwipeActivity;
import com.kg.v1.mine.MineBaseActivity;

import analytics.MapEventSender;
import analytics.SessionTracker;
import annotation.NonNull;
import annotation.Nullable;
import api.RelateResponse;
import api.ServerResult;
import api.UpdateInfo;
import api.UpgradeData;
import app.AppContext;
import app.base.BaseFragment;
import app.channel3.ChannelProxy;
import app.common2.ChannelUtil;
import service.ShareService;
import prefs.AppConfig;
import database.DbHelper;
import debugconfig.DebugConfig;
import dialog.DialogHelper;
import event.EngineerEvent;
import event.UserLoginEvent2;
import imageloader.ImageLoader2;
import app.db2.FeedSeeAgainModel;
import app.notify.NotificationConfig;
import app.notify.WifiCalendarNotification;
import player.AppEnvironment;
import app.precache3.PreCacheManager;
import app.prefs3.AppPreferences;
import app.prefs3.ConfigManager;
import app.prefs3.DeviceInfo;
import push.PushApi;
import redpacket.RedPacketManager;
import service.ServiceLocator;
import app.statistics.StatisticsReporter;
import app.toast.DialogUtils;
import app.toast.PromptHolder;
import app.update.UpdateChecker;
import app.webview.WebPageLauncher;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import tv.yixia.component.third.net.callback.JavaBeanCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.bbuser.UserFragmentActivity;
import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.cache.StorageCheckors;
import video.yixia.tv.lab.cache.StorageItem;
import video.yixia.tv.lab.file.FileUtils;
import video.yixia.tv.lab.file.Utils;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.net.NetWorkTypeUtils;
import video.yixia.tv.lab.system.CommonUtils;
import video.yixia.tv.lab.thread.ThreadPools;
import video.yixia.tv.lab.utils.LeakGuardHandlerWrapper;
import video.yixia.tv.lab.utils.StringUtils;

//设置界面
public class SettingFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Matched in onRequestPermissionsResult.
     */
    public static final int PERMISSION_REQUEST_CODE = 1000;

    public TextView moreText;
    public ImageView backImage;
    public TextView titleText;
    public View rootView;
    public ScrollView scrollContainer;
    public TextView accountText;

    public TextView clearCacheText;
    public TextView adInfoText;
    public TextView websiteText;
    public Dialog cacheDialog;
    public TextView checkVersionInfoText;
    public TextView versionInfoText;


    public TextView engineerModeText;

    public TextView autoPlayText;

    public TextView pushNotifyText;

    public TextView rewardNotifyText;

    public TextView downCacheText;
    public RelativeLayout downCacheLayout;

    public SwitchView collectShareSwitch;
    public SwitchView wifiBarSwitch;
    public View qualificationsView;

    public TextView privacyText;
    public long lastClickTime;

    public static final String AUTO_SCROLL_ITEM = "autoScrollItem";
    public static final String LOCK_SCREEN = "lockScreen";

    public UpdateInfo newVersionInfo;
    /**
     * Mode values passed to checkVersion to tell the automatic check from the user's tap.
     */
    public final int autoCheckMode = 9;
    public final int manualCheckMode = 16;
    public boolean noNewVersion = false;

    public SettingHandler handler = new SettingHandler(this);

    public String versionText;
    public boolean waitingLogin;

    public SettingFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Registered for the fragment's lifetime, not the view's. It is paired with the unregister
        // in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // The inflated view is kept for the fragment's lifetime. Each later onCreateView reuses it
        // but runs initViews again, which rebinds listeners, rereads settings and starts a new
        // cache size task.
        if (rootView == null) {
            rootView = View.inflate(getContext(), R.layout.kg_setting_ui, null);
        }

        initViews();
        return rootView;
    }

    private void initViews() {

        scrollContainer = (ScrollView) this.rootView.findViewById(R.id.scroll_container);

        moreText = (TextView) this.rootView.findViewById(R.id.title_more_txt);
        moreText.setOnClickListener(SettingFragment.this);

        backImage = (ImageView) this.rootView.findViewById(R.id.title_back_img);
        backImage.setOnClickListener(SettingFragment.this);

        titleText = (TextView) this.rootView.findViewById(R.id.title);
        titleText.setOnClickListener(titleClickListener);
        backImage.setVisibility(View.VISIBLE);
        moreText.setVisibility(View.GONE);
        titleText.setText(R.string.kg_setting);
        moreText.setText(R.string.kg_feedback);

        //用户信息
        accountText = (TextView) this.rootView.findViewById(R.id.account_txt);//使用中
        clearCacheText = (TextView) this.rootView.findViewById(R.id.clearCache_txt);//使用中

        this.rootView.findViewById(R.id.clearCache_ly).setOnClickListener(SettingFragment.this);

        pushNotifyText = (TextView) this.rootView.findViewById(R.id.setting_pushNotify_txt);

        collectShareSwitch = (SwitchView) this.rootView.findViewById(R.id.collect_share_img);
        wifiBarSwitch = (SwitchView) this.rootView.findViewById(R.id.setting_wifi_bar_img);
        qualificationsView = this.rootView.findViewById(R.id.qualifications_txt);
        qualificationsView.setOnClickListener(SettingFragment.this);
        wifiBarSwitch.setVisibility(View.GONE);

        privacyText = (TextView) rootView.findViewById(R.id.privacy_txt);//私密设置
        privacyText.setOnClickListener(SettingFragment.this);

        if (ChannelProxy.getInstance().isPreview()) {
            rootView.findViewById(R.id.setting_black_theme_line).setVisibility(View.GONE);
            rootView.findViewById(R.id.reward_notification_line).setVisibility(View.GONE);
        }

        /**
         * 关闭wifi状态栏开发功能
         */
        rootView.findViewById(R.id.setting_wifi_bar_layout).setVisibility(View.GONE);

        if ("com.yixia.videoeditor".equals(AppConfig.processName)) {//短视频没有这个功能
            rootView.findViewById(R.id.pushNotify_ly).setVisibility(View.GONE);
        }

        rootView.findViewById(R.id.pushNotify_ly).setOnClickListener(SettingFragment.this);

        checkVersionInfoText = (TextView) this.rootView.findViewById(R.id.checkVersion_info_txt);
        rootView.findViewById(R.id.check_version_ly).setOnClickListener(SettingFragment.this);
        websiteText = (TextView) this.rootView.findViewById(R.id.website_txt);
        versionInfoText = (TextView) this.rootView.findViewById(R.id.versionInfo_txt);
        adInfoText = (TextView) this.rootView.findViewById(R.id.setting_ad_info_txt);//使用中
        engineerModeText = (TextView) this.rootView.findViewById(R.id.txt_engineer_mode);//使用中
        // 点击主动反馈id
        rootView.findViewById(R.id.advice_txt).setOnClickListener(SettingFragment.this);
        accountText.setOnClickListener(SettingFragment.this);
        engineerModeText.setOnClickListener(SettingFragment.this);

        // The engineer entry shows when either the remote switch is on or login is required. It is
        // hidden only when both are false.
        engineerModeText.setVisibility(!ConfigManager.getInstance().getBoolean("engineer_mode_switch", false) && !AppConfig.isLoginRequired() ? View.GONE : View.VISIBLE);
        initState();
        adInfoText.setOnClickListener(SettingFragment.this);
        versionInfoText.setOnClickListener(titleClickListener);
        websiteText.setOnClickListener(titleClickListener);

        downCacheText = (TextView) this.rootView.findViewById(R.id.down_cache_txt);//使用中
        downCacheLayout = (RelativeLayout) this.rootView.findViewById(R.id.down_cache_ly);
        downCacheLayout.setOnClickListener(SettingFragment.this);

        refreshPushNotifyText();
        refreshRewardText();
        refreshNewsImageText();
        refreshDownCacheText();
        refreshWatchRewardText();
    }

    private void initData() {
    }

    private void initState() {

        wifiBarSwitch.setVisibility(View.GONE);
        try {
            // Builds "versionName (versionCode)", for example "5.15.10 (8)", with an extra suffix
            // in debug builds.
            versionText = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName
                    + " (" + getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionCode
                    + (DebugLog.isDebug() ? "-a3aea98:bb" : "") + ")";
        } catch (Exception e) {
            // Fixed text used when the package lookup throws.
            versionText = "5.15.10(8" + (DebugLog.isDebug() ? "-a3aea98" : "") + ")";
        }

        // The check-version row gets the plain version text. versionText is then replaced by the
        // formatted "current version" string, which the ad-info click copies.
        checkVersionInfoText.setText(versionText);
        versionText = getString(R.string.kg_about_version_current, versionText);
        versionInfoText.setText(versionText);
        Calendar localCalendar = Calendar.getInstance(Locale.getDefault());
        websiteText.setText(getString(R.string.kg_version_info, localCalendar.get(Calendar.YEAR)));

        // The cache size is computed off the main thread. The result comes back through the
        // handler as MSG_CACHE_SIZE.
        CacheSizeTask cacheSizeTask = new CacheSizeTask(handler, getContext());
        ThreadPools.getInstance().post(cacheSizeTask);
    }

    private void  refreshPushNotifyText() {

        if (!isAdded()) return;

        int which = ConfigManager.getInstance().getInt("push_notify_ctrl", 0);
        String[] pushNotifyFunc = getPushNotifyOptions();
        // The stored index is used directly as an array position, so it must stay within the
        // bounds of push_notify_ctrl.
        pushNotifyText.setText(pushNotifyFunc[which]);
    }

    private void refreshDownCacheText() {
        String documentPath = StorageCheckors.getDefaultDownDirectory(AppContext.getContext());
        int which = StorageCheckors.indexOf(documentPath);
        String[] downCacheFunc = getSdCardNames(getContext());
        // The row is hidden when there is no storage entry. Otherwise the label at the current
        // default directory's index is shown.
        if (null != downCacheFunc && downCacheFunc.length > 0) {
            downCacheLayout.setVisibility(View.VISIBLE);
            downCacheText.setText(downCacheFunc[which]);
        } else {
            if (null != downCacheLayout) {
                downCacheLayout.setVisibility(View.GONE);
            }
        }
    }

    private String[] getNewsImageOptions() {
        final String[] newsImageFunc = getResources().getStringArray(R.array.news_image_ctrl);
        return newsImageFunc;
    }

    private String[] getPushNotifyOptions() {
        final String[] pushNotifyFunc = getResources().getStringArray(R.array.push_notify_ctrl);
        String disturbTimeStr = ConfigManager.getInstance().getString("push_config_disturbtime",null);
        // When a do-not-disturb time is stored, it replaces the label of option 1.
        if (!TextUtils.isEmpty(disturbTimeStr)) {
            pushNotifyFunc[1] = disturbTimeStr;
        }
        return pushNotifyFunc;
    }

    private String[] getRewardNotifyOptions() {
        final String[] rewardNotifyFunc = getResources().getStringArray(R.array.reward_notify_ctrl);
        return rewardNotifyFunc;
    }

    private String[] getRewardWatchNotifyOptions() {
        final String[] rewardNotifyFunc = getResources().getStringArray(R.array.reward_watch_notify_ctrl);
        return rewardNotifyFunc;
    }

    private void refreshAutoPlayText() {
        int which = ConfigManager.getInstance().getInt("auto_play_ctrl", 2);
        String[] autoPlayFunc = getResources().getStringArray(R.array.auto_play_ctrl);
        autoPlayText.setText(autoPlayFunc[which]);
    }

    private void refreshRewardText() {
    }

    private void refreshWatchRewardText() {
    }

    private void refreshNewsImageText() {
    }

    private void showAutoPlayDialog() {
        int which = ConfigManager.getInstance().getInt("auto_play_ctrl", 2);
        final String[] autoPlayFunc = getResources().getStringArray(R.array.auto_play_ctrl);
        PromptHolder.getInstance().showChoice(getActivity(), null, autoPlayFunc,
                which, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ConfigManager.getInstance().setInt("auto_play_ctrl", which);
                        refreshAutoPlayText();
                    }
                });
    }

    private void showPushNotifyDialog() {
        int which = ConfigManager.getInstance().getInt("push_notify_ctrl", 0);
        final String[] pushNotifyFunc = getPushNotifyOptions();
        PromptHolder.getInstance().showChoice(getActivity(), null, pushNotifyFunc,
                which, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestPushNotify(which);
                    }
                });
    }

    private static final String PUSH_REWARD_NOTIFY = "push_reward_ctrl";

    private void showRewardNotifyDialog() {
        int which = ConfigManager.getInstance().getInt(PUSH_REWARD_NOTIFY, 0);
        final String[] rewardNotifyFunc = getRewardNotifyOptions();
        PromptHolder.getInstance().showChoice(getActivity(), null, rewardNotifyFunc,
                which, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setRewardNotify(which);
                    }
                });
    }

    private void showNewsImageDialog() {
        int which = ConfigManager.getInstance().getInt("news_image_ctrl", 0);
        final String[] imageOptionsFunc = getNewsImageOptions();
        PromptHolder.getInstance().showChoice(getActivity(), null, imageOptionsFunc,
                which, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ConfigManager.getInstance().setInt("news_image_ctrl", which);
                        refreshNewsImageText();
                        PromptHolder.getInstance().showToast(AppContext.getContext(), "设置成功");
                    }
                });
    }

    private static final String PUSH_WATCH_REWARD_NOTIFY = "push_watch_reward_ctrl";

    private void showWatchRewardDialog() {
        int which = ConfigManager.getInstance().getInt(PUSH_WATCH_REWARD_NOTIFY, 0);
        final String[] watchRewardNotifyFunc = getRewardWatchNotifyOptions();
        PromptHolder.getInstance().showChoice(getActivity(), null, watchRewardNotifyFunc,
                which, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setWatchRewardNotify(which);
                    }
                });
    }

    private void showClearCacheDialog() {
        // 是否确认清除所有缓存数据
        DialogUtils.showMessage(getActivity(), getString(R.string.kg_confirm_clear_cache),
                getString(R.string.kg_common_ok), getString(R.string.kg_common_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        StatisticsReporter.getInstance().reportClearCache("2");
                        // The loading dialog is kept in a field so that onCacheCleared and
                        // onBackPressed can dismiss it.
                        cacheDialog = DialogHelper.showLoading(getContext(), getString(R.string.kg_clearing_cache_tip), false);
                        ThreadPools.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                // This runs on a pool thread. It clears the image cache, then
                                // either the hardware cache or the precache directory, using the
                                // same choice as CacheSizeTask. After that it clears the see-again
                                // table and announces it.
                                ImageLoader2.getInstance().clearCache(getActivity());
                                if (AppEnvironment.isHardwareCacheEnabled()) {
                                    FileUtils.clearDirectory(AppEnvironment.getHardwareCache().getCacheDirectory(AppContext.getContext()), false);
                                } else {
                                    ServiceLocator serviceLocator = ServiceLocator.getInstance();
                                    PreCacheManager manager = (PreCacheManager) serviceLocator.getService("component.bobo.preCache");
                                    if (null != manager) {
                                        FileUtils.clearDirectory(manager.getCacheDir(AppContext.getContext()), false);
                                    }
                                }
                                //秒播历史表清除
                                DbHelper.getDao(FeedSeeAgainModel.class).execute();
                                EventBus.getDefault().post(new FeedSeeAgainDbClear());
                                // The done message is sent only after every step above, so "0KB"
                                // and the success toast appear after the clearing has finished.
                                handler.notifyClearDone();
                            }
                        });
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
    }

    private void showDownCacheDialog() {
        String documentPath = StorageCheckors.getDefaultDownDirectory(AppContext.getContext());
        int which = StorageCheckors.indexOf(documentPath);
        PromptHolder.getInstance().showChoice(getActivity(), null, getSdCardNames(getContext()), getSdCardSizeLabels(getContext()),
                which, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The chosen position maps to getSdCardItems in the same order used for
                        // the names and size labels.
                        List<StorageItem> list = StorageCheckors.getSdCardItems();
                        StorageCheckors.setDefaultDownDirectory(AppContext.getContext(),
                                list.get(which).path);
                        refreshDownCacheText();
                    }
                });
    }

    /**
     * Returns true only when a known code was handled on the "norelease" channel. Codes are
     * compared ignoring case.
     */
    public static boolean handleEngineerCode(final Context ctx, final String code) {
        if (ChannelUtil.getChannel(ctx).equals("norelease")) {
            if ("1+1=3".equalsIgnoreCase(code)) {
                DebugConfig.setDebugMode(true);
                Toast.makeText(ctx, "工程模式 已打开", Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new EngineerEvent(258));
                return true;
            } else if ("1+1=2".equalsIgnoreCase(code)) {
                // The "off" path resets DebugConfig first and then clears each debug preference.
                // Player mode goes back to -1 rather than false.
                DebugConfig.reset();
                DebugConfig.setDebugMode(false);
                ConfigManager.getInstance().setBoolean("debug_mode", false);
                ConfigManager.getInstance().setBoolean(
                        "event_toast_switch", false);
                ConfigManager.getInstance().setBoolean("video_reason_recommendation_switch", false);
                ConfigManager.getInstance().setBoolean("video_recommend_mode_switch", false);
                ConfigManager.getInstance().setInt("player_mode_switch",
                        -1);
                ConfigManager.getInstance().setBoolean("debug_use_ijk", false);
                ConfigManager.getInstance().setBoolean("debug_local_play_so", false);
                Toast.makeText(ctx, "工程模式 已关闭", Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new EngineerEvent(257));
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // 防止快速点击
        if (System.currentTimeMillis() - lastClickTime < 200) {
            return;
        }
        lastClickTime = System.currentTimeMillis();


        int id = v.getId();
        if (id == R.id.title_back_img) {
            getActivity().finish();
        } else if (id == R.id.title_more_txt || R.id.advice_txt == id) {
            MineBaseActivity.open(getContext(), 6);
        } else if (id == R.id.account_txt) {
            if (KgUserInfo.getInstance().isActive()) {
                ShareService service = (ShareService) ServiceLocator.getInstance().getService("component.bobo.mine");
                if (service != null)
                    service.openMine(getActivity());
            } else {
                RedPacketManager.getInstance().openRedPacket(getActivity(), 4, null);
                // Remembered so that a later successful login event opens the user page once.
                waitingLogin = true;
                StatisticsReporter.getInstance().reportCustomEvent("login_from_setting");
            }

        } else if (id == R.id.clearCache_ly) {
            showClearCacheDialog();
        } else if (id == R.id.check_version_ly) {
            //更新按钮的检测点击情况
            checkVersionInfoText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            checkVersion(manualCheckMode);
        } else if (id == R.id.txt_engineer_mode) {
            MineBaseActivity.open(getContext(), 11);
        } else if (id == R.id.down_cache_ly) {
            showDownCacheDialog();
        } else if (id == R.id.pushNotify_ly) {
            showPushNotifyDialog();
        } else if (id == R.id.setting_ad_info_txt) {
            // Copies the ad-info text together with the formatted version line.
            String label = adInfoText.getText().toString() + "\n" + versionText;
            CommonUtils.copyWordsToClipboard(getContext(), label);
            PromptHolder.getInstance().showToast(AppContext.getContext(), "已复制：" + label);
        } else if (id == R.id.qualifications_txt) {
            String url = AppPreferences.getInstance().getString("bb_protocol_qualifications", "http://n.example/state/qualification");
            // Falls back to the default address when the stored value is missing or empty.
            if (TextUtils.isEmpty(url)) {
                url = "http://n.example/state/qualification";
            }

            WebPageLauncher.ActionJumpBuilder builder = new WebPageLauncher.ActionJumpBuilder(getContext())
                    .setUrl(url).setTitle(getString(R.string.kg_bobo_qualifications)).setShowTitleBar(true).setShowShareBar(true).setAnimType(0);
            builder.build().show();
        } else if (id == R.id.privacy_txt) {
            // 私密设置
            UserBaseSwipeActivity.startFragmentClass(getActivity(), PrivacySettingFragment.class, null);
        }
    }

    public View.OnClickListener titleClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // 连续快速点击计数
            if (lastTapTime == 0) {
                lastTapTime = System.currentTimeMillis();
            }
            long temp = System.currentTimeMillis() - lastTapTime;
            if (temp > 700) {
                tapCount = 0;
            } else {
                tapCount++;
            }
            lastTapTime = System.currentTimeMillis();
            // Ten quick taps on the title open page 16 and reset the counter.
            if (v.getId() == R.id.title && tapCount >= 10) {
                tapCount = 0;
                MineBaseActivity.open(getContext(), 16);
            }

            if (v.getId() == R.id.website_txt && tapCount >= 10) {
                tapCount = 0;
                // Ten quick taps on the website line flip engineer mode. If the entry is visible
                // it sends the "off" code, otherwise the "on" code. Outside the "norelease"
                // channel handleEngineerCode does nothing.
                handleEngineerCode(getContext(), (engineerModeText.getVisibility() == View.VISIBLE ? "1+1=2" : "1+1=3"));
                // Visibility is recomputed with the same rule as in initViews, so the entry
                // follows the switch that the code may have changed.
                engineerModeText.setVisibility(!ConfigManager.getInstance().getBoolean("engineer_mode_switch", false) && !AppConfig.isLoginRequired() ? View.GONE : View.VISIBLE);
            } else if (v.getId() == R.id.versionInfo_txt && tapCount >= 5) {
                adInfoText.setText("UDID：" + DeviceInfo.getDeviceId(getContext()));
                adInfoText.setVisibility(View.VISIBLE);
            }

        }
    };
    public long lastTapTime;
    public int tapCount;

    /**
     * The owner can already be gone when a message arrives, so each case checks getOwner before
     * using it.
     */
    public static class SettingHandler extends LeakGuardHandlerWrapper<SettingFragment> {

        /**
         * Message codes handled in handleMessage below.
         */
        public static final int MSG_CLEAR_CACHE_DONE = 200;
        public static final int MSG_CACHE_SIZE = 201;

        public SettingHandler(SettingFragment settingFragment) {
            super(settingFragment);
        }

        public void notifyClearDone() {
            sendEmptyMessage(MSG_CLEAR_CACHE_DONE);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_CLEAR_CACHE_DONE:
                    if (getOwner() != null) {
                        getOwner().onCacheCleared();
                    }
                    break;
                case MSG_CACHE_SIZE:
                    if (getOwner() != null) {
                        Bundle data = msg.getData();
                        // The size travels in the Bundle under "size". A missing value reads as 0.
                        long cacheSize = data.getLong("size", 0l);
                        getOwner().showCacheSize(cacheSize);
                    }
                    break;
                default:
                    break;
            }
        }

        public void sendCacheSize(long cacheSize) {
            Message msg = obtainMessage(MSG_CACHE_SIZE);
            Bundle data = new Bundle();
            data.putLong("size", cacheSize);
            msg.setData(data);
            sendMessage(msg);
        }
    }

    /**
     * The clear can finish after the fragment is detached, and this guard skips the UI update in
     * that case.
     */
    public void onCacheCleared() {

        if (!isAdded()) return;

        if (null != cacheDialog && cacheDialog.isShowing()) {
            cacheDialog.dismiss();
        }
        // "0KB" is set directly instead of measuring the directories again.
        clearCacheText.setText("0KB");
        Toast.makeText(getContext(), R.string.kg_clear_succ_tip, Toast.LENGTH_SHORT).show();
    }

    public void showCacheSize(long cacheSize) {

        // Same guard as onCacheCleared, because the size task may finish after detach.
        if (!isAdded()) return;

        long mCacheSize = cacheSize;
        if (null != clearCacheText) {
            clearCacheText.setText(StringUtils.byte2XB(mCacheSize));
        }
    }

    @Subscribe
    public void onUserLogin(UserLoginEvent2 event) {

        switch (event.getStatus()) {
            case UserLoginEvent2.TYPE_LOGIN:
                // Only status 0 while a login from this screen is pending opens the user page. The
                // flag is cleared first so a repeated event does nothing.
                if (waitingLogin) {
                    waitingLogin = false;
                    UserFragmentActivity.open(getContext(), 8);
                }
                break;
            default:
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Any grant result other than a first entry of PERMISSION_GRANTED, including an empty
            // array, shows the toast.
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                toggleWifiBar(false);
            } else {
                PromptHolder.getInstance().showToast(AppContext.getContext(), "无法获取权限");
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onBackPressed() {
        // While the clear-cache loading dialog is showing, back closes it and is consumed.
        if (null != cacheDialog && cacheDialog.isShowing()) {
            cacheDialog.dismiss();
            return true;
        }
        return false;
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // Runs an auto check each time the view is created.
        checkVersion(autoCheckMode);
        initData();
    }

    /**
     * Both modes share this method. The auto check runs on view creation and only marks the row
     * with an icon when a newer version exists. The manual check opens the update dialog, and it
     * also shows a message when the request fails. Auto failures stay silent.
     */
    private void checkVersion(final int type) {
        StatisticsReporter.sendEvent("update_check_click_update");

        // A manual check reuses a newer version found earlier and shows its dialog without a new
        // request.
        if (manualCheckMode == type && null != newVersionInfo) {
            UpdateChecker.getInstance().showUpdateDialog(getActivity(), newVersionInfo, false);
            return;
        }

        // Once a successful response said the installed build is current, later manual checks show
        // the "newest" message and auto checks stay silent, without asking the server again. The
        // flag is never cleared during the fragment's lifetime.
        if (noNewVersion) {
            if (manualCheckMode == type) {
                showToast(R.string.kg_about_version_newly);
            }
            return;
        }

        UpdateChecker.getInstance().requestUpdate(new JavaBeanCallback<ServerResult<UpgradeData>>() {
            @Override
            public void onFailure(NetException e) {
                if (manualCheckMode == type) { //检查更新时的提示
                    showToast(R.string.kg_about_version_check_fail);
                }
            }

            @Override
            public void onSuccess(NetResponse<ServerResult<UpgradeData>> response) {
                // Any null response, body or data leaves localUpdateInfo null, so nothing below
                // runs.
                ServerResult<UpgradeData> serverResult = response == null ? null : response.getBody();
                UpdateInfo localUpdateInfo = (serverResult == null ||
                        serverResult.getData() == null) ? null : serverResult.getData().getVersion();

                // The response counts only when it carries version data and the code is "0". Any
                // other response changes neither newVersionInfo nor noNewVersion.
                if (localUpdateInfo != null && TextUtils.equals
                        (serverResult.getCode(), "0")) {
                    // The server's version number is compared with the installed version code, not
                    // with the version name.
                    if (localUpdateInfo.getVersion() > CommonUtils
                            .getAppVersionCode(AppContext.getContext())) {

                        newVersionInfo = localUpdateInfo;
                        if (autoCheckMode == type) {
                            checkVersionInfoText
                                    .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_notice, 0);
                        } else if (manualCheckMode == type) { //检查更新时的提示
                            UpdateChecker.getInstance().showUpdateDialog(getActivity(), newVersionInfo, false);
                        }
                    } else {
                        noNewVersion = true;
                    }
                }
            }
        }, 2);
    }

    private void toggleWifiBar(boolean open) {
        if (open) {
            wifiBarSwitch.setOpened(true);

            AppPreferences.getInstance().putBoolean("kg_wifi_calendar_setting_open", true);
            AppPreferences.getInstance().putBoolean("kg_wifi_calendar_closed", false);
            WifiCalendarNotification.getInstance(getContext()).showNotification(new NotificationConfig());
            StatisticsReporter.getInstance().reportToolbarSettingClick("1");
            StatisticsReporter.getInstance().reportWifiBarEvent("toolbar_show");
        } else {
            WifiCalendarNotification.getInstance(getContext()).showNotification(new NotificationConfig());
        }
    }

    /**
     * Adds the image disk cache size to either the hardware cache or the precache directory. The
     * total is sent back through the handler only when the handler is not null.
     */
    public static class CacheSizeTask implements Runnable {

        public SettingHandler handler;
        public Context context;

        public CacheSizeTask(SettingHandler handler, Context context) {
            this.handler = handler;
            this.context = context;
        }

        @Override
        public void run() {
            long videoCacheSize = Utils.getFileSize(
                    ImageLoader2.getInstance().getDiskCacheDir(context));
            if (AppEnvironment.isHardwareCacheEnabled()) {
                videoCacheSize += Utils.getFileSize(AppEnvironment.getHardwareCache().getCacheDirectory(AppContext.getContext()));
            } else {
                ServiceLocator serviceLocator = ServiceLocator.getInstance();
                PreCacheManager manager = (PreCacheManager) serviceLocator.getService("component.bobo.preCache");
                if (null != manager) {
                    videoCacheSize += Utils.getFileSize(manager.getCacheDir(AppContext.getContext()));
                }
            }
            if (null != handler) {
                handler.sendCacheSize(videoCacheSize);
            }
        }
    }

    /**
     * Despite its name, this shows a message dialog with an OK button, and only while the activity
     * exists and is not finishing.
     */
    private void showToast(int resId) {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            DialogUtils.showMessage(
                    getActivity(),
                    activity.getResources().getString(resId),
                    getString(R.string.kg_common_ok), null, null, null);
        }
    }

    public volatile boolean requesting;

    public void setRewardNotify(final int index) {
        // Without a network the choice is neither reported nor stored; only the error toast is
        // shown.
        if (!NetWorkTypeUtils.isNetworkAvailable(AppContext.getContext())) {
            PromptHolder.getInstance().showToast(AppContext.getContext(), getResources().getString(
                    R.string.kg_common_network_error));
            return;
        }
        StatisticsReporter.getInstance().reportSettingRewardRemind(index, true);
        ConfigManager.getInstance().setInt(PUSH_REWARD_NOTIFY, index);
        refreshRewardText();
        PromptHolder.getInstance().showToast(AppContext.getContext(), "设置成功");
    }

    public void setWatchRewardNotify(final int index) {
        if (!NetWorkTypeUtils.isNetworkAvailable(AppContext.getContext())) {
            PromptHolder.getInstance().showToast(AppContext.getContext(), getResources().getString(
                    R.string.kg_common_network_error));
            return;
        }
        // Reported as on only for option 0.
        StatisticsReporter.getInstance().reportSettingRewardRemindToggle(index == 0 ? true : false);
        ConfigManager.getInstance().setInt(PUSH_WATCH_REWARD_NOTIFY, index);
        refreshWatchRewardText();
        PromptHolder.getInstance().showToast(AppContext.getContext(), "设置成功");
    }

    public void requestPushNotify(final int disturb) {
        if (!NetWorkTypeUtils.isNetworkAvailable(AppContext.getContext())) {
            PromptHolder.getInstance().showToast(AppContext.getContext(), getResources().getString(
                    R.string.kg_common_network_error));
            return;
        }
        // Only one push request runs at a time. A second choice while one is pending shows the
        // failure toast and sends nothing. Both callbacks clear the flag.
        if (!requesting) {
            requesting = true;
            PushApi.request(disturb, "requestPushGlobal", new JavaBeanCallback<ServerResult<RelateResponse>>() {

                @Override
                public void onFailure(NetException exception) {
                    requesting = false;
                    StatisticsReporter.getInstance().reportPushSwitchOption(disturb, false);
                    onPushNotifySet(false, disturb);
                }

                @Override
                public void onSuccess(NetResponse<ServerResult<RelateResponse>> response) {
                    requesting = false;
                    RelateResponse result = response == null || response.getBody() == null ? null : response.getBody().getData();
                    if(result != null && result.isSuccess()) {
                        StatisticsReporter.getInstance().reportPushSwitchOption(disturb, true);
                        // Stored here as well as in onPushNotifySet, which returns early when the
                        // fragment is detached, so a successful choice is kept even then.
                        ConfigManager.getInstance().setInt("push_notify_ctrl", disturb);
                        onPushNotifySet(true, disturb);
                    } else {
                        onPushNotifySet(false, disturb);
                    }
                }
            });
        } else {
            PromptHolder.getInstance().showToast(AppContext.getContext(), "设置失败");
        }
    }

    public void onPushNotifySet(boolean success, int disturb) {

        if (!isAdded()) return;

        if (success) {
            ConfigManager.getInstance().setInt("push_notify_ctrl", disturb);
            refreshPushNotifyText();
            PromptHolder.getInstance().showToast(AppContext.getContext(), "设置成功");
        } else {
            PromptHolder.getInstance().showToast(AppContext.getContext(), "设置失败");
        }
    }

    /**
     * The free space is total minus used. For example, 64 GB total and 20 GB used gives a label
     * for 44 GB free of 64 GB. Entries without size data stay null in the array.
     */
    public String[] getSdCardSizeLabels(Context context) {
        List<StorageItem> items = StorageCheckors.getSdCardItems();
        String[] names = new String[items.size()];
        String str1 = "";
        String str2 = "";
        for (int i = 0; i < items.size(); i++) {
            StorageItem.StorageSize storageSize = items.get(i).getStoragSize();
            if (storageSize != null) {

                str1 = StringUtils.byte2XB(storageSize.totalsize - storageSize.usedsize);
                str2 = StringUtils.byte2XB(storageSize.totalsize);

                names[i] = context.getString(R.string.kg_down_cache_storageSize,
                        StringUtils.maskNull(str1),
                        StringUtils.maskNull(str2));
            }
        }
        return names;
    }

    /**
     * Position 0 is labelled internal storage and every later entry is labelled SD card.
     */
    public String[] getSdCardNames(Context context) {
        List<StorageItem> items = StorageCheckors.getSdCardItems();
        String[] names = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            names[i] = context
                    .getString(i == 0 ? R.string.kg_down_cache_internal
                            : R.string.kg_down_cache_sdcard);
        }
        return names;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the page-start calls in onResume.
        MapEventSender.onPageEnd("settings");
        SessionTracker.onPageEnd("settings");
    }

    @Override
    public void onResume() {
        super.onResume();
        MapEventSender.onPageStart("settings");
        SessionTracker.onPageStart("settings");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


}
