/*
 * Shows one user's media cards as a paged list inside a channel home page, with an edit mode when
 * the parent is a ChannelEditParent. When the activity is created, the fragment builds the data
 * request and a presenter from pageDataModel, registers with EventBus2 under the presenter's cache
 * key, and asks the presenter to refresh. Each parsed page goes to the presenter, which caches the
 * cards and returns display copies; the page index is then saved back into pageDataModel. Checking
 * or unchecking a card in edit mode posts EventBus2 add or remove messages, and onMessageEvent
 * applies incoming messages to the adapter by media id. The ChannelHomeHost parent supplies the
 * media id to insert, a newly created media item, the static source and the play extra argument.
 */
package com.kg.v1.friends.user;

import app.AppContext;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import annotation.LayoutId;
import annotation.Nullable;

import app.cards.CardTypeResolver;
import app.card.click.CardViewData;


import com.mirovex.v1.model.PageDataModel;
import com.mirovex.v3.model.media.BbMediaItem;
import com.pelteno.recyclerview.LRecyclerView;
import com.pelteno.view.Tips;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.channel.BBUserChannelHomeContentPresenter;
import com.kg.v1.channel.UserChannelHomeContentContract;
import com.kg.v1.eventbus.UserChannelScrollEvent;
import com.kg.v1.index.base.BasePageFragmentV3;
import com.kg.v1.index.dislike.DislikeDialogHelper;

import app.event.EventBus2;
import app.event.EventMessage;
import app.event.MessageListener;

import request.BbDataRequestImpl;

import channelpage.ChannelEditParent;
import channelpage.ChannelHomeHost;
import feature.FeatureSwitch;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.net.NetWorkTypeUtils;
import video.yixia.tv.lab.system.CommonUtils;
import video.yixia.tv.lab.utils.CollectionUtil;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * 他人主页视频列表
 */
public class BBUserChannelHomeContentFragment extends BasePageFragmentV3 implements UserChannelHomeContentContract.UserChannelHomeContentView, MessageListener {
    /**
     * Set in onViewCreated from lst_view and returned by getScrollableView, so it is null before
     * the view exists.
     */
    public LRecyclerView mScrollListView;

    /**
     * Pixels per dip: 1 until onViewCreated measures it, then used to scale the 200-dip dump
     * height.
     */
    public int DP = 1;
    public BBUserChannelHomeContentPresenter mPresenter;
    /**
     * The host's insert media id; stays empty unless onActivityCreated finds one, and
     * getDefaultPlayMediaId returns it as is.
     */
    public String mTempInsertMediaId = "";

    /**
     * 获取默认播放的mediaId
     */
    @Override
    public String getDefaultPlayMediaId() {
        return mTempInsertMediaId;
    }

    /**
     * In edit mode, turns each card's check state into a one-card EventBus2 message keyed by the
     * channel key, with this fragment as the sender.
     */
    public class CardEventListener extends SquareCardEventListener {

        public CardEventListener(Activity activity) {
            super(activity);
        }

        @Override
        public void onEditCard(CardDataItemForMain cardDataItemForMain, CardViewData cardViewData) {
            // With no pageDataModel there is no channel key to address the message, so the edit is
            // dropped.
            if (null == pageDataModel) {
                return;
            }
            List<CardDataItemForMain> tempList = new ArrayList<>();
            tempList.add(cardDataItemForMain);
            // A checked card is posted through addItems and an unchecked one through removeItems,
            // both as a single-item list.
            if (cardDataItemForMain.isChecked()) {
                EventBus2.getInstance().addItems(new EventMessage(pageDataModel.getChannelKey(), tempList), BBUserChannelHomeContentFragment.this);
            } else {
                EventBus2.getInstance().removeItems(new EventMessage(pageDataModel.getChannelKey(), tempList), BBUserChannelHomeContentFragment.this);
            }
        }
    }

    @Override
    public boolean clickToPullDownRefresh(boolean isTips) {
        if (null != mListView) {
            // Pull refresh is switched on again only outside edit mode before the base class runs
            // the refresh.
            if (!isInEditMode()) {
                mListView.setPullRefreshEnabled(canPullRefresh());
            }
        }
        return super.clickToPullDownRefresh(isTips);
    }

    @Override
    public boolean canPullRefresh() {
        return !isInEditMode();
    }

    @Override
    public boolean isInEditMode() {
        // Edit mode depends only on the parent's type, and it controls refresh, the edit flag on
        // inserted cards and the loading path.
        return getParentFragment() != null && getParentFragment() instanceof ChannelEditParent;
    }

    @Override
    public String getClientShowPage() {
        // The show page is the from-source number as text, for example "79".
        return String.valueOf(getFromSource());
    }

    @Override
    public cardbase.CardEventListener getCardEventListener() {
        return new CardEventListener(getActivity());
    }

    @Override
    public int getFeedType() {
        return 4;
    }

    @Override
    public boolean isAllowAutoPlay() {
        return true;
    }

    @Override
    public View getScrollableView() {
        return mScrollListView;
    }

    @Override
    public String getScrollableViewId() {
        // 显示提示时不提供可滚动的列表
        if (null != mTips && mTips.getVisibility() == View.VISIBLE) {
            return null;
        }
        return "flist";
    }

    @Override
    @LayoutId
    public int getLayoutResId() {
        return R.layout.bb_user_channel_home_list_view;
    }

    @Override
    public void requestRemoteData() {
        // Edit mode uses the no-argument loadData, while normal mode passes true.
        if (isInEditMode()) {
            loadData();
        } else {
            loadData(true);
        }
    }

    @Override
    public void loadCacheData(List<CardDataItemForMain> cardDataItemForMains) {
        // The newly created video is inserted before the cached list goes to the worker handler as
        // message 20505 with zero delay, so the list is handled on the worker thread and not
        // inline.
        insertMediaItem(cardDataItemForMains);
        Message message = mWorkerHandler.obtainMessage(20505);
        message.obj = cardDataItemForMains;
        mWorkerHandler.sendMessageDelayed(message, 0);
    }

    @Override
    public int getStaticFromSource() {
        // Parses the host's static source when it is numeric, for example "12" gives 12. It
        // returns -1 when the parent is not a ChannelHomeHost or the text is empty or not a
        // number.
        int fromSource = -1;
        if (getParentFragment() instanceof ChannelHomeHost) {
            String data = ((ChannelHomeHost) getParentFragment()).getStaticSource();
            if (!TextUtils.isEmpty(data) && StringUtils.isNumber(data)) {
                return Integer.valueOf(data);
            }
        }
        return fromSource;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // An existing request object is kept; one is created only if none is set yet.
        if (null == mDataRequest) {
            mDataRequest = new BbDataRequestImpl(this);
        }
        if (null != pageDataModel) {
            // Paging resumes from the index stored in the model, which onHandlerParseData keeps
            // advancing.
            mDataRequest.setPageIndex(pageDataModel.pageIndex);
            mPresenter = new BBUserChannelHomeContentPresenter(getActivity(), pageDataModel, this);
            // The listener is registered only when a user id exists, and onDestroy uses the same
            // test to remove it, so the two conditions must stay alike.
            if (!TextUtils.isEmpty(pageDataModel.getUserId())) {
                EventBus2.getInstance().addListener(mPresenter.getCacheKey(), this);
            }
            mPresenter.refreshData();
            // The host's insert id and created item are only used outside edit mode.
            if (!isInEditMode() && getParentFragment() instanceof ChannelHomeHost) {
                ChannelHomeHost host = (ChannelHomeHost) getParentFragment();
                if (!TextUtils.isEmpty(host.insertMediaId)) {
                    //主页初始化，判断初始化是否带小视频的mediaId
                    setInsertMediaId(mTempInsertMediaId = host.insertMediaId, false);
                }
                updateCreatedVideoData();
            }
        }
    }

    /**
     * 添加新发布的小视频
     */
    private void insertMediaItem(List<CardDataItemForMain> items) {
        // Acts only when the base class has flagged a created item. It wraps a new BbMediaItem
        // built from that item in a card whose type comes from the from source, and applies the
        // current edit flag and source.
        if (insertMediaItemCreate && tempInsertBbMediaItem != null) {
            CardDataItemForMain cardDataItemForMain = new CardDataItemForMain(CardTypeResolver.resolveMediaCardType(getFromSource(), tempInsertBbMediaItem));
            BbMediaItem bbMediaItem = new BbMediaItem(tempInsertBbMediaItem);
            cardDataItemForMain.setEditMode(isInEditMode());
            bbMediaItem.setStatisticFromSource(getFromSource());
            cardDataItemForMain.setBbMediaItem(bbMediaItem);

            // The position is recorded before the card is inserted, and the push flag is reset
            // afterward.
            int position = calculateInnerPushPosition(items, false);
            pushInnerSuccessWithRefreshPosition = position;
            items.add(position, cardDataItemForMain);
            resetPushInnerFlag(true);
        }
    }

    public void updateCreatedVideoData() {
        if (!isInEditMode() && getParentFragment() instanceof ChannelHomeHost) {
            //刷新最新初始化小视频
            ChannelHomeHost host = (ChannelHomeHost) getParentFragment();
            // The created item is used once: it goes to dealWithMediaInfo and is then cleared, so
            // later onResume calls skip it.
            if (null != host.createdMediaItem) {
                dealWithMediaInfo(host.createdMediaItem, false);
                host.createdMediaItem = null;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs again on every resume so an item the host received while away is added.
        updateCreatedVideoData();
    }


    @Override
    public int getFromSource() {
        // The default is 77. A channelType of at least the FeatureSwitch minimum gives 79, and a
        // text that is not a number counts as 0. An edit parent gives 80 only when the channel
        // test fails, so the channel test wins.
        int fromSource = 77;
        if (null != pageDataModel && StringUtils.toInt(pageDataModel.channelType, 0) >= FeatureSwitch.getChannelToChannelMin()) {
            fromSource = 79;
        } else if (getParentFragment() instanceof ChannelEditParent) {
            fromSource = 80;
        }

        return fromSource;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // On a 3x screen DP becomes 3, and the dump height below becomes 600 px.
        DP = CommonUtils.dipToPx(getActivity(), 1);
        mTips.setGravityAndOffset(Gravity.TOP, -80);
        //设置是否可以下拉刷新
        mListView.setTag(R.id.ScrollableLayout_canPullToRefreshNotOnTop, Boolean.valueOf(!isInEditMode()));
        //设置顶部，不能下拉距离
        mListView.setDumpHeight(200 * DP);
        mScrollListView = view.findViewById(R.id.lst_view);
        // Hands this fragment to the host so the host can reach the content list.
        if (null != getParentFragment() && getParentFragment() instanceof ChannelHomeHost) {
            ((ChannelHomeHost) getParentFragment()).attachContentFragment(this);
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public List<CardDataItemForMain> onHandlerParseData(List<CardDataItemForMain> data, String reson) {

        // Empty data or a missing model skips caching and passes the data to the base class
        // unchanged.
        if (!CollectionUtil.empty(data) && null != pageDataModel) {

            //将cards存入缓存
            mPresenter.updateCards(mIsRefresh, data, this);

            //返回用于UI显示的cards
            data = mPresenter.copyCardsForDisplay(data);
            //更新缓存数据
            pageDataModel.pageIndex = mDataRequest.getPageIndex() + 1;
        }

        return super.onHandlerParseData(data, reson);
    }

    @Override
    public Message getOutSqaurePlayExtraMessage() {
        // Builds a message with arg1 taken from the host, and returns null when there is no
        // handler or no ChannelHomeHost parent.
        if (mWorkerHandler != null && getParentFragment() != null && getParentFragment() instanceof ChannelHomeHost) {
            Message msg = mWorkerHandler.obtainMessage();
            ChannelHomeHost host = (ChannelHomeHost) getParentFragment();
            msg.arg1 = host.getPlayExtraArg();
            return msg;
        }
        return null;
    }

    /**
     * Delivered on the main thread, so every UserChannelScrollEvent scrolls the list to the top.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserChannelScrollEvent(UserChannelScrollEvent event) {
        mListView.scrollToPosition(0);
    }

    @Override
    public void onShowEmptyListUi() {
        if (null != mTips) {
            mTips.showTipWithInfo(Tips.TipType.NoDataTip_UserChannelHomeList, null);
        }
    }

    @Override
    public String getRefreshTip() {
        // A positive updateSize gives the refresh tip and zero gives "no more data". A negative
        // value picks between the no-connection and the empty-refresh text by checking the
        // network.
        if (updateSize > 0) {
            updateTipMsg = AppContext.getContext().getString(R.string.kg_home_tab_main_item_index_refresh_tip);
        } else if (updateSize == 0) {
            updateTipMsg = AppContext.getContext().getString(R.string.tip_no_more_data);
        } else {
            if (!NetWorkTypeUtils.isNetworkAvailable(AppContext.getContext())) {
                updateTipMsg = AppContext.getContext().getString(R.string.net_tip_no_connect);
            } else {
                updateTipMsg = AppContext.getContext().getString(R.string.kg_home_tab_main_item_index_refresh_empty_tip);
            }
        }
        return updateTipMsg;
    }

    @Override
    public Map<String, Object> getRequestParams() {
        Map<String, Object> params = super.getRequestParams();
        // Adds type=new only when FeatureSwitch enables it for the parsed channel type.
        if (null != pageDataModel && FeatureSwitch.useNewListType(StringUtils.toInt(pageDataModel.channelType, 0))) {
            params.put("type", "new");
        }
        return params;
    }

    @Override
    public int getPaddingSizeForPlayerView() {
        return 0;
    }

    @Override
    public void onRequestFail(List<CardDataItemForMain> data) {
        // A non-null empty list counts as an empty failure; null means the request itself failed.
        if (null != data && data.isEmpty()) {
            onRequestFailEmpty(mDataRequest.getNetException(), mDataRequest.getErrorMessage());
        }
        if (mIsRefresh) {// 下拉刷新
            // During a pull refresh, null data reports a failure, and other data completes the
            // refresh with its size.
            if (data == null) {
                mListView.refreshFail(mCardAdapter.getDataCount());
            } else {
                mListView.refreshComplete(data.size(), mCardAdapter.getDataCount() == 0);
            }
        }

        // An empty adapter always shows the empty tip. Otherwise, on load-more, data means no more
        // pages and null means the load failed.
        if (mCardAdapter.getDataCount() == 0) {
            onShowEmptyListUi();
        } else {
            if (mIsLoadMore) {// 加载更多
                if (data != null) {
                    setNoMoreData(true, "");
                } else {
                    setLoadMoreDataFail();
                }
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resets the shared dislike dialog helper when this view goes away.
        DislikeDialogHelper.getInstance().reset();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != pageDataModel && !TextUtils.isEmpty(pageDataModel.getUserId())) {
            EventBus2.getInstance().removeListener(mPresenter.getCacheKey(), this);
        }
    }

    @Override
    public void onMessageEvent(EventMessage message) {
        // Messages with other keys are ignored. Type 1 appends display copies; type 2 removes
        // cards by media id.
        if (TextUtils.equals(message.getKey(), mPresenter.getCacheKey())) {
            if (message.getType() == 1) {
                mCardAdapter.addData(mPresenter.copyCardsForDisplay(message.getItems()));
            } else if (message.getType() == 2) {
                //移除指定的cards
                if (!CollectionUtil.empty(mCardAdapter.getDataList())) {
                    Iterator<CardDataItemForMain> iterator = mCardAdapter.getDataList().iterator();
                    while (iterator.hasNext()) {
                        CardDataItemForMain cardDataItemForMain = iterator.next();
                        for (CardDataItemForMain data : message.getItems()) {
                            // Cards without a media item are never removed. The loop breaks after
                            // one match because the iterator may remove only once for each next
                            // call.
                            if (cardDataItemForMain.getBbMediaItem() != null && data.getBbMediaItem() != null &&
                                    TextUtils.equals(cardDataItemForMain.getBbMediaItem().getMediaId(), data.getBbMediaItem().getMediaId())) {
                                iterator.remove();
                                break;
                            }
                        }
                    }
                }
                // The list was changed directly through its iterator, so the adapter is told to
                // redraw.
                mCardAdapter.notifyDataSetChanged();
            }

            // After either change, an empty list shows the empty tip and any other list hides it.
            if (mCardAdapter.getDataCount() == 0) {
                onShowEmptyListUi();
            } else {
                mTips.showTip(Tips.TipType.HideTip);
            }
        }
    }
}
