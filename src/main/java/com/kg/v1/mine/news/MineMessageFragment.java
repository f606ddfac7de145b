/*
 * Shows the user's message list as cards, fetched page by page from the message-list endpoint, and
 * handles follow toggles, comment-message playback and deleting system messages. A refresh omits
 * the page token; a load-more sends the token saved by parse, and afterDealWithData either adds
 * the parsed cards or falls through to onRequestFail for tips and footer state. The inner click
 * handler builds follow requests and comment payloads per message type. Deleting a system message
 * goes from the confirm dialog to a POST request, then to removing the matching card locally.
 * startCalculateClientShow and stopCalculateClientShow share squareShowTime to measure how long
 * the page was shown.
 */
package com.kg.v1.mine.news;

import app.AppContext;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import app.card.click.ActivityCardAdapter;
import app.card.click.CardItemClickHandler;
import app.card.click.CardViewData;
import app.card.click.SimpleCardAdapter;

import com.lanveto.player.R;
import com.mirovex.v1.model.CommentBeanMsg;
import com.mirovex.v3.model.comment.CommentBean;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaUser;
import com.pelteno.view.PushNotificationsDialog;
import com.pelteno.view.Tips;
import com.kg.v1.base.AbsEditableCardFragment;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.eventbus.MessageRetDotEvent;
import com.kg.v1.eventbus.UpdateFollow;
import com.kg.v1.index.follow.FollowLoginActivity;

import annotation.Nullable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.cards.CardFeedParser;
import app.cards.CommentParser;

import app.activity.Message2;
import app.activity.MessageContent;

import org.greenrobot.eventbus.EventBus;
import org.solvetra.qskinloader.SkinManager;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;
import tv.yixia.component.third.net.request.PostRequest;

import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.UIUtils;
import video.yixia.tv.lab.utils.CollectionUtil;

import app.api2.WebUrls;
import app.toast.DialogUtils;
import app.toast.PromptHolder;
import app.prefs3.ConfigManager;
import app.statistics.StatisticsHelper;
import app.statistics.StatisticsReporter;
import app.mine.SocialApi;
import api.RelateResponse;
import tracker.ClickTracker;
import analytics.MapEventSender;
import analytics.SessionTracker;
import config.GlobalConfig;

public class MineMessageFragment extends AbsEditableCardFragment {
    public final String TAG = "MineMessageFragment";
    /**
     * Start time in milliseconds while the page is counted as shown, and 0 otherwise;
     * stopCalculateClientShow treats 0 as "no start recorded" and skips reporting.
     */
    public long squareShowTime = 0;

    @Override
    public boolean isCanLoadMore() {
        return true;
    }

    @Override
    public boolean isCanRetry() {
        return true;
    }

    @Override
    public boolean isPullModeBoth() {
        return true;
    }

    @Override
    public int getTitle() {
        return R.string.kg_center_news;
    }

    @Override
    public String getRequestUri() {
        return WebUrls.VideoApiPaths.messageList;
    }

    /**
     * "cate" is fixed to "all". On a refresh no pageToken is sent, so the first page comes back;
     * on a load-more the token stored by the last parse is sent, so the next page continues from
     * it.
     */
    @Override
    public Map<String, Object> getRequestParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("cate", "all");
        if (!isRefreshData) {
            params.put("pageToken", mPageToken);
        }
        return params;
    }

    @Override
    public String getLoadCompleteMessage() {
        return getString(R.string.tip_no_more_message_data);
    }

    @Override
    public Tips.TipType getTipType() {
        return Tips.TipType.NODataTip_common;
    }

    /**
     * Returns null when the response cannot be parsed, which afterDealWithData sends to
     * onRequestFail. Each successful parse overwrites mPageToken, and an empty token later makes
     * noMoreDataTip report the end of the list. Positions are assigned with 27, the same value
     * passed to the follow login and the follow report below.
     */
    @Override
    public List<CardDataItemForMain> parse(String response) {
        CardFeedParser.ParseResult messageParseResult = CardFeedParser.parseMessageResult(response);
        if (messageParseResult != null) {
            mPageToken = messageParseResult.pageToken;
            StatisticsHelper.assignPositions(messageParseResult.cards, 27);
            return messageParseResult.cards;
        }
        return null;
    }

    @Override
    public SimpleCardAdapter createCardAdapter() {
        // The adapter is created once and reused, so later calls return the same instance and keep
        // its data.
        if (mCardAdapter == null) {
            mCardAdapter = new ActivityCardAdapter(getActivity(), new MineMessageAdapter(getActivity()));
        }
        return mCardAdapter;
    }

    /**
     * Takes the cards from parse. A non-empty list is added to the adapter; a null or empty list
     * counts as a failed or empty load.
     */
    @Override
    public void afterDealWithData(List<CardDataItemForMain> newFeedDatas) {
        DebugLog.i(TAG, "afterDealWithData isRefreshData = " + isRefreshData);
        if (newFeedDatas != null && !newFeedDatas.isEmpty()) {
            // On a refresh that is not in add-to-head mode, old cards are cleared first so the new
            // first page replaces them rather than stacking on top.
            if (isRefreshData && !mEnableCanAddToHead && !CollectionUtil.empty(newFeedDatas)) {
                mCardAdapter.clearData();
            }
            // The pre-cache hook runs for a refresh, or for the first cards added to an empty
            // list.
            if (isRefreshData || mCardAdapter.getCount() == 0) {
                onRefreshDataFinishForPreCache();
            }

            mCardAdapter.addData(newFeedDatas, isRefreshData);
            mTips.showTip(Tips.TipType.HideTip);
            // The pull-up footer is closed only for a load-more, and only when isNoSubscribe is
            // false.
            if (!isNoSubscribe) {
                if (isLoadMoreData) {
                    setPullUpRefreshComplete();
                }
            }
            if (noMoreDataTip()) {
                setNoMoreData(true);
            }
        } else {
            // A valid but empty response on an empty list turns the retry tip off, so
            // onRequestFail shows the plain no-data tip. Passing whether the list is non-null
            // tells onRequestFail to mark the end of data (empty page) or show a fetch-failed
            // toast (null, failed parse).
            if (newFeedDatas != null && mCardAdapter != null && newFeedDatas.isEmpty() && mCardAdapter.isEmpty()) {
                setShowTip(false);
            }
            onRequestFail(newFeedDatas != null);
        }

        if (isRefreshData) {
            // This condition holds only for a non-null, non-empty list. Then message 16 goes to
            // the worker handler; otherwise the refresh indicator is stopped here and the refresh
            // flag cleared.
            if (newFeedDatas != null && (newFeedDatas == null || !newFeedDatas.isEmpty())) {
                mWorkerHandler.sendEmptyMessage(16);
            } else {
                mListView.onRefreshComplete();
                isRefreshData = false;
            }
        }
    }

    /**
     * Click handler for message cards; it reaches the fragment's state and views through
     * MineMessageFragment.this.
     */
    public class MineMessageAdapter extends CardItemClickHandler {
        public MineMessageAdapter(Activity currentActivity) {
            super(currentActivity);
        }

        @Override
        public void onFollowUser(final CardDataItemForMain cardItemData, CardViewData cardViewData) {
            super.onFollowUser(cardItemData, cardViewData);
            final boolean follow = !cardItemData.isFollow();
            final Message2 msg = cardItemData.getMessage();
            final BbMediaUser user = msg.getContent().getUser();
            if (user == null) {
                return;
            }
            SocialApi.followUser(user.getUserId(), follow, new SocialApi.ResultCallback2<List<CardDataItemForMain>, RelateResponse>() {
                @Override
                public void onSuccess10(List<CardDataItemForMain> listResponse) {
                    updateFollowUi(cardItemData, follow);
                }

                @Override
                public void onFailure6(RelateResponse listResponse) {
                    // Failures that arrive after the fragment is detached are dropped, since the
                    // toasts and login screen need its activity and resources.
                    if (!MineMessageFragment.this.isAdded()) {
                        return;
                    }
                    if (follow) {
                        // Only a failed follow can open the login screen, using the response's
                        // number as a string; a failed unfollow only shows a toast.
                        if (listResponse != null && listResponse.isNeedLogin()) {
                            if (MineMessageFragment.this.isAdded() && MineMessageFragment.this.getActivity() != null) {
                                FollowLoginActivity.startLogin(MineMessageFragment.this.getActivity(), String.valueOf(listResponse.getNum()), 27);
                            }
                        } else {
                            PromptHolder.getInstance().showToast(MineMessageFragment.this.getActivity(), MineMessageFragment.this.getResources().getString(R.string.kg_tips_follow_error));
                        }
                    } else {
                        PromptHolder.getInstance().showToast(MineMessageFragment.this.getActivity(), MineMessageFragment.this.getResources().getString(R.string.kg_tips_unfollow_error));
                    }
                }

                @Override
                public List<CardDataItemForMain> getData() {
                    return null;
                }
            });

            // The click is reported each time a request is made, separately from the success and
            // failure callbacks.
            StatisticsReporter.getInstance().reportFollowClick(null, user, 27, follow);
        }

        /**
         * Runs on a successful follow or unfollow; does nothing for a null card or a detached
         * fragment.
         */
        private void updateFollowUi(CardDataItemForMain cardItemData, boolean finalFollow) {
            if (cardItemData == null || !MineMessageFragment.this.isAdded()) {
                return;
            }
            BbMediaUser finalUser = cardItemData.getMessage().getContent().getUser();
            if (finalUser != null) {
                String name = finalUser.getNickName();
                // The "<<<" and ">>>" markers are removed from the nickname before it goes into
                // the toast text.
                name = name.replace("<<<", "").replace(">>>", "");
                PromptHolder.getInstance().showToast(MineMessageFragment.this.getActivity(),
                        finalFollow ?
                                MineMessageFragment.this.getResources().getString(R.string.kg_tips_follow_someone, name) :
                                MineMessageFragment.this.getResources().getString(R.string.kg_tips_unfollow));
            }
            // Other screens learn of the change through the event bus: 1 means follow, 2 means
            // unfollow, with source 6002.
            UpdateFollow event = new UpdateFollow(finalFollow ? 1 : 2, finalUser.getUserId());
            event.source = 6002;
            EventBus.getDefault().post(event);
            // The card's flag is updated before action 6 is sent to its view, so the view sees the
            // new state when it redraws.
            cardItemData.setFollow(finalFollow);
            MineMessageFragment.this.findSpecialCardItemView(cardItemData).dispatchAction(6, cardItemData, finalFollow);
        }

        @Override
        public void playVideo(CardDataItemForMain cardItemData, CardViewData cardViewData) {
            Message2 message = cardItemData.getMessage();
            if (message != null) {
                CommentBeanMsg commentBeanMsg = null;
                int msgType = message.getMsgType();
                if (msgType == 3010 || msgType == 3011
                        || msgType == 3020 || msgType == 3030) {
                    MessageContent content = message.getContent();
                    if (content != null) {
                        commentBeanMsg = new CommentBeanMsg();
                        commentBeanMsg.msgType = msgType;
                        BbMediaUser user = content.getUser();
                        // When the content has no single user, the first entry of the from-user
                        // list is used, if there is one.
                        if (user == null) {
                            List<BbMediaUser> list = content.getFromUserList();
                            if (!CollectionUtil.empty(list)) {
                                user = list.get(0);
                            }
                        }

                        if (msgType == 3010) {
                            commentBeanMsg.videoComment = content.getComment();
                            commentBeanMsg.user = user;
                        } else if (msgType == 3011) {

                            CommentBean topComment = content.getParentComment();
                            // For type 3011 the shown comment is the top comment when repliesReply
                            // is 1, and the parent comment otherwise. The parent's id and text are
                            // recorded as the target of the reply.
                            commentBeanMsg.videoComment = (content.getRepliesReply() == 1) ? content.getTopComment() : content.getParentComment();
                            commentBeanMsg.user = user;
                            commentBeanMsg.replayToCmdId = content.getParentComment().getCmtId();
                            commentBeanMsg.replayToCmdIdContent = content.getParentComment().getComment();
                            commentBeanMsg.replayComment = content.getComment();
                        } else if (msgType == 3030) {
                            commentBeanMsg.videoComment = content.getComment();
                            // Type 3030 marks the current logged-in user as the comment's author,
                            // copying id, nickname and icon from the stored user info.
                            BbMediaUser userOfComment = new BbMediaUser();
                            userOfComment.setUserId(KgUserInfo.getInstance().getUserId());
                            userOfComment.setNickName(KgUserInfo.getInstance().getNickName());
                            userOfComment.setUserIcon(KgUserInfo.getInstance().getUserIcon());
                            commentBeanMsg.user = userOfComment;
                        } else if (msgType == 3020) {

                            CommentBean topComment = null;
                            if (content.getReply() == 1)//说明是回复评论时发生的at
                            {
                                // A mention inside a reply is relabeled as type 9000 and carries
                                // the top comment, the reply text and the parent's user id,
                                // comment id and text. Each parent field falls back to an empty
                                // string when there is no parent comment.
                                commentBeanMsg.msgType = 9000;
                                topComment = content.getTopComment();//评论列表出现的是主评论
                                commentBeanMsg.replayComment = content.getComment();//回复的内容
                                commentBeanMsg.replayToCmdUserId = content.getParentComment() != null ? content.getParentComment().getUserId() : "";//被回复的评论用户Id
                                commentBeanMsg.replayToCmdId = content.getParentComment() != null ? content.getParentComment().getCmtId() : "";//回复评论的id
                                commentBeanMsg.replayToCmdIdContent = content.getParentComment() != null ? content.getParentComment().getComment() : "";//回复评论的内容

                            } else {//主评论

                                // A mention in a main comment keeps type 3020 and shows that
                                // comment itself.
                                commentBeanMsg.msgType = 3020;
                                topComment = content.getComment();
                            }
                            commentBeanMsg.videoComment = topComment;
                            BbMediaUser userOfComment = new BbMediaUser();
                            userOfComment.setUserId(KgUserInfo.getInstance().getUserId());
                            userOfComment.setNickName(KgUserInfo.getInstance().getNickName());
                            userOfComment.setUserIcon(KgUserInfo.getInstance().getUserIcon());
                            commentBeanMsg.user = userOfComment;
                        }
                    }
                }

                if (cardItemData.getMediaItem() != null) {
                    BbMediaItem annotation = cardItemData.getMediaItem();
                    // The payload is set on the media item even when it is null, replacing
                    // anything attached from an earlier click.
                    annotation.setCommentBeanMsg(commentBeanMsg);
                    cardItemData.setMediaItem(annotation);
                    super.playVideo(cardItemData, cardViewData);
                }
            }
        }

        @Override
        public final void onItemClick(final CardDataItemForMain cardItemData, CardViewData cardViewData) {
            if (cardViewData.getEvent() == CardEvent.cardEvent_Delete_system) {
                Message2 messageItem = cardItemData.getMessage();
                if (messageItem != null) {
                    MineMessageFragment.this.showDeleteSystemDialog(messageItem.getMsgId(), messageItem.getMsgType());
                }
            } else {
                super.onItemClick(cardItemData, cardViewData);
            }
        }
    }

    private void showDeleteSystemDialog(final String msgId, final int msgType) {
        // Only the confirm button has a listener, which starts the delete request; cancel has
        // none.
        DialogUtils.showConfirmDialog(getActivity(), getString(R.string.msg_system_confirm_delete), getString(R.string.common_dialog_confirm), getString(R.string.common_dialog_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                executeDeleteSystemInMyVideo(msgId, msgType);
            }
        }, null);
    }

    /**
     * Posts the message id and its type as a string. A result code of 1 means success: a toast is
     * shown, the card is removed and a success event is sent. Any other code, or a network
     * failure, shows the failure toast and leaves the list as it was. Toasts use the application
     * context, so they do not need the fragment to still be attached.
     */
    private void executeDeleteSystemInMyVideo(final String msgId, final int msgType) {
        Map<String, Object> map = new HashMap<>();
        map.put("msgId", msgId);
        map.put("msgType", String.valueOf(msgType));

        PostRequest request = NetGo.post(WebUrls.V1ApiPaths.messageDelete);
        request = request.addObjectParams(map);
        StringCallback callback = new StringCallback() {
            @Override
            public void onFailure(NetException error) {
                DebugLog.w(TAG, "onErrorResponse : " + error.getMessage());
                PromptHolder.getInstance().showToast(AppContext.getContext(), AppContext.getContext().getString(R.string.msg_comment_delete_fail));
            }

            @Override
            public void onSuccess(NetResponse<String> response) {
                // A null response is read as an empty body, which goes to the result-code parser.
                String responseString = response == null ? "" : response.getBody();
                DebugLog.w(TAG, "onResponse : " + responseString);
                int result = CommentParser.parseResultCode(responseString);
                if (result == 1) {
                    PromptHolder.getInstance().showToast(AppContext.getContext(), AppContext.getContext().getString(R.string.msg_system_delete_ok));
                    removeNewsSystemByCommentId(msgId, msgType);
                    StatisticsReporter.sendEvent("message_comment_delete_success");
                } else {
                    PromptHolder.getInstance().showToast(AppContext.getContext(), AppContext.getContext().getString(R.string.msg_comment_delete_fail));
                }
            }
        };
        request.tag("MineMessageFragment").requestType(0).enqueue(callback);
    }

    /**
     * Finds the first card whose message matches both the type and the id. Cards without a message
     * are skipped. A match needs both values because ids are compared together with their type.
     */
    private void removeNewsSystemByCommentId(String commentId, int msgType) {
        CardDataItemForMain cardItem = null;
        Iterator<CardDataItemForMain> iterator = mCardAdapter.getDataList().iterator();
        while (iterator.hasNext()) {
            CardDataItemForMain item = iterator.next();
            Message2 msg = item.getMessage();
            if (msg == null) {
                continue;
            }
            if (msg.getMsgType() == msgType && TextUtils.equals(commentId, msg.getMsgId())) {
                cardItem = item;
                break;
            }
        }

        mCardAdapter.removeData(cardItem);
    }

    @Override
    public void executeDelete(List<CardDataItemForMain> selectedDatas) {

    }

    @Override
    public boolean isEditView() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        ClickTracker.getInstance().resume();
        MapEventSender.onPageStart("message");
        SessionTracker.onPageStart("message");
    }

    @Override
    public void onPause() {
        super.onPause();
        MapEventSender.onPageEnd("message");
        SessionTracker.onPageEnd("message");
    }

    @Override
    public void startCalculateClientShow() {
        if (!mIsHidden && isForeground && mIsVisibleToUser) {
            StatisticsReporter.sendEvent("message_show");
            EventBus.getDefault().post(new MessageRetDotEvent(0, ConfigManager.getInstance().getInt("kg_gossip_count", 0)));
            ConfigManager.getInstance().putInt("kg_message_count", 0);
            squareShowTime = System.currentTimeMillis();
        }

    }

    @Override
    public void stopCalculateClientShow() {
        if (squareShowTime == 0) {
            return;
        }
        squareShowTime = System.currentTimeMillis() - squareShowTime;
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, " 页面展现时长 squareShowTime =" + squareShowTime);
        }
        StatisticsReporter.getInstance().reportMessageView(squareShowTime);
        squareShowTime = 0;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ClickTracker.getInstance().showPushDialog((Activity) getContext(),
                GlobalConfig.isBottomBarShown ? PushNotificationsDialog.Type.Message_Buttom_padding
                        : PushNotificationsDialog.Type.Message_Buttom, 6);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The skin is applied to the whole inflated view, and the base layout's title area is
        // hidden.
        mView = super.onCreateView(inflater, container, savedInstanceState);
        SkinManager.getInstance().applySkin(mView, true);
        mView.findViewById(com.lanveto.player.R.id.main_title_area).setVisibility(View.GONE);
        return mView;
    }

    @Override
    public void onDestroy() {
        // The click tracker is released before the base fragment is destroyed, matching the resume
        // in onResume.
        ClickTracker.getInstance().release();
        super.onDestroy();
    }


    @Override
    public void setNoMoreData(boolean isNoMoreData) {
        super.setNoMoreData(isNoMoreData);
    }

    @Override
    public String getRequestCid() {
        return null;
    }

    @Override
    public boolean noMoreDataTip() {
        return TextUtils.isEmpty(mPageToken);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView.setPullLabel(getContext().getString(R.string.pull_to_refresh2));
        mListView.setReleaseLabel(getContext().getString(R.string.release_to_refresh2));
        mListView.setRefreshingLabel(getContext().getString(R.string.refreshing2));
    }

    @Override
    public void onRequestFail(boolean mFooterIsShow) {
        if (mCardAdapter.getCount() == 0) {
            if (isShowTip) {
                if (isCanRetry()) {
                    mTips.showTip(Tips.TipType.Retry, getString(video.perfection.com.commonbusiness.R.string.tip_click_to_retry), R.mipmap.kg_tip_video_list_no_data_msg,
                            "");
                } else {
                    mTips.showTip(Tips.TipType.SimpleTextTip, getActivity().getString(video.perfection.com.commonbusiness.R.string.tip_fetch_net_data_fail));
                }
            } else {
                mTips.showTip(getTipType(), (getTipType() == Tips.TipType.SimpleTextTip) ? getActivity().getString(video.perfection.com.commonbusiness.R.string.tip_no_data) : null);
            }
        } else {
            if (mFooterIsShow) {
                setNoMoreData(true);
            } else {
                PromptHolder.getInstance().showToast(getActivity(), getResources().getString(video.perfection.com.commonbusiness.R.string.tip_fetch_net_data_fail));
                setLoadMoreDataFail();
            }
        }
    }

    @Override
    public View createHeaderView() {
        // The header is a blank 10 dp spacer above the first card.
        View headerView = new View(getContext());
        headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, UIUtils.dipToPx(getContext(), 10)));
        return headerView;
    }

    /**
     * Does nothing before the list view exists. A non-empty list starts a pull-refresh; an empty
     * one goes through the retry path.
     */
    public void clickToRefreshData() {
        if (mListView != null) {
            boolean isAdapterEmpty = mCardAdapter.isEmpty();
            if (!isAdapterEmpty) {
                mListView.startRefresh();
            } else {
                onRequestRetry();
            }
        }
    }
}
