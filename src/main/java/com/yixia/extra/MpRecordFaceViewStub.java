package com.yixia.extra;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The face panel when no face-effect plugin is installed: it has no themes to offer, so it only shows
 * and hides, and cancelling tells the listener there is no theme.
 */
public class MpRecordFaceViewStub extends FrameLayout implements IMpRecordFaceView {

    private IChangeFaceListener listener;

    public MpRecordFaceViewStub(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setActivity(Activity activity) {
        // the panel has nothing to start from the page
    }

    @Override
    public void setIChangeFaceListener(IChangeFaceListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public void cancelFace() {
        if (listener != null) {
            listener.changeFaceTheme(null);
        }
    }
}
