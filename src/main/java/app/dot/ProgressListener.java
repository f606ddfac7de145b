/*
 * Adds progress updates and a separate result callback to the completion listener.
 */
package app.dot;

import android.support.annotation.Nullable;

public interface ProgressListener extends CompletionListener {
    void setProgress(float f2);

    void onProgressResult(boolean z, @Nullable String str);
}
