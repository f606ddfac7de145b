package com.kg.v1.view.pull_refresh;

import android.view.View;

/** Decides whether a pull may start a refresh, and starts it. */
public interface PtrHandler {

    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    void onRefreshBegin(PtrFrameLayout frame);
}
