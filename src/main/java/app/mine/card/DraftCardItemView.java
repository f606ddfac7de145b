/*
 * Shows the drafts entry card: bindData loads the draft's cover path and writes the draft count,
 * and a tap dispatches CardEvent.Draft. initViews registers a pre-draw listener that, on its
 * single run, makes the card as tall as one grid column is wide. Child views come from
 * getCachedView, which stores each findViewById result by id.
 */
package app.mine.card;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import app.image4.ImageOptions;

import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.view.AbsCardItemViewForMain;
import com.kg.v1.view.RoundedImageView;
import com.yixia.plugin.ui.drafts.data.Draft;

import imageloader.ImageLoader2;

import java.util.HashMap;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.system.UIUtils;

import annotation.NonNull;
import annotation.Nullable;

public final class DraftCardItemView extends AbsCardItemViewForMain implements ViewTreeObserver.OnPreDrawListener {
    public DraftCardItemView(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onClick2(@Nullable View v) {
        super.onClick2(v);
        dispatchEvent(CardEvent.Draft);
    }

    @Override
    public void bindData(@Nullable CardDataItemForMain itemData) {
        if (itemData == null) {
            return;
        }

        // The item and its draft must both be present; otherwise nothing is bound.
        Draft draft = itemData.getDraft();
        if (draft == null) {
            return;
        }

        String coverPath = draft.coverPath;
        ImageLoader2.getInstance().display(
                getContext(),
                (RoundedImageView) getCachedView(R.id.image),
                coverPath,
                ImageOptions.getPlaceholder()
        );

        // The count text is written only when draftInfo exists; without it the view keeps its
        // earlier text.
        CardDataItemForMain.DraftInfo draftInfo = itemData.draftInfo;
        if (draftInfo != null) {
            ((TextView) getCachedView(R.id.draft_num)).setText(draftInfo.count + "个作品");
        }
    }

    @Override
    public void initViews() {
        setOnClickListener(this);
        getViewTreeObserver().addOnPreDrawListener(this);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.bb_draft_video_card_item;
    }

    @Override
    public boolean onPreDraw() {
        // Removed first so it runs once; returning false cancels this draw and the next frame uses
        // the new height.
        getViewTreeObserver().removeOnPreDrawListener(this);
        // Two columns with 8dp gaps: the card is as tall as a column is wide
        int width = (UIUtils.getScreenWidth(getContext()) - UIUtils.dipToPx(getContext(), 8) * 3) / 2;
        // With a 1080px screen and 8dp equal to 24px this is (1080 - 72) / 2 = 504px.
        getLayoutParams().height = width;
        return false;
    }

    public HashMap viewCache;

    /**
     * On a miss findViewById is called and its result stored; a stored null reads back as a miss
     * and is looked up again.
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
