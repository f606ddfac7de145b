/*
 * Shows the fixed msg_block_read_history_item_view layout with no behaviour of its own. initViews
 * and bindData are both empty, so every item renders the same static content whatever data it
 * gets.
 */
package com.kg.v1.card.message;

import android.content.Context;
import android.util.AttributeSet;

import com.lanveto.player.R;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.view.AbsCardItemViewForMain;

public class MsgBlockReadHistoryCardViewImpl extends AbsCardItemViewForMain {

    public MsgBlockReadHistoryCardViewImpl(Context context) {
        super(context);
    }

    public MsgBlockReadHistoryCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MsgBlockReadHistoryCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initViews() {
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.msg_block_read_history_item_view;
    }

    @Override
    public void bindData(CardDataItemForMain data) {
    }



}
