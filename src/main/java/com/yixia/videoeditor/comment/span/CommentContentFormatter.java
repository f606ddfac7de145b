package com.yixia.videoeditor.comment.span;

import android.content.Context;
import android.text.SpannableString;

/**
 * The head of a comment's formatting chain: the content as a SpannableString for the steps after it
 * (the author's nick, the "@" users); the line height is that of the view that shows it.
 */
public class CommentContentFormatter extends SpanProcessor {

    public CommentContentFormatter(Context context, int lineHeight) {
    }

    @Override
    protected SpannableString process(SpannableString text) {
        return text;
    }
}
