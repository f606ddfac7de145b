/*
 * A right-cover news card that doubles as a selectable item in edit mode. In edit mode a click
 * flips the item's checked flag, redraws the check icon in the download slot and dispatches
 * EDIT_CARD without the parent click behaviour. bindData runs the parent binding and then applies
 * the selection state.
 */
package com.kg.v1.card.news;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;

public class BbNewsRightCoverEditCardViewImpl extends BbNewsRightCoverCardViewImpl {
    public static final String EDIT_TAG = "BbNewsRightCoverEditCardViewImpl";
    public int position;

    public BbNewsRightCoverEditCardViewImpl(Context context) {
        super(context);
    }

    public BbNewsRightCoverEditCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BbNewsRightCoverEditCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initViews() {
        super.initViews();
    }

    @Override
    public void onClick2(View v) {
        // Returning before super skips the debounce, play, download and dislike handling while
        // editing.
        if (this.cardDataItem.isEditMode()) {
            this.cardDataItem.setChecked(!this.cardDataItem.isChecked());
            updateSelectState(true);
            dispatchEvent(CardEvent.EDIT_CARD);
            return;
        }
        super.onClick2(v);
    }

    /**
     * The argument sets visibility of both the container and the icon; the image always reflects
     * the checked flag.
     */
    public void updateSelectState(boolean isSelected) {
        boolean show = false;
        View view = this.downloadContainer;
        if (isSelected) {
            show = true;
        }
        view.setVisibility(show ? View.VISIBLE : View.GONE);
        this.downloadIcon.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        this.downloadIcon.setImageResource(getCardDataItem().isChecked() ? R.mipmap.c_choice_choice : R.mipmap.c_choice_nochoice);
    }

    @Override
    public void bindData(CardDataItemForMain model) {
        super.bindData(model);
        if (model.getMediaItem() == null) {
            // The parent binding already returned early for a missing item, so this only logs and
            // skips the selection update.
            DebugLog.w("BbNewsRightCoverEditCardViewImpl", "videoItem object is null !!!!");
            return;
        }
        // Runs last, so outside edit mode the download container is hidden even on download cards.
        updateSelectState(model.isEditMode());
    }
}
