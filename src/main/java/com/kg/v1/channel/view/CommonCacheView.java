/*
 * Bottom bar for a cache or download selection. It inflates its layout and keeps a list of chosen
 * media items alongside a separate counter. The counter is shown in the "cache all" button text,
 * and the button is enabled only while the counter is above zero. addItem and removeItem change
 * the list and the counter together, while setCacheNumber and deleteItem change only the counter.
 * cacheAll and the delete methods hand items to DownloadHelper with the view's context cast to
 * Activity, so the view must be hosted in an Activity. Until onFinishInflate has found the button,
 * updateCacheButton returns without effect.
 */
package com.kg.v1.channel.view;

import app.cardlist.DownloadHelper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirovex.v3.model.media.BbMediaItem;

import app.download.component.DownloadCallback;

import java.util.ArrayList;
import java.util.List;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.thread.ThreadPools;

public class CommonCacheView extends RelativeLayout {

    public TextView cacheAllView;
    public TextView recommendCountView;
    /**
     * Count shown on the button; it is tracked apart from cachedItems, so setCacheNumber and
     * deleteItem can make it differ from the list size.
     */
    public int cacheNumber = 0;
    /**
     * Created lazily by setCachedItems or addItem; it stays null until then, which isCacheEmpty
     * treats as empty.
     */
    public List<BbMediaItem> cachedItems;

    public CommonCacheView(Context context) {
        this(context, null);
    }

    public CommonCacheView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonCacheView(Context context, AttributeSet attrs,
                           int defStyle) {
        super(context, attrs, defStyle);
        // Attaches the inflated layout as children of this view, so the later findViewById calls
        // for cache_all, cache_recommend_count and look_cache search inside it.
        LayoutInflater.from(context).inflate(R.layout.bb_cache_bottom_view, this, true);
    }

    /**
     * Replaces the list contents with the given items but still creates the list when items is
     * null; the counter is not touched here.
     */
    public void setCachedItems(List<BbMediaItem> items) {
        if (cachedItems == null) {
            cachedItems = new ArrayList<BbMediaItem>();
        }
        if (items != null) {
            cachedItems.clear();
            cachedItems.addAll(items);
        }
    }

    public boolean removeItem(BbMediaItem item, boolean updateView) {
        if (cachedItems != null && cachedItems.contains(item)) {
            cachedItems.remove(item);
            // Predecrement, then clamp: a counter of 3 becomes 2, and 0 stays 0.
            cacheNumber = Math.max(0, --cacheNumber);
            if (updateView) {
                updateCacheButton();
            }
            return true;
        }
        return false;
    }

    public boolean addItem(BbMediaItem item, boolean updateView) {
        if (cachedItems == null) {
            cachedItems = new ArrayList<BbMediaItem>();
        }
        // Items already present by equals are refused and return false, leaving the counter
        // unchanged.
        if (!cachedItems.contains(item)) {
            cachedItems.add(item);
            cacheNumber++;
            if (updateView) {
                updateCacheButton();
            }
            return true;
        }
        return false;
    }

    public boolean isCacheEmpty() {
        return null != cachedItems ? cachedItems.isEmpty() : true;
    }

    /**
     * A null item does nothing; otherwise the counter drops by one while cachedItems keeps the
     * item.
     */
    public void deleteItem(BbMediaItem item, DownloadCallback callback) {
        if (null != item) {
            DownloadHelper.downloadMediaItem((Activity) getContext(),
                    79, item, callback, false);
            cacheNumber--;
            updateCacheButton();
        }
    }

    /**
     * Unlike deleteItem, this leaves the counter alone and only calls onItemsChanged, which does
     * nothing in this class.
     */
    public void deleteItems(List<BbMediaItem> items, DownloadCallback callback) {
        if (null != items) {
            DownloadHelper.downloadMediaList((Activity) getContext(),
                    79, items, callback, false);
            onItemsChanged();
        }
    }

    public void onItemsChanged() {

    }

    @SuppressLint("StringFormatMatches")
    private void updateCacheButton() {
        if (cacheAllView == null) {
            return;
        }
        // Clamps a negative counter, such as one left after deleteItem on a count of 0, back to 0
        // before it is shown.
        cacheNumber = Math.max(0, cacheNumber);
        if (cacheNumber == 0) {
            setCacheAllEnabled(false);
        } else {
            setCacheAllEnabled(true);
        }
        cacheAllView.setText(getContext().getString(R.string.cache_all_hint, cacheNumber));
    }

    public void setCacheAllEnabled(boolean enable) {
        cacheAllView.setEnabled(enable);
    }

    public int getCacheNumber() {
        return cacheNumber;
    }

    public void setCacheNumber(int number) {
        cacheNumber = number;
        updateCacheButton();
    }

    public void setRecommendCount(int recommendCount) {
        if (null != recommendCountView) {
            recommendCountView.setVisibility(recommendCount > 0 ? View.VISIBLE : View.GONE);
            recommendCountView.setText(String.valueOf(recommendCount));
        }
    }

    /**
     * Returns true as soon as the work is posted. The download runs later on a pool thread and
     * reads a copy of the list taken when this method is called.
     */
    public boolean cacheAll() {
        if (null != cachedItems && !cachedItems.isEmpty()) {
            final List<BbMediaItem> items = new ArrayList<BbMediaItem>(getCachedItems());
            ThreadPools.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    // The callback ignores the result.
                    DownloadHelper.downloadMediaList((Activity) getContext(),
                            79, items, new DownloadCallback() {
                                @Override
                                public void onSuccess(Object obj) {
                                }
                            }, false);
                }
            });
            return true;
        }
        return false;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        cacheAllView = (TextView) findViewById(R.id.cache_all);
        recommendCountView = (TextView) findViewById(R.id.cache_recommend_count);
        // Refresh now that cacheAllView exists, so a count set before inflation finished is shown.
        updateCacheButton();
    }

    private List<BbMediaItem> getCachedItems() {
        return cachedItems;
    }

    /**
     * The same listener goes to the bar, the look_cache view and the cache-all button; a null
     * listener clears only the bar's own listener and leaves the children's as they were.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        super.setOnClickListener(listener);
        if (null != listener) {
            findViewById(R.id.look_cache).setOnClickListener(listener);
            cacheAllView.setOnClickListener(listener);
        }
    }
}
