/*
 * Drives the friends tab feed: it seeds a default page model and request map, lets the camera feed
 * base class build the list, and embeds a child floating player fragment that becomes the list's
 * outer play controller. Visibility is tracked through onHiddenChanged and the onPause/onResume
 * pair, so the friend_tab_show statistic fires each time the tab becomes visible again. The
 * publish button is driven by the shared MenuParser flags: onResume decides whether to show it,
 * and onClick either opens the FriendPublishMenu popup or starts one publish path directly. Two
 * EventBus handlers forward login changes to cards and tint the comment area when the main tab
 * comes to the front.
 */
package com.kg.v1.friends;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirovex.v1.model.PageDataModel;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.eventbus.MainTabBringToFront;
import com.kg.v1.index.base.BaseCameraFragmentV3;
import com.kg.v1.index.base.FloatViewPlayerManagerFragment;

import app.friends2.FriendPublishMenu;

import annotation.NonNull;
import annotation.Nullable;

import app.api2.WebUrls;
import app.base.BaseFragment;
import app.plugin.DialogManager;
import app.statistics.StatisticsReporter;

import service.ServiceLocator;

import event.UserLoginEvent2;

import player.FloatPlayerController;

import plugin.PluginLoader;

import java.util.HashMap;
import java.util.List;

import device.DeviceCapabilities;

import cardbase.CardItemHolder;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.solvetra.qskinloader.SkinManager;

import tv.yixia.bobo.moments.pub.ui.PublishMsgActivity;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;

public class FriendFeedFragmentV3 extends BaseCameraFragmentV3 implements View.OnClickListener, FriendPublishMenu.OnPublishListener {
    public final String TAG = "FriendFeedFragment";
    public View mCommentBg;
    /**
     * Set by onPause and cleared only in onResume's visible branch, so a resume while hidden
     * leaves it true and the next visible resume still reports.
     */
    public boolean isPaused = false;
    //页面当前是否对用户可见，默认不可见
    public boolean mBbFeedIsUserVisible = false;
    public FloatPlayerController mFriendsOuterPlayFragment;
    public static final String FragmentTag_FriendsOuterPlayer = "FragmentTag_tab_feed_FriendsOuterPlayer";
    public TextView mPublishTx;

    @Override
    public int getFeedType() {
        return 3;
    }

    @Override
    public int getFromSource() {
        return 51;
    }

    @Override
    public boolean isBbFriend() {
        return true;
    }

    @Override
    public boolean needSuperOnCreateView() {
        return false;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.bb_v3_friend_tab_feed_view_new;
    }

    /**
     * Reports the same number as getFromSource, in string form.
     */
    @Override
    public String getClientShowPage() {
        return String.valueOf(51);
    }

    @Override
    public void initParams() {
        // Defaults are filled only when no model is held yet, so a model set earlier is kept; the
        // request map is likewise created once and then reused.
        if (pageDataModel == null) {
            pageDataModel = new PageDataModel();
            pageDataModel.channelId = "262";
            pageDataModel.name = "波友";
            pageDataModel.type = "12";
            pageDataModel.setUrl(WebUrls.VideoApiPaths.recommendIndex);
        }

        if (mRequestParams == null) {
            mRequestParams = new HashMap<>();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Once the child player exists, its answer is returned as is, so the base class handling
        // only runs before onViewCreated has attached the player.
        if (mFriendsOuterPlayFragment != null) {
            return mFriendsOuterPlayFragment.onBackPressed();
        }
        return super.onBackPressed();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initParams runs first so pageDataModel and mRequestParams are already set when
        // super.onCreateView runs.
        initParams();
        View root = super.onCreateView(inflater, container, savedInstanceState);
        // The first show of the tab is reported here; later shows are reported from
        // onHiddenChanged and onResume.
        StatisticsReporter.sendEvent("friend_tab_show");
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SkinManager.getInstance().applySkin(mView, true);
        mPublishTx = (TextView) mView.findViewById(R.id.bb_friend_publish_tx);
        mCommentBg = mView.findViewById(R.id.id_friends_tab_feed_comment_container);
        // Automatic requesting is switched off, and the first load is started explicitly below,
        // after the base view and player setup calls.
        setNeedRequest(false);
        setHomeRecommendPage(true);
        super.onCreateView();
        super.onCreateViewForPlayer();

        loadData(true);
        // Reusing a child found by tag keeps a restored fragment manager from holding two players;
        // a new one is created and added only when none exists.
        mFriendsOuterPlayFragment = BaseFragment.findFragmentByTag(this, FragmentTag_FriendsOuterPlayer, FloatViewPlayerManagerFragment.class);
        if (mFriendsOuterPlayFragment == null) {
            mFriendsOuterPlayFragment = new FloatViewPlayerManagerFragment();
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.id_friends_tab_feed_player_container, (Fragment) mFriendsOuterPlayFragment, FragmentTag_FriendsOuterPlayer);
            // commitAllowingStateLoss lets the transaction go through even after state was saved,
            // at the cost of it not being restored; the new instance is configured right away
            // below either way.
            transaction.commitAllowingStateLoss();
        }

        mFriendsOuterPlayFragment.setUseInWhichPage(1);
        mFriendsOuterPlayFragment.setCurrentTab(3);
        mOuterSquarePlayCooperation = mFriendsOuterPlayFragment;
    }

    /**
     * Ignores the controller passed in, so mOuterSquarePlayCooperation keeps the child player
     * assigned at the end of onViewCreated.
     */
    @Override
    public void setOuterSquarePlayCooperation(FloatPlayerController outerPlayCooperation) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // This is the only place mBbFeedIsUserVisible becomes true, so onResume reports nothing
        // until the tab has been shown once through onHiddenChanged.
        if (hidden) {
            mBbFeedIsUserVisible = false;
        } else {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "----> onHiddenChanged FRIEND_TAB_SHOW " );
            }
            StatisticsReporter.sendEvent("friend_tab_show");
            mBbFeedIsUserVisible = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        //如果当前页面是可见的，则处理
        if (isPaused && mBbFeedIsUserVisible) {
            StatisticsReporter.sendEvent("friend_tab_show");
            isPaused = false;
        }

        // showPublish is re-evaluated on every resume, so a menu config loaded in the meantime can
        // reveal the button; this code only ever makes it visible and never hides it again.
        if (showPublish()) {
            mPublishTx.setVisibility(View.VISIBLE);
            mPublishTx.setOnClickListener(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses dialogs tied to this activity and resets the shared FriendPublishMenu
        // singleton, which onClick registers this fragment with as its listener.
        DialogManager.getInstance().dismiss(getActivity());
        FriendPublishMenu.getInstance().reset();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bb_friend_publish_tx) {
            setCheckAutoPlayTime();
            // With a camera and two or more menu entries, the popup anchored at the publish text
            // lets the user choose; the reset comes before setting the listener and showing.
            if (DeviceCapabilities.getInstance().isCameraSupported() && MenuParser.getInstance().hasMultipleMenus()) {
                FriendPublishMenu.getInstance().reset();
                FriendPublishMenu.getInstance().setPublishListener(this);
                FriendPublishMenu.getInstance().show(getActivity(), mPublishTx);
            } else {
                // Otherwise a single path is taken, in the fixed order article, capture, photo.
                // Without a camera, showPublish requires an article entry, so that case always
                // opens PublishMsgActivity. Example: menus [photo] with a camera gives showPublish
                // true, hasArticle and hasCapture false, so plugin mode 2 starts.
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }

                if (!showPublish()) {
                    return;
                }

                onEnterPublish();
                if (MenuParser.getInstance().hasArticle()) {
                    startActivity(PublishMsgActivity.createIntent(getActivity()));
                } else if (MenuParser.getInstance().hasCapture()) {
                    // When the service locator has no plugin loader, the click does nothing;
                    // capture passes 1 and photo passes 2 to startPublish.
                    PluginLoader pluginLoader = (PluginLoader) ServiceLocator.getInstance().getService("component.bobo.plugin.load");
                    if (pluginLoader == null) {
                        return;
                    }
                    pluginLoader.startPublish(getActivity(), 1);
                } else if (MenuParser.getInstance().hasPhoto()) {
                    PluginLoader pluginLoader = (PluginLoader) ServiceLocator.getInstance().getService("component.bobo.plugin.load");
                    if (pluginLoader == null) {
                        return;
                    }
                    pluginLoader.startPublish(getActivity(), 2);
                }
            }
        }
    }

    private boolean showPublish() {
        // An empty menu list hides publishing; with a camera any of the three known actions
        // qualifies, without one only article does. Example: [capture] on a device without a
        // camera gives false.
        if (MenuParser.getInstance().getMenus().size() > 0) {
            if (DeviceCapabilities.getInstance().isCameraSupported()) {
                return MenuParser.getInstance().hasCapture() || MenuParser.getInstance().hasPhoto() || MenuParser.getInstance().hasArticle();
            } else {
                return MenuParser.getInstance().hasArticle();
            }
        }
        return false;
    }

    @Override
    public void onEnterPublish() {

    }

    /**
     * No thread mode is given, so EventBus delivers on the posting thread; each adapter card whose
     * holder is found gets the event under code 14, and cards without a holder are skipped.
     */
    @Subscribe
    public void onUserLoginEvent(UserLoginEvent2 event) {
        List<CardDataItemForMain> cache = mCardAdapter == null ? null : mCardAdapter.getItems();
        if (cache == null || cache.isEmpty()) {
            return;
        }

        for (CardDataItemForMain cardItem : cache) {
            CardItemHolder viewHolder = findSpecialCardItemView(cardItem);
            if (viewHolder != null) {
                viewHolder.onDeliver(14, cardItem, event);
            }
        }
    }

    public void stopMainFragmentPlay(final int type) {
        // Exposes the base stopPlay publicly, passing the type through unchanged.
        super.stopPlay(type);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainTabBringToFront(MainTabBringToFront event) {
        // mCommentBg is null until onViewCreated, so events arriving earlier are ignored.
        if(null == mCommentBg || null == event) return;
        if (event.bringToFront) {
            mCommentBg.setBackgroundColor(getResources().getColor(R.color.black_20));
        } else {
            mCommentBg.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
