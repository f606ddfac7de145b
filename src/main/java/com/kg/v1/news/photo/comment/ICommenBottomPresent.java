/*
 * Keeps the bar's numbers in step with the page's media item. bindData stores the item and mark
 * and redraws the bar. Each handle method first checks that the event names this item, then
 * changes the item's relation or stat in place and, except for favourites, redraws. onLikeClick
 * only sends the request and changes nothing locally.
 */
package com.kg.v1.news.photo.comment;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.kg.v1.eventbus.CommentEvent;
import com.kg.v1.eventbus.VideoUpDownEvent;
import com.kg.v1.share.ShareBean;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaMark;
import com.mirovex.v3.model.media.BbMediaRelation;
import com.mirovex.v3.model.media.BbMediaStat;

import java.util.HashMap;
import java.util.Map;

import analytics.Analytics;
import app.mine.SocialApi;
import app.share2.ShareHelper;
import event.FavoriteEvent;
import event.UserLoginEvent2;
import galrador.GalraDorController;

/**
 * The comment bar at the foot of the picture and article pages: holds the page's media item (and mark),
 * shows its comment count and like state in the bar the controller looks after, likes and unlikes it,
 * opens the comments, and follows the bus events about this item (comments added or deleted, likes,
 * favourites, login for a comment left waiting).
 */
public class ICommenBottomPresent {

    public final Activity activity;
    public final GalraDorController controller;
    public BbMediaItem mediaItem;
    public BbMediaMark mediaMark;

    public ICommenBottomPresent(Activity activity, GalraDorController controller) {
        this.activity = activity;
        this.controller = controller;
        // The controller is hooked to the activity's content view and then given this presenter,
        // so it can call back into it.
        controller.attachView((ViewGroup) activity.findViewById(android.R.id.content));
        controller.bindPresent(this);
    }

    public BbMediaItem getMediaItem() {
        return mediaItem;
    }

    public BbMediaMark getMediaMark() {
        return mediaMark;
    }

    public void bindData(BbMediaItem mediaItem, BbMediaMark mediaMark) {
        this.mediaItem = mediaItem;
        this.mediaMark = mediaMark;
        refreshBar();
    }

    private boolean isLiked() {
        BbMediaRelation relation = mediaItem == null ? null : mediaItem.getBbMediaRelation();
        // Liked only when the relation's flag is exactly 1; a null item or relation counts as not
        // liked.
        return relation != null && relation.getHaveLikeOrUnLike() == 1;
    }

    private void refreshBar() {
        BbMediaStat stat = mediaItem == null ? null : mediaItem.getBbMediaStat();
        // A null stat passes null texts to the controller; the like flag and the up count go to
        // setCommentHint together.
        controller.setCommentText(stat == null ? null : stat.getCommentNum());
        controller.setCommentHint(isLiked(), stat == null ? null : stat.getUpNum());
    }

    /**
     * Adds delta to a count kept as text. Empty or null counts as 0, and the result is floored at
     * 0: "0" with -1 gives "0", "12" with 1 gives "13". Text that doesn't parse, such as "1.2k",
     * is returned unchanged.
     */
    private static String addTo(String number, int delta) {
        long value;
        try {
            value = TextUtils.isEmpty(number) ? 0 : Long.parseLong(number);
        } catch (NumberFormatException e) {
            return number;
        }
        return String.valueOf(Math.max(0, value + delta));
    }

    private boolean isThisItem(String mediaId) {
        // Only a non-empty id equal to the item's matches, so an event without an id never touches
        // the bar.
        return mediaItem != null && !TextUtils.isEmpty(mediaId) && TextUtils.equals(mediaId, mediaItem.getMediaId());
    }

    public void openComments() {
        controller.reopenComments();
    }

    /** like, or take the like back; the bar follows at once through the up/down event */
    public void onLikeClick() {
        if (mediaItem == null || TextUtils.isEmpty(mediaItem.getMediaId())) {
            return;
        }
        // Sends -1 to take a like back and 1 to like, chosen from the current flag.
        SocialApi.supportVideo(isLiked() ? -1 : 1, mediaItem.getMediaId(), 1, null);
    }

    public void handleVideoUpDown(VideoUpDownEvent event) {
        if (event == null || !isThisItem(event.getVideoId())) {
            return;
        }
        // isThisItem above guarantees mediaItem is non-null here.
        BbMediaRelation relation = mediaItem.getBbMediaRelation();
        BbMediaStat stat = mediaItem.getBbMediaStat();
        boolean wasLiked = isLiked();
        // Any op other than 1 counts as not liked.
        boolean liked = event.getOp() == 1;
        if (relation != null) {
            relation.setHaveLikeOrUnLike(liked ? 1 : 0);
        }
        // The up count moves only when the state really changes, so a repeated event doesn't count
        // twice. For example, with wasLiked false and op 1, the flag becomes 1 and "5" becomes
        // "6".
        if (stat != null && wasLiked != liked) {
            stat.setUpNum(addTo(stat.getUpNum(), liked ? 1 : -1));
        }
        refreshBar();
    }

    public void handleFavoriteEvent(FavoriteEvent event) {
        if (event == null || !isThisItem(event.getMediaId())) {
            return;
        }
        BbMediaRelation relation = mediaItem.getBbMediaRelation();
        // No refreshBar here: the bar reads only the stat and the like flag.
        if (relation != null) {
            relation.setFavorite(event.isFavorite());
        }
    }

    public void handleCommentEvent(CommentEvent event) {
        if (event == null || !isThisItem(event.videoId)) {
            return;
        }
        BbMediaStat stat = mediaItem.getBbMediaStat();
        if (stat != null) {
            // isAdd false subtracts one, and addTo floors the count at 0.
            stat.setCommentNum(addTo(stat.getCommentNum(), event.isAdd ? 1 : -1));
        }
        refreshBar();
    }

    public void handleUserLogin(UserLoginEvent2 event) {
        controller.onLoginResult(event);
    }

    public ShareBean getShareBean(int source) {
        // Null until bindData has given an item.
        return mediaItem == null ? null : ShareHelper.buildMediaShareBean(mediaItem, source);
    }

    /** the bar's record button came into view */
    public void onRecordShow() {
        if (mediaItem == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        // The value is null if the item has no id.
        params.put("videoId", mediaItem.getMediaId());
        Analytics.onEvent("news_record_show", params);
    }
}
