/*
 * Shows a login prompt with a tip built from a passed-in value, a row of up to three followed-user
 * avatars, and WeChat, phone, QQ and Weibo buttons that only work once the policy checkbox is
 * ticked. onCreate builds ActivityHandler before initViews, which queues a load message. The
 * handler then calls requestFollowUsers, FollowUsersCallback posts the parsed list back, and
 * showFollowUsers draws it. Platform logins pass through ThirdPartyLoginCallback into UserHelper
 * with LoginStateCallback, and both hold the activity weakly and report only through the handler.
 * The screen closes on a UserLoginEvent2 login event or the close controls, and onDestroy reports
 * the outcome.
 */
package com.kg.v1.index.follow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import api.MediaUserPage;

import app.AppContext;
import app.api2.WebUrls;
import app.cards.CardFeedParser;
import app.login.ShareAvailability;
import app.login.SharingEvents;
import app.prefs.BoboConfig;
import app.social.ShareAuthResult;
import app.social.SocialAuthCallback;
import app.social.SocialLogin;
import app.statistics.StatisticsReporter;
import app.toast.PromptHolder;
import app.toast2.ToastUtils;
import app.user.UserHelper;

import com.mirovex.base.BaseFragmentActivity;
import com.mirovex.v3.model.media.BbMediaUserDetails;
import de.hdodenhof.circleimageview.CircleImageView;

import imageloader.ImageLoader2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import redpacket.RedPacketManager;

import event.UserLoginEvent2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import app.prefs3.AppContextProvider;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.bbuser.SocialException;
import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.UIUtils;
import video.yixia.tv.lab.utils.IntentUtils;
import video.yixia.tv.lab.utils.StringUtils;

public class FollowLoginActivity extends BaseFragmentActivity implements View.OnClickListener {

    public static final String TAG = "FollowLoginActivity";

    public static final int MSG_LOGIN_SUCCESS = 1;
    public static final int MSG_LOGIN_FAILED = 2;
    public static final int MSG_LOGIN_CANCELLED = 3;
    public static final int MSG_LOAD_FOLLOW_USERS = 4;
    public static final int MSG_FOLLOW_USERS_LOADED = 5;
    public static final int MSG_LOGIN_START = 6;


    public static final String EXTRA_FOLLOW_INFO = "follow_info_extra";
    public static final String EXTRA_FOLLOW_FROM_PAGE = "follow_from_page";

    public ImageView closeIcon;
    public View wechatLoginButton;
    public View phoneLoginButton;
    public View qqLoginButton;
    public View sinaLoginButton;
    public View closeSpace;
    public LinearLayout followUserList;
    public View policyButton;
    public CheckBox policyCheckBox;
    /**
     * Value shown in the tip text. onCreate takes it from the intent, then from saved state, then
     * "20", so it is never empty after onCreate.
     */
    public String followInfoExtra;
    public String fromPage;

    /**
     * Created in onCreate before initViews. All network and login callbacks reach the activity
     * only through this handler.
     */
    public Handler handler;

    /**
     * Last list received from FollowUsersCallback; only the first three entries are drawn.
     */
    public List<BbMediaUserDetails> followUsers;

    public ThirdPartyLoginCallback loginCallback;
    public LoginStateCallback loginStateCallback;

    /**
     * Records the button used: 1 WeChat, 2 phone, 3 QQ, 4 Weibo, 5 close icon or outside space. -1
     * means none was used, and onDestroy adds "way" only when the value is positive.
     */
    public int loginWay = -1;
    public ViewGroup policyContainer;

    /**
     * Must run after handler is set, or the avatar load is skipped. Each third-party button gets a
     * click listener only when its platform is enabled; otherwise the button is hidden and cannot
     * be tapped.
     */
    private void initViews() {
        closeIcon = (ImageView) findViewById(R.id.icon_action_close);
        wechatLoginButton = findViewById(R.id.btn_login_by_wechat);
        phoneLoginButton = findViewById(R.id.mine_login_phone);
        qqLoginButton = findViewById(R.id.third_login_qq);
        sinaLoginButton = findViewById(R.id.third_login_sina);
        closeSpace = findViewById(R.id.v_close_space);
        policyContainer = (ViewGroup) findViewById(R.id.user_policy_container);
        policyCheckBox = (CheckBox) findViewById(R.id.user_sure);
        policyButton = findViewById(R.id.policy_btn);
        policyButton.setOnClickListener(this);
        TextView textView = (TextView) findViewById(R.id.follow_login_tip_txt);
        followUserList = (LinearLayout) findViewById(R.id.follow_user_list_ly);
        // The template takes followInfoExtra as its argument, and the same value is passed to
        // highlightFormat with a color so that part of the text can be styled.
        String str = getString(R.string.follow_user_to_login_tip, followInfoExtra);
        textView.setText(StringUtils.highlightFormat(AppContextProvider.getContext(), str, followInfoExtra, com.kuaigeng.commonview.R.color.color_FD415F, null));
        scheduleFollowUsersLoad();
        closeIcon.setOnClickListener(this);
        phoneLoginButton.setOnClickListener(this);
        closeSpace.setOnClickListener(this);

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
        // The checkbox starts from the stored "bobo.AGREENMENT_CHECKED" flag and is unchecked when
        // the key is absent. Every login button depends on it through checkPolicyAccepted.
        policyCheckBox.setChecked(BoboConfig.getInstance().getBoolean("bobo.AGREENMENT_CHECKED", false));
    }


    /**
     * Removing pending copies first means repeated calls leave a single load queued. With a null
     * handler nothing is sent and no avatars appear.
     */
    private void scheduleFollowUsersLoad() {
        if (handler != null) {
            handler.removeMessages(MSG_LOAD_FOLLOW_USERS);
            handler.sendEmptyMessage(MSG_LOAD_FOLLOW_USERS);
        }
    }

    /**
     * Receives the follow-list response on the network callback and forwards the user list to the
     * activity's handler as MSG_FOLLOW_USERS_LOADED, so view work runs on the handler's thread. A
     * failure posts nothing, so the avatar row stays empty.
     */
    public static class FollowUsersCallback extends StringCallback {

        public Handler handler;

        public FollowUsersCallback(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void onFailure(NetException netException) {

        }

        @Override
        public void onSuccess(NetResponse<String> netResponse) {
            // A null response is passed on as an empty body. If the parser returns null, no
            // message is sent.
            String json = netResponse != null ? netResponse.getBody() : "";
            MediaUserPage data = CardFeedParser.parseSimpleResult(json);
            if (data != null) {
                List<BbMediaUserDetails> users = data.getUsers();
                Message msg = handler.obtainMessage();
                msg.what = MSG_FOLLOW_USERS_LOADED;
                // The list may be null or some other List type; handleMessageImpl drops anything
                // that is not an ArrayList.
                msg.obj = users;
                handler.sendMessage(msg);
            }
        }
    }

    private void requestFollowUsers() {
        Map<String, Object> params = new HashMap<>();
        // Asks for three users, the same cap that showFollowUsers applies.
        params.put("pageSize", 3 + "");
        NetGo.post(WebUrls.V1ApiPaths.followUserList).requestType(2).addObjectParams(params).enqueue(new FollowUsersCallback(handler));
    }

    /**
     * Adds one 24dp round avatar per user, at most three, plus a trailing dot, each with 4dp side
     * margins. Example: 5 users gives size 3 and four views; 2 users gives two avatars and the
     * dot. The item layout's root is cast to CircleImageView, so it must stay that type.
     */
    private void showFollowUsers() {
        if (followUserList != null && followUsers != null && followUsers.size() > 0) {
            int maxCount = 3;
            int size = followUsers.size() > maxCount ? maxCount : followUsers.size();
            int padding = UIUtils.dipToPx(AppContext.getContext(), 24);
            int padding2 = UIUtils.dipToPx(AppContext.getContext(), 4);
            // 多出的最后一项显示“更多”圆点
            for (int i = 0; i < size + 1; i++) {
                View userItemView = View.inflate(this, R.layout.kg_v1_follow_login_ui_user_item, null);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(padding, padding);
                layoutParams.setMargins(padding2, 0, padding2, 0);
                if (i >= size) {
                    ((CircleImageView) userItemView).setImageResource(R.mipmap.follow_more_dot);
                } else {
                    BbMediaUserDetails user = followUsers.get(i);
                    CircleImageView circleImageView = (CircleImageView) userItemView;
                    ImageLoader2.getInstance().loadImage(FollowLoginActivity.this, circleImageView, user.getUserIcon(), R.drawable.item_user_icon_placeholder_color);
                }
                followUserList.addView(userItemView, layoutParams);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            followInfoExtra = IntentUtils.getStringExtra(intent, EXTRA_FOLLOW_INFO);
            fromPage = IntentUtils.getStringExtra(intent, EXTRA_FOLLOW_FROM_PAGE);
        }

        // Saved state is read only when the intent gave nothing, for example when a screen is
        // recreated with an intent that lacks the extra; it then gets the value stored by
        // onSaveInstanceState.
        if (TextUtils.isEmpty(followInfoExtra) && savedInstanceState != null) {
            followInfoExtra = IntentUtils.getStringExtra(savedInstanceState, EXTRA_FOLLOW_INFO, "20");
        }

        if (TextUtils.isEmpty(followInfoExtra)) {
            followInfoExtra = "20";
        }

        // Must come before initViews, whose scheduleFollowUsersLoad does nothing while handler is
        // null. It is created on the main thread, so its messages run there.
        handler = new ActivityHandler(this);
        setContentView(R.layout.kg_v1_follow_login_ui);
        initViews();
        // Registration lets onUserLogin close the screen; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        loginCallback = new ThirdPartyLoginCallback(this);
        loginStateCallback = new LoginStateCallback(this);
        HashMap<String, String> params = new HashMap<>();
        // The same "from" value 7 is sent with the click statistic in onDestroy.
        params.put("from", String.valueOf(7));
        StatisticsReporter.sendStatistic("bb_login_popup_show", params);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keeps the tip value across recreation.
        outState.putString(EXTRA_FOLLOW_INFO, followInfoExtra);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        // Sent on every exit, even when no button was pressed. result is "1" when a user is active
        // at destroy time.
        HashMap<String, String> params = new HashMap<>();
        params.put("from", String.valueOf(7));
        params.put("result", KgUserInfo.getInstance().isActive() ? "1" : "0");
        if (loginWay > 0) {
            params.put("way", String.valueOf(loginWay));
        }
        StatisticsReporter.sendStatistic("bb_login_popup_click", params);
        super.onDestroy();
        // Unregistered after super.onDestroy, so events can still arrive while the base class
        // tears down; onUserLogin skips them once the screen is finishing.
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "-->onActivityResult " + requestCode + " resultCode=" + resultCode + " requestCode:" + requestCode);
        }
        // Forwards every result to SocialLogin so a platform login started from onClick can
        // complete.
        SocialLogin.getInstance(this).handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish on every close path, including onUserLogin, to turn off the
        // exit animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View view) {
        // Each login branch checks the policy first, then platform availability for WeChat and QQ,
        // and only then sets loginWay. A blocked tap therefore leaves loginWay unchanged.
        int id = view.getId();
        if (id == R.id.icon_action_close) {
            loginWay = 5;
            finish();
        } else if (id == R.id.btn_login_by_wechat) {
            if (!checkPolicyAccepted()) {
                return;
            }
            if (ShareAvailability.showWechatMissingToast()) {
                return;
            }
            loginWay = 1;
            StatisticsReporter.getInstance().reportCustomIntEvent(3);
            startWeixinLogin();
        } else if (id == R.id.mine_login_phone) {
            if (!checkPolicyAccepted()) {
                return;
            }
            loginWay = 2;
            // Phone login does not use loginCallback; this screen closes afterwards only through
            // onUserLogin or the close controls.
            UserHelper.getInstance().openUserMain(this, 1,
                    7, null, null);
            StatisticsReporter.getInstance().reportCustomEvent("login_from_redpacket");
        } else if (id == R.id.third_login_qq) {
            if (!checkPolicyAccepted()) {
                return;
            }
            if (ShareAvailability.showQqMissingToast(this)) {
                return;
            }
            loginWay = 3;
            StatisticsReporter.getInstance().reportCustomIntEvent(4);
            SocialLogin.getInstance(this).loginQq(loginCallback);
        } else if (id == R.id.third_login_sina) {
            if (!checkPolicyAccepted()) {
                return;
            }
            loginWay = 4;
            StatisticsReporter.getInstance().reportCustomIntEvent(5);
            // Weibo has no availability check, unlike WeChat and QQ.
            SocialLogin.getInstance(this).loginWeibo(loginCallback);
        } else if (id == R.id.v_close_space) {
            loginWay = 5;
            finish();
        } else if (id == R.id.policy_btn) {
            if (policyCheckBox != null) {
                // Tapping the policy text toggles the checkbox too.
                policyCheckBox.toggle();
            }
        }
    }

    /**
     * Returns true when the box is ticked or missing. Otherwise it shakes the box and the text,
     * shows a toast, and the caller stops.
     */
    private boolean checkPolicyAccepted() {
        if (policyCheckBox != null && !policyCheckBox.isChecked()) {
            shakeView(policyCheckBox, 100);
            shakeView(policyButton, 100);
            ToastUtils.showShort("请先勾选同意后再进行登录");
            return false;
        }
        return true;
    }

    private void startWeixinLogin() {
        // Login starts only if WeChat is installed and supports the needed API; each failed check
        // shows its own message instead.
        if (!SocialLogin.getInstance(this).isWxInstalled()) {
            PromptHolder.getInstance().showToast(AppContext.getContext(), R.string.weixin_dialog_msg_no_weixin_app);
        } else if (!SocialLogin.getInstance(this).isWxSupportApi()) {
            Toast.makeText(this, "请更新您的微信版本", Toast.LENGTH_LONG).show();
        } else {
            SocialLogin.getInstance(this).loginWeixin(loginCallback);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLogin(UserLoginEvent2 event) {
        if (isFinishing()) {
            return;
        }
        if (event.getType() == UserLoginEvent2.TYPE_LOGIN) {
            finish();
        }
    }

    /**
     * Ignores every message once the screen is finishing. The three login outcome messages only
     * dismiss the dialog; closing after a successful login comes from onUserLogin.
     */
    public void handleMessageImpl(Message msg) {
        if (isFinishing()) {
            return;
        }
        switch (msg.what) {
            case MSG_LOAD_FOLLOW_USERS: {
                requestFollowUsers();
            }
            break;
            case MSG_FOLLOW_USERS_LOADED: {
                if (msg.obj != null && msg.obj instanceof ArrayList) {
                    followUsers = (List<BbMediaUserDetails>) msg.obj;
                    if (followUsers != null) {
                        showFollowUsers();
                    }
                }
            }
            break;
            case MSG_LOGIN_CANCELLED:
            case MSG_LOGIN_FAILED:
            case MSG_LOGIN_SUCCESS: {
                dismissDialog();
            }
            break;
            default:
                break;
        }
    }


    /**
     * Opens the login entry for the follow flow; sourceId is passed as "key_from".
     */
    public static void startLogin(Context context, String fromPage, int sourceId) {
        Bundle bundle = new Bundle();
        bundle.putInt("key_from", sourceId);
        // Does not start this activity itself; it hands 7 and the bundle to RedPacketManager.
        // context must be an Activity, or the cast throws ClassCastException.
        RedPacketManager.getInstance().openRedPacket((Activity) context, 7, bundle);
        StatisticsReporter.getInstance().reportCustomEvent("login_from_follow");
    }

    /**
     * Used by ThirdPartyLoginCallback.onSuccess to pass the activity's own LoginStateCallback to
     * UserHelper.
     */
    public static LoginStateCallback getLoginStateCallback(FollowLoginActivity activity) {
        return activity.loginStateCallback;
    }

    /**
     * Holds the activity weakly so queued messages do not keep a destroyed screen alive. Messages
     * that arrive after the activity is collected are dropped.
     */
    public static class ActivityHandler extends Handler {

        public WeakReference<FollowLoginActivity> activityRef;

        public ActivityHandler(FollowLoginActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FollowLoginActivity activity = activityRef.get();
            if (activity != null)
                activity.handleMessageImpl(msg);
        }
    }

    /**
     * Receives platform login results. Cancel, failure and error post MSG_LOGIN_FAILED so the
     * dialog is dismissed, and success hands the platform result to UserHelper. The sharing state
     * is dispatched even when the activity is gone: 1 for cancel, 2 for failure or error.
     */
    public static class ThirdPartyLoginCallback implements SocialAuthCallback {

        public WeakReference<FollowLoginActivity> activityRef;

        public ThirdPartyLoginCallback(FollowLoginActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onStart() {
            if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                activityRef.get().handler.sendEmptyMessage(MSG_LOGIN_START);
            }
        }

        @Override
        public void onCancel(int platform) {
            if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                activityRef.get().handler.sendEmptyMessage(MSG_LOGIN_FAILED);
            }
            SharingEvents.dispatchSharingState(1, 47);
        }

        @Override
        public void onSuccess(int platform, ShareAuthResult result) {
            if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                // Platform success does not close the screen. The app then logs in with it, and
                // LoginStateCallback reports the outcome.
                UserHelper.getInstance().thirdPartyLogin(result, getLoginStateCallback(activityRef.get()));
            }
        }

        @Override
        public void onFailure(int platform, String message) {
            if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                activityRef.get().handler.sendEmptyMessage(MSG_LOGIN_FAILED);
            }
            SharingEvents.dispatchSharingState(2, 47);
        }

        @Override
        public void onError(int platform, SocialException exception) {
            if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                activityRef.get().handler.sendEmptyMessage(MSG_LOGIN_FAILED);
            }
            SharingEvents.dispatchSharingState(2, 47);
        }
    }

    /**
     * Receives the app-side outcome of a third-party login. Success and failure post to the
     * handler and dispatch state 0 or 2. Cancel dispatches state 1 only and posts nothing.
     */
    public static class LoginStateCallback implements UserHelper.ThirdLoginCallback {

        public WeakReference<FollowLoginActivity> activityRef;

        public LoginStateCallback(FollowLoginActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onSuccess() {
            if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                activityRef.get().handler.sendEmptyMessage(MSG_LOGIN_SUCCESS);
            }
            SharingEvents.dispatchSharingState(0, 47);
        }

        @Override
        public void onCancel() {
            SharingEvents.dispatchSharingState(1, 47);
        }

        public void onBindRequired() {

        }

        @Override
        public void onFailure(String message) {
            if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                activityRef.get().handler.sendEmptyMessage(MSG_LOGIN_FAILED);
            }
            SharingEvents.dispatchSharingState(2, 47);
        }
    }

    /**
     * Moves the view between -10 and +10 px horizontally. A repeat count of 5 in REVERSE mode
     * gives six passes, so a duration of 100ms runs about 600ms in total. Null views are ignored.
     */
    private void shakeView(View view, long duration) {
        if (view == null) {
            return;
        }
        TranslateAnimation animation = new TranslateAnimation(-10, 10, 0, 0);
        animation.setDuration(duration);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(5);
        view.startAnimation(animation);
    }
}
