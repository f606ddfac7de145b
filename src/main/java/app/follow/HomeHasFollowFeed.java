package app.follow;

import android.os.Bundle;

import com.kg.v1.index.follow.HomeFollowItemFragmentV3;

/**
 * The follow tab's page when the user follows someone: the merged feed of all followed users
 * ({@link HomeFollowItemFragmentV3} on the "all follows" entry), with the followed users' strip
 * above it. The strip's first entry, "all follows", carries the id "all" (the id the follow player
 * page asks its follow-videos presenter for); its requests name the follow category (257).
 */
public class HomeHasFollowFeed extends HomeFollowItemFragmentV3 {

    public static final Companion companion = new Companion();

    public static final class Companion {

        /** The "all follows" entry ahead of the followed users in the strip. */
        public static String getAllUserId() {
            return "all";
        }

        public static String getEntryId() {
            return getAllUserId();
        }

        /** The leading entry of the users sent to the banner: the same "all follows" entry. */
        public static String getHomeUserId() {
            return getAllUserId();
        }
    }

    /** The data the page gets carries the "new updates" bar. */
    public boolean needUpdateBar;

    public HomeHasFollowFeed() {
        Bundle args = new Bundle();
        args.putString(USER_ID, Companion.getAllUserId());
        setArguments(args);
    }

    public void setIOnSelectFollower(FollowPageView iOnSelectFollower, boolean needUpdateBar) {
        setIOnSelectFollower(iOnSelectFollower);
        this.needUpdateBar = needUpdateBar;
        if (needUpdateBar) {
            FollowRepository.FollowCacheManager.getInstance().setShowRefreshTip(true);
        }
    }

    /** The tab was opened again: a stale merged feed (or one with a follow change pending) reloads. */
    public void checkIsNeedAutoRefresh() {
        if (!isAdded()) {
            return;
        }
        if (!checkFollowChangeEvent()
                && FollowRepository.FollowCacheManager.getInstance().needsRefresh(Companion.getAllUserId())) {
            whenNeedToClickRefresh(true);
        }
    }

    /** Night mode changed: the cards are drawn again. */
    public void handleSkinChange() {
        if (mCardAdapter != null) {
            mCardAdapter.notifyDataSetChanged();
        }
    }

    /** The page left the screen: the video playing in it stops. */
    public void hideView() {
        stopPlay(5);
    }
}
