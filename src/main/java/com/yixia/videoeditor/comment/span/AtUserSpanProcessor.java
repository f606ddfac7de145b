/*
 * Sets spans on the SpannableString it receives and returns that same object. No text is inserted,
 * so positions stay those of the input. Both lists start empty, so nothing is marked until the
 * setters supply users.
 */
package com.yixia.videoeditor.comment.span;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

import com.yixia.bean.feed.base.AtUserBean;
import com.yixia.videoeditor.atuser.AtUserSpan;

import java.util.ArrayList;
import java.util.List;

/**
 * Marks each "@nick" of the given users in a comment (ids and nicks pair by index) with an AtUserSpan
 * in the given colour; a tap goes to the listener with that user.
 */
public class AtUserSpanProcessor extends SpanProcessor {

    private final Context context;
    private final String color;
    private final AtUserSpan.OnAtUserClickListener listener;
    private List<String> userIds = new ArrayList<>();
    private List<String> userNicks = new ArrayList<>();

    public AtUserSpanProcessor(Context context, String color, AtUserSpan.OnAtUserClickListener listener) {
        this.context = context;
        this.color = color;
        this.listener = listener;
    }

    public void setUserIds(List<String> userIds) {
        this.userIds = userIds;
    }

    public void setUserNicks(List<String> userNicks) {
        this.userNicks = userNicks;
    }

    @Override
    protected SpannableString process(SpannableString text) {
        String plain = text.toString();
        // Stops at the shorter list, so a nick without a matching id is never marked.
        for (int i = 0; i < userNicks.size() && i < userIds.size(); i++) {
            String nick = userNicks.get(i);
            if (TextUtils.isEmpty(nick)) {
                continue;
            }
            String mark = "@" + nick;
            // Each search resumes after the end of the previous match, so every non-overlapping
            // occurrence gets its own span; "@ab @ab" marks 0–3 and 4–7.
            for (int at = plain.indexOf(mark); at >= 0; at = plain.indexOf(mark, at + mark.length())) {
                text.setSpan(new AtUserSpan(color, new AtUserBean(userIds.get(i), nick), listener),
                        at, at + mark.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return text;
    }
}
