/*
 * Receives a post's outcome: the non-null body on success, or a possibly null cause on failure.
 */
package net.jalvovia;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public interface ResponseCallback {
    /**
     * 请求成功
     */
    void onSuccess(@NonNull String body);

    /**
     * 请求失败
     */
    void onFailure(@Nullable Throwable t);
}
