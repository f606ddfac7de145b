/*
 * Callbacks from the overlay element layer: visibility changes, data becoming ready, data bound to
 * a view, and taps on the element.
 */
package app.dot.listener;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * 元素层是否展示监听
 */

public interface DotImageListener {

    void onVisibilityChanged(boolean isDotImageShowing);

    void onDotImageReady(@Nullable DotImageBean data);

    void onDotImageBound(@NonNull DotImageView2 v, @Nullable DotImageBean data);

    void onDotImageClicked(@Nullable DotImageBean data);
}
