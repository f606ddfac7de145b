/*
 * Handles taps on message list cards: a system-message delete asks for confirmation, posts a
 * delete request and, on a success code, removes the card from the fragment's adapter. An audio
 * play starts the shared AudioManager and routes its progress back to the matching card view. A
 * video play builds a comment context from the message before handing off to the parent handler. A
 * follow toggles the sender's follow state through SocialApi and updates the card on success. The
 * activity, fragment and resources captured in the constructor are shared by all these paths and
 * by the async callbacks.
 */
package message.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.AppContext;
import app.card.click.CardItemClickHandler;
import app.card.click.CardViewData;
import app.cards.CommentParser;
import app.activity.MediaComment;
import app.activity.Message2;
import app.activity.MessageContent;
import app.follow.CardViewFinder;
import app.message.card.MessageMarkCard;
import app.statistics.StatisticsReporter;
import app.toast.DialogUtils;
import app.toast.PromptHolder;
import app.mine.SocialApi;
import api.RelateResponse;
import app.api2.WebUrls;

import com.lanveto.player.R;
import com.mirovex.v1.model.CommentBeanMsg;
import com.mirovex.v3.model.comment.CommentBean;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaUser;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.eventbus.UpdateFollow;
import com.kg.v1.index.follow.FollowLoginActivity;
import com.kg.v1.mine.message.MessageListFragment;
import com.kg.v1.mine.message.MessageUtils;
import com.kg.v1.mine.message.widget.AudioManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.CollectionUtil;

/**
 * Also acts as the AudioManager play-status listener, so audio progress can be mapped back to a
 * card in the fragment's list.
 */
public final class MessageCardEventImpl extends CardItemClickHandler implements AudioManager.OnPlayStatusChangedListener {

    public Activity activity;
    public MessageListFragment fragment;
    public Resources resources;
    /**
     * Used both as the log tag and as the network request tag for delete calls.
     */
    public String tag;

    /**
     * Resources are read once from the activity and reused for every dialog and toast string.
     */
    public MessageCardEventImpl(@NonNull Activity activity, @NonNull MessageListFragment fragment) {
        super(activity);
        this.activity = activity;
        this.fragment = fragment;
        this.resources = activity.getResources();
        this.tag = "MessageCardEventImpl";
    }

    /**
     * Only the system-delete and audio-play events are handled here; every other event falls
     * through to the parent's dispatch.
     */
    @Override
    public void onItemClick(@NonNull CardDataItemForMain cardDataItem, @NonNull CardViewData eventParams) {
        final CardEvent event = eventParams.getEvent();
        if (event == CardEvent.cardEvent_Delete_system) {
            Message2 messageDetailBean = cardDataItem.getMessageDetail();
            // A card without message detail makes the delete a silent no-op, and no dialog is
            // shown.
            if (messageDetailBean == null) return;
            showDeleteSystemDialog(messageDetailBean.getMsgId(), messageDetailBean.getMsgType());
            return;
        }
        if (event == CardEvent.CardEvent_Message_audio_play) {
            AudioManager.Companion.getInstance().play(cardDataItem);
            // The singleton's listener is set to this handler on each play, so onPlayStatusChanged
            // receives that playback's updates.
            AudioManager.Companion.getInstance().setOnPlayStatusChangedListener(this);
            return;
        }
        super.onItemClick(cardDataItem, eventParams);
    }

    /**
     * A CommentBeanMsg is built only for the five listed type codes and only when the message has
     * content; otherwise null is stored on the media item. Playback happens only when the card
     * carries a media item.
     */
    @Override
    public void playVideo(final @NonNull CardDataItemForMain cardDataItem, final @NonNull CardViewData params) {
        Message2 messageDetail = cardDataItem.getMessageDetail();
        if (messageDetail == null) return;
        CommentBeanMsg commentBeanMsg = null;
        int msgType = messageDetail.getMsgType();
        if (msgType == 3010
                || msgType == 3011
                || msgType == 3020
                || msgType == 3040
                || msgType == 3030
        ) {
            MessageContent msgConstant = messageDetail.getContent();
            if (msgConstant != null) {
                commentBeanMsg = new CommentBeanMsg();
                commentBeanMsg.msgType = msgType;
                BbMediaUser user = msgConstant.getUser();
                // When the content has no direct user, the first entry of the from-user list is
                // used; if that list is empty the user stays null.
                if (user == null) {
                    List<BbMediaUser> fromUserList = msgConstant.getFromUserList();
                    if (!CollectionUtil.empty(fromUserList)) {
                        user = fromUserList.get(0);
                    }
                }
                if (msgType == 3010
                        || msgType == 3040) {
                    commentBeanMsg.videoComment = msgConstant.getComment();
                    commentBeanMsg.user = user;
                } else if (msgType == 3011) {
                    // For 3011 the video comment is the top comment when getRepliesReply() is 1
                    // and the parent comment otherwise; the reply-to id and text always come from
                    // the parent comment.
                    commentBeanMsg.videoComment = msgConstant.getRepliesReply() == 1 ? msgConstant.getTopComment() : msgConstant.getParentComment();
                    commentBeanMsg.user = user;
                    commentBeanMsg.replayToCmdId = msgConstant.getParentComment().getCmtId();
                    commentBeanMsg.replayToCmdIdContent = msgConstant.getParentComment().getComment();
                    commentBeanMsg.replayComment = msgConstant.getComment();
                } else if (msgType == 3030) {
                    commentBeanMsg.videoComment = msgConstant.getComment();
                    // For 3030 the displayed user is the logged-in account from KgUserInfo rather
                    // than anyone named in the message.
                    BbMediaUser userMy = new BbMediaUser();
                    userMy.setUserId(KgUserInfo.getInstance().getUserId());
                    userMy.setNickName(KgUserInfo.getInstance().getNickName());
                    userMy.setUserIcon(KgUserInfo.getInstance().getUserIcon());
                    commentBeanMsg.user = userMy;
                } else if (msgType == 3020) {
                    CommentBean commentBean;
                    // When getReply() is 1 the type is rewritten to 9000 and the top comment
                    // becomes the video comment. Each reply-to field falls back to "" when there
                    // is no parent comment, e.g. a null parent gives replayToCmdUserId "".
                    if (msgConstant.getReply() == 1) {
                        commentBeanMsg.msgType = 9000;
                        commentBean = msgConstant.getTopComment();
                        commentBeanMsg.replayComment = msgConstant.getComment();
                        commentBeanMsg.replayToCmdUserId = msgConstant.getParentComment() != null ? msgConstant.getParentComment().getUserId() : "";
                        commentBeanMsg.replayToCmdId =  msgConstant.getParentComment() != null ? msgConstant.getParentComment().getCmtId() : "";
                        commentBeanMsg.replayToCmdIdContent =  msgConstant.getParentComment() != null ? msgConstant.getParentComment().getComment(): "";

                    } else {
                        commentBeanMsg.msgType = 3020;
                        commentBean = msgConstant.getComment();
                    }
                    commentBeanMsg.videoComment = commentBean;
                    BbMediaUser userMy = new BbMediaUser();
                    userMy.setUserId(KgUserInfo.getInstance().getUserId());
                    userMy.setNickName(KgUserInfo.getInstance().getNickName());
                    userMy.setUserIcon(KgUserInfo.getInstance().getUserIcon());
                    commentBeanMsg.user = userMy;
                }
            }
        }

        // Without a media item nothing is played, and the comment context built above is dropped.
        if (cardDataItem.getMediaItem() != null) {
            BbMediaItem mediaItem = cardDataItem.getMediaItem();
            mediaItem.setCommentBeanMsg(commentBeanMsg);
            cardDataItem.setMediaItem(mediaItem);
            Message2 messageDetailBean = cardDataItem.getMessageDetail();
            if (messageDetailBean != null) {
                MessageContent content = messageDetailBean.getContent();
                if (content != null) {
                    MediaComment mark = content.getMark();
                    if (mark != null) {
                        BbMediaItem bbMediaItem = cardDataItem.getMediaItem();
                        if (bbMediaItem != null) {
                            // The message's mark is converted with MessageUtils and attached, so
                            // the player gets it along with the comment context.
                            bbMediaItem.setMsgBbMediaMark(MessageUtils.Companion.toMediaMark(mark));
                        }
                    }
                }
            }
            super.playVideo(cardDataItem, params);
        }
    }

    /**
     * The parent runs first. willFollow is the inverse of the card's current state, e.g.
     * isUserFollowed() true gives false, which sends an unfollow request.
     */
    @Override
    public void onFollowUser(final @NonNull CardDataItemForMain cardDataItem, @NonNull CardViewData eventParams) {
        super.onFollowUser(cardDataItem, eventParams);
        final boolean willFollow = !cardDataItem.isUserFollowed();
        BbMediaUser user = cardDataItem.getMessageDetail().getContent().getUser();
        if (user == null) {
            return;
        }
        SocialApi.followUser(user.getUserId(), willFollow, new SocialApi.ResultCallback2<List<? extends CardDataItemForMain>, RelateResponse>() {
            @Nullable
            @Override
            public List<CardDataItemForMain> getData() {
                // No list data is supplied to the follow call; only the success or failure outcome
                // is used.
                return null;
            }

            @Override
            public void onSuccess10(@Nullable List<? extends CardDataItemForMain> data) {
                updateFollowRecommendStateView(cardDataItem, willFollow);
            }

            @Override
            public void onFailure6(@Nullable RelateResponse response) {
                // A failed follow that needs login opens the login screen with the response's
                // number and source 27. Other follow failures, and all unfollow failures, show an
                // error toast.
                if (willFollow) {
                    if (response != null && response.isNeedLogin()) {
                        if (activity != null)
                            FollowLoginActivity.startLogin(activity, String.valueOf(response.getNum()), 27);
                    } else
                        PromptHolder.getInstance().showToast(activity, resources.getString(R.string.kg_tips_follow_error));
                } else
                    PromptHolder.getInstance().showToast(activity, resources.getString(R.string.kg_tips_unfollow_error));

            }
        });

        // The click is reported right after the request is queued, before its result is known.
        StatisticsReporter.getInstance().reportFollowClick(null, user, 27, willFollow);
    }

    /**
     * Only the confirm button triggers the delete request; cancel has no listener and just closes
     * the dialog.
     */
    private void showDeleteSystemDialog(final String msgId, final int msgType) {
        DialogUtils.showConfirmDialog(activity, resources.getString(R.string.msg_system_confirm_delete),
                resources.getString(R.string.common_dialog_confirm),
                resources.getString(R.string.common_dialog_cancel),
                (dialog, which) -> executeDeleteSystemInMyVideo(msgId, msgType),
                null
        );
    }

    /**
     * Finds the list view for the given item and forwards the status and position to it. If no
     * view is found, or the view is not a MessageMarkCard, the update is dropped.
     */
    @Override
    public void onPlayStatusChanged(@NonNull AudioManager.PlayStatus status, long curr, long total, @Nullable CardDataItemForMain item) {
        ListView listView = fragment.getListView();
        if (listView != null) {
            View view = CardViewFinder.findCardView(listView, item);
            if (view != null && view instanceof MessageMarkCard) {
                MessageMarkCard mCard = (MessageMarkCard) view;
                mCard.updateAudioPlayer(status, curr, total);
            }
        }
    }

    /**
     * Runs after a successful follow or unfollow. It shows a toast, posts an UpdateFollow event (1
     * for follow, 2 for unfollow) with source 6002, stores the new state on the item and sends
     * action 6 to the item's card view.
     */
    private void updateFollowRecommendStateView(CardDataItemForMain item, boolean isFollow) {
        if (item == null) return;
        Message2 message = item.getMessageDetail();
        BbMediaUser user = message.getContent().getUser();
        if (user != null) {
            String nickName = user.getNickName();
            // The nickname's <<< and >>> markers are stripped for the toast, e.g. "<<<Ann>>>"
            // becomes "Ann".
            nickName = nickName.replace("<<<", "").replace(">>>", "");
            PromptHolder.getInstance().showToast(activity, isFollow ? resources.getString(R.string.kg_tips_follow_someone, nickName) :
                    resources.getString(R.string.kg_tips_unfollow));
        }

        UpdateFollow input = new UpdateFollow(isFollow ? 1 : 2,
                user.getUserId());
        input.source = 6002;
        EventBus.getDefault().post(input);
        item.updateFollowState(isFollow);
        fragment.findSpecialCardItemView(item).dispatchAction(6, item, isFollow);
    }

    //删除系统消息
    private void executeDeleteSystemInMyVideo(final String msgId, final int msgType) {
        // Both values are sent as strings; msgType 3010, for example, is sent as "3010".
        Map<String, Object> itemparams = new HashMap<>();
        itemparams.put("msgId", msgId);
        itemparams.put("msgType", String.valueOf(msgType));
        // The request carries this handler's tag, so it can be identified by that tag in the
        // network layer.
        NetGo.post(WebUrls.V1ApiPaths.messageDelete)
                .addObjectParams(itemparams)
                .tag(tag)
                .requestType(0)
                .enqueue(new StringCallback() {
                    @Override
                    public void onSuccess(@NonNull NetResponse<String> data) {
                        String response = data.getBody();
                        DebugLog.w(tag, "onResponse : " + response);
                        // Only result code 1 counts as success, which removes the card locally and
                        // reports a statistics event. Any other code shows the failure toast and
                        // leaves the list unchanged.
                        if (CommentParser.parseResultCode(response) == 1) {
                            // Toasts use the application context because this callback can run
                            // after the user leaves the screen.
                            PromptHolder.getInstance().showToast(AppContext.getContext(), AppContext.getContext().getString(R.string.msg_system_delete_ok));
                            removeNewsSystemByCommentId(msgId, msgType);
                            StatisticsReporter.sendEvent("message_comment_delete_success");
                        } else
                            PromptHolder.getInstance().showToast(AppContext.getContext(), AppContext.getContext().getString(R.string.msg_comment_delete_fail));
                    }

                    @Override
                    public void onFailure(@NonNull NetException exception) {
                        DebugLog.w(tag, "onErrorResponse : " + exception.getMessage());
                        PromptHolder.getInstance().showToast(AppContext.getContext(), AppContext.getContext().getString(R.string.msg_comment_delete_fail));
                    }
                });
    }

    //通过messageid，删除内存中的数据
    private void removeNewsSystemByCommentId(String msgId, int msgType) {
        // Scans the adapter's list for the first card whose message matches both type and id, then
        // removes it.
        List<CardDataItemForMain> list = fragment.getCardAdapter().getDataList();
        CardDataItemForMain delCard = null;
        for (CardDataItemForMain card : list) {
            Message2 messageDetail = card.getMessageDetail();
            if (messageDetail != null && messageDetail.getMsgType() == msgType)
                if (TextUtils.equals(msgId, messageDetail.getMsgId())) {
                    delCard = card;
                    break;
                }
        }
        fragment.getCardAdapter().removeItem(delCard);
    }
}
