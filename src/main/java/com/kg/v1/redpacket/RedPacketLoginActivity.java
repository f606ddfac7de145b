/*
 * Shows a translucent login prompt for the red-packet feature and drives third-party or phone
 * login from it, closing once the user is logged in. onCreate reads the launch extras and either
 * starts WeChat login at once, with no layout, or inflates the layout and asks LoginConfigHelper
 * for the title, button text and withdrawal figures. The Social and login callbacks hold the
 * activity weakly and post messages to a Handler, so screen changes happen on the main thread in
 * handleMessageImpl. A successful login arrives as a UserLoginEvent through EventBus, which may
 * open jumpUrl before finishing. finish() reports the source, the login result and the chosen way
 * to statistics.
 */
package com.kg.v1.redpacket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.activity.SignResponse;

import app.AppContext;

import app.base.TranslucentActivityHelper;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mirovex.base.BaseFragmentActivity;
import com.kg.v1.view.RollingNumberTextView;

import event.UserLoginEvent;

import imageloader.ImageLoaderFactory;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import app.login.ShareAvailability;
import app.login.SharingEvents;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.prefs.BoboConfig;

import app.toast.PromptHolder;

import redpacket.LoginConfigHelper;
import redpacket.RedPacketManager;

import app.social.ShareAuthResult;
import app.social.SocialAuthCallback;
import app.social.SocialLogin;

import app.statistics.StatisticsReporter;

import app.toast2.ToastUtils;

import app.user.UserHelper;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.bbuser.SocialException;
import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.UIUtils;

import app.webview.WebPageLauncher;

/**
 * 红包登录页面
 */
public class RedPacketLoginActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * 带data的登录
     **/
    public static final String EXTRA_DATA = "extra_data";
    /**
     * 跳转URL
     **/
    public static final String EXTRA_JUMP_URL = "jump_url";
    /**
     * 标题
     **/
    public static final String EXTRA_TITLE = "title";
    /**
     * 来源埋点
     **/
    public static final String EXTRA_FROM = "from";
    /**
     * 直接拉起微信登录
     **/
    public static final String EXTRA_LOGIN_WX_DIRECT = "login_wx_direct";
    /**
     * 红包log-TAG
     **/
    public static final String LOG_TAG = "redpacket";
    /**
     * 登录成功
     **/
    public static final int MSG_LOGIN_SUCCESS = 1;
    /**
     * 显示对话
     **/
    public static final int MSG_SHOW_LOADING = 2;
    /**
     * 隐藏对话
     **/
    public static final int MSG_DISMISS_LOADING = MSG_SHOW_LOADING + 1;
    /**
     * 配置数据
     **/
    public static final int MSG_CONFIG_DATA = MSG_DISMISS_LOADING + 1;
    /**
     * 本地使用缓存
     **/
    public static boolean useCache = true;
    /**
     * 新浪登录方式
     **/
    public static final int WAY_SINA = 4;
    /**
     * QQ登录方式
     **/
    public static final int WAY_QQ = 3;
    /**
     * 全屏登录布局
     **/
    public View loginLayout;
    /**
     * 标题
     **/
    public TextView titleView;
    /**
     * 跳转的URL
     **/
    public String jumpUrl;
    /**
     * 标题
     **/
    public String title;
    /**
     * 来源
     **/
    public int from;
    /**
     * extraData数据
     **/
    public Bundle extraData;
    /**
     * 关闭按钮
     **/
    public ImageView closeIcon;
    /**
     * 微信登录
     **/
    public View wechatLoginButton;
    /**
     * Phone登录
     **/
    public View phoneLoginButton;
    /**
     * QQ登录
     **/
    public View qqLoginButton;
    /**
     * 新浪登录
     **/
    public View sinaLoginButton;
    /**
     * 关闭的地方
     **/
    public View closeSpace;
    /**
     * 今日提现-滚动数字
     **/
    public RollingNumberTextView rollingNumberToday;
    /**
     * 累计提现金额-滚动数字
     **/
    public RollingNumberTextView rollingNumberMoney;
    /**
     * 同意协议按钮
     **/
    public CheckBox agreementCheckBox;
    /**
     * 协议按钮
     **/
    public View policyButton;
    /**
     * 协议区域
     **/
    public ViewGroup policyContainer;
    /**
     * 按钮文案
     **/
    public TextView actionButtonText;

    /**
     * 登录方式
     **/
    public int way = -1;
    /**
     * 结果之后关闭
     **/
    public boolean finishOnResult;
    /**
     * Created in onCreate together with both callbacks, so they are null if onCreate returns early
     * for a logged-in user.
     */
    public Handler handler;
    public ShareCallback shareCallback;
    public LoginCallback loginCallback;
    /**
     * Two-slot buffer reused by isTouchInside to take view positions without allocating on each
     * touch.
     */
    public int[] locationBuffer;

    public static final int DEFAULT_ERROR_CODE = -100;

    public static final int REQUEST_LOGIN = 0x000D;

    /**
     * A null checkbox counts as agreement; an unticked one shakes the policy row, shows a toast
     * and blocks the login.
     */
    private boolean checkPolicyAgreed() {
        if (agreementCheckBox != null && !agreementCheckBox.isChecked()) {
            shakeView(policyContainer, 100);
            ToastUtils.showShort("请先勾选同意后再进行登录");
            return false;
        }
        return true;
    }

    /**
     * Auth callbacks for WeChat, QQ and Weibo; each call does nothing once the activity is
     * collected or finishing.
     */
    public static class ShareCallback implements SocialAuthCallback {

        public WeakReference<RedPacketLoginActivity> activityRef;

        public ShareCallback(RedPacketLoginActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onStart() {
            if ((activityRef.get() != null) && !activityRef.get().isFinishing()) {
                // Loading is shown here and stays up through the account login that onSuccess
                // starts.
                activityRef.get().handler.sendEmptyMessage(MSG_SHOW_LOADING);
            }
        }

        @Override
        public void onSuccess(int platform, ShareAuthResult result) {
            if ((activityRef.get() != null) && !activityRef.get().isFinishing()) {
                // Exchanges the platform auth result for an app account; the outcome comes back
                // through loginCallback.
                UserHelper.getInstance().thirdPartyLogin(result, activityRef.get().loginCallback);
            }
        }

        @Override
        public void onError(int platform, final SocialException error) {
            if ((activityRef.get() != null) && !activityRef.get().isFinishing()) {
                activityRef.get().handler.sendEmptyMessage(MSG_DISMISS_LOADING);
                // Errors and failures report sharing state 2 and cancellations state 1; from falls
                // back to 41 when it is not positive.
                SharingEvents.dispatchSharingState(2,
                        activityRef.get().from > 0 ? activityRef.get().from : 41);
            }
        }

        @Override
        public void onCancel(int platform) {
            if ((activityRef.get() != null) && !activityRef.get().isFinishing()) {
                activityRef.get().handler.sendEmptyMessage(MSG_DISMISS_LOADING);
                SharingEvents.dispatchSharingState(1,
                        activityRef.get().from > 0 ? activityRef.get().from : 41);
            }
        }

        @Override
        public void onFailure(int platform, String errorInfo) {
            if ((activityRef.get() != null) && !activityRef.get().isFinishing()) {
                activityRef.get().handler.sendEmptyMessage(MSG_DISMISS_LOADING);
                SharingEvents.dispatchSharingState(2,
                        activityRef.get().from > 0 ? activityRef.get().from : 41);
            }
        }
    }

    /**
     * Receives the outcome of the app-side account login that ShareCallback.onSuccess starts.
     */
    public static class LoginCallback implements UserHelper.ThirdLoginCallback {

        public WeakReference<RedPacketLoginActivity> activityRef;

        public LoginCallback(RedPacketLoginActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onSuccess() {
            if ((activityRef.get() != null) && !activityRef.get().isFinishing()) {
                // Success reports state 0 along with the caller's extraData; the screen itself
                // closes in onUserLogin.
                activityRef.get().handler.sendEmptyMessage(MSG_LOGIN_SUCCESS);
                SharingEvents.dispatchSharingStateWithData(0,
                        activityRef.get().from > 0 ? activityRef.get().from : 41, activityRef.get().extraData);
            }
        }

        @Override
        public void onBindRequired() {
        }

        @Override
        public void onFailure(final String message) {
            if ((activityRef.get() != null) && !activityRef.get().isFinishing()) {
                activityRef.get().handler.sendEmptyMessage(MSG_DISMISS_LOADING);
                SharingEvents.dispatchSharingState(2,
                        activityRef.get().from > 0 ? activityRef.get().from : 41);
            }
        }

        @Override
        public void onCancel() {
            // Only a null check here, so a cancel still reports state 1 while the activity is
            // finishing.
            if (activityRef.get() != null) {
                SharingEvents.dispatchSharingState(1,
                        activityRef.get().from > 0 ? activityRef.get().from : 41);
            }
        }
    }

    /**
     * Both cached and server config go through the same message, so bindLoginInfo can run twice,
     * with server data replacing what the cache showed.
     */
    public static class ConfigCallback implements LoginConfigHelper.LoginConfigListener {

        public WeakReference<RedPacketLoginActivity> activityRef;

        public ConfigCallback(RedPacketLoginActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onConfigLoaded(SignResponse data) {
            DebugLog.d("LoginConfigHelper onCacheData", String.valueOf(data));
            final RedPacketLoginActivity activity = activityRef.get();
            if ((activity != null) && !activity.isFinishing()) {
                // Responses without data or without a login layer are dropped, which is what lets
                // bindLoginInfo read the layer without checks.
                if (data != null && data.getData() != null) {
                    if (data.getData().getLoginLayer() != null) {
                        Message msg = new Message();
                        msg.what = MSG_CONFIG_DATA;
                        msg.obj = data;
                        activity.handler.sendMessage(msg);
                    }
                }
            }
        }

        @Override
        public void onConfigUpdated(SignResponse data) {
            DebugLog.d("LoginConfigHelper onServerData", String.valueOf(data));
            final RedPacketLoginActivity activity = activityRef.get();
            if ((activity != null) && !activity.isFinishing()) {
                if (data != null && data.getData() != null) {
                    if (data.getData().getLoginLayer() != null) {
                        Message msg = new Message();
                        msg.what = MSG_CONFIG_DATA;
                        msg.obj = data;
                        activity.handler.sendMessage(msg);
                    }
                }
            }
        }

        @Override
        public void onFailure(Exception e) {
            // A failed config request only logs; the layout keeps its default texts.
            e.printStackTrace();
        }
    }

    public static class MessageHandler extends Handler {

        /**
         * Weak so that messages still queued after the activity is gone do not keep it alive.
         */
        public WeakReference<RedPacketLoginActivity> activityRef;

        public MessageHandler(RedPacketLoginActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final RedPacketLoginActivity activity = activityRef.get();
            if (activity != null) {
                activity.handleMessageImpl(msg);
            }
        }
    }

    public void handleMessageImpl(Message msg) {
        // Messages that arrive after finish() has been called are ignored.
        if (this.isFinishing()) {
            return;
        }
        switch (msg.what) {
            case MSG_SHOW_LOADING:
                showLoadingDialog(getString(R.string.loading));
                break;

            case MSG_DISMISS_LOADING:
                // In direct WeChat mode there is no layout to return to, so a cancelled or failed
                // login closes the activity instead of just hiding the dialog.
                if (finishOnResult) {
                    finish();
                } else {
                    dismissDialog();
                }
                break;
            case MSG_CONFIG_DATA:
                bindLoginInfo((SignResponse) msg.obj);
                break;
        }
    }

    private void initViews() {
        loginLayout = findViewById(R.id.layout_red_packet_login);
        titleView = findViewById(R.id.title);
        closeIcon = findViewById(R.id.icon_action_close);
        wechatLoginButton = findViewById(R.id.btn_login_by_wechat);
        phoneLoginButton = findViewById(R.id.mine_login_phone);
        qqLoginButton = findViewById(R.id.third_login_qq);
        sinaLoginButton = findViewById(R.id.third_login_sina);
        closeSpace = findViewById(R.id.v_close_space);
        rollingNumberToday = findViewById(R.id.tv_rolling_number_1);
        rollingNumberMoney = findViewById(R.id.tv_rolling_number_2);
        agreementCheckBox = findViewById(R.id.user_sure);
        policyContainer = findViewById(R.id.user_policy_container);
        policyButton = findViewById(R.id.policy_btn);
        // The policy label toggles the checkbox so the text is clickable as well as the box.
        policyButton.setOnClickListener(this);
        actionButtonText = findViewById(R.id.tv_btn);
        rollingNumberToday.setNumberTextColor(0xFFFD415F);
        rollingNumberMoney.setNumberTextColor(0xFFFD415F);
        closeIcon.setOnClickListener(this);
        phoneLoginButton.setOnClickListener(this);
        closeSpace.setOnClickListener(this);

        // Each third-party button gets a click listener only when its platform is enabled;
        // disabled ones are hidden and never reach onClick.
        if (ShareAvailability.isSinaShareEnabled()) {
            sinaLoginButton.setVisibility(View.VISIBLE);
            sinaLoginButton.setOnClickListener(this);
        } else {
            sinaLoginButton.setVisibility(View.GONE);
        }

        if (ShareAvailability.isQqShareEnabled()) {
            qqLoginButton.setVisibility(View.VISIBLE);
            qqLoginButton.setOnClickListener(this);
        } else {
            qqLoginButton.setVisibility(View.GONE);
        }

        if (ShareAvailability.isWechatShareEnabled()) {
            wechatLoginButton.setVisibility(View.VISIBLE);
            wechatLoginButton.setOnClickListener(this);
        } else {
            wechatLoginButton.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        // The background is decoded at 240 by 303 dp and set on the login layout when Glide
        // delivers it, after the rest of the screen is shown.
        ImageLoaderFactory.with(this).load(R.mipmap.kg_video_login_watch_video_bg)
                .override(UIUtils.dp2px(this, 240), UIUtils.dipToPx(this, 303))
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        loginLayout.setBackgroundDrawable(resource);
                    }
                });

        // The tick starts from the stored preference, default unticked; this screen reads it but
        // does not save it.
        agreementCheckBox.setChecked(BoboConfig.getInstance().getBoolean("bobo.AGREENMENT_CHECKED", false));
    }

    private void loginWithWechat() {
        // Missing WeChat only shows a prompt; an outdated WeChat also closes the screen in direct
        // mode, since nothing else would end it.
        if (!SocialLogin.getInstance(this).isWxInstalled()) {
            PromptHolder.getInstance().show(AppContext.getContext(), R.string.weixin_dialog_msg_no_weixin_app);
        } else if (!SocialLogin.getInstance(this).isWxSupportApi()) {
            Toast.makeText(this, "请更新您的微信版本", Toast.LENGTH_LONG).show();
            if (finishOnResult) {
                finish();
            }
        } else {
            SocialLogin.getInstance(this).loginWeixin(shareCallback);
        }
    }

    @Override
    public void finish() {
        // Example: from 12, logged in after choosing QQ gives {from=12, result=1, way=3}; a
        // non-positive from or the initial way of -1 is left out of the map.
        HashMap<String, String> map = new HashMap<>();
        if (from > 0) {
            map.put("from", String.valueOf(from));
        }
        map.put("result", KgUserInfo.getInstance().isActive() ? "1" : "0");
        if (way > 0) {
            map.put("way", String.valueOf(way));
        }
        StatisticsReporter.sendStatistic("bb_login_popup_click", map);
        super.finish();
        // Zero transitions make the translucent prompt vanish with no exit animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (DebugLog.isDebug()) {
            DebugLog.d(LOG_TAG, "-->onActivityResult " + requestCode + " resultCode=" + resultCode + " requestCode:" + requestCode);
        }
        // Only results that SocialLogin does not claim end a direct-mode screen; claimed results
        // arrive later through the callbacks.
        if (!SocialLogin.getInstance(this).handleActivityResult(requestCode, resultCode, data)) {
            if (finishOnResult) {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open loading dialog, and only a second press leaves the screen.
        if (dialog != null && dialog.isShowing()) {
            dismissDialog();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Closing with the icon or the empty area records way 5 before finish() sends the
        // statistics.
        if (id == R.id.icon_action_close || id == R.id.v_close_space) {
            way = 5;
            finish();
        } else if (id == R.id.btn_login_by_wechat) {
            if (!checkPolicyAgreed()) {
                return;
            }

            // Returns when the helper reports that it showed a missing-WeChat toast, before any
            // event is reported.
            if (ShareAvailability.showWechatMissingToast()) {
                return;
            }

            StatisticsReporter.getInstance().reportCustomIntEvent(3);
            loginWithWechat();
            // way is set after the call; it is only read later by finish(), so the order does not
            // change what is reported.
            way = 1;
        } else if (id == R.id.third_login_qq) {
            if (!checkPolicyAgreed()) {
                return;
            }

            if (ShareAvailability.showQqMissingToast(this)) {
                return;
            }
            way = 3;
            StatisticsReporter.getInstance().reportCustomIntEvent(4);
            // Weibo below has no availability toast check, unlike WeChat and QQ.
            SocialLogin.getInstance(this).loginQq(shareCallback);
        } else if (id == R.id.third_login_sina) {
            if (!checkPolicyAgreed()) {
                return;
            }
            way = 4;
            StatisticsReporter.getInstance().reportCustomIntEvent(5);
            SocialLogin.getInstance(this).loginWeibo(shareCallback);
        } else if (id == R.id.mine_login_phone) {
            if (!checkPolicyAgreed()) {
                return;
            }
            // Phone login opens the user screen with the same 41 fallback for from; this screen
            // then waits for the UserLoginEvent.
            UserHelper.getInstance().openUserMain(this, 1, (from > 0 ? from : 41), null);
            StatisticsReporter.getInstance().reportCustomEvent("login_from_redpacket");
            way = 2;
        } else if (id == R.id.policy_btn) {
            if (agreementCheckBox != null) {
                agreementCheckBox.toggle();
            }
        }
    }

    @Override
    public boolean isSupportStatusBarCompat() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Done before super.onCreate, ahead of any window content being set.
        TranslucentActivityHelper.convertToTranslucentIfNeeded(this);
        super.onCreate(savedInstanceState);

        // Already logged in: close at once. finish() still sends its statistics, with result 1 and
        // no way.
        if (KgUserInfo.getInstance().isActive()) {
            finish();
            return;
        }
        // Paired with deactivate in onDestroy.
        RedPacketManager.getInstance().activate();

        handler = new MessageHandler(this);
        shareCallback = new ShareCallback(this);
        loginCallback = new LoginCallback(this);
        locationBuffer = new int[2];
        // Registered before the direct WeChat path so that path also receives UserLoginEvent.
        EventBus.getDefault().register(this);

        if (getIntent() != null) {
            title = getIntent().getStringExtra(EXTRA_TITLE);
            jumpUrl = getIntent().getStringExtra(EXTRA_JUMP_URL);
            from = getIntent().getIntExtra(EXTRA_FROM, -1);
            extraData = getIntent().getBundleExtra(EXTRA_DATA);

            // Direct WeChat mode needs WeChat installed; otherwise the normal layout is shown
            // instead.
            if (getIntent().getBooleanExtra(EXTRA_LOGIN_WX_DIRECT, false)) {
                if (ShareAvailability.isWechatInstalled(this)) {
                    finishOnResult = true;
                    loginWithWechat();
                    // Returns before setContentView, so all view fields stay null in this mode and
                    // only the loading dialog is shown.
                    return;
                }
            }
        }

        // A paused manager reports a clipboard exposure event instead of the usual popup exposure.
        if (RedPacketManager.getInstance().getPaused()) {
            StatisticsReporter.sendEvent("dbhb_app_clipboard_show");
        } else {
            // 红包登录弹框曝光
            HashMap<String, String> map = new HashMap<>();
            if (from > 0) {
                map.put("from", String.valueOf(from));
            }
            StatisticsReporter.sendStatistic("bb_login_popup_show", map);
        }
        setContentView(R.layout.kg_v1_red_packet_login_ui);
        initViews();
        // The static flag is reset after use, so a false from startLogin only affects the next
        // opening.
        LoginConfigHelper.requestLoginConfig(200, useCache, new ConfigCallback(this));
        useCache = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        RedPacketManager.getInstance().deactivate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A press outside both the layout and the close icon records way 5; super.onTouchEvent
        // decides whether the activity actually closes.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getRawX(), y = (int) event.getRawY();
            if (!isTouchInside(loginLayout, x, y) && !isTouchInside(closeIcon, x, y)) {
                way = 5;
            }
        }
        return super.onTouchEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLogin(UserLoginEvent event) {
        if (isFinishing()) {
            return;
        }

        // The dialog is hidden for every result; only code 0 goes on to open jumpUrl and close.
        dismissDialog();
        if (event.getCode() == 0) {
            if (RedPacketManager.getInstance().getPaused()) {
                StatisticsReporter.sendEvent("dbhb_app_clipboard_login");
            }
            if (!TextUtils.isEmpty(jumpUrl)) {
                // The jump target is opened with login required and type 4 before this screen
                // finishes.
                new WebPageLauncher.ActionJumpBuilder(this)
                        .setUrl(jumpUrl).setNeedLogin(true).setType(4).build().start();
            }
            finish();
        }
    }

    /**
     * Expects data.getLoginLayer() to be non-null; ConfigCallback guarantees this. The money is
     * rounded to a whole number, for example 1234.5 shows as "1235元".
     */
    private void bindLoginInfo(SignResponse profile) {
        // Title and button text come straight from the server layer and replace the layout's
        // defaults.
        titleView.setText(profile.getData().getLoginLayer().getLoginTitle());
        actionButtonText.setText(profile.getData().getLoginLayer().getButtonText());

        // The %s in the decorate text marks where the rolling number appears.
        rollingNumberToday.setDecorateContent("今日%s波友，累计提现");
        rollingNumberToday.setNumber(Math.round(profile.getData().getLoginLayer().getTodayWithdrawTotalNumber()), true);

        rollingNumberMoney.setDecorateContent("%s元");
        rollingNumberMoney.setNumber((long) Math.round(profile.getData().getLoginLayer().getTodayWithdrawTotalMoney()), true);
    }

    private boolean isTouchInside(View view, int x, int y) {
        if (view == null) {
            return false;
        }
        // Compares against screen coordinates, matching the raw event coordinates. Example: a 50
        // by 30 view at (100, 200) contains (150, 230) since edges are inclusive, but not (151,
        // 230).
        view.getLocationOnScreen(locationBuffer);
        int left = locationBuffer[0];
        int top = locationBuffer[1];
        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight();
        // A view that has not been measured has zero size and only contains its own top-left
        // point.
        return y >= top && y <= bottom && x >= left && x <= right;
    }

    /**
     * Returns false with no side effects for a null context or a logged-in user. The context must
     * be an Activity because it is cast.
     */
    public static boolean startLogin(Context context, boolean useCache, int from, Bundle data) {
        if (context == null || KgUserInfo.getInstance().isActive()) {
            return false;
        }
        // Stored statically since the activity is started by RedPacketManager, not by this method,
        // and reads the flag in onCreate.
        RedPacketLoginActivity.useCache = useCache;
        RedPacketManager.getInstance().openRedPacket((Activity) context, null, null, from, data);
        return true;
    }

    /**
     * 抖动动画
     */
    private void shakeView(View view, long duration) {
        // With the direct WeChat path the policy row is null, so the shake is skipped.
        if (view == null) {
            return;
        }

        // Moves 10 px each side of the start position. One pass plus five reversed repeats gives
        // six passes, 600 ms at the 100 ms used by checkPolicyAgreed.
        TranslateAnimation animation = new TranslateAnimation(-10, +10, 0, 0);
        animation.setDuration(duration);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(5);
        view.startAnimation(animation);
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface LoginWay {
    }

}
