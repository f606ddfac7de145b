/*
 * Maps each comment-list row to one of six holder kinds and creates that holder wired to a shared
 * FeedCommentContract. getItemViewType picks a view type from the class of the row's item data,
 * and onCreateViewHolder turns that type into a holder and hands it the contract. The contract is
 * read only when a holder is created, so setFeedCommentContract must run before the list first
 * creates holders. Holders made earlier keep whatever reference was set then, possibly null, and
 * each holder checks for null before calling it.
 */
package com.yixia.videoeditor.comment.adapter;

import android.view.ViewGroup;

import com.yixia.bean.DontObs;
import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.video.videoeditor.uilibs.recyclerview.adapter.BaseRecyclerAdapter;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseViewHolder;
import com.yixia.videoeditor.comment.contract.FeedCommentContract;
import com.yixia.videoeditor.comment.holder.FeedChildCommentCountDescHolder;
import com.yixia.videoeditor.comment.holder.FeedChildCommentHolder;
import com.yixia.videoeditor.comment.holder.FeedCommentHolder;
import com.yixia.videoeditor.comment.holder.FeedCommentLoadStatusHolder;
import com.yixia.videoeditor.comment.holder.FeedCommentTitleHolder;
import com.yixia.videoeditor.comment.holder.FeedGoReplyCommentHolder;
import com.yixia.videoeditor.comment.itemdata.FeedChildCommentCountDescItemData;
import com.yixia.videoeditor.comment.itemdata.FeedChildCommentItemData;
import com.yixia.videoeditor.comment.itemdata.FeedCommentItemData;
import com.yixia.videoeditor.comment.itemdata.FeedCommentLoadStatusItemData;
import com.yixia.videoeditor.comment.itemdata.FeedCommentTitleItemData;
import com.yixia.videoeditor.comment.itemdata.FeedGoCommentDetailDescItemData;

public class FeedCommentAdapter extends BaseRecyclerAdapter implements DontObs {

    /**
     * Checks the item-data classes in a fixed order and returns the type of the first match; items
     * of any other class get the base adapter's view type.
     */
    @Override
    public int getItemViewType(final int position) {
        int result;
        BaseItemData itemData = getItemData(position);
        if (itemData instanceof FeedCommentItemData) {
            result = TYPE_COMMENT;
        } else if (itemData instanceof FeedChildCommentItemData) {
            result = TYPE_CHILD_COMMENT;
        } else if (itemData instanceof FeedChildCommentCountDescItemData) {
            result = TYPE_CHILD_COMMENT_DESC;
        } else if (itemData instanceof FeedGoCommentDetailDescItemData) {
            result = TYPE_GO_DETAIL_DESC;
        } else if (itemData instanceof FeedCommentTitleItemData) {
            result = TYPE_COMMENT_TITLE;
        } else if (itemData instanceof FeedCommentLoadStatusItemData) {
            result = TYPE_COMMENT_LOAD_STATUS;
        } else {
            result = super.getItemViewType(position);
        }
        return result;
    }

    /**
     * The chain of +1 gives these ids: 0 comment, 1 child comment, 2 reply-count row, 3
     * go-to-detail row, 4 title and 5 load status. They only need to be distinct, and
     * onCreateViewHolder needs a case for each one that getItemViewType returns.
     */
    private static final int TYPE_COMMENT = 0;
    private static final int TYPE_CHILD_COMMENT = 1;
    private static final int TYPE_CHILD_COMMENT_DESC = TYPE_CHILD_COMMENT + 1;
    private static final int TYPE_GO_DETAIL_DESC = TYPE_CHILD_COMMENT_DESC + 1;
    private static final int TYPE_COMMENT_TITLE = TYPE_GO_DETAIL_DESC + 1;
    private static final int TYPE_COMMENT_LOAD_STATUS = TYPE_COMMENT_TITLE + 1;

    /**
     * Builds the holder for a view type and attaches the current contract once. The holders'
     * listeners look up their item data at click time, so one attachment stays correct as the
     * holder is rebound to other rows.
     */
    @Override
    public BaseViewHolder<BaseItemData> onCreateViewHolder(final ViewGroup parent,
                                                           final int viewType) {
        BaseViewHolder holder = null;
        switch (viewType) {
            case TYPE_COMMENT:
                holder = new FeedCommentHolder(parent);
                ((FeedCommentHolder)holder).bindListener(feedCommentContract);
                break;
            case TYPE_CHILD_COMMENT:
                holder = new FeedChildCommentHolder(parent);
                ((FeedChildCommentHolder)holder).setContract(feedCommentContract);
                break;
            case TYPE_CHILD_COMMENT_DESC:
                holder = new FeedChildCommentCountDescHolder(parent);
                ((FeedChildCommentCountDescHolder)holder).bindListener(feedCommentContract);
                break;
            case TYPE_GO_DETAIL_DESC:
                holder = new FeedGoReplyCommentHolder(parent);
                ((FeedGoReplyCommentHolder)holder).bindListener(feedCommentContract);
                break;
            case TYPE_COMMENT_TITLE:
                // The title and load-status holders return themselves from their listener setters,
                // so construction and wiring fit in one expression.
                holder = new FeedCommentTitleHolder(parent).bindListener(feedCommentContract);
                break;
            case TYPE_COMMENT_LOAD_STATUS:
                // setListener takes a CommentLoadContract, so passing feedCommentContract compiles
                // only because FeedCommentContract is assignable to that type.
                holder = new FeedCommentLoadStatusHolder(parent).setListener(feedCommentContract);
                break;
            default:
                break;
        }
        return holder;
    }

    /**
     * Shared by every holder this adapter creates. It is public, so it can also be assigned
     * directly, with the same creation-time rule as the setter.
     */
    public FeedCommentContract feedCommentContract;

    public void setFeedCommentContract(final FeedCommentContract feedCommentContract) {
        this.feedCommentContract = feedCommentContract;
    }
}
