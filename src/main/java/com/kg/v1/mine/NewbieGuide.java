package com.kg.v1.mine;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.prefs3.ConfigManager;

/**
 * The newbie guide shown over a page: a dimmed layer with the guide's line; a tap closes it and,
 * when the backend configured a landing page for the guide, hands that page to the listener.
 */
public class NewbieGuide {

    static final String KEY_LANDING_URL = "newbie_guide_landing_url";

    public interface GuideListener {
        void onAction(String landingPageUrl);
    }

    private GuideListener listener;

    public void setListener(GuideListener listener) {
        this.listener = listener;
    }

    public void show(View root) {
        if (!(root instanceof ViewGroup)) {
            return;
        }
        final ViewGroup parent = (ViewGroup) root;
        final TextView layer = new TextView(root.getContext());
        layer.setText("新手引导：点击查看如何领取奖励");
        layer.setTextColor(Color.WHITE);
        layer.setGravity(Gravity.CENTER);
        layer.setBackgroundColor(0x99000000);
        layer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parent.removeView(layer);
                String landingPageUrl = ConfigManager.getInstance().getString(KEY_LANDING_URL, null);
                if (listener != null && !TextUtils.isEmpty(landingPageUrl)) {
                    listener.onAction(landingPageUrl);
                }
            }
        });
        parent.addView(layer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
