/*
 * A comment-list fragment for one media item, built on BaseCommentFragment. setBbMediaItem stores
 * the item and an optional mark and requests data; getRequestParams and getRequestCommentUrl
 * describe that request, and requestHook can replace the URL and add or override parameters.
 * dealWithCommentResult chooses between a retry tip, an empty-list tip that also opens the input
 * dialog, or the list with no tip. The title shows the comment count from the item's stats. Back
 * clicks and comment-detail requests go to the CommentActionListener, and client-show start and
 * stop post ClientShowEvent on the default EventBus as well as driving the comment client-show.
 */
package com.kg.v1.comment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import app.comment.BaseCommentFragment;
import app.comment.CommentActionListener;
import commentlist.CommentListResult;
import app.share2.ShareHelper;

import com.lanveto.util.Unobfuscatable;
import com.mirovex.v1.model.CommentBeanMsg;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaMark;
import com.pelteno.view.Tips;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.eventbus.ClientShowEvent;
import com.kg.v1.eventbus.CommentEvent;
import com.kg.v1.share.ShareBean;

import app.api2.WebUrls;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.solvetra.qskinloader.SkinManager;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;

public class BbCommentFragment extends BaseCommentFragment implements Unobfuscatable {

    /**
     * Log tag for this fragment.
     */
    public static final String TAG = "BbCommentFragment";
    /**
     * Optional; every use is guarded. Without it, back does nothing and both source getters return
     * -1.
     */
    public CommentActionListener mIBbCommentListener;


    public final int DataRequestFrom_OnViewCreate = 0;
    public final int DataRequestFrom_ResetData = 1;
    public final int DataRequestFrom_RetryParent = 2;
    /**
     * Item whose comments are listed. Null makes getRequestParams return null and leaves the title
     * unchanged.
     */
    public BbMediaItem mBbMediaItem;
    /**
     * Optional mark; its id is sent as tagId, or "0" when absent.
     */
    public BbMediaMark mBbMediaMark;

    @Override
    public int getLayoutRes() {
        return R.layout.bb_comment_fragment_ly;

    }

    public void setBbCommentListener(CommentActionListener l) {
        mIBbCommentListener = l;
    }

    /**
     * 设置数据
     */
    public void setBbMediaItem(BbMediaItem bbMediaItem) {
        // Passes a null mark, so the request sends tagId "0".
        setBbMediaItem(bbMediaItem, null);
    }

    /**
     * 设置数据
     */
    public void setBbMediaItem(BbMediaItem bbMediaItem, BbMediaMark bbMediaMark) {
        mBbMediaItem = bbMediaItem;
        mBbMediaMark = bbMediaMark;
        // The type check runs before requestData, so it can act on the new item before the request
        // is built.
        checkCommentType();
        requestData();
    }


    /**
     * 验证评论类型
     */
    public void checkCommentType() {

    }

    @Override
    public ShareBean buildShareBean() {
        if (mBbMediaItem != null) {
            // A share bean exists only once an item is set; otherwise null is returned.
            return ShareHelper.buildMediaShareBean(mBbMediaItem, 162);
        }
        return null;
    }


    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The super call's return value is ignored; the method depends on it having set mView.
        super.onCreateView(inflater, container, savedInstanceState);
        initTitleView(mView);
        return mView;
    }


    public void initTitleView(View view) {
        // top_view may be absent. Then titleView stays null and setupTitle does nothing.
        View topView = view.findViewById(R.id.top_view);
        if (topView != null) {
            View backView = topView.findViewById(R.id.title_back_img);
            backView.setVisibility(View.VISIBLE);
            // The fragment is the back button's click listener; onClick tells it apart by id.
            backView.setOnClickListener(this);
            titleView = (TextView) topView.findViewById(R.id.title);
        }
        setupTitle();
    }


    @Override
    public void onCommentSendEventInternal(CommentEvent event) {
        super.onCommentSendEventInternal(event);
        // Re-reads the count from mBbMediaItem's stats after the base class has handled the send
        // event.
        setupTitle();
    }


    @Override
    public void onClick(View v) {
        // Back asks the listener to hide the comments, passing false.
        if (v.getId() == R.id.title_back_img) {
            if (mIBbCommentListener != null) {
                mIBbCommentListener.onHideRequested(false);
            }
            return;
        }
        // Footer views carry a string tag: "retry" repeats the request, "input" opens the input
        // dialog with no reply target, and any other tag is ignored.
        Object tag = v.getTag(R.id.refresh_list_view_footer_view_tag);
        if (tag instanceof String) {
            if (TextUtils.equals("retry", String.valueOf(tag))) {
                this.requestData();
            } else if (TextUtils.equals("input", String.valueOf(tag))) {
                showInputCommentDialogInternal(null, null);
            }
        }
    }

    public void cleanCommentData(BbMediaItem pEntMedia) {
        cleanCommentData(pEntMedia, null);
    }


    /**
     * Clears only while the fragment is added and has a view; earlier or later calls do nothing.
     */
    public void cleanCommentData(BbMediaItem pEntMedia, BbMediaMark pBbMediaMark) {
        //清空数据...
        if (isAdded() && mView != null) {
            clean();
        }
    }

    /**
     * Resets the presenter and input, shows the loading tip, then empties the list.
     */
    public void clean() {
        cleanRecommendAndCommentUi(false);
        //清空之前的评论相关的提示信息...
        if (mTips != null) {
            mTips.showTip(Tips.TipType.LoadingTip);
        }
        if (mCardAdapter != null) {
            mCardAdapter.clear();
        }
    }

    /**
     * removeReply true leaves the footer showing loading; false hides it, which is what clean
     * passes.
     */
    private void cleanRecommendAndCommentUi(boolean removeReply) {
        if (mCommentPresenter != null) {
            mCommentPresenter.reset();
        }
        if (comment_input_area != null) {
            comment_input_area.clearInput();
        }
        if (mCommentSendCacheList != null) {
            mCommentSendCacheList.clear();
        }
        if (mListView != null) {
            // Allows loading more again and ends any load in progress, ready for the next list.
            mListView.setNoMoreData(false);
            mListView.onLoadFinished();
            if (removeReply) {
                mListView.getFooterRefreshView().showLoading();
            } else {
                mListView.getFooterRefreshView().hide();
            }
        }
        if (comment_input_area != null) {
            comment_input_area.clearInput();
        }
    }

    @Override
    public void dealWithCommentResult(boolean isSuccess, int subStatus,
                                      CommentListResult commentListResult) {
        super.dealWithCommentResult(isSuccess, subStatus, commentListResult);
        // A result that arrives after the page went was dropped by super; the views are left alone too.
        if (!isAdded()) {
            return;
        }
        // True when the adapter is missing or holds no rows.
        boolean dataEmpty = (mCardAdapter != null && mCardAdapter.getCount() > 0) ? false : true;
        //noinspection PointlessBooleanExpression
        if (isSuccess == false && dataEmpty) {
            //评论数据请求异常并且列表无数据--显示错误提示界面...
            mTips.showTip(Tips.TipType.Retry);
            // Failure with an empty list: the footer and list are hidden so only the retry tip
            // shows.
            mListView.getFooterRefreshView().hide();
            mListView.setVisibility(View.GONE);
        } else {
            // Reached on success or on failure with rows already loaded; in the failure case the
            // old rows stay and the tip is hidden.
            mListView.setVisibility(View.VISIBLE);
            if (dataEmpty) {
                // Success with no rows shows the no-comment tip with its prompt text, hides the
                // footer, and opens the input dialog below.
                mTips.showTip(Tips.TipType.NoDataTip_Comment, getString(R.string.kg_recommend_user_add_comment));
                mListView.getFooterRefreshView().hide();
            } else {
                mTips.showTip(Tips.TipType.HideTip);

            }
            if (dataEmpty) {
                // An empty list opens the comment input straight away.
                showInputCommentDialogInternal(null, null);

            }
        }
    }


    /**
     * Found by initTitleView; null when the layout has no top_view.
     */
    public TextView titleView = null;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //清理换肤接口
        SkinManager.with(mView).cleanAttrs(true);

        // The input dialog is reset before pending work is dropped.
        if (comment_input_area != null) {
            comment_input_area.resetCommentDialog();
        }
        this.cancelRequestAll();
        // Drops every queued message and callback so none runs after the view is gone.
        mWorkerHandler.removeCallbacksAndMessages(null);

    }

    /**
     * Same presenter reset that clean performs, without touching the UI.
     */
    public void cancelRequestAll() {
        if (mCommentPresenter != null) {
            mCommentPresenter.reset();
        }
    }


    public void setupTitle() {
        if (titleView != null && mBbMediaItem != null && mBbMediaItem.getBbMediaStat() != null) {
            // 0 gives "暂无评论"; 12 gives "12条评论".
            int count = Integer.valueOf(mBbMediaItem.getBbMediaStat().getCommentNum());
            String title = count == 0 ? "暂无评论" : String.format("%d条评论", count);
            titleView.setText(title);
        }
    }

    @Override
    public Map<String, Object> getRequestParams() {
        if (mBbMediaItem == null) {
            // No item means no request parameters.
            return null;
        }
        Map<String, Object> maps = new HashMap<String, Object>();
        // A missing media id is sent as an empty string.
        maps.put("videoId", TextUtils.isEmpty(mBbMediaItem.getMediaId()) ? "" : mBbMediaItem.getMediaId());
        maps.put("source", String.valueOf(mBbMediaItem != null ? mBbMediaItem.getStatisticFromSource() : 0));
        maps.put("tagId", String.valueOf(mBbMediaMark != null ? mBbMediaMark.getMarkId() : 0));

        if (requestHook != null) {
            // Hook parameters go in last, so a hook key such as "source" replaces the value set
            // above.
            maps.putAll(requestHook.toParams());
        }
        return maps;
    }


    @Override
    public String getRequestCommentUrl() {
        if (requestHook != null) {
            // A hook's URL takes precedence over the default comment-list path.
            return requestHook.getRequestUrl();
        }
        return WebUrls.CommentApiPaths.commentList;
    }


    @Override
    public void detailsShowCommentDetails(CardDataItemForMain parentItem, CommentBeanMsg reply, boolean isGoReply) {
        super.detailsShowCommentDetails(parentItem, reply, isGoReply);
        // The base handling runs first; the listener is told only while the fragment is in the
        // foreground.
        if (!isForeground) {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "in background,so we ignore show comment details command");
            }
            return;
        }
        if (mBbMediaItem == null || parentItem == null || parentItem.getCommentBean() == null) {
            return;
        }
        if (mIBbCommentListener != null) {
            // Forwards the item, the parent comment, the mark and the reply flag; the last
            // argument is always null.
            mIBbCommentListener.onCommentSent(mBbMediaItem, parentItem.getCommentBean(), mBbMediaMark, isGoReply, null);
        }
    }


    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        // Only the idle state recomputes comment client-show; onScroll does nothing.
        switch (i) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                startCalculateCommentClientShow();
                break;
        }
    }

    @Override
    public void onHideComment() {
        // Only logs here.
        DebugLog.e(TAG, "onHideComment");

    }

    @Override
    public int getFromSource() {
        return mIBbCommentListener != null ? mIBbCommentListener.getListType() : -1;
    }

    @Override
    public int getCommentSource() {
        return mIBbCommentListener != null ? mIBbCommentListener.getSourceType() : -1;
    }

    @Override
    public BbMediaItem getCurrentBbMediaItem() {
        return mBbMediaItem;
    }

    @Override
    public BbMediaMark getCurrentBbMediaMark() {
        return mBbMediaMark;
    }

    @Override
    public void startCalculateClientShow() {
        if (DebugLog.isDebug())
            DebugLog.w("TAG", "clientShow", " startCalculateClientShow " + mIsHidden + " ： " + isForeground + " : " + mIsVisibleToUser);
        // The start event is posted only when the fragment is not hidden, is in the foreground and
        // is visible to the user; the comment client-show call below runs regardless.
        if (mIsHidden == false && isForeground && mIsVisibleToUser) {
            EventBus.getDefault().post(new ClientShowEvent(33, true));
        } else {
            if (DebugLog.isDebug())
                DebugLog.w("TAG", "clientShow", " startCalculateClientShow ignore");
        }

        startCalculateCommentClientShow();
    }


    @Override
    public void stopCalculateClientShow() {
        if (DebugLog.isDebug()) DebugLog.w("TAG", "clientShow", " stopCalculateClientShow");
        // Stopping is unconditional: the stop event is always posted and comment client-show
        // always stops.
        EventBus.getDefault().post(new ClientShowEvent(33, false));
        stopCaculateCommentClientShow();
    }
}
