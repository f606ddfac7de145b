/*
 * Listener told when something finishes, with a flag and a string.
 */
package app.dot;

import app.base.BaseView;

public interface CompletionListener extends BaseView {
    void onFinished(boolean z, String str);
}
