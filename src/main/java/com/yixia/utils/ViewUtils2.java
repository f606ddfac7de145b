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
}
