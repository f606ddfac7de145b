package com.yixia.videoeditor.home.listener;

import android.view.View;

import com.yixia.base.ui.ActionCallback;

/**
 * The "关联" button of a recommendation row (phone contacts, Weibo): hands the row's type to the page.
 */
public class FeedPhoneActionListener implements View.OnClickListener {

    private ActionCallback callback;

    private int type;

    public void bind(ActionCallback callback, int type) {
        this.callback = callback;
        this.type = type;
    }

    @Override
    public void onClick(View v) {
        if (callback != null) {
            callback.onAction(type);
        }
    }
}
