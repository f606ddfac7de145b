/*
 * Shows a text row linking to a comment's detail, which opens by this item's scmtid when the row
 * is tapped.
 */
package com.yixia.videoeditor.comment.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.mpfeed.R;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseViewHolder;
import com.yixia.videoeditor.comment.contract.FeedCommentContract;
import com.yixia.videoeditor.comment.itemdata.FeedGoCommentDetailDescItemData;

public class FeedGoReplyCommentHolder extends BaseViewHolder {

    private TextView descView;

    @Override
    public void bindData(final Object itemData) {
        showDesc((FeedGoCommentDetailDescItemData)itemData);
    }

    public FeedGoReplyCommentHolder(final View parent) {
        super((ViewGroup)parent, R.layout.feed_go_comment_detail_desc);
    }

    /**
     * Attached once at creation. The item is read when tapped, so the handler follows rebinding,
     * and a null listener makes the tap do nothing.
     */
    public void bindListener(final FeedCommentContract listener){
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if(listener != null) {
                    FeedGoCommentDetailDescItemData itemData = (FeedGoCommentDetailDescItemData)getItemData();
                    listener.openCommentDetail(itemData.getScmtid());
                }
            }
        });
    }

    @Override
    protected void initView() {
        descView = (TextView) findViewById(R.id.tv_desc);
    }

    /**
     * Requires descView from initView; the text is taken from getDesc as is.
     */
    public void showDesc(FeedGoCommentDetailDescItemData itemData) {
        descView.setText(itemData.getDesc());
    }
}
