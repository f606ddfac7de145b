package com.kg.v1.card.comment;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.view.AbsCardItemViewForMain;

import video.yixia.tv.bbfeedplayer.R;

/**
 * The tip card a home feed puts between the newly loaded cards and the ones shown before
 * ("上次看到这里"); the page removes it after its next refresh.
 */
public class CommonUpdateTipView extends AbsCardItemViewForMain {

    public TextView tipText;

    public CommonUpdateTipView(Context context) {
        super(context);
    }

    public CommonUpdateTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonUpdateTipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void bindData(CardDataItemForMain data) {
        // a card may bring its own text; the default one otherwise
        String title = data.getTitle();
        tipText.setText(TextUtils.isEmpty(title) ? getResources().getString(R.string.home_update_tip_last_seen) : title);
        setVisibility(data.isTipHidden() ? GONE : VISIBLE);
    }

    @Override
    public void initViews() {
        tipText = (TextView) findViewById(R.id.view_tip_tx);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.common_update_tip_view;
    }
}
