/*
 * Header row for a block of cards, laid out vertically: a clickable title container above a split
 * area. When the item has no title, bindData hides the container and gives the split area a
 * margin_8 gap above and below. Otherwise it shows the title and sets both split margins to zero.
 * The icon is always hidden, and the split area's visibility follows the item's divider flag.
 */
package com.kg.v1.card.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kg.v1.card.CardDataItemForMain;

import video.yixia.tv.bbfeedplayer.R;

public class BlockHeaderCardItemViewImpl extends AbsCardItemViewLinearLayoutForMain {

    public TextView titleView;
    public TextView moreView;
    public ImageView iconView;
    public View containerView;
    public View splitView;

    public BlockHeaderCardItemViewImpl(Context context) {
        super(context);
    }

    public BlockHeaderCardItemViewImpl(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public BlockHeaderCardItemViewImpl(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.card_item_block_header;
    }

    @Override
    public void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        containerView = findViewById(R.id.item_container);
        containerView.setOnClickListener(this);
        splitView = findViewById(R.id.card_item_block_split_area);
        titleView = (TextView) findViewById(R.id.card_block_item_header_tx);
        moreView = (TextView) findViewById(R.id.card_block_item_header_more_tx);
        iconView = (ImageView) findViewById(R.id.card_block_item_header_img);
    }

    @Override
    public void bindData(CardDataItemForMain itemData) {
        // Both branches set both margins, so a view rebound from the untitled case to the titled
        // one does not keep the 8-margin spacing, and the reverse.
        final boolean hasTitle = !TextUtils.isEmpty(itemData.getTitle());
        if (!hasTitle) {
            containerView.setVisibility(GONE);
            ViewGroup.MarginLayoutParams splitParams = (ViewGroup.MarginLayoutParams) splitView
                    .getLayoutParams();
            final int marginHeight = (int) getResources().getDimension(R.dimen.margin_8);
            splitParams.topMargin = splitParams.bottomMargin = marginHeight;
            splitView.setLayoutParams(splitParams);
        } else {
            containerView.setVisibility(VISIBLE);
            ViewGroup.MarginLayoutParams splitParams = (ViewGroup.MarginLayoutParams) splitView
                    .getLayoutParams();
            splitParams.topMargin = 0;
            splitParams.bottomMargin = 0;
            splitView.setLayoutParams(splitParams);
            titleView.setText(itemData.getTitle());
        }

        iconView.setVisibility(GONE);
        // Applied after the title branch, so a header without a title still shows its split area
        // unless the item asks to hide the divider.
        splitView.setVisibility(cardDataItem.shouldHideDivider() ? GONE : VISIBLE);
    }
}
