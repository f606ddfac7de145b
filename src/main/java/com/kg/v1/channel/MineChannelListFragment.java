package com.kg.v1.channel;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.account.ClientShowHelper;
import app.card.click.CardItemClickHandler;
import app.card.click.CardViewData;
import app.cardlist.BaseCardListFragment;
import app.cards.CardFeedParser;
import app.home.feed.CardItemView;
import app.statistics.StatisticsReporter;

import com.pelteno.recyclerview.LLinearLayoutManager;
import com.pelteno.view.Tips;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import cardbase.CardEventListener;
import com.kg.v1.friends.user.base.SimpleListDataPresent;
import com.kg.v1.friends.user.base.UserBaseSwipeActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.api2.WebUrls;

import player.detail.FeedCardUtils;

import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;

/**
 * 我的频道列表
 */
public class MineChannelListFragment extends BaseCardListFragment implements View.OnClickListener {

    /**
     * Tracks which cards were shown. It uses the same 229 that is given to the parser and the
     * click report; keep these in step.
     */
    public ClientShowHelper clientShowTracker;
    public TextView titleView;

    @Override
    public int getLayoutResId() {
        return R.layout.bb_simple_list_view_with_nav;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        mLinearLayoutManager = new LLinearLayoutManager(getContext());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        return mLinearLayoutManager;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the first load so parse resets the page token to "1".
        mIsRefresh = true;
        clientShowTracker = new ClientShowHelper(String.valueOf(229));
    }

    @Override
    public void initViews(View container) {
        super.initViews(container);
        titleView = (TextView) container.findViewById(R.id.title);//找到 标题控件
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getString(R.string.kg_mine_channel));

        View titleBackView = container.findViewById(R.id.title_back_img);
        titleBackView.setVisibility(View.VISIBLE);
        titleBackView.setOnClickListener(this);

    }

    @Override
    public SimpleListDataPresent onAttachListDataPresent() {
        return new SimpleListDataPresent(getContext(), this) {
            @Override
            public SimpleListDataPresent.RequestParser createParser() {
                return new SimpleListDataPresent.RequestParser<ListPage>() {
                    @NonNull
                    @Override
                    public String getUrl() {
                        return WebUrls.VideoApiPaths.collectList;
                    }

                    @NonNull
                    @Override
                    public Map<String, Object> getRequestParams() {
                        Map<String, Object> params = new HashMap<>();
                        params.put("size", "20");
                        params.put("action", "subscribe");
                        // A present token is sent as an Integer, otherwise the String "1". A
                        // non-numeric token throws NumberFormatException.
                        params.put("page", !TextUtils.isEmpty(MineChannelListFragment.this.mPageToken)
                                ? Integer.valueOf(Integer.parseInt(MineChannelListFragment.this.mPageToken))
                                : "1");
                        return params;
                    }


                    @Override
                    public ListPage parse(NetResponse<String> response) {
                        String json;
                        ListPage lp = new ListPage();
                        // A null response or body gives an empty ListPage with no cards set.
                        if (response == null || (json = response.getBody()) == null) {
                            return lp;
                        }
                        List<CardDataItemForMain> cardDataItemForMains = CardFeedParser.parseFeedCardsForSource(
                                json, 229);
                        if (cardDataItemForMains != null) {
                            lp.cards = cardDataItemForMains;
                            // On refresh the token restarts at "1", so the first page yields
                            // nextToken "2". A token of "3" yields "4".
                            if (MineChannelListFragment.this.mIsRefresh) {
                                MineChannelListFragment.this.mPageToken = "1";
                            }
                            // The next token comes from the current mPageToken, not from the
                            // response. A null token here without refresh throws.
                            lp.nextToken = String.valueOf(Integer.parseInt(MineChannelListFragment.this.mPageToken) + 1);
                        }
                        return lp;
                    }
                };
            }
        };
    }

    @Override
    public CardEventListener getCardEventListener() {
        return new CardItemClickHandler(getActivity()) {
            @Override
            public void onItemClick(CardDataItemForMain cardData, CardViewData cardViewData) {
                CardEvent event = cardViewData.getEvent();
                // Only the enter-user-channel event is handled here; all other events go to the
                // default handler.
                if (CardEvent.CardEvent_enter_user_channel_Page == event) {
                    if (null != cardData.getMediaItem()) {
                        // The author uuid comes from the view tag. A missing or non-String tag
                        // skips navigation, but the click is still reported.
                        String authorUuid = cardViewData.getTag() instanceof String ? (String) cardViewData.getTag() : "";
                        if (!TextUtils.isEmpty(authorUuid)) {
                            UserBaseSwipeActivity.startVideoPlayerFrom(activity, authorUuid, 78);
                        }
                        StatisticsReporter.getInstance().reportTopicFollowAllClick(cardData.getMediaItem(), 229);
                    }
                    return;
                }
                super.onItemClick(cardData, cardViewData);
            }
        };
    }

    @Override
    public void onShowEmptyListUi() {
        if (mTips != null) {
            mTips.showTip(Tips.TipType.NoDataTip_UserChannelHomeList,
                    getResources().getString(R.string.kg_user_channel_no_data));
        }
    }

    @Override
    public void handleMessageImpl(Message msg) {
        // 34 is the message that onViewCreated sends after a delay.
        if (msg.what == 34) {
            startCalculateClientShow();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_back_img) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onLoadDataSucc(@NonNull ListPage page) {
        super.onLoadDataSucc(page);
    }

    @Override
    public void startCalculateClientShow() {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "clientShow", " startCalculateClientShow dataCount = " + mCardAdapter.getDataCount());
        }

        // Exposure is counted only when the fragment is not hidden, is in the foreground, is
        // visible and has cards. Otherwise it is just logged.
        if (clientShowTracker != null && !mIsHidden && isForeground &&
                mIsVisibleToUser && null != mCardAdapter && mCardAdapter.getDataCount() > 0) {
            List<CardItemView> views = FeedCardUtils.getVisibleExposureViewsExcluding(mLinearLayoutManager, null);
            clientShowTracker.startMediaShowByCards(views);
        } else {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "clientShow", " startCalculateClientShow ignore");
            }
        }
    }

    @Override
    public void stopCalculateClientShow() {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "clientShow", " stopCalculateClientShow ");
        }
        // Tracking stops only when there is a tracker and the list has cards, matching the start
        // conditions.
        if (clientShowTracker != null && mCardAdapter != null && mCardAdapter.getDataCount() > 0) {
            clientShowTracker.stopMediaShowTracking();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Exposure tracking starts half a second after view creation, through handleMessageImpl.
        mWorkerHandler.sendEmptyMessageDelayed(34, 500);
    }

    @Override
    public void onResume() {
        super.onResume();
        // mIsVisibleToUser follows resume and pause and gates startCalculateClientShow.
        mIsVisibleToUser = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsVisibleToUser = false;
    }
}
