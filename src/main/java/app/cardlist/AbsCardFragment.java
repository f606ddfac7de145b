/*
 * Drives a pull-to-refresh, load-more card list fed by a DataRequest, which calls back into this
 * fragment as its RequestDataSource. Refresh and load-more set the mIsRefresh and mIsLoadMore
 * flags, then start the request. dealWithData parses the server text with the subclass parse and
 * hands the list to mWorkerHandler as MSG_AFTER_DEAL_WITH_DATA; handleMessageImpl then routes it
 * to afterDealWithData. That path either adds the cards and completes the list's refresh state, or
 * goes to onRequestFail, which shows a retry tip, a no-more-data footer or a load-more error.
 * Stored config decides whether a top card goes in front of refreshed pages, and further helpers
 * collect visible cards for precaching and exposure reporting.
 */
package app.cardlist;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import ad.model.AdBean;

import app.AppContext;
import app.activity.IndexEntry;
import app.card.click.SimpleCardAdapter;
import app.common.AppConfig;
import app.device.util.FeedUiConfig;
import app.download2.NetworkUtils2;
import app.home.feed.CardItemView;
import app.prefs.BoboConfig;
import app.toast.PromptHolder;

import cardbase.CardRecyclable;

import com.mirovex.v3.model.media.BbMediaItem;
import com.pelteno.recyclerview.LLinearLayoutManager;
import com.pelteno.view.Tips;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;
import com.kg.v1.eventbus.FeedRequestSendEvent;
import com.kg.v1.eventbus.HomeTabTipEvent;
import com.kg.v1.friends.user.base.SimpleListDataPresent;

import cpu.CpuCardData;

import image.ImageLoader;
import imageloader.ImageLoader2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import player.detail.FeedCardUtils;

import request.BbDataRequestImpl;
import request.DataRequest;
import request.RequestDataSource;

import screen.ScreenSize;

import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.utils.GsonUtils;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.SystemProperty;

public abstract class AbsCardFragment extends BaseCardListFragment
        implements RequestDataSource {
    public static final int INSERT_MEDIA_REQUEST_NORMAL = 0;
    public static final int INSERT_MEDIA_REQUEST_DOING = 1;
    public static final int PUSH_MEDIA_REQUEST_COMPLETE = 2;
    public static final int MSG_REFRESH_COMPLETE = 20496;
    public static final int MSG_REFRESH_HIDE_TIP_DELAY_TIME = 1500;
    public static final int MSG_REFRESH_COMPLETE_TIP_DELAY_TIME = 30;

    /**
     * Delay passed to sendMessageDelayed in dealWithData; zero still queues the parsed list on the
     * handler rather than handling it inline.
     */
    public static final int MSG_REFRESH_COMPLETE_DELAY_TIME = 0;
    /**
     * 加工数据完成，显示到界面上
     */
    public static final int MSG_AFTER_DEAL_WITH_DATA = 20505;
    /**
     * 加工百度数据完成，显示到界面上
     */
    public static final int MSG_AFTER_DEAL_WITH_CPU_DATA = 20512;

    public final String TAG = "AbsCardFragmentDefaultPullToRefresh";

    public DataRequest mDataRequest;
    public View mView;
    /**
     * Checked only by onCreateView; when false, the first load is skipped until loadData or
     * onRefresh runs.
     */
    public boolean isNeedRequest = true;
    /**
     * When true, refresh start posts HomeTabTipEvent and new pages go through notifyListData, with
     * possible top card insertion, instead of a plain addData.
     */
    public boolean isHomeRecommendPage = false;
    public boolean canLoadCacheData = false;
    /**
     * Counts cache pages served and starts at 1, so cacheDataAfterDealWith treats the first as a
     * replacing page. onLoadMore increments it before each further cache load while it is below
     * AppConfig.getDefaultMode(). Example: with a mode of 3 and caching allowed, the first two
     * load-mores move it to 2 and 3 and read cache; the third finds 3 < 3 false and calls
     * loadData.
     */
    public int loadCacheCount = 1;
    public int cacheDataSize = 0;
    /**
     * When true, a refresh on non-home pages keeps the existing data instead of calling clearData
     * before addData.
     */
    public boolean mEnableCanAddToHead = false;
    /**
     * Raw text of the last response that parsed to null or empty; reset to null by the next
     * non-empty parse.
     */
    public String cacheErrorServerData;
    /**
     * While true, afterDealWithData drops a non-empty page without adding it, yet still calls
     * onLoadDataComplete.
     */
    public boolean isWaitingRequestInsertMedia = false;
    public int insertMediaRequestState = INSERT_MEDIA_REQUEST_NORMAL;
    /**
     * -1 means no pending scroll; zero or more makes the next successful afterDealWithData call
     * pushInnerSuccessScrollToPosition once, after which it is reset to -1.
     */
    public int pushInnerSuccessWithRefreshPosition = -1;

    public AbsCardFragment() {

    }

    public void setActive(boolean isActive) {

    }

    public void hideTipTx(boolean isHide) {

    }

    public int getStaticFromSource() {
        return -1;
    }

    public void setHomeRecommendPage(boolean homeRecommendPage) {
        isHomeRecommendPage = homeRecommendPage;
    }

    public void setNeedRequest(boolean needRequest) {
        isNeedRequest = needRequest;
    }

    /**
     * Empty by default; afterDealWithData passes it to pushInnerSuccessScrollToPosition as the
     * play id.
     */
    public String getDefaultPlayMediaId() {
        return "";
    }

    @Override
    public boolean isNeedAutoLoadData() {
        return false;
    }

    /**
     * Takes no arguments, so it is an overload and not the framework's view-creation callback. It
     * resets load-more state and makes sure a request exists before the optional first fetch.
     */
    public final void onCreateView() {
        mIsLoadMore = false;
        createBbDataRequest();
        if (isNeedRequest) {
            loadData();
        }
    }

    /**
     * Called from afterDealWithData after the page has been added, with the stored position and
     * the id from getDefaultPlayMediaId.
     */
    public abstract void pushInnerSuccessScrollToPosition(int innerSuccessPosition, String mPlayId);

    /**
     * calculateInnerPushPosition adds the top card slot only when this returns 1.
     */
    public int getFromSource() {
        return 1;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The request is cancelled before any views are released; image cleanup only happens when
        // ImageLoader reports it is enabled for this context.
        if (mDataRequest != null) {
            mDataRequest.cancel();
        }

        if (ImageLoader.isEnabled(getContext())) {
            if (mListView != null) {
                final int childCount = mListView.getChildCount();
                // Each attached child that implements CardRecyclable releases its own state before
                // the adapter is cleared and ImageLoader2 releases this context.
                for (int i = 0; i < childCount; i++) {
                    View child = mListView.getChildAt(i);
                    if (child instanceof CardRecyclable) {
                        ((CardRecyclable) (child)).recycle();
                    }
                }
            }

            mCardAdapter.clear();
            ImageLoader2.getInstance().release(getContext());
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView.setLoadMoreItemCount(6);
    }

    /**
     * Creates the request lazily and only once, passing this fragment as its data source;
     * onCreateView, requestData and onRefresh all call it, so any of them may run first.
     */
    public void createBbDataRequest() {
        if (mDataRequest == null) {
            mDataRequest = new BbDataRequestImpl(this);
        }
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LLinearLayoutManager(getContext());
    }

    @Override
    public boolean tipShouldCover() {
        return false;
    }

    @Override
    public SimpleListDataPresent onAttachListDataPresent() {
        return null;
    }

    @Override
    public void onLoadDataSucc(@NonNull BaseCardListFragment.ListPage result) {
    }

    public abstract boolean isCanLoadMore();

    public abstract boolean isPullModeBoth();

    public abstract boolean isFeedFirstRequest();

    public abstract boolean isFeedSeeAgain();

    /**
     * Read by notifyListData: when true, a refresh empties the adapter before the new page is
     * added.
     */
    public boolean isRefreshClearAll() {
        return true;
    }

    @Override
    public abstract String getRequestCid();

    @Override
    public abstract Map<String, Object> getRequestParams();

    @Override
    public abstract String getRequestUri();

    /**
     * Shows the loading tip, empties the adapter and resets the request, but starts no fetch; call
     * loadData afterwards to load again.
     */
    public void resetToInit() {
        mTips.show(Tips.TipType.LoadingTip);
        if (mCardAdapter != null) {
            mCardAdapter.clear();
        }

        if (mDataRequest != null) {
            mDataRequest.reset();
        }
    }

    @Override
    public void loadData() {
        requestData();
    }

    @Override
    public void onRequestDataStart() {
    }

    public void onRequestDataStartEnd() {
    }

    /**
     * Brackets the fetch with the two start hooks; createBbDataRequest covers a loadData that runs
     * before onCreateView.
     */
    public void requestData() {
        onRequestDataStart();
        createBbDataRequest();
        mDataRequest.fetch();
        onRequestDataStartEnd();
    }

    @Override
    public void onRefresh() {
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "onPullDownToRefresh is hand pull down isHandPullDownEvent = " + mListView.isHandPullDown());
        }

        // Posted on every call, even when a refresh is already running and no new request is sent.
        if (isHomeRecommendPage && !isFeedSeeAgain()) {
            EventBus.getDefault().post(HomeTabTipEvent.INDEX_REFRESH_START);
        }


        // Stops a second pull from sending another request while one is pending;
        // dealWithDataSuccess clears mIsRefresh after a successful page.
        if (!mIsRefresh) {
            mIsRefresh = true;
            mIsLoadMore = false;
            createBbDataRequest();
            if (mListView.isHandPullDown()) {
                onHandPullDownToRefresh();
            }
            mDataRequest.refresh(1);
            DebugLog.i(TAG, "onPullDownToRefresh isFeedFirstRequest() = " + isFeedFirstRequest());
            // Label "1" goes out when a refresh is sent; afterDealWithData posts label "2" when
            // the result is empty.
            if (isFeedFirstRequest()) {
                EventBus.getDefault().post(new FeedRequestSendEvent("1"));
            }
        }

        super.onRefresh();
    }

    /**
     * Called by onRefresh only when the list reports a hand pull, before the refresh request is
     * sent.
     */
    public void onHandPullDownToRefresh() {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "onHandPullDownToRefresh");
        }
    }

    /**
     * Called at the end of each accepted onLoadMore, after cache or network loading has started.
     */
    public void onLoadMoreV1() {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "onLoadMoreV1");
        }
    }

    @Override
    public boolean canLoadMore() {
        return true;
    }

    @Override
    public boolean canPullRefresh() {
        return true;
    }


    @Override
    public String getNoMoreDataHint(Context context) {
        return super.getNoMoreDataHint(context);
    }

    /**
     * Picks the text by whether an active network is reported: a fetch-failure text when
     * connected, a no-connection text when not.
     */
    @Override
    public String getLoadMoreErrTip() {
        if (NetworkUtils2.getActiveNetworkInfo2(getContext()) != null) {
            return getResources().getString(R.string.tip_fetch_net_data_fail);
        } else {
            return getResources().getString(R.string.net_tip_no_connect);
        }
    }

    /**
     * Ignores both arguments and only shows the no-more UI; onRequestFail calls it when a
     * load-more returns an empty list.
     */
    public void setNoMoreData(boolean isError, String errorDesc) {
        onShowNoMoreUi();
    }

    /**
     * Checked by onLoadMore before any flag changes; returning false shows the no-more UI instead
     * of loading.
     */
    public boolean feedSeeAgainHasNextPage() {
        return true;
    }

    /**
     * Reports getItemCount to the list, whereas setLoadMoreDataFail and onRequestFail report
     * getDataCount.
     */
    public void setPullUpRefreshComplete() {
        mIsLoadMore = false;
        if (mListView != null && mCardAdapter != null) {
            mListView.refreshComplete(mCardAdapter.getItemCount());
        }
    }

    /**
     * Both branches show the same footer error and register this fragment as the network-error
     * listener for retry; only the toast text and its order differ.
     */
    public void setLoadMoreDataFail() {
        mIsLoadMore = false;
        if (mListView != null && mCardAdapter != null) {
            mListView.refreshComplete(mCardAdapter.getDataCount());
        }

        if (NetworkUtils2.getActiveNetworkInfo2(getContext()) != null) {
            PromptHolder.getInstance().showTip(getActivity(), getResources().getString(R.string.tip_fetch_net_data_fail));
            mListView.showLoadMoreError(null, getNoMoreDataHint(getContext()), getLoadMoreErrTip());
            mListView.setOnNetWorkErrorListener(this);
        } else {
            mListView.showLoadMoreError(null, getNoMoreDataHint(getContext()), getLoadMoreErrTip());
            mListView.setOnNetWorkErrorListener(this);
            PromptHolder.getInstance().showTip(getActivity(), getResources().getString(R.string.net_tip_no_connect));
        }
    }

    /**
     * Runs after a refreshed page is shown: from dealWithDataSuccess when the page is non-empty,
     * and from cacheDataAfterDealWith for the first cache page.
     */
    public void onRefreshDataFinishForPreCache() {
    }

    /**
     * Returns 1 for a non-empty parse and 0 otherwise, including when the fragment is detached, in
     * which case nothing is posted. Any throwable from parse becomes a null list, so the failure
     * path runs instead of an exception escaping.
     */
    @Override
    public final int dealWithData(String serverData) {
        if(DebugLog.isDebug()) {
            DebugLog.i("IndexPullToRefresh", "!isAdded() = " + !isAdded());
        }
        if (!isAdded()) {
            fragmentNotAdded();
            return 0;
        }
        List<CardDataItemForMain> dataItems;
        try {
            dataItems = parse(serverData);
        } catch (Throwable e) {
            e.printStackTrace();
            dataItems = null;
        }

        // Subclasses see the list, possibly null, before the handler receives it.
        onRequestDataFinish(dataItems);

        int parseResultCode = 0;
        if (dataItems != null && !dataItems.isEmpty()) {
            parseResultCode = 1;
            this.cacheErrorServerData = null;
        } else {
            this.cacheErrorServerData = serverData;
        }


        // Sending the list as a message keeps adapter updates in handleMessageImpl, which checks
        // again that the fragment is still added.
        Message msg = mWorkerHandler.obtainMessage(MSG_AFTER_DEAL_WITH_DATA);
        msg.obj = dataItems;
        mWorkerHandler.sendMessageDelayed(msg, MSG_REFRESH_COMPLETE_DELAY_TIME);

        return parseResultCode;
    }

    /**
     * The first cache page (loadCacheCount 1) replaces the adapter contents. Later ones end the
     * load-more state and append, since notifyListData gets false as its refresh flag. Only the
     * first page fires the pre-cache hook.
     */
    public void cacheDataAfterDealWith(List<CardDataItemForMain> pCacheDataList) {
        if (mCardAdapter != null) {
            DebugLog.i(TAG, "cacheDataAfterDealWith loadCacheCount = " + loadCacheCount);
            if(loadCacheCount == 1) {
                mCardAdapter.clear();
            } else {
                setPullUpRefreshComplete();
            }
            notifyListData(pCacheDataList, loadCacheCount == 1);
            if(loadCacheCount == 1) {
                onRefreshDataFinishForPreCache();
            }
        }
        if (mTips != null) {
            mTips.show(Tips.TipType.HideTip);
        }
    }

    @Override
    public int dealWithDataForCpu(CpuCardData cpuCardData) {
        if(DebugLog.isDebug()) {
            DebugLog.i("IndexPullToRefresh", "!isAdded() = " + !isAdded());
        }
        return 0;
    }

    /**
     * Drops every message once the activity is gone or the fragment is detached, calling
     * fragmentNotAdded instead. msg.obj is cast without a check, so senders of these codes must
     * put a List of CardDataItemForMain, or null, there.
     */
    @Override
    public void handleMessageImpl(Message msg) {
        if(DebugLog.isDebug()) {
            DebugLog.i("IndexPullToRefresh", "handleMessageImpl msg.what = " + msg.what + ",!isAdded() = " + !isAdded());
        }
        if (getActivity() == null || !isAdded()) {
            fragmentNotAdded();
            return;
        }

        switch (msg.what) {

            case MSG_AFTER_DEAL_WITH_DATA: {
                if(DebugLog.isDebug()) {
                    DebugLog.i("处理hotBase", "-----"+msg.obj);
                }
                afterDealWithData((List<CardDataItemForMain>) msg.obj, getDefaultPlayMediaId());
                break;
            }
            case MSG_AFTER_DEAL_WITH_CPU_DATA: {
                afterDealWithBaiDuCpuData((List<CardDataItemForMain>) msg.obj);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onLoadMore() {
        DebugLog.i(TAG, "onLastItemVisible isLoadMoreData = " + mIsLoadMore + " ," + "canLoadCacheData = " + canLoadCacheData);
        // Ignored after the view is destroyed, and below, while a load-more is pending.
        if(mIsDestroyView) {
            return;
        }
        if (!feedSeeAgainHasNextPage()) {
            onShowNoMoreUi();
            return;
        }

        if (!mIsLoadMore) {
            // mIsRefresh is cleared and mIsLoadMore set before loading starts, so the result path
            // treats the page as appended.
            mIsRefresh = false;
            mIsLoadMore = true;
            // Cache pages are served only while caching is allowed, the counter is below the
            // configured mode and AppConfig.isSupported() is false; otherwise the network request
            // runs.
            if(canLoadCacheData && loadCacheCount < AppConfig.getDefaultMode() && !AppConfig.isSupported()) {
                loadCacheCount++;
                onPullUpToLoadCacheData();
            } else {
                loadData();
            }

            if (DebugLog.isDebug()) {
                DebugLog.i(TAG, "canLoadCacheData = " + canLoadCacheData + " ," + "loadCacheCount = " + loadCacheCount);
            }
            onLoadMoreV1();
        }
    }

    public abstract void onPullUpToLoadCacheData();

    @Override
    public void onRequestDataFinish(List dataItems) {

    }

    /**
     * A null or empty list counts as failure. onLoadDataComplete runs on every path, even when the
     * page is dropped because isWaitingRequestInsertMedia is set.
     */
    public void afterDealWithData(List<CardDataItemForMain> dataItems, String mPlayId) {
        DebugLog.i(TAG, "afterDealWithData isRefreshData = " + mIsRefresh);
        if (dataItems != null && !dataItems.isEmpty()) {
            DebugLog.i(TAG, "afterDealWithData isWaitingRequestInsertMedia = " + isWaitingRequestInsertMedia);
            if (!isWaitingRequestInsertMedia) {
                dealWithDataSuccess(dataItems);
                if (pushInnerSuccessWithRefreshPosition >= 0) {
                    pushInnerSuccessScrollToPosition(pushInnerSuccessWithRefreshPosition, mPlayId);
                    pushInnerSuccessWithRefreshPosition = -1;
                }
            }
        } else {
            DebugLog.i(TAG, "afterDealWithData isFeedFirstRequest() = " + isFeedFirstRequest());
            if (isFeedFirstRequest()) {
                EventBus.getDefault().post(new FeedRequestSendEvent("2"));
            }
            onRequestFail(dataItems);
        }
        onLoadDataComplete();
    }

    /**
     * Same as afterDealWithData, except that it ignores isWaitingRequestInsertMedia and never
     * performs the pending position scroll.
     */
    public void afterDealWithBaiDuCpuData(List<CardDataItemForMain> dataItems) {
        DebugLog.i(TAG, "afterDealWithData isRefreshData = " + mIsRefresh);
        if (dataItems != null && !dataItems.isEmpty()) {
            DebugLog.i(TAG, "afterDealWithData isWaitingRequestInsertMedia = " + isWaitingRequestInsertMedia);
            dealWithDataSuccess(dataItems);
        } else {
            DebugLog.i(TAG, "afterDealWithData isFeedFirstRequest() = " + isFeedFirstRequest());
            if (isFeedFirstRequest()) {
                EventBus.getDefault().post(new FeedRequestSendEvent("2"));
            }

            onRequestFail(dataItems);
        }
        onLoadDataComplete();
    }

    /**
     * On the home recommend page, notifyListData handles clearing and the top card, and a null
     * adapter skips the add. Other pages clear only on a refresh with mEnableCanAddToHead false.
     */
    private void dealWithDataSuccess(List<CardDataItemForMain> pDataList) {
        if (isHomeRecommendPage) {
            if (mCardAdapter != null){
                notifyListData(pDataList, mIsRefresh);
            }
        } else {
            if(mIsRefresh && !mEnableCanAddToHead) {
                mCardAdapter.clearData();
            }
            mCardAdapter.addData(pDataList, mIsRefresh);
        }

        // The scroll to top and the pre-cache hook run while mIsRefresh is still true; the flag is
        // cleared only after refreshComplete.
        if (mIsRefresh) {
            fastScrollToTop();
            if (pDataList != null && !pDataList.isEmpty()) {
                onRefreshDataFinishForPreCache();
            }
        }
        mTips.show(Tips.TipType.HideTip);
        if (mIsLoadMore) {
            setPullUpRefreshComplete();
        }
        if (mIsRefresh) {
            // Reports the size of this page, not the adapter's total.
            mListView.refreshComplete(pDataList.size());
            mIsRefresh = false;
            DebugLog.i(TAG, "afterDealWithData onRefreshComplete = ");
        }
    }

    public SimpleCardAdapter createCardAdapter() {
        return null;
    }

    /**
     * Called instead of any UI work when a response or message arrives after the fragment is
     * detached.
     */
    public abstract void fragmentNotAdded();

    /**
     * An empty but non-null list means the server answered without items, so onRequestFailEmpty
     * gets the request's exception and message; a null list comes from a parse that threw or
     * returned null. Example: a load-more returning [] with 20 cards shown skips refreshComplete,
     * finds a data count of 20 and calls setNoMoreData.
     */
    public void onRequestFail(List<CardDataItemForMain> items) {
        DataRequest dataRequest = mDataRequest;
        if (items != null && items.isEmpty()) {
            onRequestFailEmpty(dataRequest.getNetException(), dataRequest.getErrorMessage());
        }


        if (mIsRefresh) {
            if (items == null) {
                mListView.refreshComplete(mCardAdapter.getDataCount());
            } else {
                mListView.refreshComplete(items.size());
            }
        }

        // With nothing shown, a full-area tip replaces the list. Otherwise, during load-more, an
        // empty list ends paging and a null list shows the retryable footer error.
        if (mCardAdapter.getDataCount() == 0) {
            if (isCanRetry()) {
                mTips.show(Tips.TipType.Retry,
                        getActivity().getString(R.string.tip_fetch_net_data_fail) + ", " + getString(R.string.tip_click_to_update));
            } else {
                mTips.show(Tips.TipType.SimpleTextTip,
                        getActivity().getString(R.string.tip_fetch_net_data_fail));
            }
        } else {
            DebugLog.i(TAG, "onRequestFail isNoMoreData = " + (items != null));
            if (mIsLoadMore) {
                if (items != null) {
                    setNoMoreData(true, "");
                } else {
                    setLoadMoreDataFail();
                }
            }
        }
    }

    /**
     * Chooses between a retry tip and a plain text tip when a failure leaves the list empty.
     */
    public abstract boolean isCanRetry();

    public abstract void onRequestFailEmpty(NetException exception, String errorMessage);

    /**
     * Called only by dealWithData; throwing or returning null or an empty list all lead to
     * onRequestFail.
     */
    public abstract List<CardDataItemForMain> parse(String jsonString);

    public abstract List<CardDataItemForMain> parseCpu(CpuCardData jsonString);

    public abstract View createHeaderView();

    /**
     * This and the next two helpers use the list's current layout manager, so they only see what
     * is laid out when called.
     */
    public List<BbMediaItem> findCurrentDisplayItemIdsForPreCache() {
        return FeedCardUtils.getSquareMediaForPreCache(mListView.getLayoutManager(), mCardAdapter);
    }

    public List<String> findCurrentDisplayItemIdsForImagePreCache() {
        return FeedCardUtils.getLastVisibleLogos(mListView.getLayoutManager(), mCardAdapter);
    }

    public List<CardItemView> findCurrentDisplayItemForClientShow(String currentMediaId) {
        return FeedCardUtils.getVisibleExposureViewsExcluding(mListView.getLayoutManager(), currentMediaId);
    }

    /**
     * Collects visible cards whose vertical midpoint lies between the top bar plus status bar and
     * the bottom bar. Example: top limit 200, bottom bar 150, screen 2000, card height 400 gives
     * min 0 and max 1650, so the card's top y must fall in [0, 1650).
     */
    public List<CardItemView> findCurrentDisplayAdItemForClientShow() {
        int firstItem = mListView.getFirstVisibleItemPosition();
        int lastCount = mListView.getLastVisibleItemPosition();
        List<CardItemView> views = new ArrayList<>();
        int topLimitHeight = FeedUiConfig.getTopHeight(AppContext.getContext()) + SystemProperty.getStatusBarHeight(AppContext.getContext());
        int focusBottomTabHeight = ScreenSize.getBottomBarHeight(AppContext.getContext());
        for (int i = firstItem; i <= lastCount; i++) {
            View firstView = mListView.getLayoutManager().findViewByPosition(i);
            if (firstView instanceof CardItemView) {
                CardItemView cardItem = (CardItemView) firstView;
                int[] groupViewLocation = new int[2];
                firstView.getLocationOnScreen(groupViewLocation);
                int viewHeight = firstView.getHeight();
                int minCompleteViewHeight = -viewHeight / 2 + topLimitHeight;
                int maxCompleteViewHeight = ScreenSize.getScreenHeight() - viewHeight / 2 - focusBottomTabHeight;
                CardType cardType = cardItem.getCardDataItem().getCardType();
                // Square right cover ad types qualify on position alone. Other cards also need an
                // AdBean and, when its statistic source is 123, a non-null reply to command 20.
                if (CardType.isSquareRightCoverAdCardType(cardType)) {
                    if (groupViewLocation[1] >= minCompleteViewHeight && groupViewLocation[1] < maxCompleteViewHeight) {
                        views.add(cardItem);
                    }
                } else {
                    if (groupViewLocation[1] >= minCompleteViewHeight && groupViewLocation[1] < maxCompleteViewHeight) {
                        AdBean ad = cardItem.getCardDataItem().getAdBean();
                        Object getAdPositionInfo = cardItem.sendCommand(20, new Object[0]);
                        if (ad != null
                                && !views.contains(cardItem)
                                && (ad.getStatisticFromSource() != 123
                                || getAdPositionInfo != null)) {
                            views.add(cardItem);
                        }
                    }

                }
            }

        }
        return views;
    }

    /**
     * Inserts the configured top card at the head of the list, if the stick config has a url.
     */
    private void innerTopCardView(List<CardDataItemForMain> dataItems) {
        String topConfig = BoboConfig.getInstance().getString("bobo_feed_stick_config", "");
        IndexEntry entry = GsonUtils.fromJson(topConfig, IndexEntry.class);
        if (entry != null && !TextUtils.isEmpty(entry.getUrl())) {
            CardDataItemForMain cardItem = new CardDataItemForMain(CardType.FeedTopTip);
            cardItem.setTopEntry(entry);
            // Inserts at index 0 of the caller's list, so that list must be mutable; the stored
            // flag records that a top card is now in the feed.
            dataItems.add(0, cardItem);
            BoboConfig.getInstance().putBoolean("bb_feed_inner_top_item", true);
        } else {
            // Without a usable url the show flag is turned off, so later notifyListData calls stop
            // trying to insert.
            BoboConfig.getInstance().putBoolean("bb_main_feed_show_top_item", false);
        }
    }

    public boolean isMainFeedShowTopItem() {
        return BoboConfig.getInstance().getBoolean("bb_main_feed_show_top_item", false);
    }

    public boolean isMainFeedInnerTopCard() {
        return BoboConfig.getInstance().getBoolean("bb_feed_inner_top_item", false);
    }

    public boolean isMainFeedNotRemoveTopCard() {
        return !BoboConfig.getInstance().getBoolean("bb_feed_stick_click_remove", false);
    }

    /**
     * On a clearing refresh, the top card is inserted whenever the three config checks pass and
     * the cid is "261". Otherwise it also needs isRefreshData and either an empty adapter or no
     * recorded top card, which stops appended pages from repeating it.
     */
    private void notifyListData(List<CardDataItemForMain> dataItems, boolean isRefreshData) {
        // Branches on mIsRefresh rather than the isRefreshData argument; cacheDataAfterDealWith
        // passes its first-page flag only through the argument.
        if (mIsRefresh && isRefreshClearAll()) {
            mCardAdapter.clear();
            if (isMainFeedNotRemoveTopCard() && isMainFeedShowTopItem() && TextUtils.equals("261", getRequestCid())) {
                innerTopCardView(dataItems);
            }
            mCardAdapter.addData(dataItems, mIsRefresh);
        } else {
            if (isMainFeedNotRemoveTopCard() && isMainFeedShowTopItem() && TextUtils.equals("261", getRequestCid())
                    && isRefreshData && (mCardAdapter.getDataCount() == 0 || !isMainFeedInnerTopCard())) {
                innerTopCardView(dataItems);
            }
            mCardAdapter.addData(dataItems, mIsRefresh);
        }
    }

    /**
     * Counts the leading items that carry a media label text, plus one when a top card heads a
     * refreshed main feed. Items without a media item or extension are skipped without ending the
     * count, and the first empty label ends it. Example: refresh with top card active and labels
     * "a", "b", "", "c" gives 1 + 2 = 3. The local variable shadows the field, so the result is
     * only returned.
     */
    public int calculateInnerPushPosition(List<CardDataItemForMain> dataItems, boolean isRefreshData) {
        int pushInnerSuccessWithRefreshPosition = 0;
        if (dataItems != null && !dataItems.isEmpty()) {
            if (isRefreshData && getFromSource() == 1 && isMainFeedInnerTopCard() && isMainFeedShowTopItem() && isMainFeedNotRemoveTopCard()) {
                pushInnerSuccessWithRefreshPosition = 1;
            }

            for (CardDataItemForMain cardItem : dataItems) {
                BbMediaItem item = cardItem.getMediaItem();
                if (item != null && item.getBbMediaExt() != null) {
                    String showlabelText = item.getBbMediaExt().getMediaLabelText();
                    if (!TextUtils.isEmpty(showlabelText)) {
                        pushInnerSuccessWithRefreshPosition++;
                    } else {
                        break;
                    }
                }
            }
        }
        return pushInnerSuccessWithRefreshPosition;
    }

}
