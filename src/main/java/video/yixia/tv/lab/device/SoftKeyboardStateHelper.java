package video.yixia.tv.lab.device;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

/**
 * Tells listeners when the soft keyboard opens or closes, by watching how much of the window the
 * keyboard covers after each layout: more than a quarter of the screen counts as open. With
 * {@link #setAdjustRootViewLayout(boolean)} the watched view also gets bottom padding the height of
 * the keyboard while it is open, so its content stays above it.
 */
public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();
    }

    private final List<SoftKeyboardStateListener> listeners = new LinkedList<>();
    private final View activityRootView;
    private final View adjustView;
    private final int originalBottomPadding;
    private boolean isSoftKeyboardOpened;
    private boolean adjustRootViewLayout;
    private int lastSoftKeyboardHeightInPx;

    public SoftKeyboardStateHelper(Activity activity) {
        this(activity, null);
    }

    /** Watches the activity's window; {@code adjustView} (or the content view) is the one padded. */
    public SoftKeyboardStateHelper(Activity activity, View adjustView) {
        this.activityRootView = activity.getWindow().getDecorView();
        this.adjustView = adjustView != null ? adjustView : activity.findViewById(android.R.id.content);
        this.originalBottomPadding = this.adjustView == null ? 0 : this.adjustView.getPaddingBottom();
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setAdjustRootViewLayout(boolean adjust) {
        this.adjustRootViewLayout = adjust;
    }

    public boolean isSoftKeyboardOpened() {
        return isSoftKeyboardOpened;
    }

    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty()) {
            activityRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        activityRootView.getWindowVisibleDisplayFrame(visible);
        int screenHeight = activityRootView.getRootView().getHeight();
        if (screenHeight <= 0) {
            return;
        }
        int covered = screenHeight - visible.bottom;
        if (!isSoftKeyboardOpened && covered > screenHeight / 4) {
            isSoftKeyboardOpened = true;
            lastSoftKeyboardHeightInPx = covered;
            adjust(covered);
            for (SoftKeyboardStateListener listener : new LinkedList<>(listeners)) {
                listener.onSoftKeyboardOpened(covered);
            }
        } else if (isSoftKeyboardOpened && covered < screenHeight / 4) {
            isSoftKeyboardOpened = false;
            adjust(0);
            for (SoftKeyboardStateListener listener : new LinkedList<>(listeners)) {
                listener.onSoftKeyboardClosed();
            }
        }
    }

    private void adjust(int keyboardHeight) {
        if (!adjustRootViewLayout || adjustView == null) {
            return;
        }
        adjustView.setPadding(adjustView.getPaddingLeft(), adjustView.getPaddingTop(),
                adjustView.getPaddingRight(), originalBottomPadding + keyboardHeight);
    }
}
