/*
 * Hosts a Navigator and forwards page-scroll, selection and scroll-state callbacks to it. These
 * calls do nothing while no navigator is set. Swapping navigators detaches the old one and clears
 * this layout before the new one is added.
 */
package com.yixia.video.videoeditor.uilibs.magicindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.yixia.video.videoeditor.uilibs.magicindicator.navigator.Navigator;

public class MagicIndicator extends FrameLayout {

    private Navigator navigator;

    public MagicIndicator(Context context) {
        super(context);
    }

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (navigator != null) {
            navigator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageSelected(int position) {
        if (navigator != null) {
            navigator.onPageSelected(position);
        }
    }

    public void onPageScrollStateChanged(int state) {
        if (navigator != null) {
            navigator.onPageScrollStateChanged(state);
        }
    }

    public Navigator getNavigator() {
        return navigator;
    }

    public void setNavigator(Navigator navigator) {
        // Setting the same instance again is ignored, so it is not detached and attached again.
        if (this.navigator == navigator) {
            return;
        }
        if (this.navigator != null) {
            this.navigator.onDetach();
        }
        this.navigator = navigator;
        // Child views are cleared even when the new navigator is null or not a View.
        removeAllViews();
        // Only a navigator that is a View is added, filling this layout, and only it receives
        // onAttach; any other navigator is stored and forwarded callbacks, but never attached.
        if (this.navigator instanceof View) {
            LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView((View) this.navigator, params);
            this.navigator.onAttach();
        }
    }
}
