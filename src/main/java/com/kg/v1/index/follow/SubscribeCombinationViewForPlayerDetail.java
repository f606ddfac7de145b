/*
 * Player-detail variant of the follow row that adds a follower count, a sliding user info block
 * and a divider line. bindMediaItem also shows the item's follower number and posts a
 * FollowerCountEvent. After a successful follow or unfollow, onFollowStateChanged changes that
 * number by one in the item's stats, shows it again and posts an extra UpdateFollow. The extra
 * views are found in initViews during inflation, before the other methods use them.
 */
package com.kg.v1.index.follow;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirovex.v3.model.media.BbMediaItem;
import com.kg.v1.eventbus.UpdateFollow;

import event.FollowerCountEvent;

import org.greenrobot.eventbus.EventBus;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.utils.StringUtils;

public class SubscribeCombinationViewForPlayerDetail extends SubscribeCombinationView {

    public TextView followerView;
    public View subscribeLine;
    public RelativeLayout userInfoWrapper;

    public SubscribeCombinationViewForPlayerDetail(Context context) {
        super(context);
    }

    public SubscribeCombinationViewForPlayerDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubscribeCombinationViewForPlayerDetail(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bindMediaItem(BbMediaItem item) {
        super.bindMediaItem(item);

        updateFollowerCount(item);
    }

    /**
     * Formats the follower number with convert2Readable into the follower text, then broadcasts it
     * with the media and user ids. Missing stats skip both, and any exception, such as from a
     * layout without the follower text view, is printed and swallowed.
     */
    private void updateFollowerCount(BbMediaItem item) {
        try {
            if (item == null || item.getBbMediaUser() == null || item.getBbMediaUser().getStats() == null) {
                return;
            }

            int followCount = item.getBbMediaUser().getStats().getFollowerNum();
            followerView.setText(String.format(getResources().getString(R.string.kk_user_subscribe_follower_info)
                    , StringUtils.maskNull(StringUtils.convert2Readable(followCount))));
            EventBus.getDefault().post(new FollowerCountEvent(followCount, item.getMediaId(), item.getBbMediaUser().getUserId()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFollowStateChanged(boolean isFollowed) {
        try {
            if (mediaItem == null) {
                return;
            }

            if (mediaItem == null || mediaItem.getBbMediaUser() == null || mediaItem.getBbMediaUser().getStats() == null) {
                return;
            }

            // Adjusts the cached count rather than fetching it again, clamped at zero: 10 becomes
            // 11 on follow, and 0 stays 0 on unfollow.
            int followCount = mediaItem.getBbMediaUser().getStats().getFollowerNum();
            if (isFollowed) {
                followCount++;
            } else {
                followCount--;
            }
            if (followCount < 0) {
                followCount = 0;
            }
            mediaItem.getBbMediaUser().getStats().setFollowerNum(followCount);

            updateFollowerCount(mediaItem);

            UpdateFollow updateFollow = new UpdateFollow(isFollowed ? 1 : 2, mediaItem.getBbMediaUser().getUserId());
            // Posted in addition to the base class's UpdateFollow, with the fixed source 6004
            // instead of sourceId.
            updateFollow.source = 6004;
            EventBus.getDefault().post(updateFollow);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initViews() {
        super.initViews();

        userInfoWrapper = (RelativeLayout) findViewById(R.id.layout_user_info_wrapper);
        followerView = (TextView) findViewById(R.id.user_info_follower_tx);
        subscribeLine = findViewById(R.id.subscribe_view_line);
    }

    public void slideUserInfo(final boolean show) {
        animateUserInfo(show);
    }

    private void animateUserInfo(final boolean show) {

        if (userInfoWrapper == null) {
            return;
        }

        // The slide distance is the avatar's right edge: with x 16 and width 40, showing moves the
        // wrapper's X from 0 to -56 over 300 ms, and hiding moves it back.
        float right = portraitView.getX() + portraitView.getWidth();

        ObjectAnimator animator = null;
        if (show) {
            animator = ObjectAnimator.ofFloat(userInfoWrapper, "X", 0, -right);
        } else {
            animator = ObjectAnimator.ofFloat(userInfoWrapper, "X", -right, 0);
        }

        animator.setDuration(300).start();
    }

    public void setLineVisible(boolean seen) {
        // These two checks skip setVisibility when the line already has the visibility that the
        // argument leads to below.
        if (seen && subscribeLine.getVisibility() == INVISIBLE) {
            return;
        }

        if (!seen && subscribeLine.getVisibility() == VISIBLE) {
            return;
        }

        subscribeLine.setVisibility(seen ? INVISIBLE : VISIBLE);
    }


}
