/*
 * Refresh indicator with two modes inflated from one layout. In arc mode the progress bar is
 * visible and setPercent fills it from the pull distance; in loading mode a spinning icon is shown
 * instead. setShowProgress switches modes explicitly, reset returns to arc mode, and setPercent
 * itself swaps to the icon with a short pulse once the pull goes far enough. MpRefreshHeaderView
 * drives all of these from its refresh callbacks.
 */
package com.yixia.video.videoeditor.uilibs.ptr.header;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.yixia.video.videoeditor.uilibs.R;

import in.srain.cube.views.ptr.util.PtrLocalDisplay;

public class MpRefreshView extends FrameLayout {

    private MpRefreshProgressBar progressBar;
    private ImageView loadingIcon;
    private boolean showProgress;
    private Context context;

    private float percent;

    private int refreshHeight;

    private ObjectAnimator loadingAnimator;

    public MpRefreshView(Context context) {
        super(context);
        init(context);
    }

    public MpRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MpRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context cont) {
        context = cont;
        refreshHeight = PtrLocalDisplay.dp2px(100.0f);
        View layout = LayoutInflater.from(context).inflate(R.layout.mpuilibs_refresh_layout, this, true);
        progressBar = ((MpRefreshProgressBar) layout.findViewById(R.id.mRefreshProgressBar));
        loadingIcon = (ImageView) layout.findViewById(R.id.iv_loading);

        //icon循环旋转
        loadingAnimator = ObjectAnimator.ofFloat(loadingIcon, "rotation", new float[]{0f, 359f});
        // The rotation runs 0 to 359 rather than 360, so a restart doesn't repeat the starting
        // angle. It turns once per second from construction on, whether visible or not, and
        // stops while the view is detached from its window.
        loadingAnimator.setDuration(1000);
        loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
        loadingAnimator.setRepeatMode(ValueAnimator.RESTART);
        loadingAnimator.start();
    }


    private ValueAnimator scaleAnimator;

    /**
     * Does nothing unless the bar is visible, so calls are ignored in loading mode. Progress is
     * percent minus 0.5, clamped to 0..1: percent 0.4 gives 0, 1.0 gives 0.5 and 1.5 gives 1.
     */
    public void setPercent(float percent) {

        if (progressBar.getVisibility() == VISIBLE) {
            float progress = (percent - 0.5f) < 0 ? 0 : percent - 0.5f;

            // Past percent 1.5 the bar is hidden and the icon shown without changing showProgress.
            // isShowProgress still reports false, and later calls return early until
            // setShowProgress or reset shows the bar again.
            if (progress > 1) {
                progress = 1;

                if (progressBar != null && loadingIcon.getVisibility() != VISIBLE) {

                    progressBar.setVisibility(GONE);
                    loadingIcon.setVisibility(VISIBLE);

                    // The pulse animator is built once and reused; a running pulse is cancelled so
                    // start() replays it from scale 1, up to 1.5 and back, over 300 ms.
                    if (scaleAnimator != null) {
                        if (scaleAnimator.isRunning()) {
                            scaleAnimator.cancel();
                        }

                    } else {
                        scaleAnimator = ValueAnimator.ofFloat(1, 1.5f, 1);
                        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                float value = (float) animation.getAnimatedValue();
                                loadingIcon.setScaleX(value);
                                loadingIcon.setScaleY(value);
                                invalidate();
                            }
                        });
                        scaleAnimator.setDuration(300);
                    }
                    scaleAnimator.start();
                }
            }

            // Rechecked because the branch above may just have hidden the bar, in which case the
            // clamped progress is not applied.
            if (progressBar.getVisibility() == VISIBLE) {
                progressBar.setProgress(progress);
                this.percent = percent;
                invalidate();
            }
        }
    }


    public boolean isShowProgress() {
        return showProgress;
    }


    /**
     * Sets visibility directly, so false also undoes a swap made by setPercent and restores the
     * bar for the next pull.
     */
    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
        if (showProgress) {
            if (loadingIcon != null) {
                loadingIcon.setVisibility(VISIBLE);
            }
            if (progressBar != null) {
                progressBar.setVisibility(GONE);
            }


        } else {
            if (loadingIcon != null) {
                loadingIcon.setVisibility(GONE);
            }
            if (progressBar != null) {
                progressBar.setVisibility(VISIBLE);
            }
        }

    }

    public void reset() {
        percent = 0;
        setShowProgress(false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // init already started the animator, so the first attach leaves it running; after a detach
        // has cancelled it, the next attach starts it again from 0°.
        if (loadingAnimator != null && !loadingAnimator.isStarted()) {
            loadingAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (loadingAnimator != null) {
            loadingAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
