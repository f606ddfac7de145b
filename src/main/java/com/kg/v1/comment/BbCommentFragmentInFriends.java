/*
 * Backs the comment panel for the friends feed by extending the base comment fragment with its own
 * layout, source value and views. Tapping the empty area above the panel, the close icon or
 * tag-header event 4 asks the listener to hide the panel with false; a finished swipe-back asks
 * with true. Opening the input dialog caches the card item, and later getCommentBean and
 * getReplyBean read their reply target from it. checkCommentType switches the views between a
 * mark-header mode and a plain-title mode, so it needs onCreateView to have run first.
 */
package com.kg.v1.comment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.card.click.CardViewData;

import app.friends.BbFriendsUtils;
import prefs.AppConfig;
import app.config.store.PlaybackStats;
import screen.ScreenSize;

import commentlist.CommentListResult;

import listener.TagCommentListener;

import com.mirovex.v3.model.comment.ReplyBean;
import com.mirovex.v3.model.media.BbMediaItem;
import com.pelteno.view.SwipeBackLayout;
import com.pelteno.view.Tips;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.comment.view.TagCommentHeaderView;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.system.CommonTools;

import app.statistics.StatisticsReporter;

public class BbCommentFragmentInFriends extends BbCommentFragment
        implements TagCommentListener {

    public TagCommentHeaderView tagCommentHeaderView;
    public ImageView mCloseImg;

    public SwipeBackLayout mSwipeBackLayout;
    public View mEmptyView;
    public View mBgView;

    @Override
    public int getCommentSource() {
        return 11;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.bb_comment_friends_fragment_ly_v2;
    }

    @Override
    public boolean canRequestData() {
        // Until setBbMediaItem supplies a media item, no comment data is requested.
        return mBbMediaItem != null;
    }

    @Override
    public void dealWithCommentResult(boolean isFirstPage, int count, CommentListResult result) {
        super.dealWithCommentResult(isFirstPage, count, result);
        // The base class handles the result first; the page count is then stored in the shared
        // playback stats before the title is refreshed.
        PlaybackStats.getInstance().setViewCommentPages(count);
        setupTitle();
    }

    @Override
    public String getCommentBean() {
        String commentBeanId = null;
        // Null when no card is cached or the cached card has no comment bean.
        if (null != mCacheCardDataItem && null != mCacheCardDataItem.getCommentBean()) {
            commentBeanId = mCacheCardDataItem.getCommentBean().getCmtId();
        }
        return commentBeanId;
    }

    @Override
    public ReplyBean getReplyBean() {
        // Hot-comment cards always give null here, even when they carry a reply bean.
        if (null != mCacheCardDataItem && !BbFriendsUtils.isHotCommentCard(mCacheCardDataItem)) {
            return mCacheCardDataItem.getReplyBean();
        }
        return null;
    }

    @Override
    public void setBbMediaItem(BbMediaItem bbMediaItem) {
        super.setBbMediaItem(bbMediaItem);
        setupTitle();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_friends_top_comment_empty_area
                || v.getId() == R.id.player_module_comment_close_img) {
            // False marks a tap-driven hide; the swipe-back path passes true instead.
            if (mIBbCommentListener != null)
                mIBbCommentListener.onHideRequested(false);
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only visibility changes here; the one-third height set in onCreateView is kept for when
        // portrait returns.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mEmptyView.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // Resetting before showing the loading tip makes each new view start in the loading state.
        mTips.reset();
        mTips.showTip(Tips.TipType.LoadingTip);
        // This and the background lookup read mView rather than v, so they rely on the base
        // onCreateView having assigned mView.
        initSwipeBackLayout();
        mEmptyView = v.findViewById(R.id.id_friends_top_comment_empty_area);
        mEmptyView.setOnClickListener(this);
        mBgView = mView.findViewById(R.id.player_module_comment_bg_cover);
        mCloseImg = (ImageView) v.findViewById(R.id.player_module_comment_close_img);
        mCloseImg.setOnClickListener(this);
        titleView = (TextView) v.findViewById(R.id.title);
        tagCommentHeaderView = (TagCommentHeaderView) v.findViewById(R.id.comment_tag_header);

        if (CommonTools.isLandscape(getContext())) {
            mEmptyView.setVisibility(View.GONE);
        } else {
            // Integer division of the screen height, e.g. a 1920 px screen gives a 640 px area.
            mEmptyView.getLayoutParams().height = ScreenSize.getScreenHeight() / 3;
            mEmptyView.setVisibility(View.VISIBLE);
        }
        mBgView.setBackground(getResources().getDrawable(R.drawable.kk_common_shape_translucent_corner_bg_v2_dmodel));
        return v;
    }

    private void initSwipeBackLayout() {
        mSwipeBackLayout = (SwipeBackLayout) mView.findViewById(R.id.swipe_back_layout);
        // Layouts without the swipe container get no swipe-back, and recoverSwipeBackLayout then
        // does nothing.
        if (mSwipeBackLayout == null)
            return;
        mSwipeBackLayout.setOnSwipeBackListener(new SwipeBackLayout.OnSwipeBackListener() {
            @Override
            public void swipeBackFinish() {
                if (mIBbCommentListener != null)
                    mIBbCommentListener.onHideRequested(true);
            }

            @Override
            public boolean forbiddenSwipeInSpecialStatus(MotionEvent ev) {
                // Returning false means no state ever blocks the swipe.
                return false;
            }

            @Override
            public void onViewPositionChanged(float fractionAnchor, float fractionScreen) {

            }
        });
    }

    public void recoverSwipeBackLayout() {
        if (mSwipeBackLayout == null)
            return;
        mSwipeBackLayout.recover();
    }

    @Override
    public void checkCommentType() {
        // Mark mode hides the close icon and title, binds the mark to the tag header and listens
        // to it, sets the mark hint, disables extra input and reports a label click.
        if (mBbMediaMark != null) {
            mCloseImg.setVisibility(View.GONE);
            tagCommentHeaderView.setVisibility(View.VISIBLE);
            tagCommentHeaderView.bindMark(mBbMediaMark);
            if (titleView != null)
                titleView.setVisibility(View.GONE);
            tagCommentHeaderView.setListener(this);
            comment_input_area.setCommentInputText(getString(R.string.bb_dot_mark_comment_hint));
            comment_input_area.setExtraInputEnabled(false);
            StatisticsReporter.reportMakeLabelClick(mBbMediaMark.getMediaId(), mBbMediaMark.getMarkId(), 1, 0);
        } else {
            // Plain mode reverses the mark mode and takes the input hint from app config, falling
            // back to the local write-comment string.
            if (titleView != null)
                titleView.setVisibility(View.VISIBLE);
            if (titleView != null)
                setupTitle();
            if (mCloseImg != null)
                mCloseImg.setVisibility(View.VISIBLE);
            tagCommentHeaderView.setVisibility(View.GONE);
            tagCommentHeaderView.setListener(null);
            comment_input_area.setExtraInputEnabled(true);
            comment_input_area.setCommentInputText(AppConfig.getInstance()
                    .getString("comment_input_box_guide_description", getContext().getResources().getString(R.string.kg_write_comment)));
        }
    }

    @Override
    public void updateMarkHeaderView() {
        tagCommentHeaderView.updateCommentCount();
    }

    @Override
    public void showInputCommentDialogInternal(CardDataItemForMain cardDataItem, CardViewData cardParams) {
        // The base class gets null card params, while the real params are cached after the input
        // is checked and the reply nickname is set.
        super.showInputCommentDialogInternal(cardDataItem, null);

        checkIfNeedClearInput(cardDataItem);

        comment_input_area.setReplyNickName(getReplyNickName(cardDataItem));
        mCacheCardDataItem = cardDataItem;
        mCacheCardParams = cardParams;
    }

    /**
     * A reply's nickname wins over the comment's; null when the item or both beans are missing.
     */
    private String getReplyNickName(CardDataItemForMain cardDataItem) {
        String replyToNickName = null;
        if (cardDataItem != null) {
            if (cardDataItem.getReplyBean() != null) {
                replyToNickName = cardDataItem.getReplyBean().getNickName();
            } else if (cardDataItem.getCommentBean() != null) {
                replyToNickName = cardDataItem.getCommentBean().getNickName();
            }
        }

        return replyToNickName;
    }

    @Override
    public boolean onUserClickTagCommentEvent(int event) {
        // Only event 4 hides the panel; every event returns false.
        if (event == 4)
            if (mIBbCommentListener != null)
                mIBbCommentListener.onHideRequested(false);
        return false;
    }
}
