package com.yixia.utils;

import android.view.View;
import android.widget.ImageView;

/**
 * The verified mark next to a user's name: shown for a verified user (v greater than 0), hidden
 * otherwise.
 */
public class ViewUtils2 {

    public static void setVerifiedIcon(ImageView icon, int v) {
        icon.setVisibility(v > 0 ? View.VISIBLE : View.GONE);
    }

    /** As above; large marks the big badge of a profile header (the feed rows pass false). */
    public static void setVerifiedIcon(ImageView icon, int v, boolean large) {
        setVerifiedIcon(icon, v);
        if (v > 0) {
            float scale = large ? 1.5f : 1f;
            icon.setScaleX(scale);
            icon.setScaleY(scale);
        }
    }
}
