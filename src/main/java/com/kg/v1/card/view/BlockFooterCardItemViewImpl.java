/*
 * Footer row for a block of cards. Tapping it toggles the block's expanded flag and posts
 * BlockMore, but only for LocalVideo blocks. The arrow icon is skinned only while attached: the
 * source and half alpha are applied in onAttachedToWindow and cleared in onDetachedFromWindow, so
 * the two calls must stay paired.
 */
package com.kg.v1.card.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.kg.v1.card.BlockType;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;

import org.solvetra.qskinloader.SkinManager;

import video.yixia.tv.bbfeedplayer.R;

public class BlockFooterCardItemViewImpl extends AbsCardItemViewForMain {

    public BlockFooterCardItemViewImpl(Context context) {
        super(context);
    }

    public BlockFooterCardItemViewImpl(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public BlockFooterCardItemViewImpl(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
    }

    public ImageView arrowView;

    @Override
    public void initViews() {
        findViewById(R.id.item_container).setOnClickListener(this);
        arrowView = (ImageView) findViewById(R.id.card_block_item_footer_img);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.card_item_block_footer;
    }

    @Override
    public void bindData(CardDataItemForMain itemData) {
        // Reads the stored cardDataItem rather than the argument. Only LocalVideo sets the arrow
        // here; other block types keep whatever image the view already shows.
        if (cardDataItem.getBlockType() == BlockType.LocalVideo) {
            arrowView.setImageResource(R.mipmap.poly_v2_arrow_bottom_normal);
        }
    }

    @Override
    public void onClick2(View v) {
        if (v.getId() == R.id.item_container) {
            BlockType blockType = cardDataItem.getBlockType();
            if (blockType == BlockType.LocalVideo) {
                // The flag is flipped before BlockMore is posted, so receivers see the new
                // expanded state.
                cardDataItem.setExpanded(!cardDataItem.isExpanded());
                dispatchEvent(CardEvent.BlockMore);
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinManager.with(arrowView).
            setViewAttrs("src", R.mipmap.poly_v2_arrow_bottom_normal).
            addViewAttrs("alpha", "0.5").
            applySkin(false);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinManager.with(arrowView).cleanAttrs(false);
    }
}
