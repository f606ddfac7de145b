/*
 * Shows one fragment in its own activity. onCreate inflates the layout, passes the intent's
 * "bundle" extra to a new BackFindFragment as its arguments, loads it into the root container,
 * then sizes the status-bar placeholder and applies the status-bar style. Key presses go to the
 * KeyEventDispatcher handler before normal handling, and finish plays a bottom exit animation.
 * statusBarView is set in adjustStatusBarHeight and read by the two colour setters, so those
 * setters do nothing until initWindow has run.
 */
package com.yixia.miaopai.faxian.ui.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.base.keyevent.KeyEventDispatcher;
import com.yixia.base.util.DisplayUtil;
import com.yixia.base.ui.BaseActivity;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.mpfeed.R;
import com.yixia.video.videoeditor.ui.StatusBarHelper;

public class BackFindActivity extends BaseActivity {
    View statusBarView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.back_find_activity);
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("bundle");
        FeedBean f = bundle != null ? (FeedBean) bundle.getSerializable("feeditem") : null;

        BackFindFragment backFindFragment = new BackFindFragment();
        Bundle bfbundle = null;
        Intent intent1 = getIntent();
        // The fragment gets arguments only when the extra is present; otherwise it is loaded with
        // none.
        if (intent1.getBundleExtra("bundle") != null) {
            bfbundle = intent1.getBundleExtra("bundle");
            backFindFragment.setArguments(bfbundle);
        }
        // initWindow runs after the fragment is loaded; until then statusBarView stays null.
        loadRootFragment(R.id.back_fragmlayout, backFindFragment);
        initWindow();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The handler's result is ignored, so the event always continues to the superclass
        // handling as well.
        KeyEventDispatcher.get(BackFindActivity.this).getHandler().onKeyDown(keyCode, event);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 as the enter animation means the activity underneath appears without animation
        // while this one slides out.
        overridePendingTransition(0, R.anim.mpui_activity_bottom_out);
    }

    /*初始化activity状态*/
    public void initWindow() {
        adjustStatusBarHeight();
        // Asks for dark status-bar text and passes 0 as the colour.
        applyStatusBar(true, 0);
    }

    protected void adjustStatusBarHeight() {
        statusBarView = findViewById(R.id.view_status_bar);
        // The placeholder is resized only when it exists and StatusBarHelper reports immersive
        // mode enabled; otherwise it keeps its layout size.
        if (null != statusBarView && isStatusBarAvailable()) {
            ViewGroup.LayoutParams linearParams = statusBarView.getLayoutParams();
            linearParams.height = DisplayUtil.getStatusBarHeight(this);
            linearParams.width = DisplayUtil.getScreenWidth(this);
            statusBarView.setLayoutParams(linearParams);
        }
    }

    //将状态栏设置为深色
    public void setStatusBarDark() {
        // Any exception from the resource lookup is swallowed, and before initWindow the null view
        // makes this a no-op.
        try {
            if (statusBarView != null) {
                statusBarView.setBackgroundColor(getResources().getColor(R.color.color_242424));
            }
        } catch (Exception e) {}
    }

    //将状态栏设置为浅色
    public void setStatusBarLight() {
        try {
            if (statusBarView != null) {
                statusBarView.setBackgroundColor(getResources().getColor(R.color.white));
            }
        } catch (Exception e) {}
    }


    /**
     * 状态栏相关方法
     */
    public void applyStatusBar(boolean isDarkFont, int statusBarColor) {
        StatusBarHelper.getInstance().setStatusBar(this, isDarkFont, statusBarColor);
    }

    /**
     * 沉浸式状态栏是否支持
     */
    public boolean isStatusBarAvailable() {
        return StatusBarHelper.getInstance().isEnabled();
    }
}
