/*
 * Shows a full-screen pull-down gesture hint that plays its animation once and then waits to be
 * dismissed. onFinishInflate binds the child views and starts the animation right away, so the
 * inflated layout must contain the arrow, pointer, tip and close views. Once the animation ends,
 * the close button appears. Tapping that button, or touching anywhere after it shows, calls
 * hide(). hide() detaches the view and stores a flag in ConfigStore under "kgIndexPullDownTip".
 */
package com.kg.v1.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanveto.player.R;
import screen.AdScreenMetrics;
import app.util6.ConfigStore;

public class PullDownRefreshAnimation extends RelativeLayout {
    ImageView arrowImg;
    ImageView pointerImg;
    TextView tipText;
    ImageView closeImg;
    /**
     * Re-entrancy guard for hide(). It is true only while hide() runs, so a nested call made from
     * removeView cannot run the removal twice.
     */
    private boolean dismissing;

    public PullDownRefreshAnimation(Context context) {
        super(context);
    }

    public PullDownRefreshAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullDownRefreshAnimation(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void initViews(View contentView) {
        arrowImg = (ImageView) contentView.findViewById(R.id.kg_pull_down_refresh_arrow_img);
        pointerImg = (ImageView) contentView.findViewById(R.id.kg_pull_down_refresh_pointer_img);
        tipText = (TextView) contentView.findViewById(R.id.kg_pull_down_refresh_tip_tx);
        closeImg = (ImageView) contentView.findViewById(R.id.kg_pull_down_refresh_close_img);
        closeImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PullDownRefreshAnimation.this.hide();
            }
        });
        // Returns true for every touch, so touches never reach the views underneath while the hint
        // is shown. A touch dismisses the hint only after the close button has been made visible,
        // which means a tap during the animation does nothing.
        PullDownRefreshAnimation.this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(closeImg.getVisibility() == View.VISIBLE) {
                    hide();
                }
                return true;
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Passing this works because the layout's children are attached to this view by the time
        // inflation finishes.
        initViews(this);
        playAnimations();
    }

    public void hide() {
        if (!dismissing) {
            dismissing = true;
            setVisibility(GONE);
            // getParent() is null if the view was never attached or is already removed, so the
            // removal is skipped in that case.
            ViewGroup viewGroup = (ViewGroup) getParent();
            if (viewGroup != null) {
                viewGroup.removeView(this);
            }
            // Records in ConfigStore that the hint has been dismissed, whether it was closed by
            // the button or by a touch.
            ConfigStore.getInstance().putBoolean("kgIndexPullDownTip", true);
            dismissing = false;
        }
    }

    private void playAnimations() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // All travel distances derive from a third of the screen height. For a 1920 px screen,
            // step is 640. The arrow then moves 640 / 5 = 128 px, and the pointer, the outgoing
            // tip and the close button sit at 640 * 5 / 6 = 533 px, because integer division
            // truncates.
            final int step = AdScreenMetrics.getScreenHeight() / 3;
            ObjectAnimator arrowAlphaAnim = ObjectAnimator.ofFloat(arrowImg,"alpha",1f);
            arrowAlphaAnim.setDuration(1000);

            ObjectAnimator arrowTranslationYAnim = ObjectAnimator.ofFloat(arrowImg,"translationY",step / 5);
            arrowTranslationYAnim.setDuration(1000);

            ObjectAnimator pointerAlphaAnim = ObjectAnimator.ofFloat(pointerImg,"alpha", 1f,0.3f,1f,0.3f,1f,0.3f,1f);
            pointerAlphaAnim.setDuration((int) (1000 * 1.5));

            ObjectAnimator pointerTranslationYAnim = ObjectAnimator.ofFloat(pointerImg,"translationY",step * 5 / 6);
            pointerTranslationYAnim.setDuration(1000);

            float initY = getResources().getDimension(R.dimen.kg_pull_to_refresh_tip_tx_init_y);
            ObjectAnimator tipScaleXAnim = ObjectAnimator.ofFloat(tipText, "scaleX", 1f);
            ObjectAnimator tipScaleYAnim = ObjectAnimator.ofFloat(tipText, "scaleY", 1f);
            ObjectAnimator tipAlphaAnim = ObjectAnimator.ofFloat(tipText, "alpha", 1f);
            ObjectAnimator tipTransInAnim = ObjectAnimator.ofFloat(tipText, "translationY", initY, 0);
            tipScaleXAnim.setDuration(1000);
            tipScaleYAnim.setDuration(1000);
            tipAlphaAnim.setDuration(1000);
            tipTransInAnim.setDuration(1000);
            ObjectAnimator tipTransOutAnim = ObjectAnimator.ofFloat(tipText, "translationY", step * 5 / 6);
            tipTransOutAnim.setDuration(1000);

            // These two value animators animate nothing visible. They only serve as timing anchors
            // for the AnimatorSet ordering below.
            ValueAnimator showTimeAnimator = ValueAnimator.ofFloat(0, 1f);
            showTimeAnimator.setDuration(200);
            ValueAnimator hideTimeAnimator = ValueAnimator.ofFloat(0,1f);
            hideTimeAnimator.setDuration(1000);

            // Resulting timeline: from 0 ms the pointer blinks for 1500 ms while hideTimeAnimator
            // runs for 1000 ms. At 1000 ms the tip scales, fades and slides in, and the 200 ms
            // showTimeAnimator starts alongside it. At 1200 ms the arrow fades and moves down, the
            // pointer moves down and the tip slides out, each over 1000 ms, so the set ends at
            // about 2200 ms.
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setInterpolator(new LinearInterpolator());
            animatorSet.play(arrowAlphaAnim).with(arrowTranslationYAnim)
                    .with(pointerTranslationYAnim).with(tipTransOutAnim).after(showTimeAnimator);
            animatorSet.play(tipScaleXAnim).with(tipScaleYAnim).with(tipAlphaAnim).with(tipTransInAnim)
                    .with(showTimeAnimator).after(hideTimeAnimator);
            animatorSet.play(pointerAlphaAnim).with(hideTimeAnimator);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        // The close button is placed at the same offset the pointer and tip moved
                        // to, so it appears where they ended up.
                        closeImg.setTranslationY(step * 5 / 6);
                        closeImg.setVisibility(VISIBLE);
                    }
                }
            });
            animatorSet.start();
        } else {
            // Below Honeycomb there are no property animators, so the close button is shown at
            // once and the hint can be dismissed immediately.
            closeImg.setVisibility(VISIBLE);
        }
    }
}
