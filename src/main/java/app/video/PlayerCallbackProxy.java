/*
 * Forwards PlayerCallback calls to a replaceable delegate and tolerates its absence: a shared
 * instance holds one delegate, and each interface method passes its arguments unchanged to it or,
 * when none is set, does nothing. Missing results fall back to fixed defaults: false for boolean
 * queries, an empty string for getChannel, and null for createOverlayView, createCardView and
 * getUserRelationListener. The usual flow is to fetch getInstance, install the real implementation
 * with setDelegate, and then call through the proxy. Calls made before setDelegate, or after it is
 * given null, are silently dropped. Three extra overloads, addFriend, openSearchPage with a String
 * and tryOpenUrl with an int, build arguments and route back into the forwarding methods.
 */
package app.video;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.mirovex.v3.model.media.BbMediaUser;
import com.mirovex.v3.model.taskcenterbean.TaskNodeBean;
import com.kg.v1.ads.sdk.outer.BbAdParamsObj;
import com.kg.v1.card.CardType;
import com.kg.v1.model.BbRewardGoldNode;

import ad.model.AdBean;
import app.dallavo.UserRelationListener;
import app.home.feed.CardItemView;

public class PlayerCallbackProxy implements PlayerCallback {
    /**
     * Current target of every forwarded call; null means no-op mode. Each method reads it once
     * into a local, so the null check and the call use the same object even if setDelegate
     * replaces it in between.
     */
    public PlayerCallback delegate;

    /**
     * Normally returns the eagerly built Holder.INSTANCE. The locked re-check runs only if
     * Holder.setInstance(null) cleared it, and then installs a fresh proxy with no delegate.
     */
    public static PlayerCallbackProxy getInstance() {
        if (Holder.getInstance() == null) {
            synchronized (PlayerCallbackProxy.class) {
                if (Holder.getInstance() == null) {
                    Holder.setInstance(new PlayerCallbackProxy());
                }
            }
        }
        return Holder.getInstance();
    }

    /**
     * Public, so further proxies can be made with their own delegates; getInstance returns only
     * the one held by Holder.
     */
    public PlayerCallbackProxy() {

    }

    /**
     * Keeps the shared proxy in a mutable static field that is created when Holder is first
     * loaded.
     */
    public static class Holder {
        public static PlayerCallbackProxy INSTANCE = new PlayerCallbackProxy();

        public static PlayerCallbackProxy getInstance() {
            return INSTANCE;
        }

        /**
         * Replaces the shared proxy and returns the new value. A replacement starts with no
         * delegate unless one was set on it, so setDelegate calls made on the old proxy no longer
         * affect what getInstance returns.
         */
        public static PlayerCallbackProxy setInstance(PlayerCallbackProxy playerCallbackProxy) {
            INSTANCE = playerCallbackProxy;
            return INSTANCE;
        }
    }

    /**
     * Installs an implementation, or removes it when given null. Callers holding the proxy need no
     * update, because every method reads this field when it runs.
     */
    public void setDelegate(PlayerCallback callback) {
        delegate = callback;
    }

    @Override
    public void release() {
        final PlayerCallback callback = delegate;
        if (callback != null) {
            callback.release();
        }
    }

    /**
     * False both when no delegate is set and when the delegate says false, so callers cannot tell
     * the two cases apart.
     */
    @Override
    public boolean isEnabled() {
        final PlayerCallback callback = delegate;
        return callback != null && callback.isEnabled();
    }

    @Override
    public String getChannel() {
        final PlayerCallback callback = delegate;
        // An empty string, not null, is the default when no delegate is set, so callers can use
        // the result without a null check.
        return callback != null ? callback.getChannel() : "";
    }

    @Override
    public void refresh() {
        final PlayerCallback callback = delegate;
        if (callback != null) {
            callback.refresh();
        }
    }

    @Override
    public boolean isReady() {
        final PlayerCallback callback = delegate;
        return callback != null && callback.isReady();
    }

    @Override
    public View createOverlayView(Activity activity) {
        final PlayerCallback callback = delegate;
        // Null when no delegate is set, so callers must check the view before using it.
        return callback != null ? callback.createOverlayView(activity) : null;
    }

    @Override
    public void openDetailPage(Context context, Bundle saved) {
        final PlayerCallback callback = delegate;
        if (callback != null) {
            callback.openDetailPage(context, saved);
        }
    }

    @Override
    public void openTopicPage(Context context, Bundle saved) {
        final PlayerCallback callback = delegate;
        if (callback != null) {
            callback.openTopicPage(context, saved);
        }
    }

    @Override
    public void openUserPage(Context context, Bundle saved) {
        final PlayerCallback callback = delegate;
        if (callback != null) {
            callback.openUserPage(context, saved);
        }
    }

    /**
     * Lifecycle hooks are forwarded one to one; with no delegate they are lost, not queued for a
     * later setDelegate.
     */
    @Override
    public void onActivityCreated(Activity activity) {
        final PlayerCallback callback = delegate;
        if (callback != null) {
            callback.onActivityCreated(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        final PlayerCallback callback = delegate;
        if (callback != null) {
            callback.onActivityStopped(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        final PlayerCallback callback = delegate;
        if (callback != null) {
            callback.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        final PlayerCallback callback = delegate;
        if (callback != null) {
            callback.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        final PlayerCallback callback = delegate;
        if (callback != null) {
            callback.onActivityDestroyed(activity);
        }
    }

    @Override
    public void attachContext(final Context context) {
        final PlayerCallback callback = delegate;
        if (callback != null) {
            callback.attachContext(context);
        }
    }

    @Override
    public void updateTitle(final String title) {
        final PlayerCallback callback = delegate;
        if (callback != null) {
            callback.updateTitle(title);
        }
    }

    @Override
    public void openTaskCenter(final Context context) {
        final PlayerCallback callback = delegate;
        if (callback != null) {
            callback.openTaskCenter(context);
        }
    }

    @Override
    public void openSettings(final Context context) {
        final PlayerCallback callback = delegate;
        if (callback != null) {
            callback.openSettings(context);
        }
    }

    @Override
    public void openFeedback(final Context context) {
        final PlayerCallback callback = delegate;
        if (callback != null) {
            callback.openFeedback(context);
        }
    }

    /**
     * Forwarded like the other Context-only commands; the proxy keeps its delegate afterwards.
     */
    @Override
    public void destroy(final Context context) {
        final PlayerCallback callback = delegate;
        if (callback != null) {
            callback.destroy(context);
        }
    }

    @Override
    public void openMessages(final Context context) {
        final PlayerCallback callback = delegate;
        if (callback != null) {
            callback.openMessages(context);
        }
    }

    @Override
    public void openWebPage(final Context context, final Bundle extras) {
        final PlayerCallback callback = delegate;
        if (callback != null) {
            callback.openWebPage(context, extras);
        }
    }

    @Override
    public void openSearchPage(final Context context, final Bundle extras) {
        final PlayerCallback callback = delegate;
        if (callback != null) {
            callback.openSearchPage(context, extras);
        }
    }

    /**
     * Finding friends is the user search: the add-friend button opens the search page, from the
     * user home (source 52) or from a follow list (source 69).
     */
    public void addFriend(final Context context, final boolean fromUserHome) {
        // Example: fromUserHome true gives "52" and false gives "69"; that text then goes into the
        // "from" extra and through the Bundle overload to the delegate.
        openSearchPage(context, String.valueOf(fromUserHome ? 52 : 69));
    }

    /** Opens the search page with just the "from" value the search screen reads. */
    public void openSearchPage(final Context context, final String from) {
        // Each call builds a new Bundle that holds only the from key, so nothing from an earlier
        // search carries over. A literal null as the second argument of openSearchPage would not
        // compile, since both the String and the Bundle overloads accept it.
        final Bundle extras = new Bundle();
        extras.putString("from", from);
        openSearchPage(context, extras);
    }

    @Override
    public void openSharePage(final Context context, final Bundle extras) {
        final PlayerCallback callback = delegate;
        if (callback != null) {
            callback.openSharePage(context, extras);
        }
    }

    @Override
    public void onConfigChanged(android.support.v4.app.FragmentActivity activity, Bundle bundle) {
        final PlayerCallback callback = delegate;
        if (callback != null) {
            callback.onConfigChanged(activity, bundle);
        }
    }

    @Override
    public void openGameCenter(final Context context) {
        final PlayerCallback callback = delegate;
        if (callback != null) {
            callback.openGameCenter(context);
        }
    }

    @Override
    public boolean canShow(Context context) {
        final PlayerCallback callback = delegate;
        return callback != null && callback.canShow(context);
    }

    @Override
    public boolean isInitialized() {
        final PlayerCallback callback = delegate;
        return callback != null && callback.isInitialized();
    }

    /**
     * Same false default as the && form used by the other queries, written here as an explicit
     * branch.
     */
    @Override
    public boolean isShowing() {
        final PlayerCallback callback = delegate;
        if (callback != null) {
            return callback.isShowing();
        }
        return false;
    }

    @Override
    public boolean isActive() {
        final PlayerCallback callback = delegate;
        return callback != null && callback.isActive();
    }

    @Override
    public void openScheme(Context context, String scheme) {
        final PlayerCallback callback = delegate;
        if (callback != null) {
            callback.openScheme(context, scheme);
        }
    }

    /**
     * The two strings are passed on in the order received, which the interface names url then page
     * key.
     */
    @Override
    public boolean canOpenUrl(Context context, String page, String url) {
        final PlayerCallback callback = delegate;
        return callback != null ? callback.canOpenUrl(context, page, url) : false;
    }

    @Override
    public void openSchemeWithExtras(Context context, String scheme, Bundle extras) {
        final PlayerCallback callback = delegate;
        if (callback != null) {
            callback.openSchemeWithExtras(context, scheme, extras);
        }
    }

    /**
     * False when no delegate exists, so callers treat the result as not handled.
     */
    @Override
    public boolean tryHandleResult(Activity activity, int requestCode, String result) {
        final PlayerCallback callback = delegate;
        if (callback != null) {
            return callback.tryHandleResult(activity, requestCode, result);
        }
        return false;
    }

    @Override
    public void handleResultWithCode(Context context, int resultCode, Bundle extras) {
        final PlayerCallback callback = delegate;
        if (callback != null) {
            callback.handleResultWithCode(context, resultCode, extras);
        }
    }

    /**
     * The int is passed through untouched; the interface names it requestCode.
     */
    @Override
    public void attachActivityWithCode(Activity activity, int videoId) {
        final PlayerCallback callback = delegate;
        if (callback != null) {
            callback.attachActivityWithCode(activity, videoId);
        }
    }

    @Override
    public void attachActivity(Activity activity) {
        final PlayerCallback callback = delegate;
        if (callback != null) {
            callback.attachActivity(activity);
        }
    }

    /**
     * Matching is left entirely to the delegate; without one, no tab ever matches.
     */
    @Override
    public boolean matchesTab(String tabName, int tabIndex) {
        final PlayerCallback callback = delegate;
        return callback != null && callback.matchesTab(tabName, tabIndex);
    }

    @Override
    public void report(String msg) {
        final PlayerCallback callback = delegate;
        if (callback != null) {
            callback.report(msg);
        }
    }

    @Override
    public void selectTab(int tabIndex) {
        final PlayerCallback callback = delegate;
        if (callback != null) {
            callback.selectTab(tabIndex);
        }
    }

    /**
     * The tab index comes before the Context here, in the same position as in the interface.
     */
    @Override
    public void selectTabInContext(int tabIndex, Context targetContext) {
        final PlayerCallback callback = delegate;
        if (callback != null) {
            callback.selectTabInContext(tabIndex, targetContext);
        }
    }

    @Override
    public void handleExtras(Context context, Bundle extras) {
        final PlayerCallback callback = delegate;
        if (callback != null) {
            callback.handleExtras(context, extras);
        }
    }

    @Override
    public void showRewardGold(BbRewardGoldNode node) {
        final PlayerCallback callback = delegate;
        if (callback != null) {
            callback.showRewardGold(node);
        }
    }

    /**
     * The boolean is forwarded in the third position, which the interface names fullScreen.
     */
    @Override
    public void playMediaUser(Context context,
                              BbMediaUser mediaUser, boolean adsEnable,
                              Bundle session) {
        final PlayerCallback callback = delegate;
        if (callback != null) {
            callback.playMediaUser(context, mediaUser, adsEnable, session);
        }
    }

    @Override
    public void setForegroundMode(Context context, boolean enable) {
        final PlayerCallback callback = delegate;
        if (callback != null) {
            // the delegate is switched to whatever is passed in
            callback.setForegroundMode(context, enable);
        }
    }

    /**
     * Null when no delegate is set; callers receive null and must handle it.
     */
    @Override
    public CardItemView createCardView(Context context, CardType cardType) {
        final PlayerCallback callback = delegate;
        if (callback != null) {
            return callback.createCardView(context, cardType);
        }
        return null;
    }

    @Override
    public void showTaskNode(Activity activity, TaskNodeBean bean) {
        final PlayerCallback callback = delegate;
        if (callback != null) {
            callback.showTaskNode(activity, bean);
        }
    }

    /**
     * Both ad methods return false when no delegate exists, which callers cannot tell apart from
     * the delegate declining.
     */
    @Override
    public boolean tryShowAdWithParams(Context context, BbAdParamsObj inParam) {
        final PlayerCallback callback = delegate;
        if (callback != null) {
            return callback.tryShowAdWithParams(context, inParam);
        }
        return false;
    }

    @Override
    public boolean tryShowAd(Context context, AdBean bbAdBean) {
        final PlayerCallback callback = delegate;
        if (callback != null) {
            return callback.tryShowAd(context, bbAdBean);
        }
        return false;
    }

    @Override
    public boolean tryOpenUrl(Context context, String url, String pageName) {
        final PlayerCallback callback = delegate;
        if (callback != null) {
            return callback.tryOpenUrl(context, url, pageName);
        }
        return false;
    }

    /**
     * The main screen hands on a scheme jump's source number with its url: the url goes in as the
     * url and the number as the page key.
     */
    public boolean tryOpenUrl(Context context, int fromSource, String url) {
        // Example: fromSource 7 and url u become tryOpenUrl(context, u, "7"), so the number
        // arrives as the page key in its decimal text form.
        return tryOpenUrl(context, url, String.valueOf(fromSource));
    }

    /**
     * Null when no delegate is set, like the other methods that return objects.
     */
    @Override
    public UserRelationListener getUserRelationListener() {
        final PlayerCallback callback = delegate;
        if (callback != null) {
            return callback.getUserRelationListener();
        }
        return null;
    }

    /**
     * False unless a delegate exists and reports itself available for this Context.
     */
    @Override
    public boolean isAvailable(Context context) {
        final PlayerCallback callback = delegate;
        return callback != null && callback.isAvailable(context);
    }
}
