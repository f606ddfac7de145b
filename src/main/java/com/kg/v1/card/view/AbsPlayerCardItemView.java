/*
 * Extends the feed card base for cards that play a video and can show an auto-scrolling comment
 * strip inflated from a ViewStub. The player drives the card through two channels. onPlaybackState
 * takes numeric states: it tracks paused and resets, rebinds and fetches the strip's comments.
 * onPlayerEventSimpleChannel takes action names: it resumes, pauses or resets the strip, or
 * forwards a CardViewData. onExtraEvent and onExtraCommand carry requests to add a comment, remove
 * one or save the comment cache. toggleLike flips the like state of the bound media item, updates
 * the shown and stored counts, and sends and reports the change.
 */
package com.kg.v1.card.view;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import annotation.NonNull;
import annotation.Nullable;

import app.card.click.CardViewData;

import com.mirovex.v3.model.comment.CommentBean;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaMark;
import com.mirovex.v3.model.media.BbMediaRelation;
import com.mirovex.v3.model.media.BbMediaStat;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.comment.view.AutoScrollViewController;
import com.kg.v1.logic.BubbleTipManager;

import danmu.DanmuBeanInterface;

import app.home.feed.OuterSquareChannel;

import imageload.ImageLoadOptions;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import app.account.PlayerHelper;

import player2.PlayerEventListener;

import app.mine.SocialApi;

import app.statistics.StatisticsReporter;

import app.device.util.FeedUiConfig;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.utils.StringUtils;

public abstract class AbsPlayerCardItemView extends AbsCardItemViewForMain implements
        PlayerEventListener, AutoScrollViewController.AutoScrollViewControllerCallback {

    /**
     * Set only by initAutoScroll. It stays null when the play-card config is off or the layout has
     * no stub, which is why each use is null-checked.
     */
    public AutoScrollViewController autoScrollController;

    /**
     * Two numberings for the playback states: the V2 start/playing values (16, 17) and the older 1
     * to 4. onPlaybackState treats each V2 value exactly like its older counterpart.
     */
    public static final int PLAY_STATE_START_V2 = 16;
    public static final int PLAY_STATE_PLAYING_V2 = 17;
    public static final int PLAY_STATE_PAUSE = 3;
    public static final int PLAY_STATE_STOP = 4;
    public static final int PLAY_STATE_START = 1;
    public static final int PLAY_STATE_PLAYING = 2;

    @Deprecated
    public static final int LEGACY_STATE_1 = 1;
    @Deprecated
    public static final int LEGACY_STATE_2 = 2;
    @Deprecated
    public static final int LEGACY_STATE_3 = 3;
    @Deprecated
    public static final int LEGACY_STATE_4 = 4;

    /**
     * This class acts on EVENT_CODE_10 (add own comment), EVENT_CODE_11 (remove comment) and
     * EVENT_CODE_13 (save comment cache); AudioMarkItemCardViewImpl handles 27 to 29 by literal
     * value.
     */
    public static final int EVENT_CODE_5 = 5;
    public static final int EVENT_CODE_6 = 6;
    public static final int EVENT_CODE_7 = 7;
    public static final int EVENT_CODE_8 = 8;
    public static final int EVENT_CODE_9 = 9;
    public static final int EVENT_CODE_10 = 10;
    public static final int EVENT_CODE_11 = 11;
    public static final int EVENT_CODE_12 = 12;
    public static final int EVENT_CODE_13 = 13;
    public static final int EVENT_CODE_14 = 14;
    public static final int EVENT_CODE_15 = 15;
    public static final int EVENT_CODE_16 = 16;
    public static final int EVENT_CODE_17 = 17;
    public static final int EVENT_CODE_18 = 18;
    public static final int EVENT_CODE_19 = 19;
    public static final int EVENT_CODE_20 = 20;
    public static final int EVENT_CODE_21 = 21;
    public static final int EVENT_CODE_22 = 22;
    public static final int EVENT_CODE_23 = 23;
    public static final int EVENT_CODE_24 = 24;
    public static final int EVENT_CODE_25 = 25;
    public static final int EVENT_CODE_26 = 26;
    public static final int EVENT_CODE_27 = 27;
    public static final int EVENT_CODE_28 = 28;
    public static final int EVENT_CODE_29 = 29;

    @Retention(RetentionPolicy.SOURCE)
    public @interface EventTypeDef {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ScrollModeDef {
    }

    public AbsPlayerCardItemView(Context context) {
        this(context, null);
    }

    public AbsPlayerCardItemView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public AbsPlayerCardItemView(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
    }

    /**
     * Written by onPlaybackState (true on pause, false on playing) and read by isInPlayingState.
     * It starts false, so a fresh card reports itself as playing.
     */
    public boolean paused;

    /**
     * Both values are computed once per instance during construction, after the superclass
     * constructor has run; the image options reflect the screen size at that moment.
     */
    public final int tabHeight = (int) (getResources().getDimension(R.dimen.kg_main_tab_height));
    public ImageLoadOptions cardImageOptions = createCardParams();
    public OuterSquareChannel listener;

    private void pauseAutoScroll() {
        if (autoScrollController != null) {
            autoScrollController.resumeAnimations();
        }
    }

    /**
     * 返回当前View在屏幕中的坐标
     */
    public void fillScreenLocation(int[] location) {
        this.getLocationOnScreen(location);
    }

    /**
     * Always returns null. The switch only updates paused; STOP and unknown states leave it as it
     * was. On pause, the strip checks for an empty list and, if the always-on player setting is
     * set and the strip allows a request, it fetches comments.
     */
    public ViewGroup onPlaybackState(final int what) {
        switch (what) {
            case PLAY_STATE_PLAYING_V2:
            case PLAY_STATE_PLAYING:
                paused = false;
                break;
            case PLAY_STATE_PAUSE:
                paused = true;
                if (autoScrollController != null) {
                    autoScrollController.checkCommentListEmpty();
                }
                if (PlayerHelper.isAlwaysEnabled()) {
                    if (autoScrollController != null && autoScrollController.isRequestAllowed()) {
                        autoScrollController.requestCommentData();
                    }
                }
                break;
        }
        // On start or playing in either numbering, the strip is reset to this card's video and
        // rebound for statistics. If the media item or its stat is missing, it resets with a null
        // id, source and type 0, and isEmptyComment false.
        if (what == PLAY_STATE_START_V2 || what == PLAY_STATE_START
                || what == PLAY_STATE_PLAYING_V2
                || what == PLAY_STATE_PLAYING) {
            if (autoScrollController != null){
                String videoId = null;
                int statFrom = 0;
                int mediaType = 0;
                String channelId = null;
                boolean isEmptyComment = false;
                if (cardDataItem != null && cardDataItem.getMediaItem() != null
                    && cardDataItem.getMediaItem().getBbMediaStat() != null){
                    videoId = cardDataItem.getMediaItem().getMediaId();
                    statFrom = cardDataItem.getMediaItem().getStatisticFromSource();
                    mediaType = cardDataItem.getMediaItem().getMediaType();
                    channelId = cardDataItem.getMediaItem().getChannelId();
                    if (null != cardDataItem.getMediaItem().getBbMediaStat()) {
                        // The comment count is text converted with a default of 0, so "12" leaves
                        // isEmptyComment false while "0" sets it true.
                        isEmptyComment = StringUtils.toInt(cardDataItem.getMediaItem().getBbMediaStat().getCommentNum(), 0) <= 0;
                    }
                }
                autoScrollController.reset2(videoId, isEmptyComment);
                autoScrollController.bindStatistic(statFrom,mediaType, channelId);
            }
        }
        // Only start, not playing, triggers this fetch. It skips the isRequestAllowed check that
        // the pause path applies, and it runs after the reset above.
        if (what == PLAY_STATE_START_V2
                || what == PLAY_STATE_START) {
            if (PlayerHelper.isAlwaysEnabled()) {
                if (autoScrollController != null) {
                    autoScrollController.requestCommentData();
                }
            }
        }

        return null;
    }

    @Override
    public void initViews(){
        initAutoScroll();
    }

    /**
     * A ViewStub removes itself from the hierarchy when inflated, so a later call finds no stub
     * and keeps the existing controller while re-registering the callback.
     */
    public void initAutoScroll(){
        if (FeedUiConfig.isPlayCardEnabled()) {
            ViewStub vs = findViewById(R.id.friends_auto_scroll_comment_ctr);
            if (vs != null){
                autoScrollController = (AutoScrollViewController) vs.inflate();
            }
        }
        if (autoScrollController != null){
            autoScrollController.setAutoScrollViewControllerCallback(this);
        }
    }

    /**
     * Maps the action name to a small index, then acts on that index. Unknown actions map to -1
     * and do nothing, and the result is always null.
     */
    @Override
    public Message onPlayerEventSimpleChannel(@NonNull String action, int code, int arg, @Nullable Message msg) {
        int event;
        switch (action) {
            case "onComplete":
                event = 3;
                break;
            case "commentSupportAction":
                event = 2;
                break;
            case "onPause":
                event = 1;
                break;
            case "onStart":
                event = 0;
                break;
            default:
                event = -1;
                break;
        }
        switch (event) {
            case 0:
                if (autoScrollController != null) {
                    autoScrollController.resume();
                }
                break;

            case 1:
                if (autoScrollController != null) {
                    // The player's code is passed through unchanged as the pause reason.
                    autoScrollController.pauseWithReason(code);
                }
                break;
            case 2:
                // Forwards only a CardViewData carried in msg.obj; any other payload or a null
                // message is dropped.
                if (msg != null && msg.obj instanceof CardViewData) {
                    postCardEvent(((CardViewData) msg.obj));
                }
                break;
            case 3:
                if (autoScrollController != null) {
                    autoScrollController.resetItemViews();
                }
                break;
        }
        return null;
    }

    /**
     * Only EVENT_CODE_13 does anything, which is saving the strip's comment cache, and the result
     * is always null.
     */
    public Object onExtraCommand(int what, Object... params) {
        if (autoScrollController != null && what == EVENT_CODE_13) {
            autoScrollController.saveCommentCache();
        }
        return null;
    }

    /** The comment strip asks whether the card's video is playing: not while it is paused. */
    @Override
    public boolean isInPlayingState() {
        return !paused;
    }

    /**
     * Reads the current state from the relation (1 means liked) and updates the counts locally
     * before the request is sent. Example: upNum "5" and not liked shows and stores 6; liked with
     * "1" drops to 0 and shows "点赞" for source 6 or blank otherwise. A parse failure or missing
     * stat is caught and printed, and the selected state, relation, request and report still go
     * out.
     */
    public void toggleLike(TextView tvLike, int source) {
        BbMediaItem item = this.cardDataItem.getMediaItem();
        BbMediaRelation relation = item == null ? null : item.getBbMediaRelation();
        BbMediaStat mediaStat = item == null ? null : item.getBbMediaStat();
        if (item == null || relation == null) return;
        boolean isLiked = relation.getHaveLikeOrUnLike() == 1;
        // 1 = like, -1 = cancel like
        int i = -1;
        try {
            String originUpTxt = mediaStat.getUpNum();
            int originUp = Integer.parseInt(originUpTxt);
            int currentUp = isLiked ? originUp - 1 : originUp + 1;
            if (currentUp <= 0) {
                tvLike.setText(source == 6 ? "点赞" : "");
            } else {
                tvLike.setText(String.valueOf(currentUp));
            }
            mediaStat.setUpNum(String.valueOf(currentUp));

            // The relation here is 2, so isLiked is false and the down count always drops by one,
            // for example "3" becomes "2".
            if (relation.getHaveLikeOrUnLike() == 2) {
                int originDown = Integer.parseInt(mediaStat.getDownNum());
                int currentDown = isLiked ? originDown : originDown - 1;
                mediaStat.setDownNum(String.valueOf(currentDown));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        tvLike.setSelected(!isLiked);
        // Cancelling sets the relation to 0, and liking sets it to 1, whatever the previous value
        // was.
        relation.setHaveLikeOrUnLike(isLiked ? 0 : 1);
        if (!isLiked) {
            i = 1;
        }

        // Sent after the local update. i is 1 for a new like and -1 for a cancel, and the reason
        // goes as its JSON text or an empty string.
        SocialApi.supportVideo(i,
            item.getMediaId(),
            source,
            item.getReason() != null ? item.getReason().getJsonString() : "",
            item.getUserId());

        // The like guide bubble appears only when liking, never on cancel.
        if (i == 1) {
            BubbleTipManager.getInstance().showLikeGuide(tvLike);
        }
        StatisticsReporter.getInstance()
            .reportVideoUpDown(item, true, "" + item.getStatisticFromSource(),
                    String.valueOf(i));
    }

    /**
     * Adds the comment only when its video id matches the video this card is bound to; a comment
     * for another video, or one without an id, is ignored.
     */
    private void scrollToComment(CommentBean comment) {
        if (autoScrollController == null || comment == null || comment.getVideoId() == null
            || cardDataItem == null || cardDataItem.getMediaItem() == null
            || !TextUtils.equals(comment.getVideoId(), cardDataItem.getMediaItem().getMediaId())) {
            return;
        }
        autoScrollController.addCommentAndAutoStart(comment);
    }

    /**
     * Removes the given comment from the strip's queue. onExtraEvent passes a bean that holds only
     * the comment id.
     */
    private void appendComment(CommentBean comment) {
        if (autoScrollController != null) {
           autoScrollController.deleteCommentFromQueue(comment);
        }
    }

    /**
     * EVENT_CODE_10 builds a self-sent comment from params[0] (text) and params[1] (barrage time)
     * and adds it to the strip. EVENT_CODE_11 removes the comment whose id is params[0]. Both
     * paths then fall through to the superclass.
     */
    @Override
    public Object onExtraEvent(int what, Object... params) {
        if (what == EVENT_CODE_10) {
            if (autoScrollController != null) {
                // A null params array or null first element becomes an empty string, which skips
                // the event. params[1] is read without a length check, so callers must pass two
                // elements.
                String comment = (params == null || params[0] == null) ? "" : String.valueOf(params[0]);
                if (!TextUtils.isEmpty(comment)) {
                    if (cardDataItem != null && cardDataItem.getMediaItem() != null) {
                        CommentBean commentBean = new CommentBean();
                        commentBean.setComment(comment);
                        commentBean.setSendBySelf(true);
                        commentBean.setNickName(KgUserInfo.getInstance().getNickName());
                        commentBean.setUserIcon(KgUserInfo.getInstance().getUserIcon());
                        commentBean.setUserId(KgUserInfo.getInstance().getUserId());
                        // The Object is cast to long, which unboxes a Long; a null value falls
                        // back to a barrage time of 1.
                        commentBean.setBarrageTime((params[1] != null ? (long) params[1] : 1));
                        commentBean.setVideoId(cardDataItem.getMediaItem().getMediaId());
                        scrollToComment(commentBean);
                    }
                }
            }
        } else if (what == EVENT_CODE_11) {
            if (autoScrollController != null) {
                String comment = (params == null || params[0] == null) ? "" : String.valueOf(params[0]);
                if (!TextUtils.isEmpty(comment)) {
                    CommentBean commentBean = new CommentBean();
                    commentBean.setCmtId(comment);
                    appendComment(commentBean);
                }
            }
        }
        return super.onExtraEvent(what, params);
    }

    /**
     * Turns a like or unlike on a strip item into a card event. A CommentBean posts
     * COMMENT_SUPPORT or COMMENT_CANCEL_SUPPORT with the comment attached. A BbMediaMark posts the
     * _MARK variants with the mark attached. Other types post nothing, and nothing is posted when
     * there is no strip.
     */
    @Override
    public void onCommentSupportChanged(DanmuBeanInterface danmuBean, boolean support) {
        if (autoScrollController == null) {
            return;
        }
        if (danmuBean instanceof CommentBean) {
            CardViewData viewData = new CardViewData( support? CardEvent.COMMENT_SUPPORT : CardEvent.COMMENT_CANCEL_SUPPORT);
            viewData.setComment((CommentBean) danmuBean);
            postCardEvent(viewData);
        }
        if (danmuBean instanceof BbMediaMark) {
            CardViewData viewData = new CardViewData(support? CardEvent.COMMENT_SUPPORT_MARK : CardEvent.COMMENT_CANCEL_SUPPORT_MARK);
            viewData.setMediaMark((BbMediaMark) danmuBean);
            postCardEvent(viewData);
        }
    }

    public void setListener(@Nullable OuterSquareChannel listener) {
        this.listener = listener;
    }

    public void onFloatShow() {

    }

    public void onFloatHide() {

    }

    public AutoScrollViewController getAutoScrollViewController() {
        return null;
    }

    /**
     * By default the float player anchors to the card itself, and canShowFloat allows floating.
     */
    public View getFloatPlayerAnchorView() {
        return this;
    }

    public boolean canShowFloat() {
        return true;
    }

}
