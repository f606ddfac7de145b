/*
 * Hosts an H5 page in a bridge web view and connects its JavaScript calls to native features. When
 * the view is created, one bridge handler is registered for each name in registerFunctionList, and
 * each handler routes back to this fragment through WebViewJsHandler. The handlers are removed
 * again when the view is destroyed. Native results such as authorization, notification-switch
 * checks, phone binding, login and sharing come back asynchronously: the code posts onto the web
 * view and invokes the callback stored under the matching handler name. Reward-task events are
 * held across recreation and reported to the page on resume. Back and close actions first ask the
 * page whether it handled them.
 */
package com.kg.v1.webview;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebView;

import api.ServerResult;

import app.AppContext;
import app.api2.WebUrls;
import app.download.component.DownloadManager2;
import app.download.component.DownloadTask;
import app.prefs.BoboConfig;
import app.prefs3.ConfigManager;
import app.prefs3.DeviceInfo;
import app.social.ShareAuthResult;
import app.social.SocialAuthCallback;
import app.social.SocialLogin;
import app.statistics.StatisticsDeliver;
import app.statistics.StatisticsReporter;
import app.toast.DialogUtils;
import app.toast.PromptHolder;
import app.toast2.ToastUtils;
import app.user.SinaFriendSync;
import app.user.UserProtocolController;
import app.userhome2.SafeMessageHandler;
import app.video.PlayerCallbackProxy;
import app.webview.WebViewJsHandler;

import ad.download.ApkDownloadUtils;
import ads.jump.AdJumpHandler;
import adolescent.AdolescentModeHelper;
import event.LoginEvent;
import event.UserLoginEvent2;
import gamecenter.GameCenterManager;
import reader.ReaderCenter;
import service.ServiceLocator;
import redpacket.RedPacketCache;
import redpacket.RedPacketManager;
import statistics.PlayStatistics;
import statistics.TaskStatistics;

import com.mirovex.commponent.download.DownloadStatus;
import com.mirovex.statistic.LoginSource;
import com.mirovex.v3.model.taskcenterbean.TaskNodeBean;
import com.kg.v1.eventbus.ApkInstallEvent;
import com.kg.v1.eventbus.FollowMoreEvent;
import com.kg.v1.eventbus.RewardTaskEvent;

import bridge.BridgeCallback;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import tv.yixia.bobo.base.web.XWebView;
import tv.yixia.bobo.base.web.jsbridge.BridgeWebView;
import tv.yixia.bobo.base.web.jsbridge.BridgeWebView.JsResponses;
import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.JavaBeanCallback;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.bbuser.SocialException;
import video.yixia.tv.bbuser.account.UserBindPhoneDialogActivity;
import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.AppUtils;
import video.yixia.tv.lab.system.CommonUtils;

/**
 * Implements XWebView.OnScrollListener so that every scroll of the page can be forwarded to the
 * task progress view.
 */
public class BbWebViewFragment extends BaseWebViewFragment implements XWebView.OnScrollListener {

    public static final String TAG = "BbWebViewFragment";

    public static final String EXTRA_STATISTICS = "extra_statistics";

    /**
     * Argument key under which onViewCreated reads a TaskNodeBean. The progress bar is shown only
     * when that bean has a non-null extension and a task id other than "55".
     */
    public static final String EXTRA_TASK_REQUIREMENT = "_extra_taskRequirement";

    /**
     * Bundle key used by onSaveInstanceState to store the pending reward event and by onCreate to
     * restore it, so that an event received before recreation is still delivered on the next
     * onResume.
     */
    public static final String SAVE_RewardTaskEvent = "_RewardTaskEvent";

    /**
     * Sent to mWorkerHandler by userBindThirdAction when binding fails. handleMessageImpl turns it
     * into a failure reply on the getWbAuthorize callback.
     */
    public static final int MSG_SINA_LOGIN_ERROR    = 0x0E;

    /**
     * Sent by userBindThirdAction on a successful bind. handleMessageImpl turns it into a success
     * reply without data on getWbAuthorize.
     */
    public static final int MSG_SINA_LOGIN_SUCCESS  = 0x0F;

    /**
     * Scheduled with a delay in onViewCreated to start an ad APK download automatically. It is
     * handled only while the fragment is still added, and onDestroyView removes it if it has not
     * yet fired.
     */
    public static final int MSG_DOWNLOAD_APK = 0x045C;

    public static final int REQUEST_CODE_OPEN_WEBVIEW_PAGE = 0x0156;

    /**
     * Every JavaScript method name the page may call. registerWebViewHandler and
     * unRegisterWebViewHandler iterate over it, and checkNativeMethodValidality accepts only exact
     * entries. Several native replies look up their callback with getHandlerCallback using the
     * same literal strings, so an entry must be renamed together with those lookups. Arrays.asList
     * returns a fixed-size list, so adding or removing entries at runtime throws
     * UnsupportedOperationException.
     */
    public List<String> registerFunctionList = Arrays.asList("getNativePublicParams",
            "setJumpUrl",
            "setNativeTitle",
            "setNativeSubtitle",
            "callUpgradePanel",
            "callSharePanel",
            "callLoginModule",
            "jumpFollowPage",
            "getWxAuthorize",
            "getWbAuthorize",
            "setNativeSwitchStatus",
            "getNativeSwitchStatus",
            "setFeedRewardCountdown",
            "adsClick",
            "adsImpression",
            "setPullDownRefreshStatus",
            "syvaZo",
            "getAlipayAuthorize",
            "setNativeSlideStatus",
            "callBindPhoneModule",
            "setNativePostMessage",
            "setNativeNavStatusBar",
            "getNativeLogCollect",
            "getNativeLocation",
            "setNativeTrigger",
            "getNativeClearCache",
            "getNativeNavBarBack"
    );

    /**
     * The notification switch type the page asked to enable while the app's system settings page
     * is open. "1" and "2" are the types consumed in onResume, and "-1" means nothing is pending.
     * startSystemSettingsPage sets it, and onResume reads it and resets it.
     */
    public String                        systemSettingsRetrivingStatus = "-1";

    /**
     * Holds the start timestamp set in onViewCreated until sendAdWebViewClientShow overwrites it
     * with the elapsed milliseconds. For example, a start at 1000 and an end at 6000 stores and
     * reports 5000.
     */
    public long           squareShowTime = 0;

    /**
     * Set by jsRequestLogin and jsRequestSinaLogin so that userLoginEvent answers the page only
     * for logins the page started. The first login event that arrives afterwards clears it.
     */
    public boolean isJsRequestLogin = false;

    /**
     * Last reward task accepted by onRewardTaskEvent. dealWithTaskEvent reports it to the page and
     * then clears it.
     */
    public RewardTaskEvent mRewardTaskEvent;

    /**
     * Inflated from a ViewStub only when a task is bound in onViewCreated and null otherwise,
     * which is why every use checks it for null first.
     */
    public TaskProgressView mTaskProgressView;

    /**
     * Applies the custom user agent and installs a download listener that sends downloads either
     * to the ad download flow or to an external viewing app.
     */
    @Override
    public void initWebViewSettings() {
        if (mWebView != null) {
            // getUserAgent builds a fresh string on each call, and the agent is replaced only when
            // that string is non-empty.
            if (mWebView.getSettings() != null && !TextUtils.isEmpty(getUserAgent())) {
                mWebView.getSettings().setUserAgentString(getUserAgent());
                if (DebugLog.isDebug()) {
                    DebugLog.d(TAG, "setUserAgentString ua:" + mWebView.getSettings().getUserAgentString());
                }
            }
            mWebView.setDownloadListener(new DownloadListener() {
                // 重写onDownloadStart方法
                @Override
                public void onDownloadStart(String url, String userAgent,
                                            String contentDisposition, String mimetype,
                                            long contentLength) {

                    // Business types 1, 2 and 3 are handled as ad pages and feed the ad download
                    // flow; every other type hands the URL to the system.
                    if (businessType == 2
                            || businessType == 1 || businessType == 3) {
                        // 广告APK下载
                        isWebViewDownload = true;
                        // Only an http or https URL overwrites the ad's stored download URL; for
                        // any other scheme the bean keeps the URL it already had.
                        if (bbAdBean != null && (URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url))) {
                            bbAdBean.setDownload_url(url);
                        }
                        AdJumpHandler.startDownload(getActivity(), bbAdBean);
                    } else {
                        // Any failure here, such as an unparsable URL or no activity able to
                        // handle the VIEW intent, is swallowed, and the download is dropped
                        // without feedback.
                        Intent intent = null;
                        try {
                            final Uri uri = Uri.parse(url);
                            /*
                             * 如果我不设定Intent中的action，intent会尝试所有的应用程序，
                             * 包括浏览器和邮件等等，这会导致多余的麻烦。所以在这里我设定Intent的action为VIEW。
                             * 因为这里面的url是下载链接，我把它设定为VIEW(查看)。 这里我可能要补充一下，
                             * VIEW这个Action在系统中定义了很多Intent，会尝试所有的模块，并弹出一个包含所有模块的对话框，
                             * 用户可以选择模块，也可以设定默认模块。
                             */
                            intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        } catch (Throwable e) {
                            return;
                        }

                    }
                }
            });
        }

    }

    /**
     * Always reports that the pull-down event was not consumed.
     */
    public boolean dispatchPullDownEvent(boolean isPullDownEnable) {
        return false;
    }

    /**
     * Asks the page whether it will handle a back or close action. defaultRet is passed as the
     * string "type" parameter of cbNativeAction, with 1 or 2 coming from the callers below. When
     * the web view is disabled the page is not asked at all. Instead the callback runs at once
     * with a success response whose payload is the HashMap's toString, "{handled=false}", and the
     * caller's isHandled check then decides the native fallback.
     */
    private void handleBackKeyByH5(final int defaultRet, BridgeCallback callback) {
        if (mWebView.isEnabled()) {
            // 通知 cbNativeAction 事件
            HashMap<String, Object> params = new HashMap<>();
            params.put("type", String.valueOf(defaultRet));
            this.callJsFunctionHanlder("cbNativeAction", params, callback);
        } else {
            if (callback != null) {
                HashMap<String, Object> retMap = new HashMap<>();
                retMap.put("handled", false);
                callback.onCallBack(BridgeWebView.JsResponses.successResponse(retMap.toString()));
            }
        }
    }

    /**
     * Page caching follows the isCacheEnabled flag whatever the URL is.
     */
    @Override
    public boolean enablePageCache(String url) {
        return isCacheEnabled;
    }

    @Override
    public boolean enableCache() {
        return isCacheEnabled;
    }

    /**
     * RedPacketCache is initialized on every creation, before any page interaction can use it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RedPacketCache.getInstance().initialize();
        if (savedInstanceState != null) {
            // Restores a reward event saved before recreation so that the next onResume can still
            // report it.
            mRewardTaskEvent = (RewardTaskEvent) savedInstanceState.getParcelable(SAVE_RewardTaskEvent);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Bridge handlers are registered before super.onViewCreated, so they are in place before
        // anything the base class starts there. registerWebViewHandler silently skips registration
        // if mWebView is still null at this point.
        registerWebViewHandler();
        registerDownloadHandler();

        super.onViewCreated(view, savedInstanceState);

        // From this point mWebView is used without a null check, so it must exist once
        // super.onViewCreated has run.
        mWebView.setOnScrollListener(this);

        // Start of the display time that sendAdWebViewClientShow later turns into a duration.
        squareShowTime = System.currentTimeMillis();

        // Delay in milliseconds before an automatic APK download. The default of -1 disables it,
        // and 0 schedules it immediately. It fires only for an ad with jump type 3 that has no
        // existing download task and whose package is not installed. For example, a value of 3000
        // sends MSG_DOWNLOAD_APK three seconds after the view is created.
        int durationsOfAutoDownloadApk = BoboConfig.getInstance().getInt("bb_web_auto_apk_download_delay", -1);
        if (durationsOfAutoDownloadApk >= 0 && mWorkerHandler != null) {
            if (bbAdBean != null  && bbAdBean.getJump_type() == 3) {
                final DownloadManager2 downloadManager = (DownloadManager2) ServiceLocator.getInstance().getComponent("component.bobo.download");
                if (downloadManager != null) {
                    // An existing task is looked up first by package name and then by the ad's APK
                    // download id, and a match by either one suppresses the automatic download.
                    DownloadTask task = downloadManager.getTaskByPackage(bbAdBean.getApp_package_name());
                    if (task == null) {
                        task = downloadManager.getTaskByUrl(bbAdBean.getApkDownloadId());
                    }
                    if (task == null) { // 无正在下载的任务，直接下载
                        if (!AppUtils.isInstalled(getContext(), bbAdBean.getApp_package_name())) {
                            mWorkerHandler.sendEmptyMessageDelayed(MSG_DOWNLOAD_APK, durationsOfAutoDownloadApk);
                        }

                    }
                }
            }
        }

        // 展示任务进度条
        if (getArguments() != null) {
            TaskNodeBean taskNodeBean = getArguments().getParcelable(EXTRA_TASK_REQUIREMENT);
            Object extension = taskNodeBean != null ? taskNodeBean.getExt() : null;
            // Reports "red_in_native_show" with from "8". login is "0" when the user is active and
            // "1" otherwise.
            if (extension != null && !TextUtils.equals("55", taskNodeBean.getTaskId())) {
                ViewStub stub = view.findViewById(R.id.id_task_progress_stub);
                if (stub != null) {
                    mTaskProgressView = (TaskProgressView) stub.inflate();
                    mTaskProgressView.bindTask(taskNodeBean);
                    Map<String, String> param = new HashMap<>();
                    param.put("from", "8");
                    param.put("taskId", taskNodeBean.getTaskId());
                    param.put("login", KgUserInfo.getInstance().isActive() ? "0" : "1");
                    param.put("uid", KgUserInfo.getInstance().getUserId());
                    StatisticsReporter.sendStatistic("red_in_native_show", param);
                }
            }
        }

    }

    private void registerDownloadHandler() {
    }

    /**
     * The display time is reported only when isShowed is true; onDestroyView passes isAdded() for
     * it. Bridge handlers are removed in every case.
     */
    public void onDestoryFragment(boolean isShowed) {
        if (isShowed) {
            sendAdWebViewClientShow();
        }

        unRegisterWebViewHandler();

        unregisterDownloadHandler();
    }

    /**
     * Creates one WebViewJsHandler per listed name, each holding this fragment and its method
     * name.
     */
    public void registerWebViewHandler() {
        if (mWebView != null && registerFunctionList != null && registerFunctionList.size() > 0) {
            for (String method : registerFunctionList) {
                mWebView.registerHandler(method, new WebViewJsHandler(this, method));
            }
        }
    }

    public void unRegisterWebViewHandler() {
        if (mWebView != null && registerFunctionList != null && registerFunctionList.size()
                > 0) {
            for (String method : registerFunctionList) {
                mWebView.unregisterHandler(method);
            }
        }
    }

    public void unregisterDownloadHandler() {

    }

    /**
     * Returns true only for a non-empty name that equals a listed entry exactly, which makes the
     * match case-sensitive.
     */
    public boolean checkNativeMethodValidality(String methodName) {
        if (!TextUtils.isEmpty(methodName) && registerFunctionList != null && registerFunctionList
                .contains(
                methodName)) {
            return true;
        }
        return false;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The event is saved only when it is pending, so onCreate restores null otherwise.
        if (mRewardTaskEvent != null) {
            outState.putParcelable(SAVE_RewardTaskEvent, mRewardTaskEvent);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resumes the progress timer, matching the pause in onPause.
        if (mTaskProgressView != null) {
            mTaskProgressView.resumeTimer();
        }

        // Runs after the user returns from the settings page opened by startSystemSettingsPage.
        // The notification state is read again, the matching config key is set to 0 if
        // notifications are now enabled, and the page is told the result. The status is then reset
        // to "-1" so later resumes do not repeat the reply. For example, with type "2" pending,
        // turning notifications on sets push_notify_ctrl to 0 and sends
        // {"status":true,"type":"2"}.
        boolean isOk = false;
        if ("1".equals(systemSettingsRetrivingStatus)) {
            isOk = DeviceInfo.isNotificationEnabled();
            if (isOk) {
                ConfigManager.getInstance().putInt("push_reward_ctrl", 0);
            }
            setJsPushResult(systemSettingsRetrivingStatus, isOk);
            systemSettingsRetrivingStatus = "-1";
        } else if ("2".equals(systemSettingsRetrivingStatus)) {
            isOk = DeviceInfo.isNotificationEnabled();
            if (isOk) {
                ConfigManager.getInstance().putInt("push_notify_ctrl", 0);
            }
            setJsPushResult(systemSettingsRetrivingStatus, isOk);
            systemSettingsRetrivingStatus = "-1";
        }

        // Inside a ViewPager, only the visible page reports the pending task event. A hidden page
        // discards the event so that it is not reported off-screen.
        if (isUseInViewPager()) {
            if (getUserVisibleHint()) {
                dealWithTaskEvent();
            } else {
                mRewardTaskEvent = null;
            }
        } else {
            dealWithTaskEvent();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the progress timer while the fragment is not resumed.
        if (mTaskProgressView != null) {
            mTaskProgressView.pauseTimer();
        }
    }

    @Override
    public void onClientPageFinished(WebView view, String url) {
        super.onClientPageFinished(view, url);
        // Tells the progress view that loading of this URL has finished, with false marking the
        // end.
        if (mTaskProgressView != null) {
            mTaskProgressView.onPageLoadStateChanged(url, false);
        }
    }

    @Override
    public void onClientPageStart(WebView view, String url) {
        super.onClientPageStart(view, url);
        // Tells the progress view that loading of this URL has started, with true marking the
        // start.
        if (mTaskProgressView != null) {
            mTaskProgressView.onPageLoadStateChanged(url, true);
        }
    }

    /**
     * Runs on the posting thread. An event is accepted only if its parent activity hash code
     * equals this fragment's current activity's hashCode, so tasks started from other activities
     * are ignored. The accepted event waits for the next onResume.
     */
    @Subscribe
    public void onRewardTaskEvent(RewardTaskEvent event) {
        if (getActivity() != null) {
            if (event.getParentActivityHashCode() == getActivity().hashCode()) {
                mRewardTaskEvent = event;
            }
        }
    }

    /**
     * Picks the statistics source from the task type: the reader module, the game center (action
     * 9), PlayStatistics or TaskStatistics. It then calls the page's global bbJsCommunicate with
     * "taskCompleted", "200" and a JSON string. A null or empty bundle, or an unknown type, sends
     * nothing. The event is cleared in every case, so each one is reported at most once. A key
     * missing from a bundle is read by getInt as 0.
     */
    private void dealWithTaskEvent() {
        if (mRewardTaskEvent != null) {
            if (TextUtils.equals(mRewardTaskEvent.getTaskType(), "_reader")) {
                Bundle bundle = ReaderCenter.getInstance().invoke(null, "reader_getUserActionStatistic", null);
                if (bundle != null && !bundle.isEmpty()) {
                    try {
                        JSONObject json = new JSONObject();
                        json.put("taskId", mRewardTaskEvent.getTaskId());
                        json.put("duration", bundle.getInt("collectDuration"));
                        json.put("jump", bundle.getInt("jumpUrlCount"));
                        json.put("bannerAdShow", bundle.getInt("bannerAdShowCount"));
                        json.put("rewardAdPlay", bundle.getInt("rewardAdShow"));
                        json.put("readBookCount", bundle.getInt("readBookCount"));
                        // The JSON is placed inside single quotes in a javascript: URL. For
                        // example, taskId "t1" with duration 30 calls
                        // bbJsCommunicate('taskCompleted','200','{"taskId":"t1","duration":30,...}').
                        mWebView.loadUrl(String.format("javascript:bbJsCommunicate('%s','%s','%s')", "taskCompleted", "200", json.toString()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            else if (TextUtils.equals(mRewardTaskEvent.getTaskType(), "_game")) {
                Bundle bundle1 = GameCenterManager.getInstance().invoke(null, 9, null);
                if (bundle1 != null && !bundle1.isEmpty()) {
                    try {
                        JSONObject json = new JSONObject();
                        json.put("taskId", mRewardTaskEvent.getTaskId());
                        json.put("duration", bundle1.getInt("collectDuration"));
                        json.put("bannerAdShow", bundle1.getInt("bannerAdShowCount"));
                        json.put("rewardAdPlay", bundle1.getInt("rewardAdShow"));
                        json.put("playGameCount", bundle1.getInt("playGameCount"));
                        // "our" marks statistics from the game center branch, while the _cm_game
                        // branch below sends "all".
                        json.put("gameFromType", "our");
                        mWebView.loadUrl(String.format("javascript:bbJsCommunicate('%s','%s','%s')", "taskCompleted", "200", json.toString()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            else if(TextUtils.equals(mRewardTaskEvent.getTaskType(), "_cm_game")) {
                Bundle bundle = PlayStatistics.getInstance().collectBundle();
                if (bundle != null && !bundle.isEmpty()) {
                    try {
                        JSONObject json = new JSONObject();
                        json.put("taskId", mRewardTaskEvent.getTaskId());
                        json.put("duration", bundle.getInt("collectDuration"));
                        json.put("bannerAdShow", bundle.getInt("bannerAdShowCount"));
                        json.put("rewardAdPlay", bundle.getInt("rewardAdShow"));
                        json.put("playGameCount", bundle.getInt("playGameCount"));
                        json.put("gameFromType", "all");
                        // 告诉 H5 任务完成
                        mWebView.loadUrl(String.format("javascript:bbJsCommunicate('%s','%s','%s')", "taskCompleted", "200", json.toString()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            else if(TextUtils.equals(mRewardTaskEvent.getTaskType(), "_web")) {
                // Web tasks report only the duration and the jump count.
                Bundle bundle = TaskStatistics.getInstance().collectBundle();
                if (bundle != null && !bundle.isEmpty()) {
                    try {
                        JSONObject json = new JSONObject();
                        json.put("taskId", mRewardTaskEvent.getTaskId());
                        json.put("duration", bundle.getInt("collectDuration"));
                        json.put("jump", bundle.getInt("jumpUrlCount"));
                        mWebView.loadUrl(String.format("javascript:bbJsCommunicate('%s','%s','%s')", "taskCompleted", "200", json.toString()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Cleared even when nothing was sent, so a stale event cannot be reported on a later
            // resume.
            mRewardTaskEvent = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 37 is the request code used by jsCallBindPhone. Every other code reaches only the
            // super implementation.
            case 37:
                // 绑定手机
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mWebView != null && mWebView.getHandlerCallback("callBindPhoneModule")
                                != null) {
                            BridgeCallback callback = mWebView.getHandlerCallback("callBindPhoneModule");
                            if (callback != null) {
                                if (resultCode == Activity.RESULT_OK) {
                                    // On RESULT_OK the page receives the
                                    // "UserBindPhoneDialogActivity" extra from the result intent,
                                    // which is null if the intent lacks it. With no intent at all
                                    // it receives the user's primary token. Any other result sends
                                    // a failure with an empty message.
                                    callback.onCallBack(JsResponses.successResponse(data != null ? data.getStringExtra("UserBindPhoneDialogActivity") : KgUserInfo.getInstance().getPrimaryToken()));
                                } else {
                                    callback.onCallBack(JsResponses.failureResponse(""));
                                }
                            }
                        }
                    }
                });
                break;
        }
    }

    @Override
    public int provideIdentity() {
        int identity = 3;

        if (businessType == 4) {

        }
        return identity;
    }

    /**
     * Replies to the setNativeSwitchStatus callback with {"status": isOpen, "type": jsType},
     * posted to the web view. Unlike onResume, it sets the config key for types "1" and "2" to 0
     * whatever isOpen is. The status sent comes from the caller: onResume passes a freshly read
     * state, while startSystemSettingsPage passes the page's own value.
     */
    private void setJsPushResult(final String jsType, final boolean isOpen) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject();
                    if ("1".equals(jsType)) {
                        ConfigManager.getInstance().putInt("push_reward_ctrl", 0);
                    } else if ("2".equals(jsType)) {
                        ConfigManager.getInstance().putInt("push_notify_ctrl", 0);
                    }
                    jsonObject.put("status", isOpen);
                    jsonObject.put("type", jsType);
                    // No reply is sent if the page has no setNativeSwitchStatus callback or the
                    // web view is gone when the runnable runs.
                    if (mWebView != null && mWebView.getHandlerCallback("setNativeSwitchStatus") != null) {
                    mWebView.getHandlerCallback("setNativeSwitchStatus").onCallBack(JsResponses
                            .successResponse
                                    (jsonObject.toString()));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Forwards social SDK results to the fragment according to loginType. Holding the fragment
     * through a WeakReference means a pending authorization does not keep a destroyed fragment in
     * memory. Results that arrive after the fragment is gone or detached are dropped.
     */
    public static class OauthLoginCallback implements SocialAuthCallback {

        public static final int    TYPE_WECHAT = 1;

        public static final int    TYPE_SINA   = 2;

        public int                      loginType;

        public WeakReference<BbWebViewFragment> fragmentRef;

        public OauthLoginCallback(BbWebViewFragment fragment, int loginType) {
            fragmentRef = new WeakReference<>(fragment);
            this.loginType = loginType;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(int platform, ShareAuthResult userInfo) {
            if (fragmentRef.get() != null && fragmentRef.get().isAdded()) {
                if (loginType == TYPE_SINA) {
                    // A Sina success binds the account as open type "3", passing the token and
                    // profile fields on.
                    fragmentRef.get().userBindThirdAction("3", userInfo.getOpenId(), userInfo.getToken(), userInfo.getNickName(), userInfo.getAvatar(), userInfo.getExtra());
                } else if (loginType == TYPE_WECHAT) {
                    // A WeChat success hands the profile to wxOauthWithdraw, which replies to
                    // getWxAuthorize.
                    fragmentRef.get().wxOauthWithdraw(true, userInfo);
                }
            }
        }

        @Override
        public void onFailure(int platform, String message) {
            // A Sina failure is only reported to statistics and no getWbAuthorize reply is sent
            // from here. A WeChat failure produces a 300 reply through wxOauthWithdraw.
            if (loginType == TYPE_SINA) {
                StatisticsReporter.getInstance().reportIndexAction(8, 1, "getSinaUserInfo JSONException");
            } else if (loginType == TYPE_WECHAT) {
                if (fragmentRef.get() != null && fragmentRef.get().isAdded()) {
                    fragmentRef.get().wxOauthWithdraw(false, null);
                }
            }
        }

        @Override
        public void onCancel(int platform) {
            // Only WeChat reacts to a cancel, replying with code 300; a Sina cancel does nothing.
            if (loginType == TYPE_WECHAT) {
                if (fragmentRef.get() != null && fragmentRef.get().isAdded()) {
                    fragmentRef.get().wxOauthWithdraw(false, null);
                }
            }
        }

        @Override
        public void onError(int platform, SocialException e) {
            // Errors are handled the same way as failures: Sina is logged to statistics and WeChat
            // gets a 300 reply.
            if (loginType == TYPE_SINA) {
                StatisticsReporter.getInstance().reportIndexAction(8, 1, "getSinaUserInfo error");
            } else if (loginType == TYPE_WECHAT) {
                if (fragmentRef.get() != null && fragmentRef.get().isAdded()) {
                    fragmentRef.get().wxOauthWithdraw(false, null);
                }
            }
        }
    }

    /**
     * Passes the raw Alipay result string to onAliAuthResult while the fragment is still attached.
     */
    public static class AliAuthCallback implements SocialLogin.AuthResultListener {

        public WeakReference<BbWebViewFragment> fragmentRef;

        public AliAuthCallback(BbWebViewFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onAuthResult(String resultAuth) {
            if (fragmentRef.get() != null && fragmentRef.get().isAdded()) {
                fragmentRef.get().onAliAuthResult(resultAuth);
            }
        }
    }

    /**
     * Replies to getWbAuthorize with success without data or with failure "error". It is driven by
     * the MSG_SINA_LOGIN_* messages handled in handleMessageImpl.
     */
    private void setJsSinaAuthResult(final boolean isSuccess) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                if (mWebView != null && mWebView.getHandlerCallback("getWbAuthorize") != null) {
                    // 成功唤起
                    mWebView.getHandlerCallback("getWbAuthorize").onCallBack(isSuccess ?
                            JsResponses
                                    .successWithoutData() :
                            JsResponses.failureResponse("error"));
                }
            }
        });
    }

    /**
     * Shows a loading dialog and calls the bind API. Every path dismisses the dialog, shows a
     * toast and reports statistics. Each path then posts MSG_SINA_LOGIN_SUCCESS or
     * MSG_SINA_LOGIN_ERROR to mWorkerHandler, if it exists, and that message becomes the page's
     * getWbAuthorize reply. The token is masked in debug logs.
     */
    private void userBindThirdAction(final String openType, final String openId, final String token, final String nickName, final String avatar, String extra) {
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "doThirdLogin source = " + openType);
            DebugLog.i(TAG, "doThirdLogin openid = " + openId);
            DebugLog.i(TAG, "doThirdLogin nickName = " + nickName);
            DebugLog.i(TAG, "doThirdLogin userIcon = " + avatar);
            DebugLog.i(TAG, "doThirdLogin thirdToken = " + (TextUtils.isEmpty(token) ? "" : "***"));
        }

        showLoadingDialog(getString(R.string.loading));
        UserProtocolController.bindThirdPartyAccount(openType, openId, token, nickName, avatar, extra, "userBindThirdAction", new StringCallback() {
            @Override
            public void onFailure(NetException e) {
                String errorMsg = e.toString();
                dismissDialog();
                PromptHolder.getInstance().showToast(AppContext.get(), "" + errorMsg);
                StatisticsReporter.getInstance().reportIndexAction(8, 1, errorMsg);
                if (mWorkerHandler != null) {
                    Message msg = mWorkerHandler.obtainMessage(MSG_SINA_LOGIN_ERROR);
                    mWorkerHandler.sendMessage(msg);
                }
            }

            @Override
            public void onSuccess(NetResponse<String> response) {
                final String body = response.getBody();
                JSONObject jsonObject = null;
                try {
                    // An unparsable body leaves jsonObject null, and the else branch below treats
                    // that as a failure.
                    jsonObject = new JSONObject(body);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (DebugLog.isDebug()) DebugLog.i(TAG, "userBindThirdAction jsonObject = " + jsonObject);
                if (jsonObject != null) {
                    String code = jsonObject.optString("code");
                    String msg = jsonObject.optString("msg");
                    if (TextUtils.equals("", code)) {
                        // The open type selects which user flags change: "1" sets the vip flag,
                        // "2" the enterprise flag, and "3" stores the nickname as the company,
                        // sets the auth flag and starts the Sina friend sync.
                        if ("1".equals(openType)) {
                            KgUserInfo.getInstance().setVip(true);
                        } else if ("2".equals(openType)) {
                            KgUserInfo.getInstance().setEnterprise(true);
                        } else if ("3".equals(openType)) {
                            KgUserInfo.getInstance().setCompany(nickName);
                            KgUserInfo.getInstance().setAuthFlag(true);
                            SinaFriendSync.getInstance().startSync();
                        }
                        dismissDialog();
                        StatisticsReporter.getInstance().reportIndexAction(8, 0, null);
                        PromptHolder.getInstance().showToast(AppContext.get(), "");
                        if (mWorkerHandler != null) {
                            Message msg2 = mWorkerHandler.obtainMessage(MSG_SINA_LOGIN_SUCCESS);
                            mWorkerHandler.sendMessage(msg2);
                        }
                        // Returns early so the success path does not reach the error message
                        // posted at the end.
                        return;
                    } else {
                        dismissDialog();
                        PromptHolder.getInstance().showToast(AppContext.get(), "" + msg);
                        StatisticsReporter.getInstance().reportIndexAction(8, 1, msg);
                    }
                } else {
                    dismissDialog();
                    PromptHolder.getInstance().showToast(AppContext.get(), "");
                    StatisticsReporter.getInstance().reportIndexAction(8, 1, "onResponse jsonObject is null");
                }
                if (mWorkerHandler != null) {
                    Message msg = mWorkerHandler.obtainMessage(MSG_SINA_LOGIN_ERROR);
                    mWorkerHandler.sendMessage(msg);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Teardown runs before super.onDestroyView. isAdded() decides whether the display time is
        // reported.
        onDestoryFragment(isAdded());

        super.onDestroyView();
        
        if (mWorkerHandler != null) {
            // Drops every pending worker message, including an automatic download that has not yet
            // fired, so nothing runs against the destroyed view.
            mWorkerHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Always returns true, consuming the back key. The real decision happens in the callback,
     * which may run at once or after the page answers. If the page does not handle the action
     * (type 2), the fragment and activity are still alive and the base class's onBackPressed
     * returns false, the exit goes through whenExit(true). The one-element array lets the
     * anonymous callback store its result.
     */
    @Override
    public boolean onBackPressed() {
        final String[] result = new String[1];
        handleBackKeyByH5(2, new BridgeCallback() {
            @Override
            public void onCallBack(String s) {
                result[0] = s;
                if (SafeMessageHandler.isOwnerAlive(BbWebViewFragment.this)) {
                    if (!WebViewJsHandler.isHandled(result[0])) {
                        if (SafeMessageHandler.isOwnerAlive(BbWebViewFragment.this.getActivity())&&
                                !BbWebViewFragment.super.onBackPressed()) {
                            whenExit(true);
                        }
                    }
                }
            }
        });

        return true;
    }

    @Override
    public void onScrollChanged(int newL, int newT, int oldl, int oldt) {
        // Each scroll counts as activity for the task progress view.
        if (mTaskProgressView != null) {
            mTaskProgressView.onScroll();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // The back icon asks the page with type 1 when backForceClose is set and type 2 otherwise.
        // If the page does not handle it, forced closing or an empty web history exits the screen;
        // otherwise the web view goes back one page.
        if (id == R.id.title_back_img) {
            final String[] result = new String[1];
            handleBackKeyByH5((backForceClose ==
                    true) ? 1 : 2, new
                    BridgeCallback() {
                @Override
                public void onCallBack(String s) {
                    result[0] = s;
                    if (!WebViewJsHandler.isHandled(result[0]) && SafeMessageHandler
                            .isOwnerAlive(getActivity())) {
                        if (backForceClose == true || !mWebView.canGoBack()) {
                            whenExit(false);
                        } else {
                            mWebView.goBack();
                        }

                    }
                }
            });
        } else if (id == R.id.title_cancel_img) {
            // The cancel icon exits without asking the page, though the task confirmation in
            // whenExit still applies.
            whenExit(false);
        } else if (id == R.id.ad_action_tx) {
            // Starts the ad's download handling with the click source value 101.
            ApkDownloadUtils.handleDownloadClick(getContext(), bbAdBean, 101, null);
        }
    }

    /**
     * Exits at once when no task is bound or the task is complete. Otherwise a dialog warns that
     * leaving now forfeits the reward, and the exit happens only from its positive button.
     */
    private void whenExit(final boolean isBackPressed) {
        if (mTaskProgressView == null || mTaskProgressView.isTaskComplete()) {
            whenExitImpl(isBackPressed);
        } else {
            DialogUtils.showDialog(getActivity(), "", "还未达到体验要求，现在退出将无法获得奖励，确定退出吗？", "", "", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    whenExitImpl(isBackPressed);
                }
            }, null, null, null);
        }
    }

    /**
     * Only a back-key exit inside BbWebViewActivityV3 uses exitByBackPressed; every other exit
     * finishes the activity. Nothing happens if the fragment is detached.
     */
    private void whenExitImpl(boolean isBackPressed) {
        if (getActivity() != null) {
            if (isBackPressed && getActivity() instanceof BbWebViewActivityV3) {
                ((BbWebViewActivityV3)getActivity()).exitByBackPressed();
            } else {
                getActivity().finish();
            }
        }
    }

    /**
     * Builds the user agent from the web view's original agent. Ad pages get a fixed tag in
     * parentheses appended. Other pages get the package name, the version name and a fixed tag,
     * each separated by a space; for example, package "a.b" at version "1.2" appends " a.b 1.2 "
     * followed by the tag.
     */
    public String getUserAgent() {
        if (bbAdBean != null) {
            return mWebView.getUserAgentOriginal() + " (android_bobo)";
        } else {
            return mWebView.getUserAgentOriginal() + " " + CommonUtils.getAppPackageName(AppContext.get()) + " " + CommonUtils.getAppVersionName(AppContext.get()) + " lizibrowser_android";
        }
    }

    @Override
    public String getWebViewTitle() {
        if (businessType == 1 || businessType == 2) {
        }
        return "";
    }

    private void updateAdDownloadProgress(DownloadTask task) {
    }

    /**
     * Turns the start timestamp into elapsed milliseconds, and it is reported only for ad pages.
     * After the call the field holds a duration rather than a timestamp.
     */
    public void sendAdWebViewClientShow() {

        squareShowTime = System.currentTimeMillis() - squareShowTime;
        if (DebugLog.isDebug()) DebugLog.i(TAG, " 页面展现时长 squareShowTime =" + squareShowTime);
        if (bbAdBean != null) {
            StatisticsDeliver.reportWebShowTime(bbAdBean, squareShowTime);
        }
    }

    /**
     * In adolescent mode only a toast is shown and the page gets no getAlipayAuthorize reply.
     * Otherwise the Alipay authorization starts with the given URL, and its result goes through
     * AliAuthCallback to onAliAuthResult.
     */
    public void requestAliAuthorize(String url) {
        if (AdolescentModeHelper.getInstance().isActive()) {
            PromptHolder.getInstance().showToastRes(getContext(),
                    R.string.kg_v1_red_packet_withdraw_forbid_at_adlocescent_mode);
        } else {
            SocialLogin.getInstance(getActivity()).authAlipay(url, new AliAuthCallback(this));
        }
    }

    /**
     * The same adolescent-mode block applies to WeChat. Otherwise the WeChat login starts, and its
     * result reaches wxOauthWithdraw through OauthLoginCallback.
     */
    public void requestWxAuthorize() {
        if (AdolescentModeHelper.getInstance().isActive()) {
            PromptHolder.getInstance().showToastRes(getContext(),
                    R.string.kg_v1_red_packet_withdraw_forbid_at_adlocescent_mode);
        } else {
            SocialLogin.getInstance(getActivity()).loginWeixin(new OauthLoginCallback(this, OauthLoginCallback.TYPE_WECHAT));
        }
    }

    /**
     * When notifications are off, it remembers the requested type and opens this app's system
     * detail page, and onResume sends the reply after the user returns. When notifications are
     * already on, it replies at once with the page's isOpen value.
     */
    public void startSystemSettingsPage(String jsType, boolean isOpen) {
        if (!DeviceInfo.isNotificationEnabled()) {
            this.systemSettingsRetrivingStatus = jsType;
            CommonUtils.showAppDetail(getActivity(), AppContext.get().getPackageName());
        } else {
            setJsPushResult(jsType, isOpen);
        }
    }

    public void wxOauthWithdraw(boolean result, ShareAuthResult userInfo) {
        if (DebugLog.isDebug()) DebugLog.e(TAG, "wxOauthWithdraw openId:" + (userInfo != null ? userInfo.getOpenId() : "") + " avatar：" + (userInfo != null ? userInfo.getAvatar() : "") + " nickName:" + (userInfo != null ? userInfo.getNickName() : ""));
        // Success requires result to be true, a non-null profile and a non-empty openId. The
        // avatar falls back to the signed-in user's icon when the profile has none. Every other
        // case sends code 300 with blank openId, avatar and nickName.
        if (result && userInfo != null && !TextUtils.isEmpty(userInfo.getOpenId())) {
            setJsWxAuthResult(200, userInfo.getOpenId(), !TextUtils.isEmpty(userInfo.getAvatar())? userInfo
                            .getAvatar() : KgUserInfo.getInstance().getUserIcon(),
                    userInfo.getNickName());
        } else {
            setJsWxAuthResult(300, "", "", "");
        }
    }

    /**
     * Posts a success response carrying {"openId","avatar","nickName"} to the getWxAuthorize
     * callback for either result code. A failed authorization is therefore recognisable only by
     * the blank fields that wxOauthWithdraw supplies.
     */
    private void setJsWxAuthResult(final int resultCode, final String openId, final String avatar,
                                   final String nickName) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mWebView != null && mWebView.getHandlerCallback("getWxAuthorize") != null) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("openId", openId);
                        jsonObject.put("avatar", avatar);
                        jsonObject.put("nickName", nickName);
                        mWebView.getHandlerCallback("getWxAuthorize").onCallBack(JsResponses
                                .successResponse(200 == resultCode ?
                                        jsonObject.toString() : jsonObject.toString()));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Replies to getAlipayAuthorize with success for code 200 and failure otherwise, passing
     * result through. The failure paths in onAliAuthResult pass null.
     */
    private void callJsApliAuthResult(final int resultCode, final String result) {
        if (mWebView != null) {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    if (mWebView != null && mWebView.getHandlerCallback("getAlipayAuthorize")
                            != null) {
                        mWebView.getHandlerCallback("getAlipayAuthorize").onCallBack(resultCode == 200
                                ?
                                JsResponses
                                        .successResponse(result) : JsResponses.failureResponse
                                (result));
                    }

                }
            });
        }

    }

    /**
     * Splits the Alipay result on "&", takes the first item containing "auth_code" and keeps the
     * text after its last "=". It sends that code to the server as form data and returns, so at
     * most one request is made. For example, "a=1&auth_code=xy9&b=2" yields "xy9". An empty
     * result, or one with no such item, replies 300 immediately.
     */
    public void onAliAuthResult(String resultAuth) {
        if (DebugLog.isDebug()) DebugLog.d(TAG, "onAliAuthResult data:" + resultAuth);
        if (!TextUtils.isEmpty(resultAuth)) {
            String[] items = resultAuth.split("&");
            if (items != null && items.length > 0) {
                for (String item : items) {
                    if (!TextUtils.isEmpty(item) && item.contains("auth_code")) {
                        String authCode = item.substring(item.lastIndexOf("=") + 1);
                        NetGo.post(WebUrls.TaskApiPaths.getAlipayUser).addParams("authCode", authCode).submitType("application/x-www-form-urlencoded").requestType(201).enqueue(new JavaBeanCallback<ServerResult<Object>>() {
                            @Override
                            public void onFailure(NetException e) {
                                if (DebugLog.isDebug()) DebugLog.d(TAG, "onAliAuthResult exception: " + e.getMessage());
                                ToastUtils.showShort("");
                                callJsApliAuthResult(300, null);
                            }

                            @Override
                            public void onSuccess(NetResponse<ServerResult<Object>> response) {
                                try {
                                    if (mWebView != null && response != null) {
                                        ServerResult<Object> result = response.getBody();
                                        if (DebugLog.isDebug()) DebugLog.d(TAG, "onAliAuthResult result: " + (result.getData() == null ? "" : result.getData().toString()) + " msg:" + result.getMessage());
                                        // Success requires server code "0" and map data. A blank
                                        // or "null" avatar is replaced by the user's icon and a
                                        // "null" nickName is cleared before the 200 reply.
                                        if ("0".equals(result.getCode()) && result.getData() != null && result.getData() instanceof Map<?, ?>) {
                                            JSONObject jsonObject = new JSONObject((Map<?, ?>) result.getData());
                                            String avatar = jsonObject.optString("avatar");
                                            if (TextUtils.isEmpty(avatar) || "null".equalsIgnoreCase(avatar)) {
                                                jsonObject.put("avatar", KgUserInfo.getInstance().getUserIcon());
                                            }

                                            if ("null".equalsIgnoreCase(jsonObject.optString("nickName"))) {
                                                jsonObject.put("nickName", "");
                                            }
                                            callJsApliAuthResult(200, jsonObject.toString());
                                        } else {
                                            ToastUtils.showShort(TextUtils.isEmpty(result.getMessage()) ? "" : result.getMessage());
                                            callJsApliAuthResult(300, null);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        return;
                    }
                }
            }
        }
        callJsApliAuthResult(300, null);
    }

    @Override
    public void handleMessageImpl(Message msg) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, " redpacket handleJavaScriptMessage message.getData() != " +
                    "null" + (msg.getData() != null));
        }
        msg.getData();

        switch (msg.what) {

            // Message 4614 passes every task of the download component to
            // updateAdDownloadProgress.
            case 4614:
                DownloadManager2 downloadManager = (DownloadManager2) ServiceLocator.getInstance().getComponent
                        ("component.bobo.download");
                List<DownloadTask> tasks = downloadManager != null ? downloadManager
                        .getAllTasks
                                () : null;
                if (tasks != null) {
                    for (DownloadTask task : tasks) {
                        updateAdDownloadProgress(task);
                    }
                }
                break;
            // Message 4613 carries a single DownloadTask in msg.obj.
            case 4613:
                DownloadTask task = (DownloadTask) msg.obj;
                updateAdDownloadProgress(task);
                break;

            case MSG_SINA_LOGIN_ERROR:
                setJsSinaAuthResult(false);
                break;
            case MSG_SINA_LOGIN_SUCCESS:
                setJsSinaAuthResult(true);
                break;
            case MSG_DOWNLOAD_APK:
                // The delayed automatic download is skipped once the fragment is detached, and it
                // needs an ad bean.
                if (isAdded()) {
                    if (bbAdBean != null) {
                        AdJumpHandler.handleDownloadResult(getActivity(), bbAdBean, true);
                    }
                }
                break;
            // Messages 11 and 12 are forwarded to the game center as actions 1 and 2.
            case 11:
                GameCenterManager.getInstance().invoke(getContext(), 1, null);
                break;

            case 12:
                GameCenterManager.getInstance().invoke(getContext(), 2, null);
                break;

            // Unknown codes fall through to the base class handler.
            default:
                super.handleMessageImpl(msg);
        }
    }

    /**
     * Runs on the main thread and then posts to the web view. It builds {"type":...,"from":...};
     * for example, a successful event from "wx" gives {"type":"success","from":"wx"}. Any type
     * other than success or error counts as cancel. If the page registered a callSharePanel
     * callback it receives a success, failure or cancel response; otherwise the page's global
     * shareCallback is called with the object literal.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareEvent(LoginEvent event) {
        String result = String.format("{\"type\":\"%s\",\"from\":\"%s\"}", event.getType() == LoginEvent.TYPE_SUCCESS ?
                        "success" : (event.getType() == LoginEvent.TYPE_ERROR ? "error" : "cancel"), event.getFrom());

        if (mWebView != null) {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    if (mWebView != null) {
                        if (mWebView.getHandlerCallback("callSharePanel") != null) {
                            BridgeCallback callback = mWebView.getHandlerCallback("callSharePanel");
                            if (event.getType() == LoginEvent.TYPE_SUCCESS) {
                                callback.onCallBack(JsResponses.successResponse(result));
                            } else if (event.getType() == LoginEvent.TYPE_ERROR) {
                                callback.onCallBack(JsResponses.failureResponse(result));
                            } else {
                                callback.onCallBack(JsResponses.cancelResponse());
                            }
                        } else {
                            mWebView.loadUrl("javascript:shareCallback(" + result + ")");
                        }
                    }
                }
            });
        }
    }

    public void jsRequestLogin(final int type, final int subtype) {
        isJsRequestLogin = true;

        if (type == 2) {
            LoginSource.Type5[] all = LoginSource.Type5.values();
            // subtype is 1-based: only values from 1 to the number of Type5 constants select an
            // entry.
            if (all != null && subtype > 0  && subtype <= all.length) {
                LoginSource.Type5 loginSource = all[subtype - 1];
            }
        }
        else if (type == 6) {
            LoginSource loginSource = LoginSource.GOLD_PAN;
        }
        else if (type == 1) {
            LoginSource.Type7 loginSource = LoginSource.Type7.inviteFriend;
        }
        else if(type == 5) {
            LoginSource.Type1 loginSource = LoginSource.Type1.redPacketActivity;
        }
        // Every type, including those not matched above, goes on to open the red packet flow with
        // the raw type value.
        RedPacketManager.getInstance().openRedPacket(getActivity(), null, null, type, null);
    }

    public void jsCallBindPhone() {
        Intent intent = new Intent(getContext(), UserBindPhoneDialogActivity.class);
        // Request code 37 is what onActivityResult expects for the bind-phone reply.
        startActivityForResult(intent, 37);
    }

    public void jumpFollowMorePage(int position) {
        // Attaches the current activity to the player proxy before posting the FollowMoreEvent
        // with the page's position.
        PlayerCallbackProxy.getInstance().attachContext(getActivity());
        FollowMoreEvent event = new FollowMoreEvent(position);
        EventBus.getDefault().post(event);
    }

    @Subscribe
    public void userLoginEvent(UserLoginEvent2 event) {
        // The page is answered only for logins it started, and the flag is cleared before the
        // result is checked. Result 0 first syncs cookies for loadUrl and then notifies the page.
        // Results 1 and 2 notify it directly, and any other value leaves the request unanswered.
        if (isJsRequestLogin) {
            isJsRequestLogin = false;
            int loginResult = event.getResult();
            if (loginResult == 0) {
                syncCookie(loadUrl, new Runnable() {
                    @Override
                    public void run() {
                        notifyH5LoginStatusChanged(loginResult);
                    }
                });
            } else if (loginResult == 2 || loginResult == 1) {
                notifyH5LoginStatusChanged(loginResult);
            }
        }

        // The progress view learns of every login, not only those the page started.
        if (mTaskProgressView != null) {
            mTaskProgressView.onUserLoginEvent(event);
        }
    }

    public void jsRequestSinaLogin() {
        // The Sina flow sets the same flag as jsRequestLogin, so a UserLoginEvent2 that arrives
        // afterwards is also answered through callLoginModule.
        isJsRequestLogin = true;
        SocialLogin.getInstance(getActivity()).loginWeibo(new OauthLoginCallback(this, OauthLoginCallback.TYPE_SINA));
    }

    @Subscribe
    public void onApkInstallEvent(ApkInstallEvent event) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "event = " + event);
        }
        // Events with no package name are ignored. A task is refreshed only when the download
        // manager reports INSTALL status for that package.
        if(event != null && !TextUtils.isEmpty(event.packageName)) {
            DownloadManager2 downloadManager = (DownloadManager2) ServiceLocator.getInstance().getComponent("component.bobo.download");
            if (downloadManager != null) {
                if(downloadManager.matchesStatus(event.packageName, DownloadStatus.INSTALL)) {
                    DownloadTask task = downloadManager.findTaskByPackage(event.packageName);
                    updateAdDownloadProgress(task);
                }
            }
            // The action button changes only for this ad's package, showing INSTALL or UNINSTALL
            // according to event.isInstall.
            if (actionButton != null && bbAdBean != null && event.packageName.equals(bbAdBean.getApp_package_name())) {
                if (event.isInstall) {
                    actionButton.onDownloadStatusChanged(event.packageName, DownloadStatus.INSTALL);
                } else {
                    actionButton.onDownloadStatusChanged(event.packageName, DownloadStatus.UNINSTALL);
                }
            }
        }
    }

    /**
     * Posted to the web view and answered only while a callLoginModule callback exists. On result
     * 0 it reloads loadUrl with headers and marks the page as login-refreshed before sending
     * success. Any other result sends failure "error".
     */
    private void notifyH5LoginStatusChanged(final int loginResult) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                if (mWebView != null && mWebView.getHandlerCallback("callLoginModule") != null) {
                    BridgeCallback callback = mWebView.getHandlerCallback("callLoginModule");
                    if (callback != null) {
                        if (loginResult == 0) {
                            mWebView.onLoadWithHeaders(AppContext.get(), loadUrl, true, true, null, null);
                            mWebView.setLoginRefreshed(true);
                            callback.onCallBack(JsResponses.successWithoutData());
                        } else {
                            callback.onCallBack(JsResponses.failureResponse("error"));
                        }
                    }
                }
            }
        });
    }

}
