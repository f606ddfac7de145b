/*
 * Builds a debug settings screen whose single view is inflated once and kept in rootView.
 * onCreateView binds the views and fills read-only rows with device, user, plugin, SDK and
 * permission details. It then calls a series of init methods, most of which set a SwitchView from
 * stored state and attach a listener. Those listeners write the new value to ConfigManager, and
 * many also set the matching DebugConfig flag so that the stored key and the in-memory flag change
 * together. Plain taps go to onClick, which dispatches by view id to copy values, open other debug
 * screens, request permissions, save a server address or start test ads. loadAbTestConfig must run
 * before initAbIdInput, because the second method checks the abIds array that the first one fills.
 */
package app.mine;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanveto.player.R;
import com.mirovex.ads.model.BbAdBean;
import com.pelteno.view.SwitchView;
import com.kg.v1.MainActivity;
import com.kg.v1.SimpleFragmentActivity;
import com.kg.v1.ad.BbRewardVideoAdActivity;
import com.kg.v1.ads.sdk.outer.BbAdParamsObj;
import com.kg.v1.ads.utils.SyvaZoHelper;
import com.kg.v1.mine.MineBaseActivity;
import com.kg.v1.mine.logger.LoggerView;
import com.kg.v1.welcome.BaseWelcomeActivity;
import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.model.PluginInfo;

import app.ad.AdManager;
import annotation.Nullable;
import app.api2.WebUrls;
import app.AppContext;
import debugconfig.DebugConfig;
import debugconfig.SoLoadManager;
import app.download.dialog.DownloadMetaManager;
import app.download.dialog.DynamicLoadManager;
import event.EngineerEvent;
import gamecenter.GameCenterManager;
import player.AppEnvironment;
import app.prefs3.AppPreferences;
import app.prefs3.ConfigManager;
import app.prefs3.DeviceInfo;
import app.toast2.ToastUtils;
import app.video.PlayerCallbackProxy;
import app.toast.PromptHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;

import tv.yixia.component.third.net.bb.ApiClient;
import tv.yixia.component.third.net.okhttp.dns.DNSSPTools;

import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.file.FileUtils;
import video.yixia.tv.lab.io.IoUtil;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.CommonUtils;
import video.yixia.tv.lab.thread.ThreadPools;
import video.yixia.tv.lab.utils.IntentUtils;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * Implements View.OnClickListener so that one onClick handles every plain tap registered in
 * onCreateView. The switches use their own OnStateChangedListener instances instead, and one
 * install button has its own anonymous click listener.
 */
public class EngineerModeFragment extends Fragment implements View.OnClickListener {
    /**
     * 总开关
     */
    public SwitchView debugModeSwitch;
    /**
     * 事件toast开关
     */
    public SwitchView eventToastSwitch;
    /**
     * 原因推荐开关
     */
    public SwitchView videoRecommendationSwitch;

    /**
     * 测试环境
     */
    public SwitchView testEnvSwitch;

    /**
     * 内部视频推荐模式
     */
    public SwitchView videoRecommendModeSwitch;

    /**
     * 内部视频推荐模式布局
     */
    public RelativeLayout videoRecommendModeLayout;

    /**
     * Mp4预缓存
     */
    public SwitchView preCacheSwitch;

    /**
     * 忽略服务端配置
     */
    public SwitchView ignoreServerConfigSwitch;

    /**
     * sessionId开关
     */
    public SwitchView sessionIdSwitch;

    /**
     * 实时分发开关
     */
    public SwitchView realtimeDeliverSwitch;
    /**
     * 开启网络加密
     */
    public SwitchView netEncryptionSwitch;
    /**
     * 不用https
     */
    public SwitchView notUseHttpsSwitch;
    /**
     * 开启WebView debug模式
     */
    public SwitchView webviewDebugSwitch;
    /**
     * apk 安装调试
     */
    public SwitchView apkInstallSwitch;



    /**
     * Shows the text built by initDeviceInfo: the player library in use, the stored and installed
     * library versions, game center details and the hardware rating.
     */
    public TextView debugConfigInfoTxt;

    /**
     * 本地so加载调试
     */

    public SwitchView localSoSwitch;


    /**
     * 推送
     */
    public SwitchView pushDebugSwitch;

    /**
     * Label beside pushDebugSwitch. Its text is set in initPushDebugSwitch, not taken from the
     * layout.
     */
    public TextView pushDebugTxt;
    /**
     * Lists the alias, name, package and version of three plugins looked up through RePlugin. A
     * plugin that is not found leaves its entry blank.
     */
    public TextView sdkInstallInfoTxt;
    /**
     * Shows the install-packages permission state. Tapping it either opens the unknown-sources
     * settings page or requests the permission.
     */
    public TextView apkInstallTxt;

    public EditText enginnnerWXMiniprogramEditTxt;

    /**
     * The code typed here selects which test ad onClick starts. It is prefilled with 150001.
     */
    public EditText enginnnerRewardEditTxt;

    /**
     * When tapped, copies the stored engineer_globel_config string to the clipboard.
     */
    public TextView configCopyTxt;

    /**
     * Shows the stored test_uri_name only while the test environment is on. Tapping it opens
     * MineBaseActivity with 18.
     */
    public TextView uriTestEnvTxt;
    /**
     * Shows the device id, tagged original or random by comparing it with the backed-up id.
     * Tapping it copies the raw id.
     */
    public TextView uuidTxt;
    public TextView userIdTxt;
    public TextView fudIdTxt;
    public TextView tokenTxt;
    /**
     * Tapping it loads a new device id and relabels uuidTxt as random.
     */
    public TextView resetUuidTxt;
    /**
     * Tapping it restores the device id, relabels it as original and saves it as the backup.
     */
    public TextView revertUuidTxt;

    /**
     * Shows the downloaded and installed ad SDK versions with the phone and storage permission
     * results. Tapping it requests those permissions.
     */
    public TextView sdkAdInfoTxt;


    /**
     * Filled from R.array.kg_player_mode_setting_choice when the view is first built.
     */
    public String[] playerModeChoices;

    /**
     * Edits the AB id. When abIds has entries, every text change runs applyAbId.
     */
    public EditText abIdEditTxt;

    /**
     * Server address that onClick saves under kg_server_dns_config_url. When nothing is saved,
     * initDnsConfig shows WebUrls.apiBaseUrl instead.
     */
    public EditText serverIpEditTxt;

    /**
     * Displays the sorted abIds array in Arrays.toString form, for example [a1, b2].
     */
    public TextView abTestParamTxt;

    /**
     * Tapping it shows LoggerView over the host activity.
     */
    public View loggerEntryView;

    /**
     * The view inflated on the first onCreateView. While it is non-null, later calls return it
     * unchanged and skip all binding and init, so the texts and listeners set the first time stay
     * in place.
     */
    public View rootView;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Builds only once per fragment instance. A second onCreateView returns the cached view,
        // so values such as the user id and token are not re-read until the fragment is recreated.
        if (rootView == null) {
            playerModeChoices = getResources().getStringArray(R.array.kg_player_mode_setting_choice);
            // Inflated with no parent, so the container argument passed to onCreateView is not
            // used.
            rootView = View.inflate(getContext(), R.layout.kg_engineer_mode, null);
            TextView titleView = (TextView) rootView.findViewById(R.id.title);
            titleView.setText(R.string.kg_engineer_mode);
            // The back image is hidden by default in the title bar layout and is shown here. Its
            // tap goes through onClick to onBackPressed.
            rootView.findViewById(R.id.title_back_img).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.title_back_img).setOnClickListener(this);

            debugModeSwitch = (SwitchView) rootView.findViewById(R.id.switch_debug);
            eventToastSwitch = (SwitchView) rootView.findViewById(R.id.switch_event_toast);
            videoRecommendationSwitch = (SwitchView) rootView.findViewById(R.id.switch_video_recommendation);
            testEnvSwitch = (SwitchView) rootView.findViewById(R.id.switch_test_env);
            videoRecommendModeSwitch = (SwitchView) rootView.findViewById(R.id.switch_video_recommend_mode);
            videoRecommendModeLayout = (RelativeLayout) rootView.findViewById(R.id.video_recommend_mode_rl);
            preCacheSwitch = (SwitchView) rootView.findViewById(R.id.switch_play_mp4_pre_cache);


            ignoreServerConfigSwitch = (SwitchView) rootView.findViewById(R.id.switch_engineermode_ignore_server_config);
            sessionIdSwitch = (SwitchView) rootView.findViewById(R.id.switch_test_sessionid);
            uriTestEnvTxt = (TextView) rootView.findViewById(R.id.uri_test_env);
            uuidTxt = (TextView) rootView.findViewById(R.id.deviceid_txt);
            userIdTxt = (TextView) rootView.findViewById(R.id.userid_txt);
            fudIdTxt = (TextView) rootView.findViewById(R.id.fudid_txt);
            tokenTxt = (TextView) rootView.findViewById(R.id.token_txt);
            resetUuidTxt = (TextView) rootView.findViewById(R.id.reset_uuid_tx);
            revertUuidTxt = (TextView) rootView.findViewById(R.id.revert_uuid_tx);

            abTestParamTxt = (TextView) rootView.findViewById(R.id.tv_abtest_param_group);
            abIdEditTxt = (EditText) rootView.findViewById(R.id.et_abid_parent_mode);
            serverIpEditTxt = (EditText) rootView.findViewById(R.id.et_server_ip_parent_mode);
            // Kept as a local because only its click matters. onClick matches its id and saves
            // serverIpEditTxt.
            TextView commitIpTxt = (TextView) rootView.findViewById(R.id.et_server_ip_mode_switch);

            debugConfigInfoTxt = (TextView) rootView.findViewById(R.id.debug_config_info_display_tx);

            webviewDebugSwitch = (SwitchView) rootView.findViewById(R.id.webview_debug_switch);
            apkInstallSwitch = (SwitchView) rootView.findViewById(R.id.apk_install_switch);
            rootView.findViewById(R.id.apk_install_txt).setOnClickListener(this);

            rootView.findViewById(R.id.enginnner_reward_show_txt).setOnClickListener(this);
            rootView.findViewById(R.id.enginnner_wxminiprogram_show_txt).setOnClickListener(this);

            enginnnerRewardEditTxt = (EditText) rootView.findViewById(R.id.enginnner_reward_show_edittxt);
            // Default code 150001 matches the first branch of the reward-ad dispatch in onClick,
            // so a tap with no edits starts that ad.
            enginnnerRewardEditTxt.setText(String.valueOf(150001));

            enginnnerWXMiniprogramEditTxt = (EditText) rootView.findViewById(R.id.enginnner_wxminiprogram_show_edittxt);
            enginnnerWXMiniprogramEditTxt.setText("bobo://bb.web/miniprog?appid=YOUR_WX_APP_ID&id=YOUR_MINIPROGRAM_ID");

            ijkSwitch = (SwitchView) rootView.findViewById(R.id.switch_ijkplayer);
            localSoSwitch = (SwitchView) rootView.findViewById(R.id.switch_engineermode_local_so_debug);
            loggerEntryView = rootView.findViewById(R.id.tv_btn_loggerview);
            rootView.findViewById(R.id.test_model_enter_dev_tx).setOnClickListener(this);
            // The backup id is written only by the revert action in onClick. Until then this is
            // null and the label carries no original or random tag.
            String backUuid = ConfigManager.getInstance().getString("engineer_mode_back_up_uuid", null);

            if (TextUtils.isEmpty(backUuid)) {
                // 没有备份过的uuid
                uuidTxt.setText(getString(R.string.kg_uuid_str) + " : " + DeviceInfo.getDeviceId(getContext()));
            } else {
                // An id equal to the backup is tagged original. Any other id, for example one
                // produced by the reset action, is tagged random.
                if (DeviceInfo.getDeviceId(getContext()).equals(backUuid)) {
                    uuidTxt.setText(getString(R.string.kg_uuid_str) + "（原始）: " + DeviceInfo.getDeviceId(getContext()));
                } else {
                    uuidTxt.setText(getString(R.string.kg_uuid_str) + "（随机）: " + DeviceInfo.getDeviceId(getContext()));
                }
            }

            // When logged out, the row shows a placeholder instead of an id, and onClick copies
            // nothing for it.
            if (!KgUserInfo.getInstance().isLogin()) {
                userIdTxt.setText(getString(R.string.kg_userid_str, "未登录"));
            } else {
                userIdTxt.setText(getString(R.string.kg_userid_str, KgUserInfo.getInstance().getUserId()));
            }
            // The fudid is read from DNSSPTools storage and defaults to an empty string when
            // absent.
            fudIdTxt.setText(getString(R.string.kg_fudid_str,
                    DNSSPTools.getInstance().getString("fudid", "")));
            tokenTxt.setText(getString(R.string.kg_token_str, KgUserInfo.getInstance().getToken()));

            sdkAdInfoTxt = (TextView) rootView.findViewById(R.id.sdk_ad_info_txt);
            sdkAdInfoTxt.setOnClickListener(this);
            // Each permission line prints the result of CommonUtils.checkPermission exactly as it
            // is returned.
            sdkAdInfoTxt.setText("DOWNLOAD VERSION: " + DownloadMetaManager.getInstance().getNewestFolderVersion("BBAdSdk")
                            + "\n INSTALL VERSION : " + AdManager.getInstance().getSdkVersion()
                            + "\n 电话权限 : " + CommonUtils.checkPermission(AppContext.getContext(), Manifest.permission.READ_PHONE_STATE)
                            + "\n 存储权限 : " + CommonUtils.checkPermission(AppContext.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
            );

            resetUuidTxt.setOnClickListener(this);
            revertUuidTxt.setOnClickListener(this);
            uuidTxt.setOnClickListener(this);
            userIdTxt.setOnClickListener(this);
            fudIdTxt.setOnClickListener(this);
            tokenTxt.setOnClickListener(this);
            uriTestEnvTxt.setOnClickListener(this);
            commitIpTxt.setOnClickListener(this);
            loggerEntryView.setOnClickListener(this);
            // The address name is shown only in test mode. Outside it, the format string receives
            // an empty string.
            if (DebugConfig.isTestEnv()) {
                uriTestEnvTxt.setText(getString(R.string.kg_test_env_address_switch_str,
                                ConfigManager.getInstance().getString("test_uri_name", "")
                        )
                );
            } else {
                uriTestEnvTxt.setText(getString(R.string.kg_test_env_address_switch_str, ""));
            }
            preCacheSwitch.setVisibility(View.VISIBLE);
            netEncryptionSwitch = (SwitchView) rootView.findViewById(R.id.switch_net_encryption_debug);
            notUseHttpsSwitch = (SwitchView) rootView.findViewById(R.id.switch_net_not_use_https_debug);
            realtimeDeliverSwitch = (SwitchView) rootView.findViewById(R.id.kg_realtime_deliver_switch);
            pushDebugSwitch = (SwitchView) rootView.findViewById(R.id.switch_push_pre_cache);
            pushDebugTxt = (TextView) rootView.findViewById(R.id.switch_push_pre_cache_txt);

            apkInstallTxt = (TextView) rootView.findViewById(R.id.app_install_state_txt);
            apkInstallTxt.setOnClickListener(this);
            // canRequestPackageInstalls exists only from API 26 (O). On older releases the SDK
            // number is printed in its place.
            apkInstallTxt.setText("安装应用权限 ：" + CommonUtils.checkPermission(AppContext.getContext(), Manifest.permission.REQUEST_INSTALL_PACKAGES)
                    + " canRequestPackageInstalls ： " + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? getContext().getPackageManager().canRequestPackageInstalls() : Build.VERSION.SDK_INT)
            );

            sdkInstallInfoTxt = (TextView) rootView.findViewById(R.id.sdk_install_info_txt);

            // Each plugin entry is separated by a blank line. getPluginInfoText returns an empty
            // string for an unknown plugin, so only its label appears.
            StringBuffer sb = new StringBuffer();
            sb.append("拍摄插件：" + getPluginInfoText("yixia.video.core"));
            sb.append("\n\n阿里云层插件：" + getPluginInfoText("aliYunCeng"));
            sb.append("\n\n波波特惠插件：" + getPluginInfoText("BBTrade"));
            sdkInstallInfoTxt.setText(sb);

            configCopyTxt = (TextView) rootView.findViewById(R.id.tv_btn_config_copy);
            configCopyTxt.setOnClickListener(this);

            // Order matters here. loadAbTestConfig fills abIds, and initAbIdInput reads it later
            // to decide whether to attach its watcher.
            loadAbTestConfig();
            initDebugModeSwitch();
            initEventToastSwitch();

            initVideoRecommendationSwitch();
            initTestEnvSwitch();
            initVideoRecommendModeSwitch();
            initPreCacheSwitch();
            initIgnoreServerConfigSwitch();
            initSessionIdSwitch();

            initNetEncryptionSwitch();
            initNotUseHttpsSwitch();
            initRealtimeDeliverSwitch();
            initAbIdInput();
            initDnsConfig();
            initDeviceInfo();
            initPushDebugSwitch();
            initHook();

            initWebviewDebugSwitch();
            initApkInstallSwitch();
            initIjkSwitch();
            initLocalSoSwitch();
            // The decoder row is handled in onClick, which opens MineBaseActivity with 17.
            rootView.findViewById(R.id.id_dev_player_decoder).setOnClickListener(this);

            // Copies a plugin APK bundled in assets to the external cache directory and installs
            // it through RePlugin on a worker thread. The button stays disabled while this runs.
            final TextView answerDebugInstallTv = (TextView) rootView.findViewById(R.id.answer_debug_install);
            answerDebugInstallTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!answerDebugInstallTv.isEnabled()) {
                        Toast.makeText(getActivity(), "installing answer...", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The button is disabled before the work is posted, so a second tap cannot
                    // start another copy and install while one is still running.
                    answerDebugInstallTv.setEnabled(false);

                    // The copy and install run on a ThreadPools thread. Every change to the button
                    // goes back to the main thread through answerDebugInstallTv.post.
                    ThreadPools.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                //copy to file
                                InputStream in = AppContext.getContext().getAssets().open("answerlive.apk", AssetManager.ACCESS_STREAMING);
                                // The target path sits under the app's external cache directory.
                                // makeDirAndCreateFile prepares the path before the asset stream
                                // is copied into it.
                                File out = new File(AppContext.getContext().getExternalCacheDir() + File.separator + "answerlive.apk");
                                FileUtils.makeDirAndCreateFile(out.getAbsolutePath());
                                IoUtil.copy(in, new FileOutputStream(out));

                                // install
                                final PluginInfo pluginInfo = RePlugin.install(out.getAbsolutePath());
                                // A null result from RePlugin.install means failure. Success and
                                // failure both re-enable the button and set a result text; success
                                // also shows the plugin version.
                                if (pluginInfo != null) {
                                    DebugLog.e("AnswerDebug", "install answer plugin succ");
                                    answerDebugInstallTv.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            answerDebugInstallTv.setEnabled(true);
                                            answerDebugInstallTv.setText("install answer succ version code:" + pluginInfo.getVersion());
                                        }
                                    });

                                } else {
                                    DebugLog.e("AnswerDebug", "install answer plugin err!!!");
                                    answerDebugInstallTv.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            answerDebugInstallTv.setEnabled(true);
                                            answerDebugInstallTv.setText("install answer err ");
                                        }
                                    });
                                }

                            } catch (Throwable ex) {
                                // Throwable is caught, so any failure, such as a missing asset or
                                // an I/O error, still re-enables the button and shows an error
                                // text instead of leaving it disabled.
                                DebugLog.e("AnswerDebug", "install err:" + ex);
                                answerDebugInstallTv.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        answerDebugInstallTv.setEnabled(true);
                                        answerDebugInstallTv.setText("install answer err ");
                                    }
                                });
                            }
                        }
                    });
                }
            });

        }
        return rootView;
    }

    /**
     * Puts the text on the clipboard and shows a confirmation toast. The id rows use it in
     * onClick.
     */
    private void copyText(String text) {
        CommonUtils.copyWordsToClipboard(getContext(), text);
        PromptHolder.getInstance().showToast(getContext(), "复制成功,可以去粘贴了");
    }

    /**
     * Joins alias, name, package name and version with newlines. It returns an empty string when
     * RePlugin has no info under that name, so callers never receive null.
     */
    private String getPluginInfoText(String pluginName) {
        PluginInfo pluginInfo = RePlugin.getPluginInfo(pluginName);
        StringBuffer sb = new StringBuffer();
        if (null != pluginInfo) {
            sb.append(pluginInfo.getAlias()
                    + "\n" + pluginInfo.getName()
                    + "\n" + pluginInfo.getPackageName()
                    + "\n" + pluginInfo.getVersion());
        }
        return sb.toString();
    }

    /**
     * 退出登录后缓存数据清除
     */
    private void logout() {
        // Ad data is cleared only while the host activity exists and is not finishing. The rest of
        // the logout runs regardless.
        if (null != getActivity() && !getActivity().isFinishing()) {
            BbAdBean.clearAd();

        }
        KgUserInfo.getInstance().logout();
        // After the user state is cleared, MainActivity is started from this fragment's activity.
        Intent intent = new Intent(getActivity(), MainActivity.class);
        startActivity(intent);
        //CookieSyncManager为同步Cookie到WebView中
        CookieManager.getInstance().removeAllCookie();
        // Before Lollipop, CookieSyncManager must be created before getInstance can be used to
        // sync the cookie removal. From Lollipop on, CookieManager.flush persists it instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(getContext());
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }
        // Startup caches are cleared last, after the session and cookies are gone.
        BaseWelcomeActivity.clearStartupCaches(4);
    }


    /**
     * 缓存生效的abid列表
     */
    public String[] abIds;

    /**
     * Splits the comma-separated KuaiGengAbTestkey value into abIds and sorts it. For example,
     * "b2,a1" becomes [a1, b2]. An empty stored value gives an empty array, which makes
     * initAbIdInput skip its watcher.
     */
    private void loadAbTestConfig() {
        String abIdsString = ConfigManager.getInstance().getString("KuaiGengAbTestkey", "");
        abIds = TextUtils.split(abIdsString, ",");
        Arrays.sort(abIds);

        abTestParamTxt.setText(Arrays.toString(abIds));
        // The full device info string is logged only while DebugLog reports debug mode.
        if (DebugLog.isDebug()) {
            DebugLog.i("EngineerModeFragment", CommonUtils.getDeviceInfo(getContext()));
        }
    }

    /**
     * 发送事件
     */
    private void postEngineerEvent() {
        // Posts an EngineerEvent with code 256 on the default EventBus, so any subscriber to that
        // event learns of the recommendation switch change.
        EngineerEvent event = new EngineerEvent(256);
        EventBus.getDefault().post(event);
    }

    /**
     * Accepts the typed id only if, after trimming, it equals one of the trimmed abIds. On a match
     * it toasts, sets DebugConfig, stores kuai_geng_abid_setup and returns true. For example, " 12
     * " with abIds [12, 15] stores 12, while 13 returns false and changes nothing.
     */
    private boolean applyAbId() {
        String inputAbId = abIdEditTxt.getText().toString();
        if (inputAbId != null && !inputAbId.trim().equals("")) {
            String trimmedId = inputAbId.trim();
            // Linear scan that stops at the first match, so duplicate entries in abIds have no
            // effect.
            for (final String currentId : abIds) {
                if (trimmedId.equals(currentId.trim())) {
                    ToastUtils.showShort("abid配置成功");
                    DebugConfig.setAbId(trimmedId);
                    ConfigManager.getInstance().putString("kuai_geng_abid_setup", trimmedId);

                    return true;
                }
            }
        }
        return false;
    }


    /**
     * The stored default is true, so this switch starts on until pushDebug has been written once.
     */
    private void initPushDebugSwitch() {
        pushDebugTxt.setText("使用推送时间间隔(upush)");
        pushDebugSwitch.setOpened(ConfigManager.getInstance().getBoolean("pushDebug", true));
        pushDebugSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(View view) {
                ConfigManager.getInstance().putBoolean("pushDebug", true);
                pushDebugSwitch.setOpened(true);
            }

            @Override
            public void toggleToOff(View view) {
                ConfigManager.getInstance().putBoolean("pushDebug", false);
                pushDebugSwitch.setOpened(false);
            }
        });
    }

    /**
     * A missing or empty saved address shows WebUrls.apiBaseUrl. The field is only written back
     * when the commit text is tapped.
     */
    private void initDnsConfig() {
        String config = ConfigManager.getInstance().getString("kg_server_dns_config_url", null);
        serverIpEditTxt.setText(TextUtils.isEmpty(config) ? WebUrls.apiBaseUrl : config);
    }

    /**
     * Backed only by the debug_use_ijk key, default off. No DebugConfig flag is set for it.
     */
    public SwitchView ijkSwitch;

    /**
     * Starts from DebugConfig rather than the stored key. Toggling keeps the DebugConfig flag and
     * kg_apk_install_debug equal.
     */
    private void initApkInstallSwitch() {
        apkInstallSwitch.setOpened(DebugConfig.isApkInstallDebug());
        apkInstallSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(View view) {
                apkInstallSwitch.setOpened(true);
                DebugConfig.setApkInstallDebug(true);
                ConfigManager.getInstance().putBoolean("kg_apk_install_debug", true);
            }

            @Override
            public void toggleToOff(View view) {
                apkInstallSwitch.setOpened(false);
                DebugConfig.setApkInstallDebug(false);
                ConfigManager.getInstance().putBoolean("kg_apk_install_debug", false);
            }
        });
    }

    /**
     * Toggling only persists debug_use_ijk. initDeviceInfo reports the library actually in use
     * from AppEnvironment instead.
     */
    private void initIjkSwitch() {
        ijkSwitch.setOpened(ConfigManager.getInstance().getBoolean("debug_use_ijk", false));
        ijkSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(View view) {
                ijkSwitch.setOpened(true);
                ConfigManager.getInstance().putBoolean("debug_use_ijk", true);
            }

            @Override
            public void toggleToOff(View view) {
                ijkSwitch.setOpened(false);
                ConfigManager.getInstance().putBoolean("debug_use_ijk", false);
            }
        });
    }

    /**
     * Turning this on needs both read and write storage permission. If either is missing, it
     * requests both with code 666 and returns, leaving the switch and the stored flag unchanged,
     * so the user must toggle again after granting.
     */
    private void initLocalSoSwitch() {
        localSoSwitch.setOpened(ConfigManager.getInstance().getBoolean("debug_local_play_so", false));
        localSoSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(View view) {

                // Runtime permission checks are made only from API 16 (JELLY_BEAN) up. Earlier
                // releases go straight to enabling.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 666);
                        return;
                    }
                }
                // The flag is saved before loadLocalSo runs. Its finish callback only shows a
                // toast asking for a restart.
                localSoSwitch.setOpened(true);
                ConfigManager.getInstance().putBoolean("debug_local_play_so", true);
                // 重新加载so
                SoLoadManager.getInstance().loadLocalSo(new SoLoadManager.SoLoadListener() {
                    @Override
                    public void finish() {
                        ToastUtils.showShort("已经打开本地so加载开关,请重启app");
                    }
                });
            }

            @Override
            public void toggleToOff(View view) {
                // Turning it off only clears the flag. No reload is triggered.
                localSoSwitch.setOpened(false);
                ConfigManager.getInstance().putBoolean("debug_local_play_so", false);
            }
        });
    }


    private void initWebviewDebugSwitch() {
        // Starts from DebugConfig. Toggling keeps DebugConfig and the kgwebviewDebug key equal.
        webviewDebugSwitch.setOpened(DebugConfig.isWebviewDebug());
        webviewDebugSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(View view) {
                webviewDebugSwitch.setOpened(true);
                DebugConfig.setWebviewDebug(true);
                ConfigManager.getInstance().putBoolean("kgwebviewDebug", true);
            }

            @Override
            public void toggleToOff(View view) {
                webviewDebugSwitch.setOpened(false);
                DebugConfig.setWebviewDebug(false);
                ConfigManager.getInstance().putBoolean("kgwebviewDebug", false);
            }
        });
    }


    /**
     * Shows the current id from DebugConfig, then attaches the watcher only if abIds has entries.
     * The text is set before the watcher is added, so this initial fill does not call applyAbId.
     */
    private void initAbIdInput() {
        abIdEditTxt.setText(DebugConfig.getAbId());
        if (abIds != null && abIds.length > 0) {
            abIdEditTxt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Runs after every edit. Partial input that matches no id is ignored, and an
                    // exact match is applied at once, with a toast each time it matches.
                    applyAbId();
                }
            });
        }
    }

    /**
     * Besides the stored debug_mode key and the DebugConfig flag, this also switches DebugLog, so
     * log output follows the switch immediately.
     */
    private void initDebugModeSwitch() {
        debugModeSwitch.setOpened(DebugConfig.isDebugMode());
        debugModeSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(View view) {
                ConfigManager.getInstance().putBoolean("debug_mode", true);
                debugModeSwitch.setOpened(true);
                DebugConfig.setDebugMode(true);
                DebugLog.setIsDebug(true);
            }

            @Override
            public void toggleToOff(View view) {
                ConfigManager.getInstance().putBoolean("debug_mode", false);
                debugModeSwitch.setOpened(false);
                DebugConfig.setDebugMode(false);
                DebugLog.setIsDebug(false);
            }
        });
    }

    private void initEventToastSwitch() {
        eventToastSwitch.setOpened(DebugConfig.isEventToast());
        eventToastSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(View view) {
                ConfigManager.getInstance().putBoolean("event_toast_switch", true);
                eventToastSwitch.setOpened(true);
                DebugConfig.setEventToast(true);
            }

            @Override
            public void toggleToOff(View view) {
                ConfigManager.getInstance().putBoolean("event_toast_switch", false);
                eventToastSwitch.setOpened(false);
                DebugConfig.setEventToast(false);
            }
        });
    }

    /**
     * The only switch that posts an EngineerEvent after saving and setting its DebugConfig flag.
     */
    private void initVideoRecommendationSwitch() {
        videoRecommendationSwitch.setOpened(DebugConfig.isVideoReasonRecommendation());
        videoRecommendationSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(View view) {
                ConfigManager.getInstance().putBoolean("video_reason_recommendation_switch", true);
                videoRecommendationSwitch.setOpened(true);
                DebugConfig.setVideoReasonRecommendation(true);
                postEngineerEvent();
            }

            @Override
            public void toggleToOff(View view) {
                ConfigManager.getInstance().putBoolean("video_reason_recommendation_switch", false);
                videoRecommendationSwitch.setOpened(false);
                DebugConfig.setVideoReasonRecommendation(false);
                postEngineerEvent();
            }
        });
    }

    /**
     * Toggling the test environment either way resets ApiClient and then runs logout, which
     * restarts MainActivity with a cleared session.
     */
    private void initTestEnvSwitch() {
        testEnvSwitch.setOpened(DebugConfig.isTestEnv());
        testEnvSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(View view) {
                // 开启测试环境时使用默认测试地址
                ConfigManager.getInstance().putString("test_uri_name", "默认测试地址");
                // The default address name is written before the flag, so uriTestEnvTxt has a name
                // to show once test mode is on.
                ConfigManager.getInstance().putBoolean("test_env_switch", true);
                testEnvSwitch.setOpened(true);
                DebugConfig.setTestEnv(true);
                // The recommend-mode row is hidden while the test environment is on. onResume
                // applies the same rule when the screen returns.
                videoRecommendModeLayout.setVisibility(View.GONE);
                ApiClient.getInstance().resetApi();
                logout();
            }

            @Override
            public void toggleToOff(View view) {
                // Turning it off clears the address name and every test_uri_ entry, so no test
                // address stays stored for the next time it is turned on.
                ConfigManager.getInstance().putBoolean("test_env_switch", false);
                //清空测试环境地址
                ConfigManager.getInstance().putString("test_uri_name", "");
                ConfigManager.getInstance().putString("test_uri_name", "");
                ConfigManager.getInstance().putString("test_uri_bb_api", "");
                ConfigManager.getInstance().putString("test_uri_bb_config", "");
                ConfigManager.getInstance().putString("test_uri_bb_red_package", "");
                ConfigManager.getInstance().putString("test_uri_bb_log_api", "");
                ConfigManager.getInstance().putString("test_uri_kd_api", "");
                testEnvSwitch.setOpened(false);
                DebugConfig.setTestEnv(false);
                videoRecommendModeLayout.setVisibility(View.VISIBLE);
                ApiClient.getInstance().resetApi();
                logout();
            }
        });
    }

    /**
     * Same pattern as the other flags: the video_recommend_mode_switch key and the DebugConfig
     * flag are set together. This row is hidden while the test environment is on.
     */
    private void initVideoRecommendModeSwitch() {
        videoRecommendModeSwitch.setOpened(DebugConfig.isVideoRecommendMode());
        videoRecommendModeSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(View view) {
                ConfigManager.getInstance().putBoolean("video_recommend_mode_switch", true);
                videoRecommendModeSwitch.setOpened(true);
                DebugConfig.setVideoRecommendMode(true);
            }

            @Override
            public void toggleToOff(View view) {
                ConfigManager.getInstance().putBoolean("video_recommend_mode_switch", false);
                videoRecommendModeSwitch.setOpened(false);
                DebugConfig.setVideoRecommendMode(false);
            }
        });
    }

    private void initPreCacheSwitch() {
        // Both play_mp4_pre_cache_switch and the DebugConfig flag are written on toggle. The
        // initial state comes from DebugConfig.
        preCacheSwitch.setOpened(DebugConfig.isMp4PreCache());
        preCacheSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(View view) {
                ConfigManager.getInstance().putBoolean("play_mp4_pre_cache_switch", true);
                preCacheSwitch.setOpened(true);
                DebugConfig.setMp4PreCache(true);
            }

            @Override
            public void toggleToOff(View view) {
                ConfigManager.getInstance().putBoolean("play_mp4_pre_cache_switch", false);
                preCacheSwitch.setOpened(false);
                DebugConfig.setMp4PreCache(false);
            }
        });
    }

    private void initIgnoreServerConfigSwitch() {
        // Both ignore_server_config_debug_mode and the DebugConfig flag are written on toggle. The
        // initial state comes from DebugConfig.
        ignoreServerConfigSwitch.setOpened(DebugConfig.isIgnoreServerConfig());
        ignoreServerConfigSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(View view) {
                ConfigManager.getInstance().putBoolean("ignore_server_config_debug_mode", true);
                ignoreServerConfigSwitch.setOpened(true);
                DebugConfig.setIgnoreServerConfig(true);
            }

            @Override
            public void toggleToOff(View view) {
                ConfigManager.getInstance().putBoolean("ignore_server_config_debug_mode", false);
                ignoreServerConfigSwitch.setOpened(false);
                DebugConfig.setIgnoreServerConfig(false);
            }
        });
    }

    private void initSessionIdSwitch() {
        // Both session_id_switch and the DebugConfig flag are written on toggle. The initial state
        // comes from DebugConfig.
        sessionIdSwitch.setOpened(DebugConfig.isSessionId());
        sessionIdSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(View view) {
                ConfigManager.getInstance().putBoolean("session_id_switch", true);
                sessionIdSwitch.setOpened(true);
                DebugConfig.setSessionId(true);
            }

            @Override
            public void toggleToOff(View view) {
                ConfigManager.getInstance().putBoolean("session_id_switch", false);
                sessionIdSwitch.setOpened(false);
                DebugConfig.setSessionId(false);
            }
        });
    }

    private void initNetEncryptionSwitch() {
        // The initial state is read from Net_encryption_toggle (default off), not from
        // DebugConfig. DebugConfig is only written when the switch is toggled.
        netEncryptionSwitch.setOpened(ConfigManager.getInstance().getBoolean("Net_encryption_toggle", false));
        netEncryptionSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(View view) {
                ConfigManager.getInstance().putBoolean("Net_encryption_toggle", true);
                netEncryptionSwitch.setOpened(true);
                DebugConfig.setNetEncryption(true);
            }

            @Override
            public void toggleToOff(View view) {
                ConfigManager.getInstance().putBoolean("Net_encryption_toggle", false);
                netEncryptionSwitch.setOpened(false);
                DebugConfig.setNetEncryption(false);
            }
        });
    }

    private void initNotUseHttpsSwitch() {
        // The initial state comes from kg_not_use_https (default off). Both directions show a
        // toast asking for a restart.
        notUseHttpsSwitch.setOpened(ConfigManager.getInstance().getBoolean("kg_not_use_https", false));
        notUseHttpsSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(View view) {
                ConfigManager.getInstance().putBoolean("kg_not_use_https", true);
                notUseHttpsSwitch.setOpened(true);
                DebugConfig.setNotUseHttps(true);
                PromptHolder.getInstance().showToast(AppContext.getContext(), "设置成功,重启一下吧；");
            }

            @Override
            public void toggleToOff(View view) {
                ConfigManager.getInstance().putBoolean("kg_not_use_https", false);
                notUseHttpsSwitch.setOpened(false);
                DebugConfig.setNotUseHttps(false);
                PromptHolder.getInstance().showToast(AppContext.getContext(), "设置成功,重启一下吧；");
            }
        });
    }

    /**
     * Only the stored key changes here. No in-memory flag is updated.
     */
    private void initRealtimeDeliverSwitch() {
        realtimeDeliverSwitch.setOpened(ConfigManager.getInstance().getBoolean("engineer_realtime_deliver_switch", false));
        realtimeDeliverSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(View view) {
                ConfigManager.getInstance().putBoolean("engineer_realtime_deliver_switch", true);
                realtimeDeliverSwitch.setOpened(true);
            }

            @Override
            public void toggleToOff(View view) {
                ConfigManager.getInstance().putBoolean("engineer_realtime_deliver_switch", false);
                realtimeDeliverSwitch.setOpened(false);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // The layout is null before onCreateView has built the views. Otherwise the row visibility
        // is recomputed from DebugConfig each time the fragment resumes.
        if (videoRecommendModeLayout != null) {
            videoRecommendModeLayout.setVisibility(DebugConfig.isTestEnv() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Dispatches on the tapped view's id. Ids that match no branch do nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.id_dev_player_decoder) {
            MineBaseActivity.start(getActivity(), 17);
        } else if (id == R.id.deviceid_txt) {
            copyText(DeviceInfo.getDeviceId(getContext()));
        } else if (id == R.id.userid_txt) {
            // Nothing is copied when logged out, because the row then shows a placeholder instead
            // of a user id.
            if (KgUserInfo.getInstance().isLogin()) {
                copyText(KgUserInfo.getInstance().getUserId());
            }
        } else if (id == R.id.fudid_txt) {
            // Copies the whole row text, label included, while the other id rows copy the raw
            // value.
            copyText(fudIdTxt.getText().toString());
        } else if (id == R.id.token_txt) {
            copyText(KgUserInfo.getInstance().getToken());
        } else if (id == R.id.title_back_img) {
            getActivity().onBackPressed();
        } else if (v.getId() == R.id.reset_uuid_tx) {
            //重置uuid
            DeviceInfo.loadDeviceId(getContext());
            // Tagged random directly, without comparing against the stored backup.
            uuidTxt.setText(getString(R.string.kg_uuid_str) + "（随机）: " + DeviceInfo.getDeviceId(getContext()));
        } else if (v.getId() == R.id.revert_uuid_tx) {
            //还原uuid
            DeviceInfo.reset();
            // The restored id is stored as the backup afterwards, which is the value onCreateView
            // compares against when tagging it original.
            uuidTxt.setText(getString(R.string.kg_uuid_str) + "（原始）: " + DeviceInfo.getDeviceId(getContext()));
            ConfigManager.getInstance().putString("engineer_mode_back_up_uuid", DeviceInfo.getDeviceId(getContext()));
        } else if (v.getId() == R.id.et_server_ip_mode_switch) {
            String ip = serverIpEditTxt.getText().toString();
            // Saved exactly as typed. An empty string makes initDnsConfig fall back to
            // WebUrls.apiBaseUrl on the next build.
            ConfigManager.getInstance().putString("kg_server_dns_config_url", ip);
            PromptHolder.getInstance().showToast(AppContext.getContext(), "设置成功,重启一下吧；");
        } else if (v.getId() == R.id.uri_test_env) {
            MineBaseActivity.start(getContext(), 18);
        } else if (v.getId() == R.id.sdk_ad_info_txt) {
            // Requests the phone, storage and install permissions together through the activity,
            // with request code 1024.
            String[] perms = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.REQUEST_INSTALL_PACKAGES};
            ActivityCompat.requestPermissions(getActivity(), perms, 1024);
        } else if (v.getId() == R.id.app_install_state_txt) {
            // If no rationale is due, the unknown-sources settings page for this package opens
            // with request code 1033. Otherwise the install permission is requested with code
            // 1024.
            if (!shouldShowRequestPermissionRationale(Manifest.permission.REQUEST_INSTALL_PACKAGES)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + AppContext.getContext().getPackageName()));
                IntentUtils.safeStartActivityForResult(getContext(), 1033, intent);
            } else {
                String[] perms = {Manifest.permission.REQUEST_INSTALL_PACKAGES};
                ActivityCompat.requestPermissions(getActivity(), perms, 1024);
            }
        } else if (v.getId() == R.id.apk_install_txt) {
            SimpleFragmentActivity.startFragmentActivity(getActivity(), 24);
        } else if (v.getId() == R.id.tv_btn_config_copy) {
            // 复制当前全局配置
            String config = AppPreferences.getInstance().getString("engineer_globel_config", null);
            // A null or empty value means the config was never stored, which the failure toast
            // attributes to engineer mode being off at app start.
            if (!TextUtils.isEmpty(config)) {
                StringUtils.copyToClipThenShow(getContext(), config);
                ToastUtils.showShort("复制成功");
            } else {
                ToastUtils.showShort("复制失败！请开启工程模式后再进入APP生效");
            }
        } else if (v.getId() == R.id.enginnner_reward_show_txt) {
            // The typed text is compared exactly with fixed codes. 150001, 150004 and 150007 each
            // start BbRewardVideoAdActivity with one id setter applied, while 25 and 150010 go
            // through PlayerCallbackProxy. Any other text shows the list of codes.
            if (TextUtils.equals(enginnnerRewardEditTxt.getText(), String.valueOf(150001))) {
                // Every branch builds BbAdParamsObj with the same 125 and 1000 arguments and
                // differs only in which id setter is called, if any.
                BbAdParamsObj paramsObj = new BbAdParamsObj(125, 1000);
                paramsObj.setTtPid("YOUR_TT_PID");
                BbRewardVideoAdActivity.start(getActivity(), paramsObj);
            } else if (TextUtils.equals(enginnnerRewardEditTxt.getText(), String.valueOf(150004))) {
                BbAdParamsObj paramsObj = new BbAdParamsObj(125, 1000);
                paramsObj.setGdtPid("YOUR_GDT_PID");
                BbRewardVideoAdActivity.start(getActivity(), paramsObj);

            } else if (TextUtils.equals(enginnnerRewardEditTxt.getText(), String.valueOf(150007))) {
                BbAdParamsObj paramsObj = new BbAdParamsObj(125, 1000);
                paramsObj.setSigmobPid("YOUR_SIGMOB_PID");
                BbRewardVideoAdActivity.start(getActivity(), paramsObj);

            } else if (TextUtils.equals(enginnnerRewardEditTxt.getText(), String.valueOf(25))) {
                BbAdParamsObj paramsObj = new BbAdParamsObj(125, 1000);
                PlayerCallbackProxy.getInstance().tryShowAdWithParams(getActivity(), paramsObj);

            } else if (TextUtils.equals(enginnnerRewardEditTxt.getText(), String.valueOf(150010))) {
                BbAdParamsObj paramsObj = new BbAdParamsObj(125, 1000);
                paramsObj.setdTtFullPid("YOUR_TT_FULL_PID");
                PlayerCallbackProxy.getInstance().tryShowAdWithParams(getActivity(), paramsObj);
            } else {
                ToastUtils.showLong("穿山甲：150001"
                        + "穿山甲全屏：150010"
                        + "，广点通：150004"
                        + "，乐元素 ：150007"
                        + "，网行api ：25");
            }
        } else if (v.getId() == R.id.test_model_enter_dev_tx) {
            MineBaseActivity.start(getContext(), 20);
        } else if (v.getId() == R.id.enginnner_wxminiprogram_show_txt) {
            SyvaZoHelper.tryJump((Activity) getContext(), enginnnerWXMiniprogramEditTxt.getText().toString(), 2);
        } else if (v.getId() == R.id.tv_btn_loggerview) {
            // Opens the in-app log viewer over the current activity.
            LoggerView.getInstance().show(getActivity());
        }
    }

    /**
     * Built once when the view is created. Library versions are read from DynamicLoadManager under
     * the keys play and ijk, latest stored first and installed second.
     */
    private void initDeviceInfo() {
        StringBuilder builder = new StringBuilder();
        builder.append("当前使用的库：");
        builder.append(AppEnvironment.getInstance().isIjkPlayer() ? "ijk" : "ffmpeg").append("\n");
        builder.append("ffmpeg库版本: 最新 = ").append(DynamicLoadManager.getInstance().getStoredVersion("play"))
                .append(" 当前 = ").append(DynamicLoadManager.getInstance().getInstalledVersion("play")).append("\n");
        builder.append("ijk库版本: 最新 = ").append(DynamicLoadManager.getInstance().getStoredVersion("ijk"))
                .append(" 当前: ").append(DynamicLoadManager.getInstance().getInstalledVersion("ijk")).append("\n");

        builder.append("游戏中心: ").append("\n");
        String gcInfo = GameCenterManager.getInstance().getDebugInfo();
        // Game center details are appended only when non-empty, so otherwise the heading stands
        // alone.
        if (!TextUtils.isEmpty(gcInfo)) {
            builder.append(gcInfo).append("\n");
        }
        // The hardware rating comes from DeviceInfo.getHardwareYear and is printed as returned.
        builder.append("设备性能评级：").append(DeviceInfo.getHardwareYear()).append("\n");
        debugConfigInfoTxt.setText(builder.toString());
    }

    private void initHook() {
    }

}
