/*
 * Shows a text-only friend-feed card. It supplies its own layout and always allows 6 summary
 * lines. In edit mode clicks toggle the checked state; otherwise they go to the base card.
 */
package com.kg.v1.card.friends;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.mirovex.v3.model.media.BbMediaItem;

import video.yixia.tv.bbfeedplayer.R;

public class FriendsTextCardViewImpl extends FriendsBaseCardViewImpl {
    public FriendsTextCardViewImpl(Context context) {
        super(context);
    }

    public FriendsTextCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FriendsTextCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Edit mode takes over every click, so the base click handling runs only outside it.
     */
    @Override
    public void onClick2(View v) {
        if (cardDataItem.isEditMode()) {
            toggleChecked();
        } else  {
            super.onClick2(v);
        }
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.bb_v3_friend_text_card_view;
    }

    @Override
    public int getSummaryLines(BbMediaItem item) {
        return 6;
    }
}
