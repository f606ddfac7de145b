/*
 * Root frame of the main page that lets two overlays take over touch input. When the
 * DotViewManager is showing and isExited, or the DotAudioView is showing and asks for
 * interception, onInterceptTouchEvent returns true so child views stop getting events.
 * dispatchTouchEvent also forwards each event to that overlay first. Both references come from
 * findViewById in onFinishInflate, so they stay null until inflation and are null-checked at every
 * use.
 */
package com.kg.v1.index;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.kg.v1.index.dot.DotViewManager;
import com.kg.v1.index.dot.widget.DotAudioView;

import video.yixia.tv.bbfeedplayer.R;

/**
 * 主页面（刷宝）rootview
 */

public class ShuaBaoRootView extends FrameLayout {

    public DotViewManager dotViewManager;
    public DotAudioView dotAudioView;

    public ShuaBaoRootView(@NonNull Context context) {
        super(context);
    }

    public ShuaBaoRootView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ShuaBaoRootView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (dotViewManager != null && dotViewManager.isShowing() && dotViewManager.isExited()) {
            return true;
        }
        if (dotAudioView != null && dotAudioView.isShowing() && dotAudioView.shouldInterceptTouchEvent()) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The dot manager is checked first, so when both overlays qualify only it gets the event;
        // the event then still goes through normal dispatch.
        if (dotViewManager != null && dotViewManager.isShowing() && dotViewManager.isExited()) {
            dotViewManager.dispatchInterceptTouchEvent(ev);
        } else if (dotAudioView != null && dotAudioView.isShowing() && dotAudioView.shouldInterceptTouchEvent()) {
            dotAudioView.dispatchInterceptTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        dotAudioView = (DotAudioView) findViewById(R.id.id_shuabao_index_dot_audio_view);
        dotViewManager = (DotViewManager) findViewById(R.id.id_shuabao_index_dot_view_manager);
    }
}
