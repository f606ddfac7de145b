/*
 * Routes clicks and other events from feed cards to the screen, player or request that each event
 * asks for. onItemClick first drops repeated clicks using the shared lastClickTime field, then
 * compares the CardEvent carried by the CardViewData against a long chain of constants and calls
 * one handler per event. Anything that plays media funnels into dispatchPlay. dispatchPlay either
 * opens the friend-video player (caching a play list in FriendsPlayFragment's static fields) or
 * builds a VideoModel through PlayerLaunchParams. Many handlers have empty bodies, so those events
 * do nothing in this class. The activity is fixed at construction and used for every launch, and
 * loadingDialog is shared between openShotPlugin, its delayed callbacks and onDestroy.
 */
package app.card.click;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.mirovex.v3.model.comment.AbsCommentBean;
import com.mirovex.v3.model.comment.ReplyBean;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaMark;
import com.mirovex.v3.model.media.BbMediaUser;
import com.mirovex.v3.model.media.MeidItemForStatistics;
import com.daldevik.simpleplayer.ExamineVideoActivity;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.CardType;
import com.kg.v1.card.view.AbsPlayerCardItemView;
import com.kg.v1.eventbus.EastEvent;
import com.kg.v1.friends.BbFriendDetailsActivity;
import com.kg.v1.friends.user.base.UserBaseSwipeActivity;
import com.kg.v1.news.BbNewsDetailsActivity;
import com.kg.v1.news.photo.PhotoDetailActivity;
import com.kg.v1.player.model.VideoModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.AppContext;
import app.account.FavoriteRequest;
import app.activity.Message2;
import app.activity.MessageContent;
import app.audio.mark.FriendsPlayFragment;
import app.business.ActivityStack;
import app.cards.CardExpander;
import app.cards.CardFeedParser;
import feature.FeatureSwitch;
import app.zalrezo.PlayerLaunchParams;
import app.friends.BbFriendsUtils;
import app.dallavo.DallaVoManager;
import app.media2.MediaUtils;
import app.mine.SocialApi;
import plugin.PluginLoader;
import service.ServiceLocator;
import app.statistics.StatisticsReporter;
import app.toast.PromptHolder;
import app.toast2.ToastUtils;
import app.upload.UploadManager;
import app.video.PlayerCallbackProxy;
import app.webview.WebPageLauncher;
import ad.model.AdBean;
import adolescent.AdolescentModeHelper;
import ixrovia.IxroViaSwitch;
import syvazo.SyvaZoLauncher;
import cardbase.CardEventListener;

import org.greenrobot.eventbus.EventBus;

import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.net.NetworkUtils;
import video.yixia.tv.lab.thread.UIHandlerUtils;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * Listener over the main-feed card data and its per-click view data; one instance keeps a single
 * throttle timestamp and at most one loading dialog at a time.
 */
public class CardItemClickHandler implements CardEventListener<CardDataItemForMain, CardViewData> {


    /**
     * Context for every launch in this class; with the Fragment constructor it is whatever
     * getActivity returned at that moment, which Android gives as null if the fragment was not
     * attached yet.
     */
    public Activity activity;

    /**
     * Leaves attachFragment null, so getAttachFragment returns null for handlers built from an
     * Activity.
     */
    public CardItemClickHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * The activity is read once here; if the fragment is later attached to another activity, this
     * field is not updated.
     */
    public CardItemClickHandler(Fragment attachFragment) {
        this.attachFragment = attachFragment;
        activity = attachFragment.getActivity();
    }

    /**
     * No work on detach; in particular it does not touch loadingDialog, which only onDestroy
     * clears.
     */
    public void onDetachHandler() {

    }


    /**
     * Impression callback with no effect in this class.
     */
    public void onFeedItemShown(CardDataItemForMain dataItem) {

    }
    /**
     * Opens a web page only when the view data's tag is a String, which is passed as the URL; a
     * null view data, a null tag or a non-String tag does nothing, and dataItem is not read.
     */
    private void openScheme(CardDataItemForMain dataItem, CardViewData cardViewData) {
        if (cardViewData != null && cardViewData.getTag() != null && cardViewData.getTag() instanceof String) {
            new WebPageLauncher.ActionJumpBuilder(activity)
                    .setUrl((String) cardViewData.getTag())

                    .setFlag(true)

                    .setSource(4)
                    .build()
                    .start();
        }

    }


    /**
     * Picks the user tied to a gossip card. Position -1 always means the gossip's own user info,
     * whatever the card type. Otherwise the card type decides: forUser indexes the content's user
     * list by position, forComment takes the comment author, and forOneVideo takes the first
     * video's user. Example: position 2 on a forUser card whose list holds two users throws
     * IndexOutOfBoundsException, which the catch turns into null. Other card types, and any null
     * link in the chain, also give null.
     */
    private BbMediaUser resolveGossipUser(CardDataItemForMain dataItem, CardViewData cardViewData) {

        // Read outside the try, so a null cardViewData is not absorbed by the catch below.
        int position = cardViewData.getPosition();
        try{


        if (-1 == position) {

                 return dataItem.getGossipData().getUserInfo();
         }
         if(dataItem.getCardType() == CardType.CardType_Gossip_forUser){

                return dataItem.getGossipData().getContent().getUserList().get(position);
         }
         if(dataItem.getCardType() == CardType.CardType_Gossip_forComment){

                   return dataItem.getGossipData().getContent().getCmtUser();
         }
        if(dataItem.getCardType() == CardType.CardType_Gossip_forOneVideo){

                    return dataItem.getGossipData().getContent().getVideoList().get(0).getUser();
         }
         }catch (Exception e){
             // incomplete gossip data yields no user
         }
        return null;
    }

    /**
     * Null when the Activity constructor was used.
     */
    public Fragment attachFragment;
    @Override
    public Fragment getAttachFragment() {
        return attachFragment;
    }

    /**
     * Wall-clock milliseconds of the last click that passed the throttle; starts at 0, so the
     * first click is always accepted.
     */
    public long lastClickTime;


    /**
     * A selected card skips the throttle and also leaves lastClickTime unchanged. Any other click
     * is dropped when it comes within 200 ms of the last accepted one. Dropped clicks do not move
     * the timestamp, so the window counts from the last accepted click, not the last tap.
     */
    @Override
    public void onItemClick(CardDataItemForMain dataItem, CardViewData cardViewData) {
        /**
         * 防止卡片频繁点击，需要做一些防护措施
         */
        if (cardViewData != null && cardViewData.isSelected()) {// 选中效果允许快速触发
            if (DebugLog.isDebug()){
                DebugLog.w("cardEvent", "allow fast trigger");
            }
        } else {
            // Example: last accepted 10000, now 10150, difference 150 < 200, ignored; now 10250 is
            // accepted and stored. If the clock went backwards (now < lastClickTime), the first
            // test fails and the click is accepted.
            if (System.currentTimeMillis()>= lastClickTime && (System.currentTimeMillis() - lastClickTime) < 200) {
                if (DebugLog.isDebug()){
                    DebugLog.w("cardEvent", "ignore, because click too fast");
                }
                return;
            }
            lastClickTime = System.currentTimeMillis();
        }

        // cardViewData must be non-null from here on; only the throttle above tolerates null.
        CardEvent cardEvent = cardViewData.getEvent();
        // Events are compared by identity and the first match wins. An event not listed reaches
        // onUnhandledEvent at the end of the chain.
        if (CardEvent.SquarePlay == cardEvent) {
            playSquareVideo(dataItem, cardViewData);
        } else if (CardEvent.Play == cardEvent) {
            playVideo(dataItem, cardViewData);
        } else if (CardEvent.CardEvent_open_all_videos == cardEvent) {
            onOpenAllVideos(dataItem, cardViewData);
        } else if (CardEvent.CardEvent_open_Dd_videos == cardEvent) {
            onOpenDdVideos(dataItem, cardViewData);
        } else if (CardEvent.Draft == cardEvent) {
            openDraft(dataItem, cardViewData);
        }else if (CardEvent.Check == cardEvent) {
            openExamine(dataItem, cardViewData);
        } else if (CardEvent.NewsDetails == cardEvent) {
            openNewsDetails(dataItem, cardViewData);
        } else if (CardEvent.FriendDetails == cardEvent) {
            openFriendDetails(dataItem, cardViewData);
        } else if (CardEvent.NewsPicSetDetails == cardEvent) {
            openPhotoDetail(dataItem, cardViewData);
        } else if (CardEvent.JumpDetails == cardEvent) {
            playByMediaType(dataItem, cardViewData);
        } else if (CardEvent.CardEvent_enter_Topic_Page == cardEvent) {
            openTopicPage(dataItem, cardViewData);
        } else if (CardEvent.CardEvent_enter_user_channel_Page == cardEvent) {
            //单个频道的视频聚合页
            openUserChannel(dataItem, cardViewData);
        } else if (CardEvent.CardEvent_enter_user_channel_list_all_Page == cardEvent) {
            openAllUserChannels(dataItem, cardViewData);
        } else if (CardEvent.CardEvent_enter_user_channel_management_Page == cardEvent) {
            openUserChannelManagement(dataItem, cardViewData);
        } else if (CardEvent.CardEvent_enter_channel_list_Page == cardEvent) {
            openChannelList(dataItem, cardViewData);
        } else if (CardEvent.CANCEL_AUTO_PLAY == cardEvent) {
            onCancelAutoPlay();
        } else if (CardEvent.ShowUserInfo == cardEvent) {
            showUserInfo(dataItem, cardViewData);
        } else if (CardEvent.BlockMore == cardEvent) {
            // The same BlockMore event shows or hides the menu depending on the data item's flag,
            // not on any state kept here.
            if (dataItem.isBlockMoreEnabled()) {
                showBlockMoreMenu();
            } else {
                hideBlockMoreMenu();
            }
        } else if (CardEvent.ShowDetailAdWebView == cardEvent) {
            onShowAdWebView(dataItem, cardViewData);
        } else if (CardEvent.COMMENT_DISPLAY_DETAILS == cardEvent) {
            onCommentDisplayDetails(dataItem, cardViewData);
        } else if (CardEvent.COMMENT_DISPLAY_REPLY == cardEvent) {
            onCommentDisplayReply(dataItem);
        } else if (CardEvent.COMMENT_DELETE == cardEvent) {
            onCommentDelete(dataItem, cardViewData);
        } else if (CardEvent.COMMENT_SHARE == cardEvent) {
            onCommentShare(dataItem);
        } else if (CardEvent.COMMENT_REPLY == cardEvent) {
            onCommentReply(dataItem, cardViewData);
        } else if (CardEvent.COMMENT_REPLY_REPLY == cardEvent) {
            onCommentReplyReply(dataItem, cardViewData);
        } else if (CardEvent.COMMENT_SUPPORT == cardEvent ||
                CardEvent.COMMENT_CANCEL_SUPPORT == cardEvent) {
            // Support and cancel-support share one handler; the direction sent comes from the
            // comment model's own isSupport state.
            onCommentSupport(dataItem, cardViewData);
        } else if (CardEvent.COMMENT_SUPPORT_MARK == cardEvent ||
                CardEvent.COMMENT_CANCEL_SUPPORT_MARK == cardEvent) {
            // Mark and cancel-mark both go to the toggle, which flips whatever the current
            // favourite state is.
            onSupportMark(dataItem, cardViewData);
        } else if (CardEvent.COMMENT_ADD == cardEvent) {
            onCommentAdd(dataItem);
        } else if (CardEvent.SHOW_ANSWER_INTERACTIVE_LAYER == cardEvent) {

            // The answer layer is shown only after playback has been started for the same card.
            playSquareVideo(dataItem, cardViewData);
            onShowAnswerLayer(dataItem, cardViewData);

        } else if (CardEvent.CommentShow == cardEvent) {
            onCommentShow(dataItem);
        } else if (CardEvent.CommentMarkShow == cardEvent) {
            onCommentMarkShow(dataItem, cardViewData);
        } else if (CardEvent.AudioMarkShow == cardEvent) {
            onAudioMarkShow(dataItem, cardViewData);
        } else if (CardEvent.SELECT_ITEM == cardEvent) {
            onSelectItem(dataItem);
        } else if (CardEvent.UN_SELECT_ITEM == cardEvent) {
            onUnselectItem(dataItem);
        } else if (CardEvent.CLICK_FOLLOW_USER == cardEvent) {
            onFollowUser(dataItem, cardViewData);
        }else if (CardEvent.CardEvent_subscribe_user_channel == cardEvent) {
            onSubscribeUserChannel(dataItem, cardViewData);
        } else if (CardEvent.CHANGE_VOLUME == cardEvent) {
            onChangeVolume();
        } else if (CardEvent.SEND_COMMENT == cardEvent) {
            onSendComment(dataItem, cardViewData);
        }else if (CardEvent.CLICK_INVITE_USER == cardEvent) {
            onInviteUser(dataItem, cardViewData);
        } else if (CardEvent.SHOW_CONTACT == cardEvent) {
            onShowContact(dataItem, cardViewData);
        }else if (CardEvent.SCHEME_JUMP == cardEvent) {
            openScheme(dataItem, cardViewData);
        } else if (CardEvent.cardEvent_removeMe== cardEvent) {
            onRemoveMe(dataItem, cardViewData);
        } else if (CardEvent.CardEvent_enter_music_home== cardEvent) {
            openAudioDetail(dataItem, cardViewData);
        } else if (CardEvent.CardEvent_enter_plugin_shot== cardEvent) {
            openShotPlugin(dataItem, cardViewData);
       }else if (CardEvent.CardEvent_enter_plugin_draft== cardEvent) {
            onEnterPluginDraft(dataItem, cardViewData);
        } else if (cardEvent == CardEvent.EDIT_CARD) {
            onEditCard(dataItem, cardViewData);
        }else if (cardEvent == CardEvent.CardEvent_BANNER_CLOSE) {
            onBannerClose(dataItem, cardViewData);
        } else if (cardEvent == CardEvent.CardEvent_Feed_Click_bodan) {
            onFeedBodanClick(dataItem, cardViewData);
    }else if (cardEvent == CardEvent.CardEvent_update_pending_cache_count) {
            onUpdatePendingCount(dataItem, cardViewData);
        }else if (cardEvent == CardEvent.CardEvent_download) {
            onDownload(dataItem, cardViewData);
    } else if (cardEvent == CardEvent.CardEvent_Ad_Video_Start) {
            // A start event fires both the start hook and the generic ad-video hook. Complete,
            // pause and resume fire only the generic one.
            onAdVideoStart(dataItem, cardViewData);
            onAdVideoEvent(dataItem, cardViewData);
        } else if (cardEvent == CardEvent.CardEvent_Ad_Video_Complete
                || cardEvent == CardEvent.CardEvent_Ad_Video_Pause
                || cardEvent == CardEvent.CardEvent_Ad_Video_Resume) {
            onAdVideoEvent(dataItem, cardViewData);
        } else if (cardEvent == CardEvent.CardEvent_dot) {
            onDot(dataItem, cardViewData);
        } else if (cardEvent == CardEvent.CardEvent_Image_dot) {
            onImageDot(dataItem, cardViewData);
        } else if (cardEvent == CardEvent.CardEvent_Audio_dot) {
            onAudioDot(dataItem, cardViewData);
        } else if (cardEvent == CardEvent.CardEvent_Audio_play) {
            onAudioPlay(dataItem, cardViewData);
        } else if (cardEvent == CardEvent.CardEvent_Audio_favorite) {
            onAudioFavorite(dataItem, cardViewData);
        } else if (cardEvent == CardEvent.CardEvent_Audio_delete) {
            onAudioDelete(dataItem, cardViewData);
        } else if (cardEvent == CardEvent.CardEvent_Message_dot_mark){
            // Dot-mark clicks on message cards reuse the same media-type routing as JumpDetails.
            playByMediaType(dataItem,cardViewData);
        }
        else {
            // Every event not matched above ends here.
            onUnhandledEvent(dataItem,cardViewData);

        }
    }

    /**
     * 按照大小圆播放
     */
    public void playSquareVideo(CardDataItemForMain dataItem, CardViewData cardViewData) {
        // Without a media item nothing happens.
        if (dataItem.getMediaItem() == null) {
            return;
        }
        // With the switch off, only friend videos are opened here, with animation, and every other
        // media type is ignored. With it on, the request goes down the common playVideo path.
        if (!FeatureSwitch.isEnabled()) {
            if (dataItem.getMediaItem().getMediaType() == BbMediaItem.MEDIA_ITEM_FRIEND_VIDEO) {
                View playContainer = null;
                if (cardViewData.getView() instanceof AbsPlayerCardItemView) {
                    // The animation anchor comes from the player card view when the view is one;
                    // otherwise null is passed as the container.
                    playContainer = ((AbsPlayerCardItemView) cardViewData.getView()).getFloatPlayerAnchorView();
                }
                // Position 1 on the view data marks a click that should open with comments.
                boolean hasComment = cardViewData.getPosition() == 1;
                SyvaZoLauncher.openPlayerWithAnimation(activity, dataItem.getMediaItem(), hasComment, playContainer, null);
            }

        } else {
            playVideo(dataItem, cardViewData);
        }

    }

    /**
     * Edit-card clicks do nothing in this class.
     */
    public void onEditCard(CardDataItemForMain dataItem, CardViewData cardViewData) {

    }

    /**
     * Plays from index 0 with show_feeds true, which dispatchPlay forwards as showSearchTips.
     */
    public void playVideo(CardDataItemForMain dataItem, CardViewData cardViewData) {
        dispatchPlay(dataItem, true, cardViewData, 0);
    }

    /**
     * Same as playVideo but forwards the caller's index as the player position.
     */
    public void playWithIndex(CardDataItemForMain dataItem, CardViewData cardViewData,int position) {
        dispatchPlay(dataItem, true, cardViewData, position);
    }

    /**
     * Friend articles never play and go to the details screen instead. For everything else,
     * hasComment and keyboard_show are worked out from the view data, then one of three launches
     * is chosen. Friend or plain video with the feature switch off goes to the SyvaZo player. Any
     * other media item gets a full VideoModel. With no media item, an ad bean gets an ad
     * VideoModel, and with neither nothing happens.
     */
    public void dispatchPlay(CardDataItemForMain dataItem, boolean show_feeds, CardViewData cardViewData,int position) {
        if ((dataItem.getMediaItem() != null && dataItem.getMediaItem().getMediaType() == BbMediaItem.MEDIA_ITEM_FRIEND_ARTICLE)) {
            openFriendDetails(dataItem, cardViewData);
        } else {
            boolean hasComment = false;
            // hasComment is true for position 1 or for a String tag equal to "cmd_commentDetail";
            // a null cardViewData leaves it false.
            if (cardViewData != null
                    && (cardViewData.getPosition() == 1
                    || (cardViewData.getTag() != null && cardViewData.getTag() instanceof String && cardViewData.getTag().equals("cmd_commentDetail")))) {
                hasComment = true;
            }
            // Sub-position 2 asks for the keyboard to be shown; it only reaches the non-animated
            // launch below.
            boolean keyboard_show = cardViewData!=null&&(cardViewData.getSubPosition()==2);
            if(dataItem.getMediaItem()!=null){

                if((!FeatureSwitch.isEnabled()) && (dataItem.getMediaItem().getMediaType() == BbMediaItem.MEDIA_ITEM_FRIEND_VIDEO || dataItem.getMediaItem().getMediaType() == BbMediaItem.MEDIA_ITEM_VIDEO)) {
                    View playContainer = null;
                    // Unlike the checks just above, this line needs a non-null cardViewData.
                    if (cardViewData.getView() instanceof AbsPlayerCardItemView) {
                        playContainer = ((AbsPlayerCardItemView) cardViewData.getView()).getFloatPlayerAnchorView();
                    }

                    // The expanded gossip list and the clicked card's index in it are stored in
                    // FriendsPlayFragment's static fields, shared across the process, before the
                    // player opens. A null or empty list leaves both fields as they were.
                    List<CardDataItemForMain> playCards = CardExpander.buildGossipPlayCards(dataItem);
                    if (playCards != null && !playCards.isEmpty()) {
                        FriendsPlayFragment.cachedCardList = playCards;

                        if (dataItem.getMediaItem() != null) {
                            // Matches on media id with TextUtils.equals, so two null ids count as
                            // equal. With no match, cachedCardIndex keeps its previous value.
                            for (int i = 0, count = playCards.size(); i < count; i++) {

                                BbMediaItem tempItem = playCards.get(i).getMediaItem();
                                if (tempItem != null && TextUtils.equals(tempItem.getMediaId(), dataItem.getMediaItem().getMediaId())) {
                                    FriendsPlayFragment.cachedCardIndex = i;
                                    break;
                                }
                            }
                        }
                    }
                    // Without an anchor view the player opens directly and receives keyboard_show;
                    // with an anchor it opens animated and keyboard_show is not passed.
                    if (playContainer == null) {
                        SyvaZoLauncher.openPlayerWithItem(activity, dataItem.getMediaItem(), hasComment,keyboard_show, null);
                    } else {
                        SyvaZoLauncher.openPlayerWithAnimation(activity, dataItem.getMediaItem(), hasComment, playContainer, null);
                    }

                }else {


                    // hasComment becomes sendCommand and show_feeds becomes showSearchTips; the
                    // returned VideoModel is discarded here.
                    buildVideoModelFull(activity, true, hasComment, show_feeds, dataItem.getMediaItem(), position);
                }
            }else if(dataItem.getAdBean()!=null){
                // The ad model's return value is likewise discarded.
                buildVideoModelFromSource(activity, true, dataItem.getAdBean());
            }

        }
    }
    /**
     * Smallest variant: sets only the open-player flag and the media item before building.
     */
    public static VideoModel buildVideoModel(Context context,
                                             boolean needPlayer,

                                             BbMediaItem item) {

        return new PlayerLaunchParams.Builder(context)
                .setOpenPlayer(needPlayer)
                .setMediaItem(item)
                .build()
                .buildVideoModel();
    }
    /**
     * Adds sendCommand and a start position to the basic build.
     */
    public static VideoModel buildVideoModelWithIndex(Context context,
                                             boolean needPlayer,
                                             boolean sendCommand,
                                             BbMediaItem item,int position) {

        return new PlayerLaunchParams.Builder(context)
                .setOpenPlayer(needPlayer)
                .setMediaItem(item)
                .setSendCommand(sendCommand)
                .setPosition(position)
                .build()
                .buildVideoModel();
    }
    /**
     * Adds showSearchTips on top of the indexed variant; dispatchPlay is the caller in this class.
     */
    public static VideoModel buildVideoModelFull(Context context,
                                                 boolean needPlayer,
                                                 boolean sendCommand,
                                                 boolean showSearchTips,
                                                 BbMediaItem item,
                                                 int position) {
        return new PlayerLaunchParams.Builder(context)
                .setOpenPlayer(needPlayer)
                .setMediaItem(item)
                .setShowSearchTips(showSearchTips)
                .setSendCommand(sendCommand)
                .setPosition(position)
                .build()
                .buildVideoModel();
    }
    /**
     * Uses the ad bean instead of a media item and finishes with buildAdVideoModel rather than
     * buildVideoModel.
     */
    public static VideoModel buildVideoModelFromSource(Context context,
                                       boolean needPlayer,
                                       AdBean bean) {

        return  new PlayerLaunchParams.Builder(context)
                .setOpenPlayer(needPlayer)
                .setAdBean(bean)
                .build()
                .buildAdVideoModel();
    }
    /**
     * A String tag is taken as the channel id. Position 1 means subscribe and any other position
     * means unsubscribe, and the sub-position is forwarded. Example: position 0, sub-position 3
     * calls subscribeChannel(id, false, 3). Non-String tags are ignored.
     */
    public void onSubscribeUserChannel(CardDataItemForMain data, CardViewData cardViewData){
        if(cardViewData!=null&&cardViewData.getTag() instanceof String){
            subscribeChannel((String) cardViewData.getTag(),cardViewData.getPosition()==1,
                    cardViewData.getSubPosition());
        }
    }
    /**
     * Receives the subscription request but performs no work in this class.
     */
    public void subscribeChannel(String topcId,boolean subscribe,int position){

    }

    /**
     * Null data or a missing media item is ignored. Each handled media type goes to its own screen
     * or player, and unknown types do nothing.
     */
    public void playByMediaType(CardDataItemForMain dataItem, CardViewData cardViewData) {
        if (dataItem == null || dataItem.getMediaItem() == null) {
            return;
        }

        switch (dataItem.getMediaItem().getMediaType()) {
            case BbMediaItem.MEDIA_ITEM_FRIEND_ARTICLE:
                openFriendDetails(dataItem, cardViewData);
                break;
            case BbMediaItem.MEDIA_ITEM_VIDEO:
            case BbMediaItem.MEDIA_ITEM_FRIEND_VIDEO:
                playVideo(dataItem, cardViewData);
                break;
            case BbMediaItem.MEDIA_ITEM_ARTICLE:
                openNewsDetails(dataItem, cardViewData);
                break;
            case BbMediaItem.MEDIA_ITEM_LIST_PIC:
                openPhotoDetail(dataItem, cardViewData);
                break;
            default:
                break;
        }
    }

    public void onCancelAutoPlay() {
    }

    /**
     * Reads the comment from the view data, not the data item. The support value is sent as "1"
     * when the model reports supported and "-1" otherwise. A missing video id or comment id stops
     * the request; content id may be empty.
     */
    public void onCommentSupport(CardDataItemForMain dataItem, CardViewData cardViewData) {
        AbsCommentBean model = cardViewData.getComment();
        if (model != null) {
            String vid = model.getVideoId();
            String cmtid = model.getCmtId();
            String content_id = model.getContentId();
            int isSupport = model.isSupport() ? 1 : -1;

            if (TextUtils.isEmpty(vid)|| TextUtils.isEmpty(cmtid)) {
                return;
            }

            SocialApi.supportComment(cmtid, isSupport + "", vid,content_id);

        }
    }

    public void onSupportMark(CardDataItemForMain dataItem, CardViewData cardViewData) {
        if(cardViewData.getMediaMark() != null) {
            toggleFavMark(cardViewData.getMediaMark());
        }
    }

    /**
     * Without network a toast is shown and nothing changes. Otherwise the favourite flag is
     * flipped locally before the request is sent, and the shown count moves with it only when it
     * parses as a number. Example: favourited with count "12" becomes unfavourited with "11";
     * unfavourited with "12" becomes "13". Both callbacks are empty, so the local change stands
     * whatever the request returns.
     */
    private void toggleFavMark(BbMediaMark mediaMark) {
        if (!NetworkUtils.isNetworkAvailabe(activity)){
            ToastUtils.showShort("");
            return;
        }
        if (mediaMark == null || mediaMark.getRelation() == null) {
            return;
        }
        // The old value is captured first because both the count adjustment and the request use it
        // after the flag has been flipped.
        final boolean fav = mediaMark.getRelation().isFavMark();
        mediaMark.getRelation().setFavMark(!fav);
        // 更新显示的标记数
        if (mediaMark.getStat() != null && StringUtils.isNumber(mediaMark.getStat().getMarkNum())) {
            int num = Integer.parseInt(mediaMark.getStat().getMarkNum());
            num = fav ? num - 1 : num + 1;
            mediaMark.getStat().setMarkNum(num + "");
        }

        FavoriteRequest.markFavorite(mediaMark.getMarkId(), !fav, new FavoriteRequest.FavoriteCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Nothing opens while adolescent mode is active. Card types fall into three groups. Square,
     * message, gossip, Friends_Play and VideoSubscribeVideoView cards resolve a user and fall
     * through to the shared open at the end. User-list cards open from getUserDetails and return.
     * Every other type returns after handling hot-comment and ChildComment cards.
     */
    public void showUserInfo(CardDataItemForMain dataItem, CardViewData cardViewData) {
        if (AdolescentModeHelper.getInstance().isActive()){
            return;
        }
        BbMediaUser user = null;

        if (CardType.isSquareCardType(dataItem.getCardType()) || CardType.isMessageCardType(dataItem.getCardType())
                || CardType.isGossipCardType(dataItem.getCardType())
                ||  dataItem.getCardType() == CardType.Friends_Play
                || dataItem.getCardType() == CardType.VideoSubscribeVideoView
                ) {

            if(CardType.isGossipCardType(dataItem.getCardType())){

                                        // Gossip cards delegate to resolveGossipUser, which may
                                        // return null and so skip the final open.
                                        user = resolveGossipUser(dataItem,cardViewData);

            }else if (CardType.isMessageCardType(dataItem.getCardType())) {
                // Message cards prefer the content's own user and fall back to the first sender in
                // the from-user list; a missing message or content aborts.
                Message2 info = dataItem.getMessage();
                if (info == null || info.getContent() == null) {
                    return;
                }
                MessageContent content = info.getContent();
                user = content.getUser();
                if (user == null) {
                    List<BbMediaUser> fromUsers = content.getFromUserList();
                    if (fromUsers != null && fromUsers.size() > 0) {
                        user = fromUsers.get(0);
                    }
                }
            } else {

                // Other cards in this group use the media item's user, or the data item's user
                // when there is no media item.
                BbMediaItem mediaItem = dataItem.getMediaItem();
                if (mediaItem == null) {
                    user = dataItem.getMediaUser();
                } else {
                    user = mediaItem.getBbMediaUser();
                }
            }
        }
        else if(dataItem.getCardType() == CardType.KgSearchVideoUser ||
                dataItem.getCardType() == CardType.KgFollowUser ||
                dataItem.getCardType() == CardType.KgFollowUserTT ||
                dataItem.getCardType() == CardType.KgUserFansTT ||
                dataItem.getCardType() == CardType.KgFollowUserList ||
                dataItem.getCardType() == CardType.KgRecommendUser
                || dataItem.getCardType() == CardType.KgSearchUser
                || CardType.isAddressListCardType(dataItem.getCardType())

                || dataItem.getCardType() == CardType.FollowRecommendUser
                || dataItem.getCardType() == CardType.FollowRecommendUserFeed
                ){
            // User-list cards need a non-empty user id. The profile opens only when
            // ActivityStack.popIfSecondMatches returns true for that id.
            user = dataItem.getUserDetails();
            if(user!=null&&!TextUtils.isEmpty(user.getUserId())) {
                if(!ActivityStack.popIfSecondMatches(user.getUserId())){
                    return;
                }
                // The follow flag defaults to false and comes from the media item's relation.
                // Address-list cards override it with the friend relation when one is present.
                boolean isFllow = dataItem.getMediaItem()==null||dataItem.getMediaItem().getBbMediaRelation()==null?false:dataItem.getMediaItem().getBbMediaRelation().getFollow();
                if(dataItem.getFriendRelation()!=null&&dataItem.getFriendRelation().getRelation()!=null&&CardType.isAddressListCardType(dataItem.getCardType())){
                    isFllow = dataItem.getFriendRelation().getRelation().getFollow();
                }
                UserBaseSwipeActivity.openUserProfileNoBundle(activity, user, isFllow, false, false);
            }
            return;
        }
        else {
            // Hot-comment cards copy the comment's author fields into a new BbMediaUser, with
            // status turned into a String. The click is reported after the profile opens.
            if ( BbFriendsUtils.isHotCommentCard(dataItem) ){
                AbsCommentBean model = dataItem.getCommentBean();
                if (model != null && model.isValide()) {
                    user = new BbMediaUser();
                    user.setUserId(model.getUserId());
                    user.setNickName(model.getNickName());
                    user.setUserIcon(model.getUserIcon());
                    user.setStatus(String.valueOf(model.getStatus()));
                    //有同样的代码
                    if(!ActivityStack.popIfSecondMatches(user.getUserId())){
                        return;
                    }
                    UserBaseSwipeActivity.openUserProfileNoBundle(activity, user, false, false, false);
                    StatisticsReporter.getInstance().reportClickUser(model.getUserId(), 7);
                    return;
                }
            }
            // On a ChildComment card, position 1 means the replied-to user and any other position
            // means the reply's author.
            if ( dataItem.getCardType() == CardType.ChildComment) {
                ReplyBean model = dataItem.getReplyBean();
                if (model != null) {
                    if(cardViewData.getPosition()==1){
                        user = model.getReplyUser();
                        if(user!=null
                                &&!TextUtils.isEmpty(user.getUserId())) {
                            if(!ActivityStack.popIfSecondMatches(user.getUserId())){
                                return;
                            }
                            UserBaseSwipeActivity.openUserProfileNoBundle(activity, user, false, false, false);
                            StatisticsReporter.getInstance().reportClickUser(user.getUserId(), 7);

                        }
                        // Returns even when the reply user is missing, so a position-1 click never
                        // falls back to the author.
                        return;
                    }
                    if (model.isValide()) {
                        user = new BbMediaUser();
                        user.setUserId(model.getUserId());
                        user.setNickName(model.getNickName());
                        user.setUserIcon(model.getUserIcon());
                        user.setStatus(String.valueOf(model.getStatus()));
                        if(!ActivityStack.popIfSecondMatches(user.getUserId())){
                            return;
                        }
                        UserBaseSwipeActivity.openUserProfileNoBundle(activity, user, false, false, false);
                        StatisticsReporter.getInstance().reportClickUser(user.getUserId(), 7);
                        return;
                    }
                }

            }
            // Card types outside the three groups, and comment cards without valid data, open
            // nothing.
            return;
        }

        // Shared exit for the first group; a null user or empty id opens nothing.
        if (user != null && !TextUtils.isEmpty(user.getUserId())) {
            //有同样的代码
            if(!ActivityStack.popIfSecondMatches(user.getUserId())){
                return;
            }
            // The follow flag comes from the media item's relation when both exist. Without them
            // it comes from the message content's relation, else false. Example: no media item and
            // message relation follow=true gives true.
            boolean isFllow = dataItem.getMediaItem()==null||dataItem.getMediaItem().getBbMediaRelation()==null?
                    (dataItem.getMessage() != null && dataItem.getMessage().getContent() != null &&dataItem.getMessage().getContent().getRelation()!=null)?
                    dataItem.getMessage().getContent().getRelation().getFollow() : false:dataItem.getMediaItem().getBbMediaRelation().getFollow();
            UserBaseSwipeActivity.openUserProfileNoBundle(activity, user, isFllow, false, false);
        }
    }

    /**
     * Needs a media item. The click is reported with the view position. An Integer tag becomes the
     * language type (default 0), and sub-position 1 sets the details flag. The last played id
     * comes from DallaVoManager.
     */
    public void openFriendDetails(CardDataItemForMain dataItem, CardViewData cardViewData) {
        if (dataItem.getMediaItem() != null) {
            StatisticsReporter.getInstance().reportFeedMediaClick(dataItem.getMediaItem(), cardViewData.getPosition());
            int languageType = cardViewData.getTag() instanceof Integer ? (Integer) cardViewData.getTag() : 0;
            BbFriendDetailsActivity.startDetails(activity, dataItem.getMediaItem(), languageType, cardViewData.getSubPosition()== 1, DallaVoManager.getLastPlayedId());
        }
    }
    public void hideBlockMoreMenu() {
    }

    public void showBlockMoreMenu() {
    }
    /**
     * Set by openShotPlugin and cleared either by its delayed dismissal or by onDestroy; a new
     * call overwrites any earlier reference.
     */
    public Dialog loadingDialog;
    /**
     * Only media whose bound audio has a non-empty media id go on. A request dialog is shown for
     * that id, and both outcomes launch the plugin with the music and video details. On success
     * the download URL comes from the first audio item in the response. On failure a tip is shown
     * and the URL is left null.
     */
    public void openShotPlugin(final CardDataItemForMain dataItem, CardViewData cardViewData) {
        final BbMediaItem mediaItem = dataItem.getMediaItem();
        if(mediaItem!=null){
            String musicId = null;
            if (mediaItem.getBbFriendVideoWrapper() != null && mediaItem.getBbFriendVideoWrapper().getBindAudio() != null && mediaItem.getBbFriendVideoWrapper().getBindAudio().getBasic() != null) {
                musicId = mediaItem.getBbFriendVideoWrapper().getBindAudio().getBasic().getMediaId();
            }
            if(TextUtils.isEmpty(musicId))return;
            final String title = MediaUtils.getAudioTitle(mediaItem);
            final int source = mediaItem.getStatisticFromSource();
            final String followedVid = mediaItem.getMediaId();
            // Final copy so the anonymous callback can capture the id, since musicId itself is
            // reassigned above.
            final String musicID = musicId;
            loadingDialog= BbFriendsUtils.showRequestAudioDialog(activity, musicId, new StringCallback() {
                @Override
                public void onSuccess(NetResponse<String> response) {
                    // A null response or body skips parsing and asks getAudioUrl for the URL of
                    // null.
                    String musicDownUrl = MediaUtils.getAudioUrl(response != null && response.getBody() != null
                            ? CardFeedParser.parseFirstAudioItem(response.getBody()) : null);
                    UploadManager.getInstance().registerUploadCallbacks();
                    PluginLoader loader = (PluginLoader) ServiceLocator.getInstance().get("component.bobo.plugin.load");
                    // When no loader is registered, the method returns before the dismissal below
                    // is scheduled, and the dialog is then left to onDestroy.
                    if (loader == null) {
                        return;
                    }
                    Map<String, String> params = new HashMap<>();
                    params.put("musicID", musicID);
                    params.put("source", String.valueOf(source));
                    // A null title or URL is stored as an empty string in the success path.
                    params.put("musicTitle", title == null ? "" : title);
                    params.put("musicDownloadUrl", musicDownUrl  == null ? "" : musicDownUrl);
                    params.put("followedVid", followedVid);
                    loader.load(activity, 1, params);

                    // Dismissal waits 1000 ms after the plugin load. It runs only if the dialog is
                    // still showing and the activity is not finishing; otherwise the field is
                    // kept.
                    UIHandlerUtils.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                if (activity != null && !activity.isFinishing()) {
                                    loadingDialog.dismiss();
                                    loadingDialog = null;
                                }
                            }
                        }
                    }, 1000);
                }

                @Override
                public void onFailure(NetException exception) {
                    PromptHolder.getInstance().showTip(AppContext.getContext(),"");
                    UploadManager.getInstance().registerUploadCallbacks();
                    PluginLoader loader = (PluginLoader) ServiceLocator.getInstance().get("component.bobo.plugin.load");
                    if (loader == null) {
                        return;
                    }
                    Map<String, String> params = new HashMap<>();
                    params.put("musicID", musicID);
                    params.put("source", String.valueOf(source));
                    params.put("musicTitle", title == null ? "" : title);
                    // The failure path puts null for the URL, where the success path would have
                    // put an empty string.
                    params.put("musicDownloadUrl", null);
                    params.put("followedVid", followedVid);
                    loader.load(activity, 1, params);

                    UIHandlerUtils.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                if (activity != null && !activity.isFinishing()) {
                                    loadingDialog.dismiss();
                                    loadingDialog = null;
                                }
                            }
                        }
                    }, 1000);
                }
            });
        }

    }

    /**
     * Needs a media item. A String tag supplies the key and otherwise the empty string is used.
     * The title is passed with highlight markers stripped.
     */
    public void openChannelList(CardDataItemForMain dataItem, CardViewData cardViewData) {
        if (dataItem.getMediaItem() != null) {
            String keyStr = "";
            if (cardViewData.getTag() != null && cardViewData.getTag() instanceof String) {
                keyStr = (String) cardViewData.getTag();
            }
            UserBaseSwipeActivity.startTopicChannelWithJump(activity, keyStr, dataItem.getMediaItem().getMediaId(),
                    BbFriendsUtils.stripHighlightMarkers(dataItem.getMediaItem().getTitle()), true);
        }
    }

    /**
     * Opens the music home only when the item has both a user and a non-empty bound-audio media
     * id; otherwise nothing happens.
     */
    public void openAudioDetail(CardDataItemForMain dataItem, CardViewData cardViewData) {
        String musicId = null;
        BbMediaItem item = dataItem.getMediaItem();
        if(item!=null){
            BbMediaUser user = item.getBbMediaUser();
            if (item.getBbFriendVideoWrapper() != null && item.getBbFriendVideoWrapper().getBindAudio() != null && item.getBbFriendVideoWrapper().getBindAudio().getBasic() != null) {
                musicId = item.getBbFriendVideoWrapper().getBindAudio().getBasic().getMediaId();
            }
            if(user!=null&& !TextUtils.isEmpty(musicId)){
                UserBaseSwipeActivity.startMusicHomeVideo(activity, user, musicId, item.getMediaId(),true);
            }
        }



    }

    /**
     * Items from an SDK source get a news-click report and an EastEvent(1) posted on the default
     * EventBus; others get a feed-click report. Both then open the news details screen.
     */
    public void openNewsDetails(CardDataItemForMain dataItem, CardViewData cardViewData) {
        if (dataItem.getMediaItem() != null) {
            if (IxroViaSwitch.isSdkType(dataItem.getMediaItem().getStatisticFromSource())) {
                StatisticsReporter.getInstance().reportNewsClick(dataItem.getMediaItem(), 0);
                EventBus.getDefault().post(new EastEvent(1));
            } else {
                StatisticsReporter.getInstance().reportFeedMediaClick(dataItem.getMediaItem(), 0);
            }
            BbNewsDetailsActivity.launch(activity, dataItem.getMediaItem());
        }
    }

    /**
     * The click is reported with the sub-position, while the position is passed to the photo
     * screen. The liked flag is set only for the "cmd_commentDetail" tag.
     */
    public void openPhotoDetail(CardDataItemForMain dataItem, CardViewData cardViewData) {
        if (dataItem.getMediaItem() == null) {
            return;
        }
        StatisticsReporter.getInstance().reportFeedMediaClick(dataItem.getMediaItem(), cardViewData.getSubPosition());
        boolean setLiked = cardViewData.getTag() != null && cardViewData.getTag() instanceof String && "cmd_commentDetail".equals((String) cardViewData.getTag());
        PhotoDetailActivity.startPhotoDetail(activity, dataItem.getMediaItem(), cardViewData.getPosition(), null, setLiked);
    }

    /**
     * Opens review only when the data item carries a media mark; a null data item is tolerated.
     */
    public void openExamine(CardDataItemForMain dataItem, CardViewData cardViewData) {
        if(dataItem!=null&& dataItem.getBbMediaMark()!=null){
            ExamineVideoActivity.Companion.start(activity, dataItem.getBbMediaMark());
        }
    }

    /**
     * A String tag becomes the task id, else the empty string. The page opens before the click is
     * reported.
     */
    public void openTopicPage(CardDataItemForMain dataItem, CardViewData cardViewData) {
        if (dataItem.getMediaItem() != null) {
            String taskId = "";
            if (cardViewData.getTag() instanceof String) {
                taskId = (String) cardViewData.getTag();
            }
            UserBaseSwipeActivity.startTopicHome(activity, taskId);
            StatisticsReporter.getInstance().reportTopicClick(dataItem.getMediaItem(), taskId);
        }
    }
    /**
     * The media item is read through its statistics type. A String tag gives the channel source,
     * and nothing opens without a media item.
     */
    public void openUserChannel(CardDataItemForMain dataItem, CardViewData cardViewData){
        MeidItemForStatistics info = dataItem.getMediaItem();
        String channSource ="";
        if(cardViewData.getTag()instanceof String){
            channSource = (String) cardViewData.getTag();
        }
        if(info!=null){
            UserBaseSwipeActivity.startVideoPlayer(activity,dataItem.getMediaItem().getTopicId(),channSource,null,
                    info != null ? info.getStatisticFromSource(): -1);
        }
    }
    /**
     * Opens a fixed page; neither argument is read.
     */
    public void openAllUserChannels(CardDataItemForMain dataItem, CardViewData cardViewData) {
        UserBaseSwipeActivity.startSimplePage(activity);
    }

    /**
     * Opens a fixed page; neither argument is read.
     */
    public void openUserChannelManagement(CardDataItemForMain dataItem, CardViewData cardViewData) {
        UserBaseSwipeActivity.startFullPage(activity);
    }

    /**
     * Only forwards the activity to PlayerCallbackProxy.onActivityStopped; no draft screen is
     * opened here.
     */
    public void openDraft(CardDataItemForMain dataItem, CardViewData cardViewData) {
        PlayerCallbackProxy.getInstance().onActivityStopped(activity);
    }

    /**
     * This and the empty handlers after it are the targets onItemClick calls for their events; in
     * this class each one does nothing.
     */
    public void onShowAdWebView(CardDataItemForMain dataItem, CardViewData cardViewData) {
    }

    public void onCommentDisplayDetails(CardDataItemForMain dataItem, CardViewData cardViewData) {
    }

    public void onCommentDisplayReply(CardDataItemForMain dataItem) {
    }

    public void onCommentDelete(CardDataItemForMain dataItem, CardViewData cardViewData) {

    }

    public void onCommentShare(CardDataItemForMain dataItem) {
    }

    public void onCommentReply(CardDataItemForMain dataItem, CardViewData cardViewData) {

    }

    public void onCommentReplyReply(CardDataItemForMain dataItem, CardViewData cardViewData) {
    }

    public void onCommentAdd(CardDataItemForMain dataItem) {
    }

    public void onShowAnswerLayer(CardDataItemForMain dataItem, CardViewData cardViewData) {
    }

    public void onCommentShow(CardDataItemForMain dataItem) {

    }

    public void onCommentMarkShow(CardDataItemForMain dataItem, CardViewData cardViewData) {
    }

    public void onAudioMarkShow(CardDataItemForMain dataItem, CardViewData cardViewData) {
    }

    public void onSelectItem(CardDataItemForMain item) {

    }

    public void onUnselectItem(CardDataItemForMain item) {

    }

    public void onChangeVolume() {

    }

    public void onSendComment(CardDataItemForMain cardDataItem, CardViewData cardViewData) {

    }
    public void onFollowUser(CardDataItemForMain cardDataItem, CardViewData cardViewData) {
    }
    public void onInviteUser(CardDataItemForMain cardDataItem, CardViewData cardViewData) {

    }
    public void onShowContact(CardDataItemForMain cardDataItem, CardViewData cardViewData) {

    }
    public void onRemoveMe(CardDataItemForMain cardDataItem, CardViewData cardViewData) {

    }
    public void onOpenAllVideos(CardDataItemForMain cardDataItem, CardViewData cardViewData) {

    }
    public void onOpenDdVideos(CardDataItemForMain cardDataItem, CardViewData cardViewData) {

    }

    public void onEnterPluginDraft(CardDataItemForMain dataItem, CardViewData cardViewData) {

    }
    public void onBannerClose(CardDataItemForMain gossipCardData, CardViewData cardViewData) {
    }
    public void onFeedBodanClick(CardDataItemForMain cardDataItem, CardViewData cardViewData) {

    }
    public void onUpdatePendingCount(CardDataItemForMain cardDataItem, CardViewData cardViewData) {

    }
    public void onDownload(CardDataItemForMain cardDataItem, CardViewData cardViewData) {

    }
    /**
     * Called before onAdVideoEvent for a start event; empty here.
     */
    public void onAdVideoStart(CardDataItemForMain cardDataItem, CardViewData cardViewData) {

    }
    /**
     * Receives start, complete, pause and resume events alike; empty here.
     */
    public void onAdVideoEvent(CardDataItemForMain cardDataItem, CardViewData cardViewData) {

    }

    public void onDot(CardDataItemForMain gossipCardData, CardViewData cardViewData) {

    }

    public void onImageDot(CardDataItemForMain cardDataItem, CardViewData cardViewData) {


    }

    public void onAudioDot(CardDataItemForMain cardDataItem, CardViewData cardViewData) {


    }

    public void onAudioPlay(CardDataItemForMain cardDataItem, CardViewData cardViewData) {


    }

    public void onAudioFavorite(CardDataItemForMain cardDataItem, CardViewData cardViewData) {


    }
    public void onAudioDelete(CardDataItemForMain cardDataItem, CardViewData cardViewData) {


    }

    /**
     * Last branch of the dispatch chain; unmatched events are dropped here.
     */
    public void onUnhandledEvent(CardDataItemForMain dataItem, CardViewData cardViewData) {
    }


    /**
     * Dismisses the loading dialog if it is still showing and always clears the field. A later
     * delayed dismissal from openShotPlugin then finds null and does nothing.
     */
    @Override
    public void onDestroy() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }
}
