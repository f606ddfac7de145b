package com.kg.v1.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;

import events.ShareEvent;
import event.UserLoginEvent;
import game.GameLauncher;
import app.AppContext;
import report.ActionReporter;
import app.util6.ConfigStore;
import common.DeviceIds;
import app.user.UserProtocolController;
import login.LoginManager;
import app.util6.ToastUtils;
import com.kg.v1.ads.utils.AdDownloadHelper;

import com.lanveto.player.R;
import app.download.component.DownloadCallback;
import com.pelteno.view.Tips;
import com.kg.v1.eventbus.RedPacketConfigUpdateEvent;
import com.kg.v1.model.RedPacketNode;
import com.kg.v1.redpacket.RedPacketConfiguration;
import com.kg.v1.redpacket.RedPacketHelper;
import redpacket.RedPacketManager;
import com.kg.v1.share.ShareBean;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.bbuser.SocialException;
import video.yixia.tv.bbuser.oauth.OauthListener;
import video.yixia.tv.bbuser.oauth.OauthUserInfo;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.CommonUtils;

/**
 * Web page host that turns JavaScript bridge messages into native login, account binding, WeChat
 * authorization, notification-setting and game-launch actions. Business types 1 to 3 get their own
 * user agent, bridge name and download handling.
 */
public class BbWebViewActivity extends BaseWebViewActivity implements View.OnClickListener, Tips.TipsListener {
    private final static String TAG = "BbWebViewActivity";

    private final static int REQUEST_CODE_OPEN_WEBVIEW_PAGE = 0x156;

    /**
     * "-1" means no settings round trip is pending. "0" is the reward-push switch and "1" the
     * push-notify switch; the value is set before leaving for the system settings page and
     * consumed in onResume.
     */
    private String systemSettingsRetrivingStatus = "-1";
    private String cashid, token;

    /**
     * Set just before a login this page starts, so userLoginEvent reacts only to those logins; the
     * first event after that clears it.
     */
    private boolean isJsRequestLogin;

    @Override
    protected boolean enableCache() {
        return isCacheEnabled;
    }

    @Override
    protected boolean enablePageCache(String url) {
        return isCacheEnabled;
    }

    @Override
    public int provideIdentity() {
        if (businessType == 4) {
        }
        // Always returns 3, whatever the business type.
        return 3;
    }

    public void wxOauthWithdraw(boolean success, OauthUserInfo userInfo) {
        if (DebugLog.isDebug()) {
            DebugLog.e(TAG, "wxOauthWithdraw openId:" + (userInfo != null ? userInfo.getOpenId() : "")
                + " avatar：" + (userInfo != null ? userInfo.getAvatar() : "") + " nickName:" + (userInfo != null ? userInfo.getNickName() : "")
                + " cashid:" + cashid + " token:" + (TextUtils.isEmpty(token) ? "" : "***"));
        }
        if (success && userInfo != null && !TextUtils.isEmpty(userInfo.getOpenId())) {
            setJsPageOpenId(userInfo.getOpenId(), cashid, token, userInfo.getAvatar(), userInfo.getNickName());
        } else {
            setJsPageOpenId("", cashid, token, "", "");
        }
    }

    /**
     * Status 0 syncs cookies before notifying, so the reloaded page sees the session. Statuses 2
     * and 1 notify directly. Any other status is ignored, but the flag is still cleared.
     */
    @Subscribe
    public void userLoginEvent(UserLoginEvent event) {
        if (isJsRequestLogin) {
            isJsRequestLogin = false;
            final int status = event.getStatus();
            if (status == 0) {
                syncCookie(loadUrl, new Runnable() {
                    @Override
                    public void run() {
                        notifyH5LoginStatusChanged(status);
                    }
                });
            } else if (status == 2 || status == 1) {
                notifyH5LoginStatusChanged(status);
            }
        }
    }

    private void notifyH5LoginStatusChanged(final int status) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // 0 maps to success, 2 to fail, and anything else (1 here) to cancel.
                String state = status == 0 ? "success" : status == 2 ? "fail" : "cancel";
                mWebView.syncLoginCookie(AppContext.get(), loadUrl, true, true, null, null);
                mWebView.setLoginChanged(true);
                mWebView.loadUrl("javascript:reloadPage('" + state + "','login')");
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareEvent(ShareEvent shareEvent) {
        // The JSON object literal is passed directly as the JS argument, e.g.
        // shareCallback({"type":"success","from":"x"}).
        String jsonStr = String.format("{\"type\":\"%s\",\"from\":\"%s\"}", shareEvent.isSuccess() ? "success" : "error", shareEvent.getFrom());
        mWebView.loadUrl("javascript:shareCallback(" + jsonStr + ")");
    }

    private void jsRequestLogin(int source) {
        isJsRequestLogin = true;
        RedPacketManager.getInstance().openRedPacket(this, null, null, source);
    }

    private void jsRequestSinaLogin(final Message message) {
        isJsRequestLogin = true;
        // The result arrives in OauthCallback in Sina-login mode, which binds the account with
        // source "3".
        video.yixia.tv.bbuser.oauth.OauthManager.get(this).authorizeWeibo(new OauthCallback(this,OauthCallback.MODE_SINA_LOGIN));
    }

    /**
     * 注册事件监听
     */
    @Override
    public boolean enableEventBus() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RedPacketHelper.getInstance().refresh();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.title_back_img) {
            onBackPressed();
        } else if (viewId == R.id.title_more_tx || viewId == R.id.title_more_txt) {
            // A String tag opens a native page and a ShareBean tag shares. Tags of other types are
            // ignored.
            if (v.getTag() != null) {
                if (v.getTag() instanceof String) {
                    startNativeActivity((String) v.getTag());
                } else if (v.getTag() instanceof ShareBean) {
                    share((ShareBean) v.getTag());
                }
            }
        } else if (viewId == R.id.ad_action_tx) {
            AdDownloadHelper.startDownload((Context) this, bbAdBean, 101, (DownloadCallback) null);
        }
    }

    /**
     * Every value sits inside a single-quoted JS literal, hence the escaping. A null argument
     * becomes the text null inside the quotes.
     */
    private void setJsPageOpenId(final String openId, final String cashid, final String token, final String avatar, final String nickName) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:getWXAuthorize('" + escapeJs(openId) + "','" + escapeJs(cashid) + "','" + escapeJs(token)
                        + "','" + escapeJs(avatar) + "','" + escapeJs(nickName) + "')");
            }
        });
    }

    /**
     * 转义单引号字符串中的特殊字符
     */
    private static String escapeJs(String value) {
        // Backslashes must be doubled first. Otherwise the backslashes added for quotes and line
        // breaks would be doubled too. For example, it's becomes it\'s.
        return value == null ? null : value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * 同步奖励提醒状态
     *
     * @param status true表示开启，false表示关闭
     */
    private void setJsRewardPushStatus(final boolean status) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:setRewardPushStatus(" + status + ")");
            }
        });
    }

    /**
     * 同步推送通知状态
     *
     * @param status true表示开启，false表示关闭
     */
    private void setJsPushNotifyStatus(final boolean status) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:setPushSwitchStatus(" + status + ")");
            }
        });
    }

    /**
     * 微信授权
     */
    public void requestWxAuthorize(String cashid, String token) {
        this.cashid = cashid;
        this.token = token;
        video.yixia.tv.bbuser.oauth.OauthManager.get(this).authorizeWeixin(new OauthCallback(this, OauthCallback.MODE_WX_WITHDRAW));
    }

    /**
     * 打开系统默认设置
     */
    public void startSystemSettingsPage(String status) {
        boolean isNotify = DeviceIds.isNotificationEnabled();
        // When notifications are off, the requested switch is remembered and the app detail page
        // opens; onResume reports the outcome. When they are on, the switch is stored as 0 and
        // reported true at once. Statuses other than "0" and "1" do nothing in that case.
        if (!isNotify) {
            systemSettingsRetrivingStatus = status;
            CommonUtils.showAppDetail(this, this.getPackageName());
        } else {
            if ("0".equals(status)) {
                ConfigStore.getInstance().putInt("push_reward_ctrl", 0);
                setJsRewardPushStatus(true);
            } else if ("1".equals(status)) {
                ConfigStore.getInstance().putInt("push_notify_ctrl", 0);
                setJsPushNotifyStatus(true);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Writes 0 only if the user enabled notifications, but always reports the real state to
        // the page. The reset to "-1" makes only the first resume after leaving react.
        if ("0".equals(systemSettingsRetrivingStatus)) {
            boolean isNotify = DeviceIds.isNotificationEnabled();
            if (isNotify) {
                ConfigStore.getInstance().putInt("push_reward_ctrl", 0);
            }
            setJsRewardPushStatus(isNotify);
            systemSettingsRetrivingStatus = "-1";
        } else if ("1".equals(systemSettingsRetrivingStatus)) {
            boolean isNotify = DeviceIds.isNotificationEnabled();
            if (isNotify) {
                ConfigStore.getInstance().putInt("push_notify_ctrl", 0);
            }
            setJsPushNotifyStatus(isNotify);
            systemSettingsRetrivingStatus = "-1";
        }
    }

    @Override
    protected void initWebViewSettings() {
        if (mWebView != null) {
            if (mWebView.getSettings() != null && !TextUtils.isEmpty(getUserAgent())) {
                mWebView.getSettings().setUserAgentString(getUserAgent());
                if (DebugLog.isDebug()) {
                    DebugLog.d(TAG, "setUserAgentString ua:" + mWebView.getSettings().getUserAgentString());
                }
            }
            // Types 1 to 3 download natively. Other types hand the URL to an external viewer, and
            // failures such as having no handler are silently dropped.
            mWebView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    if (businessType == 1
                    		|| businessType == 2
							|| businessType == 3) {
                        isWebViewDownload = true;
                        doDownloadAction();
                    } else {
                        try {
                            Uri uri = Uri.parse(url);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        } catch (Throwable t) {
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected String getWebViewTitle() {
    	if(businessType == 1 || businessType == 2) {
    		return "广告";
    	}
    	return "";
    }


    @Override
    public void finish() {
    	super.finish();
    	// Type 1 pages close without an exit animation.
    	if(businessType == 1) {
    		overridePendingTransition(0, 0);
    	}
    }
    @Override
    protected String getUserAgent() {
        // Types 1 to 3 append only the web-view agent string. Other types also add the package and
        // version names.
        if (businessType == 2
                || businessType == 1
                || businessType == 3) {
            return mWebView.getUserAgentOriginal() + " " + getString(R.string.bb_webview_user_agent);
        } else {
            return mWebView.getUserAgentOriginal() + " " + CommonUtils.getAppPackageName(this)
                + " " + CommonUtils.getAppVersionName(this) + " " + getString(R.string.bb_browser_user_agent);
        }
    }

    @Override
    protected String getJavaScriptDomainName() {
        // Types 1 to 3 expose the bridge under "H5_RPC"; others keep the inherited name.
        String domainName;
        if (businessType == 2
                || businessType == 1
                || businessType == 3) {
            domainName = "H5_RPC";
        } else {
            domainName = super.getJavaScriptDomainName();
        }
        return domainName;
    }

    @Override
    protected void handleJavaScriptMessage(Message msg) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, " redpacket handleJavaScriptMessage message.getData() != null" + (msg.getData() != null));
        }
        Bundle data = msg.getData();
        // Bridge codes: 9 treasure state, 10 login with arg1 as source, 2 WeChat authorization, 3
        // settings with the status in obj, 11 and 12 games, 14 Weibo binding, 15 Weibo bound.
        switch (msg.what) {
            case 9:
                if (data != null) {
                    // The same countdown and status go to every node. A null or non-numeric value
                    // is swallowed, and the update event is posted only if every node was set.
                    try {
                        String treasureStatus = data.getString("treasureStatus");
                        String countDown = data.getString("countDown");
                        List<RedPacketNode> sortRedPacketList = RedPacketConfiguration.getInstance().getNodeList();
                        if (sortRedPacketList != null && sortRedPacketList.size() > 0) {
                            for (RedPacketNode redPacketNode : sortRedPacketList) {
                                redPacketNode.setCountdown(Long.valueOf(countDown));
                                redPacketNode.setTreasureStatus(Integer.valueOf(treasureStatus));
                            }
                            EventBus.getDefault().post(new RedPacketConfigUpdateEvent(4));
                        }
                    } catch (Throwable t) {
                    }
                }
                break;
            case 10:
                jsRequestLogin(msg.arg1);
                break;
            case 2:
                if (data != null) {
                    requestWxAuthorize(data.getString("cashid"),data.getString("token"));
                }
                break;
            case 3:
                startSystemSettingsPage((String) msg.obj);
                break;
            case 11:
                GameLauncher.getInstance().launch(this, 1, null);
                break;
            case 12:
                GameLauncher.getInstance().launch(this, 2, null);
                break;
            case 14:
                jsRequestSinaLogin(msg);
                break;
            case 15:
                setJsBindWeiboStatus(true);
                break;
            default:
                break;
        }
    }

    private void setJsBindWeiboStatus(final boolean b) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:setBindWeiboStatus(" + b + ")");
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG,"onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
        }
        // Every result is forwarded to the OAuth manager first, since authorization results return
        // through here. Only the page request code then reloads the page or goes back.
        video.yixia.tv.bbuser.oauth.OauthManager.get(BbWebViewActivity.this).onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_OPEN_WEBVIEW_PAGE) {
            if (resultCode == RESULT_OK) {
                loadContent(loadUrl);
            } else {
                onBackPressed();
            }
        }
    }

    /**
     * 用户绑定
     */
    private void userBindThirdAction(final String source, String openid, String thirdToken, final String nickName
            , String userIcon, String gender) {
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "doThirdLogin source = " + source);
            DebugLog.i(TAG, "doThirdLogin openid = " + openid);
            DebugLog.i(TAG, "doThirdLogin nickName = " + nickName);
            DebugLog.i(TAG, "doThirdLogin userIcon = " + userIcon);
            DebugLog.i(TAG, "doThirdLogin thirdToken = " + (TextUtils.isEmpty(thirdToken) ? "" : "***"));
        }

        showLoadingDialog(getString(R.string.loading));
        UserProtocolController.bindThirdPartyAccount(source, openid, thirdToken, nickName, userIcon, gender, "userBindThirdAction", new StringCallback() {

            @Override
            public void onSuccess(NetResponse<String> response) {
                JSONObject jsonObject = null;
                try {
                    String body = response.getBody();
                    // An unparseable body leaves jsonObject null, which is treated as a server
                    // error below.
                    jsonObject = new JSONObject(body);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (DebugLog.isDebug())
                    DebugLog.i(TAG, "userBindThirdAction jsonObject = " + jsonObject);
                if (jsonObject != null) {
                    String code = jsonObject.optString("code");
                    String msg = jsonObject.optString("msg");
                    if ("A0000".equals(code)) {
                        if ("1".equals(source)) {
                            LoginManager.getInstance().setWeixinBound(true);
                        } else if ("2".equals(source)) {
                            LoginManager.getInstance().setQqBound(true);
                        } else if ("3".equals(source)) {
                            LoginManager.getInstance().setWeiboNickName(nickName);
                            LoginManager.getInstance().setWeiboBound(true);
                            UserProtocolController.syncUserInfoByToken();
                        }
                        dismissDialog();
                        ActionReporter.getInstance().report(8, 0, null);
                        ToastUtils.getInstance().show(AppContext.get(), "绑定成功");
                        if (mWorkerHandler != null) {
                            // What 15 is the code handled above by setJsBindWeiboStatus(true).
                            Message message = mWorkerHandler.obtainMessage(15);
                            mWorkerHandler.sendMessage(message);
                        }
                    } else {
                        dismissDialog();
                        ToastUtils.getInstance().show(AppContext.get(), "绑定失败:" + msg);
                        ActionReporter.getInstance().report(8, 1, msg);
                    }
                } else {
                    dismissDialog();
                    ToastUtils.getInstance().show(AppContext.get(), "服务器异常");
                    ActionReporter.getInstance().report(8, 1, "onResponse jsonObject is null");
                }

            }

            @Override
            public void onFailure(NetException exception) {
                String strResult = exception.toString();
                dismissDialog();
                ToastUtils.getInstance().show(AppContext.get(), "绑定失败:" + strResult);
                ActionReporter.getInstance().report(8, 1, strResult);
            }
        });
    }

    /**
     * The weak reference keeps a pending authorization from holding the activity. Results are
     * dropped once it is gone or finishing, except Sina failure reports, which need no activity.
     */
    private static class OauthCallback implements OauthListener {

        static final int MODE_WX_WITHDRAW = 1;
        static final int MODE_SINA_LOGIN = 2;
        WeakReference<BbWebViewActivity> activityRef;
        int mode;

        public OauthCallback(BbWebViewActivity activity, int mode) {
            activityRef = new WeakReference<>(activity);
            this.mode = mode;
        }

        @Override
        public void onSuccess(int openPlatform, OauthUserInfo userInfo) {
            if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                if (mode == MODE_SINA_LOGIN) {
                    activityRef.get().userBindThirdAction("3", userInfo.getOpenId(), userInfo.getToken(), userInfo.getNickName(), userInfo.getAvatar(), userInfo.getGender());
                } else if (mode == MODE_WX_WITHDRAW) {
                    activityRef.get().wxOauthWithdraw(true, userInfo);
                }
            }
        }

        @Override
        public void onFailure(int openPlatform, String errorMsg) {
            if (mode == MODE_SINA_LOGIN) {
                ActionReporter.getInstance().report(8, 1, "getSinaUserInfo JSONException");
            } else if (mode == MODE_WX_WITHDRAW) {
                if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                    activityRef.get().wxOauthWithdraw(false, null);
                }
            }
        }

        @Override
        public void onCancel(int openPlatform) {
            // Sina cancel does nothing. WeChat mode answers getWXAuthorize on every outcome, with
            // an empty openId, avatar and nickname when it does not succeed.
            if (mode == MODE_SINA_LOGIN) {
                // do nothing
            } else if (mode == MODE_WX_WITHDRAW) {
                if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                    activityRef.get().wxOauthWithdraw(false, null);
                }
            }
        }

        @Override
        public void onError(int openPlatform, SocialException ex) {
            if (mode == MODE_SINA_LOGIN) {
                ActionReporter.getInstance().report(8, 1, "getSinaUserInfo error");
            } else if (mode == MODE_WX_WITHDRAW) {
                if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                    activityRef.get().wxOauthWithdraw(false, null);
                }
            }
        }
    }

    /**
     * Disables both caches regardless of isCacheEnabled.
     */
    public static class BbWebViewActivityNoCache extends BbWebViewActivity {
        @Override
        protected boolean enableCache() {
            return false;
        }

        @Override
        protected boolean enablePageCache(String url) {
            return false;
        }
    }
}
