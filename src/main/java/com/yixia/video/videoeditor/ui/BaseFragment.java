package com.yixia.video.videoeditor.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.view.View;

import com.yixia.base.ui.FragmentHost;

/**
 * A page that hosts pages of its own and is told when it comes into sight and when it leaves it
 * (onSupportVisible, onSupportInvisible; isVisibleFragment says which): while it is resumed and its
 * pager shows it. Its title bar scrolls away with the list; onOffsetChanged gets the bar's offset
 * (0 while the bar is fully shown).
 */
public abstract class BaseFragment extends FragmentHost implements AppBarLayout.OnOffsetChangedListener {

    protected boolean isVisibleFragment;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (titleBar != null && titleBar.getParent() instanceof AppBarLayout) {
            ((AppBarLayout) titleBar.getParent()).addOnOffsetChangedListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        changeVisible(getUserVisibleHint());
    }

    @Override
    public void onPause() {
        super.onPause();
        changeVisible(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed()) {
            changeVisible(isVisibleToUser);
        }
    }

    private void changeVisible(boolean visible) {
        if (visible == isVisibleFragment) {
            return;
        }
        if (visible) {
            onSupportVisible();
        } else {
            onSupportInvisible();
        }
    }

    /** The page came into sight. */
    public void onSupportVisible() {
        isVisibleFragment = true;
    }

    /** The page left the sight. */
    public void onSupportInvisible() {
        isVisibleFragment = false;
    }
}
