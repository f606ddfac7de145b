/*
 * Builds the header text of a comment list from a string resource plus the media item's comment
 * count. The text goes into the single text view that initViews finds.
 */
package com.kg.v1.card.comment;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.mirovex.v3.model.media.BbMediaItem;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.view.AbsCardItemViewForMain;

import video.yixia.tv.bbfeedplayer.R;

/**
 * The "全部评论" header above the comment list, with the video's comment count when it has one.
 */
public class CommentAllHeaderCardViewImpl extends AbsCardItemViewForMain {

    public TextView titleText;

    public CommentAllHeaderCardViewImpl(Context context) {
        super(context);
    }

    public CommentAllHeaderCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentAllHeaderCardViewImpl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void bindData(CardDataItemForMain card) {
        String title = getResources().getString(R.string.comment_all_header_title);
        BbMediaItem mediaItem = card.getMediaItem();
        // A missing item or a missing stat both give a null count, which leaves the bare title.
        String count = mediaItem == null || mediaItem.getBbMediaStat() == null ? null : mediaItem.getBbMediaStat().getCommentNum();
        // An empty count or a count of "0" is left out, so the header shows only the title; a
        // count of "12" gives the title followed by " 12".
        if (!TextUtils.isEmpty(count) && !"0".equals(count)) {
            title = title + " " + count;
        }
        titleText.setText(title);
    }

    @Override
    public void initViews() {
        titleText = (TextView) findViewById(R.id.comment_all_header_tx);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.kg_v1_card_item_comment_all_header;
    }
}
