package com.yixia.videoeditor.comment.span;

import android.text.SpannableString;

/**
 * One step of a comment's text formatting: it changes the text, then hands it to the next step set
 * with setNext. format gives the text after every step of the chain.
 */
public abstract class SpanProcessor {

    private SpanProcessor next;

    public void setNext(SpanProcessor next) {
        this.next = next;
    }

    public CharSequence format(CharSequence text) {
        SpannableString result = process(SpannableString.valueOf(text == null ? "" : text));
        return next == null ? result : next.format(result);
    }

    protected abstract SpannableString process(SpannableString text);
}
