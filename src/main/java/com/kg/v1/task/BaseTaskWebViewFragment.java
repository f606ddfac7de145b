/*
 * Hosts a task web page and carries out its JavaScript requests natively: WeChat and Sina OAuth,
 * login, the system notification settings, game launches and red-packet node updates.
 * handleJavaScriptMessage dispatches on message codes, and results go back to the page as
 * javascript: URLs loaded into mWebView, mostly through mWebView.post. EventBus registration runs
 * from onViewCreated to onDestroyView, and in that window login and share events reach the page.
 * State spans calls: requestWxAuthorize stores cashid and token for wxOauthWithdraw,
 * isJsRequestLogin is cleared by the first login event after a page-started login, and
 * systemSettingsRetrivingStatus is set before leaving for settings and read in onResume.
 */
package com.kg.v1.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import bn.ShareEvent;
import event.UserLoginEvent;

import com.lanveto.player.R;
import com.pelteno.view.Tips;
import com.kg.v1.ads.utils.AdJumpHelper;
import com.kg.v1.eventbus.RedPacketConfigUpdateEvent;
import com.kg.v1.model.RedPacketNode;
import com.kg.v1.redpacket.RedPacketConfiguration;
import com.kg.v1.redpacket.RedPacketLoginActivity;

import ha.ConfigStore;
import ha.DeviceIds;

import java.lang.ref.WeakReference;
import java.util.List;

import ll.ThirdPartyLoginApi;
import ll.LoginManager;
import ll.SessionManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.bbuser.SocialException;
import video.yixia.tv.bbuser.oauth.OauthCallback;
import video.yixia.tv.bbuser.oauth.OauthManager;
import video.yixia.tv.bbuser.oauth.SocialUserInfo;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.CommonUtils;

import app.AppContext;
import bi.GameLauncher;
import report.ActionReporter;
import app.util6.ToastUtils;
import com.kg.v1.redpacket.RedPacketManager;

public class BaseTaskWebViewFragment extends BaseWebViewFragment implements Tips.TipsListener {
    /**
     * Used only as the tag for debug logging.
     */
    private static final String TAG = "BbWebViewActivity";

    /**
     * In onActivityResult this code reloads the page on RESULT_OK and goes back otherwise.
     */
    private static final int REQUEST_CODE_OPEN_WEBVIEW_PAGE = 342;


    /**
     * Holds the fragment weakly, so a pending OAuth flow does not keep it alive after it is gone.
     * Every path that touches the fragment first checks that the reference is still set and the
     * fragment is added. The action type picks the route: Sina success binds the account, and
     * every WeChat outcome goes to wxOauthWithdraw.
     */
    private static class WeakOauthCallback implements OauthCallback {
        WeakReference<BaseTaskWebViewFragment> fragmentRef;

        int action;
        static final int TYPE_WECHAT = 1;
        static final int TYPE_SINA = 2;

        public WeakOauthCallback(BaseTaskWebViewFragment fragment, int actionType) {
            fragmentRef = new WeakReference<BaseTaskWebViewFragment>(fragment);
            action = actionType;
        }

        @Override
        public void onSuccess(int type, SocialUserInfo userInfo) {
            if (fragmentRef.get() != null && fragmentRef.get().isAdded()) {
                if (action == TYPE_SINA) {
                    // Sina binds with source "3". In the bind callback that source stores the
                    // openid, sets the third-party bound flag and refreshes the session.
                    fragmentRef.get().userBindThirdAction("3", userInfo.getOpenId(), userInfo.getToken(),
                            userInfo.getNickName(), userInfo.getAvatar(), userInfo.getExtra());
                } else if (action == TYPE_WECHAT) {
                    fragmentRef.get().wxOauthWithdraw(true, userInfo);
                }
            }
        }

        @Override
        public void onError(int type, String msg) {
            // Sina errors are only reported with codes 8/1 and do not touch the fragment. A WeChat
            // error sends the page an empty openId.
            if (action == TYPE_SINA) {
                ActionReporter.getInstance().report(8, 1, "getSinaUserInfo JSONException");
            } else if(action == TYPE_WECHAT){
                if (fragmentRef.get() != null && fragmentRef.get().isAdded()) {
                    fragmentRef.get().wxOauthWithdraw(false, null);
                }
            }
        }

        @Override
        public void onCancel(int type) {
            // A Sina cancel does nothing, so the page gets no callback.
            if (action == TYPE_WECHAT) {
                if (fragmentRef.get() != null && fragmentRef.get().isAdded()) {
                    fragmentRef.get().wxOauthWithdraw(false, null);
                }
            }
        }

        @Override
        public void onException(int type, SocialException error) {
            if (action == TYPE_SINA) {
                ActionReporter.getInstance().report(8, 1, "getSinaUserInfo error");
            } else if (action == TYPE_WECHAT) {
                if (fragmentRef.get() != null && fragmentRef.get().isAdded()) {
                    fragmentRef.get().wxOauthWithdraw(false, null);
                }
            }
        }
    }


    /**
     * Set by requestWxAuthorize and echoed back to the page by wxOauthWithdraw on both success and
     * failure.
     */
    private String cashid, token;

    /**
     * The single progress dialog. It is reused while showing and set to null on dismiss.
     */
    private ProgressDialog dialog;

    /**
     * "-1" means no return from settings is pending. "0" means the reward push switch and "1" the
     * push notification switch.
     */
    private String systemSettingsRetrivingStatus = "-1";

    /**
     * description：通过schema唤起
     */
    public static void open(final Activity context, String schema) {
        // Passes a null bundle to the scheme jump.
        open(context, schema, null);
    }

    /**
     * description：跳转至任务页面
     */
    public static void open(Activity context, String taskUrl, String title, boolean swipeable) {
        // The destination reads the title and the swipe flag under these keys.
        Bundle bundle = new Bundle();
        bundle.putString("openTitle", title);

        bundle.putBoolean("swipeable", swipeable);

        open(context, taskUrl, bundle);
    }

    public static void open(Activity context, String targetUrl, Bundle bundle) {
        // Every open overload ends here and hands the URL to the scheme jump helper.
        AdJumpHelper.jumpToScheme(context, targetUrl, bundle);
    }

    @Override
    protected boolean enableCache() {
        // Caching is on for this page type, and enablePageCache allows it for any URL.
        return true;
    }

    @Override
    protected boolean enablePageCache(String url) {
        return true;
    }

    @Override
    public int provideIdentity() {
        return 3;
    }

    /**
     * Only login events that follow a page-started login are reported back to the page.
     */
    private boolean isJsRequestLogin = false;

    /**
     * description：登录结果监听事件
     */
    @Subscribe
    public void userLoginEvent(final UserLoginEvent e) {
        if (isJsRequestLogin) {

            // Cleared before handling, so a second login event does not notify the page twice.
            isJsRequestLogin = false;

            final int status = e.getResult();
            // On success the cookies for loadUrl are synced first, so the page reloads with the
            // new session. Status 1 or 2 notifies directly, and any other status is dropped.
            if (status == 0) {
                //登录成功
                syncCookie(loadUrl, new Runnable() {
                    @Override
                    public void run() {
                        notifyH5LoginStatusChanged(status);
                    }
                });
            } else {
                //登录失败或取消
                if (status == 2 || status == 1) {
                    notifyH5LoginStatusChanged(status);
                }
            }
        }
    }

    private void notifyH5LoginStatusChanged(final int status) {

        mWebView.post(new Runnable() {
            @Override
            public void run() {

                // 0 maps to "success", 2 to "fail" and anything else to "cancel". Status 1, for
                // example, gives "cancel".
                String loginStatus = status == 0 ? "success" : status == 2 ? "fail" : "cancel";
                mWebView.setCookies(AppContext.getContext(), loadUrl, true, true, null, null);

                mWebView.setReloadEnabled(true);// 重新开启reload

                // For status 0 this runs reloadPage('success','login') in the page.
                mWebView.loadUrl("javascript:reloadPage('" + loginStatus + "','" + "login" + "')");

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareEvent(ShareEvent e) {
        // Builds an object literal such as {"type":"success","from":"x"} and passes it straight to
        // shareCallback. The MAIN thread mode lets this load without posting.
        String data = String.format("{\"type\":\"%s\",\"from\":\"%s\"}", e.isSuccess() ? "success" : "error", e.getFrom());
        mWebView.loadUrl("javascript:shareCallback(" + data + ")");
    }

    /**
     * 网页请求登录
     *
     */
    private void jsRequestLogin(int requestCode) {
        // The flag is set before the login screen starts, so the UserLoginEvent that follows is
        // forwarded. requestCode travels only as the "from" extra.
        isJsRequestLogin = true;
        Intent intent = new Intent(getActivity(), RedPacketLoginActivity.class);
        intent.putExtra("from", requestCode);
        startActivity(intent);
    }

    private void jsRequestSinaLogin(Message message) {
        // Sets the same flag, so the next UserLoginEvent reaches the page. The Sina OAuth result
        // itself goes through WeakOauthCallback.
        isJsRequestLogin = true;
        OauthManager.getInstance(getActivity()).loginSina(new WeakOauthCallback(BaseTaskWebViewFragment.this, WeakOauthCallback.TYPE_SINA));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with the unregister in onDestroyView, because the handlers write to mWebView.
        EventBus.getDefault().register(this);
        RedPacketManager.getInstance().refresh();
    }

    /**
     * 回传JS openId等参数
     */
    private void setJsPageOpenId(final String openId, final String cashId, final String loginToken,final String icon,final String nickName) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // Each argument is escaped so that quotes inside it cannot end the JS string. A
                // nickname O'Brien, for example, is sent as O\'Brien.
                mWebView.loadUrl("javascript:getWXAuthorize('" + escapeJsString(openId) + "','" + escapeJsString(cashId) + "','"
                        + escapeJsString(loginToken) + "','" + escapeJsString(icon) + "','" + escapeJsString(nickName) + "')");
            }
        });
    }

    /**
     * 转义放入JS单引号字符串中的文本
     */
    private static String escapeJsString(String value) {
        // A null comes back unchanged. Java string concatenation then writes it as the text null
        // inside the quotes.
        if (value == null) {
            return null;
        }
        // Backslashes are replaced first. Otherwise the backslashes added before quotes and line
        // breaks would be doubled again, turning it's into it\\'s instead of it\'s.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * 回传JS奖励推送状态
     *
     * @param enable 开启或关闭
     */
    private void setJsRewardPushStatus(final boolean enable) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // The boolean is written as a bare true or false literal.
                mWebView.loadUrl("javascript:setRewardPushStatus(" + enable + ")");
            }
        });
    }

    /**
     * 回传JS推送开关状态
     *
     * @param enable 开启或关闭
     */
    private void setJsPushNotifyStatus(final boolean enable) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:setPushSwitchStatus(" + enable + ")");
            }
        });
    }

    /**
     * 请求微信授权
     *
     */
    public void requestWxAuthorize(String cashid, String token) {
        // Stored before OAuth starts, so either outcome can echo them back to the page.
        this.cashid = cashid;
        this.token = token;
        OauthManager.getInstance(getActivity()).loginWechat(new WeakOauthCallback(this, WeakOauthCallback.TYPE_WECHAT));
    }

    /**
     * 前往系统设置页面
     *
     * @param which 开关类型（奖励推送、推送通知）
     */
    public void startSystemSettingsPage(String which) {
        // With notifications off, the switch type is remembered and the app details screen opens,
        // and onResume reports the outcome. With notifications on, 0 is stored under the matching
        // key and true is reported at once. A value other than "0" or "1" does nothing in that
        // case.
        if (!DeviceIds.isNotificationEnabled()) {
            systemSettingsRetrivingStatus = which;
            CommonUtils.showAppDetail(getActivity(), getActivity().getPackageName());
        } else {
            if ("0".equals(which)) {
                ConfigStore.getInstance().setInt("push_reward_ctrl", 0);
                setJsRewardPushStatus(true);
            } else if ("1".equals(which)) {
                ConfigStore.getInstance().setInt("push_notify_ctrl", 0);
                setJsPushNotifyStatus(true);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecks notifications after the return. 0 is stored only if they are now enabled, but
        // the real status is always reported. The marker then resets to "-1", so later resumes
        // stay silent.
        if ("0".equals(systemSettingsRetrivingStatus)) {
            boolean status = DeviceIds.isNotificationEnabled();
            if (status) {
                ConfigStore.getInstance().setInt("push_reward_ctrl", 0);
            }
            setJsRewardPushStatus(status);
            systemSettingsRetrivingStatus = "-1";
        } else if ("1".equals(systemSettingsRetrivingStatus)) {
            boolean status = DeviceIds.isNotificationEnabled();
            if (status) {
                ConfigStore.getInstance().setInt("push_notify_ctrl", 0);
            }
            setJsPushNotifyStatus(status);
            systemSettingsRetrivingStatus = "-1";
        }
    }

    @Override
    public void startNativeActivity(String scheme) {
        // Jumps with no extras bundle.
        AdJumpHelper.jumpToScheme(getActivity(), scheme, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops event delivery once the view and its WebView are torn down.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void handleJavaScriptMessage(Message msg) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, " redpacket handleJavaScriptMessage message.getData() != null" + (msg.getData() != null));
        }
        Bundle data = msg.getData();
        RedPacketNode node;
        // Codes: 2 WeChat auth with cashid/token from the bundle, 3 settings with a String in
        // msg.obj, 9 red-packet update, 10 login with arg1 as the source, 11 and 12 launch games 1
        // and 2, 14 Sina login, and 15 sets the Weibo-bound flag in the page. Other codes are
        // ignored.
        switch (msg.what) {
            case 2:
                if (data != null) {
                    String cashId = data.getString("cashid");
                    String token = data.getString("token");
                    requestWxAuthorize(cashId, token);
                }
                break;
            case 3:
                // msg.obj must be a String, or the cast throws.
                String setsystem = (String) msg.obj;
                startSystemSettingsPage(setsystem);
                break;
            case 9:
                if (data != null) {
                    // A missing or non-numeric value throws inside the loop and is swallowed, and
                    // then no event is posted. A bad status can leave the first node with only its
                    // countdown changed.
                    try {
                        String status = data.getString("treasureStatus");
                        String countDown = data.getString("countDown");
                        List<RedPacketNode> nodes = RedPacketConfiguration.getInstance().getNodeList();
                        // Every node gets the same countdown and status. Update event type 4 is
                        // posted only when at least one node exists.
                        if (nodes != null && nodes.size() > 0) {
                            for (int i = 0; i < nodes.size(); i++) {
                                node = nodes.get(i);
                                node.setCountDown(Long.valueOf(countDown));
                                node.setTreasureStatus(Integer.valueOf(status));
                            }
                            RedPacketConfigUpdateEvent event = new RedPacketConfigUpdateEvent(4);
                            EventBus.getDefault().post(event);
                        }
                    } catch (Throwable e) {
                    }
                }
                break;

            case 10:
                jsRequestLogin(msg.arg1);
                break;
            case 11:
                GameLauncher.getInstance().launch(getActivity(), 1, null);
                break;
            case 12:
                GameLauncher.getInstance().launch(getActivity(), 2, null);
                break;
            case 14:
                jsRequestSinaLogin(msg);
                break;
            case 15:
                // The bind success path in userBindThirdAction also sends code 15 to the worker
                // handler.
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
            DebugLog.d(TAG, "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
        }

        if (requestCode == REQUEST_CODE_OPEN_WEBVIEW_PAGE) {
            if (resultCode == Activity.RESULT_OK) {
                // Reloads the current loadUrl after a successful return, and otherwise leaves the
                // page as if Back were pressed.
                loadContent(loadUrl);
            } else {
                //返回键跳出
                onBackPressed();
            }
        }
    }

    /**
     * 处理微信授权登录结果
     */
    public void wxOauthWithdraw(boolean success, SocialUserInfo socialUserInfo) {
        if (DebugLog.isDebug()) {
            // The token is masked in the log, and only whether it is present shows.
            DebugLog.e(TAG, "wxOauthWithdraw openId:" + (socialUserInfo != null ? socialUserInfo.getOpenId() : "") + " avatar："
                    + (socialUserInfo != null ? socialUserInfo.getAvatar() : "") +
                    " nickName:" + (socialUserInfo != null ? socialUserInfo.getNickName() : "") +
                    " cashid:" + cashid + " token:" + (TextUtils.isEmpty(token) ? "" : "***"));
        }

        // Success also needs a non-empty openId. Otherwise the page gets empty openId, avatar and
        // nickname, but the same cashid and token.
        if (success && socialUserInfo != null && !TextUtils.isEmpty(socialUserInfo.getOpenId())) {
            setJsPageOpenId(socialUserInfo.getOpenId(), cashid, token,socialUserInfo.getAvatar(),socialUserInfo.getNickName());
        } else {
            setJsPageOpenId("", cashid, token,"","");
        }
    }

    private void userBindThirdAction(final String source, final String openid, final String token, final String nickname, final String userIcon, String extra) {
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "doThirdLogin source = " + source);
            DebugLog.i(TAG, "doThirdLogin openid = " + openid);
            DebugLog.i(TAG, "doThirdLogin nickName = " + nickname);
            DebugLog.i(TAG, "doThirdLogin userIcon = " + userIcon);
            DebugLog.i(TAG, "doThirdLogin thirdToken = " + (TextUtils.isEmpty(token) ? "" : "***"));
        }

        // A dialog that is already showing is reused; otherwise a new one is created and shown.
        showLoginDialog("");

        // The bind request is tagged "userBindThirdAction". Each callback path below dismisses the
        // dialog before its toast.
        ThirdPartyLoginApi.bindThird(
                source,
                openid,
                token,
                nickname,
                userIcon,
                extra,
                "userBindThirdAction",
                new StringCallback() {
                    @Override
                    public void onSuccess(NetResponse<String> obj) {
                        JSONObject jsonObject = null;
                        try {
                            // A body that does not parse leaves jsonObject null and falls to the
                            // server-error branch.
                            jsonObject = new JSONObject(obj.getBody());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (DebugLog.isDebug()) {
                            DebugLog.i(TAG, "userBindThirdAction jsonObject = " + jsonObject);
                        }
                        if (jsonObject != null) {
                            String code = jsonObject.optString("code");
                            String msg = jsonObject.optString("msg");
                            // "A0000" is the success code. Sources "1" and "2" set the WeChat and
                            // Sina bound flags. "3", the only source passed in this class, stores
                            // the openid, sets the third-party flag and refreshes the session.
                            if ("A0000".equals(code)) {

                                if ("1".equals(source)) {
                                    LoginManager.getInstance().setWechatBound(true);
                                } else if ("2".equals(source)) {
                                    LoginManager.getInstance().setSinaBound(true);
                                } else if ("3".equals(source)) {

                                    LoginManager.getInstance().setOpenId(openid);

                                    LoginManager.getInstance().setThirdBound(true);
                                    SessionManager.getInstance().refresh();
                                }
                                dismissDialog();
                                ActionReporter.getInstance().report(8, 0, null);
                                ToastUtils.getInstance().show(AppContext.getContext(), "绑定成功");

                                // Skipped if the worker handler is not set, and then the page does
                                // not get the bound status.
                                if(mWorkerHandler != null){
                                    Message message = mWorkerHandler.obtainMessage(15);
                                    mWorkerHandler.sendMessage(message);
                                }
                            } else {
                                dismissDialog();
                                ToastUtils.getInstance().show(AppContext.getContext(), "绑定失败:" + msg);
                                ActionReporter.getInstance().report(8, 1, msg);
                            }
                        } else {
                            dismissDialog();
                            ToastUtils.getInstance().show(AppContext.getContext(), "服务器异常");
                            ActionReporter.getInstance().report(8, 1, "onResponse jsonObject is null");
                        }
                    }

                    @Override
                    public void onFailure(NetException e) {
                        // The exception text is shown to the user in the failure toast.
                        String msg = e.toString();
                        dismissDialog();
                        ToastUtils.getInstance().show(AppContext.getContext(), "绑定失败:" + msg);
                        ActionReporter.getInstance().report(8, 1, msg);
                    }
                }
        );
    }

    private ProgressDialog showLoginDialog(String message) {
        try {
            // A new dialog is built only when none is showing. An empty message falls back to the
            // loading string resource. Any exception is caught, and the current dialog, possibly
            // null, is returned.
            if (dialog == null || !dialog.isShowing()) {
                dialog = new ProgressDialog(getActivity());
                dialog.setIndeterminate(true);
                if (TextUtils.isEmpty(message)) {
                    message = getString(R.string.loading);
                }
                dialog.setMessage(message);
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    private void dismissDialog() {
        // Set to null after dismissal, so the next showLoginDialog builds a fresh dialog.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
