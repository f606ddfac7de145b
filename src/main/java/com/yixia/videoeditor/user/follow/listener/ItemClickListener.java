/*
 * Keeps what one follow row points at and, on a tap, opens that media's page or, when there is no
 * media, the user's page. Both bind overloads reduce their bean to one media and one user and
 * store them through set, replacing whatever the previous bind left.
 */
package com.yixia.videoeditor.user.follow.listener;

import android.content.Context;
import android.view.View;

import com.yixia.bean.follow.CommonUserBean;
import com.yixia.bean.follow.FollowMediaBean;
import com.yixia.bean.follow.PoFollowMineBean;
import com.yixia.bean.follow.PoFollowingBean;
import com.yixia.videoeditor.user.follow.callback.FollowCallback;

/**
 * A tap on a whole follow row opens what the row is about: its (first) video, else the page of the user
 * who did it.
 */
public class ItemClickListener implements View.OnClickListener {

    private Context context;
    private Object item;
    private FollowMediaBean media;
    private CommonUserBean user;
    private FollowCallback callback;

    public void bind(Context context, PoFollowMineBean bean, FollowCallback callback) {
        FollowMediaBean media = null;
        CommonUserBean user = null;
        if (bean != null) {
            // A notice to me carries a single media. Its first from-user counts as the actor, and
            // a null or empty list leaves user null.
            media = bean.getObject_data() == null ? null : bean.getObject_data().getMedia();
            user = bean.getFrom_users() == null || bean.getFrom_users().isEmpty() ? null : bean.getFrom_users().get(0);
        }
        set(context, bean, media, user, callback);
    }

    public void bind(Context context, PoFollowingBean bean, FollowCallback callback) {
        FollowMediaBean media = null;
        CommonUserBean user = null;
        if (bean != null) {
            if (bean.getObject_data() != null && bean.getObject_data().getMedia() != null
                    && !bean.getObject_data().getMedia().isEmpty()) {
                // For a followed user's feed item, only the first media of the list is opened.
                media = bean.getObject_data().getMedia().get(0);
            }
            user = bean.getFrom_user();
        }
        set(context, bean, media, user, callback);
    }

    /**
     * Every field is overwritten, nulls included, so a recycled row keeps nothing from the bean it
     * showed before.
     */
    private void set(Context context, Object item, FollowMediaBean media, CommonUserBean user, FollowCallback callback) {
        this.context = context;
        this.item = item;
        this.media = media;
        this.user = user;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        if (media != null) {
            // The callback receives the whole bound bean, not the media or the user. With neither
            // media nor user bound, a tap does nothing.
            FollowPages.openMedia(context, media.getSmid(), item, callback);
        } else if (user != null) {
            FollowPages.openUser(context, user.getSuid(), item, callback);
        }
    }
}
