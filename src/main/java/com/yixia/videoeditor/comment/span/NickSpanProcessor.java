/*
 * Builds a new SpannableString with the nick and a full-width colon in front. TextUtils.concat
 * carries the content's earlier spans along, shifted by the prefix length.
 */
package com.yixia.videoeditor.comment.span;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.yixia.router.FragmentMypageRouter;
import com.yixia.router.router.YxRouter;

/**
 * Puts the author's nick before a comment ("nick：content"); a tap on the nick opens the author's page.
 * Without a nick the text stays as it is.
 */
public class NickSpanProcessor extends SpanProcessor {

    private final Context context;
    private String nick;
    private String suid;

    public NickSpanProcessor(Context context) {
        this.context = context;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setSuid(String suid) {
        this.suid = suid;
    }

    @Override
    protected SpannableString process(SpannableString text) {
        if (TextUtils.isEmpty(nick)) {
            return text;
        }
        // Copied into a final local when the text is formatted, so a later setSuid does not change
        // where an already formatted nick leads. An empty suid makes the tap do nothing.
        final String target = suid;
        SpannableString result = new SpannableString(TextUtils.concat(nick, "：", text));
        // Covers only the nick; for nick "ab" the span is 0–2 and the colon at 2 stays plain.
        result.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (!TextUtils.isEmpty(target)) {
                    new YxRouter().createRouterService(widget.getContext(), FragmentMypageRouter.class)
                            .startMyPageActiviy(target);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setFakeBoldText(true);
                ds.setUnderlineText(false);
            }
        }, 0, nick.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return result;
    }
}
