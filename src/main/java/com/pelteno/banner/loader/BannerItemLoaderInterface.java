package com.pelteno.banner.loader;

import android.content.Context;
import android.view.View;

/**
 * Makes and fills a banner's pages: the page view for an item's type, its binding to the item,
 * and how long the item stays before the banner turns to the next.
 */
public interface BannerItemLoaderInterface<T> {

    View onCreateBannerView(Context context, int itemType);

    void onBindBannerView(Context context, T data, View view);

    int getItemType(T data);

    /**
     * @param duration the banner's own duration, for an item of no known type
     */
    int getItemShowDuration(T data, int duration);
}
