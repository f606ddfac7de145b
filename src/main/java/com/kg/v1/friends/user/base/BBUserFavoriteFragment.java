/*
 * Shows a user's videos from the video-up endpoint as a three-column grid and retypes every parsed
 * card as a favourite-video card. Paging uses a numeric token that restarts at 1 on fresh loads
 * and goes up by one for each parsed page. On the user's own page a ClientShowHelper tracks which
 * video cards are on screen. The count restarts after each successful load and whenever scrolling
 * goes idle or settles, through message 128 posted to the UI handler. A video up/down event on the
 * own page only sets pendingRefresh; the reload runs once the fragment is both visible and
 * resumed.
 */
package com.kg.v1.friends.user.base;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import api.UserMediaPage;

import app.account.ClientShowHelper;
import app.api2.WebUrls;
import app.cardlist.BaseCardListFragment;
import app.cards.CardFeedParser;
import app.decoration.UserPlayLogItemDecoration;
import app.home.feed.CardItemView;
import app.userhome2.UserHomeFragment;

import com.mirovex.v3.model.media.BbMediaUser;
import com.pelteno.recyclerview.LGridLayoutManager;
import com.pelteno.view.Tips;
import com.kg.v1.card.BlockType;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;
import com.kg.v1.eventbus.VideoUpDownEvent;
import com.kg.v1.friends.user.BBVideoListFragment;

import annotation.NonNull;
import annotation.Nullable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.UIUtils;

public class BBUserFavoriteFragment extends BBVideoListFragment {
    /**
     * Created in onCreate, so it is null before then; the show-tracking methods check for null
     * before using it.
     */
    public ClientShowHelper clientShowStat;
    /**
     * Set by onVideoUpDownEvent and cleared by whichever of setUserVisibleHint or onResume first
     * sees the fragment visible, so one pending change triggers one refresh.
     */
    public boolean pendingRefresh = false;

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return new UserPlayLogItemDecoration.Builder(getContext())
                .setHorizontalSpace(R.dimen.margin_3)
                .setVerticalSpace(R.dimen.margin_3)
                .setColorResource(R.color.transparent)
                .build();
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        LGridLayoutManager mLayoutManager = new LGridLayoutManager(getContext(), 3);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        return mLayoutManager;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The source, 40 or 52, is worked out here from user and is not recomputed later.
        clientShowStat = new ClientShowHelper(String.valueOf(getFromSource()));
        clientShowStat.setPageName("ttUserHomeVideo");
    }

    @Override
    public void onShowEmptyListUi() {
        // A null user counts as another user's page and gets the other-home empty tip.
        if (user != null && TextUtils.equals(user.getUserId(), KgUserInfo.getInstance().getUserId())) {
            if (this.mTips != null) {
                this.mTips.showTip(Tips.TipType.NoDataTip_Like_TT, null);
            }
        } else {
            if (this.mTips != null) {
                this.mTips.showTip(Tips.TipType.NoDataTip_Like_TT_Other_Home, null);
            }
        }
    }

    @Override
    public boolean isForceRefreshData() {
        return true;
    }

    public boolean isClientShowEnabled() {
        return true;
    }

    @Override
    public void startCalculateClientShow() {
        super.startCalculateClientShow();

        // Tracking needs at least one loaded card and the own page; otherwise only the parent's
        // calculation runs.
        if (isNeedClientShow() && clientShowStat != null && mCardAdapter != null && mCardAdapter.getDataCount() > 0) {
            // Gathers the video card views currently laid out in mListView and starts timing their
            // display.
            List<CardItemView> cardItemList = UserHomeFragment.collectVideoCardViews(mListView);
            clientShowStat.startMediaShowByCards(cardItemList);
        }
    }

    @Override
    public void stopCalculateClientShow() {
        super.stopCalculateClientShow();
        if (isNeedClientShow() && clientShowStat != null &&
                mCardAdapter != null && mCardAdapter.getDataCount() > 0) {
            clientShowStat.stopMediaShowTracking();
        }
    }

    // show statistics are only collected on the user's own page
    public boolean isNeedClientShow() {
        return (user != null && TextUtils.equals(user.getUserId(), KgUserInfo.getInstance().getUserId()));
    }

    @Override
    public void onLoadDataSucc(@NonNull BaseCardListFragment.ListPage page) {
        super.onLoadDataSucc(page);
        // Recounting after each successful load lets newly bound cards be tracked without waiting
        // for a scroll.
        startCalculateClientShow();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Message 128 is handled only when the parent did not consume the message; this method
        // returns false in every case.
        if (!super.handleMessage(msg)) {
            if (msg.what == 128) {
                startCalculateClientShow();
            }
        }
        return false;
    }

    // 40 on the user's own page, 52 on another user's page
    public int getFromSource() {
        if (user != null && TextUtils.equals(user.getUserId(), KgUserInfo.getInstance().getUserId())) {
            return 40;
        }
        return 52;
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);

        int padding = UIUtils.dipToPx(getActivity(), 3);
        this.mListView.setPadding(padding, 0, padding, 0);
        this.mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int scrollState) {
                // recount shown cards when scrolling stops or settles
                if (scrollState == RecyclerView.SCROLL_STATE_IDLE ||
                        scrollState == RecyclerView.SCROLL_STATE_SETTLING) {
                    // Posts 128 instead of calling directly, so the recount runs through
                    // handleMessage on the UI handler after the scroll state change.
                    mUiHandler.sendWhat(128);
                }
            }
        });
    }

    @Override
    public SimpleListDataPresent onAttachListDataPresent() {
        return new SimpleListDataPresent(getActivity(), this) {

            @Override
            public RequestParser createParser() {
                return new RequestParser<BaseCardListFragment.ListPage>() {
                    @Override
                    public Map<String, Object> getRequestParams() {
                        Map<String, Object> params = new HashMap<String, Object>();
                        // A fresh load, or a load-more with no token yet, starts at page "1";
                        // otherwise the token stored by the last parse is reused.
                        if (getPageToken() == null || !mIsLoadMore) {
                            mPageToken = "1";
                        }

                        // user must be non-null here, because its id is read without a check.
                        params.put("desUserId", user.getUserId());
                        if (getPageToken() != null) {
                            // Unlike the fan list, the page number is sent as a string.
                            params.put("page", mPageToken);
                        }
                        return params;
                    }

                    @Override
                    public String getUrl() {
                        return WebUrls.VideoApiPaths.videoUpList;
                    }

                    @Override
                    public ListPage parse(NetResponse<String> response) {
                        ListPage page = new ListPage();
                        if (response != null && response.getBody() != null) {
                            if (DebugLog.isDebug()) {
                                DebugLog.d("load data user video=", response.getBody());
                            }
                            List<CardDataItemForMain> dataList = CardFeedParser
                                    .parseCardsSimple(response.getBody(), getFromSource());
                            if (dataList != null) {
                                page.cards = dataList;
                                // Every card is retyped to TT_USER_FAV_VIDEO, replacing whatever
                                // type parseCardsSimple assigned.
                                setFavoriteCardType(dataList);
                                if (mIsRefresh) {
                                    mPageToken = "1";
                                }
                                // After a refresh the page is "1" and the next token "2"; a
                                // load-more of page "2" gives "3"; a null card list leaves both
                                // unset.
                                page.nextToken = String.valueOf(Integer.parseInt(mPageToken) + 1);
                            }
                        }
                        return page;
                    }
                };
            }
        };
    }

    /**
     * Takes the next token directly from userPage instead of computing it, and leaves cards unset
     * when the media list is null.
     */
    @Override
    @NonNull
    public ListPage convertToCardItem(UserMediaPage userPage) {
        ListPage listPage = new ListPage();
        if (userPage != null) {
            listPage.nextToken = userPage.getPageToken();
            if (userPage.getMedias() != null) {
                listPage.cards = CardFeedParser.buildMediaCardsForBlock(userPage.getMedias(),
                        BlockType.TT_UserVideo);
            }
        }
        return listPage;
    }

    private void setFavoriteCardType(List<CardDataItemForMain> cardList) {
        if (cardList != null) {
            for (CardDataItemForMain card : cardList) {
                card.setCardType(CardType.TT_USER_FAV_VIDEO.ordinal());
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pending change is applied the moment the fragment becomes visible, and the flag is
        // cleared first so onResume will not reload again.
        if (isVisibleToUser && pendingRefresh) {
            pendingRefresh = false;
            onRefresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers a fragment that is already visible when it resumes, so the pending reload still
        // happens once.
        if (getUserVisibleHint() && pendingRefresh) {
            pendingRefresh = false;
            onRefresh();
        }
    }

    @Override
    public void onVideoUpDownEvent(VideoUpDownEvent event) {
        super.onVideoUpDownEvent(event);

        if (user == null) {
            return;
        }
        // Only changes seen on the viewer's own page mark the list for refresh; other users' pages
        // ignore the event.
        if (TextUtils.equals(user.getUserId(), KgUserInfo.getInstance().getUserId())) {
            pendingRefresh = true;
        }
    }
}
