/*
 * Shows one of three placeholder panels for the comment list (loading, no comments or load
 * failed), chosen from the status in its item data. The retry text in the failure panel asks for a
 * reload.
 */
package com.yixia.videoeditor.comment.holder;

import android.view.View;
import android.view.ViewGroup;

import com.yixia.mpfeed.R;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseViewHolder;
import com.yixia.videoeditor.comment.contract.CommentLoadContract;
import com.yixia.videoeditor.comment.itemdata.FeedCommentLoadStatusItemData;

public class FeedCommentLoadStatusHolder extends BaseViewHolder {

    private View loadingView, emptyView, failView;

    @Override
    public void bindData(final Object itemData) {
        showStatus((FeedCommentLoadStatusItemData)itemData);
    }

    public FeedCommentLoadStatusHolder(final View parent){
        super((ViewGroup)parent, R.layout.feed_item_load_status);
    }

    /**
     * Read when retry is tapped, not when initView attaches the handler, so setListener can be
     * called after construction.
     */
    private CommentLoadContract listener;

    public FeedCommentLoadStatusHolder setListener(final CommentLoadContract listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void initView() {
        failView = findViewById(R.id.ll_load_comment_fail);
        emptyView = findViewById(R.id.ll_no_comment_shafa);
        loadingView = findViewById(R.id.ll_fetch_loading);
        // Only the retry text view gets the click handler, not the surrounding failure panel.
        findViewById(R.id.tv_load_comment_fail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if(listener != null) {
                    listener.reloadComments();
                }
            }
        });
    }

    // status 0: nothing shown, 1: loading, 2: no comments, 3: load failed
    public void showStatus(final FeedCommentLoadStatusItemData statusItemData) {
        // Each handled status sets all three panels, so nothing shown for an earlier row survives
        // recycling. A value outside 0 to 3 changes nothing and leaves the last layout in place.
        switch (statusItemData.getStatus()) {
            case 0:
                loadingView.setVisibility(View.GONE);
                failView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                break;
            case 1:
                loadingView.setVisibility(View.VISIBLE);
                failView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                break;
            case 2:
                loadingView.setVisibility(View.GONE);
                failView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                break;
            case 3:
                loadingView.setVisibility(View.GONE);
                failView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
