package com.yixia.mprecord.record;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * The recorder page's root: while a recording runs or a panel is open (setIsmove(false)) it keeps
 * swipes from the pager around it, so the page cannot be swiped away.
 */
public class MpRecordRootLayout extends RelativeLayout {

    private boolean isMove = true;

    public MpRecordRootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsmove(boolean isMove) {
        this.isMove = isMove;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(!isMove);
        }
        return super.dispatchTouchEvent(ev);
    }
}
