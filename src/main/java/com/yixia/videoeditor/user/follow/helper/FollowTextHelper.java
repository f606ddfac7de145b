/*
 * Turns names and phrases already in a TextView's text into tappable coloured spans. Each public
 * method first links user nicks through bindUserNames. Where it has more to link, it copies the
 * view's text again, with the spans just set, into a new SpannableString, adds its own spans and
 * sets the result back. Every span goes on the first match of its words. A tap runs an Opener,
 * which either opens a page through FollowPages or only tells the callback.
 */
package com.yixia.videoeditor.user.follow.helper;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.yixia.bean.follow.CommonUserBean;
import com.yixia.bean.follow.FollowMediaBean;
import com.yixia.bean.follow.PoFollowingBean;
import com.yixia.videoeditor.user.follow.callback.FollowCallback;
import com.yixia.videoeditor.user.follow.listener.FollowPages;

import java.util.ArrayList;
import java.util.List;

/**
 * Links in a follow row's text, which the row has already set: each named user's nick opens their page,
 * a comment's text opens its video, a topic's name is told to the row's callback. Each is drawn in the
 * colour given, without underline.
 */
public class FollowTextHelper {

    /** Links the nick of fromUser (when given) and of each of users. */
    public static void bindUserNames(Context context, TextView textView, int color, CommonUserBean fromUser,
                                     List<CommonUserBean> users, FollowCallback callback) {
        // fromUser goes first, so when fromUser and a later user share a nick, both spans land on
        // that nick's first place in the text.
        List<CommonUserBean> named = new ArrayList<>();
        if (fromUser != null) {
            named.add(fromUser);
        }
        if (users != null) {
            named.addAll(users);
        }
        // The SpannableString is built from the view's current text, so spans already on it are
        // kept and the new ones sit beside them.
        SpannableString text = new SpannableString(textView.getText());
        for (CommonUserBean user : named) {
            linkUser(context, text, user, color, callback);
        }
        show(textView, text);
    }

    /** Links the nicks as bindUserNames does. */
    public static void setNickClick(FollowCallback callback, Context context, TextView textView, int color,
                                    List<CommonUserBean> users) {
        bindUserNames(context, textView, color, null, users, callback);
    }

    /** Links the nicks of fromUser and toUsers, and the comment's content to its video. */
    public static void setCommentText(Context context, TextView textView, int nickColor, int textColor,
                                      FollowCallback callback, CommonUserBean fromUser, List<CommonUserBean> toUsers,
                                      long createTime, final FollowMediaBean media, String content) {
        bindUserNames(context, textView, nickColor, fromUser, toUsers, callback);
        // With no media or with empty content, only the nicks are linked.
        if (media == null || TextUtils.isEmpty(content)) {
            return;
        }
        // The text is read back after bindUserNames set it, so the nick spans stay under the
        // content span.
        SpannableString text = new SpannableString(textView.getText());
        link(text, content, textColor, new Opener(context, callback) {
            @Override
            void open() {
                FollowPages.openMedia(context, media.getSmid(), media, callback);
            }
        });
        show(textView, text);
    }

    /** Links fromUser's nick, and each topic's name to the row's callback. */
    public static void linkTopics(Context context, TextView textView, int color, CommonUserBean fromUser,
                                  List<PoFollowingBean.Topic> topics, final FollowCallback callback) {
        bindUserNames(context, textView, color, fromUser, null, callback);
        // A null list leaves only fromUser's nick linked.
        if (topics == null) {
            return;
        }
        SpannableString text = new SpannableString(textView.getText());
        for (final PoFollowingBean.Topic topic : topics) {
            // A topic tap opens no page; it only hands the Topic to the callback, and nothing
            // happens when the callback is null.
            link(text, topic.getName(), color, new Opener(context, callback) {
                @Override
                void open() {
                    if (callback != null) {
                        callback.onFollowClick(topic);
                    }
                }
            });
        }
        show(textView, text);
    }

    private static void linkUser(Context context, SpannableString text, final CommonUserBean user, int color,
                                 FollowCallback callback) {
        // A null entry, such as an absent fromUser, adds no span.
        if (user == null) {
            return;
        }
        link(text, user.getNick(), color, new Opener(context, callback) {
            @Override
            void open() {
                FollowPages.openUser(context, user.getSuid(), user, callback);
            }
        });
    }

    /** Marks the first place the words stand in the text. */
    private static void link(SpannableString text, String words, final int color, final Opener opener) {
        if (TextUtils.isEmpty(words)) {
            return;
        }
        // For example, in "Ann liked Bob's video" the words "Bob" are found at 10, so the span
        // covers 10 to 13. Words absent from the text add nothing.
        int at = text.toString().indexOf(words);
        if (at < 0) {
            return;
        }
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the link.
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                opener.open();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // This replaces the default link look: the given colour instead of the theme's
                // link colour, and no underline.
                ds.setColor(color);
                ds.setUnderlineText(false);
            }
        }, at, at + words.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private static void show(TextView textView, SpannableString text) {
        textView.setText(text);
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Carries the context and callback into each span's tap; open() in the anonymous subclasses
     * reads them from these fields.
     */
    private abstract static class Opener {
        final Context context;
        final FollowCallback callback;

        Opener(Context context, FollowCallback callback) {
            this.context = context;
            this.callback = callback;
        }

        abstract void open();
    }
}
