/*
 * Hosts two child floating-player fragments: a native one that is only looked up by tag, and a
 * friends one that is created when absent. Every FloatPlayerController call is forwarded to
 * whichever one is active. Both start hidden with no active player. Each play or squarePlay first
 * picks a player from the card's media type or source, and if that differs from the active one, it
 * stops the other player, swaps visibility and marks the chosen one active. The tab and page tag
 * are stored so they can be applied to child players that are restored or created later.
 */
package com.kg.v1.index.base;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanveto.util.Unobfuscatable;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.view.AbsPlayerCardItemView;
import com.mirovex.v3.model.media.BbMediaItem;

import app.audio.mark.FriendsOuterPlayFragment;
import app.base.BaseFragment;
import app.base.ClientShowFragment;
import app.card.click.CardViewData;
import app.friends.BbFriendsUtils;
import app.home.feed.CardItemView;
import app.player2.VolumeController;

import player.BackPressHandler;
import feed.FeedPageCallback;
import player.FloatPlayerController;

import video.yixia.tv.bbfeedplayer.R;

@Deprecated
public class FloatViewPlayerManagerFragment extends ClientShowFragment implements FloatPlayerController, BackPressHandler, Unobfuscatable {

    public static final String TAG_NativeFloatPlayer = "tag_float_player_OuterSquarePlayFragment";
    public static final String TAG_FriendsFloatPlayer = "tag_float_player_FriendsOuterSquarePlayFragment";
    /**
     * -1 means no tab has been set; onViewCreated passes any other value to the native player.
     */
    public int currentTab = -1;
    public OuterSquarePlayFragment mNativeFloatPlayer;
    public FriendsOuterPlayFragment mFriendsFloatPlayer;
    /**
     * Null after onViewCreated until the next floatPlay, then one of the two child players.
     */
    public FloatPlayerController mCurrentActiveFloatPlayer;

    /**
     * 用于记录在哪个业务页面使用悬浮播放器
     */
    public int mUseInWhichPage = 0;

    /**
     * Kept so that a view bound before the native player exists still reaches it in onViewCreated.
     */
    public View mOuterAnimCoordinationView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bb_v3_player_module_float_player_fragment_ly, container, false);

        if (savedInstanceState != null) {
            // Restores the page tag written in onSaveInstanceState, defaulting to 0.
            mUseInWhichPage = savedInstanceState.getInt(SaveInstance_UseInWhichPage, 0);
        }


        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The native player is only looked up here, never added, so it has to be in the child
        // fragment manager already.
        mNativeFloatPlayer = BaseFragment.findFragmentByTag(this, TAG_NativeFloatPlayer, OuterSquarePlayFragment.class);
        mFriendsFloatPlayer = BaseFragment.findFragmentByTag(this, TAG_FriendsFloatPlayer, FriendsOuterPlayFragment.class);

        if (currentTab != -1) {
            mNativeFloatPlayer.setCurrentTab(currentTab);
        }

        if (mOuterAnimCoordinationView != null) {
            mNativeFloatPlayer.bindOuterAnimCoordinationView(mOuterAnimCoordinationView);
        }

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        // The friends player is created only when no tagged copy survived, so a restore does not
        // add a second one.
        if (mFriendsFloatPlayer == null) {
            mFriendsFloatPlayer = new FriendsOuterPlayFragment();
            transaction.add(mFriendsFloatPlayer, TAG_FriendsFloatPlayer);
        }
        mFriendsFloatPlayer.setUseInWhichPage(mUseInWhichPage);

        // Both players start hidden; changePlayStyle shows one on the first play.
        transaction.hide(mNativeFloatPlayer);
        transaction.hide(mFriendsFloatPlayer);

        // commitAllowingStateLoss still commits after state has been saved, at the cost of the
        // change possibly not being restored.
        transaction.commitAllowingStateLoss();

        // With no active player, the next changePlayStyle does not return early while both
        // children exist.
        mCurrentActiveFloatPlayer = null;

    }

    @Override
    public void handleMessageImpl(Message msg) {

    }


    public static final String SaveInstance_UseInWhichPage = "whichPage";

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putInt(SaveInstance_UseInWhichPage, mUseInWhichPage);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void squarePlay(@NonNull CardDataItemForMain cardData, CardViewData cardViewData, FeedPageCallback recyclerViewCallback, Bundle bundle) {
        floatPlay(cardData, cardViewData, recyclerViewCallback, false, bundle);
    }

    @Override
    public void play(@NonNull CardDataItemForMain cardData, CardViewData cardViewData, FeedPageCallback recyclerViewCallback, Bundle bundle) {
        floatPlay(cardData, cardViewData, recyclerViewCallback, true, bundle);
    }

    /**
     * Friend videos, friend articles and items that BbFriendsUtils reports as special sources go
     * to the friends player; everything else goes to the native one. The style change runs first
     * so an active player is set before play or squarePlay is called; isPlay chooses between those
     * two.
     */
    private void floatPlay(CardDataItemForMain cardData, CardViewData cardViewData, FeedPageCallback recyclerViewCallback, boolean isPlay, Bundle bundle) {

        if ((cardData.getMediaInfo() != null && cardData.getMediaInfo().getMediaType() == BbMediaItem.MEDIA_ITEM_FRIEND_VIDEO) ||
                (cardData.getMediaItem() != null && BbFriendsUtils.isSpecialSource(cardData.getMediaItem())) ||
                (cardData.getMediaInfo() != null && cardData.getMediaInfo().getMediaType() == BbMediaItem.MEDIA_ITEM_FRIEND_ARTICLE)) {
            changePlayStyle(false);
        } else {
            changePlayStyle(true);
        }

        if (isPlay) {
            getCurrentActiveFloatPlayer().play(cardData, cardViewData, recyclerViewCallback, bundle);
        } else {
            getCurrentActiveFloatPlayer().squarePlay(cardData, cardViewData, recyclerViewCallback, bundle);
        }

    }

    /**
     * Returns early when the wanted player is already active. Otherwise the outgoing player is
     * stopped with status 2 and hidden, and the incoming one is shown and made active in a single
     * transaction.
     */
    private void changePlayStyle(boolean toNativePlayer) {

        if (mCurrentActiveFloatPlayer == mNativeFloatPlayer && toNativePlayer) {
            //do nothing
            return;
        }

        if (mCurrentActiveFloatPlayer == mFriendsFloatPlayer && !toNativePlayer) {
            //do nothing
            return;
        }

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (toNativePlayer) {
            mFriendsFloatPlayer.stopPlay(2);
            transaction.hide(mFriendsFloatPlayer);
            transaction.show(mNativeFloatPlayer);
            mCurrentActiveFloatPlayer = mNativeFloatPlayer;
        } else {
            mNativeFloatPlayer.stopPlay(2);
            transaction.show(mFriendsFloatPlayer);
            transaction.hide(mNativeFloatPlayer);
            mCurrentActiveFloatPlayer = mFriendsFloatPlayer;
        }

        transaction.commitAllowingStateLoss();

    }

    private FloatPlayerController getCurrentActiveFloatPlayer() {
        return mCurrentActiveFloatPlayer;
    }


    /**
     * This and the similar delegates below forward to the active player, and do nothing or return
     * false or null when no player is active.
     */
    @Override
    public void syncLocation() {
        if (getCurrentActiveFloatPlayer() != null) {
            getCurrentActiveFloatPlayer().syncLocation();
        }
    }

    @Override
    public void notifyOuterPlayerSyncLocation() {
        if (getCurrentActiveFloatPlayer() != null) {
            getCurrentActiveFloatPlayer().notifyOuterPlayerSyncLocation();
        }
    }

    @Override
    public void updateSyncView(CardDataItemForMain cardData, CardItemView cardDataItemForMainView) {
        if (getCurrentActiveFloatPlayer() != null) {
            getCurrentActiveFloatPlayer().updateSyncView(cardData, cardDataItemForMainView);
        }
    }


    @Override
    public void bindOuterAnimCoordinationView(View view) {
        // The view is stored for onViewCreated and also passed on now if the native player already
        // exists.
        mOuterAnimCoordinationView = view;
        OuterSquarePlayFragment nativeFragment = BaseFragment.findFragmentByTag(this, TAG_NativeFloatPlayer, OuterSquarePlayFragment.class);
        if (nativeFragment != null) {
            nativeFragment.bindOuterAnimCoordinationView(view);
        }

    }

    @Override
    public void stopPlay(int status) {
        if (getCurrentActiveFloatPlayer() != null) {
            getCurrentActiveFloatPlayer().stopPlay(status);
        }
    }

    @Override
    public boolean isVideoViewInPlayStatus() {
        return getCurrentActiveFloatPlayer() != null && getCurrentActiveFloatPlayer().isVideoViewInPlayStatus();
    }

    @Override
    public boolean isDataInPlayStatus() {
        return getCurrentActiveFloatPlayer() != null && getCurrentActiveFloatPlayer().isDataInPlayStatus();
    }

    @Override
    public boolean isMediaPlayerInPlayStatus() {
        return getCurrentActiveFloatPlayer() != null && getCurrentActiveFloatPlayer().isMediaPlayerInPlayStatus();
    }

    @Override
    public void setCurrentTab(int currentTab) {
        // Stored for onViewCreated and applied at once if the native player is already attached.
        this.currentTab = currentTab;
        OuterSquarePlayFragment nativeFragment = BaseFragment.findFragmentByTag(this, TAG_NativeFloatPlayer, OuterSquarePlayFragment.class);
        if (nativeFragment != null) {
            nativeFragment.setCurrentTab(currentTab);
        }
    }

    @Override
    public void setUseInWhichPage(int useInWhichPage) {
        // Only stored here; it reaches the friends player in onViewCreated and is saved across
        // recreation.
        mUseInWhichPage = useInWhichPage;
    }

    @Override
    public int getCurrentViewStatus() {

        if (getCurrentActiveFloatPlayer() != null) {
            return getCurrentActiveFloatPlayer().getCurrentViewStatus();
        }
        // 3 is the value returned when no player is active.
        return 3;
    }

    @Override
    public Message outerSquarePlayChannel(@NonNull String cmd, int arg1, String arg2, @Nullable Message arg3) {
        // Records whether the native player has already handled the command.
        boolean callOwn = false;

        Message result = null;
        switch (cmd) {
            // updateTopHeight is sent to the native player even when the friends player is active.
            case "updateTopHeight":
                //先交给原生悬浮播放器处理
                if (mNativeFloatPlayer != null) {
                    callOwn = true;
                    result = mNativeFloatPlayer.outerSquarePlayChannel(cmd, arg1, arg2, arg3);
                }
                break;
        }


        // If the native player is also the active one, its result is returned so it is not called
        // twice. Otherwise the active player gets the command as well, and its result is the one
        // returned: with the friends player active, updateTopHeight reaches both and the friends
        // reply wins. With no active player, null is returned even if the native player handled
        // the command.
        if (callOwn && getCurrentActiveFloatPlayer() == mNativeFloatPlayer) {
            return result;
        }
        if (getCurrentActiveFloatPlayer() != null) {
            return getCurrentActiveFloatPlayer().outerSquarePlayChannel(cmd, arg1, arg2, arg3);
        }

        return null;

    }

    @Override
    public void onResume() {
        super.onResume();

        // Volume is restored whenever this fragment resumes, regardless of which player is active.
        VolumeController.getInstance().unmuteIfNeeded();
    }

    @Override
    public boolean onBackPressed() {

        if (getCurrentActiveFloatPlayer() == null) {
            return false;
        } else {
            // Back presses go to the active player through its BaseFragment onBackPressed.
            return ((BaseFragment) getCurrentActiveFloatPlayer()).onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the volume up and down keys are forwarded; every other key returns false.
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
            FloatPlayerController floatPlayer = getCurrentActiveFloatPlayer();
            if (floatPlayer != null) {
                return floatPlayer.onKeyDown(keyCode, event);
            }
        }
        return false;
    }

    @Override
    public String getCurrentPlayVideoId() {
        return getCurrentActiveFloatPlayer() != null ? getCurrentActiveFloatPlayer().getCurrentPlayVideoId() : null;
    }

    @Override
    public float getViewPagerTabStripHeight() {
        // Looked up by tag on each call, so 0 is returned while the native player is not attached.
        OuterSquarePlayFragment nativeFragment = BaseFragment.findFragmentByTag(this, TAG_NativeFloatPlayer, OuterSquarePlayFragment.class);
        if (nativeFragment != null) {
            return nativeFragment.getViewPagerTabStripHeight();
        }

        return 0;
    }

    @Override
    public void onTaskBannerLayoutSizeChange(float h) {
        // Size changes reach the native player only while it is active and visible; the friends
        // player never receives them.
        if (mNativeFloatPlayer != null && getCurrentActiveFloatPlayer() == mNativeFloatPlayer && !mNativeFloatPlayer.isHidden()) {
            mNativeFloatPlayer.onTaskBannerLayoutSizeChange(h);
        }
    }

    @Override
    public void onNetworkTipsLayoutSizeChange(float h) {
        if (mNativeFloatPlayer != null && getCurrentActiveFloatPlayer() == mNativeFloatPlayer && !mNativeFloatPlayer.isHidden()) {
            mNativeFloatPlayer.onNetworkTipsLayoutSizeChange(h);
        }
    }

    @Override
    public AbsPlayerCardItemView getPlayerCardItemView() {
        return getCurrentActiveFloatPlayer() != null ? getCurrentActiveFloatPlayer().getPlayerCardItemView() : null;
    }
}
