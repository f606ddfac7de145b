/*
 * Renders a feed card saying a user followed one or more other users: actor avatar, time, the
 * actor's name with a fixed follow suffix, and a list of followed nicknames joined by a separator.
 * Each name is a ClickableSpan carrying a position: -1 for the actor, otherwise a running count
 * over the non-null followed users. Avatar, cover and span clicks all dispatch ShowUserInfo with
 * such a position and report a click type. A cover with the first followed user's icon is shown
 * only when exactly one user was followed.
 */
package app.card3;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveto.player.R;
import com.mirovex.v3.model.media.BbMediaUser;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.view.AbsCardItemViewForMain;
import com.kg.v1.skin.SkinChangeHelper;

import imageloader.ImageLoader2;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.activity.BaguaItem;
import app.activity.FeedContent;
import app.card.click.CardViewData;
import app.statistics.StatisticsReporter;

public class GossipUserCard extends AbsCardItemViewForMain {
    /**
     * Longer names are cut to 17 characters plus "...", giving exactly this length.
     */
    public static final int MAX_NAME_LENGTH = 20;
    public ImageView userIconView;
    public FrameLayout videoCoverParent;
    public ImageView videoCoverView;
    public TextView userActionView;
    public TextView commentContentView;
    public TextView commentTimeView;

    public GossipUserCard(Context context) {
        super(context);
    }

    @Override
    public void onClick2(View v) {
        if (v.getId() == R.id.news_comment_card_user_img) {
            CardViewData cardViewData = new CardViewData(CardEvent.ShowUserInfo);
            cardViewData.setPosition(-1);
            dispatchEvent(cardViewData);
            StatisticsReporter.getInstance().reportMessageClickType(1);
        } else if (v.getId() == R.id.news_comment_card_video_img_parent) {
            CardViewData cardViewData = new CardViewData(CardEvent.ShowUserInfo);
            cardViewData.setPosition(0);
            dispatchEvent(cardViewData);
            StatisticsReporter.getInstance().reportMessageClickType(1);
        }
    }

    @Override
    public void bindData(CardDataItemForMain dataItem) {
        BaguaItem baguaItem = dataItem.getBaguaItem();
        FeedContent feedContent = baguaItem == null ? null : baguaItem.getContent();
        BbMediaUser user = baguaItem == null ? null : baguaItem.getUserInfo();
        String userIcon = user == null ? "" : user.getUserIcon();
        ImageLoader2.getInstance().displayImage(getContext(), userIconView, userIcon,
                R.drawable.item_user_icon_placeholder_color);
        commentTimeView.setText(baguaItem == null ? "" : baguaItem.getAddTime());
        String userName = user == null ? "" : user.getNickName();
        // Example: a 25-character name becomes its first 17 characters plus "...", 20 in total;
        // names of 20 or fewer pass unchanged.
        if (userName.length() > MAX_NAME_LENGTH) {
            userName = userName.substring(0, MAX_NAME_LENGTH - 3) + "...";
        }
        SpannableStringBuilder s = new SpannableStringBuilder(userName);
        int nameLen = s.length();
        s.append("  关注了");
        // Only the name is clickable, not the appended suffix; position -1 marks the actor.
        s.setSpan(new UserNameSpan(-1), 0, nameLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        userActionView.setText(s);
        List<BbMediaUser> follow = feedContent == null ? null : feedContent.getUserList();
        if (follow != null && !follow.isEmpty()) {
            SpannableStringBuilder userNameAll = new SpannableStringBuilder();
            // Maps each name's start offset to its end offset; LinkedHashMap keeps insertion order
            // so span positions follow the list order.
            Map<Integer, Integer> userpos = new LinkedHashMap<>();
            int len = follow.size();
            for (int i = 0; i < len; ++i) {
                BbMediaUser u = follow.get(i);
                if (u != null) {
                    int start = userNameAll.length();
                    userNameAll.append(u.getNickName());
                    int end = userNameAll.length();
                    userpos.put(start, end);
                    // Separator goes after each non-null name unless it is the last list index.
                    if (i < len - 1)
                        userNameAll.append("、");
                }
            }
            int pos = 0;
            for (Map.Entry<Integer, Integer> e : userpos.entrySet()) {
                // Position is incremented before the emptiness check, so an empty nickname still
                // uses up a number and later spans keep their place among the non-null users.
                UserNameSpan span = new UserNameSpan(pos++);
                if (e.getKey() < e.getValue())
                    userNameAll.setSpan(span, e.getKey(), e.getValue(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            // One followed user: cover visible and no right padding. Several: cover hidden and
            // right padding of margin_15. Top padding is margin_8 either way.
            videoCoverParent.setVisibility(len == 1 ? VISIBLE : GONE);
            commentContentView.setPadding(0,
                    (int) getResources().getDimension(R.dimen.margin_8), len == 1 ? 0 : (int) getResources().getDimension(R.dimen.margin_15), 0);
            String coverUrl = "";
            // The cover image is loaded from the first followed user's icon even when the cover is
            // hidden.
            if (follow.size() > 0 && follow.get(0) != null)
                coverUrl = follow.get(0).getUserIcon();
            ImageLoader2.getInstance().displayImage(getContext(), videoCoverView, coverUrl,
                    R.drawable.item_user_icon_placeholder_color);
            commentContentView.setText(userNameAll);
        } else {
            // Cleared explicitly so a recycled card does not keep a previous list or cover.
            videoCoverParent.setVisibility(GONE);
            commentContentView.setText("");
        }
    }

    @Override
    public void initViews() {
        userIconView = (ImageView) findViewById(R.id.news_comment_card_user_img);
        videoCoverParent = (FrameLayout) findViewById(R.id.news_comment_card_video_img_parent);
        videoCoverView = (ImageView) findViewById(R.id.news_comment_card_video_img);
        userActionView = (TextView) findViewById(R.id.news_comment_card_user_action_area);
        commentContentView = (TextView) findViewById(R.id.news_comment_card_comment_content_tx);
        commentTimeView = (TextView) findViewById(R.id.news_comment_card_comment_time_tx);
        // A LinkMovementMethod is what lets the ClickableSpans in these two text views receive
        // taps.
        userActionView.setMovementMethod(new LinkMovementMethod());
        commentContentView.setMovementMethod(new LinkMovementMethod());
        userIconView.setOnClickListener(this);
        videoCoverParent.setOnClickListener(this);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.gossip_card_item_user_view;
    }

    /**
     * Clickable name whose position identifies which user to show: -1 for the actor, otherwise the
     * followed user's running index. Clicks report type 4.
     */
    public class UserNameSpan extends ClickableSpan {
        public int position;

        public UserNameSpan(int pos) {
            position = pos;
        }

        @Override
        public void onClick(View widget) {
            CardViewData cardViewData = new CardViewData(CardEvent.ShowUserInfo);
            cardViewData.setPosition(position);
            dispatchEvent(cardViewData);
            StatisticsReporter.getInstance().reportMessageClickType(4);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(getResources().getColor(SkinChangeHelper.getInstance().isDefaultMode() ? R.color.theme_text_color_3B424C_dmodel : R.color.theme_text_color_3B424C_night));
            ds.setUnderlineText(false);
        }
    }
}
