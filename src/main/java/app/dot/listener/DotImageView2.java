/*
 * Contract for the view that draws an overlay element: visibility and lifecycle hooks, setters for
 * size, image, rotation and offset, plus binding a DotImageBean and exposing the Android view
 * behind it.
 */
package app.dot.listener;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * 元素层数据展示层
 */

public interface DotImageView2 {

    void setVisible(boolean visible);

    void onShow();

    void onHide();

    void release();

    void onPause();

    void onResume();

    void setSize(int width, int height);

    void setImageUrl(@NonNull String imageUrl);

    void setRotation(int i);

    void setOffset(int offsetX, int offsetY);

    void bindDotImage(@Nullable DotImageBean dotImageBean);

    @NonNull
    View getView();

    @Nullable
    DotImageBean getDotImageBean();
}
