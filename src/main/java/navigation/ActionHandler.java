package navigation;

import android.content.Context;

import annotation.NonNull;

/**
 * Opens an app target (a page address) for a result: requestCode comes back with the result.
 */
public interface ActionHandler {

    void openTargetWithCode(@NonNull Context context, @NonNull String target, int requestCode);
}
