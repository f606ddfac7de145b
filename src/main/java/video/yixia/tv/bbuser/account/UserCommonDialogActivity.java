/*
 * Shows a login dialog with phone, QQ, WeChat and Weibo buttons and closes once a login event
 * arrives. A social button starts a SocialLogin flow with socialLoginListener. Its onStart posts
 * MSG_SHOW_LOADING to the handler, and its onSuccess passes the auth result to
 * UserHelper.thirdPartyLogin with phoneLoginListener. Each listener outcome posts a dismiss
 * message and reports a sharing state. The listeners and ActivityHandler hold only weak references
 * and reach the activity's private state through the static accessors at the end. A UserLoginEvent
 * of type 0 calls finish(), which sets the result from the current login state.
 */
package video.yixia.tv.bbuser.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.AppContext;
import app.login.ShareAvailability;
import app.login.ShareManager;
import app.login.SharingEvents;
import app.login.StatisticsHelper;
import app.toast.PromptHolder;
import app.social.ShareAuthResult;
import app.social.SocialAuthCallback;
import app.social.SocialLogin;
import app.user.UserHelper;

import java.lang.ref.WeakReference;

import event.UserLoginEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import video.yixia.tv.bbuser.R;
import video.yixia.tv.bbuser.SocialException;
import video.yixia.tv.bbuser.base.UserBaseActivity;
import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.IntentUtils;

/**
 * 自定义四方登录
 */
public class UserCommonDialogActivity extends UserBaseActivity implements View.OnClickListener {

    public static final String TAG = "UserCommonDialogActivity";
    public static final int REQUEST_CODE_LOGIN = 341;

    public static final int MSG_CODE_1 = 0x01;
    public static final int MSG_CODE_2 = 0x02;
    public static final int MSG_CODE_3 = 3;
    public static final int MSG_CODE_4 = 4;
    public static final int MSG_CODE_5 = 5;
    public static final int MSG_CODE_6 = 6;
    public static final int MSG_CODE_7 = 7;
    /**
     * Only this code, MSG_DISMISS_DIALOG_FAILED and MSG_SHOW_LOADING are acted on by
     * handleMessageImpl; any other what value falls through its switch without effect.
     */
    public static final int MSG_DISMISS_DIALOG_SUCCESS = 8;
    public static final int MSG_DISMISS_DIALOG_FAILED = 9;
    public static final int MSG_CODE_10 = 10;
    public static final int MSG_SHOW_LOADING = 11;

    public static final String FROM_FOLLOW_KEY = "from_follow";

    public TextView weiboLoginView, qqLoginView, wechatLoginView;
    public TextView phoneLoginView;

    /**
     * Created in onCreate and returned to the listeners by getHandler, so it is null before
     * onCreate runs.
     */
    public Handler handler;
    /**
     * Read from the intent in onCreate and handed to openUserMain when the phone button is tapped.
     */
    public boolean goAccountMgrNext = false;
    /**
     * Passed to every SDK login call; on success it forwards the auth result to thirdPartyLogin
     * together with phoneLoginListener.
     */
    public SocialLoginListener socialLoginListener;
    public PhoneLoginListener phoneLoginListener;

    /**
     * Set in onDestroy; ActivityHandler checks it so a message posted by a late callback is
     * dropped instead of touching a destroyed activity.
     */
    public boolean destroyed = false;
    public boolean fromFollow = false;

    @Override
    public void finish() {
        if (DebugLog.isDebug()) {
            DebugLog.e(TAG, "isLogin: " + KgUserInfo.getInstance().isActive());
        }
        // The result is RESULT_OK only if KgUserInfo reports an active user at the moment of
        // finishing; otherwise a sharing state of 1 with 43 is also dispatched.
        setResult(KgUserInfo.getInstance().isActive() ? RESULT_OK : RESULT_CANCELED);
        if (!KgUserInfo.getInstance().isActive()) {
            ShareManager.getInstance().dispatchSharingState(1, 43, null);
        }
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "-->onActivityResult " + requestCode + " resultCode=" + resultCode + " requestCode:" + requestCode);
        }
        super.onActivityResult(requestCode, resultCode, data);
        // super runs first, then the result goes to SocialLogin so a third-party login started
        // from onClick can deliver its outcome to socialLoginListener.
        SocialLogin.getInstance(this).handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.dialog_login_phone) {
            // Phone login does not close this dialog; it opens UserMainActivity on
            // VIEW_ACCOUNT_LOGIN, and this dialog finishes later only through onUserLogin.
            UserHelper.getInstance().openUserMain(this, UserMainActivity.VIEW_ACCOUNT_LOGIN, 43, false, goAccountMgrNext);
        } else if (viewId == R.id.dialog_login_qq) {
            // When the check returns true, the method returns before login starts, so no login way
            // is tracked.
            if (ShareAvailability.showQqMissingToast(this)) {
                return;
            }
            SocialLogin.getInstance(this).loginQq(socialLoginListener);
            // The login way is tracked as soon as the flow starts, not when it succeeds; the
            // buttons report 4, 3 and 5.
            StatisticsHelper.trackLoginWay(4);
        } else if (viewId == R.id.dialog_login_wechat) {
            if (ShareAvailability.showWechatMissingToast()) {
                return;
            }
            this.launchWechatLogin();
            StatisticsHelper.trackLoginWay(3);
        } else if (viewId == R.id.dialog_login_weibo) {
            // Unlike QQ and WeChat, Weibo goes straight to the SDK without an availability check.
            SocialLogin.getInstance(this).loginWeibo(socialLoginListener);
            StatisticsHelper.trackLoginWay(5);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        destroyed = false;
        fromFollow = IntentUtils.getBooleanExtra(getIntent(), FROM_FOLLOW_KEY, false);
        goAccountMgrNext = getIntent().getBooleanExtra(UserMainActivity.ACTION_GO_ACCOUNT_MGR_NEXT, false);
        handler = new ActivityHandler(this);
        setContentView(R.layout.kg_user_phone_quickly_login_dialog);
        // Registration here is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        qqLoginView = (TextView) findViewById(R.id.dialog_login_qq);
        wechatLoginView = (TextView) findViewById(R.id.dialog_login_wechat);
        weiboLoginView = (TextView) findViewById(R.id.dialog_login_weibo);
        phoneLoginView = (TextView) findViewById(R.id.dialog_login_phone);
        // A social button gets the click listener only when its share channel is enabled, so a
        // hidden button never reaches onClick; the phone button is always wired.
        if (ShareAvailability.isSinaShareEnabled()) {
            weiboLoginView.setVisibility(View.VISIBLE);
            weiboLoginView.setOnClickListener(this);
        } else {
            weiboLoginView.setVisibility(View.GONE);
        }
        if (ShareAvailability.isQqShareEnabled()) {
            qqLoginView.setVisibility(View.VISIBLE);
            qqLoginView.setOnClickListener(this);
        } else {
            qqLoginView.setVisibility(View.GONE);
        }
        if (ShareAvailability.isWechatShareEnabled()) {
            wechatLoginView.setVisibility(View.VISIBLE);
            wechatLoginView.setOnClickListener(this);
        } else {
            wechatLoginView.setVisibility(View.GONE);
        }
        phoneLoginView.setOnClickListener(this);
        socialLoginListener = new SocialLoginListener(this);
        phoneLoginListener = new PhoneLoginListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.destroyed = true;
        if (this.handler != null) {
            // removeCallbacksAndMessages(null) clears every queued message, so no dialog call runs
            // after destruction.
            this.handler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(FROM_FOLLOW_KEY, this.fromFollow);
        super.onSaveInstanceState(outState);
    }

    @Subscribe
    public void onUserLogin(final UserLoginEvent event) {
        // Only type 0 closes the dialog; finish then derives the result from KgUserInfo.
        if (event.getType() == 0) {
            finish();
        }
    }

    private void handleMessageImpl(Message msg) {
        switch (msg.what) {
            // Success and failure both just dismiss the loading dialog; the outcome is reported by
            // the listeners, not here.
            case MSG_DISMISS_DIALOG_SUCCESS:
                dismissDialog();
                break;
            case MSG_DISMISS_DIALOG_FAILED:
                dismissDialog();
                break;
            case MSG_SHOW_LOADING:
                showLoadingDialog(getString(R.string.loading));
                break;
        }
    }

    private void launchWechatLogin() {
        // Checked in order: no WeChat app shows a prompt toast, an app without API support shows a
        // long toast, and only otherwise does login start.
        if (!SocialLogin.getInstance(this).isWxInstalled()) {
            PromptHolder.getInstance().showToast(AppContext.getContext(),
                R.string.weixin_dialog_msg_no_weixin_app);
        } else if (!SocialLogin.getInstance(this).isWxSupportApi()) {
            Toast.makeText(this, "\u8bf7\u66f4\u65b0\u60a8\u7684\u5fae\u4fe1\u7248\u672c", Toast.LENGTH_LONG).show();
        } else {
            SocialLogin.getInstance(this).loginWeixin(this.socialLoginListener);
        }
    }

    /**
     * Because only a weak reference is kept, messages left in the queue do not keep the activity
     * alive; they are ignored once it is collected or marked destroyed.
     */
    public static class ActivityHandler extends Handler {
        public WeakReference<UserCommonDialogActivity> activityRef;

        public ActivityHandler(UserCommonDialogActivity activity) {
            activityRef = new WeakReference<UserCommonDialogActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            UserCommonDialogActivity activity = activityRef.get();
            if (activity == null || UserCommonDialogActivity.isDestroyed(activity)) {
                return;
            }

            UserCommonDialogActivity.dispatchMessage(activity, msg);

        }
    }

    /**
     * Receives the thirdPartyLogin outcome. It dismisses the loading dialog through the handler
     * when the activity is still alive and not finishing. It reports sharing state 0 for success,
     * 2 for failure and 1 for cancel, each with 43, even after the activity is gone.
     */
    public static class PhoneLoginListener implements UserHelper.ThirdLoginCallback {
        public WeakReference<UserCommonDialogActivity> activityRef;

        public PhoneLoginListener(UserCommonDialogActivity activity) {
            activityRef = new WeakReference<UserCommonDialogActivity>(activity);
        }

        @Override
        public void onSuccess() {
            if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                UserCommonDialogActivity.getHandler(activityRef.get()).sendEmptyMessage(MSG_DISMISS_DIALOG_SUCCESS);
            }
            SharingEvents.dispatchSharingState(0, 43);
        }

        @Override
        public void onFailure(String msg) {
            if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                UserCommonDialogActivity.getHandler(activityRef.get()).sendEmptyMessage(MSG_DISMISS_DIALOG_FAILED);
            }
            SharingEvents.dispatchSharingState(2, 43);
        }

        public void onBindRequired() {
        }

        @Override
        public void onCancel() {
            SharingEvents.dispatchSharingState(1, 43);
        }

    }

    /**
     * Receives the SDK authorisation callbacks. Cancel reports state 1, while failure and error
     * report state 2, each with 43, after a dismiss message when the activity is alive.
     */
    public static class SocialLoginListener implements SocialAuthCallback {
        public WeakReference<UserCommonDialogActivity> activityRef;

        public SocialLoginListener(UserCommonDialogActivity activity) {
            activityRef = new WeakReference<UserCommonDialogActivity>(activity);
        }

        @Override
        public void onSuccess(int i, ShareAuthResult shareAuthResult) {
            if (activityRef.get() == null || activityRef.get().isFinishing()) {
                // When the activity is gone or finishing, success is dropped entirely, so neither
                // thirdPartyLogin nor any sharing state follows.
                return;
            }
            UserHelper.getInstance().thirdPartyLogin(shareAuthResult,
                UserCommonDialogActivity.getPhoneLoginListener(activityRef.get()));
        }

        @Override
        public void onCancel(int i) {
            if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                UserCommonDialogActivity.getHandler(activityRef.get()).sendEmptyMessage(MSG_DISMISS_DIALOG_FAILED);
            }
            SharingEvents.dispatchSharingState(1, 43);
        }

        @Override
        public void onStart() {
            if (activityRef.get() == null || activityRef.get().isFinishing()) {
                return;
            }
            // The loading dialog is shown through a posted message instead of directly, reaching
            // the activity via ActivityHandler.
            UserCommonDialogActivity.getHandler(activityRef.get()).sendEmptyMessage(MSG_SHOW_LOADING);
        }

        @Override
        public void onFailure(int i, String s) {
            if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                UserCommonDialogActivity.getHandler(activityRef.get()).sendEmptyMessage(MSG_DISMISS_DIALOG_FAILED);
            }
            SharingEvents.dispatchSharingState(2, 43);
        }

        @Override
        public void onError(int i, SocialException e) {
            if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                UserCommonDialogActivity.getHandler(activityRef.get()).sendEmptyMessage(MSG_DISMISS_DIALOG_FAILED);
            }
            SharingEvents.dispatchSharingState(2, 43);
        }

    }

    /**
     * Access methods Only for access  inner class
     * */
    public static Handler getHandler(UserCommonDialogActivity activity) {
        return activity.handler;
    }

    /**
     * Read by ActivityHandler before each message is dispatched.
     */
    public static boolean isDestroyed(UserCommonDialogActivity activity) {
        return activity.destroyed;
    }

    public static void dispatchMessage(UserCommonDialogActivity activity, Message msg) {
        activity.handleMessageImpl(msg);
    }

    public static PhoneLoginListener getPhoneLoginListener(UserCommonDialogActivity activity) {
        return activity.phoneLoginListener;
    }

}
