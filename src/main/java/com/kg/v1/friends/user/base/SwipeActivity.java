package com.kg.v1.friends.user.base;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.mirovex.base.BaseFragmentActivity;
import app.base.BaseFragment;
import com.pelteno.swip.SwipeBackHelper;

import app.swipeback.SwipeBackBuilder;
import app.swipeback.SwipeBackManager;
import app.swipeback.SwipeListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import video.yixia.tv.lab.utils.CollectionUtil;

public class SwipeActivity extends BaseFragmentActivity implements SwipeListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if (enableEventBus()) {
            EventBus.getDefault().register(this);
        }

        // 初始化并配置滑动返回
        SwipeBackHelper.onCreate(this);

        SwipeBackHelper.getCurrentPage(this)
                .setSwipeBackEnable(true)
                .setClosePercent(getSensitivityValue())
                .setSwipeRelateEnable(true)
                .setSwipeRelateOffset(300);
        // the screen hears its own swipe (onScroll)
        SwipeBackBuilder page = SwipeBackManager.findByActivity(this);
        if (page != null) {
            page.addListener(this);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        SwipeBackHelper.onPostCreate(this);
    }


    @Override
    protected void onDestroy() {
        if (enableEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        SwipeBackHelper.onDestroy(this);
        super.onDestroy();
    }

    /** The share of the width a released swipe must pass to close the screen (a screen may ask for less). */
    public float getSensitivityValue() {
        return 0.5f;
    }

    /** How far the screen is swiped back right now: 0 (in place) to 1 (swiped away). */
    public float swipePercent;

    /** The screen is being swiped back (percent of the width, px moved); screens that follow the swipe override it. */
    @Override
    public void onScroll(float percent, int px) {
        swipePercent = percent;
    }

    /** A swipe starts at the edge. */
    @Override
    public void onEdgeTouch() {
        swipePercent = 0f;
    }

    /** The screen was swiped away. */
    @Override
    public void onScrollToClose() {
        swipePercent = 1f;
    }

    /** A screen that takes EventBus events returns true: it is registered from onCreate to onDestroy. */
    public boolean enableEventBus() {
        return false;
    }

    @Override
    public void finish() {
        // finish and onDestroy both call SwipeBackHelper.onDestroy before super, so it can run twice
        // for one activity.
        SwipeBackHelper.onDestroy(this);
        super.finish();
    }


    @Override
    public void onBackPressed() {

        List<Fragment> fs = getSupportFragmentManager().getFragments();
        if (!CollectionUtil.empty(fs)) {
            //FragmentManager有可能保存着几个Fragment，这里只取最后一个非空的
            Fragment f = null;
            // f ends as the last non-null entry. If every entry is null, f stays null, instanceof
            // fails, and default back handling runs.
            for (Fragment ff : fs) {
                if (null != ff) {
                    f = ff;
                }
            }
            //如果Fragment继承自f_2，则由它来处理返回键
            if (f instanceof BaseFragment && ((BaseFragment) f).onBackPressed()) {
                // When the fragment consumes the key, this returns before SwipeBackHelper.onDestroy and
                // super, so the activity stays open.
                return;
            }
        }
        SwipeBackHelper.onDestroy(this);
        super.onBackPressed();
    }

    /**
     * Swipe back shows the screen below through this one, so it needs a translucent window: true
     * when the screen's theme has android:windowIsTranslucent.
     */
    public boolean supportTranslucentStyle() {
        TypedArray a = getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
        try {
            return a.getBoolean(0, false);
        } finally {
            a.recycle();
        }
    }

    /** Turns swipe back on or off for this screen. */
    public void setSwipeEnabled(boolean enable) {
        SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(enable);
    }


}
