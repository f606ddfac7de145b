/*
 * Opens the map topic page for the bound post's location, as a fragment started through the page's
 * start method. The fields are protected, so FeedLocationListener, which subclasses this one,
 * shares the same bind state and the same tap handling.
 */
package com.yixia.videoeditor.home.listener;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.feed.base.LocationBean;
import com.yixia.fragmentmanager.SupportFragment;
import com.yixia.router.MapTopicRouter;
import com.yixia.router.router.YxRouter;
import com.yixia.videoeditor.home.ui.FeedPageConfig;

/**
 * A feed row's place: a tap opens the place's page (its name and coordinates) over the feed page.
 */
public class FeedPlaceListener implements View.OnClickListener {

    protected Context context;
    protected FeedBean feed;
    protected FeedPageConfig pageConfig;

    public void bind(Context context, FeedBean feed, FeedPageConfig pageConfig) {
        this.context = context;
        this.feed = feed;
        this.pageConfig = pageConfig;
    }

    @Override
    public void onClick(View v) {
        // A tap needs a post whose location has text and a page to start the fragment on; any
        // missing part ends it here.
        LocationBean location = feed == null ? null : feed.getLocation();
        if (location == null || location.getText() == null || pageConfig == null) {
            return;
        }
        // The fragment comes from the router's MapTopicRouter service; the cast when it is started
        // requires it to be a SupportFragment, or it throws ClassCastException.
        Fragment fragment = new YxRouter().createRouterService(context, MapTopicRouter.class).getMapTopic().getV4Fragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", location.getText());
        // Concatenating with "" turns the coordinates into text, for example a longitude of 116.4
        // becomes "116.4", because the page reads all three arguments as strings.
        bundle.putString("lng", location.getLng() + "");
        bundle.putString("lat", location.getLat() + "");
        fragment.setArguments(bundle);
        pageConfig.start((SupportFragment) fragment);
    }
}
