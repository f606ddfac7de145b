package com.yixia.ui.image;

/**
 * Scale types beyond ImageView's: EXTRA_SCALETYPE_FIT_X_START fills the width and keeps the top.
 */
public enum MpScaleType {
    EXTRA_SCALETYPE_FIT_X_START,
    EXTRA_SCALETYPE_CENTER
}
