/*
 * Shows a badge on the user-channel tab. A "new" guide marker shows until the user has touched the
 * tab or the view has left its window once. An update marker is driven by UserChannelUpdateEvent
 * posts on the EventBus. The seen flag lives in ConfigManager under one boolean key, so once it is
 * written later inflations skip the guide. The badge is built lazily inside posted runnables, and
 * events are received only when the context is a FragmentActivity, until that activity reaches
 * ON_DESTROY.
 */
package com.kg.v1.channel;

import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.lanveto.player.R;
import com.pelteno.badge.BadgeTextView;
import com.kg.v1.eventbus.UserChannelUpdateEvent;

import feature.FeatureSwitch;

import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.prefs3.ConfigManager;

public class UserChannelTabView extends RelativeLayout {

    public View tabImage;
    public BadgeTextView badge;
    /**
     * Preference key for the seen flag. onFinishInflate reads it with a false default, and
     * dismissGuide and onDetachedFromWindow both write true to it.
     */
    private static final String BB_USER_CHANNEL_TAB_NEWER_GUIDE_POINT_SHOWN_BEFORE = "bb_user_channel_tab_newer_guide_point_shown_before";

    public UserChannelTabView(Context context) {
        this(context, null);
    }

    public UserChannelTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserChannelTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        tabImage = findViewById(R.id.main_tab_item_user_channel_img);
        // show the "new" guide badge until it has been seen once
        if (FeatureSwitch.isUserChannelGuideEnabled() && !ConfigManager.getInstance().getBoolean(BB_USER_CHANNEL_TAB_NEWER_GUIDE_POINT_SHOWN_BEFORE, false)) {
            // The guide needs both the feature switch and an unset flag. showNewBadge posts its
            // work so the badge is sized on a later main-thread turn, after the tab image has had
            // a chance to be measured.
            showNewBadge();
        }
        // 订阅更新
        if (getContext() instanceof FragmentActivity) {
            // Registration is paired with the host activity's destruction, not with attach or
            // detach, so a detached view still receives events until the activity is destroyed.
            EventBus.getDefault().register(this);
            ((FragmentActivity) getContext()).getLifecycle().addObserver(new LifecycleObserver() {
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                public void onDestroy() {
                    EventBus.getDefault().unregister(UserChannelTabView.this);
                }
            });
        }
    }

    private void dismissGuide() {
        // With no badge yet nothing was shown, so the flag is not written here;
        // onDetachedFromWindow still writes it.
        if (badge != null) {
            badge.setContent(null);
            ConfigManager.getInstance().putBoolean(BB_USER_CHANNEL_TAB_NEWER_GUIDE_POINT_SHOWN_BEFORE, true);
        }
    }

    private void createBadge(){
        if (badge == null) {
            badge = new BadgeTextView(getContext());
            badge.setTargetView(this);
            // Reads tabImage's measured width, so it is only reached from posted runnables, never
            // during inflation.
            badge.setTargetWidth(tabImage.getMeasuredWidth());
        }
    }

    /**
     * Re-attaches and re-sizes an existing badge to the current tab image width; before the first
     * badge exists this does nothing.
     */
    public void refreshBadge(){
        if(badge!=null){
            badge.setTargetView(this);
            badge.setTargetWidth(tabImage.getMeasuredWidth());
        }
    }

    /**
     * 清除角标
     */
    private void clearBadge(){
        post(new Runnable() {
            @Override
            public void run() {
                createBadge();
                // 清除角标
                badge.setBadgeCount(0);
            }
        });
    }

    private void showNewBadge(){
        post(new Runnable() {
            @Override
            public void run() {
                createBadge();
                badge.setContent("新");
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // CANCEL counts as well as UP, so a touch that slides off the tab still marks the guide as
        // seen.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            // dismiss the guide badge once the touch ends
            dismissGuide();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // remember that the guide has been shown
        ConfigManager.getInstance().putBoolean(BB_USER_CHANNEL_TAB_NEWER_GUIDE_POINT_SHOWN_BEFORE, true);
    }


    /**
     * 订阅更新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContentUpdated(UserChannelUpdateEvent userChannelUpdateEvent){
        // MAIN thread mode lets both branches touch views directly. An updated event posts
        // clearBadge, which creates the badge if needed and sets its count to 0.
        if(userChannelUpdateEvent.isContentUpdated()){
            // 更新成功，清除角标
            clearBadge();
        }else {
            // 如果当前显示的是新标识，不作响应点更新
            if(badge!=null && !TextUtils.equals(badge.getContent(),"新")){
                badge.setBadgeCount(-1);
            }
        }
    }
}
