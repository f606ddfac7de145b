package app.layout.util;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardHeightObserver {

    public static final int KEYBOARD_HEIGHT_THRESHOLD = 100;
    public KeyboardListener listener;
    public boolean keyboardShown = false;
    public int lastKeyboardHeight = 0;
    public int minHeightDiff = Integer.MAX_VALUE;

    /**
     * Needs the fragment's view to exist, so call it after onCreateView.
     */
    public KeyboardHeightObserver observeFragment(Fragment fragment) {
        return observeView(fragment.getView());
    }

    /**
     * Runs on every global layout and calls the listener each time, even when visibility did not
     * change. The listener is removed while the view is detached from its window.
     */
    public KeyboardHeightObserver observeView(View view) {
        final ViewTreeObserver.OnGlobalLayoutListener layoutListener = () -> {
            Rect r = new Rect();
            view.getWindowVisibleDisplayFrame(r);
            final int visibleHeight = (r.bottom - r.top);
            final View rootView = view.getRootView();
            final int heightDiff = rootView.getHeight() - visibleHeight;
            // This judges the height hidden beyond the smallest seen, which is the system bars
            // alone, so a layout pass with the keyboard still open keeps reporting it shown.
            minHeightDiff = Math.min(minHeightDiff, heightDiff);
            if (heightDiff - minHeightDiff > KEYBOARD_HEIGHT_THRESHOLD) {
                keyboardShown = true;
                if (listener != null) {
                    listener.onVisibilityChanged(true);
                }
            } else {
                keyboardShown = false;
                if (listener != null) {
                    listener.onVisibilityChanged(false);
                }
            }
            lastKeyboardHeight = heightDiff;
        };
        view.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                v.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                v.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            }
        });
        return this;
    }

    public KeyboardHeightObserver observeActivity(Activity activity) {
        final View activityRoot = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        return observeView(activityRoot);
    }

    public KeyboardHeightObserver setListener(KeyboardListener listener) {
        this.listener = listener;
        return this;
    }

    public interface KeyboardListener {
        void onVisibilityChanged(boolean visible);
    }
}
