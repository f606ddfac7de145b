/*
 * Shows a one-time gender choice page with male, female and skip buttons, and stores the result
 * under "sex_select_value" in ConfigManager. startIfNeeded decides whether to open it from a
 * server flag, the app's enter type and that stored value. onCreate writes -1 at once, so the page
 * counts as seen even if the user leaves without choosing. A choice then overwrites that with 1 or
 * 2 after a short scale animation, syncs it to the server and closes the page with a slide-down
 * exit. Page views and clicks are reported through StatisticsReporter.
 */
package com.kg.v1.welcome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.prefs.BoboConfig;
import app.prefs3.ConfigManager;
import app.statistics.AppLifeStatistics;
import app.statistics.StatisticsReporter;
import app.user.UserProtocolController;

import com.lanveto.player.R;
import com.mirovex.base.BaseBusinessActivity;

import annotation.Nullable;

/**
 * 性别选择引导页面Activity
 */
public class SexSelectorActivity extends BaseBusinessActivity implements View.OnClickListener {

    public static String TAG = "SexSelectorActivity";
    /**
     * Child views looked up in onCreate right after setContentView; null before that.
     */
    public ViewHolder views;

    @Override
    public void onClick(View v) {
        // The three checks are separate ifs, but each view has its own id, so at most one branch
        // runs per click. Skip writes -1 and exits at once, with no animation.
        if (v.getId() == R.id.tv_btn_jump) {
            ConfigManager.getInstance().putInt("sex_select_value", -1);
            exitWithAnimation();
            StatisticsReporter.getInstance().reportGenderSkipClick();
        }

        //男性
        if (v.getId() == R.id.iv_sex_man) {
            // Saving, syncing and closing wait for the 200 ms scale animation to end, so the press
            // feedback is seen before the page goes.
            playClickAnimation(v, new AnimationEndListener() {
                @Override
                public void onEnd(View view) {
                    ConfigManager.getInstance().putInt("sex_select_value", 1);
                    // The new value is stored before syncGenderToServer is called.
                    UserProtocolController.syncGenderToServer();
                    exitWithAnimation();
                    StatisticsReporter.getInstance().reportGenderClick(1);
                }
            });
        }

        //女性
        if (v.getId() == R.id.iv_sex_weman) {
            playClickAnimation(v, new AnimationEndListener() {
                @Override
                public void onEnd(View view) {
                    ConfigManager.getInstance().putInt("sex_select_value", 2);
                    UserProtocolController.syncGenderToServer();
                    exitWithAnimation();
                    StatisticsReporter.getInstance().reportGenderClick(2);

                }
            });
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the page as shown: -1 differs from the default 0, so isSexSelected returns true
        // from here on and startIfNeeded will not open the page again.
        ConfigManager.getInstance().putInt("sex_select_value", -1);
        setContentView(R.layout.kg_sex_selector_guide_ui);
        views = new ViewHolder(this);
        //设置点击事件
        views.manIcon.setOnClickListener(this);
        views.womanIcon.setOnClickListener(this);
        views.btnJump.setOnClickListener(this);
        StatisticsReporter.getInstance().reportGenderPageShow();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back is reported as a skip, and the stored value stays at the -1 written in onCreate.
        super.onBackPressed();
        StatisticsReporter.getInstance().reportGenderSkipClick();
    }

    //关闭页面并执行退出动画
    public void exitWithAnimation() {
        finish();
        // Called right after finish: no enter animation (0), with the slide-down resource as this
        // page's exit animation.
        overridePendingTransition(0, R.anim.sex_selector_from_up_to_down);
    }
    //获取不同的控件
    public static class ViewHolder {
        public TextView btnJump;
        public ImageView manIcon;
        public ImageView womanIcon;
        public TextView manLabel;
        public TextView womanLabel;
        public RelativeLayout selectorLayout;

        public TextView tipsView;
        public TextView titleView;

        public ViewHolder(Activity activity) {
            this.btnJump = (TextView) activity.findViewById(R.id.tv_btn_jump);
            this.manIcon = (ImageView) activity.findViewById(R.id.iv_sex_man);
            this.womanIcon = (ImageView) activity.findViewById(R.id.iv_sex_weman);
            this.manLabel = (TextView) activity.findViewById(R.id.tv_sex_man);
            this.womanLabel = (TextView) activity.findViewById(R.id.tv_sex_weman);
            this.selectorLayout = (RelativeLayout) activity.findViewById(R.id.layout_selector);
            this.tipsView = (TextView) activity.findViewById(R.id.tv_tips);
            this.titleView = (TextView) activity.findViewById(R.id.tv_title);
        }
    }

    //是否需要显示此页面
    public static void startIfNeeded(Context context){
        // Only a server value of exactly 1 turns the guide on; the default 0 or any other value
        // returns here.
        if(BoboConfig.getInstance().getInt("bobo.guide.sex.selecte", 0) != 1){
            return;
        }
        //本次是否已经性别选择了
        if(context != null && AppLifeStatistics.getInstance().getEnterType() == 1 && !isSexSelected()){
            // Opens only when the context is non-null, the enter type is 1 and no value has been
            // stored yet.
            Intent startIntent = new Intent(context,SexSelectorActivity.class);
            context.startActivity(startIntent);
        }
    }

    public static boolean isSexSelected(){
        // 0 is the default for a missing key; -1 (shown or skipped), 1 and 2 all count as
        // selected.
        int value = ConfigManager.getInstance().getInt("sex_select_value",0);
        return  value != 0;
    }

    //点击缩放动画
    public static Animation playClickAnimation(final View target, final AnimationEndListener listener) {
        // Grows from 80% to full size on both axes, pivoting on the view's center.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1f, 0.8f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        scaleAnimation.startNow();
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The listener may be null, in which case the animation only plays.
                if (listener != null) {
                    listener.onEnd(target);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The scale animation is wrapped in an AnimationSet that shares its interpolator; the end
        // listener stays on the inner animation, which is also what gets returned.
        AnimationSet as = new AnimationSet(true);
        as.addAnimation(scaleAnimation);
        target.startAnimation(as);
        as.start();
        return scaleAnimation;
    }

    //动画结束的回调
    public interface AnimationEndListener {
        /**
         * Receives the view the animation ran on.
         */
        void onEnd(View view);
    }
}
