/*
 * A variant of VideoCardStyle21View that inflates the style-14 layout and reports style code 2. It
 * replaces the parent's view lookup with its own cache keyed by view id. pauseAutoScroll empties
 * that cache.
 */
package app.card;

import android.content.Context;
import android.view.View;

import java.util.HashMap;

import video.yixia.tv.bbfeedplayer.R;

public final class Style14CardView extends VideoCardStyle21View {
    public Style14CardView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.bb_category_video_card_style14_item;
    }

    @Override
    public int getStyle() {
        return 2;
    }



    /**
     * Filled lazily by findCachedView; a null entry causes findViewById to run again on the next
     * lookup.
     */
    public HashMap viewCache3;

    @Override
    public View findCachedView(int resourceID) {
        if (viewCache3 == null) {
            viewCache3 = new HashMap();
        }
        View cachedView = (View) viewCache3.get(resourceID);
        if (cachedView == null) {
            cachedView = findViewById(resourceID);
            viewCache3.put(resourceID, cachedView);
        }
        return cachedView;
    }

    /**
     * Only clears this cache and does not call super, so the parent's handling of this call is
     * skipped.
     */
    @Override
    public void pauseAutoScroll() {
        if (viewCache3 != null) {
            viewCache3.clear();
        }
    }
}
