/*
 * A right-cover news card on the 2020 layout that adds a play progress bar and a size/status text,
 * and turns the download slot into a check box while in edit mode. In edit mode a click flips the
 * item's checked flag, redraws the check icon, dispatches EDIT_CARD and never reaches the parent
 * click handling; outside edit mode it reports a click statistic and then defers to the parent.
 * bindData runs the full parent binding first, then replaces the comment-count text with the watch
 * count, fills the progress bar and finally applies the selection state.
 */
package com.kg.v1.card.news;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.statistics.StatisticsReporter;

import com.mirovex.v3.model.media.BbMediaItem;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;

import video.yixia.tv.bbfeedplayer.R;

import app.channel.card.CardBinder;

public class BbNewRightCover2020CardImpl extends BbNewsRightCoverCardViewImpl {
    public TextView downSizeText = null;
    public ProgressBar playProgressBar = null;

    public BbNewRightCover2020CardImpl(Context context) {
        super(context);
    }

    public BbNewRightCover2020CardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BbNewRightCover2020CardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onClick2(View v) {
        // Page source 7 maps to statistic code 3 and 8 to 1; any other source gives -1, which
        // suppresses reporting in both branches below.
        int statCode = getStatCode(getCardDataItem().getPageSource());
        if (this.cardDataItem.isEditMode()) {
            this.cardDataItem.setChecked(!this.cardDataItem.isChecked());
            updateSelectState(true);
            dispatchEvent(CardEvent.EDIT_CARD);
            // The edit toggle is reported with action 4, a normal click with action 1; both edit
            // paths return, so the parent click never runs in edit mode.
            if (statCode >= 0) {
                StatisticsReporter.getInstance().reportNativePagesClick(statCode, 4);
                return;
            }
            return;
        }
        if (statCode >= 0) {
            StatisticsReporter.getInstance().reportNativePagesClick(statCode, 1);
        }
        super.onClick2(v);
    }

    private int getStatCode(int fromSource) {
        if (fromSource == 7) {
            return 3;
        }
        if (fromSource == 8) {
            return 1;
        }
        return -1;
    }

    /**
     * The argument controls only visibility; the icon image always follows the item's checked
     * flag, so calling with true after toggling shows the new choice state.
     */
    public void updateSelectState(boolean isSelected) {
        this.downloadContainer.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        this.downloadIcon.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        this.downloadIcon.setImageResource(getCardDataItem().isChecked() ? R.mipmap.c_choice_choice : R.mipmap.c_choice_nochoice);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.bb_v3_card_news_square_right_cover_view_b_for_2020;
    }

    @Override
    public void initViews() {
        // Both views come from the 2020 layout and are looked up before the parent resolves its
        // own views.
        this.downSizeText = (TextView) findViewById(R.id.news_ui_down_size);
        this.playProgressBar = (ProgressBar) findViewById(R.id.play_progress_bar);
        super.initViews();
    }

    @Override
    public CardBinder.CardViewRefs createViewRefs() {
        CardBinder.CardViewRefs refs = super.createViewRefs();
        // The binder's status slot points at the size text, so a cover binder writes status into
        // that view.
        refs.statusText = this.downSizeText;
        return refs;
    }

    @Override
    public void bindData(CardDataItemForMain model) {
        super.bindData(model);
        BbMediaItem item = model.getMediaItem();
        if (item == null) {
            return;
        }
        // Re-resolves the two views if initViews did not find them, so binding still works on a
        // card whose lookups came back null.
        if (this.downSizeText == null) {
            this.downSizeText = (TextView) findViewById(R.id.news_ui_down_size);
            this.playProgressBar = (ProgressBar) findViewById(R.id.play_progress_bar);
        }
        String watchCount = "";
        if (this.playProgressBar != null) {
            boolean isOpreaFlag;
            // The progress bar is hidden for statistic source 7 and for any card in edit mode.
            if (item.getStatisticFromSource() == 7 || getCardDataItem().isEditMode()) {
                isOpreaFlag = true;
            } else {
                isOpreaFlag = false;
            }
            if (isOpreaFlag) {
                this.playProgressBar.setVisibility(View.GONE);
            } else {
                this.playProgressBar.setVisibility(View.VISIBLE);
                // Progress is end duration over duration as a percentage, e.g. 30 of 120 gives
                // 0.25 * 100 = 25; a missing extension or a duration of zero or less yields 0
                // instead of dividing.
                this.playProgressBar.setProgress(item.getBbMediaExt() != null && item.getBbMediaExt().getDuration() > 0 ? (int) ((((float) item.getBbMediaExt().getEndDuration()) / item.getBbMediaExt().getDuration()) * 100.0f) : 0);
            }
        }
        if (item.getBbMediaStat() != null) {
            watchCount = item.getWatchCountContentPure();
        }
        // Overwrites whatever the parent's stat binding put here, showing an empty text when the
        // item has no stat object.
        this.commentNumText.setVisibility(View.VISIBLE);
        this.commentNumText.setText(watchCount);
        boolean opeFlag = model.isEditMode();
        // Runs last so the selection state overrides the download container visibility set by the
        // base binding; outside edit mode the container ends up hidden even on download cards.
        updateSelectState(opeFlag);
    }
}
