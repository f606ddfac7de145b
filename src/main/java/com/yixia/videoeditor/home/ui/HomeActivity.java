/*
 * Hosts the app's two main pages, a HomeFragment at position 0 and a SecondFragment at 1, in a
 * NoScrollViewPager, and decides when swiping between them is allowed. The swipe rule depends on
 * login and on the home fragment's scroll state, and is applied on page selection, on resume and
 * on login or logout. HomePresenter checks launch and view intents, which are counted through
 * DeliverManager. Back returns to page 0 first, and a second press exits while the exit toast is
 * still shown.
 */
package com.yixia.videoeditor.home.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.Toast;

import com.yixia.base.keyevent.KeyEventDispatcher;
import com.yixia.base.manager.BackgroundChecker;
import com.yixia.base.account.UserManager;
import com.yixia.base.store.AppTimeStore;
import com.yixia.base.util.DisplayUtil;
import video.yixia.tv.lab.utils.StringUtils;
import com.yixia.bean.user.POUser;
import com.yixia.bridge.page.PageSwitchListener;
import com.yixia.bridge.login.LoginChecker;
import com.yixia.deliver.manager.DeliverManager;
import com.yixia.fragmentmanager.EmptyFragment;
import com.yixia.mp_home.R;
import com.yixia.share.ShareManager;
import com.yixia.utils.update.UpdateChecker;
import com.yixia.video.videoeditor.ui.BaseTitleBarActivity;
import com.yixia.videoeditor.home.presenter.HomePresenter;
import com.yixia.videoeditor.home.presenter.HomeTabController;
import com.yixia.videoeditor.user.login.core.PhoneValidator;
import com.yixia.widget.NoScrollViewPager;

public class HomeActivity extends BaseTitleBarActivity implements UserManager.UserListener, PageSwitchListener {

    /**
     * Made once in initView and reused, because the double-press exit check looks at whether this
     * same toast's view is still attached.
     */
    private Toast exitToast;

    private HomePresenter presenter;

    private UpdateChecker updateChecker;

    private HomeFragment homeFragment;

    private SecondFragment secondFragment;

    /**
     * Written only in onPageSelected; it starts at 0, which matches the initial setCurrentItem(0).
     */
    private int currentPage;

    private NoScrollViewPager pager;

    public LoginChecker loginChecker = PhoneValidator.getLoginChecker();

    @Override
    protected int getLayoutId() {
        return R.layout.mphome_home_activity;
    }

    @Override
    protected boolean enableTitleScroll() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before handleIntent, which needs it to classify the intent.
        presenter = new HomePresenter(this);

        handleIntent(getIntent(), true);
        // Paired with removeListener in onDestroy, so login changes stop reaching a destroyed
        // activity.
        UserManager.getInstance().addListener(this);
    }

    @Override
    protected void onDestroy() {
        UserManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // The checker is built only once, but check(true) runs on every onPostCreate.
        if (updateChecker == null) {
            updateChecker = new UpdateChecker(getApplication());
        }

        updateChecker.check(true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent instead of the one that created
        // the activity.
        setIntent(intent);
        handleIntent(intent, true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * 处理启动自己app的intent
     *
     * @param intent   app的intent
     */
    private void handleIntent(Intent intent, boolean isActive) {
        // A deliver intent records the launch time and event 4 only when isActive is true, which
        // holds at both shown call sites. handleViewAction then runs for every intent, so one VIEW
        // intent can also add event 3.
        if (presenter.isDeliverIntent(intent)) {
            if (isActive) {
                DeliverManager.getInstance().setLaunchTime(System.currentTimeMillis());
                DeliverManager.getInstance().recordEvent(4);
            }
        }
        handleViewAction(intent);
    }

    @Override
    protected void initView() {

        exitToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        // 初始化Page
        homeFragment = new HomeFragment();
        secondFragment = new SecondFragment();

        pager = (NoScrollViewPager) findViewById(R.id.home_pager);

        // A limit of 2 keeps both pages created while the other page is shown.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // getCount returns 2, so the pager asks only for positions 0 and 1 and gets the
                // fragment instances held in fields.
                Fragment additionFragment = null;
                switch (position) {
                    case 0:
                        additionFragment = homeFragment;
                        break;
                    case 1:
                        additionFragment = secondFragment;
                        break;
                    default:
                        additionFragment = new EmptyFragment();
                        break;
                }
                return additionFragment;
            }

            @Override
            public int getCount() {
                return 2;
            }
        });

        pager.setScrollStateSuppliter(homeFragment);


        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Back handling and the show methods compare against currentPage, so it is updated
                // first.
                currentPage = position;
                DisplayUtil.adjustForScreen(HomeActivity.this);
                // On position 0, both directions unlock only for a logged-in user while the home
                // fragment's scroll state is 0. Otherwise scrolling stays on but dragging right is
                // blocked. Selecting position 1 leaves the locks unchanged.
                if (position == -1) {
                    /**左滑页*/

                    //解锁
                    pager.setEnableLeft(true);
                    pager.setEnableRight(true);

                } else if (position == 0) {
                    /**首页*/

                    if (UserManager.getInstance().isLogin() && homeFragment != null && homeFragment.getScrollState() == 0) {

                        //解锁
                        pager.setNoScroll(false);
                        pager.setEnableLeft(true);
                        pager.setEnableRight(true);

                    } else {

                        //解锁
                        pager.setNoScroll(false);
                        //表示viewpager先不要往右边拖动
                        pager.setEnableRight(false);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        pager.setCurrentItem(0);

    }

    @Override
    public void onBackPressedSupport() {
        // Back on any page other than 0 only returns to page 0; the exit logic runs only on page
        // 0.
        if (currentPage != 0) {
            if (pager != null) {
                pager.setCurrentItem(0);
            }
        } else {
            if (null != homeFragment) {
                HomeTabController controller = homeFragment.getController();
                if (null != controller) {
                    // The home tab controller hears about the back press before the exit toast
                    // appears.
                    controller.onBackExit();
                }
            }
            exitToast.setText(R.string.mphome_backtoexit);
            exitToast.show();

            // 第二次点击退出
            if (exitToast.getView().getParent() != null) {
                // A parent on the toast view means the toast from an earlier press is still
                // showing, so this press counts as the second one. It stores the exit times,
                // records event 1, finishes the activity and notifies BackgroundChecker.
                AppTimeStore.clearTime("go_out_app_time");
                AppTimeStore.putTime("go_out_app_time", System.currentTimeMillis());

                DeliverManager.getInstance().recordEvent(HomeActivity.this, 1);
                AppTimeStore.putTime("only_out_app_time", System.currentTimeMillis());
                ActivityCompat.finishAfterTransition(HomeActivity.this);
                BackgroundChecker.getInstance().onExit();

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The swipe rule is reapplied on every resume, whatever page is current. A scroll state
        // other than 0 locks the pager fully. At 0, a logged-in user can swipe both ways and a
        // logged-out user only left.
        if (homeFragment != null && homeFragment.getScrollState() == 0) {
            if (UserManager.getInstance().isLogin()) {
                pager.setNoScroll(false);
                pager.setEnableLeft(true);
                pager.setEnableRight(true);
            } else {
                pager.setNoScroll(false);
                pager.setEnableLeft(true);
                pager.setEnableRight(false);
            }
        } else {
            pager.setNoScroll(true);
        }
    }

    public NoScrollViewPager getPager() {
        return pager;
    }

    @Override
    public void showSecondPage() {

        // Moving to page 1 needs both that it is not already current and that
        // loginChecker.checkLogin passes; if the check fails, the page stays.
        if (currentPage != 1) {
            // 跳转页
            if (loginChecker.checkLogin(this)) {
                pager.setCurrentItem(1);
            }
        }
    }

    @Override
    public void showPageMinusOne() {
        if (currentPage != -1) {
            pager.setCurrentItem(-1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only these two request codes are passed to ShareManager; other results go no further
        // than super.
        if (requestCode == 10103 ||
                requestCode == 10104) {
            ShareManager.getInstance().handleResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void showHomePage() {
        if (currentPage != 0) {
            pager.setCurrentItem(0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 分发按钮事件
        KeyEventDispatcher.get(this).getHandler()
                .onKeyDown(keyCode, event);
        // The dispatcher's handler sees every key first, but its result is ignored and super
        // decides whether the event is consumed.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 处理首页url的统计
     *
     * @param data 跳转首页的uri
     */
    private void handleViewAction(Intent data) {
        // getAction is called on the intent directly, so the intent must not be null. Only a VIEW
        // action whose data the presenter accepts as a deliver URI records event 3.
        String action = data.getAction();
        if (StringUtils.isNotEmpty(action)) {
            if ("android.intent.action.VIEW".equals(action)) {
                Uri uri = data.getData();
                if (presenter.isDeliverUri(uri)) {
                    DeliverManager.getInstance().recordEvent(3);
                }
            }
        }
    }

    public Handler getMainHandler() {
        return mH;
    }

    @Override
    public void onUserLogin(POUser user) {
        // Login and logout both only re-enable scrolling; the per-direction locks wait for the
        // next page selection or resume.
        pager.setNoScroll(false);
    }

    @Override
    public void onUserLogout() {
        pager.setNoScroll(false);
    }
}
