/*
 * Wraps the building and posting of follow-related events on the default EventBus, one static
 * method per event type, so callers pass only the payload values.
 */
package app.follow;

import android.text.TextUtils;

import app.media2.ChannelItem;

import com.kg.v1.eventbus.ReddotEvent;
import com.kg.v1.eventbus.ShowFollowFeedEvent;
import com.kg.v1.eventbus.ShowMoreFollowEvent;
import com.kg.v1.eventbus.UpdateFollowBannerEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FollowEventPoster {
    public static void showFollowFeed(String uId) {
        ShowFollowFeedEvent event = new ShowFollowFeedEvent();
        // A non-empty uid targets that user's feed; a null or empty one leaves uid unset and marks
        // the event as a full data refresh instead.
        if (!TextUtils.isEmpty(uId))
            event.uid = uId;
        else
            event.isRefreshData = true;
        EventBus.getDefault().post(event);
    }

    public static void showMoreFollow(boolean isShowMore) {
        ShowMoreFollowEvent event = new ShowMoreFollowEvent();
        // The event carries the negation of the argument, so passing true posts mIsShowMore as
        // false.
        event.mIsShowMore = !isShowMore;
        EventBus.getDefault().post(event);
    }

    public static void showRedDot(String uid, int type) {
        ReddotEvent event = new ReddotEvent(uid);
        event.type = type;
        EventBus.getDefault().post(event);
    }

    public static void updateFollowBanner(boolean isJustRefresh, boolean isCleanData, List<ChannelItem> channelItems) {
        UpdateFollowBannerEvent event = new UpdateFollowBannerEvent();
        event.justRefreshView = isJustRefresh;
        event.mChannelDetails = channelItems;
        event.cleanData = isCleanData;
        EventBus.getDefault().post(event);
    }
}
