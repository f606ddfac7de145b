/*
 * Hosts the login screens (phone login, account login, set password) as fragments in a
 * FragmentStack. onCreate reads the intent extras and logs a show event. It builds the first
 * fragment from viewType and pushes its class with the extras bundled as params. On a fresh start
 * it pushes without the slide animations; after recreation the restored fragments remain. Back
 * presses go first to the fragment registered through setSelectedFragment, then pop the stack. A
 * UserLoginEvent of type 0 opens jumpUrl if it is set and finishes, and finish logs a result event
 * with from, taskId, way and login state.
 */
package video.yixia.tv.bbuser.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import app.AppContext;
import app.social.SocialLogin;
import app.login.ShareManager;
import app.text.util.PageStatistics;

import com.lanveto.util.Unobfuscatable;

import event.UserLoginEvent;

import java.util.HashMap;

import analytics.Analytics;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import account.PhoneLoginFragment;
import account.PhoneLoginFragment2;
import account.SetPasswordFragment;

import video.yixia.tv.bbuser.R;
import video.yixia.tv.bbuser.base.UserBaseActivity;
import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.logger.DebugLog;

import base.BackHandledFragment;
import fragmentstack.BackHandlerOwner;
import fragmentstack.FragmentStack;

public class UserMainActivity extends UserBaseActivity implements BackHandlerOwner, Unobfuscatable {

    public static final String TAG = "UserMainActivity";
    // 登录来源
    public static final String LOGIN_FROM = "login_from";
    /**
     * Forwarded to the first fragment's params only when the intent sets it to true.
     */
    public static final String ACTION_ACCOUNT_EDITOR_SIGNATURE = "ACTION_ACCOUNT_EDITOR_SIGNATURE";
    // 登录成功后跳转的 url
    public static final String ACTION_URL = "url";
    // 用户走登录流程，是否进入账号管理
    public static final String ACTION_GO_ACCOUNT_MGR_NEXT = "ACTION_GO_ACCOUNT_MGR_NEXT";
    // 要显示的页面类型
    public static final String VIEW_TYPE = "View_type";
    // 输入手机号码
    public static final int VIEW_PHONE_LOGIN = 0x01;

    // 账号登录界面
    public static final int VIEW_ACCOUNT_LOGIN = 0x02;

    // 设置密码界面
    public static final int VIEW_ACCOUNT_SET_PASSWORD = 0x05;

    /**
     * Always put into the first fragment's params as true.
     */
    public static final String ACTION_VIEW_VISIBLE = "ACTION_VIEW_VISIBLE";
    public static final String INPUT_PHONE_NUM = "INPUT_PHONE_NUM";

    // fragment 标记
    public static final String PHONE_LOGIN_FRAGMENT = "phone_login_fragment";
    public static final String ACCOUNT_LOGIN_FRAGMENT = "account_login_fragment";
    public static final String REDPACKET_LOGIN_FRAGMENT = "redpacket_login_fragment";
    public static final String ACCOUNT_FIND_PASSWORD_FRAGMENT = "account_find_password_fragment";
    public static final String REGISTER_FRAGMENT = "register_fragment";
    public static final String ACCOUNT_SET_PASSWORD_FRAGMENT = "account_set_password_fragment";
    public static final String ACCOUNT_EDITOR_FRAGMENT = "account_editor_fragment";

    /**
     * Set by setSelectedFragment; onBackPressed lets it consume the press before the stack is
     * touched.
     */
    public BackHandledFragment mBackHandedFragment;
    /**
     * Created once by initFragmentStack and null until then; replaceFragment throws while it is
     * null.
     */
    public FragmentStack stack;

    public int viewType = 0;

    /**
     * Defaults to 1 when the intent has no extra; both analytics maps include "from" only when the
     * value is positive.
     */
    public int loginFrom = 0;
    /**
     * Set by createFragment and the setContentFragment methods; onActivityResult forwards results
     * to the fragment with this tag.
     */
    public String curFragmentTag = null;

    /**
     * getStringExtra leaves this null when the extra is absent; TextUtils.isEmpty treats null as
     * empty, so no page is opened.
     */
    public String jumpUrl = "";

    public boolean isNeedSignatrue;

    // 用户登录后是否进入账户管理页
    public boolean isGoAccountMgrNext;

    public String taskId = "";

    /**
     * Defaults to 2 and changed through setWay. Example: loginFrom 3, empty taskId, way 2 and an
     * active user log {from=3, way=2, result=1}.
     */
    public int way = 2;

    @Override
    public void finish() {
        // super.finish runs first; the exit event and the bottom exit transition follow it.
        super.finish();

        HashMap<String, String> map = new HashMap<String, String>();
        if (loginFrom > 0) {
            map.put("from", String.valueOf(loginFrom));
        }
        if (!TextUtils.isEmpty(taskId)){
            map.put("taskId", taskId);
        }
        map.put("way", String.valueOf(way));
        map.put("result", KgUserInfo.getInstance().isActive() ? "1" : "0");

        Analytics.onEvent(this, "bb_login_popup_click", map);

        this.overridePendingTransition(R.anim.bottom_enter, R.anim.bottom_exit);
    }

    public int getWay() {
        return way;
    }

    public void initFragmentStack(int containerId) {
        if (containerId <= 0) {
            throw new IllegalStateException("getContainerId must return a valid  containerId");
        }

        // The null check lets onCreate call this twice on a recreated activity, once before
        // restoreState and once later, without replacing the restored stack.
        if (stack == null) {
            stack = FragmentStack.create(this, containerId, getSupportFragmentManager());
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.i(TAG, "onActivityResult requestCode = " + requestCode + " ," + "resultCode = " + resultCode
                + " ," + "data = " + data);

        // The current fragment sees the result first, then SocialLogin handles it for any
        // third-party flow.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(curFragmentTag);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }

        SocialLogin.getInstance(UserMainActivity.this).handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // If the selected fragment does not consume the press, an empty back stack falls back to
        // the default behaviour, and otherwise the stack pops only when it is available.
        if (mBackHandedFragment == null || !mBackHandedFragment.onBackPressed()) {

            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                super.onBackPressed();
            } else {
                if (stack.isAvailable()) {
                    stack.pop();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kg_v1_user_main_activity);
        // On recreation the stack is built and restored here, so the later initFragmentStack call
        // reuses it.
        if (savedInstanceState != null) {
            initFragmentStack(R.id.mainContainer);
            if (this.stack != null) {
                this.stack.restoreState(savedInstanceState);
            }
        }
        PageStatistics.track("#040219", this);
        EventBus.getDefault().register(this);
        viewType = getIntent().getIntExtra(VIEW_TYPE, VIEW_PHONE_LOGIN);

        // 增加参数，判断登录传递
        this.loginFrom = getIntent().getIntExtra(LOGIN_FROM, 1);
        // 增加参数，判断用户登录成功后是否有需要跳转的界面
        this.jumpUrl = getIntent().getStringExtra(ACTION_URL);
        this.taskId = getIntent().getStringExtra("key_task_id");
        this.isNeedSignatrue = getIntent().getBooleanExtra(ACTION_ACCOUNT_EDITOR_SIGNATURE, false);
        this.isGoAccountMgrNext = getIntent().getBooleanExtra(ACTION_GO_ACCOUNT_MGR_NEXT, false);

        DebugLog.i(TAG, "viewType = " + viewType);

        initFragmentStack(R.id.mainContainer);

        HashMap<String, String> map = new HashMap<String, String>();
        if (loginFrom > 0) {
            map.put("from", String.valueOf(loginFrom));
        }
        if (!TextUtils.isEmpty(taskId)){
            map.put("taskId", taskId);
        }
        Analytics.onEvent(AppContext.getContext(), "bb_login_popup_show", map);

        // createFragment also sets curFragmentTag; an unknown viewType gives null and aborts
        // creation. Example: viewType 2 yields PhoneLoginFragment with ACCOUNT_LOGIN_FRAGMENT.
        BackHandledFragment fragment = createFragment(viewType);
        if (fragment == null) {
            throw new IllegalArgumentException("user activity params invalid");
        }

        // The bottom animations are active only around the first push; the slide set installed
        // afterwards applies to later pushes.
        stack.setCustomAnimations(R.anim.bottom_enter, R.anim.bottom_exit, R.anim.bottom_enter, R.anim.bottom_exit);

        Bundle params = new Bundle();
        params.putBoolean(ACTION_VIEW_VISIBLE, true);

        if (isNeedSignatrue) {
            params.putBoolean(ACTION_ACCOUNT_EDITOR_SIGNATURE, isNeedSignatrue);
        }

        if (isGoAccountMgrNext) {
            params.putBoolean(ACTION_GO_ACCOUNT_MGR_NEXT, isGoAccountMgrNext);
        }
        // Only the class of the created fragment is passed on, together with curFragmentTag and
        // params. A recreated activity keeps its restored fragments.
        if (savedInstanceState == null) {
            setContentFragmentNoAni(fragment.getClass(), curFragmentTag, params);
        }

        stack.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in,
                R.anim.slide_right_out);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLogin(final UserLoginEvent event) {
        // The login event is ignored while finishing; otherwise any dialog is dismissed, but only
        // type 0 opens jumpUrl and closes.
        if (this.isFinishing()) {
            return;
        }
        this.dismissDialog();
        if (event.getType() == 0) {
            if (!TextUtils.isEmpty(jumpUrl)) {
                // 跳转到需要跳入的url
                ShareManager.getInstance().openPage(this, jumpUrl, null);
            }
            finish();
        }
    }

    /**
     * Unlike setContentFragment, this neither checks isAvailable nor updates curFragmentTag.
     */
    public void replaceFragment(Class<? extends BackHandledFragment> clazz, String tag, Bundle bundle) {
        if (stack == null) {
            throw new IllegalStateException("stack is null");
        }
        stack.push(clazz, tag, bundle);
        stack.commit();
    }

    /**
     * 设置主界面的fragment
     *
     * @param clazz
     */
    public void setContentFragment(Class<? extends BackHandledFragment> clazz, String tag, Bundle bundle) {
        // When the stack is not available, nothing is pushed and curFragmentTag keeps its old
        // value.
        updateAnimation(false);
        if (stack.isAvailable()) {
            curFragmentTag = tag;
            stack.push(clazz, tag, bundle);
            stack.commit();
        }
    }

    public void setContentFragmentNoAni(Class<? extends BackHandledFragment> clazz, String tag, Bundle bundle) {
        if (stack.isAvailable()) {
            curFragmentTag = tag;
            stack.push(clazz, tag, bundle);
            stack.commit();
        }
    }

    @Override
    public void setSelectedFragment(BackHandledFragment selectedFragment) {
        this.mBackHandedFragment = selectedFragment;
    }

    public void setWay(int way) {
        this.way = way;
    }

    public void updateAnimation(boolean isActionPause) {
        // Reinstates the slide animation set that onCreate installs after the first fragment.
        stack.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out);
    }

    private BackHandledFragment createFragment(int viewType) {
        BackHandledFragment fragment = null;
        // Each supported view type picks a fragment and its tag; any other value leaves both
        // unchanged and returns null.
        switch (viewType) {
            case VIEW_PHONE_LOGIN:
                fragment = new PhoneLoginFragment2();
                curFragmentTag = PHONE_LOGIN_FRAGMENT;
                break;
            case VIEW_ACCOUNT_LOGIN:
                fragment = new PhoneLoginFragment();
                curFragmentTag = ACCOUNT_LOGIN_FRAGMENT;
                break;
            case VIEW_ACCOUNT_SET_PASSWORD:
                fragment = new SetPasswordFragment();
                curFragmentTag = ACCOUNT_SET_PASSWORD_FRAGMENT;
                break;
        }
        return fragment;
    }

}
