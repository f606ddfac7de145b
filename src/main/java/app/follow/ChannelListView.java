package app.follow;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.kg.v1.friends.user.base.UserBaseSwipeActivity;
import com.kg.v1.index.follow.FollowLoginActivity;

import video.yixia.tv.bbuser.extra.KgUserInfo;

/**
 * The follow tab's page while the user follows nobody: users recommended to follow
 * ({@link HomeRecommendUserUI}). The follow tab shows it in place of the followed users' feed and
 * drives it like its other page.
 */
public interface ChannelListView {

    boolean isAdded();

    void setUserVisibleHint(boolean isVisibleToUser);

    void onResume();

    void onHiddenChanged(boolean hidden);

    boolean clickToPullDownRefresh();

    void setIOnSelectFollower(FollowPageView listener);

    void hideView();

    /** The user followed (true) or unfollowed someone: the page reloads when it shows again. */
    void onFollowStateChanged(boolean isToFollow);

    /** Makes the page; the one made is handed out again until the tab switches to the feed. */
    final class Factory {

        private static ChannelListView current;

        private Factory() {
        }

        public static ChannelListView create() {
            if (current == null) {
                current = new HomeRecommendUserUI();
            }
            return current;
        }

        public static boolean isInstance(Fragment fragment) {
            return fragment instanceof ChannelListView;
        }

        /** The tab shows the followed users' feed now: the next create makes a new page. */
        public static void reset() {
            current = null;
        }
    }

    /**
     * Opens the user's follow list (from the follow tips, the "all" and "follow more" links). With
     * requireLogin a signed-out user is sent to the follow login first.
     */
    final class FollowTracker {

        private FollowTracker() {
        }

        public static void open(Context context) {
            open(context, false);
        }

        public static void open(Context context, boolean requireLogin) {
            if (!(context instanceof Activity)) {
                return;
            }
            if (requireLogin && !KgUserInfo.getInstance().isActive()) {
                FollowLoginActivity.startLogin(context, "follow", 0);
                return;
            }
            UserBaseSwipeActivity.startFollowList((Activity) context, null);
        }

        public static void launch(Context context, boolean requireLogin) {
            open(context, requireLogin);
        }

        public static void show(Context context, boolean requireLogin) {
            open(context, requireLogin);
        }

        public static void openFollowMore(Context context, boolean requireLogin) {
            open(context, requireLogin);
        }

        /** From the follow page's player: the follow list is where the user goes on. */
        public static void trackFollowPage(Context context) {
            open(context, false);
        }
    }
}
