/*
 * Toggles a post's collected flag on the client: bind records the post, the button and the page,
 * and each tap flips FeedBean's collected value, swaps the button's icon and broadcasts the change
 * on the default EventBus. No request is sent from this class; the bean and the event carry the
 * new state.
 */
package com.yixia.videoeditor.home.listener;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.yixia.bean.feed.base.CollectionEventBean;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.mpfeed.R;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.videoeditor.home.callback.FeedPageContext;
import com.yixia.videoeditor.home.ui.FeedPageConfig;

import org.greenrobot.eventbus.EventBus;

/**
 * A row's collect button: a signed-in user's tap adds the post to the collection or takes it out, shows
 * the state on the button and tells the other pages (CollectionEventBean).
 */
public class FeedCollectListener implements View.OnClickListener {

    private Context context;
    private FeedBean feed;
    private ImageView collectView;
    private FeedPageConfig pageConfig;

    public void bind(Context context, FeedBean feed, MpImageView backgroundImage, ImageView collectView, FeedPageContext pageContext,
                     FeedPageConfig pageConfig, View collectContainer, int position) {
        this.context = context;
        this.feed = feed;
        this.collectView = collectView;
        this.pageConfig = pageConfig;
    }

    @Override
    public void onClick(View v) {
        // checkLogin is only reached when a post and a page are bound, because the earlier
        // conditions short-circuit; if it returns false the tap changes nothing.
        if (feed == null || pageConfig == null || !pageConfig.mLoginService.checkLogin(context)) {
            return;
        }
        // Only a stored value of 1 counts as collected: 1 becomes 0 with the plain icon and an
        // event carrying false, while 0 or any other value becomes 1 with the pressed icon and an
        // event carrying true.
        boolean collect = feed.getCollected() != 1;
        feed.setCollected(collect ? 1 : 0);
        collectView.setImageResource(collect ? R.drawable.feed_collection_p : R.drawable.feed_collection);
        EventBus.getDefault().post(new CollectionEventBean(feed.getSmid(), collect));
    }
}
