package app.layout.util;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.view.View;

public class KeyboardHeightObserver {

    public static final int KEYBOARD_HEIGHT_THRESHOLD = 100;
    public KeyboardListener listener;
    public boolean keyboardShown = false;
    public int lastKeyboardHeight = 0;

    /**
     * Needs the fragment's view to exist, so call it after onCreateView.
     */
    public KeyboardHeightObserver observeFragment(Fragment fragment) {
        return observeView(fragment.getView());
    }

    /**
     * Runs on every global layout and calls the listener each time, even when visibility did not
     * change. The listener is never removed.
     */
    public KeyboardHeightObserver observeView(View view) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            view.getWindowVisibleDisplayFrame(r);
            final int visibleHeight = (r.bottom - r.top);
            final View rootView = view.getRootView();
            final int heightDiff = rootView.getHeight() - visibleHeight;
            // This judges growth since the last layout, not total height. Going from 0 to 800 px
            // reports shown, and the next layout still at 800 reports hidden.
            if (heightDiff - lastKeyboardHeight > KEYBOARD_HEIGHT_THRESHOLD) {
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
