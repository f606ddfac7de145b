package com.yixia.videoeditor.helper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.yixia.base.util.DisplayUtil;
import com.yixia.bean.feed.base.AtUserBean;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.feed.base.TopicsBean;
import com.yixia.bean.feed.base.UserBean;
import com.yixia.bridge.callback.BridgeCallback;
import com.yixia.fragmentmanager.SupportFragment;
import com.yixia.router.TopicFragmentRouter;
import com.yixia.router.call.RouterCall;
import com.yixia.router.router.YxRouter;
import com.yixia.video.videoeditor.uilibs.textview.CommentTextView;
import com.yixia.videoeditor.home.ui.FeedPageConfig;
import com.yixia.videoeditor.user.follow.listener.FollowPages;

import java.util.List;

/**
 * The feed rows' text helpers: counts, the kind of a post's media, and the tappable parts of a row's
 * texts (a friend's nick opens the user, @nick the user, #topic# the topic).
 */
public class FeedHelper {

    /** A count given as text, as the rows show it: as it is below 10000, else in 万 (12345 → 1.2万); text that is no number stays. */
    public static String formatCount(String count) {
        try {
            return DisplayUtil.formatCount(Long.parseLong(count.trim()));
        } catch (NumberFormatException e) {
            return count;
        }
    }

    /** A media's type as the rows tell them apart: 1 a video, 0 a picture, 2 anything else (several pictures). */
    public static int getMediaType(String type) {
        if ("video".equals(type)) {
            return 1;
        }
        return "image".equals(type) ? 0 : 2;
    }

    /** "N次播放" was tapped: the video's detail page. */
    public static void onPlayCountClick(FeedPageConfig pageConfig, Context context, FeedBean feed) {
        FollowPages.openMedia(context, feed.getSmid(), null, null);
    }

    /** A friend's comment row ("nick content", already on the view): the nick bold and tappable, the rest in color, with its @ and # links. */
    public static void setFriendCommentSpans(FeedBean feed, Context context, TextView textView, String nick, final String suid,
                                             List<AtUserBean> at, List<TopicsBean> topics, FeedPageConfig pageConfig,
                                             String color, BridgeCallback bridgeCallback) {
        String text = textView.getText().toString();
        SpannableString spans = new SpannableString(text);
        int nickEnd = nick == null ? 0 : Math.min(nick.length(), text.length());
        spans.setSpan(new android.text.style.ForegroundColorSpan(Color.parseColor(color)), nickEnd, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spans.setSpan(new StyleSpan(Typeface.BOLD), 0, nickEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spans.setSpan(new UserSpan(context, suid, Color.BLACK), 0, nickEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        addLinks(spans, text, nickEnd, at, topics, context, pageConfig, Color.parseColor("#5495ff"));
        textView.setText(spans);
        textView.setMovementMethod(CommentTextView.ClickableMovementMethod.getInstance());
    }

    /** The friends who liked a post, each nick in content tappable (opens the friend). */
    public static void setFriendsLikeSpans(FeedBean feed, SpannableString spans, Context context, FeedPageConfig pageConfig, String content) {
        List<UserBean> friends = feed.getAnnotations().getFriends_like();
        int from = 0;
        for (UserBean friend : friends) {
            int start = content.indexOf(friend.getNick(), from);
            if (start < 0) {
                continue;
            }
            int end = start + friend.getNick().length();
            spans.setSpan(new UserSpan(context, friend.getSuid(), Color.BLACK), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            from = end;
        }
    }

    /** A post's text: its @nick and #topic# in color and tappable. */
    public static void setDescriptionSpans(Context context, TextView textView, List<AtUserBean> at, List<TopicsBean> topics,
                                           FeedPageConfig pageConfig, String color) {
        String text = textView.getText().toString();
        SpannableString spans = new SpannableString(text);
        addLinks(spans, text, 0, at, topics, context, pageConfig, Color.parseColor(color));
        textView.setText(spans);
        textView.setMovementMethod(CommentTextView.ClickableMovementMethod.getInstance());
    }

    /** The topic's page over the feed page. */
    public static void openTopic(FeedPageConfig pageConfig, Context context, String stid) {
        RouterCall call = new YxRouter().createRouterService(context, TopicFragmentRouter.class).startTopicFragment();
        Fragment fragment = call.getV4Fragment();
        Bundle bundle = call.getBundleData();
        bundle.putString("stid", stid);
        fragment.setArguments(bundle);
        pageConfig.start((SupportFragment) fragment);
    }

    private static void addLinks(SpannableString spans, String text, int from, List<AtUserBean> at, List<TopicsBean> topics,
                                 Context context, final FeedPageConfig pageConfig, int color) {
        if (at != null) {
            for (AtUserBean user : at) {
                String word = "@" + user.getNick();
                for (int i = text.indexOf(word, from); i >= 0; i = text.indexOf(word, i + word.length())) {
                    spans.setSpan(new UserSpan(context, user.getSuid(), color), i, i + word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        if (topics != null) {
            for (final TopicsBean topic : topics) {
                String word = "#" + topic.getName() + "#";
                for (int i = text.indexOf(word, from); i >= 0; i = text.indexOf(word, i + word.length())) {
                    spans.setSpan(new LinkSpan(color) {
                        @Override
                        public void onClick(View widget) {
                            openTopic(pageConfig, widget.getContext(), topic.getStid());
                        }
                    }, i, i + word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    private abstract static class LinkSpan extends ClickableSpan {
        private final int color;

        LinkSpan(int color) {
            this.color = color;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(color);
            ds.setUnderlineText(false);
        }
    }

    private static class UserSpan extends LinkSpan {
        private final Context context;
        private final String suid;

        UserSpan(Context context, String suid, int color) {
            super(color);
            this.context = context;
            this.suid = suid;
        }

        @Override
        public void onClick(View widget) {
            FollowPages.openUser(context, suid, null, null);
        }
    }
}
