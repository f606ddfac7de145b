/*
 * Shows the ranking of users who rewarded a red packet, with the author in a header above the
 * list. onCreate reads the red packet id, video and author fields from the arguments and reports a
 * page show. The pull-to-refresh base class then requests the vlogBoard path with the redpackId
 * parameter and hands the response to parse. parse turns each ranked user into an AwardUser card
 * and posts a header refresh through mWorkerHandler, filling the header view from
 * createHeaderView. The author bean that parse stores decides how onRequestFail reacts later.
 */
package com.kg.v1.player.answer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import api.CoinReward;

import com.mirovex.v1.model.RedpacketRankData;
import com.mirovex.v3.model.media.BbMediaUserDetails;
import com.pelteno.view.Tips;
import com.kg.v1.base.AbsCardFragmentDefaultPullToRefreshForMain;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;
import de.hdodenhof.circleimageview.CircleImageView;

import imageloader.ImageLoader2;

import annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.cards.CardFeedParser;

import app.api2.WebUrls;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.system.SystemProperty;
import video.yixia.tv.lab.utils.StringUtils;

import app.statistics.StatisticsReporter;

/**
 * 播放器交互打赏的排行榜页面
 */
public class PlayerInteractiveAwardRankFragment extends AbsCardFragmentDefaultPullToRefreshForMain implements View.OnClickListener {
    /**
     * Sent as the redpackId request parameter, so it selects which ranking the server returns.
     */
    public String redpacketId;
    public View headView;
    /**
     * Author entry from the last successful parse; stays null until a response parses, and
     * onRequestFail checks it.
     */
    public CoinReward mRedpacketRankUserBean;
    public int from;
    public String videoId, userId, userIcon, userName;
    public int mediaType;
    public int cardType;
    public boolean isHasFollowAuthor;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes arguments were set; getArguments() returning null would throw here.
        Bundle b = getArguments();
        redpacketId = b.getString("redpacketId");
        from = b.getInt("from");
        videoId = b.getString("videoId");
        mediaType = b.getInt("mediaType");
        cardType = b.getInt("cardType");
        userId = b.getString("userId");
        userIcon = b.getString("userIcon");
        userName = b.getString("userName");
        isHasFollowAuthor = b.getBoolean("isHasFollowAuthor");
        StatisticsReporter.getInstance().reportInteractPageShow(videoId, mediaType, cardType, userId, from, 5);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // mView is reused, so the layout, title and back button are set up only the first time the
        // view is created.
        if (mView == null) {
            mView = inflater.inflate(R.layout.player_interactive_award_rank_fragment, container, false);
            TextView title = (TextView) mView.findViewById(R.id.title);
            title.setText(R.string.player_interactive_award_rank_title);
            View back = mView.findViewById(R.id.title_back_img);
            back.setVisibility(View.VISIBLE);
            back.setOnClickListener(this);
            // Runs after the title setup so the base class can build its list into the already
            // inflated layout before mTips is styled.
            super.onCreateView();
            mTips.setStyle(true);
        }
        return mView;
    }

    @Override
    public String getRequestUri() {
        return WebUrls.V1ApiPaths.vlogBoard;
    }

    @Override
    public String getRequestCid() {
        return null;
    }

    @Override
    public Map<String, Object> getRequestParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("redpackId", redpacketId);
        return params;
    }

    /**
     * With load-more, two-way pull and retry all disabled, the ranking comes from one request and
     * is refreshed only by a plain pull.
     */
    @Override
    public boolean isCanLoadMore() {
        return false;
    }

    @Override
    public boolean isPullModeBoth() {
        return false;
    }

    @Override
    public boolean isCanRetry() {
        return false;
    }

    @Override
    public void afterDealWithData(List<CardDataItemForMain> dataList) {
        super.afterDealWithData(dataList);
        setNoSubscribe(true);
    }

    @Override
    public void onRequestFail(boolean showHideLoading) {
        // Once an author with a user id has been parsed, a later failure only hides the tip, so
        // the header stays visible instead of the default failure screen.
        if (mRedpacketRankUserBean != null && mRedpacketRankUserBean.getUserId() != null) {
            mTips.showTip(Tips.TipType.HideTip);
        } else
            super.onRequestFail(showHideLoading);
    }

    @Override
    public List<CardDataItemForMain> parse(final String result) {
        // Returns null both when the response can't be parsed into rank data and when it has no
        // user list.
        final RedpacketRankData rankData = CardFeedParser.parseRedpacketRank(result);
        if (rankData != null) {
            final List<CoinReward> list = rankData.getUserList();
            mRedpacketRankUserBean = rankData.getAuthor();
            if (mWorkerHandler != null) {
                // The header refresh is posted rather than run inline, and is skipped if
                // mWorkerHandler is null. A null or empty user list selects the empty-tip branch.
                mWorkerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshHeadView(list == null || list.size() == 0, rankData.getAuthor());
                    }
                });
            }
            if (list != null) {
                List<CardDataItemForMain> dataSet = new ArrayList<CardDataItemForMain>();
                CardDataItemForMain item = null;
                for (CoinReward user : list) {
                    item = new CardDataItemForMain(CardType.AwardUser, null);
                    BbMediaUserDetails bbEntity = user.getUserInfo();
                    // The shown amount is built from the reward and the coin type together. It is
                    // written onto the user's details object that the card then carries.
                    bbEntity.setAwardAmount(user.getReward() + user.getCoinType());
                    item.setMediaUserDetails(bbEntity);
                    dataSet.add(item);
                }
                return dataSet;
            }
        }

        return null;
    }

    @Override
    public View createHeaderView() {
        headView = LayoutInflater.from(getActivity()).inflate(R.layout.player_interactive_award_rank_header, null);
        return headView;
    }

    /**
     * Does nothing until the header is inflated and author data exists. Avatar and name come from
     * the fragment arguments, and only the total comes from data.
     */
    private void refreshHeadView(boolean isEmptyList, CoinReward data) {
        if (headView != null && data != null) {
            CircleImageView ivAuthor = (CircleImageView) headView.findViewById(R.id.iv_player_award_rank_of_author);
            TextView tvAuthorName = (TextView) headView.findViewById(R.id.tv_player_award_rank_author_name);
            TextView tvAmount = (TextView) headView.findViewById(R.id.tv_player_award_rank_amount);
            TextView tvAmountTip = (TextView) headView.findViewById(R.id.tv_player_award_rank_amount_tip);
            TextView tvEmptyTip = (TextView) headView.findViewById(R.id.tv_empty_list_tip);
            ivAuthor.setTag(userId);
            ivAuthor.setOnClickListener(this);
            ImageLoader2.getInstance().displayImage(this, ivAuthor, userIcon, R.drawable.item_user_icon_placeholder_color);
            tvAuthorName.setText(userName);
            // The reward total is parsed with 0 as the fallback value passed to StringUtils.toInt.
            tvAmount.setText(String.valueOf(StringUtils.toInt(data.getRewardTotal(), 0)));
            tvAmountTip.setText(getContext().getString(R.string.player_interactive_award_rank_amount_tip));
            if (isEmptyList) {
                // stretch the empty tip to fill the screen below the title bar
                ViewGroup.LayoutParams lp = tvEmptyTip.getLayoutParams();
                // Example: with a 1920 px screen, the tip's top at 600 and a 144 px title, the
                // height is 1920 − 600 − 144 = 1176.
                lp.height = SystemProperty.getScreenHeight(getContext()) - tvEmptyTip.getTop() - mView.findViewById(R.id.title).getMeasuredHeight();
                tvEmptyTip.setLayoutParams(lp);
                tvEmptyTip.setVisibility(View.VISIBLE);
            } else {
                tvEmptyTip.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_img:
                // The back click is reported after navigating back, with 3 as the click code.
                getActivity().onBackPressed();
                StatisticsReporter.getInstance().reportInteractPageClick(videoId, mediaType, cardType, userId, 3, from, 5, null, null, isHasFollowAuthor);
                break;
            case R.id.iv_player_award_rank_of_author:

                break;
        }
    }
}
