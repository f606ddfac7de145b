/*
 * Base fragment for a paged card list in a pull-to-refresh recycler view, which loads pages
 * through a SimpleListDataPresent or a subclass and shows loading, empty, error and no-more
 * states. A refresh or load-more sets mIsRefresh or mIsLoadMore and then calls loadData. Each
 * result comes back as a ListPage through onLoadDataSucc or onLoadDataErr into the three-argument
 * onLoadDataComplete. That method reads the flags to decide whether the adapter is replaced or
 * appended and which footer or tip to show, then clears the flag. mPageToken carries the next-page
 * token between calls, and an empty token ends paging.
 */
package app.cardlist;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.base.ClientShowFragment;
import app.card.click.CardItemClickHandler;
import app.home.feed.CardItemView;
import app.home.feed.CardViewFactory;
import app.follow.CardViewFinder;
import app.userhome2.SafeMessageHandler;

import com.pelteno.recyclerview.LGridLayoutManager;
import com.pelteno.recyclerview.LRecyclerView;
import com.pelteno.view.Tips;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.friends.user.base.SimpleListDataPresent;
import com.kg.v1.skin.SkinChangeHelper;

import adapter.InnerAdapter;
import app.toast2.ToastUtils;
import imageloader.ImageLoader2;
import listener.RefreshListener;
import listener.RetryListener;
import listener.ScrollableContent;
import loadmore.LoadMoreView;
import app.card.click.CardAdapter;
import cardbase.CardEventListener;

import java.util.List;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.utils.CollectionUtil;

public abstract class BaseCardListFragment<Data> extends ClientShowFragment
        implements ScrollableContent, RefreshListener, RetryListener, Tips.TipCallback,
        LoadMoreView.NetWorkErrorListener, Handler.Callback,
        SimpleListDataPresent.ListDataView<BaseCardListFragment.ListPage> {
    /**
     * Sent through mUiHandler when a refresh finishes; handleMessage turns it into
     * onRefreshComplete, and onDestroyView cancels it if still pending.
     */
    public static final int MSG_REFRESH_COMPLETE = 0x01;
    /**
     * Static, so it holds the simple class name of whichever instance ran onCreate last, shared by
     * all subclasses.
     */
    public static String TAG;
    public LRecyclerView mListView;
    public Tips mTips;
    public boolean mIsDestroyView = false;
    public boolean mIsCreateView = false;
    public View mRootView;
    public boolean mIsRefresh = false;
    public boolean mIsLoadMore = false;
    public CardAdapter mCardAdapter;
    /**
     * Stays true until the first loadData, so a later visible hint does not trigger a second
     * initial load.
     */
    public boolean mIsNoInitData = true;
    /**
     * Set when the fragment becomes visible before its view exists; onViewCreated then performs
     * the deferred load.
     */
    public boolean mIsWaitloadData = false;
    public boolean mPullDownLoadMore = false;
    /**
     * Starts non-empty so checkIfTokenEmpty is false and onLoadMore does not show the end footer
     * before the first page arrives.
     */
    public String mPageToken = "1";
    /**
     * Built with this fragment as its Handler.Callback, so messages it sends are dispatched to
     * handleMessage below.
     */
    public SafeMessageHandler mUiHandler = new SafeMessageHandler(this);
    public String mRefreshTip = "";
    public String mLoadDataErrTip = "";
    public LinearLayoutManager mLinearLayoutManager;
    public InnerAdapter mInnerAdapter;
    public CardEventListener mEventListener;
    public SimpleListDataPresent mSimpleListDataPresent;
    /**
     * Remembers the list view that already received the item decoration and scroll listener, so a
     * reused root view does not get them twice.
     */
    private LRecyclerView mListViewSetup;

    public final int MSG_ClientShow = 34;
    public final long TIME_ClientShow = 500;

    public void initViews(View rootView) {
        mListView = (LRecyclerView) rootView.findViewById(R.id.lst_view);
        mTips = (Tips) rootView.findViewById(R.id.tips_ly);
        if (tipShouldCover()) {
            mTips.setStyle(true);
        }
    }

    /**
     * Creates the click handler lazily and keeps it in mEventListener, so onDestroyView can
     * release the same instance the adapter uses.
     */
    public CardAdapter getCardRecyclerViewAdapter() {
        if (mEventListener == null) {
            mEventListener = getCardEventListener();
        }
        return new CardAdapter(getContext(), mEventListener, CardViewFactory.getInstance());
    }

    public CardEventListener getCardEventListener() {
        return new CardItemClickHandler(getActivity());
    }


    public void onAddHeadView() {
        //添加自定义view
    }

    public boolean canPullRefresh() {
        return false;
    }

    public void onRequestDataStart() {

    }

    public void onRequestDataFinish(List<CardDataItemForMain> lst) {

    }

    public boolean isForceRefreshData() {
        return false;
    }

    /**
     * Order matters: the flags must be set before loadData because onLoadDataComplete reads them
     * to pick the replace path. The list is disabled until a refresh branch there re-enables it.
     */
    private void refreshData() {
        onRequestDataStart();
        mIsRefresh = true;
        mIsLoadMore = false;

        // Clearing first leaves the adapter empty, so loadData then shows the LoadingTip instead
        // of keeping old cards on screen.
        if (isForceRefreshData() && mCardAdapter != null) {
            mCardAdapter.clear();
        }
        if (mListView != null) {
            mListView.setNoMore(false);
            mListView.setEnabled(false);
        }

        loadData();
    }

    public boolean checkIfTokenEmpty() {
        return TextUtils.isEmpty(mPageToken);
    }

    public String getNoMoreDataHint(Context context) {
        return context.getResources().getString(R.string.bb_list_footer_end);
    }

    public void onLoadDataComplete() {

    }

    public String getLoadMoreErrTip() {
        return null;
    }

    public void loadMore(boolean changed) {
        mIsRefresh = false;
        mIsLoadMore = true;
        loadData();
    }

    public void onShowNoMoreUi() {
        onShowNoMoreUi(false);
    }

    public void onShowNoMoreUi(boolean isAnim) {
        if (mListView != null) {
            mListView.setNoMore(true, isAnim);
        }
    }

    public String getRefreshTip() {
        return mRefreshTip;
    }

    public String getLoadDataErrTip() {
        return mLoadDataErrTip;
    }

    public void onLoadMoreComplete() {

    }

    /**
     * Scrolls to the top in both cases; the return value only reports what mListView.B() returned.
     */
    private boolean clickToRefresh() {
        if (mListView != null) {
            if (mListView.B()) {
                fastScrollToTop();
                return true;
            } else {
                fastScrollToTop();
            }
        }

        return false;
    }

    public boolean clickToPullDownRefresh() {
        return clickToRefresh();
    }

    public void fastScrollToTop() {
        if (mListView != null) {
            mListView.scrollToPosition(0);
        }
    }

    public void onRefreshComplete() {
    }

    public CardItemView findSpecialCardItemView(CardDataItemForMain dataItemForMain) {
        return CardViewFinder.findCardView(mListView, dataItemForMain);

    }

    public String getPageToken() {
        return mPageToken;
    }

    public void enablePullDownLoadMore(boolean pullDown) {
        mPullDownLoadMore = pullDown;
    }

    public boolean enablePullDownLoadMore() {
        return mPullDownLoadMore;
    }

    public String getRequestTag() {
        return String.valueOf(hashCode());
    }

    /**
     * A subclass can take over a tip by returning true from changeTipStatus; otherwise the default
     * tip is shown here and in the other tip methods.
     */
    public void onShowEmptyListUi() {
        if (mTips != null) {
            if (!changeTipStatus(Tips.TipType.NODataTip_common)) {
                mTips.showTip(Tips.TipType.SimpleTextTip, getResources().getString(R.string.bb_list_empty));
            }
        }
    }

    public void onShowLoadDataErrUi() {
        if (mTips != null) {
            if (!changeTipStatus(Tips.TipType.Retry)) {
                mTips.showTip(Tips.TipType.Retry);
            }
        }
    }

    public boolean changeTipStatus(Tips.TipType tipType) {
        return false;
    }


    // 子类自行加载数据时返回 true，否则交给 SimpleListDataPresent 加载
    public boolean onStartLoadData() {
        return false;
    }

    // 列表为空时显示 LoadingTip，然后开始加载
    public void loadData() {
        mIsNoInitData = false;
        mIsWaitloadData = false;
        if (mCardAdapter != null && mCardAdapter.isEmpty() && mTips != null) {
            if (!changeTipStatus(Tips.TipType.LoadingTip)) {
                mTips.showTip(Tips.TipType.LoadingTip);
            }
        }
        if (!onStartLoadData()) {
            if (mSimpleListDataPresent != null) {
                mSimpleListDataPresent.requestLoad();
            }
        }
    }

    // 数据返回后，按刷新/加载更多状态更新列表和提示
    public void onLoadDataComplete(@NonNull ListPage listPage, boolean shouldCache, boolean isError) {
        if (mIsDestroyView || !isAdded()) {
            return;
        }
        if (mTips != null) {
            if (!changeTipStatus(Tips.TipType.HideTip)) {
                mTips.showTip(Tips.TipType.HideTip);
            }
        }
        // onRequestDataFinish receives the raw list, which may be null or empty, before any branch
        // handles it.
        List<CardDataItemForMain> lst = listPage.cards;
        onRequestDataFinish(lst);

        boolean isLoadMoreErr = false;
        // With isError false, a null list that CollectionUtil.empty treats as empty fails the lst
        // != null test below and falls through to the error branch; only a real zero-size list
        // counts as a valid empty page.
        if (CollectionUtil.empty(lst) && !isError) {
            // 空列表
            if (!isError && lst != null && lst.size() == 0) {
                //refresh
                if (mIsRefresh) {
                    mUiHandler.sendWhat(MSG_REFRESH_COMPLETE);
                    mIsRefresh = false;
                    mListView.setEnabled(true);

                    // In pull-down-load-more mode an empty refresh keeps the cards already shown
                    // instead of clearing them.
                    if (!enablePullDownLoadMore()) {
                        mCardAdapter.clear();
                    }
                    mListView.refreshComplete(mCardAdapter.getItemCount());
                    //loadmore
                }
                // After a refresh mIsLoadMore is false, so the else branch also runs and
                // onLoadDataComplete is called for refresh results too.
                if (mIsLoadMore) {
                    mIsLoadMore = false;
                    mListView.refreshComplete(mCardAdapter.getItemCount());

                    onLoadMoreComplete();
                } else {
                    mListView.refreshComplete(mCardAdapter.getItemCount());

                    onLoadDataComplete();

                }
                // An empty result with no cards shows the empty tip; with cards already listed, it
                // only marks the footer as finished.
                if (mCardAdapter.isEmpty()) {
                    onShowEmptyListUi();
                } else {
                    onShowNoMoreUi(true);
                }
                return;
            }

            //error data
            if (mIsRefresh) {
                mUiHandler.sendWhat(MSG_REFRESH_COMPLETE);
                mIsRefresh = false;
                mListView.setEnabled(true);
                mListView.setRefreshTip(getRefreshTip());
                mListView.refreshComplete(mCardAdapter.getItemCount());
            } else {
                // Remembered so that only a failed load-more registers the network-error listener;
                // reload then retries through loadMore.
                isLoadMoreErr = mIsLoadMore;
                if (isLoadMoreErr) {
                    mIsLoadMore = false;
                    mListView.refreshComplete(mCardAdapter.getItemCount());
                } else {
                    mListView.refreshComplete(mCardAdapter.getItemCount());
                }
            }
            // A failed first load shows the retry tip; when cards are already listed, the error
            // appears only as a toast and footer hint so the existing items stay visible.
            if (mCardAdapter.isEmpty()) {
                onShowLoadDataErrUi();
            } else {
                if (!TextUtils.isEmpty(getLoadDataErrTip())) {
                    ToastUtils.showShort(getLoadDataErrTip());
                }
                mListView.setFooterViewHint(null, getNoMoreDataHint(getContext()), getLoadMoreErrTip());
                if (isLoadMoreErr) {
                    mListView.setOnNetWorkErrorListener(this);
                }
            }
            return;
        }

        // Updated before the branches so that checkIfTokenEmpty below sees the new page's token; a
        // null or empty nextToken marks this page as the last one.
        mPageToken = listPage.nextToken;
        if (mIsRefresh) {
            mUiHandler.sendWhat(MSG_REFRESH_COMPLETE);
            mIsRefresh = false;
            mListView.setEnabled(true);

            // Cached or error pages leave the adapter untouched and only finish the refresh UI.
            // Otherwise a normal refresh replaces all cards, and pull-down mode calls addData with
            // true instead.
            if (!shouldCache && !isError) {
                if (!enablePullDownLoadMore()) {
                    mCardAdapter.replaceData(lst);
                } else {
                    mCardAdapter.addData(lst, true);
                }

            }
            mListView.setRefreshTip(getRefreshTip());
            mListView.setHasFixedSize(true);
            mListView.refreshComplete(lst.size());
            // Example: a refresh returning nextToken "" shows the end footer at once without
            // animation, while the same result from a load-more uses the animated form below.
            if (checkIfTokenEmpty()) {
                onShowNoMoreUi();

            }
            return;
        }
        //loadmore
        if (mIsLoadMore) {
            mIsLoadMore = false;
            // Same rule as the refresh path: cached or error pages are not appended.
            if (!isError && !shouldCache) {
                mCardAdapter.addData(lst, false);
            }

            mListView.refreshComplete(lst.size());
            onLoadMoreComplete();

        } else {
            if (!isError && !shouldCache) {
                mCardAdapter.addData(lst, false);
            }
            mListView.refreshComplete(lst.size());
            onLoadDataComplete();
        }
        if (checkIfTokenEmpty()) {
            onShowNoMoreUi(true);
        }
    }

    @Override
    public void onLoadDataErr(@NonNull String msg) {
        // The new ListPage has null cards, which sends it down the error branch of
        // onLoadDataComplete rather than the empty-list branch.
        ListPage cur = new ListPage();
        onLoadDataComplete(cur);

    }

    @Override
    public void onLoadDataSucc(@NonNull ListPage listPage) {
        // A zero-size list passes through as a valid empty page; only a list that is empty but not
        // zero-size, such as null, is turned into an error.
        if (CollectionUtil.empty(listPage.cards) && (listPage.cards == null || listPage.cards.size() != 0)) {
            onLoadDataErr("data err");
            return;
        }
        onLoadDataComplete(listPage);

    }

    public void onLoadDataComplete(@NonNull ListPage cur) {
        onLoadDataComplete(cur, false);
    }


    public void onLoadDataComplete(@NonNull ListPage listPage, boolean shouldCache) {
        onLoadDataComplete(listPage, shouldCache, false);
    }

    @NonNull
    public ListPage convertToCardItem(Data data) {
        return null;
    }

    @Override
    public String getScrollableViewId() {
        return "";
    }

    @Override
    public boolean canScroll() {
        return true;
    }

    @Override
    public View getScrollableView() {
        return mListView;
    }

    @Override
    public void onRefresh() {
        if (isAdded() && !mIsDestroyView) {
            refreshData();
        }
    }

    @Override
    public void onLoadMore() {
        // A destroyed view is skipped here, but an empty adapter still requests data even when the
        // token is empty.
        if (mIsDestroyView) {
            return;
        }

        // 滑到最后一页且没有更多数据(token 为空)
        if (mCardAdapter != null && !mCardAdapter.isEmpty() && checkIfTokenEmpty()) {
            onShowNoMoreUi();
            return;
        }
        loadMore(false);
    }

    @Override
    public void reload() {
        //网络出错
        if (!isNoMoreData()) {
            loadMore(false);
        }
    }

    @Override
    public void onRequestJump() {
    }

    public int canShowFootLoadMoreView() {
        return 0;
    }

    public boolean canLoadMore() {
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate, so code running in the superclass's onCreate already sees
        // this class's name.
        TAG = this.getClass().getSimpleName();

        super.onCreate(savedInstanceState);
        // The presenter is registered as a lifecycle observer and removed again in onDestroy.
        mSimpleListDataPresent = onAttachListDataPresent();
        if (mSimpleListDataPresent != null) {
            getLifecycle().addObserver(mSimpleListDataPresent);
        }
        // The adapters are created only once per fragment instance, so cards survive view
        // recreation, and the InnerAdapter wrapper is what the list view uses.
        if (mCardAdapter == null) {
            mCardAdapter = getCardRecyclerViewAdapter();
        }
        if (mInnerAdapter == null) {
            mInnerAdapter = new InnerAdapter(mCardAdapter);
            mInnerAdapter.setSpanSizeLookup(onCreateSpanSizeLookup());
        }

    }

    @LayoutRes
    public int getLayoutResId() {
        return R.layout.bb_simple_list_view;
    }

    public boolean isNeedAutoLoadData() {
        return true;
    }

    public boolean isNeedRefreshOnCreate() {
        return true;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mIsDestroyView = false;
        mIsCreateView = true;
        if (mRootView == null) {
            mRootView = View.inflate(getContext(), getLayoutResId(), null);
        }

        return mRootView;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        mListView.setLayoutManager(getLayoutManager());
        // Skipped when the root view and list were reused, because the decoration was already
        // added the first time.
        if (mListViewSetup != mListView && getItemDecoration() != null) {
            mListView.addItemDecoration(getItemDecoration(), 0);
        }
        mListView.setHasFixedSize(true);

        // The footer colors depend on the current skin mode; the call at the end of this method
        // sets them again with a transparent third color, and that later call is the one that
        // takes effect.
        if (SkinChangeHelper.getInstance().isDefaultMode()) {
            mListView.setFooterViewColor(R.color.theme_text_color_A2A3A5_dmodel, R.color.theme_text_color_A2A3A5_dmodel, R.color.theme_text_color_FFFFFF_dmodel);
        } else {
            mListView.setFooterViewColor(R.color.theme_text_color_A2A3A5_night, R.color.theme_text_color_A2A3A5_night, R.color.theme_text_color_FFFFFF_dmodel);
        }

        mListView.setAdapter(mInnerAdapter);

        onAddHeadView();

        mListView.setPullRefreshEnabled(canPullRefresh());
        mListView.setLoadMoreEnabled(canLoadMore());

        mListView.setFootViewVisibile(canShowFootLoadMoreView());
        mListView.setFooterViewHint(null, getNoMoreDataHint(getContext()), null);

        mListView.setOnRefreshListener(this);
        mListView.setOnLoadMoreListener(this);

        // The listener is added once per list view. On idle it restarts a MSG_ClientShow message
        // on mWorkerHandler, delayed 500 ms, and resumes image loading; during any scroll it
        // pauses image loading. Loader failures are ignored.
        if (mListViewSetup != mListView) mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        mWorkerHandler.removeMessages(MSG_ClientShow);
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            mWorkerHandler.sendEmptyMessageDelayed(MSG_ClientShow, TIME_ClientShow);
                        }

                        try {
                            ImageLoader2.getInstance().resume(getContext());
                        } catch (Throwable localThrowable2) {
                        }


                        break;
                    default:
                        try {
                            ImageLoader2.getInstance().pause(getContext());
                        } catch (Throwable localThrowable1) {
                        }
                        break;
                }
            }
        });
        mListViewSetup = mListView;
        if (mTips != null) {
            mTips.setTipCallback(this);

        }
        // Loads only when the adapter is empty, either at once or because a visible hint came
        // before the view; a recreated view that still has cards does not reload.
        if (isNeedAutoLoadData() && (isNeedRefreshOnCreate() || mIsWaitloadData)) {
            if (mCardAdapter != null && mCardAdapter.isEmpty()) {
                loadData();

            }
        }

        mListView.setFooterTextSize(14, 1);
        if (SkinChangeHelper.getInstance().isDefaultMode()) {
            mListView.setFooterViewColor(R.color.theme_text_color_A2A3A5_dmodel, R.color.theme_text_color_A2A3A5_dmodel, R.color.transparent);
        } else {
            mListView.setFooterViewColor(R.color.theme_text_color_A2A3A5_night, R.color.theme_text_color_A2A3A5_night, R.color.transparent);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Lazy path used when isNeedRefreshOnCreate is false. Example: in a pager the fragment
        // becomes visible before onCreateView, so mIsWaitloadData defers the load; if the view
        // already exists, it loads now, and only once.
        if (isNeedAutoLoadData() && !isNeedRefreshOnCreate() && isVisibleToUser) {
            if (mIsCreateView) {
                if (mIsNoInitData) {
                    mIsNoInitData = false;
                    loadData();
                }
            } else if (mIsNoInitData) {
                mIsWaitloadData = true;
            }
        }
    }

    public RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    public boolean isNoMoreData() {
        return mListView != null && mListView.isNoMore();
    }

    public boolean tipShouldCover() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mSimpleListDataPresent != null) {
            getLifecycle().removeObserver(mSimpleListDataPresent);
        }
    }

    @Override
    public void onDestroyView() {
        mIsDestroyView = true;
        // Resumes image loading in case the view is destroyed while a scroll had paused it.
        try {
            ImageLoader2.getInstance().resume(getContext());
        } catch (Throwable throwable) {
        }

        if (mUiHandler != null) {
            mUiHandler.cancelMessage(MSG_REFRESH_COMPLETE);
        }
        if (mEventListener != null) {
            mEventListener.onDestroy();
        }

        if (mListView != null) {
            mListView.C();
        }
        super.onDestroyView();
    }

    public InnerAdapter.SpanSizeLookup onCreateSpanSizeLookup() {
        return null;
    }

    /**
     * Three-span vertical grid; how many spans each item takes comes from the InnerAdapter's span
     * lookup.
     */
    public RecyclerView.LayoutManager getLayoutManager() {
        LGridLayoutManager mLayoutManager = new LGridLayoutManager(getContext(), 3);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        return mLayoutManager;
    }

    @Override
    public void onRequestRetry() {
        loadData();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false for any other message lets it be handled elsewhere.
        switch (msg.what) {
            case MSG_REFRESH_COMPLETE:
                onRefreshComplete();
                return true;
            default:
                return false;
        }
    }

    public abstract SimpleListDataPresent onAttachListDataPresent();

    @Override
    public void cmd(int cmd, Object... args) {

    }

    /**
     * One page of results. nextToken becomes mPageToken, and null cards are treated as a failed
     * load.
     */
    public static class ListPage {
        public List<CardDataItemForMain> cards;
        public String nextToken;
        public String message;
        public boolean hasMore = false;

    }
}
