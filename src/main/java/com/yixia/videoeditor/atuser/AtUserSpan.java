/*
 * Marks an @-mention in text as a tappable span. It paints the text in the colour parsed by the
 * constructor, with no underline. A tap passes the tapped view's context and the user to the
 * listener, or does nothing when there is no listener.
 */
package com.yixia.videoeditor.atuser;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.yixia.bean.feed.base.AtUserBean;

/**
 * An "@nick" in a text, drawn in its colour without underline; a tap hands the user to the listener.
 */
public class AtUserSpan extends ClickableSpan {

    public interface OnAtUserClickListener {
        void onAtUserClick(android.content.Context context, AtUserBean nearUserInfo);
    }

    private final int color;
    private final AtUserBean user;
    private final OnAtUserClickListener listener;

    public AtUserSpan(String color, AtUserBean user, OnAtUserClickListener listener) {
        // Color.parseColor throws IllegalArgumentException on an unparsable string, so a bad
        // colour fails when the span is built, not when it is drawn.
        this.color = Color.parseColor(color);
        this.user = user;
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onAtUserClick(widget.getContext(), user);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(false);
    }
}
