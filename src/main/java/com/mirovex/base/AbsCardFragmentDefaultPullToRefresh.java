/*
 * Loads pages of card items into a pull-to-refresh list through a BbDataRequestImpl. The
 * subclass's parse turns each response into a list, which is posted to mWorkerHandler as
 * MSG_AFTER_DEAL_WITH_DATA so that afterDealWithData applies it from handleMessageImpl. Pulling
 * down saves the request's page index in pageCache, restarts at page 1, and restores the saved
 * index if that refresh fails. Reaching the last item asks for the next page unless isLoadMoreData
 * or isNoSubscribe blocks it, and the footer view shows loading, failure or end-of-list text.
 * mView must be set before onCreateView, because every view is looked up from it.
 */
package com.mirovex.base;

import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.base.ClientShowFragment;

import com.lanveto.util.Unobfuscatable;
import com.pelteno.card.CardDataItem;
import com.pelteno.pulltorefresh.PullToRefreshBase;
import com.pelteno.pulltorefresh.PullToRefreshListView;
import com.pelteno.view.Tips;

import cpu.CpuCardData;

import java.util.List;

import cardbase.CardListAdapter;

import org.solvetra.qskinloader.SkinManager;

import loading.LoadingDrawable;

import request.BbDataRequestImpl;
import request.RequestDataSource;

import app.toast.PromptHolder;

import video.perfection.com.commonbusiness.R;
import video.yixia.tv.lab.logger.DebugLog;

public abstract class AbsCardFragmentDefaultPullToRefresh<A extends CardListAdapter, D extends CardDataItem> extends ClientShowFragment implements Tips.TipListener, RequestDataSource, PullToRefreshBase.OnRefreshListener2, PullToRefreshBase.OnLastItemVisibleListener, Unobfuscatable {

    /**
     * Message what-code that carries a parsed list from dealWithData to afterDealWithData.
     */
    public static final int MSG_AFTER_DEAL_WITH_DATA = 9;

    public static final int MSG_REFRESH_COMPLETE = 16;
    /**
     * Delay in milliseconds for the MSG_AFTER_DEAL_WITH_DATA post; at 0 the list is still queued
     * on the handler rather than applied inline.
     */
    public static final int MSG_REFRESH_COMPLETE_DELAY_TIME = 0;
    public static final int MSG_REFRESH_COMPLETE_TIP_DELAY_TIME = 30;
    public static final int MSG_REFRESH_HIDE_TIP_DELAY_TIME = 1500;

    public static final int MSG_START_CLIENT_SHOW = 17;

    public TextView mFooterRefreshViewTx;
    public ImageView mFooterRefreshViewIv;
    public PullToRefreshListView mListView;
    public ListView baseListView;
    public Tips mTips;
    public View mView;
    public A mCardAdapter;
    public View mFooterRefreshView;

    public final String TAG = "AbsCardFragmentDefaultPullToRefresh";
    /**
     * When false, onCreateView builds the list but sends no first request.
     */
    public boolean isNeedRequest = true;
    /**
     * Chooses the empty-list failure tip; afterDealWithData turns it off for good once an empty
     * page arrives while the adapter is empty, so later failures show the no-data tip instead of
     * retry.
     */
    public boolean isShowTip = true;
    public BbDataRequestImpl mDataRequest;
    public String mPageToken = "";
    /**
     * Serves both as "a page is loading" and as "load more is blocked": true stops
     * onLastItemVisible from requesting, whatever the reason it was set.
     */
    public boolean isLoadMoreData = false;
    public boolean isNoSubscribe = false;
    public boolean isRefreshData = false;

    /**
     * Page index saved before a refresh or load-more request; only a failed refresh writes it back
     * to mDataRequest.
     */
    public int pageCache = 1;
    /**
     * When true, a successful refresh keeps the existing cards instead of clearing the adapter
     * first.
     */
    public boolean mEnableCanAddToHead = false;

    @Override
    public void cmd(int command, Object... args) {

    }

    public void onRequestDataFinish(List<D> list) {
    }

    public void onRequestDataStart() {

    }

    /**
     * Stops the LoadingDrawable that showFooterRefreshView left in the image view's tag, as well
     * as hiding the view.
     */
    private void hideFooterRefreshView() {
        if (mFooterRefreshViewIv != null) {
            mFooterRefreshViewIv.setVisibility(View.GONE);
            if (mFooterRefreshViewIv.getTag() != null
                    && mFooterRefreshViewIv.getTag() instanceof LoadingDrawable ) {
                ((LoadingDrawable)mFooterRefreshViewIv.getTag()).stop();
            }
        }

    }

    /**
     * Builds a new spinner each time and stores it in the view's tag, which is how
     * hideFooterRefreshView finds it to stop it.
     */
    private void showFooterRefreshView() {
        if (mFooterRefreshViewIv != null) {

            LoadingDrawable loadingDrawable = new LoadingDrawable(getContext(), mFooterRefreshViewIv);
            loadingDrawable.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
            loadingDrawable.setColorSchemeColors(new int[]{ContextCompat.getColor(getContext(), R.color.color_FD415F)});
            loadingDrawable.updateSizes(1);
            loadingDrawable.setArrowScale(1f);
            loadingDrawable.setStartEndTrim(0f, 0.8f);
            loadingDrawable.showArrow(false);
            loadingDrawable.setAlpha(255);

            mFooterRefreshViewIv.setImageDrawable(loadingDrawable);
            mFooterRefreshViewIv.setVisibility(View.VISIBLE);
            mFooterRefreshViewIv.setTag(loadingDrawable);
            loadingDrawable.start();
        }
    }



    public abstract List<D> parse(String response);

    public abstract boolean isCanRetry();

    public abstract boolean isCanLoadMore();

    public abstract boolean isPullModeBoth();

    public Tips.TipType getTipType() {
        return Tips.TipType.SimpleTextTip;
    }

    public int getListViewId() {
        return R.id.list_view;
    }

    public int getLastItemVisibleIndex() {
        return 1;
    }

    public abstract A createCardAdapter();


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mDataRequest != null) {
            mDataRequest.cancel();
        }

        if(mCardAdapter != null && mCardAdapter.getController()!=null){
            mCardAdapter.getController().onDestroy();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        DebugLog.i(TAG, "onPullDownToRefresh");
        if (!isRefreshData) {
            isRefreshData = true;
            isLoadMoreData = false;
            if (mDataRequest == null) {
                mDataRequest = new BbDataRequestImpl(this);
            }
            pageCache = mDataRequest.getPageIndex();
            mDataRequest.setPageIndex(1);
            setActive(isCanLoadMore());
            requestData();
        }
    }

    @Override
    public void onPullDown(){
        hideTipTx(true);
    }

    public void onHandPullDownToRefresh() {

    }
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onLastItemVisible() {
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "onLastItemVisible isLoadMoreData = " + isLoadMoreData + " ,isNoSubscribe = " + isNoSubscribe);
        }

        if (isLoadMoreData || isNoSubscribe) {
            return;
        }
        if (mDataRequest == null || !isCanLoadMore()) {
            return;
        }

        isLoadMoreData = true;

        pageCache = mDataRequest.getPageIndex();
        requestData();
        if (mFooterRefreshViewTx != null) {
            mFooterRefreshViewTx.setText(R.string.loading);
        }
        if (mFooterRefreshView != null) {
            mFooterRefreshView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The parameter only becomes isLoadMoreData: passing true blocks load-more, and the footer is
     * hidden in either case.
     */
    public void setActive(boolean isNoContent) {
        isLoadMoreData = isNoContent;
        if (mFooterRefreshView != null) {
            mFooterRefreshView.setVisibility(View.GONE);
        }
    }

    /**
     * Turning this on blocks load-more and shows the no-more-data footer; turning it off changes
     * only the flag.
     */
    public void setNoSubscribe(boolean isNoSubscribe) {
        this.isNoSubscribe = isNoSubscribe;
        if (isNoSubscribe) {
            if (mFooterRefreshViewTx != null && mFooterRefreshView != null) {
                mFooterRefreshViewTx.setText(R.string.tip_no_more_data);
                mFooterRefreshViewTx.setVisibility(View.VISIBLE);
                mFooterRefreshView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setPullUpRefreshComplete() {
        isLoadMoreData = false;
        if (true) {
            if (mFooterRefreshView != null) {
                mFooterRefreshView.setVisibility(View.GONE);
            }
        }
    }

    public void setLoadMoreDataFail() {
        isLoadMoreData = false;

        if (mFooterRefreshViewTx != null) {
            mFooterRefreshViewTx.setText(R.string.tip_fetch_net_data_fail);
            mFooterRefreshViewTx.setVisibility(View.VISIBLE);
        }


        if (mFooterRefreshView != null) {
            mFooterRefreshView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Passing true blocks load-more and shows the subclass message, or the default text when that
     * message is null or empty; passing false only unblocks load-more and leaves the footer alone.
     */
    public void setNoMoreData(boolean noMoreData) {
        isLoadMoreData = noMoreData;
        if (noMoreData) {
            if (mFooterRefreshViewTx != null) {

                mFooterRefreshViewTx
                        .setText(TextUtils.isEmpty(getLoadCompleteMessage()) ? getString(R.string.tip_no_more_data) : getLoadCompleteMessage());
                mFooterRefreshViewTx.setVisibility(View.VISIBLE);
            }
            hideFooterRefreshView();
            if (mFooterRefreshView != null) {
                mFooterRefreshView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onRequestRetry() {
        mTips.showTip(Tips.TipType.LoadingTip);
        if (mFooterRefreshView != null) {
            mFooterRefreshView.setVisibility(View.GONE);
        }
        requestData();
    }

    @Override
    public void onRequestJump() {

    }

    /**
     * afterDealWithData passes true when parse returned an empty list and false when it returned
     * null. With no cards shown, a tip replaces the list. Otherwise an empty page means the end of
     * the list, while a null page shows a toast and a failure footer, leaving load-more open so
     * that scrolling retries.
     */
    public void onRequestFail(boolean isAddInTheRear) {

        if (mCardAdapter.getCount() == 0) {
            if (isShowTip) {
                if (isCanRetry()) {
                    mTips.showTip(Tips.TipType.Retry, getString(R.string.tip_click_to_retry));
                } else {
                    mTips.showTip(Tips.TipType.SimpleTextTip, getActivity().getString(R.string.tip_fetch_net_data_fail));
                }
            } else {
                mTips.showTip(getTipType(), getTipType() == Tips.TipType.SimpleTextTip ? getActivity().getString(R.string.tip_no_data) : null, getTipButtonText());
            }
        } else {
            if (isAddInTheRear) {

                setNoMoreData(true);
            } else {
                PromptHolder.getInstance().showPrompt(getActivity(), getResources().getString(R.string.tip_fetch_net_data_fail));
                setLoadMoreDataFail();
            }
        }
    }

    public void onClearAdapter() {
        mPageToken = "";
        if (mCardAdapter != null) {
            mCardAdapter.clearData();
        }

    }

    public boolean tipShouldCover(){
        return false;
    }

    public boolean noMoreDataTip(){

        return false;
    }


    public String getTipButtonText() {
        return "";
    }

    public String getLoadCompleteMessage() {
        return null;
    }

    public void setNeedRequest(boolean b) {
        this.isNeedRequest = b;
    }

    public void setShowTip(boolean isShowTip) {
        this.isShowTip = isShowTip;
    }


    /**
     * Must run once mView has been inflated. The header is added before setAdapter, which older
     * ListView versions require. The footer is added as unselectable and hidden, and
     * setActive(true) blocks load-more until the first page arrives.
     */
    public final void onCreateView() {
        mListView = (PullToRefreshListView) mView.findViewById(getListViewId());
        mListView.setForFollow(true);
        baseListView = mListView.getRefreshableView();
        baseListView.setDivider(null);
        mTips = (Tips) mView.findViewById(R.id.tips);
        mTips.showTip(Tips.TipType.LoadingTip);
        if(tipShouldCover()){
            mTips.setStyle(true);
        }
        mTips.setTipCallback(this);

        isLoadMoreData = false;

        if (isPullModeBoth()) {
            // A true isPullModeBoth still enables only pull from the start; load-more comes from
            // the last-item listener, not from pulling up.
            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        }


        View headerView = createHeaderView();
        if (headerView != null) {
            baseListView.addHeaderView(headerView, null, true);
        }


        if (isCanLoadMore()) {
            mFooterRefreshView = View.inflate(getActivity(), R.layout.widget_refresh_layout_footer, null);

            SkinManager.getInstance().applySkin(mFooterRefreshView, true);

            mFooterRefreshViewTx = (TextView) mFooterRefreshView.findViewById(R.id.refresh_footer_status_tx);
            mFooterRefreshViewIv = (ImageView) mFooterRefreshView.findViewById(R.id.refresh_footer_status_iv);
            updateFooterView(mFooterRefreshViewTx);
            baseListView.addFooterView(mFooterRefreshView, null, false);
            mFooterRefreshView.setVisibility(View.GONE);
            setActive(true);
        } else {
            setActive(false);
        }

        mCardAdapter = createCardAdapter();
        mListView.setAdapter(mCardAdapter);
        // The first request is sent before the refresh and last-item listeners are attached.
        if (isNeedRequest) {
            requestData();
        }


        mListView.setOnRefreshListener2(this);
        mListView.setOnLastItemVisibleListener(this, getLastItemVisibleIndex());
    }

    public void updateFooterView(TextView textView) {

    }

    public abstract View createHeaderView();

    /**
     * Calls the onRequestDataStart hook first, then creates the request lazily on first use.
     */
    public void requestData() {
        this.onRequestDataStart();
        if (null == mDataRequest) {
            mDataRequest = new BbDataRequestImpl(this);
        }
        mDataRequest.fetch();
    }

    @Override
    public int dealWithData(String response) {
        if (!isAdded()) {
            return 0;
        }
        boolean isDataValid = false;
        List<D> modelList = parse(response);
        onRequestDataFinish(modelList);
        if (modelList != null && !modelList.isEmpty()) {
            isDataValid = true;
        }

        Message  message = mWorkerHandler.obtainMessage(MSG_AFTER_DEAL_WITH_DATA);
        message.obj = modelList;

        mWorkerHandler.sendMessageDelayed(message, MSG_REFRESH_COMPLETE_DELAY_TIME);
        return isDataValid ? 1 : 0;
    }

    @Override
    public int dealWithDataForCpu(CpuCardData response) {

        return 0;
    }





    /**
     * On data, the subclass hook runs first, then a refresh clears old cards unless adding to the
     * head is enabled; onRefreshDataFinishForPreCache fires for any refresh or when the list was
     * empty. On empty or null input, the failure path runs. A successful refresh ends through
     * MSG_REFRESH_COMPLETE, while a failed one ends at once and puts back the saved page index.
     */
    public void afterDealWithData(List<D> modelList) {
        DebugLog.i(TAG, "afterDealWithData isRefreshData = " + isRefreshData);
        boolean success = true;
        if (modelList != null && !modelList.isEmpty()) {

            onRequestDataSucess(modelList);
            if (isRefreshData&&!mEnableCanAddToHead) {
                mCardAdapter.clearData();
            }

            if(isRefreshData || mCardAdapter.getCount() == 0){
                onRefreshDataFinishForPreCache();
            }


            mCardAdapter.addData( modelList,isRefreshData);
            mTips.showTip(Tips.TipType.HideTip);

            // While subscriptions are off, load-more stays blocked even after a page arrives.
            if (!isNoSubscribe) {
                if (isLoadMoreData) {
                    setPullUpRefreshComplete();
                }
            }

            if(noMoreDataTip()){
                setNoMoreData(true);
            }


        } else {
            if (modelList != null && mCardAdapter != null) {
                if (modelList.isEmpty()) {
                    if (mCardAdapter.isEmpty()) {
                        setShowTip(false);
                    }
                }
            }
            success = false;
            onRequestFail((null != modelList));
        }
        if (isRefreshData) {
            if(success){
                mWorkerHandler.sendEmptyMessage(MSG_REFRESH_COMPLETE);
            }else{
                mListView.onRefreshComplete();
                isRefreshData = false;
                mDataRequest.setPageIndex(pageCache);
            }

        }
    }


    public void onRequestDataSucess(List<D> modelList) {

    }

    public void onRefreshDataFinishForPreCache(){

    }

    /**
     * Pending data and refresh-complete messages are removed first, so a queued page cannot land
     * in the adapter after it is cleared.
     */
    public void resetToInit(){
        if(mWorkerHandler != null){
            mWorkerHandler.removeMessages(MSG_AFTER_DEAL_WITH_DATA);
            mWorkerHandler.removeMessages(MSG_REFRESH_COMPLETE);
        }
        if (mTips != null) {
            mTips.showTip(Tips.TipType.LoadingTip);
        }

        if (mFooterRefreshView != null) {
            mFooterRefreshView.setVisibility(View.GONE);
        }
        if(mCardAdapter != null){
            mCardAdapter.clearData();
        }

        if(mListView != null){
            mListView.onRefreshComplete();
        }


        if(mDataRequest!=null){
            mDataRequest.reset();
        }
    }

    @Override
    public void handleMessageImpl(Message msg) {
        // Drops messages once the fragment is detached or its activity is finishing, because the
        // handlers below touch views and the adapter.
        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
            return;
        }
        switch (msg.what) {

            case MSG_AFTER_DEAL_WITH_DATA:
                List<D> modelList = (List<D>) msg.obj;
                afterDealWithData(modelList);
                break;

            case MSG_REFRESH_COMPLETE:

                mListView.onRefreshComplete();
                isRefreshData = false;
                break;
            default:
                break;
        }
    }

    public void enableToAddHead(boolean enableToAddHead){

        this.mEnableCanAddToHead = enableToAddHead;
    }

    public void hideTipTx(boolean hide) {

    }
}
