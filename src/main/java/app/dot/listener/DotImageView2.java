package app.dot.listener;

import android.view.View;

import tq.d_2;
import tq.e_2;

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

    void setImageUrl(@d_2 String imageUrl);

    void setRotation(int i);

    void setOffset(int offsetX, int offsetY);

    /**
     * Takes the overlay data whose position, size and angle DotImageBean computes.
     */
    void bindDotImage(@e_2 DotImageBean dotImageBean);

    @d_2
    View getView();

    @e_2
    DotImageBean getDotImageBean();
}
