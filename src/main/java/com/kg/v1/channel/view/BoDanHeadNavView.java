/*
 * Navigation header for a BoDan list screen: it inflates a title, a back image, a home button and
 * a text action button, and lets one click listener serve all of them. Callers switch the action
 * button between its edit label "完成" and normal label "缓存", and set a title shortened by
 * StringUtils.limitMaxLength.
 */
package com.kg.v1.channel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.utils.StringUtils;

public class BoDanHeadNavView extends RelativeLayout {
    public TextView titleText;
    public TextView finishButton;
    public View homeButton;

    public BoDanHeadNavView(Context context) {
        this(context, null);
    }

    public BoDanHeadNavView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BoDanHeadNavView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with attachToRoot true makes this view the parent of the layout's children, so
        // their ids can be found on this view.
        LayoutInflater.from(context).inflate(R.layout.bb_friend_channel_list_nav_view, this, true);
    }

    public void setHomeButtonVisible(boolean visible) {
        if (homeButton != null) {
            // This only hides the button: passing true never makes a gone home button visible
            // again.
            if (!visible) homeButton.setVisibility(View.GONE);
        }
    }

    public void setFinishButtonText(boolean edit) {
        if (finishButton == null) return;

        if (edit) {
            finishButton.setText("完成");
        } else {
            finishButton.setText("缓存");
        }
    }

    public void setFinishButtonEnabled(boolean enabled) {
        if (finishButton == null) return;

        finishButton.setEnabled(enabled);
        // The label is reset to the non-edit text on every call, so changing the enabled state
        // also leaves the edit label behind.
        finishButton.setText("缓存");
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // These fields are filled only when this view itself is inflated from XML. setTitle looks
        // the title up on its own for a view built in code.
        titleText = (TextView) findViewById(R.id.title);
        finishButton = (TextView) findViewById(R.id.finish_btn);
        homeButton = findViewById(R.id.channel_home_btn);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        super.setOnClickListener(listener);
        // A null listener reaches only the root; the children keep whatever listeners they had.
        if (listener != null) {
            findViewById(R.id.title).setOnClickListener(listener);
            findViewById(R.id.title_back_img).setOnClickListener(listener);
            findViewById(R.id.channel_home_btn).setOnClickListener(listener);
            findViewById(R.id.finish_btn).setOnClickListener(listener);
        }
    }
    public void setTitle(String title) {
        if (title != null) {
            if (titleText == null) titleText = (TextView) findViewById(R.id.title);
            // 7 is the limit passed to limitMaxLength. A null title leaves the current text
            // unchanged.
            titleText.setText(StringUtils.limitMaxLength(getContext(), title, 7));
        }
    }
}
