/*
 * A variant of VideoCardStyle21View that inflates the style-12 layout and reports style code 3. It
 * replaces the parent's view lookup with its own cache keyed by view id. pauseAutoScroll empties
 * that cache.
 */
package app.card;

import android.content.Context;
import android.view.View;

import java.util.HashMap;

import video.yixia.tv.bbfeedplayer.R;

public final class Style12CardView extends VideoCardStyle21View {
    public Style12CardView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.bb_category_video_card_style12_item;
    }

    @Override
    public int getStyle() {
        return 3;
    }


    /**
     * Filled lazily by findCachedView; a null entry causes findViewById to run again on the next
     * lookup.
     */
    public HashMap viewCache2;

    @Override
    public View findCachedView(int resourceID) {
        if (viewCache2 == null) {
            viewCache2 = new HashMap();
        }
        View cachedView = (View) viewCache2.get(resourceID);
        if (cachedView == null) {
            cachedView = findViewById(resourceID);
            viewCache2.put(resourceID, cachedView);
        }
        return cachedView;
    }

    /**
     * Only clears this cache and does not call super, so the parent's handling of this call is
     * skipped.
     */
    @Override
    public void pauseAutoScroll() {
        if (viewCache2 != null) {
            viewCache2.clear();
        }
    }
}
