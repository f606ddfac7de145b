package com.yixia.ui;

import android.view.View;

/** What a DoubleClickListener's view does on one tap and on two quick taps. */
public interface OnDoubleClickCallback {

    void onSingleClick(View v);

    void onDoubleClick(View v);
}
