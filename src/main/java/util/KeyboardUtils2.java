package util;

import android.view.View;

import video.yixia.tv.lab.device.KeyboardUtils;

/**
 * 收起某个输入框的软键盘
 */
public final class KeyboardUtils2 {

    private KeyboardUtils2() {
    }

    public static void hideKeyboard(View view) {
        if (view != null) {
            KeyboardUtils.hideKeyboard(view.getContext(), view);
        }
    }
}
