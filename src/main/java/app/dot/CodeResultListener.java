/*
 * Listener that receives one result: a flag, optional content text and an optional error code.
 */
package app.dot;

import android.support.annotation.Nullable;

import app.base.BaseView;

public interface CodeResultListener extends BaseView {
    void onCodeResult(boolean z, @Nullable String content, @Nullable Integer errCode);
}
