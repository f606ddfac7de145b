package session;

import com.kg.v1.ad.BbRewardVideoAdActivity;
import com.kg.v1.ad.reward.AdRewardVideoActivity;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.kg.v1.ads.sdk.outer.BbAdParamsObj;
import com.kg.v1.card.CardType;
import com.kg.v1.eventbus.MainTabSwitchEvent;
import com.kg.v1.model.BbRewardGoldNode;
import com.kg.v1.search.SearchActivity;
import com.kg.v1.friends.user.base.UserBaseSwipeActivity;
import com.mirovex.v3.model.media.BbMediaUser;
import com.mirovex.v3.model.taskcenterbean.TaskNodeBean;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

import ad.model.AdBean;
import app.channel3.ChannelProxy;
import app.dallavo.UserRelationListener;
import app.home.feed.CardItemView;
import app.util6.GameJumper;
import app.video.PlayerCallback;

/**
 * The app's side of the video module's host calls (AppComponents sets it on PlayerCallbackProxy).
 * It follows the session: which activity is in front and whether one is resumed; tab switches go to
 * the main screen as MainTabSwitchEvent; the game centre opens through GameJumper. A page request
 * whose screen is not joined here (a numbered app page, a share...) is kept as the session's last
 * request, with its extras, for the screen that handles it; a search is kept too and opens SearchActivity; a user opens their
 * home page (UserBaseSwipeActivity's user home).
 */
public class SessionTracking implements PlayerCallback {

    /** A page asked for by number or name, with its extras; null until one is asked for. */
    public static class PageRequest {
        public final String page;
        public final Bundle extras;

        public PageRequest(String page, Bundle extras) {
            this.page = page;
            this.extras = extras;
        }
    }

    private WeakReference<Activity> current = new WeakReference<>(null);
    private int started;
    private int resumed;
    private boolean released;
    private boolean foreground;
    private String title;
    private int selectedTab = -1;
    private PageRequest lastRequest;
    /** Videos whose watch was reported in this session (report(videoId)). */
    private final Set<String> reportedVideos = new HashSet<>();

    private void request(String page, Bundle extras) {
        lastRequest = new PageRequest(page, extras == null ? new Bundle() : extras);
    }

    @Override
    public void release() {
        released = true;
        current = new WeakReference<>(null);
        started = 0;
        resumed = 0;
        reportedVideos.clear();
    }

    @Override
    public boolean isEnabled() {
        return !released;
    }

    @Override
    public String getChannel() {
        return ChannelProxy.getInstance().getChannelName();
    }

    /** Asks the main screen to show its current tab again, refreshed. */
    @Override
    public void refresh() {
        EventBus.getDefault().post(new MainTabSwitchEvent(selectedTab, true));
    }

    @Override
    public boolean isReady() {
        return !released && current.get() != null;
    }

    /** No overlay is drawn over the module's pages: callers check for null. */
    @Override
    public View createOverlayView(Activity activity) {
        return null;
    }

    @Override
    public void openDetailPage(Context context, Bundle bundle) {
        request("detail", bundle);
    }

    @Override
    public void openTopicPage(Context context, Bundle bundle) {
        request("topic", bundle);
    }

    @Override
    public void openUserPage(Context context, Bundle bundle) {
        request("user", bundle);
    }

    @Override
    public void attachActivity(Activity activity) {
        current = new WeakReference<>(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        current = new WeakReference<>(activity);
        resumed++;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        resumed = Math.max(0, resumed - 1);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        started = Math.max(0, started - 1);
    }

    @Override
    public void onActivityCreated(Activity activity) {
        released = false;
        current = new WeakReference<>(activity);
        started++;
    }

    @Override
    public void attachContext(Context context) {
        selectTab(0);
    }

    @Override
    public void openTaskCenter(Context context) {
        request("task_center", null);
    }

    @Override
    public void openSettings(Context context) {
        request("settings", null);
    }

    @Override
    public void openFeedback(Context context) {
        request("feedback", null);
    }

    @Override
    public void destroy(Context context) {
        request("contacts", null);
    }

    @Override
    public void openMessages(Context context) {
        request("messages", null);
    }

    @Override
    public void openWebPage(Context context, Bundle bundle) {
        request("web", bundle);
    }

    @Override
    public void openSearchPage(Context context, Bundle bundle) {
        request("search", bundle);
        context.startActivity(new Intent(context, SearchActivity.class).putExtras(lastRequest.extras));
    }

    @Override
    public void openSharePage(Context context, Bundle bundle) {
        request("share", bundle);
    }

    /** The award ranking of an interactive red packet (its page is not in the build yet). */
    @Override
    public void onConfigChanged(android.support.v4.app.FragmentActivity activity, Bundle bundle) {
        request("awardRank", bundle);
    }

    @Override
    public void openGameCenter(Context context) {
        GameJumper.openGameCenter(context);
    }

    @Override
    public boolean isShowing() {
        return resumed > 0;
    }

    /** Something can be shown over the given screen while it is the one in front. */
    @Override
    public boolean canShow(Context context) {
        return context != null && context == current.get() && resumed > 0;
    }

    @Override
    public boolean isInitialized() {
        return started > 0;
    }

    @Override
    public void attachActivityWithCode(Activity activity, int requestCode) {
        current = new WeakReference<>(activity);
        Bundle extras = new Bundle();
        extras.putInt("requestCode", requestCode);
        request("trade", extras);
    }

    @Override
    public boolean tryHandleResult(Activity activity, int requestCode, String s) {
        if (activity == null || s == null || s.isEmpty()) {
            return false;
        }
        Bundle extras = new Bundle();
        extras.putInt("requestCode", requestCode);
        extras.putString("scheme", s);
        request("game", extras);
        return true;
    }

    @Override
    public boolean isActive() {
        return resumed > 0;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (current.get() == activity) {
            current = new WeakReference<>(null);
        }
    }

    /** The search page, from the source the caller names ("1", "3", "4") or a shared link. */
    @Override
    public void openScheme(Context context, String scheme) {
        Bundle extras = new Bundle();
        extras.putString("from", scheme);
        openSearchPage(context, extras);
    }

    @Override
    public boolean canOpenUrl(Context context, String url, String pageKey) {
        return context != null && url != null && !url.isEmpty();
    }

    @Override
    public boolean tryOpenUrl(Context context, String url, String pageKey) {
        if (!canOpenUrl(context, url, pageKey)) {
            return false;
        }
        Bundle extras = new Bundle();
        extras.putString("url", url);
        extras.putString("page", pageKey);
        request("web", extras);
        return true;
    }

    @Override
    public void openSchemeWithExtras(Context context, String scheme, Bundle extras) {
        Bundle all = extras == null ? new Bundle() : new Bundle(extras);
        all.putString("from", scheme);
        openSearchPage(context, all);
    }

    /** An app page by its number (SyvaZoHelper.openAppPage). */
    @Override
    public void handleResultWithCode(Context context, int code, Bundle extras) {
        request(String.valueOf(code), extras);
    }

    @Override
    public void selectTabInContext(int requestCode, Context context) {
        Bundle extras = new Bundle();
        extras.putInt("from", requestCode);
        request("step", extras);
    }

    @Override
    public void report(String message) {
        if (message != null) {
            reportedVideos.add(message);
        }
    }

    /** Whether the video still waits for its watch to be reported in this session. */
    @Override
    public boolean matchesTab(String tabKey, int tabIndex) {
        return tabKey != null && !reportedVideos.contains(tabKey);
    }

    @Override
    public void selectTab(int tabIndex) {
        selectedTab = tabIndex;
        EventBus.getDefault().post(new MainTabSwitchEvent(tabIndex));
    }

    /** The video publish page, with the file the link names. */
    @Override
    public void handleExtras(Context context, Bundle intentExtras) {
        request("video_publish", intentExtras);
    }

    @Override
    public void showRewardGold(BbRewardGoldNode bbRewardGoldNode) {
        EventBus.getDefault().post(bbRewardGoldNode);
    }

    @Override
    public void playMediaUser(Context context, BbMediaUser mediaUser, boolean fullScreen, Bundle session) {
        Bundle extras = session == null ? new Bundle() : new Bundle(session);
        extras.putSerializable("mediaUser", mediaUser);
        extras.putBoolean("fullScreen", fullScreen);
        request("user", extras);
        Bundle data = session == null ? new Bundle() : new Bundle(session);
        data.putSerializable("paramsForUser", mediaUser);
        context.startActivity(new Intent(context, UserBaseSwipeActivity.class)
                .putExtra(UserBaseSwipeActivity.EXTRA_PAGE_TYPE, UserBaseSwipeActivity.PAGE_TYPE_USER_HOME)
                .putExtra(UserBaseSwipeActivity.EXTRA_DATA_PARAM, data));
    }

    @Override
    public void setForegroundMode(Context context, boolean foreground) {
        this.foreground = foreground;
    }

    /**
     * The host's own card types (messages, search results, channels, subscriptions): the feed's
     * CardViewFactory asks here for the types it does not build; null for a type the host has not either.
     */
    @Override
    public CardItemView createCardView(Context context, CardType cardType) {
        return app.card.click.CardViewFactory.createView(context, cardType);
    }

    @Override
    public void showTaskNode(final Activity ctx, final TaskNodeBean bean) {
        if (bean != null) {
            EventBus.getDefault().post(bean);
        }
    }

    /** The reward video: its page loads the ad for the params and tells the caller how it ended. */
    @Override
    public boolean tryShowAdWithParams(Context context, BbAdParamsObj bbAdParamsObj) {
        return BbRewardVideoAdActivity.start(context, bbAdParamsObj);
    }

    /** The app's own reward video (a server ad no SDK serves): its page downloads and plays the creative. */
    @Override
    public boolean tryShowAd(Context context, AdBean adBean) {
        return AdRewardVideoActivity.start(context, adBean);
    }

    @Override
    public void updateTitle(String title) {
        this.title = title;
    }

    @Override
    public UserRelationListener getUserRelationListener() {
        return null;
    }

    @Override
    public boolean isAvailable(Context context) {
        return context != null && !released && (foreground || resumed > 0);
    }
}
