/*
 * Renders a feed card tip that shows a message count and one user's avatar, and opens the message
 * screen when the tip is tapped. initViews looks up the view fields and bindData then uses them,
 * so bindData relies on initViews having run first. bindData sets the whole tip's visibility from
 * the item's hidden flag, then fills the text and avatar from the item's user stats. onClick2
 * reports a statistics event before asking the player callback proxy to open messages.
 */
package com.kg.v1.card.follow;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.video.PlayerCallbackProxy;

import app.activity.UserStats;
import app.statistics.StatisticsReporter;

import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.view.AbsCardItemViewForMain;
import de.hdodenhof.circleimageview.CircleImageView;

import imageloader.ImageLoader2;

import video.yixia.tv.bbfeedplayer.R;

/**
 * feed流里面的关注tips样式
 */
public class FollowMsgUpdateTipView extends AbsCardItemViewForMain {

    /**
     * Kept from the constructor and passed to the image loader in bindData, while other calls use
     * getContext().
     */
    public final Context context;
    public FrameLayout rootLayout;
    public LinearLayout tipLayout;
    public CircleImageView userIconView;
    public TextView tipText;


    public FollowMsgUpdateTipView(Context context) {
        this(context, null);
    }

    public FollowMsgUpdateTipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FollowMsgUpdateTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

    }

    @Override
    public void onClick2(View v) {
        // Only taps on the tip layout, whose listener is set in initViews, are handled here; any
        // other view id does nothing.
        if (v.getId() == R.id.view_tip_ly) {
            //tips点击
            StatisticsReporter.getInstance().reportSourcedEvent("follow_bubble_click", 5);
            // The cast requires the hosting context to be an Activity; any other context makes it
            // throw ClassCastException.
            PlayerCallbackProxy.getInstance().openMessages((Activity) getContext());
        }
    }

    @Override
    public void bindData(CardDataItemForMain item) {
        rootLayout.setOnClickListener(this);
        if (item.isTipHidden()) {
            rootLayout.setVisibility(View.GONE);
        } else {
            rootLayout.setVisibility(View.VISIBLE);
        }

        // With no user stats, the text and avatar keep what they showed before and only the
        // visibility is updated.
        UserStats userStats = item.getUserStats();
        if (userStats != null) {
            //消息个数
            int num = userStats.getNum();
            // Counts above 99 are capped: a count of 42 shows as "42", while 150 shows as "99+".
            tipText.setText(
                    String.format(getContext().getString(R.string.follow_feed_msg_tip), num <= 99 ? String.valueOf(num) : "99+")
                    );

            String userIcon = userStats.getUser().getUserIcon();

            // A null icon URL is replaced by an empty string before loading, and the placeholder
            // drawable is passed either way.
            ImageLoader2.getInstance().loadImage(context, userIconView, userIcon == null ? "" : userIcon, R.drawable.item_user_icon_placeholder_color);

        }
    }

    @Override
    public void initViews() {
        rootLayout = (FrameLayout) findViewById(R.id.view_tip_layout_root);
        tipLayout = (LinearLayout) findViewById(R.id.view_tip_ly);
        userIconView = (CircleImageView) findViewById(R.id.view_user_icon_img);
        tipText = (TextView) findViewById(R.id.view_tip_tx);
        tipLayout.setOnClickListener(this);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.bb_friend_msg_update_tip_view;
    }
}
