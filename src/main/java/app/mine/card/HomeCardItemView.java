package app.mine.card;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.image4.ImageOptions;

import com.mirovex.v3.model.media.BbMediaItem;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.view.AbsCardItemViewForMain;
import com.kg.v1.view.RoundedImageView;

import imageloader.ImageLoader2;

import java.util.HashMap;
import java.util.List;

import video.yixia.tv.bbfeedplayer.R;

import app.statistics.EventBuilder;

import annotation.NonNull;
import annotation.Nullable;

/**
 * Card showing up to two of the user's videos, in group1 and group2. Tapping a group selects that
 * item and dispatches Play.
 */
public final class HomeCardItemView extends AbsCardItemViewForMain {
    public HomeCardItemView(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onClick2(@Nullable View v) {
        super.onClick2(v);
        // v may be null. Then neither group matches and only the base click handling runs.
        Integer id = v != null ? v.getId() : null;
        // Both groups report the same statistics parameters, so the tapped group is not sent.
        if (id != null && id == R.id.group1) {
            new EventBuilder().addParam("from", "1")
                    .addParam("btnFrom", "1")
                    .setEventName("mine_home_click")
                    .report();
            // Play is dispatched only for a visible group. bindData makes group1 visible only when
            // the list has an item, which keeps get(0) in range as of the last bind.
            if (((ConstraintLayout) getCachedView(R.id.group1)).getVisibility() == View.VISIBLE) {
                CardDataItemForMain cardDataItem = getCardDataItem();
                Object mediaItems = cardDataItem.getExtraData();
                List bbMediaItems = mediaItems instanceof List ? (List) mediaItems : null;
                cardDataItem.setSelectedItem(bbMediaItems != null ? (BbMediaItem) bbMediaItems.get(0) : null);
                dispatchEvent(CardEvent.Play);
            }

        } else if (id != null && id == R.id.group2) {
            new EventBuilder().addParam("from", "1")
                    .addParam("btnFrom", "1")
                    .setEventName("mine_home_click")
                    .report();
            // group2 is visible only after a bind with at least two items, which keeps get(1) in
            // range.
            if (((ConstraintLayout) getCachedView(R.id.group2)).getVisibility() == View.VISIBLE) {
                CardDataItemForMain cardDataItem = getCardDataItem();
                Object mediaItems = cardDataItem.getExtraData();
                List bbMediaItems = mediaItems instanceof List ? (List) mediaItems : null;
                cardDataItem.setSelectedItem(bbMediaItems != null ? (BbMediaItem) bbMediaItems.get(1) : null);
                dispatchEvent(CardEvent.Play);
            }
        }

    }

    @Override
    public void bindData(@Nullable CardDataItemForMain itemData) {
        Object mediaItems = itemData != null ? itemData.getExtraData() : null;
        List bbMediaItems = mediaItems instanceof List ? (List) mediaItems : null;
        // A missing or non-list value leaves the card showing its previous items.
        if (bbMediaItems == null) {
            return;
        }

        ConstraintLayout group1 = (ConstraintLayout) getCachedView(R.id.group1);
        // INVISIBLE rather than GONE keeps the empty slot's space in the layout.
        group1.setVisibility(bbMediaItems.size() > 0 ? View.VISIBLE : View.INVISIBLE);
        if (bbMediaItems.size() > 0) {
            BbMediaItem bbMediaItem = (BbMediaItem) bbMediaItems.get(0);
            TextView title = (TextView) getCachedView(R.id.title1);
            // Empty titles show the "无标题" placeholder text.
            title.setText(TextUtils.isEmpty(bbMediaItem.getTitle()) ? "无标题" : bbMediaItem.getTitle());

            ImageLoader2.getInstance().display(
                    getContext(),
                    (RoundedImageView) getCachedView(R.id.image1),
                    bbMediaItem.getLogo(),
                    ImageOptions.getPlaceholder()
            );
        }

        ConstraintLayout group2 = (ConstraintLayout) getCachedView(R.id.group2);
        group2.setVisibility(bbMediaItems.size() > 1 ? View.VISIBLE : View.INVISIBLE);
        if (bbMediaItems.size() > 1) {
            BbMediaItem bbMediaItem = (BbMediaItem) bbMediaItems.get(1);
            TextView title = (TextView) getCachedView(R.id.title2);
            title.setText(TextUtils.isEmpty(bbMediaItem.getTitle()) ? "无标题" : bbMediaItem.getTitle());

            ImageLoader2.getInstance().display(
                    getContext(),
                    (RoundedImageView) getCachedView(R.id.image2),
                    bbMediaItem.getLogo(),
                    ImageOptions.getPlaceholder()
            );
        }
    }

    @Override
    public void initViews() {
        // The card and both groups share this listener, and onClick2 tells them apart by view id.
        setOnClickListener(this);

        ConstraintLayout group1 = (ConstraintLayout) getCachedView(R.id.group1);
        group1.setOnClickListener(this);

        ConstraintLayout group2 = (ConstraintLayout) getCachedView(R.id.group2);
        group2.setOnClickListener(this);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.bb_mine_home_card_item;
    }

    @NonNull
    @Override
    public Object onExtraCommand(int cmdType, @NonNull Object... args) {
        Object returnValue = super.onExtraCommand(cmdType, args);
        return returnValue;
    }

    public HashMap viewCache;

    /**
     * Caches views by id. A null result is stored but looked up again on the next call.
     */
    public View getCachedView(int cachedId) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }

        View cachedView = (View) viewCache.get(cachedId);
        if (cachedView == null) {
            cachedView = findViewById(cachedId);
            viewCache.put(cachedId, cachedView);
        }

        return cachedView;
    }

    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }
}
