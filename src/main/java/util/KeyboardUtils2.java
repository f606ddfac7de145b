/*
 * Null-guarded wrappers around KeyboardUtils: each method does nothing when given a null view or
 * activity, and otherwise passes the call straight on.
 */
package util;

import android.app.Activity;
import android.view.View;

import video.yixia.tv.lab.device.KeyboardUtils;

/**
 * 软键盘: 收起某个输入框的, 弹出, 收起页面上的
 */
public final class KeyboardUtils2 {

    private KeyboardUtils2() {
    }

    public static void hideKeyboard(View view) {
        if (view != null) {
            // The view's own context goes along with the view, so callers only need the view.
            KeyboardUtils.hideKeyboard(view.getContext(), view);
        }
    }

    public static void showKeyboard(Activity activity) {
        if (activity != null) {
            KeyboardUtils.showKeyboard(activity);
        }
    }

    /** 收起页面上当前焦点的软键盘 */
    public static void hideActivityKeyboard(Activity activity) {
        if (activity != null) {
            KeyboardUtils.forceHideKeyboard(activity);
        }
    }
}
