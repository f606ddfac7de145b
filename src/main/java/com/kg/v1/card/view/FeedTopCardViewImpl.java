/*
 * Shows a pinned tip card at the top of the feed. initViews looks up the tip views and registers
 * this card as the click listener of the close icon and of the tip layout. bindData fills the tip
 * text and label from the card's index entry, or uses a string resource and a fixed label when the
 * entry or its value is missing. onClick2 tells the two views apart by id: the close icon asks the
 * host to remove the card, and any other view opens the entry's URL in a web page.
 */
package com.kg.v1.card.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;

import app.activity.IndexEntry;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;

import app.webview.WebPageLauncher;

/**
 * 置顶的cls
 *
 */
public class FeedTopCardViewImpl extends AbsCardItemViewForMain {

    public TextView tipText;
    public TextView tipLabel;
    public RelativeLayout tipLayout;
    public ImageView tipCloseView;

    public FeedTopCardViewImpl(Context context) {
        this(context, null);
    }

    public FeedTopCardViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedTopCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.feed_top_card_view;
    }

    @Override
    public void initViews() {
        // The four view fields stay null until this runs, and bindData and onClick2 dereference
        // them without checks.
        tipText = (TextView) findViewById(R.id.view_tip_tx);
        tipLayout = (RelativeLayout) findViewById(R.id.view_tip_layout);
        tipCloseView = (ImageView) findViewById(R.id.tip_close);
        tipLabel = (TextView) findViewById(R.id.view_tip_label);

        // Both views share this card as their listener, so onClick2 has to separate them by view
        // id.
        tipCloseView.setOnClickListener(this);
        tipLayout.setOnClickListener(this);
    }


    @Override
    public void onClick2(View v) {
        // Only the close icon's id removes the card; every other id, meaning the tip layout here,
        // falls through to the jump branch.
        if (v.getId() == R.id.tip_close) {
            dispatchEvent(CardEvent.cardEvent_removeMe);
        } else {
            // This reads the inherited cardDataItem field, not a parameter, so it sees the data
            // from the most recent bind.
            IndexEntry indexEntry = cardDataItem.getIndexEntry();
            // 跳转置顶的文章
            if (indexEntry != null && !TextUtils.isEmpty(indexEntry.getUrl())) {
                // When the entry is null or has an empty URL, the click does nothing.
                new WebPageLauncher.ActionJumpBuilder(getContext())
                        .setUrl(indexEntry.getUrl())
                        .setEnabled(true)
                        .setType(0)
                        .build()
                        .start();
            }
        }
    }

    @Override
    public void bindData(CardDataItemForMain cardDataItem) {
        DebugLog.i("FeedTopCardViewImpl", "FeedTopCardViewImpl displayDataOnView");

        IndexEntry indexEntry = cardDataItem.getIndexEntry();
        // A null entry and an empty title both fall back to the string resource, so the tip never
        // shows blank text from the entry.
        if (indexEntry != null && !TextUtils.isEmpty(indexEntry.getTitle())) {
            tipText.setText(indexEntry.getTitle());
        } else {
            tipText.setText(getResources().getString(R.string.feed_top_card_tip));
        }

        // The label has its own fallback. A missing icon title shows the fixed label even when the
        // title above came from the entry.
        if (indexEntry != null && !TextUtils.isEmpty(indexEntry.getIconTitle())) {
            tipLabel.setText(indexEntry.getIconTitle());
        } else {
            tipLabel.setText("置顶");
        }
    }

}
