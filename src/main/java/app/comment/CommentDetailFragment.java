/*
 * Shows one comment and the replies under it as a bottom panel, built on the list, presenter and
 * input machinery of BaseCommentFragment. showInManager or loadCommentDetail stores the media item
 * and comment id, clears the old list and requests the reply list. Results come back through
 * dealWithCommentResult, which binds the header card, moves an optional pending reply to the top
 * and switches the empty-list tip. Delete and send results adjust reply counts, notify the
 * CommentActionListener and post CommentEvents on EventBus. Viewing time is measured from
 * lastResumeTime across show, hide, pause and resume, and hideSelf hides the fragment and drops
 * its listeners.
 */
package app.comment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import api.ServerResult;

import com.mirovex.commponent.zalrezo.VideoType;
import com.mirovex.v1.model.CommentBeanMsg;
import com.mirovex.v3.model.comment.AbsCommentBean;
import com.mirovex.v3.model.comment.ReplyBean;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaMark;
import com.pelteno.view.SwipeBackLayout;
import com.pelteno.view.Tips;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.CardType;
import com.kg.v1.card.comment.KgCommentCardViewImpl;
import com.kg.v1.eventbus.CommentEvent;
import com.kg.v1.eventbus.CommentSupportEvent;
import com.kg.v1.logic.BubbleTipManager;
import com.kg.v1.player.model.VideoModel;
import com.kg.v1.share.ShareBean;
import com.kg.v1.skin.SkinChangeHelper;

import app.AppContext;
import app.api2.WebUrls;
import app.card.click.CardViewData;
import app.cards.CommentParser;
import app.config.store.PlaybackStats;
import app.prefs3.AppPreferences;
import app.prefs3.ConfigManager;
import app.statistics.StatisticsReporter;
import app.toast.PromptHolder;

import annotation.NonNull;
import annotation.Nullable;

import h5.CommentPayload;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import player2.CommentActionListener;

import commentlist.CommentListResult;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.convert.StringConvert;
import tv.yixia.component.third.net.model.NetException;

import callback.CommentCallback;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.thread.ThreadPools;
import video.yixia.tv.lab.thread.UIHandlerUtils;
import video.yixia.tv.lab.utils.StringUtils;

import time.TimeUtils;

/**
 * Detail panel for a single comment; it acts as its own click handler, comment callback and
 * swipe-back listener, so the views it wires up call back into onClick, the dealWith methods and
 * swipeBackFinish.
 */
public class CommentDetailFragment extends BaseCommentFragment implements View.OnClickListener, CommentCallback, 
        SwipeBackLayout.OnSwipeBackListener {

    /**
     * Used only as the tag for the debug warning in loadCommentDetail.
     */
    public final String logTag = "CommentDetailsFragment";

    /**
     * Set by loadCommentDetail; it feeds the request parameters, share data, statistics and the
     * media item given to fetched reply cards.
     */
    public BbMediaItem mediaItem;
    public BbMediaMark mediaMark;
    /**
     * Replaced by the header card from every comment list result, and rebound to headerCardView
     * each time.
     */
    public CardDataItemForMain headerCardItem;

    public KgCommentCardViewImpl headerCardView;
    public SwipeBackLayout swipeBackLayout;
    public TextView noCommentTipView;
    public View contentAreaView;
    public View bottomLineSpaceView;

    /**
     * Start of the current visible span, taken from TimeUtils.now(); while it is 0 no viewing
     * duration is reported.
     */
    public long lastResumeTime;
    public CommentActionListener commentListener;
    /**
     * Card the input dialog was last opened for; when it is null or not a ChildComment card,
     * getReplyBean returns null.
     */
    public CardDataItemForMain replyCardItem;
    public CacheListener visibilityListener;

    public VideoModel videoModel;

    /**
     * Copies of mediaItem fields taken in loadCommentDetail; categoryId and channelId, together
     * with mediaId, are also copied into videoModel.
     */
    public String mediaId;
    public int mediaType;
    public int cardUiType;
    public String shareImageUrl;
    public String categoryId;
    public String channelId;
    public String statisticSource;
    public String impressionId;
    public String commentId;
    /**
     * Request to open the input dialog once the header is valid; bindHeaderCard acts on it and
     * then clears it.
     */
    public boolean pendingShowInput;
    /**
     * Reply to bring to the top of the first result; dealWithCommentResult and its background
     * callback both read it.
     */
    public CommentBeanMsg pendingMsg;

    @Override
    public void onViewPositionChanged(float fractionAnchor, float fractionScreen) {

    }

    @Override
    public boolean forbiddenSwipeInSpecialStatus(MotionEvent ev) {
        return false;
    }

    /**
     * Returns null while there is no commentHeader. The title comes from the
     * "kg_share_comment_title" config value and falls back to the commenter's nickname when that
     * value is empty, and the image falls back to the user icon when the media logo is empty.
     */
    @Override
    public ShareBean buildShareBean() {
        if (commentHeader != null) {
            return new ShareBean()
                    .setShareId(commentHeader.getCmtId())
                    .setVideoId(commentHeader.getVideoId())
                    .setUid(commentHeader.getUserId())
                    .setContentId(commentHeader.getContentId())
                    .setShareTitle(TextUtils.isEmpty(ConfigManager.getInstance().getString("kg_share_comment_title", "")) ?
                            commentHeader.getNickName() : ConfigManager.getInstance().getString("kg_share_comment_title", ""))
                    .setShareContent(AppPreferences.getInstance().getString("bb_video_default_description", ""))
                    .setShareImageUrl(TextUtils.isEmpty(shareImageUrl) ? commentHeader.getUserIcon() : shareImageUrl)
                    .setShareContent(commentHeader.getComment())
                    .setShareType(ShareBean.TYPE_SHARE_COMMENT)
                    .setStatisticFromSource(StringUtils.toInt(commentHeader.getStatisticFromSource(), 0))
                    .setCmtId(commentHeader.getCmtId())
                    .setFrom(28)
                    ;
        }
        return null;
    }

    /**
     * Performs a blocking network request and returns only after it completes, so it delays its
     * caller for the whole round trip and is run off the main thread. Returns null whenever the
     * reply cannot be loaded: a failed request, a code other than "A0000", or a missing reply.
     */
    private CardDataItemForMain buildReplyItem(CommentBeanMsg pendingMsg) {
        // Assumes pendingMsg.replayComment is non-null; dealWithCommentResult checks this before
        // starting the background task that calls here.
        Map<String, String> params = new HashMap<>();
        params.put("videoId", pendingMsg.replayComment.getVideoId());
        params.put("cmtId", pendingMsg.replayComment.getCmtId());

        // The card is returned only if a ReplyBean is set on it below, so any failure path ends in
        // null.
        CardDataItemForMain ic = new CardDataItemForMain(CardType.ChildComment, null);
        ic.setMediaItem(mediaItem);

        // Any exception, from the request or from parsing, is printed and then falls through to
        // the null check below.
        try {
            String response = (String) NetGo.post(WebUrls.CommentApiPaths.commentInfo)
                    .tag("attachComment")
                    .requestType(2)
                    .addParams(params)
                    .execute(new StringConvert());

            ServerResult<CommentPayload> ret = CommentParser.parseReplyResponse(mediaItem,response);
            if (ret != null && TextUtils.equals(ret.getCode(),"A0000")) {
                CommentPayload payload = ret.getData();
                if (payload != null) {
                    if (payload.getReply() != null) {
                        ic.setReplyBean(payload.getReply());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The ReplyBean alone decides success, covering a failed request, a code other than
        // "A0000" and a missing payload or reply.
        if (ic.getReplyBean() == null) {
            return null;
        }
        return ic;
    }

    /**
     * The listener gets onDetailVisibilityChanged(false) once, in hideSelf, and is dropped right
     * after, so it must be set again for the next showing.
     */
    public void setVisibilityListener(CacheListener visibilityListener) {
        this.visibilityListener = visibilityListener;
    }

    /**
     * Binds only a header that exists and is valid. The pending input request is cleared after the
     * dialog opens, so later results do not reopen it.
     */
    private void bindHeaderCard() {
        if (commentHeader != null && commentHeader.isValide()) {

            if (headerCardView != null) {
                headerCardView.bindCardData(headerCardItem);
            }

            if (pendingShowInput) {
                showInputCommentDialogInternal(null, null);
                pendingShowInput = false;
            }
        }
    }

    /**
     * Results can arrive after the fragment has been detached, so nothing is touched unless it is
     * still added.
     */
    @Override
    public void dealWithCommentResult(boolean isLoadMore, int code, CommentListResult result) {
        if (!isAdded()) {
            return;
        }
        // With no result, the error tip is shown only when there is no valid header to show;
        // otherwise the tip is hidden and the current header stays.
        if (result == null) {
            if (commentHeader == null || !commentHeader.isValide()) {
                mTips.showTipWithMessage(Tips.TipType.NoDataTip_CommentDetail,
                        AppContext.getContext().getString(R.string.tip_request_comment_detail_error));
            } else {
                mTips.showTip(Tips.TipType.HideTip);
            }
            return;
        }

        // The pending reply is moved or removed in this list before result is passed to the
        // superclass.
        List<CardDataItemForMain> comments = result.getCardList();
        // When code is 1, the reply in pendingMsg is moved to the top of the list. If it is not in
        // the list, it is fetched on its own off the main thread and inserted there when it arrives.
        if (code == 1 && pendingMsg != null && pendingMsg.replayComment != null) {
            CardDataItemForMain ic = findSpecialChildCommentCardItemByCmtId(comments, pendingMsg.replayComment.getCmtId());
            if (ic != null) {
                comments.remove(ic);
                comments.add(0, ic);
            } else {
                // The message is captured now so the UI callback can compare it, by identity, with
                // whatever pendingMsg is at that time.
                final CommentBeanMsg msg = pendingMsg;
                ThreadPools.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // The blocking fetch runs on a pool thread, and the adapter and views are
                        // only changed inside the runnable posted back to the UI handler.
                        final CardDataItemForMain reply = buildReplyItem(msg);
                        UIHandlerUtils.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                // Put on top of the list shown, unless the page went or turned to another reply.
                                if (reply != null && isAdded() && msg == pendingMsg) {
                                    // The reply is added straight to the adapter's data list, so
                                    // item positions are recomputed before the change is
                                    // announced.
                                    mCardAdapter.getDataList().add(0, reply);
                                    mCardAdapter.updateItemPositions();
                                    mCardAdapter.notifyDataSetChanged();
                                    bottomLineSpaceView.setVisibility(View.VISIBLE);
                                    noCommentTipView.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                });
            }
        }

        // For codes above 1, the pending reply is dropped from the list, so it appears only where
        // the code-1 path placed it.
        if (code > 1 && pendingMsg != null && pendingMsg.replayComment != null) {
            CardDataItemForMain ic = findSpecialChildCommentCardItemByCmtId(comments, pendingMsg.replayComment.getCmtId());
            if (ic != null) {
                comments.remove(ic);
            }
        }

        // Taken from every result, including load-more results, so the header always reflects the
        // latest response.
        headerCardItem = result.getHeaderCard();
        if (headerCardView != null) {
            headerCardView.bindCardData(headerCardItem);
        }

        super.dealWithCommentResult(isLoadMore, code, result);

        // The divider depends only on this result's list, while the empty tip below depends on the
        // adapter's total count after the superclass has merged the result.
        if (bottomLineSpaceView != null) {
            bottomLineSpaceView.setVisibility(comments.isEmpty() ? View.GONE : View.VISIBLE);
        }
        bindHeaderCard();
        mTips.showTip(Tips.TipType.HideTip);
        if (mCardAdapter == null || mCardAdapter.getCount() == 0) {
            noCommentTipView.setVisibility(View.VISIBLE);
        } else {
            noCommentTipView.setVisibility(View.GONE);
        }
    }

    /**
     * param is the cmtId of the deleted reply. On success the card is removed, the counts are
     * lowered, the listener is told and an event is posted. A failure, or a missing adapter, shows
     * a toast instead.
     */
    @Override
    public void dealWithDeleteCommentResult(boolean status, String param) {
        if (!isAdded()) {
            return;
        }
        if (status && mCardAdapter != null) {

            CardDataItemForMain item = findSpecialChildCommentCardItemByCmtId(mCardAdapter.getDataList(), param);

            // If the reply is no longer listed, nothing is changed, so counts are not lowered
            // twice for the same id.
            if (item == null) {
                return;
            }
            mCardAdapter.removeItem(item);
            if (mCardAdapter.getCount() == 0) {
                noCommentTipView.setVisibility(View.VISIBLE);
                mListView.getFooterRefreshView().hide();
            }
            // The media's comment count is parsed with 1 as the default for text that is not a
            // number, so "5" becomes "4" and unreadable text becomes "0".
            if (getCurrentBbMediaItem() != null && getCurrentBbMediaItem().getBbMediaStat() != null) {
                getCurrentBbMediaItem().getBbMediaStat().setCommentNum(
                        String.valueOf(StringUtils.toInt(getCurrentBbMediaItem().getBbMediaStat().getCommentNum(), 1) - 1)
                );
            }
            commentHeader.setReplyNum(commentHeader.getReplyNum() - 1);
            if (headerCardView != null) {
                // Same header message that onCommentEvent sends when a matching event arrives.
                headerCardView.dispatchCardMessage(30, new Object[0]);
            }

            // false marks a removal here, while dealWithSendCommentResult passes true after a
            // successful send.
            if (commentListener != null) {
                commentListener.updateReplyNum(commentHeader != null ? commentHeader.getCmtId() : "", param, false);
            }

            // Carries the header comment id, which subscribers such as onCommentEvent compare with
            // their own commentId.
            CommentEvent ce = new CommentEvent(false, param, commentHeader.getVideoId(),
                    mediaItem != null ? mediaItem.hashCode() : -1);
            ce.setHeadCmtId(commentHeader.getCmtId());
            EventBus.getDefault().post(ce);

            // The deleted id is also removed from the cache of comments sent from this panel.
            if (mCommentSendCacheList != null && mCommentSendCacheList.contains(param)) {
                mCommentSendCacheList.remove(param);
            }

            // Deletion statistics are reported only for reply cards, with source 7, the same value
            // as getCommentSource.
            if (item.getReplyBean() != null) {
                ReplyBean bean = item.getReplyBean();

                StatisticsReporter.getInstance().reportCommentDelete(
                        bean,
                        getCurrentBbMediaItem(),
                        String.valueOf(7)
                        );
            }

        } else {
            PromptHolder.getInstance().showToast(getActivity(), getResources().getString(R.string.kg_send_comment_delete_failed));
        }
    }

    /**
     * Runs the superclass handling first. Only a valid sent comment raises the reply count through
     * the listener and hides the empty tip.
     */
    @Override
    public void dealWithSendCommentResult(AbsCommentBean comment, NetException exception) {
        super.dealWithSendCommentResult(comment, exception);

        if (comment != null && comment.isValide()) {
            if (commentListener != null && commentHeader != null) {
                commentListener.updateReplyNum(commentHeader.getCmtId(), commentHeader.getCmtId(), true);
            }
            if (noCommentTipView.getVisibility() == View.VISIBLE) {
                noCommentTipView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public BbMediaItem getCurrentBbMediaItem() {
        return mediaItem;
    }

    @Override
    public BbMediaMark getCurrentBbMediaMark() {
        return mediaMark;
    }

    /**
     * Fixed source values; 7 is also the source string passed to every comment report in this
     * class.
     */
    @Override
    public int getFromSource() {
        return 67;
    }

    @Override
    public int getCommentSource() {
        return 7;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.kg_v1_comment_details_ly;
    }

    /**
     * Inflates the header shown above the list. The header card cannot be deleted, and the content
     * area and the empty tip both open the input dialog through onClick. In a skin other than the
     * default, the tip is drawn at half opacity.
     */
    @Override
    public View createHeaderView() {
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.kg_v1_comment_details_header_v2, null);

        headerCardView = (KgCommentCardViewImpl) headerView.findViewById(R.id.comment_head);
        headerCardView.setCardEventListener(getCardEventListener());
        headerCardView.setEnableDelete(false);
        noCommentTipView = (TextView) headerView.findViewById(R.id.tv_no_comment_tip);
        
        bottomLineSpaceView = headerView.findViewById(R.id.bottom_line_space);
        contentAreaView = headerView.findViewById(R.id.comment_details_content_area);
        contentAreaView.setOnClickListener(this);

        boolean isDefaultMode = SkinChangeHelper.getInstance().isDefaultMode();
        noCommentTipView.setAlpha(isDefaultMode ? 1f : 0.5f);
        noCommentTipView.setOnClickListener(this);

        return headerView;
    }

    @Override
    public String getRequestCommentUrl() {
        return WebUrls.CommentApiPaths.commentReplyList;
    }

    /**
     * Returns null when there is no media item. A null commentId is masked, and a missing mark
     * sends "0" as tagId.
     */
    @Override
    public Map<String, Object> getRequestParams() {

        if (mediaItem == null) {
            return null;
        }

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("cmtId", StringUtils.maskNull(commentId));
        params.put("videoId", TextUtils.isEmpty(mediaItem.getMediaId()) ? "" : mediaItem.getMediaId());
        params.put("source", String.valueOf(mediaItem != null ? mediaItem.getStatisticFromSource() : 0));
        params.put("tagId", String.valueOf(mediaMark != null ? mediaMark.getMarkId() : 0));

        return params;
    }

    /**
     * Only a ChildComment card with a ReplyBean counts as the reply target; anything else yields
     * null.
     */
    @Override
    public ReplyBean getReplyBean() {
        return replyCardItem != null && replyCardItem.getReplyBean() != null &&
                replyCardItem.getCardType() == CardType.ChildComment ?
                replyCardItem.getReplyBean() : null;
    }

    @Override
    public void onHideComment() {

    }

    /**
     * Hides the fragment with the bottom animation and swallows any error from the transaction.
     * Both listeners are notified once and then cleared, so a second call notifies no one, and
     * loadCommentDetail has to supply a new CommentActionListener.
     */
    public void hideSelf() {
        try {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            
            ft.setCustomAnimations(R.anim.bottom_enter, R.anim.bottom_exit);
            
            ft.hide(this);
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
        }
        if (visibilityListener != null) {
            visibilityListener.onDetailVisibilityChanged(false);
            visibilityListener = null;
        }
        if (commentListener != null) {
            commentListener.onHideComment();
            commentListener = null;
        }
    }

    /**
     * Handles clicks by view id. The support branch fills the header card with commentHeader and
     * dispatches message 8, which returns the view used as the anchor for the like guide. The
     * event type is read from commentHeader.isSupport() after that dispatch.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_more_tx) {
            hideSelf();
        } else if (v.getId() == R.id.comment_support_tx) {

            headerCardItem.setCommentBean(commentHeader);
            View view = (View) headerCardView.dispatchCardMessage(8, new Object[0]);
            if (mCardEventImpl != null) {
                CardViewData cardViewData = new CardViewData(commentHeader.isSupport() ?
                        CardEvent.COMMENT_SUPPORT : CardEvent.COMMENT_CANCEL_SUPPORT);

                mCardEventImpl.onItemClick(headerCardItem, cardViewData);
            }

            if (commentHeader.isSupport()) {
                BubbleTipManager.getInstance().showLikeGuide(view);
            }
        } else if (v.getId() == R.id.comment_details_content_area || v.getId() == R.id.tv_no_comment_tip) {
            showInputCommentDialogInternal(null, null);
        } else if (v.getId() == R.id.comment_share_tip_view) {
            showShareDialog();
        } else if (v.getId() == R.id.comment_user_img) {
            if (mCardEventImpl != null && headerCardItem != null) {
                CardViewData cardViewData = new CardViewData(CardEvent.ShowUserInfo);
                mCardEventImpl.onItemClick(headerCardItem, cardViewData);
            }
        } else if (v.getId() == R.id.comment_reply_tx) {
            // The reply button opens the input dialog only when the header has no replies yet.
            if (commentHeader != null && commentHeader.getReplyNum() == 0) {
                showInputCommentDialogInternal(null, null);
            }
        }
    }

    /**
     * The superclass call has to come first because it creates mView and mListView, which are
     * looked up and configured below.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        swipeBackLayout = (SwipeBackLayout) mView.findViewById(R.id.swipe_back_layout);
        swipeBackLayout.setOnSwipeBackListener(this);

        TextView titleView = (TextView) mView.findViewById(R.id.title);
        titleView.setText(R.string.comment_details_title);
        titleView.setTextColor(Color.parseColor("#FFFFFF"));

        ImageView moreView = (ImageView) mView.findViewById(R.id.title_more_tx);
        moreView.setImageResource(R.mipmap.comment_tag_close_icon);
        moreView.setOnClickListener(this);

        // Every scroll callback starts a new calculation of the comments shown on screen.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 计算客户端展示数据
                startCalculateCommentClientShow();
            }
        });

        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * On hiding, the span since lastResumeTime is reported, clamped at 0. Either way the clock
     * restarts, so shown at 1000 and hidden at 4000 reports 3000, and showing again starts a new
     * span.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            if (lastResumeTime > 0) {
                StatisticsReporter.reportCommentVViewDuration(mediaItem,
                        String.valueOf(7),
                        Math.max(0, TimeUtils.now() - lastResumeTime));
            }
        }
        lastResumeTime = TimeUtils.now();
    }

    /**
     * A hidden panel is skipped because its span was already reported in onHiddenChanged.
     * Otherwise the span up to now is reported and the clock restarts.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (isHidden()) {
            return;
        }

        if (lastResumeTime > 0) {
            StatisticsReporter.reportCommentVViewDuration(mediaItem,
                    String.valueOf(7),
                    Math.max(0, TimeUtils.now() - lastResumeTime));
        }

        lastResumeTime = TimeUtils.now();
    }

    /**
     * A resume while hidden does not start a span; onHiddenChanged does that when the panel is
     * shown again.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (isHidden()) {
            return;
        }

        lastResumeTime = TimeUtils.now();
    }

    /**
     * The dialog label uses the reply's nickname when a reply card is given, otherwise the
     * header's nickname, otherwise null. The card is kept as replyCardItem so getReplyBean reports
     * the target afterwards.
     */
    @Override
    public void showInputCommentDialogInternal(CardDataItemForMain card, CardViewData data) {
        super.showInputCommentDialogInternal(card, data);

        checkIfNeedClearInput(card);
        
        comment_input_area.setDialogText(card == null || card.getReplyBean() == null ?
                commentHeader == null ? null : commentHeader.getNickName() : card.getReplyBean().getNickName());

        replyCardItem = card;
    }

    // 右滑退出
    @Override
    public void swipeBackFinish() {
        hideSelf();
    }


    /**
     * Tag under which showInManager adds the fragment and later finds it again for reuse.
     */
    public static final String FRAGMENT_TAG = "CommentDetailFragmentInPlayerDetails";

    /**
     * Ignored when the media item or the comment id is missing. Stores the media data, the input
     * request and the listener, and clears the send cache. While the fragment is not added, it
     * only stores this state. Once added, it also resets the list and requests data for the new
     * comment.
     */
    public void loadCommentDetail(BbMediaItem mediaItem, BbMediaMark item,
                                   String commentId, boolean showInputDialog,
                                   CommentActionListener listener) {

        if (mediaItem == null || TextUtils.isEmpty(commentId)) {
            if (DebugLog.isDebug()) {
                DebugLog.w(logTag, "show comment detail,but commentId is empty");
            }
            return;
        }

        this.mediaItem = mediaItem;
        this.mediaMark = item;

        mediaId = mediaItem.getMediaId();
        mediaType = mediaItem.getMediaType();
        cardUiType = mediaItem.getCardUiType();
        shareImageUrl = mediaItem.getLogoJpg();
        categoryId = mediaItem.getCateId();
        channelId = mediaItem.getChannelId();
        statisticSource = String.valueOf(mediaItem.getStatisticFromSource());
        impressionId = mediaItem.getImpressionId();

        pendingShowInput = showInputDialog;
        commentListener = listener;

        // The previous id is kept so the scroll position and the input dialog are reset only when
        // switching to a different comment.
        String previousCommentId = this.commentId;
        this.commentId = commentId;

        if (mCommentSendCacheList != null) {
            mCommentSendCacheList.clear();
        }

        // videoModel is created once and reused, and only its id, category and channel are updated
        // on each load.
        if (videoModel == null) {
            videoModel = new VideoModel(VideoType.FriendVideo);
        }

        videoModel.setVideoId(mediaId);
        videoModel.setCategoryId(categoryId);
        videoModel.setChannelId(channelId);

        if (isAdded()) {
            if (!TextUtils.equals(commentId, previousCommentId)) {
                if (mListView != null) {
                    mListView.setSelection(0);
                }
                comment_input_area.dismissCommentDialog();
            }

            if (mTips != null) {
                mTips.showTip(Tips.TipType.LoadingTip);
            }
            if (mListView != null) {
                mListView.onLoadFinished();
                if (mListView.getFooterRefreshView() != null) {
                    mListView.getFooterRefreshView().hide();
                }
            }
            // The adapter is cleared and the presenter reset before requestData, so the new
            // comment's replies do not mix with the old ones.
            if (mCardAdapter != null) {
                mCardAdapter.clear();
            }

            if (mCommentPresenter != null) {
                mCommentPresenter.reset();
            }
            requestData();
        }
    }


    /**
     * Applies only when cmtId matches the header card's bean, and then copies the support flag and
     * the up count from that bean into commentHeader.
     */
    public void updateSupportState(String cmtId, boolean support) {
        AbsCommentBean target = headerCardItem == null ? null : headerCardItem.getCommentBean();
        if (target != null && TextUtils.equals(target.getCmtId(), cmtId) && commentHeader != null) {
            commentHeader.setSupport(support);
            commentHeader.setUp(target.getUp());
        }
    }

    /**
     * The head id is masked before equals is called, so an event without a head id never causes a
     * call on null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false, priority = 0)
    public void onCommentEvent(CommentEvent event) {
        if (StringUtils.maskNull(event.getHeadCmtId()).equals(commentId)) {
            if (headerCardView != null) {
                headerCardView.dispatchCardMessage(30, new Object[0]);
            }
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentSupportEvent(CommentSupportEvent event) {
        updateSupportState(event.getCmtId(), event.isSupport());
    }

    /**
     * Replacing the message makes the identity check in dealWithCommentResult's UI callback skip a
     * reply still being fetched for the old message.
     */
    public void setPendingMsg(CommentBeanMsg pendingMsg) {
        this.pendingMsg = pendingMsg;
    }

    /**
     * Shows the panel in the parent fragment's child fragment manager.
     */
    public static CommentDetailFragment showInFragment(int container, String commentId,
                                                     Fragment parent, CommentDetailFragment existed,
                                                     BbMediaItem item, CommentActionListener listener,
                                                       CommentBeanMsg msg, boolean scrollToInput) {
        return showInManager(container, commentId, parent.getChildFragmentManager(),
                existed, item, listener, msg, scrollToInput);
    }

    /**
     * First reports any viewing time PlaybackStats has gathered, with source 2, and resets it.
     * Then it reuses the given instance, or the one stored under FRAGMENT_TAG, or creates a new
     * one, loads the comment with no mark, sets the pending message, and then replaces or shows it
     * with the bottom animation.
     */
    public static CommentDetailFragment showInManager(int container, String commentId,
                                                     FragmentManager fragmentManager, CommentDetailFragment existed,
                                                     BbMediaItem mediaItem, CommentActionListener listener,
                                                      CommentBeanMsg msg, boolean scrollInput) {
        // 上报之前累计的评论浏览时长
        if (mediaItem != null && PlaybackStats.getInstance().getElapsedTime() > 0) {
            StatisticsReporter.reportCommentVViewDuration(mediaItem,
                    String.valueOf(2),
                    PlaybackStats.getInstance().getElapsedTime());
            PlaybackStats.getInstance().resetStartTime();
            PlaybackStats.getInstance().setFinished(true);
        }


        if (existed == null) {
            Fragment fragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG);
            if (fragment instanceof CommentDetailFragment) {
                existed = (CommentDetailFragment) fragment;
            }
        }
        if (existed == null) {
            existed = new CommentDetailFragment();
            existed.loadCommentDetail(mediaItem, null, commentId, scrollInput, listener);
            existed.setPendingMsg(msg);
            FragmentTransaction ft = fragmentManager.beginTransaction();

            ft.setCustomAnimations(R.anim.bottom_enter, R.anim.bottom_exit);
            
            ft.replace(container, existed, FRAGMENT_TAG);
            ft.commitAllowingStateLoss();
        } else {
            existed.loadCommentDetail(mediaItem, null, commentId, scrollInput, listener);
            existed.setPendingMsg(msg);
            FragmentTransaction ft = fragmentManager.beginTransaction();

            ft.setCustomAnimations(R.anim.bottom_enter, R.anim.bottom_exit);
            
            ft.show(existed);
            ft.commitAllowingStateLoss();
        }

        return existed;
    }
}
