/*
 * Edit-mode variant of the three-line news card that adds a selection checkbox. initViews measures
 * the checkbox once to get checkBoxOffset. bindData shifts the content, info row and top line by
 * that offset in edit mode, and back to zero otherwise. In edit mode a tap toggles the item's
 * selected flag and dispatches EDIT_CARD; outside it the parent's click handling runs.
 */
package com.kg.v1.card.news;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.lanveto.player.R;
import com.mirovex.v3.model.media.BbMediaItem;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;

import org.solvetra.qskinloader.SkinManager;

import video.yixia.tv.lab.logger.DebugLog;

public class BbNewsRightCoverThreeEditCardViewImpl extends BbNewsRightCoverThreeCardViewImpl {

    protected final static String logTag2 = "BbNewsRightCoverThreeEditCardViewImpl";

    private CheckBox selectCheckBox;
    private int checkBoxOffset;

    public BbNewsRightCoverThreeEditCardViewImpl(Context context) {
        super(context);
    }

    public BbNewsRightCoverThreeEditCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BbNewsRightCoverThreeEditCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initViews() {
        super.initViews();
        selectCheckBox = findViewById(R.id.news_item_check);
        // measure(0, 0) measures with UNSPECIFIED specs so the width is known before layout. The
        // offset adds both horizontal margins, e.g. 48 + 8 + 8 = 64. The cast requires the
        // checkbox's parent to be a RelativeLayout.
        selectCheckBox.measure(0, 0);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                selectCheckBox.getLayoutParams();
        checkBoxOffset = selectCheckBox.getMeasuredWidth() + params.leftMargin + params.rightMargin;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinManager.with(rootView).setViewAttrs("background",
                R.drawable.v4_card_item_bg_selector_dmodel).applySkin(false);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.bb_v3_card_news_square_three_line_right_cover_view;
    }

    @Override
    public void bindData(CardDataItemForMain cardItem) {
        super.bindData(cardItem);
        final BbMediaItem item = cardItem.getMediaItem();
        // On a null item this returns before the edit-mode block, so the checkbox and scroll state
        // from the previous bind stay as they were.
        if (item == null) {
            DebugLog.w(logTag2, "videoItem object is null !!!!");
            return;
        }
        if (cardItem.isEditMode()) {
            selectCheckBox.setChecked(cardItem.isSelected());
            // A negative scrollTo x draws the content shifted right by checkBoxOffset. The same
            // shift is applied to all three views so they stay aligned.
            areaContainer.scrollTo(-checkBoxOffset, 0);
            infoLayout.scrollTo(-checkBoxOffset, 0);
            topLine.scrollTo(-checkBoxOffset, 0);
            selectCheckBox.setVisibility(VISIBLE);
        } else {
            // Scrolling back to 0 is needed because a view bound in edit mode may be rebound
            // outside it.
            areaContainer.scrollTo(0, 0);
            infoLayout.scrollTo(0, 0);
            topLine.scrollTo(0, 0);
            selectCheckBox.setVisibility(GONE);
        }
    }

    @Override
    public void onClick2(View v) {
        // In edit mode the tap only toggles selection, mirrors it to the checkbox and notifies
        // listeners; the parent's click handling is skipped.
        if (cardDataItem.isEditMode()) {
            cardDataItem.setSelected(!cardDataItem.isSelected());
            selectCheckBox.setChecked(cardDataItem.isSelected());
            dispatchEvent(CardEvent.EDIT_CARD);
        } else {
            super.onClick2(v);
        }
    }
}
