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

/**
 * Host operations for the video module. PlayerCallbackProxy wraps an implementation and turns each
 * call into a no-op or a default result while no implementation is set.
 */
public interface PlayerCallback {

    void release();

    boolean isEnabled();

    String getChannel();

    void refresh();

    boolean isReady();

    View createOverlayView(Activity activity);

    void openDetailPage(Context context, Bundle bundle);

    void openTopicPage(Context context, Bundle bundle);

    void openUserPage(Context context, Bundle bundle);

    void attachActivity(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityStopped(Activity activity);

    void onActivityCreated(Activity activity);

    void attachContext(Context context);

    void openTaskCenter(Context context);

    void openSettings(Context context);

    void openFeedback(Context context);

    void openMessages(Context context);

    /** Opens the address-book page (friends from the phone's contacts) of the follow tab. */
    void destroy(Context context);

    void openWebPage(Context context, Bundle bundle);

    void openSearchPage(Context context, Bundle bundle);

    void openSharePage(Context context, Bundle bundle);

    void openGameCenter(Context context);

    boolean isShowing();

    boolean canShow(Context context);

    boolean isInitialized();

    void attachActivityWithCode(Activity activity, int requestCode);

    boolean tryHandleResult(Activity activity, int requestCode, String s);

    boolean isActive();

    void onActivityDestroyed(Activity activity);

    void openScheme(Context context, String scheme);

    boolean canOpenUrl(Context context, String url, String pageKey);

    boolean tryOpenUrl(Context context, String url, String pageKey);

    void openSchemeWithExtras(Context context, String scheme, Bundle extras);

    void handleResultWithCode(Context context, int code, Bundle extras);

    void selectTabInContext(int requestCode, Context context);

    void report(String message);

    boolean matchesTab(String tabKey, int tabIndex);

    void selectTab(int tabIndex);

    void handleExtras(Context context, Bundle intentExtras);

    void showRewardGold(BbRewardGoldNode bbRewardGoldNode);

    void playMediaUser(Context context, BbMediaUser mediaUser, boolean fullScreen, Bundle session);

    void setForegroundMode(Context context, boolean foreground);

    /**
     * May return null, and the proxy does so when no implementation is set, so callers must check.
     */
    CardItemView createCardView(Context context, CardType cardType);

    /**
     * final on interface parameters binds nothing; implementations choose their own modifiers.
     */
    void showTaskNode(final Activity ctx, final TaskNodeBean bean);

    boolean tryShowAdWithParams(Context context, BbAdParamsObj bbAdParamsObj);

    boolean tryShowAd(Context context, AdBean adBean);

    void updateTitle(String title);

    /**
     * Can be null for the same reason as createCardView.
     */
    UserRelationListener getUserRelationListener();

    boolean isAvailable(Context context);
}
