/*
 * Hosts a horizontally paged set of video feed pages and coordinates them with a full-screen mark
 * (dot) overlay, back handling, touch interception and scroll locking. A host sets useInWhichPage
 * before onCreate. That value picks the tab list: four tabs with the middle play page as default
 * when it is 0, otherwise one or two tabs starting at 0. FeedPagerAdapter builds the child
 * fragments, and instantiateItem wires the play fragments back into followFragment,
 * recommendFragment and feedFragment, which the other methods then drive. Scroll locking, the
 * selected index and the overlay state are shared across lifecycle callbacks, event-bus
 * subscribers and the adapter, and are saved in onSaveInstanceState.
 */
package app.dallavo;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.AppContext;
import app.audio.mark.BackHandler;
import app.audio.mark.FriendsPlayFragment2;
import app.audio.mark.PlayerMoreGuideDialog;
import app.audio.mark.VisibilityListener;
import app.base.ClientShowFragment;
import app.category.list.HomeMoreRecommendFragment;
import app.category.list.MediaActionListener;
import app.dot.DotImageFragment;
import app.dot.DotListener;
import app.dot.DotManager;
import player.FloatPlayerController;
import app.player.FeedPlayState;
import app.prefs3.AppPreferences;
import app.square.FeedSquareHost;
import app.touch.TouchDispatcher;
import app.video.PlayerCallbackProxy;

import com.mirovex.v1.model.PageDataModel;
import com.mirovex.v3.model.VideoMarkBean;
import com.mirovex.v3.model.media.BbMediaItem;
import com.pelteno.viewpager.FixedViewPager;
import com.pelteno.viewpager.PagerSlidingTabStrip;
import com.pelteno.viewpager.PagerSlidingTabStripNew;
import com.kg.v1.card.view.AbsPlayerCardItemView;
import com.kg.v1.eventbus.DotAudioPublishEvent;
import com.kg.v1.eventbus.DotPublishEvent;
import com.kg.v1.eventbus.PlayerSettingEvent;
import com.kg.v1.index.dot.DotVideoFragment;
import com.kg.v1.index.dot.DotViewManager;
import com.kg.v1.index.dot.widget.DotAudioView;

import event.UserLoginEvent2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.extra.CommonBaseOp;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.CommonTools;
import video.yixia.tv.lab.system.UIUtils;
import video.yixia.tv.lab.utils.IntentUtils;

public class IndexPagerFragment2 extends ClientShowFragment implements PageHost,
        ViewPager.OnPageChangeListener, BackHandler, TouchDispatcher.TouchListener, DotListener, CommonBaseOp,
        View.OnClickListener {
    /**
     * Tag used both to place an image or video mark fragment and to find it again in
     * getDotOverlay.
     */
    public static final String TAG_DOT_IMAGE_FRAGMENT = "fragment_dot_image_fragment";
    /**
     * Time of the last accepted click in milliseconds, used by onClick to drop taps that come too
     * quickly.
     */
    public long lastClickTime = 0;
    public FixedViewPager viewPager;
    public TabPageProvider feedFragment;
    @Deprecated
    public UserRelationListener bbUserListener;
    public PlayerMoreGuideDialog moreGuideDialog;
    public FriendsPlayFragment2 recommendFragment;
    public FriendsPlayFragment2 followFragment;
    /**
     * Set from instantiateItem when a child page implements MediaActionListener; a later child of
     * that type replaces the earlier one.
     */
    public MediaActionListener mediaEventHandler;
    public DotViewManager dotViewManager;
    public DotAudioView dotAudioView;
    public RelativeLayout topView;
    public PagerSlidingTabStripNew tabStrip;
    public ImageView moreImage;
    /**
     * Last item reported by the square listener or onMediaItemSelected; onConfigurationChanged
     * replays it through onSquarePlay so scroll locking matches the new orientation.
     */
    public BbMediaItem currentMediaItem;
    /**
     * Bundle keys for the values written in onSaveInstanceState and read back in onCreate and
     * onViewCreated.
     */
    public final String keyPlayWhichPage = "shuabao_index_play_which_page_def";
    public final String keyScrollFlag = "shuabao_index_viewpager_scroll_flag";
    public final String keyFromSource = "fromSource";
    /**
     * Holds a group id from setGroupId until the first play page is built; getItem copies it into
     * that fragment's arguments and then clears it.
     */
    public String pendingMediaId = null;
    public static final String tabLabelFirst = "推荐";
    @Deprecated
    public static final String tabLabelSecond = "用户";
    public static final String tabLabelThird = "关注";
    public static final String tabLabelFourth = "订阅";
    public static final String tabLabelFifth = "更多推荐";
    public FeedPagerAdapter pagerAdapter;
    public View rootView;
    /**
     * Outside listener set through setSquareListener; squareClickListener forwards to it only when
     * it is non-null.
     */
    public FeedSquareHost squareListener = null;
    /**
     * Given to each recommend page as its cooperation callback. It forwards the click only when
     * the second argument is a player card view, and a BbMediaItem first argument also updates
     * currentMediaItem and the pager's scroll lock.
     */
    public FeedSquareHost squareClickListener = new FeedSquareHost() {
        @Override
        public void onSquareClick(Object object, Object object1) {
            if (squareListener != null) {
                if (object1 instanceof AbsPlayerCardItemView) {
                    squareListener.onSquareClick(object, object1);
                }
                if (object != null && object instanceof BbMediaItem) {
                    currentMediaItem = (BbMediaItem) object;
                    onSquarePlay(currentMediaItem);
                }
            }
        }
    };
    /**
     * 0 makes isFeedPage true; the default -1 and any other value give the single-play-page
     * layout.
     */
    public int useInWhichPage = -1;
    public final int pageIndexZero = 0;
    public final int pageIndexOne = 1;
    public final int pageIndexTwo = 2;
    public final int pageIndexThree = 3;
    /**
     * Recomputed in onCreate: 2 on a feed page (the tabLabelFirst page after tabLabelFourth and
     * tabLabelThird), otherwise 0.
     */
    public int defaultPage = pageIndexOne;
    /**
     * Mirrors the pager's selected index through onPageSelected; several methods use it to pick
     * the follow or recommend page.
     */
    public int currentSelect = defaultPage;
    public String keyCurrentSelect = "saveCurrentSelect";
    /**
     * Header supplied through setHeaderView; onPageScrolled moves it with the pager only while it
     * is set.
     */
    public View sideView;
    public int fromSource = -1;
    /**
     * True between onPause and onResume; updateDotVisibility skips layout changes while paused
     * unless asked to force them.
     */
    public boolean paused = false;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // fromSource is taken from the media item in the arguments first, so saved state read
        // below can override it.
        Bundle args = getArguments();
        if (args != null) {
            Serializable serializable = IntentUtils.getSerializableExtra(args,
                    "params_mediaitem");
            if (serializable != null && serializable instanceof BbMediaItem) {
                fromSource = ((BbMediaItem) serializable).getStatisticOriginFromSource();
            }
        }
        if (savedInstanceState != null) {
            // useInWhichPage must be restored before defaultPage is computed, because isFeedPage
            // reads it.
            useInWhichPage = savedInstanceState.getInt(keyPlayWhichPage);
            fromSource = savedInstanceState.getInt(keyFromSource);
        }
        // Example: useInWhichPage 0 gives 1 + 1 = 2; any other value gives 0.
        defaultPage = this.isFeedPage() ? getFirstFragmentIndex() + 1 : pageIndexZero;
        currentSelect = defaultPage;
        if (savedInstanceState != null) {
            // A saved selection wins over the default; if the key is absent the default page is
            // kept.
            currentSelect = savedInstanceState.getInt(keyCurrentSelect, defaultPage);
            if (DebugLog.isDebug()) {
                DebugLog.i(TAG, "onCreateView savedInstanceState currentSelect = " + currentSelect);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across view recreations and returned again, so the pager and
        // tab strip may be the same objects on a second onViewCreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.bb_shuabao_index_pager_fragment, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and unregistered in onDestroyView, so the event subscribers only run
        // while the view exists.
        EventBus.getDefault().register(this);

        viewPager = (FixedViewPager) view.findViewById(R.id.id_shuabao_index_view_pager);
        topView = (RelativeLayout) view.findViewById(R.id.index_top_view);
        tabStrip = (PagerSlidingTabStripNew) view.findViewById(R.id.main_tabs);
        // Removing before adding keeps this fragment from being registered twice when the same
        // pager is reused.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        // A feed page has four tabs, so a limit of 2 keeps the pages on both sides of the default
        // page alive.
        viewPager.setOffscreenPageLimit(this.isFeedPage() ? 2 : 1);
        // Swiping starts locked; onSquarePlay, setTabIndex and restored state unlock it.
        viewPager.setNoScroll(true);
        moreImage = (ImageView) view.findViewById(R.id.id_friends_player_more_img);
        moreImage.setOnClickListener(this);
        List<String> tabTitles = new ArrayList<>();
        // Feed tab order is tabLabelFourth, tabLabelThird, tabLabelFirst, then tabLabelFifth,
        // giving indices 0 to 3 that the index checks elsewhere depend on.
        if (this.isFeedPage()) {
            tabTitles.add(tabLabelFourth);
            tabTitles.add(tabLabelThird);
        }
        tabTitles.add(tabLabelFirst);
        // Outside a feed page, a source of 256 adds tabLabelFifth after tabLabelFirst, giving two
        // pages; otherwise there is only one.
        if (this.isFeedPage() || fromSource == 256) {
            tabTitles.add(tabLabelFifth);
        }
        pagerAdapter = new FeedPagerAdapter(getChildFragmentManager(), tabTitles);
        viewPager.setAdapter(pagerAdapter);
        if (savedInstanceState != null) {
            viewPager.setNoScroll(savedInstanceState.getBoolean(keyScrollFlag));
            // The restored index is set in a posted runnable, so it runs after this creation pass
            // instead of during it, and without animation.
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(currentSelect, false);
                }
            });
        } else {
            // A fresh start selects the default page; onPageSelected then records it in
            // currentSelect.
            viewPager.setCurrentItem(defaultPage);
        }
        dotViewManager = (DotViewManager) view.findViewById(R.id
                .id_shuabao_index_dot_view_manager);
        dotViewManager.setCallback(this);
        dotAudioView = (DotAudioView) view.findViewById(R.id.id_shuabao_index_dot_audio_view);
        dotAudioView.setCallback(this);

        // The top bar is shown only on feed pages; updateDotVisibility later changes it while an
        // overlay is shown or hidden.
        topView.setVisibility(this.isFeedPage() ? View.VISIBLE : View.GONE);
        if (this.isFeedPage()) {
            tabStrip.setTypeface(null, Typeface.NORMAL);
            tabStrip.setTextColorResource(R.drawable.common_nav_tab_selector_dmodel);
            tabStrip.setTextSize(UIUtils.dipToPx(getContext(), 17));
            tabStrip.setTabClickListener(new PagerSlidingTabStripNew.OnTabClickListener() {
                @Override
                public void onTabClick(int clickTabPosition) {
                    if (DebugLog.isDebug()) {
                        DebugLog.i(TAG, "tabStrip onClick currentSelect = " + currentSelect + " ," +
                                "clickTabPosition = " + clickTabPosition);
                    }
                }
            });
            if (viewPager != null) {
                tabStrip.setViewPager(viewPager);
            }
        }
        // A provider set before the view existed gets the tab strip here; providers created later
        // by getItem bind themselves there.
        if (feedFragment != null) {
            feedFragment.bindTabStrip(tabStrip);
        }
        tabStrip.setTabDot(tabLabelFourth, true);
    }

    /**
     * Sets how far the pager may be swiped for the given item. Null locks it. A feed page in
     * landscape unlocks it but disables positions 0 and 1, while a source of 256 in landscape
     * unlocks it fully. Feed or source 256 in portrait unlocks it, and every other case locks it.
     */
    private void onSquarePlay(BbMediaItem bbMediaItem) {
        if (viewPager != null) {
            if (DebugLog.isDebug()) {
                Log.d("TestRV", "onSquarePlay:" + bbMediaItem);
            }
            if (bbMediaItem == null) {
                viewPager.setNoScroll(true);
            } else {
                if ((isFeedPage() || fromSource == 256)
                        && CommonTools.isLandscape(AppContext.get())) {
                    if (isFeedPage()) {
                        viewPager.setNoScroll(false);
                        viewPager.setDisableScrollPos(new int[]{pageIndexZero, pageIndexOne});
                    } else if (fromSource == 256) {
                        viewPager.setNoScroll(false);
                    }
                } else if (isFeedPage() || fromSource == 256) {
                    viewPager.setNoScroll(false);
                } else {
                    viewPager.setNoScroll(true);
                }
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Child fragments do not get the hidden state on their own here, so it is forwarded to the
        // follow page, the recommend page and the provider.
        if (recommendFragment != null) {
            recommendFragment.onHiddenChanged(hidden);
        }
        if (followFragment != null) {
            followFragment.onHiddenChanged(hidden);
        }
        if (this.feedFragment != null) {
            ((Fragment) this.feedFragment).onHiddenChanged(hidden);
        }
    }

    @Override
    public void handleMessageImpl(Message message) {
    }

    @Override
    public void handleSkinChange() {
    }

    @Override
    public void cmd(int cmd, int status) {
        // Status 1 returns to the default page, and only while the fragment is attached, since
        // viewPager may not exist otherwise.
        if (status == 1 && isAdded()) {
            viewPager.setCurrentItem(defaultPage);
        }
    }

    /**
     * Back is handled in order: an open mark overlay, then leaving landscape on the feed follow
     * page, then the two play pages, then returning to the default page, and only then the base
     * class.
     */
    @Override
    public boolean onBackPressed() {
        DotManager overlay = this.getDotOverlay();
        // consumeBackKey(false) reports whether the overlay used the key; any true result ends the
        // press here.
        final boolean zoomed = overlay != null && overlay.consumeBackKey(false);
        if (zoomed) {
            // When the overlay has just closed, the activity is told, the top bar and tabs are
            // restored and the page that was playing is paused.
            if (!overlay.isShowing()) {
                if (getActivity() instanceof VisibilityListener)
                    ((VisibilityListener) getActivity()).onVisibilityChanged(false);
                updateDotVisibility(overlay, false);
                // On a feed page, index 1 is the follow page; every other case uses the recommend
                // page.
                if (this.isFeedPage() && currentSelect == getFirstFragmentIndex()) {
                    if (followFragment != null) {
                        followFragment.pausePlayFragment();
                    }
                } else {
                    if (recommendFragment != null) {
                        recommendFragment.pausePlayFragment();
                    }
                }
            }
            return true;
        } else {
            // On the feed follow page in landscape, back changes the screen orientation instead of
            // leaving the page.
            if (viewPager != null
                    && this.isFeedPage()
                    && viewPager.getCurrentItem() == pageIndexOne
                    && CommonTools.isLandscape(AppContext
                    .get())) {
                CommonTools.changeScreenOrientation(mActivity, false);
                return true;
            }
            if (recommendFragment != null && recommendFragment.onBackPressed()) {
                return true;
            }
            if (followFragment != null && followFragment.onBackPressed()) {
                return true;
            }
            // Example: on a feed page at index 3 with 4 pages, 4 > 2 and 3 != 2, so back animates
            // to page 2 and is consumed.
            if (viewPager != null && viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > defaultPage && viewPager.getCurrentItem() != defaultPage) {
                viewPager.setCurrentItem(defaultPage, true);
                return true;
            }
            return super.onBackPressed();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Nothing moves until a header has been supplied through setHeaderView.
        if (sideView != null) {
            // The shared pagerScrolling flag is true while the pager is between pages and false
            // once the offset is back to 0.
            if (positionOffset == 0) {
                markPagerIdle();
            } else {
                markPagerScrolling();
            }
            // 1 for a single-play-page fragment whose source is not 256; otherwise
            // getFirstFragmentIndex() + 2, which is 3.
            int secondFragmentIndex = fromSource != 256
                    && !this
                    .isFeedPage() ? 1 : this.getFirstFragmentIndex() + 2;
            // The header and top bar follow the pager's drag. Example with a 1080 px view: at the
            // default page with 300 px offset both move to -300, and at the second index they move
            // to 300 - 1080 = -780.
            if (position == defaultPage) {
                sideView.setTranslationX(-positionOffsetPixels);
                topView.setTranslationX(-positionOffsetPixels);
            } else if (position == secondFragmentIndex) {
                sideView.setTranslationX(positionOffsetPixels - getView().getMeasuredWidth());
                topView.setTranslationX(positionOffsetPixels - getView().getMeasuredWidth());
            }
        }
    }

    /**
     * Writes a static flag in FeedPlayState, so other code sees the pager state without a
     * reference to this fragment.
     */
    private void markPagerScrolling() {
        FeedPlayState.pagerScrolling = true;
    }

    private void markPagerIdle() {
        FeedPlayState.pagerScrolling = false;
    }

    @Override
    public void onPageSelected(int position) {
        this.currentSelect = position;
        // Changing pages hides any mark overlay and stops play in the play pages with mode 2
        // before the more button is updated.
        stopMainFragmentPlay(2);
        updateMoreButtonVisibility();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Scroll locking is recomputed for the new orientation from the last item, then landscape
        // feed pages 0 and 1 are locked completely.
        onSquarePlay(currentMediaItem);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && this.isFeedPage() &&
                viewPager != null) {
            if (viewPager.getCurrentItem() == pageIndexZero
                    || viewPager.getCurrentItem() == pageIndexOne) {
                viewPager.setNoScroll(true);
            }
        }
        // A null manager makes updateDotVisibility decide from
        // DotViewManager.Companion.isDotSupported() instead of a shown overlay.
        updateDotVisibility(null, false);
        updateMoreButtonVisibility();
        if (moreGuideDialog != null) {
            moreGuideDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Read by updateDotVisibility to skip layout changes while the fragment is not resumed.
        paused = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // The dialog belongs to the activity's fragment manager; only the reference held here is
        // dropped.
        moreGuideDialog = null;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putInt(keyPlayWhichPage, useInWhichPage);
        outState.putInt(keyFromSource, fromSource);
        outState.putInt(keyCurrentSelect, currentSelect);
        // The lock flag is read from the live pager, so viewPager must exist when state is saved.
        outState.putBoolean(keyScrollFlag, viewPager.isNoScroll());
        super.onSaveInstanceState(outState);
    }


    @Subscribe
    public void onUserLogin(UserLoginEvent2 event) {
        // On logout the pager returns to the default page; other login states are ignored.
        if (event.getLoginStatus() == UserLoginEvent2.TYPE_LOGOUT) {
            viewPager.setCurrentItem(defaultPage);
        }
    }

    @Subscribe
    public void onPublishDot(DotPublishEvent event) {
        // Publishing a text mark switches its preference flag on; nothing turns it off here.
        AppPreferences.getInstance().putBoolean("bbDotTextMarkSwitch", true);
    }

    @Subscribe
    public void onPublishDotAudio(DotAudioPublishEvent event) {
        AppPreferences.getInstance().putBoolean("bbDotAudioMarkSwitch", true);
    }

    /**
     * Every tab index rule in this class branches on this; it depends only on useInWhichPage.
     */
    private boolean isFeedPage() {
        return useInWhichPage == 0;
    }

    /**
     * Always 1: the follow page's index on a feed page, with the recommend page at 2.
     */
    private int getFirstFragmentIndex() {
        return pageIndexOne;
    }

    /**
     * Returns the first mark overlay it finds: the text view if showing, then the audio view if
     * showing, then the tagged child fragment if added and a DotManager. The fragment is returned
     * even if it is not showing, and the result is null when this fragment is detached.
     */
    private DotManager getDotOverlay() {
        if (!isAdded()) return null;
        DotManager dotManager = null;
        if (dotViewManager != null && dotViewManager.isShowing())
            dotManager = dotViewManager;
        else if (dotAudioView != null && dotAudioView.isShowing())
            dotManager = dotAudioView;
        else {
            Fragment fragment = getChildFragmentManager().findFragmentByTag(TAG_DOT_IMAGE_FRAGMENT);
            if (fragment != null && fragment.isAdded() && fragment instanceof DotManager)
                dotManager = (DotManager) fragment;
        }
        return dotManager;
    }

    /**
     * Shows the top bar and tabs only when no overlay covers the content. With disappearPrompt
     * false a paused fragment is left as it is. Without a manager, a supported mark feature counts
     * as covering content.
     */
    private void updateDotVisibility(DotManager dotManager, boolean disappearPrompt) {
        if (paused && !disappearPrompt) {
            return;
        }
        // Example: a showing manager makes contentVisibility false, so the top bar and tab strip
        // both become GONE.
        final boolean contentVisibility = !(dotManager != null ? dotManager.isShowing() :
                DotViewManager.Companion.isDotSupported());
        topView.setVisibility(this.isFeedPage() && contentVisibility ? View.VISIBLE : View.GONE);
        if (this.isFeedPage()) {
            // The tab strip stays hidden in landscape even when content is visible.
            tabStrip.setVisibility(!contentVisibility || CommonTools.isLandscape(getActivity()) ?
                    View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void setSourceTag(String sourceTag) {

    }

    @Override
    public boolean isDefaultPageShown() {
        // The base class's hidden flag is checked as well, so a hidden fragment never counts as
        // showing its default page.
        return viewPager != null && viewPager.getCurrentItem() == defaultPage && !mIsHidden;
    }

    @Override
    public void setTabIndex(int tabIndex) {
        if (viewPager != null) {
            viewPager.setCurrentItem(tabIndex);
        }
        // Selecting index 0 also unlocks swiping, which other selections leave unchanged.
        if (tabIndex == 0 && viewPager != null) {
            viewPager.setNoScroll(false);
        }
    }

    @Override
    public void refreshData() {

    }

    @Override
    public void onPageShown() {

    }

    @Override
    public PageDataModel getPageDataModel() {
        return null;
    }

    @Override
    public void setPlayListener(FloatPlayerController controller) {
    }

    /**
     * The dot overlay is this page's full-screen view: while it shows, the back key closes it as
     * onBackPressed does. Other keys go to the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        DotManager overlay = this.getDotOverlay();
        // The check for a showing overlay matters because onBackPressed would otherwise also
        // handle orientation, child pages and page changes.
        return keyCode == KeyEvent.KEYCODE_BACK && overlay != null && overlay.isShowing() && onBackPressed();
    }

    @Override
    public void setTagName(String tag) {
    }

    @Override
    public void onDataChanged(final String suggestion, final boolean isForward) {

    }

    @Override
    public void setHeaderView(View headerView) {
        sideView = headerView;
    }

    @Override
    public void setGroupId(String mediaItem) {
        // If the recommend page exists, the pager moves to the default page and the id goes to it
        // at once; otherwise it waits in pendingMediaId for getItem.
        if (recommendFragment != null
                && recommendFragment.isAdded()) {
            if (currentSelect != defaultPage) {
                viewPager.setCurrentItem(defaultPage);
            }
            recommendFragment.notifyText(mediaItem);
        } else {
            pendingMediaId = mediaItem;
        }
    }

    @Override
    public void setUseInWhichPage(int which) {
        this.useInWhichPage = which;
    }

    @Override
    public void stopMainFragmentPlay(int stopMode) {
        // Any open mark overlay is closed before play stops.
        hideDotOverlay();
        // A feed page stops both play pages; otherwise only the recommend page exists.
        if (this.isFeedPage()) {
            if (recommendFragment != null) {
                recommendFragment.stopPlay(stopMode);
            }
            if (followFragment != null) {
                followFragment.stopPlay(stopMode);
            }
        } else {
            if (recommendFragment != null) {
                recommendFragment.stopPlay(stopMode);
            }
        }
    }

    /**
     * True when the play page for the current tab reports its player ready: the follow page on
     * feed index 1, the recommend page in every other case.
     */
    public boolean isSubFragmentPlaying() {
        if (this.isFeedPage() && currentSelect == getFirstFragmentIndex()) {
            if (followFragment != null && followFragment.isPlayFragmentReady()) {
                return true;
            }
            return false;
        } else {
            if (recommendFragment != null && recommendFragment.isPlayFragmentReady()) {
                return true;
            }
            return false;
        }
    }

    /**
     * Asks the page at currentSelect whether it can switch: feed index 2 is the recommend page, 1
     * the follow page and 0 the provider. Feed index 3 or a missing page gives false.
     */
    @Override
    public boolean checkPlayable(boolean autoSwipe, boolean swipeBack) {
        if (this.isFeedPage()) {
            if (currentSelect == getFirstFragmentIndex() + 1) {
                if (recommendFragment != null) {
                    return recommendFragment.dispatchDataFlag(autoSwipe, swipeBack);
                }
            } else if (currentSelect == getFirstFragmentIndex()) {
                if (followFragment != null) {
                    return followFragment.dispatchDataFlag(autoSwipe, swipeBack);
                }
            } else if (currentSelect == pageIndexZero) {
                if (feedFragment != null) {
                    return feedFragment.shouldSwitch(autoSwipe, swipeBack);
                }
            }
        } else {
            if (recommendFragment != null) {
                return recommendFragment.dispatchDataFlag(autoSwipe, swipeBack);
            }
        }
        return false;
    }

    @Override
    public void setTabProvider(TabPageProvider provider) {
        feedFragment = provider;
    }

    /**
     * Returns true only while no tab provider has been set or created.
     */
    @Override
    public boolean isPageActive() {
        return feedFragment == null;
    }

    @Override
    public void onDotsChanged() {
        // A change in marks closes the open overlay in the same way as a page change.
        hideDotOverlay();
    }

    @Override
    public void showDotContent(int direction, boolean useAnimation, Point focus, VideoMarkBean
            markBean) {
        DotManager dotManager = null;
        // Directions 1 and 2 reuse the in-layout text and audio views; 3 and 4 create an image or
        // video fragment; any other value shows nothing.
        if (direction == 1) {
            dotManager = dotViewManager;
        } else if (direction == 2) {
            dotManager = dotAudioView;
        } else if (direction == 3) {
            DotImageFragment dotImageFragment = new DotImageFragment();
            dotManager = dotImageFragment;
            Bundle args = new Bundle();
            args.putParcelable("_data", markBean);
            dotImageFragment.setArguments(args);
            dotImageFragment.setCallback(IndexPagerFragment2.this);
            // replace with the shared tag keeps at most one mark fragment in the container and
            // lets getDotOverlay find it. Committing while allowing state loss means this does not
            // throw after state is saved.
            getChildFragmentManager().beginTransaction().replace(R.id.id_shuabao_index_dot_image_view,
                    dotImageFragment, TAG_DOT_IMAGE_FRAGMENT).commitAllowingStateLoss();
        } else if (direction == 4) {
            DotVideoFragment dotVideoFragment = new DotVideoFragment();
            dotManager = dotVideoFragment;
            Bundle args = new Bundle();
            args.putParcelable("_data", markBean);
            dotVideoFragment.setArguments(args);
            dotVideoFragment.setTipListener(IndexPagerFragment2.this);
            getChildFragmentManager().beginTransaction().replace(R.id.id_shuabao_index_dot_image_view,
                    dotVideoFragment, TAG_DOT_IMAGE_FRAGMENT).commitAllowingStateLoss();
        }
        if (dotManager != null) {
            if (getActivity() instanceof VisibilityListener)
                ((VisibilityListener) getActivity()).onVisibilityChanged(true);
            // The overlay is passed to the play page for the current tab before it is shown.
            if (this.isFeedPage() && currentSelect == getFirstFragmentIndex()) {
                if (followFragment != null) {
                    followFragment.dispatchShareEvent(dotManager);
                }
            } else {
                if (recommendFragment != null) {
                    recommendFragment.dispatchShareEvent(dotManager);
                }
            }
            dotManager.show(useAnimation, focus);
            // A non-null mark bean forces the layout update even while paused; without one, a
            // paused fragment keeps its layout.
            updateDotVisibility(dotManager, markBean == null ? false : true);
        }
    }

    private void hideDotOverlay() {
        final DotManager overlay = getDotOverlay();// 判断是否有标点信息展示, 如果有再走后面的逻辑
        // consumeBackKey(true) closes the overlay; this path does not check whether it is still
        // showing, unlike onBackPressed.
        if (overlay != null && overlay.consumeBackKey(true)) {
            if (getActivity() instanceof VisibilityListener) {
                ((VisibilityListener) getActivity()).onVisibilityChanged(false);
            }
            updateDotVisibility(overlay, false);
            if (this.isFeedPage() && currentSelect == getFirstFragmentIndex()) {
                if (followFragment != null) {
                    followFragment.pausePlayFragment();
                }
            } else {
                if (recommendFragment != null) {
                    recommendFragment.pausePlayFragment();
                }
            }
        }
    }

    /**
     * Returns true only when neither overlay view is showing, no play page is ready to play and
     * the pager sits on the default page.
     */
    @Override
    public boolean onInterceptTouch(MotionEvent ev) {
        if (dotViewManager != null && dotViewManager.isShowing())
            return false;
        if (dotAudioView != null && dotAudioView.isShowing())
            return false;
        if (isSubFragmentPlaying()) {
            return false;
        }
        if (viewPager != null && viewPager.getCurrentItem() != defaultPage) {
            return false;
        }
        return true;
    }

    public void handleNewIntent(Intent intent) {
        if (viewPager != null) {
            // A new intent always returns to the default page without animation before the
            // recommend page sees it.
            viewPager.setCurrentItem(defaultPage, false);
        }
        if (recommendFragment != null) {
            recommendFragment.dispatchIntent(intent);
        }
        Serializable serializable = IntentUtils.getSerializableExtra(intent,
                "params_mediaitem");
        // The source is read from the new intent's media item; if there is none, the previous
        // fromSource stays.
        if (serializable != null && serializable instanceof BbMediaItem) {
            fromSource = ((BbMediaItem) serializable).getStatisticOriginFromSource();
        }
        // A single-play-page fragment whose source is not 256 is locked against swiping.
        if (fromSource != 256 && !isFeedPage()) {
            FixedViewPager fixedViewPager = viewPager;
            if (fixedViewPager != null) {
                fixedViewPager.setNoScroll(true);
            }
        }
    }

    public void setSquareListener(FeedSquareHost bbSquareListener) {
        this.squareListener = bbSquareListener;
    }

    @Override
    public void onMediaItemSelected(BbMediaItem item) {
        // Acts only on the default page: index 2 on a feed page, 0 otherwise. A null item still
        // clears currentMediaItem and locks swiping, but is not passed to mediaEventHandler.
        if (currentSelect == (isFeedPage() ? pageIndexTwo : pageIndexZero)) {
            if (bbUserListener != null) {
                bbUserListener.onRelationChanged(item != null ? item.getBbMediaUser() : null, item
                        != null ? item.getBbMediaRelation() : null);
            }
            currentMediaItem = item;
            onSquarePlay(currentMediaItem);
            if (mediaEventHandler != null && item != null) {
                mediaEventHandler.onMediaItem(item);
            }
        }
    }

    /**
     * Only feed pages change the button by tab: hidden on 0, hidden on 1 while the follow page
     * plays data, shown on 2, and left as is on 3. Landscape then hides it on every page.
     */
    private void updateMoreButtonVisibility() {
        if (this.isFeedPage()) {
            if (currentSelect == pageIndexZero) {
                moreImage.setVisibility(View.GONE);
            } else if (currentSelect == pageIndexOne) {
                moreImage.setVisibility(followFragment.isDataPlaying() ? View.GONE : View.VISIBLE);
            } else if (currentSelect == pageIndexTwo) {
                moreImage.setVisibility(View.VISIBLE);
            }
        }
        if (CommonTools.isLandscape(AppContext.get())) {
            moreImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Ignore clicks that follow the previous one within 200 ms
        long curTime = System.currentTimeMillis();
        long timeDiff = curTime - lastClickTime;
        // The window is measured from the last accepted click, because ignored clicks do not
        // update lastClickTime. Example: an accepted click at 1000 and another at 1150 gives 150,
        // so the second is ignored. A difference of 0 or less is not filtered.
        if (timeDiff > 0 && timeDiff < 200) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        int id = v.getId();
        if (id == R.id.id_friends_player_more_img) {
            // The settings event is posted only on feed pages other than index 0.
            if (this.isFeedPage() && currentSelect != pageIndexZero) {
                EventBus.getDefault().post(new PlayerSettingEvent());
            }
        }
    }

    @Deprecated
    private void showPlayerMoreGuide() {
        // The guide is shown only while the stored flag is true (default true) and the flag is
        // then cleared, so it appears at most once per stored preference.
        boolean bbPlayerMordGuideShow = AppPreferences.getInstance().getBoolean(
                "bbPlayerMordGuideShow", true);
        if (bbPlayerMordGuideShow) {
            moreGuideDialog = new PlayerMoreGuideDialog();
            moreGuideDialog.show(((FragmentActivity) mActivity).getSupportFragmentManager(),
                    "PlayerSettingMoreGuide");
            AppPreferences.getInstance().putBoolean("bbPlayerMordGuideShow",
                    false);
        }
    }

    /**
     * Builds one fragment per tab title and keeps the built fragments by position so the host can
     * read them back. The tab title, not the position, decides which fragment type getItem
     * returns.
     */
    public class FeedPagerAdapter extends FragmentStatePagerAdapter implements PagerSlidingTabStrip.NoPlayerTabProvider {
        public List<String> tabTitles;
        /**
         * Filled in instantiateItem and cleared in destroyItem, so it holds only fragments the
         * pager currently has.
         */
        public SparseArray<Fragment> fragmentCache = new SparseArray<>();
        /**
         * Lets the first tabLabelFourth request return the provider given through setTabProvider;
         * later requests create new instances.
         */
        public boolean firstFragmentCreated = true;

        public FeedPagerAdapter(FragmentManager fm, List<String> tabTitleList) {
            super(fm);
            this.tabTitles = tabTitleList;
        }

        @Override
        public boolean isNoPlayerTab(int position) {
            String tabTitle = tabTitles.get(position);
            if (TextUtils.equals(tabTitle, tabLabelSecond)) {
                return true;
            }
            if (TextUtils.equals(tabTitle, tabLabelFifth)) {
                return true;
            }
            return false;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // If the superclass call throws, the stack trace is printed and the cache entry for
            // that position is kept.
            try {
                super.destroyItem(container, position, object);
                fragmentCache.remove(position);
                if (DebugLog.isDebug()) {
                    DebugLog.d(TAG, "call destroyItem " + position);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public Fragment getCachedFragment(int position) {
            if (fragmentCache.get(position) != null) {
                return fragmentCache.get(position);
            }
            return null;
        }

        @Override
        public int getCount() {
            return tabTitles == null ? 0 : tabTitles.size();
        }

        @Override
        public Fragment getItem(int position) {
            // A fragment still cached for the position is returned instead of building a new one.
            if (null != fragmentCache) {
                Fragment fragment = fragmentCache.get(position);
                if (null != fragment) {
                    return fragment;
                }
            }
            String tabTitle = tabTitles.get(position);

            if (TextUtils.equals(tabTitle, tabLabelFirst)) {
                FriendsPlayFragment2 friendsPlayFragment2 = new FriendsPlayFragment2();
                if (moreImage != null) {
                    friendsPlayFragment2.setOverlayView(moreImage);
                }
                // The pending id is written into a copy of this fragment's arguments bundle when
                // one exists, and that copy becomes the child's arguments. The id is consumed
                // once and then cleared.
                Bundle args = IndexPagerFragment2.this.getArguments();
                if (!TextUtils.isEmpty(pendingMediaId)) {
                    args = args == null ? new Bundle() : new Bundle(args);
                    args.putString("FriendsPlayMediaId", pendingMediaId);
                    pendingMediaId = null;
                }
                friendsPlayFragment2.setArguments(args);
                return friendsPlayFragment2;
            } else if (TextUtils.equals(tabTitle, tabLabelSecond)) {
                return (Fragment) PlayerCallbackProxy.getInstance().getUserRelationListener();
            } else if (TextUtils.equals(tabTitle, tabLabelThird)) {
                return new FriendsPlayFragment2();
            } else if (TextUtils.equals(tabTitle, tabLabelFourth)) {
                // The first request reuses the provided fragment; later ones get a fresh instance
                if (feedFragment == null || firstFragmentCreated) {
                    firstFragmentCreated = false;
                    return (Fragment) feedFragment;
                }
                // The new instance replaces feedFragment and is bound to the tab strip, so later
                // calls reach the live page.
                Fragment subscribeFragment = feedFragment.newInstance();
                feedFragment = (TabPageProvider) subscribeFragment;
                feedFragment.bindTabStrip(tabStrip);
                return (Fragment) feedFragment;
            } else if (TextUtils.equals(tabTitle, tabLabelFifth)) {
                return new HomeMoreRecommendFragment();
            }
            // A title that matches none of the labels gives no fragment.
            return null;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }

        @NonNull
        @Override
        public Fragment instantiateItem(@NonNull ViewGroup container, int position) {
            // The superclass may return a fragment restored from saved state instead of calling
            // getItem, so the wiring below runs on every instantiation.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (fragment instanceof FriendsPlayFragment2) {
                if (isFeedPage()) {
                    // On a feed page, index 1 becomes followFragment with page mode 3, and index 2
                    // becomes recommendFragment with this fragment's mode, the square callback and
                    // the more button.
                    if (position == getFirstFragmentIndex() + 0) {
                        followFragment = (FriendsPlayFragment2) fragment;
                        followFragment.setUseInWhichPage(3);
                        followFragment.setContactListener(IndexPagerFragment2.this);
                    } else if (position == getFirstFragmentIndex() + 1) {
                        recommendFragment = (FriendsPlayFragment2) fragment;
                        recommendFragment.setCooperation(squareClickListener);
                        recommendFragment.setUseInWhichPage(useInWhichPage);
                        recommendFragment.setContactListener(IndexPagerFragment2.this);
                        if (moreImage != null) {
                            recommendFragment.setOverlayView(moreImage);
                        }
                    }
                } else {
                    // Outside a feed page every play page is treated as the recommend page.
                    recommendFragment = (FriendsPlayFragment2) fragment;
                    recommendFragment.setCooperation(squareClickListener);
                    recommendFragment.setUseInWhichPage(useInWhichPage);
                    recommendFragment.setContactListener(IndexPagerFragment2.this);
                    if (moreImage != null) {
                        recommendFragment.setOverlayView(moreImage);
                    }
                }
            } else if (fragment instanceof TabPageProvider) {
                feedFragment = (TabPageProvider) fragment;
            }

            // These checks do not depend on the branches above, so one fragment can be wired in
            // more than one role.
            if (fragment instanceof UserRelationListener) {
                bbUserListener = (UserRelationListener) fragment;
                bbUserListener.onOpResult(IndexPagerFragment2.this);
            }
            if (fragment instanceof MediaActionListener) {
                mediaEventHandler = (MediaActionListener) fragment;
                mediaEventHandler.onCommonOp(IndexPagerFragment2.this);
            }
            fragmentCache.put(position, fragment);
            return fragment;
        }
    }
}
