/*
 * Drives an inline player inside a feed card; the fragment has no view of its own. squarePlay
 * turns a card into a VideoModel, mounts one shared PolyView into the card's playback container
 * and starts the IPlayerModule. Player events return through onPlayerEventSimpleChannel and are
 * passed on to the dot manager, the audio-mark controller, an open audio-mark dialog and the card
 * view. EventBus subscriptions relay mark publish, delete and switch events to the card as
 * numbered extra commands. usePage, set before onCreateView, picks the player factory and decides
 * whether an audio-mark controller and progress handler exist. stopPlay clears the current card
 * unless needRestore is set, and onVisibilityChanged(true) uses needRestore to re-mount and replay
 * that card.
 */
package app.audio.mark;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.base.BaseFragment;
import app.audio.playback.BackgroundPlayHelper;
import app.card.click.CardViewData;
import app.card.listener.AudioMarkPlayManager;
import app.comment.CommentPageFragment;
import app.config.store.PlaybackStats;
import app.dot.DotManager;
import app.home.feed.CardItemView;
import app.home.feed.OuterSquareChannel;
import app.player2.PendingPlayState;
import app.prefs3.AppPreferences;
import screen.ConfigurationChangedEvent;
import feed.FeedPageCallback;
import player.FloatPlayerController;
import event.DotExamineEvent;
import event.DotMarkDeleteEvent;
import event.MediaMarkUpdateEvent;
import player2.IPlayerModule;
import player2.PlayerDetailsCallback;
import player2.PlayerEventListener;
import player2.PlayerModuleFacade;
import syvazo.SyvaZoLauncher;

import com.mirovex.commponent.zalrezo.VideoType;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaMark;
import com.daldevik.module.primaryplayer.PolyView;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.view.AbsPlayerCardItemView;
import com.kg.v1.eventbus.DotAudioPublishEvent;
import com.kg.v1.eventbus.DotImagePublishEvent;
import com.kg.v1.eventbus.DotPublishEvent;
import com.kg.v1.eventbus.DotStatusChangedEvent;
import com.kg.v1.eventbus.DotSwitchChangeEvent;
import com.kg.v1.eventbus.NavigationBarChangedEvent;
import com.kg.v1.eventbus.PlayControlEvent;
import com.kg.v1.eventbus.PlayerEvent;
import com.kg.v1.eventbus.PlayerSettingEvent;
import com.kg.v1.index.base.AbsOuterSquarePlayFragment;
import com.kg.v1.player.model.VideoModel;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.CommonTools;

public class FriendsOuterPlayFragment extends BaseFragment implements PlayerEventListener, FloatPlayerController, OuterSquareChannel, PlayerSettingDialog.PlayerSettingListener {
    public final String TAG = "FriendsOuterPlayFragment";
    /**
     * Two comment-page tags. isInTabHost picks the tab tag when the activity is a PageHost, so
     * feed and tab comment pages are found separately in their fragment managers.
     */
    public final String commentFeedTag = "bb_friends_comment_feed_abc";
    public final String commentTabTag = "bb_friends_comment_tab_abc";
    /**
     * Only stored on the prepared `message` by initMessageHandler; handleProgressMessage reacts to
     * MSG_CHECK_PROGRESS alone.
     */
    public static final int MSG_SEEK_READY = 201;

    /**
     * Bundle key for usePage: written in onSaveInstanceState and read back in onCreateView with a
     * default of 2, before the player factory is chosen.
     */
    public final String pageStateKey = "bundle_Save_page";

    /**
     * Created in onCreateView when null, and released and set to null in onDestroyView, so every
     * other use checks it first.
     */
    public IPlayerModule player;
    /**
     * Holds the ad creative id for ad videos and the media id otherwise. stopPlay resets it to
     * null unless needRestore is set.
     */
    public String currentVideoId;

    /**
     * Set by attachVideoPlayer and cleared by releasePlayback. While set, it receives every player
     * event and the fast progress updates.
     */
    public DotManager videoPlayer;

    /**
     * Set by setPendingMedia. The next "onPrepare" event applies the item's mark and then clears
     * both fields, so a pending item affects one prepare only.
     */
    public boolean hasPendingMedia;
    public BbMediaItem pendingMedia;

    public CommentPageFragment commentFragment;

    /**
     * Page mode. Values 0, 2 and 3 share one player type and get an audio-mark controller and
     * progress handler; 4, 6 and 7 get dedicated players; any other value gets the default player.
     */
    public int usePage = 2;

    /**
     * Inflated once by createPolyView and moved from one card container to the next.
     */
    public PolyView polyView;
    public AbsPlayerCardItemView cardView;
    public CardDataItemForMain currentCard;
    public AudioMarkDetailDialog audioMarkDialog;
    public PlayerSettingDialog settingDialog;
    /**
     * Only created for usePage 0, 2 or 3, which is why every use is null-checked.
     */
    public AudioMarkPlayManager dotController;
    /**
     * Filled as a side effect of getFromSource from the argument item.
     */
    public boolean landscapePlay = false;
    /**
     * Set by subscribePlayerEvent when event 256 arrives while a video id is current. While true,
     * stopPlay keeps the card fields, and onVisibilityChanged(true) consumes the flag to replay
     * that card.
     */
    public boolean needRestore = false;
    /**
     * Set by PlayControlEvent 1 and read by event 2 and by "onPrepare", which stops the player
     * while it is true. Every stopPlay resets it.
     */
    public boolean wasPlayingBeforeControl = false;
    /**
     * When non-null, squarePlay posts pendingRunnable 600 after each start so the presenter
     * receives the started card's media item.
     */
    public BackHandler presenter;

    /**
     * Feed callback given to squarePlay. Used to send commands 2305 and 2306 and to find the next
     * item to preload. stopPlay clears it unless needRestore is set.
     */
    public FeedPageCallback playlistController;

    /**
     * Holds the fragment through a WeakReference, so a delayed message waiting on the main looper
     * does not keep it reachable. Once the fragment is collected, messages are dropped.
     */
    public static class MainThreadHandler extends Handler {
        public final WeakReference<FriendsOuterPlayFragment> fragmentRef;

        public MainThreadHandler(FriendsOuterPlayFragment fragment) {
            // Bound to the main looper, so handleProgressMessage always runs on the UI thread
            // whichever thread created the handler.
            super(Looper.getMainLooper());
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            FriendsOuterPlayFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.handleProgressMessage(msg);
            }
        }
    }

    @Subscribe
    public void PlayerSettingEvent(PlayerSettingEvent event) {
        // The settings dialog opens only while a card is bound with a media item; otherwise the
        // event is ignored.
        if (currentCard != null && cardView != null && currentCard.getMediaItem() != null) {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "receive play setting show event " + currentCard.getMediaItem().getMediaId());
            }
            showPlayerSetting(currentCard.getMediaItem());
        }
    }

    /**
     * Hides a comment page the fragment manager restored after recreation. The manager comes from
     * the PageHost activity, or else from the parent fragment. commitAllowingStateLoss lets the
     * hide go through even after state has been saved.
     */
    private void hideCommentFragment() {
        FragmentManager fragmentManager;
        if (getActivity() instanceof PageHost) {
            fragmentManager = ((PageHost) getActivity()).getHostFragmentManager();
        } else {
            fragmentManager = getParentFragment().getFragmentManager();
        }
        if (fragmentManager == null) {
            return;
        }

        FragmentTransaction transaction = null;
        // After recreation the field is null while the manager still holds the restored page, so
        // the lookup by tag binds the field to that instance.
        Fragment cFragment = fragmentManager.findFragmentByTag(isInTabHost() ? commentTabTag : commentFeedTag);
        if (cFragment instanceof CommentPageFragment) {
            commentFragment = (CommentPageFragment) cFragment;
        }
        if (commentFragment != null) {
            transaction = fragmentManager.beginTransaction();
            transaction.hide(commentFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * A single reused instance. squarePlay removes any earlier post before resetting media, so
     * only the latest card's item reaches the presenter.
     */
    public class PendingMediaRunnable implements Runnable {
        public BbMediaItem media = null;

        public void setMedia(BbMediaItem media) {
            this.media = media;
        }

        @Override
        public void run() {
            if (presenter != null) {
                presenter.onMediaItemSelected(media);
            }
        }
    }

    public PendingMediaRunnable pendingRunnable = new PendingMediaRunnable();

    /**
     * Called only when the audio-mark controller is created (usePage 0, 2, 3). On other pages
     * handler stays null and scheduling and cancelling do nothing.
     */
    private void initMessageHandler() {
        handler = new MainThreadHandler(this);
        message = new Message();
        message.what = MSG_SEEK_READY;
    }

    @Nullable
    public MainThreadHandler handler = null;

    public final int MSG_CHECK_PROGRESS = 200;
    public Message message = null;
    /**
     * While true, each progress check re-arms itself. scheduleProgressCheck(false) on "onStart"
     * sets it, and cancelDelayedCheck on "onPause" clears it.
     */
    public boolean needProgressCheck = false;

    private boolean isPlayerActive() {
        return videoPlayer != null && videoPlayer.isShowing();
    }

    private void cancelDelayedCheck() {
        if (handler == null) {
            return;
        }
        // Clearing the flag as well as removing messages stops a check that is already running
        // from re-arming.
        needProgressCheck = false;
        handler.removeMessages(MSG_CHECK_PROGRESS);
    }

    private void updatePlayProgress(int position, int duration) {
        // Progress is forwarded only while the dot manager reports status 2 and is showing.
        if (videoPlayer != null && videoPlayer.getStatus() == 2 && videoPlayer.isShowing()) {
            videoPlayer.onPlayProgressChangeFast(position, duration);
        }
    }

    /**
     * For pages other than 6 and 7, when the item's source is not 250, a copy is stored with
     * source 260 and the caller's item is left unchanged. For example, page 2 with source 100
     * stores a copy marked 260, while page 6 stores null.
     */
    private void reportPlayStatistic(BbMediaItem bbFriendsPlayItem) {
        if (6 != usePage
                && 7 != usePage
                && bbFriendsPlayItem.getStatisticFromSource() != 250) {

            BbMediaItem playItemCopy = new BbMediaItem(bbFriendsPlayItem);
            playItemCopy.setStatisticFromSource(260);
            BackgroundPlayHelper.createBackgroundPlayData(playItemCopy);
        } else {
            BackgroundPlayHelper.createBackgroundPlayData(null);
        }
    }

    /**
     * Returns -1 when there are no arguments or no "params_mediaitem" entry. It also sets
     * landscapePlay from the item, so it must run before landscapePlay is read in onCreateView.
     */
    private int getFromSource() {
        Bundle bundle = getArguments();
        int fromSource = -1;
        if (bundle != null) {
            BbMediaItem parcelItem = (BbMediaItem) bundle.getSerializable("params_mediaitem");
            if (parcelItem != null) {
                landscapePlay = parcelItem.isLandscapePlay();
                fromSource = parcelItem.getStatisticOriginFromSource();
            }
        }
        return fromSource;
    }

    /**
     * parent is true when handleProgressMessage re-arms the check, which leaves the flag alone.
     * Removing before sending keeps at most one check queued, so progress is polled every 100
     * while the flag holds.
     */
    private void scheduleProgressCheck(boolean parent) {
        if (handler == null) {
            return;
        }
        if (!parent) {
            needProgressCheck = true;
        }
        handler.removeMessages(MSG_CHECK_PROGRESS);
        handler.sendEmptyMessageDelayed(MSG_CHECK_PROGRESS, 100L);
    }

    public void onVideoIdChanged(String videoId) {
        // Dismisses the settings dialog only for a non-empty id that differs from the current one.
        // currentVideoId itself is not updated here.
        if (!TextUtils.isEmpty(videoId) && !TextUtils.equals(currentVideoId, videoId)) {
            if (settingDialog != null && settingDialog.isShowing()) {
                settingDialog.dismiss();
            }
        }
    }

    @Override
    public void onDismissed() {
        // Dropping the reference stops onConfigurationChanged and onVideoIdChanged from acting on
        // a closed dialog.
        settingDialog = null;
    }

    @Override
    public String getCurrentPlayVideoId() {
        return currentVideoId;
    }

    @Override
    public AbsPlayerCardItemView getPlayerCardItemView() {
        return cardView;
    }

    /**
     * True only when a player and a bound card both exist; it says nothing about whether playback
     * is running.
     */
    @Override
    public boolean isDataInPlayStatus() {
        return player != null && currentCard != null;
    }

    @Override
    public boolean isMediaPlayerInPlayStatus() {
        // Asks the player through simple command 5 and treats a reply of 1 as playing.
        return isDataInPlayStatus() && 1 == player.simpleCommand(5);
    }

    @Override
    public boolean isVideoViewInPlayStatus() {
        return isDataInPlayStatus() && 1 == player.simpleCommand(6);
    }

    @Override
    public void onAudioMarkDataGet(CardDataItemForMain cardData) {
        // Data for any card other than the current one is ignored, so late replies for a card
        // played earlier do not rebind the controller.
        if (cardData == currentCard && dotController != null) {
            BbMediaItem mediaItem = cardData.getMediaItem();
            dotController.bindAudioMarksData(mediaItem.getMediaId(), mediaItem.getBbAudioMark());
        }
    }

    /**
     * Back is handled in this order: a visible comment page first (its own handler, else it is
     * hidden), then the player's keyBack, then the base class. A visible comment page always
     * consumes the key.
     */
    @Override
    public boolean onBackPressed() {
        if (commentFragment != null && !commentFragment.isHidden()) {
            if (!commentFragment.handleBack()) {
                commentFragment.hidePage(true);
            }
            return true;
        }
        if (player != null && player.keyBack()) {
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets the player adapt to the new screen size before the settings dialog is closed and
        // the change is broadcast.
        if (player != null) {
            player.onScreenSizeChanged();
        }
        if (settingDialog != null && settingDialog.isShowing()) {
            settingDialog.dismiss();
        }

        EventBus.getDefault().post(new ConfigurationChangedEvent());
    }

    /**
     * Returns null: the player view is mounted inside card views instead. usePage is restored
     * before the player is created because the factory depends on it. The player is built once per
     * fragment, and the controller is tied to that instance.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            usePage = savedInstanceState.getInt(pageStateKey, 2);
            hideCommentFragment();
        }

        if (player == null) {
            player = createPlayerForPage(usePage);
            player.setEventListener(this);
            player.onPlayerCreate();
            // Forces the block below to rebuild the controller for the new player instead of
            // keeping one bound to an earlier instance.
            dotController = null;
        }

        if (dotController == null) {
            // Pages other than 0, 2 and 3 get no controller and no progress handler.
            switch (usePage) {
                case 0:
                case 2:
                case 3:
                    dotController = new AudioMarkPlayManager(player);
                    initMessageHandler();
                    break;
            }
        }

        // Paired with the unregister in onDestroyView. EventBus throws if the same subscriber
        // registers twice while already registered.
        EventBus.getDefault().register(this);

        int fromSource = getFromSource();
        // Forces landscape only when the origin source is 257 and the argument item asks for
        // landscape play.
        if (257 == fromSource && landscapePlay) {
            CommonTools.changeScreenOrientation(getActivity(), true);
        }

        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        hasPendingMedia = false;
        pendingMedia = null;
        // Enter code 6 leaves the card view's state and listener untouched, but still clears the
        // card fields unless needRestore is set.
        stopPlay(6);

        if (player != null) {
            // Releases the player, then detaches both listeners so the released module holds no
            // callback into this fragment.
            player.onPlayerRelease();
            player.setEventListener((PlayerEventListener) null);
            player.setStatusListener((PlayerDetailsCallback) null);
            player = null;
        }
    }

    @Subscribe
    public void onDotExamineEvent(DotExamineEvent event) {
        if (cardView != null) {
            // Each event is passed to the bound card as an extra command code carrying the event
            // payload. Nothing happens when no card is bound.
            cardView.onExtraCommand(28, new Object[]{event.data});
        }
    }

    @Subscribe
    public void onDotMarkCommentEvent(MediaMarkUpdateEvent event) {
        if (cardView != null) {
            cardView.onExtraCommand(18, new Object[]{event.getMediaMark()});
        }
    }

    @Subscribe
    public void onDotMarkDeleteEvent(DotMarkDeleteEvent event) {
        if (cardView != null && event != null && event.getMediaMark() != null) {
            // The mark type picks the card command: 1 sends 17, 2 sends 20 and also removes the
            // mark from the audio controller, 3 sends 26. Other types are ignored.
            switch (event.getMediaMark().getMarkType()) {
                case 1:
                    cardView.onExtraCommand(17, new Object[]{event.getMediaMark()});
                    break;
                case 2:
                    cardView.onExtraCommand(20, new Object[]{event.getMediaMark()});
                    if (dotController != null) {
                        dotController.deleteAudioMark(event.getMediaMark());
                    }
                    break;
                case 3:
                    cardView.onExtraCommand(26, new Object[]{event.getMediaMark()});
                    break;
            }
        }
    }

    @Subscribe
    public void onDotSwitchChangeEvent(DotSwitchChangeEvent event) {
        if (cardView != null) {
            // Source 3 sends card command 23, source 1 sends 21 and anything else sends 22.
            if (event.from == 3) {
                cardView.onExtraCommand(23, new Object[]{});
            } else if (event.from == 1) {
                cardView.onExtraCommand(21, new Object[]{});
            } else {
                cardView.onExtraCommand(22, new Object[]{});
            }
        }
        // For source 2, the controller follows the stored "bbDotAudioMarkSwitch" preference
        // (default true): on leaves silent mode, off enters it.
        if (event.from == 2 && dotController != null) {
            boolean open = AppPreferences.getInstance().getBoolean("bbDotAudioMarkSwitch", true);
            if (open) {
                dotController.outerCallExitSilent();
            } else {
                dotController.outerCallEnterSilent();
            }
        }
    }

    @Override
    public void onEnterTurboStatus(boolean enter) {
        if (player != null) {
            // Entering stops the player and silences audio marks. Leaving calls onPlayerPause and
            // re-enables marks only if the preference switch is on, so a user who turned marks off
            // keeps them off.
            if (enter) {
                player.onPlayerStop();
            } else {
                player.onPlayerPause();
            }
        }
        if (dotController != null) {
            if (enter) {
                dotController.outerCallEnterSilent();
            } else {
                boolean open = AppPreferences.getInstance().getBoolean("bbDotAudioMarkSwitch", true);
                if (open) {
                    dotController.outerCallExitSilent();
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys send command 12 only while a video id is current. The method returns false
        // in every case, so the key is never reported as consumed.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (player != null && !TextUtils.isEmpty(currentVideoId)) {
                player.simpleCommand(12);
            }
        }

        return false;
    }

    @Subscribe
    public void onNavigationBarChangedEvent(NavigationBarChangedEvent event) {
        if (cardView != null) {
            cardView.onExtraCommand(29, new Object[]{});
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page 6 never sets the home-key flag. Other pages set it when the player is playing as
        // the fragment pauses.
        if (usePage != 6 && player != null
                && player.isPlaying()) {
            BackgroundPlayHelper.setPlayFlagBeforeExitAppForHomeKey(true);
        }

        // Only pages other than 0, 2 and 3 treat pause as becoming hidden.
        if (usePage != 0
                && usePage != 3
                && usePage != 2) {
            onVisibilityChanged(false);
        }

        // When the activity is finishing, playback is stopped with code 6 here rather than waiting
        // for onDestroyView.
        if (player != null && getActivity() != null && getActivity().isFinishing()) {
            player.stopPlay(6);
        }
    }

    /**
     * Translates the call name to a local state, acts on it, and then passes the same event to the
     * dot manager, controller, dialog and card. Unknown names map to -1 and are only passed on.
     * The result comes from the card view, or null when none is bound.
     */
    @Override
    public Message onPlayerEventSimpleChannel(@NonNull String call, int arg1, int arg2, @Nullable Message obj) {
        int messState = -1;
        switch (call) {
            case "onPrepare":
                messState = 0;
                break;
            case "onRepeatPlay":
                messState = 1;
                break;
            case "onStart":
                messState = 3;
                break;
            case "onPause":
                messState = 4;
                break;
            case "business_preCache":
                messState = 2;
                break;
        }
        switch (messState) {
            case 0:
                // Stops the player on prepare while a play-control event has asked it to stay
                // stopped.
                if (wasPlayingBeforeControl) {
                    player.onPlayerStop();
                }
                if (hasPendingMedia && pendingMedia != null) {
                    BbMediaMark mark = pendingMedia.getMsgBbMediaMark();
                    if (mark != null) {
                        // Type 1 seeks to the mark's start; a stime of 15000 becomes
                        // seekTo(15000). Type 2 first stores the player duration on the item so
                        // the audio dialog has the full length.
                        if (mark.getMarkType() == 1) {
                            player.seekTo((int) mark.getStime());
                        } else if (mark.getMarkType() == 2) {
                            //show audio dialog;
                            int duration = player.getPlayDuration();
                            pendingMedia.setVideoDuration(duration);
                            if (getActivity() != null) {
                                audioMarkDialog = AudioMarkDetailDialog.create(getActivity(), pendingMedia, mark);
                                audioMarkDialog.setMarkOnly(true);
                                audioMarkDialog.setPlayerController(dotController);
                            }
                        }
                    }
                    // Cleared even when the item has no mark, so a pending item applies to one
                    // prepare only.
                    pendingMedia = null;
                    hasPendingMedia = false;
                }
                break;
            case 3:
                // "onStart" begins progress polling with the flag set; "onPause" cancels it.
                scheduleProgressCheck(false);
                break;
            case 4:
                cancelDelayedCheck();
                break;
            case 1:
                // On repeat, command 2306 goes to the feed only when arg1 is 1.
                if(arg1 == 1) {
                    if (playlistController != null) {
                        playlistController.simpleCmdFromOuterSquare(2306, null);
                    }
                }
                break;
            case 2:
                // On pre-cache, the feed's next item is converted and preloaded. An item that
                // converts to null is skipped.
                if (playlistController != null) {
                    CardDataItemForMain nextCard = playlistController.findNextPlayItem();
                    VideoModel nextVm = AbsOuterSquarePlayFragment.convertCardData2VideoModel(getActivity(), nextCard);
                    if(nextVm != null) {
                        player.preloadNextVideo(nextVm, null);
                    }
                }
                break;
        }

        if (videoPlayer != null) {
            videoPlayer.onPlayerEventSimpleChannel(call, arg1, arg2, obj);
        }
        if (dotController != null) {
            dotController.onPlayerEventSimpleChannel(call, arg1, arg2, obj);
        }
        // The dialog gets events only while showing. Once it reports dismissed, the reference is
        // dropped here.
        if (audioMarkDialog != null) {
            if (audioMarkDialog.isShowing()) {
                audioMarkDialog.onPlayerEventSimpleChannel(call, arg1, arg2, obj);
            } else if (audioMarkDialog.isDismissed()) {
                //if dismissed, release the context;
                audioMarkDialog = null;
            }
        }

        if (cardView != null) {
            return cardView.onPlayerEventSimpleChannel(call, arg1, arg2, obj);
        }

        return null;
    }

    @Subscribe
    public void onPublishDot(DotPublishEvent event) {
        if (cardView != null) {
            // Publish events pass the mark and its review flag to the card; audio marks are also
            // added to the controller.
            cardView.onExtraCommand(16, new Object[]{event.getMediaMark(), Boolean.valueOf(event.isNeedReview())});
        }
    }

    @Subscribe
    public void onPublishDotAudio(DotAudioPublishEvent event) {
        if (cardView != null) {
            cardView.onExtraCommand(19, new Object[]{event.getMediaMark(), Boolean.valueOf(event.isNeedReview())});
            if (dotController != null) {
                dotController.addAudioMark(event.getMediaMark());
            }
        }
    }

    @Subscribe
    public void onPublishImageDot(DotImagePublishEvent event) {
        if (cardView != null) {
            cardView.onExtraCommand(25, new Object[]{event.getMediaMark(), Boolean.valueOf(event.isNeedReview())});
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Mirrors onPause: clears the home-key flag except on page 6 and marks pages other than 0,
        // 2 and 3 visible.
        if (usePage != 6) {
            BackgroundPlayHelper.setPlayFlagBeforeExitAppForHomeKey(false);
        }
        if (usePage != 0
                && usePage != 3
                && usePage != 2) {
            onVisibilityChanged(true);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // usePage is written before super so it is restored in onCreateView.
        outState.putInt(pageStateKey, usePage);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (player != null) {
            player.onPlayerPauseView();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (player != null) {
            player.onPlayerStart();
        }
    }

    /**
     * "seekVideo" seeks to arg1. "timeEnoughForDot" returns a message with arg1 = 1 only when more
     * than 3000 remain. With duration 60000 and progress 58000, 2000 remain, so null is returned.
     */
    @Override
    public Message outerSquarePlayChannel(@NonNull String call, int arg1, String obj, @Nullable Message param) {
        Message ret = null;
        switch (call) {
            case "seekVideo":
                if (player != null) {
                    player.seekTo(arg1);
                }
                break;
            case "timeEnoughForDot":
                if (player != null) {
                    if (player.getPlayDuration() - player.getPlayProgress() > 3000) {
                        ret = new Message();
                        ret.arg1 = 1;
                    }
                }
                break;
        }
        return ret;
    }

    /**
     * Maps the page mode to a factory. Values 0, 2 and 3 share one player type, and values with no
     * case, such as 1 or 5, fall to the default player.
     */
    public IPlayerModule createPlayerForPage(int usePage) {
        IPlayerModule player = null;
        switch (usePage) {
            case 0:
            case 2:
            case 3:
                player = PlayerModuleFacade.createBbFriendsZalreZo(getActivity());
                break;
            case 4:
                player = PlayerModuleFacade.createBbFriendsPlayer(getActivity());
                break;
            case 6:
                player = PlayerModuleFacade.createScreenLockPlayer(getActivity());
                break;
            case 7:
                player = PlayerModuleFacade.createInWebViewPlayer(getActivity());
                break;
            default:
                player = PlayerModuleFacade.createDefaultPlayer(getActivity());
                break;
        }
        return player;
    }

    public boolean isBbFriendsVideo(CardDataItemForMain card) {
        // Returns true for every card.
        return true;
    }

    @Override
    public void play(@NonNull CardDataItemForMain card, CardViewData cardViewData, FeedPageCallback feedPlayListCallback, Bundle bundle) {
        // Delegates directly; the feed callback is not stored on this path.
        startPlayFromCard(card, cardViewData, bundle);
    }

    @Override
    public void requestAudioMarkShow(CardDataItemForMain cardData, CardViewData cardViewData) {
        if (getActivity() != null) {
            // Prefers the audio the controller is currently playing over the mark carried by the
            // card view.
            BbMediaMark audio = dotController != null && dotController.getCurrentPlayAudio() != null
                    ? dotController.getCurrentPlayAudio() : cardViewData.getMediaMark();
            audioMarkDialog = AudioMarkDetailDialog.create(getActivity(), cardData.getMediaItem(), audio);
            audioMarkDialog.setPlayerController(dotController);
        }
    }

    @Override
    public void bindOuterAnimCoordinationView(View coordinationView) {
    }

    @Override
    public void requestOpenOrCloseDotFunction(boolean open) {
        // Opening the dot function leaves silent mode and closing enters it.
        if (null != dotController) {
            if (open) {
                dotController.outerCallExitSilent();
            } else {
                dotController.outerCallEnterSilent();
            }
        }
    }

    @Override
    public void seekPlay(int position) {
        // The controller is told about the seek before the player moves.
        if (dotController != null) {
            dotController.onParentPlayerSeek(position);
        }
        if (null != player) {
            player.seekTo(position);
        }
    }

    @Override
    public void setUseInWhichPage(int whichPage) {
        usePage = whichPage;
    }

    @Override
    public void setCurrentTab(int tab) {
        //do nothing
    }

    @Override
    public void showPlayerSetting(BbMediaItem item) {
        if (getActivity() != null && item != null) {
            // Falls back to speed 1.0 when no player exists. The dialog gets this fragment as its
            // listener for speed changes and dismissal.
            float speed = player == null ? 1.0f : player.getPlaySpeedRatio();
            settingDialog = PlayerSettingDialog.showDialog(getActivity(), item, speed, this);
        }
    }

    @Override
    public void squarePlay(@NonNull CardDataItemForMain card, CardViewData cardViewData, FeedPageCallback playlistController, Bundle bundle) {
        // Aborts when the card's view is not a player card or no player exists yet.
        AbsPlayerCardItemView item = cardViewData.getView() instanceof AbsPlayerCardItemView ? (AbsPlayerCardItemView) cardViewData.getView() : null;
        if (item == null || player == null) {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "card item view is empty, is impossible !!!");
            }
            return;
        }

        if (!isBbFriendsVideo(card) && item.canShowFloat()) {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "nonsupport video type, only for BbFriendsVideo !!!");
            }
            return;
        }

        // For the card already bound, the passed view is rebound. Inline pages 0, 2 and 3 return
        // without restarting. Position -2050 toggles playback with command 8 when data is in play
        // status, and otherwise falls through to restart. -2048 falls through. Any other position
        // opens full screen through startPlayFromCard.
        if (currentCard != null && currentCard == card) {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "this video is auto playing next, so we ignore it mUseInWhichPage = " + usePage);
            }

            cardView = item;
            cardView.setListener(this);

            if (usePage == 2
                    || usePage == 0
                    || usePage == 3) {
                return;
            }

            if (cardViewData.getPosition() == -2050) {
                if (isDataInPlayStatus()) {
                    player.simpleCommand(8);
                    return;
                }
            } else if (cardViewData.getPosition() != -2048) {
                startPlayFromCard(card, cardViewData, bundle);
                return;
            } else {
                if (DebugLog.isDebug()) {
                    DebugLog.w(TAG, "pretend play, ignore auto enter full screen !!!");
                }
            }
        }

        // Resets the previous card's view and clears the fields, unless needRestore is set, before
        // the new card is bound.
        stopPlay(2);

        VideoModel vm = AbsOuterSquarePlayFragment.convertCardData2VideoModel(getActivity(), card);
        if (vm == null) {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "this video is null");
            }
            return;
        }

        // Position -2048 marks the model as an auto-play ad and later starts playVideo in mode 4
        // instead of 0.
        vm.setIsAutoPlayAd(cardViewData.getPosition() == -2048);
        if (vm.getVideoType() == VideoType.ADVideo) {
            this.currentVideoId = card.getAdItem().getCreative_id();
        } else {
            this.currentVideoId = card.getMediaItem().getMediaId();
        }
        this.playlistController = playlistController;
        cardView = item;
        cardView.setListener(this);
        currentCard = card;
        // State 1 asks the card for the container that will host the player. A null result ends
        // the call with the fields above already set.
        ViewGroup group = cardView.onPlaybackState(1);

        if (group == null) {
            if (DebugLog.isDebug()) {
                DebugLog.e(TAG, "this view is not we need !!!!");
            }
            return;
        }

        PolyView polyView = createPolyView();
        // The shared view starts inside its inflated layout or the previous card, and a View can
        // have only one parent, so it is detached before being added.
        if (polyView.getParent() != null) {
            ((ViewGroup) polyView.getParent()).removeView(polyView);
        }
        group.addView(polyView);

        if (dotController != null) {
            dotController.onParentPlayStart(currentCard.getMediaItem());
        }

        // Order matters: the play list and view are set before the video list, and only then does
        // playback start.
        player.setPlayList(java.util.Collections.singletonList(vm.getBbMediaItem()), true);
        player.setVideoView(polyView);
        player.setVideoList(vm, 0, null);
        player.playVideo(null, (cardViewData.getPosition() == -2048) ? 4 : 0, null);

        reportPlayStatistic(vm.getBbMediaItem());
        // Pages other than 2 consume the pending flag set by startPlayFromCard and send command
        // 2305 once per flag.
        if (playlistController != null
                && usePage != 2
                && PendingPlayState.getInstance().consumeHasPendingFlag()) {
            playlistController.simpleCmdFromOuterSquare(2305,
                    null);
        }

        if (presenter != null) {
            // A start within 600 of the last one replaces its pending post, so the presenter sees
            // only the latest card.
            polyView.removeCallbacks(pendingRunnable);
            pendingRunnable.setMedia(card.getMediaItem());
            polyView.postDelayed(pendingRunnable, 600);
        }

    }

    public void startPlayFromCard(@NonNull CardDataItemForMain card, @NonNull CardViewData cardViewData, @Nullable Bundle bundle) {
        // Only pages other than 2 open full screen; page 2 only logs.
        boolean enterFullScreen = usePage != 2;
        if (enterFullScreen && isBbFriendsVideo(card)) {
            // Position 1 opens the comment page instead of full screen.
            boolean showComment = cardViewData.getPosition() == 1;
            if (showComment) {
                showCommentFragment(card.getMediaItem(), cardViewData.getMediaMark(), true);
                return;
            }

            // For the current card, command 13 goes to the card view and the launch bundle flag is
            // true; otherwise the flag is false.
            boolean isCurrentCard = card == currentCard;
            if (isCurrentCard && isVideoViewInPlayStatus()) {
                player.onPlayerConfigChange();
            }

            boolean userPip = isCurrentCard;
            if (userPip) {
                cardView.onExtraCommand(13, new Object[]{});
            }

            PlaybackStats.getInstance().markFullscreen();

            // Inline playback is stopped with code 5 before the full-screen player opens, anchored
            // on the card's float anchor view.
            stopPlay(5);

            View view = ((AbsPlayerCardItemView) cardViewData.getView()).getFloatPlayerAnchorView();
            BbMediaItem bbMediaItem = card.getMediaItem();
            Bundle b = new Bundle();
            b.putBoolean("FriendsCanShareVideoPlay", userPip);
            SyvaZoLauncher.openPlayerWithAnimation(getActivity(), bbMediaItem, false, view, b);

            // Seek index comes from "_index" in the bundle, with -1 when absent. The pending flag
            // set next is consumed by a later squarePlay.
            int seekIndex = (bundle != null) ? bundle.getInt("_index", -1) : -1;
            PendingPlayState.getInstance().setSeekIndex(seekIndex);

            PendingPlayState.getInstance().setHasPendingFlag(true);
        } else if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "ignore repeat click event");
        }
    }

    @Override
    public void onPortraitLockChanged(boolean lock) {
        if (player != null) {
            // Locking sends command 20 and unlocking sends 19. Locking while in landscape also
            // switches the screen back to portrait.
            player.simpleCommand(
                lock ? 20 : 19);

            if (lock && CommonTools.isLandscape(getActivity())) {
                CommonTools.changeScreenOrientation(getActivity(), false);
            }
        }
    }

    @Override
    public int getCurrentViewStatus() {
        return 1;
    }

    @Override
    public void stopPlay(int enter) {
        // Code 4 records that the user backed out while playing, except on page 6.
        if (enter == 4) {
            if (usePage != 6 && player != null && player.isPlaying()) {
                BackgroundPlayHelper.setPlayFlagBeforeExitAppForUserBack();
            }
        }
        if (player != null) {
            player.stopPlay(enter);
        }

        wasPlayingBeforeControl = false;

        // Every code except 6 returns the card view to state 2 and detaches this listener.
        if (enter != 6) {
            if (cardView != null) {
                cardView.onPlaybackState(2);
                cardView.setListener(null);
            }
        }

        if (dotController != null) {
            dotController.outerCallStopAudioPlay();
        }

        // needRestore keeps the last card, view, id and feed callback so onVisibilityChanged(true)
        // can replay it.
        if (!needRestore) {
            currentVideoId = null;
            currentCard = null;
            playlistController = null;
            cardView = null;
        }
    }

    @Subscribe
    public void subscribePlayControlEvent(PlayControlEvent event) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "receive play control event " + event);
        }
        // Ignores events posted for a different activity instance, compared by hash code.
        if (event.getActivityHashCode() != getActivity().hashCode()) {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "receive play control ignore");
            }
            return;
        }
        // Code 1 records the request and stops the player if it is playing. Code 2 calls
        // onPlayerPause only if code 1 came first, then resets the flag. Code 3 stops inline
        // playback.
        switch (event.getEventWhat()) {
            case 1:
                if (player != null) {
                    wasPlayingBeforeControl = true;
                    if (player.isPlaying()) {
                        player.onPlayerStop();
                    }
                }
                break;
            case 2:
                if (player != null && wasPlayingBeforeControl) {
                    player.onPlayerPause();
                }
                wasPlayingBeforeControl = false;
                break;
            case 3:
                stopPlay(5);
                break;
        }
    }

    @Subscribe
    public void subscribePlayerEvent(PlayerEvent event) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "receive player event " + event.getPlayerHashCode() + " ,this hashCode = "
                    + getActivity().hashCode());
        }
        // Event 256 with a current id sets needRestore first, so stopPlay(2) for a player from
        // another activity (non-zero, different hash) keeps the card fields for a later restore.
        if (event.getEventWhat() == 256 && player != null) {
            if (!TextUtils.isEmpty(currentVideoId)) {
                needRestore = true;
            }
            if (event.getPlayerHashCode() != 0 && event.getPlayerHashCode() != getActivity().hashCode()) {
                stopPlay(2);
            }
        }
    }

    @Override
    public void togglePlay() {
        if (player != null) {
            player.simpleCommand(8);
        }
    }

    @Override
    public void onNetworkTipsLayoutSizeChange(float visibleHeight) {
        //do nothing
    }

    @Override
    public void notifyOuterPlayerSyncLocation() {
        //do nothing
    }

    @Override
    public void syncLocation() {
        //do nothing
    }

    /**
     * Inflates with no root once and keeps only the player_area child, which still sits in its
     * inflated parent. That is why callers detach it before adding it elsewhere.
     */
    public PolyView createPolyView() {
        if (null == polyView) {
            View playView = LayoutInflater.from(getActivity()).inflate(R.layout.poly_player_view, null);
            polyView = (PolyView) playView.findViewById(R.id.player_area);
        }
        return polyView;
    }

    @Override
    public void updateSyncView(CardDataItemForMain cardData, CardItemView cardItemView) {
        //do nothing
    }

    @Override
    public void updatePlayAreaSize(int width, int height) {
        if (null != player) {
            // Passes the new size to the player with flags false and true.
            player.setViewSize(width, height, false, true);
        }
    }

    @Override
    public void onTaskBannerLayoutSizeChange(float layoutSize) {
        //do nothing

    }

    @Override
    public float getViewPagerTabStripHeight() {
        return 0F;
    }

    public void onVisibilityChanged(boolean visibility) {
        // Becoming visible sends command 18 when the dot player is showing and hides the card's
        // float. Becoming hidden calls onPlayerResumeView and shows the float.
        if (visibility) {
            if (null != player) {
                player.onPlayerDestroyView();
                if (isPlayerActive()) {
                    player.simpleCommand(18);
                }
            }
            if (cardView != null) {
                cardView.onFloatHide();
            }

            if (needRestore && player != null) {
                // Cleared before replay so the restore runs once. It repeats squarePlay's mounting
                // steps in mode 0, without statistics or feed commands.
                needRestore = false;
                if (currentCard != null && cardView != null) {
                    VideoModel vm = AbsOuterSquarePlayFragment.convertCardData2VideoModel(getActivity(), currentCard);
                    ViewGroup group = cardView.onPlaybackState(1);
                    if (group != null) {
                        PolyView polyView = createPolyView();
                        if (polyView.getParent() != null) {
                            ((ViewGroup) polyView.getParent()).removeView(polyView);
                        }
                        group.addView(polyView);

                        if (dotController != null) {
                            dotController.onParentPlayStart(currentCard.getMediaItem());
                        }

                        player.setPlayList(java.util.Collections.singletonList(vm.getBbMediaItem()), true);
                        player.setVideoView(polyView);
                        player.setVideoList(vm, 0, null);
                        player.playVideo(null, 0, null);
                    }

                }
            }
        } else {
            if (null != player) {
                player.onPlayerResumeView();
            }
            if (cardView != null) {
                cardView.onFloatShow();
            }
        }
    }

    public void setPresenter(BackHandler presenter) {
        this.presenter = presenter;
    }

    /**
     * Applied at the next "onPrepare" event.
     */
    public void setPendingMedia(@NonNull BbMediaItem mediaItem) {
        pendingMedia = mediaItem;
        hasPendingMedia = true;
    }

    public void showCommentFragment(@NonNull BbMediaItem mediaItem, BbMediaMark mark, boolean with) {
        FragmentManager fragmentManager;
        // Uses the PageHost's fragment manager, else the parent fragment's manager.
        if (getActivity() instanceof PageHost) {
            fragmentManager = ((PageHost) getActivity()).getHostFragmentManager();
        } else {
            fragmentManager = getParentFragment().getFragmentManager();
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Animation only when with is true: landscape slides from the right, portrait from the
        // bottom.
        if (with) {
            if (CommonTools.isLandscape(getContext())) {
                transaction.setCustomAnimations(R.anim.right_enter, R.anim.right_exit);
            } else {
                transaction.setCustomAnimations(R.anim.bottom_enter, R.anim.bottom_exit);
            }
        }

        String tag = isInTabHost() ? (commentTabTag) : (commentFeedTag);

        // A PageHost activity supplies its page index as the container id in place of the default
        // frame.
        int frameId = R.id.player_module_square_comment_framelayout;
        if (getActivity() instanceof PageHost) {
            frameId = ((PageHost) getActivity()).getPageIndex();
        }

        // Reuses the tagged page when one exists and shows it; otherwise a new page replaces the
        // container content under the tag.
        Fragment commentFragmentTemp = fragmentManager.findFragmentByTag(tag);
        if (commentFragmentTemp instanceof CommentPageFragment) {
            commentFragment = (CommentPageFragment) commentFragmentTemp;
        }

        if (commentFragment == null) {
            commentFragment = new CommentPageFragment();
            transaction.replace(frameId, commentFragment, tag);
        } else {
            transaction.show(commentFragment);
        }

        // Page 2 does not bring the main tab to front; every other page does.
        commentFragment.setBringMainTabToFront(usePage != 2);

        commentFragment.setMediaAndMark(mediaItem, with, mark);
        commentFragment.recoverSwipeBackLayouts();
        transaction.commitAllowingStateLoss();

        PlaybackStats.getInstance().setViewCommented(true);
    }

    private boolean isInTabHost() {
        return getActivity() instanceof PageHost;
    }

    public boolean isCommentShowing() {
        return commentFragment != null && !commentFragment.isHidden();
    }

    /**
     * Posts the status change, sends command 18, and sends -1001 when the dot manager's status is
     * 3 or 4. It then binds the dot manager to the player and silences audio marks. A card view
     * must be bound, since it is used without a null check.
     */
    public void attachVideoPlayer(@NonNull DotManager dotVideoPlayer) {
        EventBus.getDefault().post(new DotStatusChangedEvent(true));
        if (null != player) {
            player.simpleCommand(18);

            if (dotVideoPlayer.getStatus() == 4
                    || dotVideoPlayer.getStatus() == 3) {
                player.simpleCommand(-1001);
            }
        }

        videoPlayer = dotVideoPlayer;
        cardView.onExtraCommand(14, new Object[]{Integer.valueOf(videoPlayer.getStatus())});
        videoPlayer.bindPlayerModuleFacade(player);

        if (dotController != null) {
            dotController.outerCallEnterSilent();
        }
    }

    /**
     * Reverses attachVideoPlayer: posts the status change and sends command 17, plus -1000 for
     * status 3 or 4, checked before videoPlayer is cleared. The card gets command 15 with the
     * status, or 0 when there is none. Audio marks leave silent mode whatever the stored
     * preference says.
     */
    public void releasePlayback() {
        EventBus.getDefault().post(new DotStatusChangedEvent(false));
        if (null != player) {
            player.simpleCommand(17);

            if (videoPlayer != null && (videoPlayer.getStatus() == 4
                    || videoPlayer.getStatus() == 3)) {
                player.simpleCommand(-1000);
            }
        }

        if (cardView != null) {
            cardView.onExtraCommand(15, new Object[]{videoPlayer != null ? videoPlayer.getStatus() : 0});
        }

        if (dotController != null) {
            dotController.outerCallExitSilent();
        }

        videoPlayer = null;
    }

    public void pausePlayback() {
        if (null != player) {
            player.onPlayerStop();
        }
    }

    public void pausePlaybackOnDetach() {
        if (null != player) {
            player.onPlayerStop();
        }
    }

    @Override
    public void onSpeedChanged(float speed) {
        if (null != player) {
            player.speedPlay(speed);
        }
        if (cardView != null) {
            cardView.onExtraCommand(24, new Object[]{Float.valueOf(speed)});
        }
        if (dotController != null) {
            dotController.onParentSpeedChanged(speed);
        }
    }

    private void handleProgressMessage(Message msg) {
        if (msg.what == MSG_CHECK_PROGRESS && player != null && cardView != null) {
            int duration = player.getPlayDuration();
            int position = player.getPlayProgress();
            // Forwards only when the duration exceeds 1000 and the position is non-negative. With
            // duration 800 nothing is forwarded, but the check still re-arms while the flag holds.
            if (duration > 1000 && position >= 0) {
                updatePlayProgress(position, duration);
            }
            if (needProgressCheck) {
                scheduleProgressCheck(true);
            }
        }
    }
}
