package com.yixia.video.videoeditor.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.yixia.base.util.DisplayUtil;

/**
 * Watches a page's root layout for the soft keyboard: after each layout it tells the listener how far
 * the visible window ends above the screen's bottom without the keyboard (a navigation bar, say), and,
 * when the keyboard comes or goes, whether it shows and how high it is.
 */
public class KeyboardHelper {

    public interface OnItemClickListener {
        /** hasOffset: the window ends offset px above the screen's bottom while no keyboard shows. */
        void storeKeyboardInfo(boolean hasOffset, int offset);

        void onKeyboardStateChanged(boolean visible, int height);
    }

    private final Activity activity;
    private final OnItemClickListener listener;
    private boolean keyboardShown;

    public KeyboardHelper(Activity activity, RelativeLayout root, OnItemClickListener listener) {
        this.activity = activity;
        this.listener = listener;
        final View rootView = root;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                check(rootView);
            }
        });
    }

    private void check(View rootView) {
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        int screenHeight = DisplayUtil.getScreenHeight(activity);
        int hidden = screenHeight - visible.bottom;
        // Less than a sixth of the screen hidden is a bar, not a keyboard.
        boolean shown = hidden > screenHeight / 6;
        if (!shown) {
            listener.storeKeyboardInfo(hidden > 0, Math.max(0, hidden));
        }
        if (shown != keyboardShown) {
            keyboardShown = shown;
            listener.onKeyboardStateChanged(shown, shown ? hidden : 0);
        }
    }
}
