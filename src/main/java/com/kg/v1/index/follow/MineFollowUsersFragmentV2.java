/*
 * Fragment listing the users the current user follows, sorted by publish time and paged with a
 * server token. onCreateView registers on EventBus, inflates the layout once, blocks the base
 * class's automatic request and posts MSG_LOAD_DATA after 350 ms, which handleMessageImpl turns
 * into requestData. parse stores the next page token, which getRequestParams sends and
 * noMoreDataTip checks. After each page load, setPullUpRefreshComplete rebuilds the follow
 * banner's user list and posts it. Follow changes from other sources reset and reload the list,
 * and item clicks post events that switch other screens to that user's feed.
 */
package com.kg.v1.index.follow;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import annotation.Nullable;

import api.MediaUserPage;

import app.card.click.CardItemClickHandler;
import app.card.click.SimpleCardAdapter;

import app.cards.CardFeedParser;

import app.follow.ChannelListView;
import app.follow.FollowEventPoster;
import app.follow.FollowRepository;
import app.follow.HomeHasFollowFeed;

import app.statistics.StatisticsReporter;

import com.mirovex.v3.model.media.BbMediaUser;
import com.mirovex.v3.model.media.BbMediaUserDetails;
import com.pelteno.view.Tips;
import com.kg.v1.base.AbsCardFragmentDefaultPullToRefreshForMain;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.eventbus.ShowFollowFeedEvent;
import com.kg.v1.eventbus.ShowMoreFollowEvent;
import com.kg.v1.eventbus.UpdateFollow;
import com.kg.v1.eventbus.UpdateFollowBannerEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import analytics.MapEventSender;
import analytics.SessionTracker;

import app.api2.WebUrls;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.solvetra.qskinloader.SkinManager;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.utils.CollectionUtil;

/**
 * 我的关注（关注封面页）
 */
@Deprecated
public class MineFollowUsersFragmentV2 extends AbsCardFragmentDefaultPullToRefreshForMain
        implements View.OnClickListener, AdapterView.OnItemClickListener {

    @Override
    public String getRequestUri() {
        return WebUrls.CommentApiPaths.userFollowSortList;
    }

    @Override
    public int getListViewId() {
        return R.id.kg_follow_user_list_view;
    }

    @Override
    public String getRequestCid() {
        return null;
    }

    @Override
    public View createHeaderView() {
        return null;
    }

    @Override
    public boolean isCanLoadMore() {
        // Paging stays on; whether more pages exist is decided by noMoreDataTip.
        return true;
    }

    @Override
    public boolean isPullModeBoth() {
        return false;
    }

    @Override
    public SimpleCardAdapter createCardAdapter() {
        // Adapter and click handler are created once and reused, so every call returns the same
        // adapter.
        if (mCardEventListenerDefault == null) {
            mCardEventListenerDefault = new CardItemClickHandler(getActivity());
        }
        if (null == mAdapter) {
            mAdapter = new SimpleCardAdapter(getActivity(), mCardEventListenerDefault);
        }
        return mAdapter;
    }

    public SimpleCardAdapter mAdapter;
    /**
     * When set, the next onResume clears it and reloads from the first page.
     */
    public boolean mIsNeedUpdateData = false;
    public CardItemClickHandler mCardEventListenerDefault;

    @Override
    public void onResume() {
        super.onResume();
        /**
         * 埋点代码
         */
        MapEventSender.onPageStart("mineSubscript");
        // Page tracking starts here and ends in onPause under the same name, so the two must stay
        // matched.
        SessionTracker.onPageStart("mineSubscript");

        if (mIsNeedUpdateData) {
            mIsNeedUpdateData = false;
            resetToInit();
            requestData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        /**
         * 埋点代码
         */
        MapEventSender.onPageEnd("mineSubscript");
        SessionTracker.onPageEnd("mineSubscript");
    }

    public static final int MSG_LOAD_DATA = 1000;

    @Override
    public void handleMessageImpl(Message msg) {
        // Messages arriving after the fragment is detached are ignored, so requestData never runs
        // without an activity.
        if (!isAdded()) {
            return;
        }
        if (msg.what == MSG_LOAD_DATA) {
            requestData();
        }
        // The base class still sees every message, including MSG_LOAD_DATA.
        super.handleMessageImpl(msg);
    }

    @Override
    public void onDestroyView() {
        // Registration happens on every onCreateView, so unregistering here keeps the pair
        // balanced for each view lifetime.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        // The inflated view is cached, so listeners and the first load are set up only the first
        // time.
        if (null == mView) {
            mView = View.inflate(getContext(), R.layout.kg_follow_user_list_ui_v2, null);
            SkinManager.getInstance().applySkin(mView, true);
            mView.findViewById(R.id.follow_more_txt).setOnClickListener(this);
            mView.findViewById(R.id.follow_more_tip_fl).setOnClickListener(this);
            // Must precede super.onCreateView so the base class does not request at once; the
            // delayed MSG_LOAD_DATA does the first load instead.
            setNeedRequest(false);
            super.onCreateView();
            mWorkerHandler.sendEmptyMessageDelayed(MSG_LOAD_DATA, 350);
            mListView.getRefreshableView().setOnItemClickListener(this);
        }
        return mView;
    }

    @Override
    public List<CardDataItemForMain> parse(String json) {
        // A null page returns null rather than an empty list, and the stored page token is left as
        // it was.
        MediaUserPage page = CardFeedParser.parseSimpleResult(json);
        if (null == page) {
            return null;
        }
        /**
         * 记录 mPageToken
         */
        mPageToken = page.getPageToken();
        /**
         * 解析数据
         */
        List<CardDataItemForMain> list = CardFeedParser.buildUserCards(page.getUsers(), 1);
        // A page whose users build no cards still yields an empty list instead of null.
        return null == list ? new ArrayList<CardDataItemForMain>() : list;
    }

    @Override
    public boolean noMoreDataTip() {
        // A null or empty token means the last page has been loaded.
        return TextUtils.isEmpty(mPageToken);
    }

    @Override
    public void onClick(View v) {
        // Only this view is handled; follow_more_tip_fl also gets this listener but clicks on it
        // do nothing here.
        if (v.getId() == R.id.follow_more_txt) {
            ChannelListView.FollowTracker.open(getContext());
            StatisticsReporter.getInstance().reportFollowTabClick("5",
                    null, null, String.valueOf(6));
        }
    }

    @Subscribe
    public void onUpdateFollow(UpdateFollow updateFollow) {
        // Events tagged 6005 are ignored; any other follow change restarts the list from the first
        // page.
        if (updateFollow.source != 6005) {
            resetToInit();
            requestData();
        }
    }

    @Override
    public void setPullUpRefreshComplete() {
        super.setPullUpRefreshComplete();
        if (mAdapter != null) {
            List<CardDataItemForMain> list = mAdapter.getDataList();
            List<BbMediaUserDetails> users = new ArrayList<>();
            // Entry 0 is a placeholder holding only the home user id, then each card's details in
            // adapter order; for example, three cards give a list of four. Nothing is posted while
            // the adapter is empty.
            if (!CollectionUtil.empty(list)) {
                BbMediaUserDetails homeUser = new BbMediaUserDetails();
                homeUser.setUserId(HomeHasFollowFeed.Companion.getHomeUserId());
                users.add(0, homeUser);
                for (CardDataItemForMain cardDataItemForMain : list) {
                    users.add(cardDataItemForMain.getUserDetails());
                }
                UpdateFollowBannerEvent event = new UpdateFollowBannerEvent();
                event.mUserDetails = users;
                event.cleanData = false;
                // selectUser is set only when the cache holds a current user, otherwise the event
                // leaves it unset.
                if (FollowRepository.FollowCacheManager.getInstance().getCurrentUserDetails() != null) {
                    event.selectUser = FollowRepository.FollowCacheManager.getInstance().getCurrentUserDetails();
                }
                EventBus.getDefault().post(event);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mCardAdapter != null) {
            List<CardDataItemForMain> list = mCardAdapter.getDataList();
            if (list != null) {
                // The row id, not the position, is used as the index into the data list.
                BbMediaUserDetails bbMediaUserDetails = list.get((int) id).getUserDetails();
                // Clearing the new-update flag and the later notifyDataSetChanged remove this
                // user's update marker from the list.
                bbMediaUserDetails.setNewUpdate(false);
                StatisticsReporter.getInstance().reportClickUser(bbMediaUserDetails.getUserId(),
                        2);

                // First tells listeners to hide the more-users view, then asks them to show the
                // clicked user's feed.
                ShowMoreFollowEvent event = new ShowMoreFollowEvent();
                event.mIsShowMore = false;
                EventBus.getDefault().post(event);

                ShowFollowFeedEvent event1 = new ShowFollowFeedEvent();
                event1.uid = bbMediaUserDetails.getUserId();
                EventBus.getDefault().post(event1);


                mCardAdapter.notifyDataSetChanged();
                FollowEventPoster.showRedDot(bbMediaUserDetails.getUserId(), 2);
            }
        }
    }

    @Override
    public Map<String, Object> getRequestParams() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("sort", "pulishTime");
        map.put("reddot", "1");
        // The first request sends a null token; later ones send the token stored by parse.
        map.put("pageToken", mPageToken);
        return map;
    }

    @Override
    public boolean onBackPressed() {
        // Returning false leaves back handling to the host.
        return false;
    }

    @Override
    public Tips.TipType getTipType() {
        return Tips.TipType.NoDataTip_Follow;
    }

    @Override
    public boolean isCanRetry() {
        return true;
    }
}
