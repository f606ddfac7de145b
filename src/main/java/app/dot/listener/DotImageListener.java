package app.dot.listener;

import tq.d_2;
import tq.e_2;

/**
 * 元素层是否展示监听
 */

public interface DotImageListener {

    /**
     * Reports whether the overlay layer is showing.
     */
    void onVisibilityChanged(boolean isDotImageShowing);

    void onDotImageReady(@e_2 DotImageBean data);

    /**
     * Delivers the view along with the data bound to it.
     */
    void onDotImageBound(@d_2 DotImageView2 v, @e_2 DotImageBean data);

    void onDotImageClicked(@e_2 DotImageBean data);
}
