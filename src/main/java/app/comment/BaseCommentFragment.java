/*
 * Hosts the comment list for one media item as an abstract fragment: it loads comment pages and
 * folded replies through a CommentPresenter, shows them as cards in a RefreshListView, and handles
 * sending, deleting, liking and sharing. Subclasses supply the request URL and parameters, the
 * layout, the source codes and the current media item and mark. Presenter callbacks arrive through
 * the CommentCallback methods and are routed to the dealWith methods, which change the adapter,
 * the footer, the tips view and the counters. State is shared across these paths: requestHook
 * switches the next request from a page of comments to the replies of one comment,
 * mCommentSendCacheList holds IDs already shown locally, and commentHeader is the default reply
 * parent. onCreate must run before onCreateView, because the presenter and the EventBus
 * registration it creates are used as soon as the first request is made.
 */
package app.comment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import app.account.ClientShowHelper;
import app.account.PlayerHelper;

import player2.CommentActionListener;

import cardbase.CardEventListener;

import adolescent.AdolescentModeHelper;

import annotation.NonNull;
import annotation.Nullable;

import app.AppContext;

import app.base.ClientShowFragment;

import callback.CommentCallback;
import app.comment.CommentInputListener;

import app.card.click.CardItemClickHandler;
import app.card.click.CardViewData;
import app.card.click.SimpleCardAdapter;

import com.mirovex.v1.model.CommentBeanMsg;
import com.mirovex.v3.model.comment.AbsCommentBean;
import com.mirovex.v3.model.comment.CommentBean;
import com.mirovex.v3.model.comment.ReplyBean;
import com.mirovex.v3.model.media.BbMediaItem;
import com.pelteno.view.Tips;
import com.daldevik.view.RefreshListView;
import com.kg.v1.card.BlockType;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;
import com.kg.v1.comment.model.CommentInputContent;
import com.kg.v1.comment.present.CommentPresenter;
import com.kg.v1.comment.view.CommentCombinationView;
import com.kg.v1.eventbus.CommentEvent;
import com.kg.v1.eventbus.CommentSupportEvent;
import com.kg.v1.player.model.VideoModel;
import com.kg.v1.share.ShareBean;

import player.detail.FeedCardUtils;

import app.device.util.FeedUiConfig;

import event.FavoriteEvent;
import event.MediaMarkUpdateEvent;
import event.UserLoginEvent2;

import app.home.feed.CardItemView;

import app.friends.BbFriendsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.api2.WebUrls;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.solvetra.qskinloader.SkinManager;

import commentlist.CommentListResult;

import app.share2.ShareDialog;
import app.share2.ShareHelper;

import share.ShareManager;

import app.statistics.StatisticsReporter;

import app.config.store.PlaybackStats;

import app.toast.DialogUtils;
import app.toast.PromptHolder;

import danmu.CommentStatTracker;

import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.okhttp.ServerErrorException;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.StringUtils;


/**
 * Implements several listener interfaces so one object can serve at once as the input area
 * listener, the list scroll and pull-up listener, the tips and footer click target, the share
 * dialog hide listener and the presenter callback.
 */
public abstract class BaseCommentFragment extends ClientShowFragment implements
        CommentInputListener, AbsListView.OnScrollListener, CommentCallback, Tips.TipCallback
        , RefreshListView.PullUpListener, View.OnClickListener, ShareDialog.OnShareViewHideListener, CommentActionListener {
    /**
     * Starts at STARTING, and requestData resets it to STARTING on every request. Only a
     * first-page result moves it to SUCCESS or FAIL, so a failed later page leaves the first
     * page's outcome in place.
     */
    public int commentDataRequestStatus = 0x100;
    /**
     * The three request states stored in commentDataRequestStatus. isCommendRequestFail reads only
     * FAIL.
     */
    private static final int REQUEST_STATUS_STARTING = 0x100;
    private static final int REQUEST_STATUS_SUCCESS = 0x102;
    private static final int REQUEST_STATUS_FAIL = 0x103;
    public View mView;
    public CardEventListener<CardDataItemForMain, CardViewData> mCardEventImpl;
    public RefreshListView mListView;
    public CommentCombinationView comment_input_area;
    public SimpleCardAdapter mCardAdapter;
    public Tips mTips;
    public CommentPresenter mCommentPresenter;


    /**
     * Set by onStop and cleared by onStart. onUserLoginEvent returns early while it is true, so a
     * login that completes while this fragment is stopped does not send the cached comment.
     */
    public boolean isInBackground = false;
    /**
     * Set to true by scrollToComment when it moves the list into the comment area. No method here
     * resets it to false.
     */
    public boolean isCommentAreaScroll = false;

    /**
     * The card and view data of the comment being replied to. addCommentCard inserts the new card
     * right after this card, and dealWithSendCommentResult uses its comment bean as the reply
     * parent. Both fields are set back to null after every send result, whether it succeeded or
     * failed.
     */
    public CardDataItemForMain mCacheCardDataItem;
    public CardViewData mCacheCardParams;

    /**
     * Parent comment taken from a result's header card. getCommentBean returns its ID as the reply
     * target when sending, and it is the fallback parent whose reply count is raised after a
     * successful send.
     */
    public CommentBean commentHeader;

    /**
     * Together with mCacheCommentForUserLoginBack, holds a comment that needs a login before it
     * can be sent. onRequestLoginForComment sets both, and onUserLoginEvent sends the content once
     * and clears the flag.
     */
    public boolean isNeedSendCommentAfterLogin = false;
    public CommentInputContent mCacheCommentForUserLoginBack;

    /**
     * IDs of comments added through CommentEvent, created on first use. dealWithCommentResult
     * removes cards with these IDs from loaded pages, because those comments were already inserted
     * locally by addCommentCard.
     */
    public List<String> mCommentSendCacheList;

    /**
     * Non-null while a request for the replies of one comment is pending. requestData then asks
     * for replies, and dealWithCommentResult passes the result to dealWithCommentResultHook, which
     * always clears this field.
     */
    public CommentRequestHook requestHook;
    public String mCommentDetailIdShowLater;
    /**
     * Created in onCreate. The start and stop tracking methods return early while it is null.
     */
    public ClientShowHelper mClientShowHelper;

    /**
     * Subclass-provided source value. In this class, 67 suppresses pinning and the empty-list tip,
     * 2 also updates PlaybackStats favorites, and 2, 67 and 54 mark playback as commented after a
     * send.
     */
    @Override
    public abstract int getFromSource();

    /**
     * Value passed to statistics and the input area. It is also stamped on CommentSupportEvent, so
     * onCommentSupportEvent can skip events this fragment posted itself.
     */
    public abstract int getCommentSource();

    @Override
    public void onRequestJump() {
    }

    /**
     * requestData passes this URL and getRequestParams for both page requests and reply requests.
     * CommentRequestHook offers reply-specific values through getRequestUrl and toParams.
     */
    public abstract String getRequestCommentUrl();

    public abstract Map<String, Object> getRequestParams();

    /**
     * Hook called by updateMarkCommentNum after the mark's comment count string is rewritten. It
     * does nothing here.
     */
    public void updateMarkHeaderView() {
    }

    /**
     * Called once, when onCreateView first builds the view. The result becomes mCardEventImpl and
     * is handed to the SimpleCardAdapter.
     */
    public CardItemClickHandler getCardEventListener() {
        return new CommentCardEventListener(getActivity());
    }

    /**
     * Routes card clicks to this fragment: delete and reply actions open the confirm dialog or the
     * input area, detail and more-replies clicks open details or load replies, and support and
     * share clicks call the request and share helpers.
     */
    public class CommentCardEventListener extends CardItemClickHandler {

        public CommentCardEventListener(Activity activity) {
            super(activity);
        }

        @Override
        public void onCommentDelete(CardDataItemForMain itemForMain, CardViewData cardViewData) {
            deleteComment(itemForMain);
        }

        @Override
        public void onCommentReply(CardDataItemForMain itemForMain, CardViewData cardViewData) {
            showInputCommentDialogInternal(itemForMain, cardViewData);
        }

        @Override
        public void onCommentReplyReply(CardDataItemForMain itemForMain, CardViewData cardViewData) {
            showInputCommentDialogInternal(itemForMain, cardViewData);
        }

        @Override
        public void onCommentDisplayDetails(CardDataItemForMain itemForMain, CardViewData cardViewData) {
            // The detail view is animated only when the clicked card sits at adapter position 1.
            detailsShowCommentDetails(itemForMain, null, cardViewData.getPosition() == 1);

        }

        @Override
        public void onCommentDisplayReply(CardDataItemForMain itemForMain) {
            openMoreComment(itemForMain);
        }

        @Override
        public void onCommentSupport(CardDataItemForMain itemForMain, CardViewData cardViewData) {
            // Support needs the media ID, type and statistics source of the current item, so the
            // click is ignored when there is no item.
            if (getCurrentBbMediaItem() == null) {
                return;
            }
            overrideRequestSupportComment(itemForMain, getCurrentBbMediaItem().getMediaId(),
                    getCurrentBbMediaItem().getMediaType(),
                    getCurrentBbMediaItem().getCardUiType(), String.valueOf(getCurrentBbMediaItem().getStatisticFromSource()));
        }

        @Override
        public void onCommentShare(CardDataItemForMain itemForMain) {
            // All three objects are needed to build the share bean. If showing the dialog throws,
            // the click report is skipped, but the share and share-source reports after the try
            // block are still sent.
            if (getCurrentBbMediaItem() != null && itemForMain != null && itemForMain.getCommentBean() != null) {
                CommentBean commentBean = itemForMain.getCommentBean();
                ShareBean shareBean = ShareHelper.buildCommentShareBean(commentBean, getCurrentBbMediaItem().getLogoJpg(), 2);
                try {
                    ShareManager.getInstance().showShareDialog(getActivity(), 0, shareBean);
                    StatisticsReporter.getInstance().reportShareClick(shareBean, String.valueOf(getCommentSource()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                StatisticsReporter.getInstance().reportShare(shareBean, "");
                StatisticsReporter.getInstance().reportShareSource(shareBean, String.valueOf(getCommentSource()), commentBean.getStatisticFromSource());
            }
        }
    }


    /**
     * Asks for confirmation first. For a ChildComment card the ID comes from the reply bean, for
     * other cards from the comment bean, and a missing bean gives an empty ID. A card with an ID
     * is deleted through the presenter. A card without one is treated as a locally inserted card
     * and is removed only from the adapter, found by its send hash code.
     */
    private void deleteComment(final CardDataItemForMain itemForMain) {
        DialogUtils.showConfirmDialog(getActivity(), getResources().getString(R.string.kg_send_comment_delete_confirm), getResources().getString(R.string.common_dialog_delete), getResources().getString(R.string.common_dialog_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (itemForMain != null) {
                    // Example: a ChildComment card whose reply bean has ID "r9" yields "r9"; a
                    // Comment card with a null comment bean yields "", which leads to the hash
                    // code branch below.
                    String mDeleteCmtId = itemForMain.getCardType() == CardType.ChildComment ? (itemForMain.getReplyBean() == null ? "" : itemForMain.getReplyBean().getCmtId()) : (itemForMain.getCommentBean() == null ? "" : itemForMain.getCommentBean().getCmtId());
                    String mMarkId = itemForMain.getCardType() == CardType.ChildComment ? (itemForMain.getReplyBean() == null ? "" : itemForMain.getReplyBean().getVideoId()) : (itemForMain.getCommentBean() == null ? "" : itemForMain.getCommentBean().getVideoId());
                    if (!TextUtils.isEmpty(mDeleteCmtId)) {
                        mCommentPresenter.deleteComment(mDeleteCmtId, mMarkId, getMarkId());
                        PromptHolder.getInstance().showToast(getActivity(), getResources().getString(R.string.kg_send_comment_deleting));
                    } else {
                        // addCommentCard stamps every locally inserted card with a nonzero send
                        // hash. A value of 0 means the card cannot be matched, so a failure toast
                        // is shown instead.
                        int hashCode = itemForMain.getSendHashCode();
                        if (hashCode != 0) {
                            CardDataItemForMain cardDataItem = findSendingCommentCardByHashCode(hashCode);
                            if (cardDataItem == null) {
                                return;
                            }
                            mCardAdapter.removeItem(cardDataItem);
                            // A negative insert position means no comment cards remain, so the
                            // empty-list tip replaces the footer.
                            int mCommentStartPos = FeedCardUtils.getCommentInsertPosition(mCardAdapter, false, null);
                            if (mCommentStartPos < 0) {
                                mTips.showTipWithText(Tips.TipType.NoDataTip_Comment, getString(R.string.kg_recommend_user_add_comment));
                                mListView.getFooterRefreshView().hide();
                            }
                        } else {
                            PromptHolder.getInstance().showToast(getActivity(), getResources().getString(R.string.kg_send_comment_delete_failed));
                        }

                    }
                } else {
                    PromptHolder.getInstance().showToast(getActivity(), getResources().getString(R.string.kg_send_comment_delete_failed));
                }
            }
        }, null, false);

    }

    /**
     * Scans the adapter's data in order and returns the first comment or reply card whose send
     * hash code equals the given value. It returns null when there is no adapter, the list is
     * empty or nothing matches.
     */
    private CardDataItemForMain findSendingCommentCardByHashCode(int hashCode) {
        if (mCardAdapter == null) {
            return null;
        }
        CardDataItemForMain matchCommentItem = null;
        List<CardDataItemForMain> allData = mCardAdapter.getDataList();
        if (allData == null || allData.isEmpty()) {
            return matchCommentItem;
        }
        for (CardDataItemForMain item : allData) {
            if (BbFriendsUtils.isCommentOrReplyCard(item) && item.getSendHashCode() == hashCode) {
                return matchCommentItem = item;
            }
        }
        return matchCommentItem;
    }

    public View createHeaderView() {
        return null;
    }

    /**
     * Reads the support flag from the card's comment bean or reply bean and sends 1 to the server
     * when the flag is true, or -1 when it is false. The same flag is posted on the event bus and
     * reported as "1" or "2". childType stays -1 for top-level comments; for replies that quote a
     * comment it is 2 when the quoted comment is featured and 1 otherwise.
     */
    private void overrideRequestSupportComment(final CardDataItemForMain itemForMain,
                                               final String markId,
                                               final int markType, int cardUiType, String statFromSource) {
        boolean isSupport;
        String cmtId = null;
        AbsCommentBean commentBean = null;
        int childType = -1;
        // Cards of any other type leave cmtId null, so the empty-ID check below ends the call
        // before anything is posted or sent.
        if (itemForMain.getCardType() == CardType.Comment || itemForMain.getCardType() == CardType.CommentHot) {
            commentBean = itemForMain.getCommentBean();
            cmtId = commentBean.getCmtId();
            isSupport = commentBean.isSupport();
            commentBean.getCommentAnnexType();
        } else if (itemForMain.getCardType() == CardType.ChildComment || itemForMain.getCardType() == CardType.CommentReply) {
            ReplyBean replyBean = itemForMain.getReplyBean();
            commentBean = replyBean;
            cmtId = commentBean.getCmtId();
            isSupport = commentBean.isSupport();
            commentBean.getCommentAnnexType();
            if (((ReplyBean) commentBean).getReplyComment() != null) {
                childType = replyBean.getReplyComment().isFeatured() ? 2 : 1;
            }

        } else {
            isSupport = false;
        }
        if (TextUtils.isEmpty(cmtId)) {
            DebugLog.w(TAG, "send comment support but cmt id is empty !!!");
            return;
        }

        // The event is posted before the server request. Fragments with a different comment source
        // update their matching card through onCommentSupportEvent; this fragment skips its own
        // event.
        EventBus.getDefault().post(new CommentSupportEvent(cmtId,
                isSupport, getCommentSource()));

        mCommentPresenter.supportComment(cmtId, isSupport ? String.valueOf(1) :
                String.valueOf(-1), markId);
        StatisticsReporter.getInstance().reportCommentRaise(commentBean, getCurrentBbMediaItem(), String.valueOf(getCommentSource()), childType,
                isSupport ? "1" : "2", getMarkId());
    }

    /**
     * Parses the mark's comment count, treats values below zero as 0, adds or subtracts one and
     * writes the result back as a string. Example: "12" with isAdd false becomes "11". The caller
     * checks that the mark is not null.
     */
    private void updateMarkCommentNum(boolean isAdd) {
        int newCount = Math.max(StringUtils.toInt(getCurrentBbMediaMark().getStat().getCommentNum(), 0), 0);
        newCount = isAdd ? newCount + 1 : newCount - 1;
        getCurrentBbMediaMark().getStat().setCommentNum(String.valueOf(newCount));
        updateMarkHeaderView();
    }


    /**
     * Handles every comment-page result: it updates the reply parent, the first-page status and
     * the input area, filters and appends cards, then sets paging and the footer or tip. status is
     * false and result is null for a failed load. pn is the page number, with 1 as the first page.
     */
    public void dealWithCommentResult(boolean status, int pn, final CommentListResult result) {
        // Presenter callbacks can arrive after the fragment is detached, when getString and
        // getResources would fail, so such results are dropped.
        if (!isAdded()) {
            return;
        }
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "\u5904\u7406\u987a\u5e8f", "dealWithCommentResult");
        }
        List<CardDataItemForMain> cards = result == null ? null : result.getCardList();
        boolean hasCommentData = cards != null && !cards.isEmpty();

        // A pending reply request takes a separate path. Paging state, the footer and the tips are
        // left untouched for it.
        if (requestHook != null) {
            dealWithCommentResultHook(result);
            return;
        }

        // Replaced whenever the result carries a header card, and set to null when a first page
        // loads without one. Later pages and failed loads keep the header used as the reply parent.
        if (result != null && result.getHeaderCard() != null) {
            commentHeader = result.getHeaderCard().getCommentBean();
        } else if (pn == 1 && status) {
            commentHeader = null;
        }

        // The first page re-evaluates whether the input area shows, hiding it in adolescent mode
        // or when the subclass asks. It also records whether the first load succeeded.
        if (pn == 1) {
            if (comment_input_area != null) {
                comment_input_area.setVisibility(isHiddenCommentInputArea() || AdolescentModeHelper.getInstance().isActive() ? View.GONE : View.VISIBLE);
            }
            commentDataRequestStatus = status ? REQUEST_STATUS_SUCCESS : REQUEST_STATUS_FAIL;
        }

        // Drops cards for comments this fragment already inserted locally, so they are not listed
        // twice once the server returns them.
        if (hasCommentData) {
            if (mCommentSendCacheList != null && !mCommentSendCacheList.isEmpty()) {
                for (String commentId : mCommentSendCacheList) {
                    if (TextUtils.isEmpty(commentId)) {
                        continue;
                    }
                    CardDataItemForMain detailCardItem = findSpecialCommentCardItemByCmtId(cards, commentId);
                    if (detailCardItem != null) {
                        cards.remove(detailCardItem);
                    }
                }
            }
            // On the first page, a comment message attached to the media item can pin or open one
            // comment, unless the source is 67.
            if (pn == 1 && getFromSource() != 67) {
                CommentBeanMsg commentBeanMsg = getCurrentBbMediaItem() != null ? getCurrentBbMediaItem().getCommentBeanMsg() : null;
                if (commentBeanMsg != null) {
                    // For 3020, 3010 and 3040, the referenced comment is moved to index 0.
                    // Example: if it is the third card of the page, it is removed there and
                    // reinserted first; if it is not on the page, a card built from the message is
                    // inserted first. For 9000 and 3011, the page is appended and the comment
                    // detail is opened, then the message is cleared so it happens only once.
                    switch (commentBeanMsg.msgType) {
                        case 3020:
                        case 3010:
                        case 3040:
                            AbsCommentBean commentBean = commentBeanMsg.videoComment;
                            if (commentBean != null) {
                                CardDataItemForMain target = findSpecialCommentCardItemByCmtIdAndType(cards, commentBean.getCmtId(), CardType.Comment);
                                if (target != null) {
                                    cards.remove(target);
                                }
                                if (target == null) {
                                    CardDataItemForMain fakeItem = FeedCardUtils.buildCommentCard(getCurrentBbMediaItem(), commentBeanMsg);
                                    cards.add(0, fakeItem);
                                    mCardAdapter.appendData(cards);
                                } else {
                                    cards.add(0, target);
                                    mCardAdapter.appendData(cards);
                                }
                            } else {
                                mCardAdapter.appendData(cards);
                            }
                            break;
                        case 9000:
                        case 3011:
                            mCardAdapter.appendData(cards);
                            CardDataItemForMain fakeItem = FeedCardUtils.buildCommentCard(getCurrentBbMediaItem(), commentBeanMsg);
                            detailsShowCommentDetails(fakeItem, commentBeanMsg, false);
                            getCurrentBbMediaItem().setCommentBeanMsg(null);
                            break;
                        default:
                            mCardAdapter.appendData(cards);
                            break;

                    }
                } else {
                    mCardAdapter.appendData(cards);
                }
            } else {
                // Later pages, and every page for source 67, drop the card of the message's
                // comment. On later pages this keeps a comment pinned on page 1 from appearing
                // again.
                CommentBeanMsg commentBeanMsg = getCurrentBbMediaItem() != null ? getCurrentBbMediaItem().getCommentBeanMsg() : null;
                if (commentBeanMsg != null) {
                    AbsCommentBean commentBean = commentBeanMsg.videoComment;
                    if (commentBean != null) {
                        CardDataItemForMain target = findSpecialCommentCardItemByCmtIdAndType(cards, commentBean.getCmtId(), CardType.Comment);
                        if (target != null) {
                            cards.remove(target);
                        }
                    }
                }
                mCardAdapter.appendData(cards);
            }
        }
        // Only a successful load that returned no cards ends paging. A failed load keeps the
        // pull-up active so the user can try again. Example: status true with an empty list gives
        // hasMoreData false; status false always gives true.
        boolean hasMoreData = !(
                (status && !hasCommentData)
        );
        if (hasMoreData) {
            mListView.setActive(true);
            mListView.setNoMoreData(false);
        } else {
            mListView.setActive(false);
            mListView.setNoMoreData(true);
        }

        mListView.onLoadFinished();
        boolean hasData = mCardAdapter != null && mCardAdapter.getCount() > 0;

        // Footer rules: a successful empty first page shows the empty tip (except for source 67)
        // and removes the footer when the adapter is empty. A successful empty later page shows
        // no-more-data. A failed first page shows retry, wired to onClick, and a failed later page
        // shows load-failed. Every other case hides the footer.
        if (status && !hasCommentData && pn == 1) {
            if (getFromSource() != 67) {
                mTips.showTipWithText(Tips.TipType.NoDataTip_Comment, getString(R.string.kg_recommend_user_add_comment));
                mListView.getFooterRefreshView().hide();
            }
            if (!hasData) {
                mListView.getFooterRefreshView().setVisibility(View.GONE);
            }
        } else if (status && !hasCommentData) {
            mListView.getFooterRefreshView().showNoMoreData();
        } else if (!status) {
            if (pn == 1) {
                mListView.getFooterRefreshView().showRetry(this);
            } else {
                mListView.getFooterRefreshView().showLoadFailed();
            }
        } else {
            mListView.getFooterRefreshView().hide();
        }

    }

    /**
     * Looks up the more-block card of the hooked comment and the reply cards already shown under
     * it. Returned replies are inserted at the block's stored position, and the block's open-more
     * state becomes 2; an empty or missing result sets it to 4. When the block card is gone, the
     * result is discarded.
     */
    public void dealWithCommentResultHook(CommentListResult result) {
        CardDataItemForMain target = findSpecialCommentCardItemByCmtIdAndType(mCardAdapter.getDataList(),
                requestHook.cmtId, CardType.CommentMoreBlock);
        List<CardDataItemForMain> subCommentDatas = findReplyCommentCardItemByCmtId(mCardAdapter.getDataList(),
                requestHook.cmtId, CardType.CommentReply);


        if (target != null) {
            if (result != null && result.getCardList() != null && !result.getCardList().isEmpty()) {
                if (subCommentDatas != null && !subCommentDatas.isEmpty()) {
                    // A new iterator is created for each existing reply, so every search starts
                    // at the head of the result list, and every match is removed from the
                    // result.
                    for (CardDataItemForMain loaderMoreCardItem : subCommentDatas) {
                        // A fresh iterator is made for every existing reply, so each search starts
                        // at the head of the result. Each existing reply removes at most one
                        // returned card, the first with the same cmtId.
                        Iterator<CardDataItemForMain> requestCommentCardItem = result.getCardList().iterator();
                        while (requestCommentCardItem.hasNext()) {
                            CardDataItemForMain requsetItem = requestCommentCardItem.next();
                            if (requsetItem.getReplyBean() != null &&
                                    loaderMoreCardItem.getReplyBean() != null
                                    && (TextUtils.equals(requsetItem.getReplyBean().getCmtId(), loaderMoreCardItem.getReplyBean().getCmtId()))) {
                                requestCommentCardItem.remove();
                                break;
                            }
                        }
                    }
                }

                // Clamped to the list size so the insert index stays valid. Example: a block
                // stored at position 10 in an 8-item list gives index 8, and the replies are
                // appended at the end.
                int disType = Math.min(target.getPosition(), mCardAdapter.getDataList().size());


                int subCommentCardSize = result.getCardList().size();
                if (subCommentCardSize > 0) {
                    for (int i = 0; i < subCommentCardSize; i++) {
                        mCardAdapter.getDataList().add(disType + i, result.getCardList().get(i));
                    }
                    // Inserting shifts every later card, so their stored positions are recomputed
                    // before the view is refreshed.
                    mCardAdapter.updateItemPositions();
                }
                if (target.getCommentBean() != null) {
                    target.getCommentBean().setOpenMoreState(2);
                }
                mCardAdapter.notifyDataSetChanged();
            } else {
                if (target.getCommentBean() != null) {
                    target.getCommentBean().setOpenMoreState(4);
                }
                mCardAdapter.notifyDataSetChanged();
            }

        }
        requestHook = null;

    }

    /**
     * On success it updates the card of the deleted comment: a card with no replies is removed,
     * and a card with replies stays but shows the deleted placeholder so its replies keep their
     * parent. It then clears the ID from the sent list, lowers the counters and posts a removal
     * CommentEvent. If no card matches, nothing changes. The ID is ignored on failure, when only a
     * toast is shown.
     */
    public void dealWithDeleteCommentResult(boolean isSuccess, String cmtId) {
        if (!isAdded()) {
            return;
        }
        if (isSuccess && mCardAdapter != null) {
            CardDataItemForMain itemForMain = findSpecialCommentCardItemByCmtId(mCardAdapter, cmtId);
            if (itemForMain != null && itemForMain.getCommentBean() != null) {
                if (itemForMain.getCommentBean().getReplyNum() <= 0) {
                    mCardAdapter.removeItem(itemForMain);
                    // When the last comment card is gone, the block header above the comments is
                    // removed as well and the empty-list tip is shown.
                    if (FeedCardUtils.getFirstCommentPosition(mCardAdapter) < 0) {
                        CardDataItemForMain blockHeader = mCardAdapter.getItemByType(CardType.BlockHeader);
                        if (blockHeader != null) {
                            mCardAdapter.removeItem(blockHeader);
                        }
                        mCardAdapter.getCount();
                        mTips.showTipWithText(Tips.TipType.NoDataTip_Comment, getString(R.string.kg_recommend_user_add_comment));
                        mListView.getFooterRefreshView().hide();
                    }
                } else {
                    itemForMain.getCommentBean().setComment(getString(R.string.kg_comment_has_deleted));
                    itemForMain.getCommentBean().setIsDel(true);
                    FeedCardUtils.refreshCardView(mListView, itemForMain);
                }
                if (mCommentSendCacheList != null && mCommentSendCacheList.contains(cmtId)) {
                    mCommentSendCacheList.remove(cmtId);
                }
                updateCommentCount(cmtId, null, false);
                if (getCurrentBbMediaItem() != null) {
                    CommentEvent event = new CommentEvent(false, cmtId, getCurrentBbMediaItem().getMediaId(),
                            getCurrentBbMediaItem() != null ? getCurrentBbMediaItem().hashCode() : -1);
                    EventBus.getDefault().post(event);
                }
                if (itemForMain.getCommentBean() != null && getCurrentBbMediaItem() != null) {
                    CommentBean commentBean = itemForMain.getCommentBean();
                    StatisticsReporter.getInstance().reportCommentDelete(commentBean, getCurrentBbMediaItem(), String.valueOf(getCommentSource()));
                }
            }
            return;
        }
        PromptHolder.getInstance().showToast(getActivity(), getResources().getString(R.string.kg_send_comment_delete_failed));
    }

    public List<CardDataItemForMain> findReplyCommentCardItemByCmtId(List<CardDataItemForMain> datas, String cardId, CardType cardType) {
        return FeedCardUtils.getReplyCardsByCmtId(datas, cardId, cardType);
    }


    /**
     * The list overload searches raw page cards before they reach the adapter; the adapter
     * overload below searches the cards already shown.
     */
    public CardDataItemForMain findSpecialCommentCardItemByCmtId(List<CardDataItemForMain> datas, String cmtId) {
        return FeedCardUtils.findCommentCardByCmtId(datas, cmtId);
    }


    public CardDataItemForMain findSpecialChildCommentCardItemByCmtId(List<CardDataItemForMain> datas, String cmtId) {
        return FeedCardUtils.findChildCommentCard(datas, cmtId);
    }

    public CardDataItemForMain findSpecialCommentCardItemByCmtId(SimpleCardAdapter adatper, String cmtId) {
        return FeedCardUtils.findCommentCardInAdapter(adatper, cmtId);
    }

    public CardDataItemForMain findSpecialCommentCardItemByCmtIdAndType(List<CardDataItemForMain> datas, String cmtId, CardType cardType) {
        return FeedCardUtils.findCardByTypeAndCmtId(datas, cmtId, cardType);
    }

    /**
     * Overridable hook for opening a comment's detail view. Here it cancels any pending send after
     * login and reports the click when a media item exists.
     */
    public void detailsShowCommentDetails(final CardDataItemForMain cardDataItemForMain,
                                          CommentBeanMsg commentBeanMsg, boolean isNeedAnimate) {
        isNeedSendCommentAfterLogin = false;
        if (getCurrentBbMediaItem() != null) {
            StatisticsReporter.getInstance().reportCommentClick(getCurrentBbMediaItem(),
                    String.valueOf(getCommentSource()), false);
        }
    }

    @Override
    public void onClick(View v) {
        // Footer views carry a string tag under this key. "retry" reloads through requestData, and
        // "input" opens the comment input.
        Object tag = v.getTag(R.id.refresh_list_view_footer_view_tag);
        if (tag instanceof String) {
            if (TextUtils.equals("retry", String.valueOf(tag))) {
                requestData();
            } else if (TextUtils.equals("input", String.valueOf(tag))) {
                showInputCommentDialogInternal(null, null);
            }
        }
    }

    @Override
    public void onCommentChanged(CommentInputContent contentForComment) {
        mCacheCommentForUserLoginBack = contentForComment;
    }


    /**
     * True only when the first page failed and no comment or reply cards are shown. A failure
     * after locally inserted cards does not count.
     */
    public final boolean isCommendRequestFail() {
        return commentDataRequestStatus == REQUEST_STATUS_FAIL && isNobodyCommented();
    }

    /**
     * Returns silently when PlayerHelper reports no network. In this base version the card
     * arguments only decide whether the tracker records a comment-card origin; both are null when
     * opened from the footer or the bottom bar.
     */
    public void showInputCommentDialogInternal(CardDataItemForMain cardDataItemForMain, CardViewData cardViewData) {
        if (!PlayerHelper.checkNetwork()) {
            return;
        }
        CommentStatTracker.INSTANCE.setFromCommentCard(cardDataItemForMain != null && BbFriendsUtils.isCommentOrReplyCard(cardDataItemForMain));

        if (comment_input_area != null) {
            comment_input_area.showCommentDialog(this.getActivity());
        }
        BbMediaItem item = getCurrentBbMediaItem();
        if (item != null) {
            StatisticsReporter.getInstance().reportCommentInputShow(getCurrentBbMediaItem(), getMarkId());
        }
    }

    /**
     * Falls back to "0" when there is no item or stat. onCreateView passes the value to the input
     * area's count label.
     */
    public String commentNum() {
        return getCurrentBbMediaItem() == null || getCurrentBbMediaItem().getBbMediaStat() == null
                ? "0" : getCurrentBbMediaItem().getBbMediaStat().getCommentNum();
    }

    public void releaseResource() {
        if (mCardAdapter != null) {
            mCardAdapter.clear();
        }
    }

    /**
     * Same fallback as commentNum, for the favorite count.
     */
    public String favNum() {
        return getCurrentBbMediaItem() == null || getCurrentBbMediaItem().getBbMediaStat() == null
                ? "0" : getCurrentBbMediaItem().getBbMediaStat().getFavoriteNum();
    }

    public boolean isFav() {
        return getCurrentBbMediaItem() != null && getCurrentBbMediaItem().getBbMediaRelation() != null && getCurrentBbMediaItem().getBbMediaRelation().getFavorite();
    }

    /**
     * Event 3 opens the input and returns true to mark the event as handled. Events 1 and 4 toggle
     * the favorite or open sharing but return false, as do all other values.
     */
    @Override
    public boolean onUserClickEvent(int eventType) {
        switch (eventType) {
            case 3:
                showInputCommentDialogInternal(null, null);
                return true;
            case 1:
                executeToggleLike();
                break;
            case 4:
                showShareDialog();
                break;
        }
        return false;
    }

    /**
     * Updates the UI before any server reply: it flips the favorite flag, adjusts the count string
     * by one and refreshes the input area. Example: "10" becomes "11" when favoriting and "9" when
     * unfavoriting. The FavoriteEvent carries this fragment's hash code so receivers can tell
     * where it came from.
     */
    public void executeToggleLike() {
        BbMediaItem bbMediaItem = getCurrentBbMediaItem();
        if (bbMediaItem == null || bbMediaItem.getBbMediaRelation() == null) {
            return;
        }

        boolean isClickToFav = !bbMediaItem.getBbMediaRelation().getFavorite();

        PlayerHelper.reportVideoAction(bbMediaItem.getMediaId(), bbMediaItem.getReason() != null ? bbMediaItem.getReason().getRecType() : "", isClickToFav);

        if (bbMediaItem.getBbMediaStat() != null) {
            int favCount = StringUtils.toInt(bbMediaItem.getBbMediaStat().getFavoriteNum(), 0);
            if (isClickToFav) {
                favCount += 1;
            } else {
                favCount -= 1;
            }
            bbMediaItem.getBbMediaStat().setFavoriteNum(String.valueOf(favCount));
            if (comment_input_area != null) {
                comment_input_area.setLikeState(isClickToFav, String.valueOf(favCount));
            }
        }
        bbMediaItem.getBbMediaRelation().setFavorite(isClickToFav);

        FavoriteEvent event = new FavoriteEvent(isClickToFav, bbMediaItem.getMediaId());
        event.sourceHashCode = this.hashCode();
        EventBus.getDefault().post(event);
        if (getFromSource() == 2) {
            PlaybackStats.getInstance().setFavorited(isClickToFav);
        }

        StatisticsReporter.getInstance().reportFavorite(bbMediaItem, 2, isClickToFav);

    }

    public String getMediaId() {
        return getCurrentBbMediaItem() != null ? getCurrentBbMediaItem().getMediaId() : "";
    }

    /**
     * Returns "" when there is no mark. Statistics and the presenter receive that empty string
     * instead of null.
     */
    public String getMarkId() {
        return getCurrentBbMediaMark() != null ? getCurrentBbMediaMark().getMarkId() : "";

    }

    public String getRecType() {
        return getCurrentBbMediaItem() != null && getCurrentBbMediaItem().getReason() != null ? getCurrentBbMediaItem().getReason().getRecType() : "";
    }

    /**
     * buildShareBean returns null in this class, so sharing does nothing unless a subclass builds
     * a bean. Video, friends and graphic share types are tagged with share position 4 before the
     * statistics reports.
     */
    public void showShareDialog() {
        ShareBean shareBean = buildShareBean();
        if (null == shareBean) {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "dirty data for share");
            }
            return;
        }

        if (shareBean.getShareType() == ShareBean.TYPE_SHARE_VIDEO ||
                shareBean.getShareType() == ShareBean.TYPE_SHARE_BB_FRIENDS
                || shareBean.getShareType() == ShareBean.TYPE_SHARE_GRAPHIC
                || shareBean.getShareType() == ShareBean.TYPE_SHARE_GRAPHIC_SET) {
            shareBean.setSharePosition(4);
        }

        if (getCommentSource() != 11) {
            StatisticsReporter.getInstance().reportShare(shareBean, getRecType());
        }
        if (getCommentSource() == 7) {
            StatisticsReporter.getInstance().reportShareSource(shareBean, String.valueOf(getCommentSource()), String.valueOf(getCurrentBbMediaItem().getStatisticFromSource()));
        }
        // The dialog is kept so isShareDialogShow can check it, and the hide listener routes its
        // closing to onShareViewHide.
        shareDialog = ShareManager.getInstance().showShareDialog(getActivity(), 0, shareBean);
        if (shareDialog != null) {
            shareDialog.setHideListener(this);
        }
    }

    public boolean isShareDialogShow() {
        return shareDialog != null && shareDialog.isShowing();
    }

    @Override
    public void onShareViewHide() {

    }

    /**
     * Set only by showShareDialog. It stays null until the first share.
     */
    public ShareDialog shareDialog;

    /**
     * Delivered on the main thread by EventBus, because the handler changes the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentSendEvent(CommentEvent event) {
        onCommentSendEventInternal(event);
    }

    /**
     * Comment events from any source reach here. addCommentCard ignores beans for other media. A
     * non-empty ID is added to the sent list on an add event, if not already present, and removed
     * on a delete event.
     */
    public void onCommentSendEventInternal(CommentEvent event) {
        if (event.getNewCommentBean() != null) {
            addCommentCard(event.getNewCommentBean());
        }
        if (!TextUtils.isEmpty(event.getCmtId())) {
            if (null == mCommentSendCacheList) {
                mCommentSendCacheList = new ArrayList<>();
            }
            if (event.isAdd() && !mCommentSendCacheList.contains(event.getCmtId())) {
                mCommentSendCacheList.add(event.getCmtId());
            } else if (!event.isAdd() && mCommentSendCacheList.contains(event.getCmtId())) {
                mCommentSendCacheList.remove(event.getCmtId());
            }
        }
    }

    /**
     * Events posted by fragments with the same comment source are skipped, because
     * overrideRequestSupportComment already handled them here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentSupportEvent(CommentSupportEvent event) {
        if (event.getSource() != getCommentSource()) {
            updateCommentSupport(event.getCmtId(), event.isSupport());
        }
    }

    /**
     * Finds the top-level comment card, sets its support flag and moves its up count by one in the
     * matching direction. Only that card's view is redrawn. Example: up 7 with isSupport true
     * becomes 8.
     */
    @Override
    public void updateCommentSupport(String cmtId, boolean isSupport) {
        if (TextUtils.isEmpty(cmtId)) {
            return;
        }
        CardDataItemForMain itemForMain = findSpecialCommentCardItemByCmtId(mCardAdapter, cmtId);
        if (itemForMain == null || itemForMain.getCommentBean() == null) {
            return;
        }
        itemForMain.getCommentBean().setSupport(isSupport);
        itemForMain.getCommentBean().setUp(itemForMain.getCommentBean().getUp() + (isSupport ? 1 : -1));
        FeedCardUtils.refreshCardView(mListView, itemForMain);
    }

    @Override
    public void onGetUserInput(CommentInputContent contentForComment) {
        sendComment(contentForComment);
    }

    /**
     * Starts tracking only when every condition holds: a helper exists, the fragment is visible
     * and in the foreground, the adapter has cards, the item has a media ID and the list exists.
     * Only comment views for the current media ID are passed on.
     */
    public void startCalculateCommentClientShow() {
        if (mClientShowHelper == null) {
            return;
        }
        if (mIsHidden || !isForeground) {
            return;
        }
        if (mCardAdapter == null || mCardAdapter.getCount() <= 0) {
            return;
        }
        if (getCurrentBbMediaItem() == null || TextUtils.isEmpty(getCurrentBbMediaItem().getMediaId())) {
            return;
        }
        if (mListView == null) {
            return;
        }
        List<CardItemView> visibleItems = FeedCardUtils.getVisibleCommentViewsByVideoId(getCurrentBbMediaItem().getMediaId(), mListView);
        mClientShowHelper.startCommentShowTracking(getCurrentBbMediaItem(), visibleItems, getCommentSource());
    }

    /**
     * Stops tracking unless there is no helper or the adapter is empty.
     */
    public void stopCaculateCommentClientShow() {
        if (mClientShowHelper == null || mCardAdapter == null || mCardAdapter.getCount() <= 0) {
            return;
        }
        mClientShowHelper.stopCommentShowTracking(getCurrentBbMediaItem(), getCommentSource());
    }

    /**
     * Nothing is sent without a media ID. The cached login draft is cleared first because it is
     * being sent now. The reply target is the header comment's ID, and the reply bean comes from
     * getReplyBean, which is null in this class.
     */
    public void sendComment(CommentInputContent contentForComment) {
        if (TextUtils.isEmpty(getMediaId())) {
            return;
        }
        mCacheCommentForUserLoginBack = null;
        if (contentForComment.isDanmu()) {
            mCommentPresenter.postCommentAtPlayTime(contentForComment, getMediaId(), getMarkId(),
                    getCommentBean(), getReplyBean());
        } else {
            mCommentPresenter.postCommentPlain(contentForComment, getMediaId(), getMarkId(),
                    getCommentBean(), getReplyBean());
        }
    }


    /**
     * Returns the header comment's ID rather than a bean, or null when no header card has been
     * loaded.
     */
    @Nullable
    public String getCommentBean() {
        if (commentHeader != null) {
            return commentHeader.getCmtId();
        }
        return null;
    }

    public ReplyBean getReplyBean() {
        return null;
    }

    public boolean isNeedInitCommentInputArea() {
        return true;
    }

    /**
     * No thread mode is given, so EventBus calls this on the posting thread. The cached draft is
     * sent only for a login event after onRequestLoginForComment, and only when the draft is still
     * valid.
     */
    @Subscribe
    public void onUserLoginEvent(UserLoginEvent2 event) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "event = " + event);
        }
        if (isInBackground) {
            return;
        }
        if (event.getState() == UserLoginEvent2.TYPE_LOGIN && isNeedSendCommentAfterLogin) {
            isNeedSendCommentAfterLogin = false;
            if (mCacheCommentForUserLoginBack != null && mCacheCommentForUserLoginBack.isValid()) {
                if (comment_input_area != null) {
                    comment_input_area.showLoading();
                }
                sendComment(mCacheCommentForUserLoginBack);
            }
        }
    }

    @Override
    public void cmd(int what, Object... args) {
    }

    public boolean isHiddenCommentInputArea() {
        return false;
    }

    /**
     * Resets the input area's submit state and keeps the draft and a flag, so the next login event
     * in the foreground sends it.
     */
    @Override
    public void onRequestLoginForComment(CommentInputContent contentForComment) {
        if (comment_input_area != null) {
            comment_input_area.submitComment();
        }
        mCacheCommentForUserLoginBack = contentForComment;
        isNeedSendCommentAfterLogin = true;
    }

    /**
     * A success passes the bean with no exception; the failure callback below passes a null bean,
     * which is how dealWithSendCommentResult tells the two apart.
     */
    @Override
    public void onSendCommentSuccess(AbsCommentBean commentBean) {
        dealWithSendCommentResult(commentBean, null);
    }

    @Override
    public void onSendCommentFailure(NetException exception) {
        dealWithSendCommentResult(null, exception);
    }

    /**
     * The video ID is not used here; only the comment ID reaches the handler.
     */
    @Override
    public void onDeleteCommentSuccess(String videoid, String cmtId) {
        dealWithDeleteCommentResult(true, cmtId);
    }


    @Override
    public void onDeleteCommentFailure(String methodName) {
        dealWithDeleteCommentResult(false, methodName);
    }

    /**
     * Both load callbacks go through dealWithCommentResult. A failure passes a null result, so no
     * cards are added.
     */
    @Override
    public void onLoadCommentDataSuccess(int pn, CommentListResult result) {
        dealWithCommentResult(true, pn, result);
    }

    @Override
    public void onLoadCommentDataFailure(int pn) {
        dealWithCommentResult(false, pn, null);
    }


    /**
     * Only comments for the current media are inserted. A CommentBean becomes a Comment card, and
     * any other bean becomes a CommentReply card marked as sent by the user. The media comment
     * count is raised by one at the end.
     */
    public void addCommentCard(AbsCommentBean newComment) {
        if (newComment == null) {
            return;
        }
        if (TextUtils.isEmpty(getMediaId()) || !StringUtils.maskNull(newComment.getVideoId()).equals(getMediaId())) {
            return;
        }

        CardDataItemForMain cardDataItem;

        if (newComment instanceof CommentBean) {
            cardDataItem = new CardDataItemForMain(CardType.Comment, null);
            cardDataItem.setCommentBean((CommentBean) newComment);
        } else {
            cardDataItem = new CardDataItemForMain(CardType.CommentReply, null);
            ((ReplyBean) newComment).setSendBySelf(true);
            cardDataItem.setReplyBean((ReplyBean) newComment);
        }
        cardDataItem.setMediaItem(getCurrentBbMediaItem());
        // The card's own hash code is stored so deleteComment can find this card before the server
        // has assigned it a comment ID.
        cardDataItem.setSendHashCode(cardDataItem.hashCode());

        // By default the card goes to the first comment position. When replying to a cached card
        // it goes right after that card, clamped to the list size. Example: the cached card at
        // position 4 in a 10-item list gives index 5.
        int position = FeedCardUtils.getFirstCommentPosition(mCardAdapter);

        if (mCacheCardDataItem != null) {
            position = Math.min(mCacheCardDataItem.getPosition() + 1, mCardAdapter.getDataList().size());
        }
        // -1 means there are no comment cards yet. The card is then appended, preceded by a
        // split-line header and with paging ended, except for source 67 or the new details UI.
        if (position != -1) {
            mCardAdapter.getDataList().add(position, cardDataItem);
            mCardAdapter.updateItemPositions();
            mCardAdapter.notifyDataSetChanged();
        } else {
            List<CardDataItemForMain> cards = new ArrayList<>();
            if (getFromSource() != 67 &&
                    !FeedUiConfig.isNewDetailsEnabled()) {
                cards.add(new CardDataItemForMain(CardType.BlockHeader, BlockType.SplitLine));
                mListView.setActive(false);
                mListView.setNoMoreData(true);
                mListView.getFooterRefreshView().showNoMoreData();
            }
            cards.add(cardDataItem);
            mCardAdapter.appendData(cards);
            if (mListView.getVisibility() == View.GONE) {
                mListView.setVisibility(View.VISIBLE);
            }
        }
        if (mCardAdapter.getDataList().size() > 0) {
            mTips.showTip(Tips.TipType.HideTip);
        }
        // A single card means only the new comment is listed, so the footer is hidden.
        if (mCardAdapter.getDataList().size() == 1) {
            mListView.getFooterRefreshView().hide();
        }

        updateCommentCount(newComment.getCmtId(), null, true);
    }

    /**
     * With an ID, it jumps and then smooth-scrolls to that comment. With a null or empty ID, as
     * after sending, it jumps to the start of the comment area and sets the flag only when that
     * position is beyond 0.
     */
    public void scrollToComment(String cmtId) {
        int index = !TextUtils.isEmpty(cmtId) ? getCommentIndex(cmtId) : -1;
        if (index >= 0) {
            mListView.setSelection(index);
            if (!TextUtils.isEmpty(cmtId)) {
                mListView.smoothScrollToPosition(index);
            }
            isCommentAreaScroll = true;
        } else if (mCardAdapter.getCount() > 0) {
            int position = FeedCardUtils.getCommentInsertPosition(mCardAdapter, false, null);
            mListView.setSelection(Math.max(0, position));
            if (position > 0) {
                isCommentAreaScroll = true;
            }
        }

    }


    /**
     * Passes true as the second argument when no ID is given, and returns -1 without an adapter.
     */
    public int getCommentIndex(String cmtId) {
        return mCardAdapter != null ? FeedCardUtils.getCommentInsertPosition(mCardAdapter, TextUtils.isEmpty(cmtId), cmtId) : -1;
    }

    /**
     * Closes the input dialog when a different reply becomes the target than the one cached, so a
     * draft is not sent to the wrong reply.
     */
    public void checkIfNeedClearInput(CardDataItemForMain itemForMain) {
        if (mCacheCardDataItem != null && mCacheCardDataItem.getReplyBean() != null
                && itemForMain != null && itemForMain.getReplyBean() != null &&
                !mCacheCardDataItem.getReplyBean().getCmtId().equals(itemForMain.getReplyBean().getCmtId())) {
            comment_input_area.dismissCommentDialog();
        }

    }

    /**
     * Changes the media's total comment count by one and shows it in the input area and on the
     * mark, then lets FeedCardUtils adjust the reply count on the parent card. When a reply is
     * deleted, its card is also removed. Example: "3" with isAdd true becomes "4".
     */
    public void updateCommentCount(String parentCmtId, String replyCmtId, boolean isAdd) {
        if (getCurrentBbMediaItem() == null || getCurrentBbMediaItem().getBbMediaStat() == null) {
            return;
        }
        int newCount = Math.max(StringUtils.toInt(getCurrentBbMediaItem().getBbMediaStat().getCommentNum(), 0), 0);
        newCount = isAdd ? newCount + 1 : newCount - 1;
        getCurrentBbMediaItem().getBbMediaStat().setCommentNum(String.valueOf(newCount));
        if (comment_input_area != null) {
            comment_input_area.setCommentCount(String.valueOf(newCount));
        }

        if (getCurrentBbMediaMark() != null) {
            updateMarkCommentNum(isAdd);
        }

        FeedCardUtils.updateReplyCount(mListView, mCardAdapter, parentCmtId, replyCmtId, isAdd);

        if (!isAdd && !TextUtils.isEmpty(replyCmtId)) {
            CardDataItemForMain deleter = findSpecialCommentCardItemByCmtId(mCardAdapter, replyCmtId);
            if (deleter != null && mCardAdapter != null) {
                mCardAdapter.removeItem(deleter);
            }
        }
    }

    /**
     * Unlike updateCommentCount, this leaves the media's total unchanged. It only re-displays the
     * current total and adjusts the reply count and cards.
     */
    @Override
    public void updateReplyNum(String parentReplyCmtId, String cmtId, boolean isAdd) {
        if (getCurrentBbMediaItem() == null || getCurrentBbMediaItem().getBbMediaStat() == null) {
            return;
        }
        int newCount = Math.max(StringUtils.toInt(getCurrentBbMediaItem().getBbMediaStat().getCommentNum(), 0), 0);
        if (comment_input_area != null) {
            comment_input_area.setCommentCount(String.valueOf(newCount));
        }

        FeedCardUtils.updateReplyCount(mListView, mCardAdapter, parentReplyCmtId, cmtId, isAdd);
        if (!isAdd && !TextUtils.isEmpty(cmtId)) {
            CardDataItemForMain deleter = findSpecialCommentCardItemByCmtId(mCardAdapter, cmtId);
            if (deleter != null && mCardAdapter != null) {
                mCardAdapter.removeItem(deleter);
            }
        }
    }


    /**
     * True when there is no adapter, no data, or no Comment, CommentHot, CommentReply or
     * ChildComment card. Header and block cards do not count.
     */
    public boolean isNobodyCommented() {
        if (null == mCardAdapter) {
            return true;
        }
        List<CardDataItemForMain> allData = mCardAdapter.getDataList();
        if (allData == null || allData.isEmpty()) {
            return true;
        }
        for (CardDataItemForMain item : allData) {
            if (item.getCardType() == CardType.Comment ||
                    item.getCardType() == CardType.CommentHot ||
                    item.getCardType() == CardType.CommentReply ||
                    item.getCardType() == CardType.ChildComment) {
                return false;
            }
        }
        return true;
    }

    /**
     * Registration here is paired with the unregister call in onDestroy.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mClientShowHelper = new ClientShowHelper("7");
        mCommentPresenter = new CommentPresenter(getActivity(), this);
        EventBus.getDefault().register(this);
    }


    /**
     * The root view is inflated once and kept in mView, so later calls reuse the same views. A
     * request is still made on each call when canRequestData allows it.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mView == null) {
            mView = View.inflate(getContext(), getLayoutRes(), null);
            SkinManager.getInstance().applySkin(mView, true);

            mListView = (RefreshListView) mView.findViewById(R.id.player_details_refresh_list_view);
            mListView.setOnScrollListener(this);
            View headerView = createHeaderView();
            if (headerView != null) {
                mListView.addHeaderView(headerView, null, true);
            }

            // Subclasses that return false from isNeedInitCommentInputArea leave the input area
            // unset here; setCommentInputArea can supply one instead.
            if (isNeedInitCommentInputArea()) {
                comment_input_area = (CommentCombinationView) mView.findViewById(R.id.comment_input_area);
                comment_input_area.setUploading(getMediaId() != null && getMediaId().startsWith("file://"));
                comment_input_area.setSource(getCommentSource());
                comment_input_area.setListener(this);
                comment_input_area.setVisibility(isHiddenCommentInputArea() || AdolescentModeHelper.getInstance().isActive() ? View.GONE : View.VISIBLE);
            }

            mTips = (Tips) mView.findViewById(R.id.play_details_tips);
            mTips.init();
            mTips.setTipCallback(this);
            mCardEventImpl = getCardEventListener();
            mCardAdapter = new SimpleCardAdapter(getActivity(), mCardEventImpl);
            mListView.setAdapter(mCardAdapter);
            mListView.setPullUpListener(this);
            // Pull-up paging stays off until dealWithCommentResult has handled the first result.
            mListView.setActive(false);

            if (isNeedInitCommentInputArea()) {
                comment_input_area.setLikeState(isFav(), favNum());
                comment_input_area.setCommentCount(commentNum());
            }
        }
        if (canRequestData()) {
            mTips.showTip(Tips.TipType.LoadingTip);
            requestData();
        }
        // After a state restore, the input is hidden in a posted runnable so it runs after the
        // restored view is attached.
        if (savedInstanceState != null) {
            if (comment_input_area != null) {
                comment_input_area.post(new Runnable() {
                    @Override
                    public void run() {
                        if (comment_input_area != null) {
                            comment_input_area.hideCommentInput();
                        }
                    }
                });
            }
        }
        return mView;
    }


    public boolean canRequestData() {
        return true;
    }

    /**
     * Marks the request as started, then asks for replies when a hook is pending and for a comment
     * page otherwise. Without a presenter nothing is sent and the status stays STARTING.
     */
    public void requestData() {
        commentDataRequestStatus = REQUEST_STATUS_STARTING;
        if (mCommentPresenter != null) {
            if (requestHook != null) {
                mCommentPresenter.requestReplies(getRequestCommentUrl(), getRequestParams());
            } else {
                mCommentPresenter.requestComments(getRequestCommentUrl(), getRequestParams());
            }
        }
    }

    @Override
    public void requestExecuteLoadingMore() {
        requestData();
    }

    @Override
    public void onRequestRetry() {
        mTips.showTip(Tips.TipType.LoadingTip);
        requestData();
    }

    @Override
    public void handleMessageImpl(Message msg) {
    }


    /**
     * Clears the background flag so login events are handled again, then resumes show tracking.
     */
    @Override
    public void onStart() {
        super.onStart();
        isInBackground = false;
        startCalculateCommentClientShow();
    }

    @Override
    public void onStop() {
        super.onStop();
        isInBackground = true;
        stopCaculateCommentClientShow();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {

    }

    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem,
                         final int visibleItemCount, final int totalItemCount) {

    }

    /**
     * Drops the login draft and the sent list, then unregisters from EventBus so no further events
     * reach this fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mCacheCommentForUserLoginBack = null;
        if (null != mCommentSendCacheList) {
            mCommentSendCacheList = null;
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called when the input is dismissed. A cancel is reported only when the current item has a
     * media ID and KgUserInfo is active.
     */
    @Override
    public void onDismiss() {
        if (getCurrentBbMediaItem() != null && KgUserInfo.getInstance().isActive()
                && !TextUtils.isEmpty(getCurrentBbMediaItem().getMediaId())) {
            StatisticsReporter.getInstance().reportCommentCancel(getCurrentBbMediaItem(), null, "" + getCommentSource());
        }
    }


    /**
     * Show tracking stops in landscape and restarts in any other orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mClientShowHelper != null) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                stopCaculateCommentClientShow();
            } else {
                startCalculateCommentClientShow();
            }
        }
    }

    public abstract int getLayoutRes();

    public ShareBean buildShareBean() {
        return null;
    }

    public VideoModel getVideoModel() {
        return null;
    }

    /**
     * On failure it reports the error, shows the exception message unless its cause is a
     * ServerErrorException, and re-enables submission. On success it closes the input, inserts the
     * card, updates the mark, raises the parent's reply count, posts a CommentEvent, scrolls to
     * the comments and reports. The reply-target cache is cleared in both branches.
     */
    public void dealWithSendCommentResult(AbsCommentBean newCommentBean, NetException exception) {
        if (!isAdded()) {
            return;
        }
        String comment = "";
        BbMediaItem currentBbMediaItem = getCurrentBbMediaItem();
        boolean bSendSuccess = newCommentBean == null ? false : true;
        if (newCommentBean != null) {
            comment = newCommentBean.getComment();
        }
        if (!bSendSuccess) {
            if (currentBbMediaItem != null) {
                StatisticsReporter.getInstance().reportCommentPost(newCommentBean, currentBbMediaItem, "",
                        String.valueOf(getCommentSource()), comment, null, null, 0, -1,
                        false, exception == null ? "" : exception.getMessage(), getMarkId());
            }

            // A server error cause falls back to the generic failure text; any other exception
            // message is shown as-is.
            PromptHolder.getInstance().showToast(AppContext.getContext(),
                    exception != null && !(exception.getCause() instanceof ServerErrorException) ? exception.getMessage() : AppContext.getContext().getString(R.string.kg_send_comment_failed));
            if (comment_input_area != null) {
                comment_input_area.submitComment();
            }

            mCacheCardDataItem = null;
            mCacheCardParams = null;
        } else {
            newCommentBean.setSendBySelf(true);
            if (comment_input_area != null) {
                comment_input_area.dismissCommentDialog();
                comment_input_area.hideCommentInput();
            }

            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "send comment ");
            }
            PromptHolder.getInstance().showToast(getActivity(),
                    getResources().getString(newCommentBean.getBarrageTime() > 0 ? R.string.kg_send_danmu_ok : R.string.kg_send_comment_ok));
            addCommentCard(newCommentBean);


            if (getCurrentBbMediaMark() != null) {
                if (newCommentBean instanceof CommentBean) {
                    List<CommentBean> commentBeanList = getCurrentBbMediaMark().getCommentBeanList();
                    // The comment is added to the mark's preview list only while it holds fewer
                    // than 2 entries; the mark update event is posted only then.
                    if (commentBeanList != null && commentBeanList.size() < 2) {
                        commentBeanList.add((CommentBean) newCommentBean);
                        MediaMarkUpdateEvent event = new MediaMarkUpdateEvent(getCurrentBbMediaMark());
                        EventBus.getDefault().post(event);
                    }
                }
            }

            // The reply parent is the cached card's comment, or else the header comment. With a
            // parent, the event carries the head comment ID; without one, it carries the comment
            // text instead.
            AbsCommentBean parentBean = mCacheCardDataItem == null ? null : mCacheCardDataItem.getCommentBean();
            if (parentBean == null) {
                parentBean = commentHeader;
            }
            if (parentBean != null) {
                parentBean.setReplyNum(parentBean.getReplyNum() + 1);
                CommentEvent event = new CommentEvent(true, newCommentBean.getCmtId(),
                        parentBean.getVideoId(),
                        currentBbMediaItem != null ? currentBbMediaItem.hashCode() : -1);
                event.setHeadCmtId(parentBean.getCmtId());
                if (newCommentBean.getBarrageTime() > 0) {
                    event.setDanmu(true);
                    event.setBarraTime(newCommentBean.getBarrageTime());
                }
                updateCommentCard();
                EventBus.getDefault().post(event);
            } else {
                CommentEvent event = new CommentEvent(true, newCommentBean.getCmtId(),
                        getMediaId(), currentBbMediaItem != null ? currentBbMediaItem.hashCode() : -1);
                event.setAddCommentContent(comment);
                if (newCommentBean.getBarrageTime() > 0) {
                    event.setDanmu(true);
                    event.setBarraTime(newCommentBean.getBarrageTime());
                }
                EventBus.getDefault().post(event);
            }
            if (getFromSource() == 2
                    || getFromSource() == 67
                    || getFromSource() == 54) {
                PlaybackStats.getInstance().markCommented();
            }
            scrollToComment(null);

            if (currentBbMediaItem != null) {
                StatisticsReporter.getInstance().reportCommentPost(newCommentBean, currentBbMediaItem, newCommentBean.getCmtId(),
                        String.valueOf(getCommentSource()), comment,
                        newCommentBean instanceof ReplyBean && !TextUtils.isEmpty(((ReplyBean) newCommentBean).getReplyCmtId()) ? ((ReplyBean) newCommentBean).getReplyCmtId() : getCommentBean(),
                        newCommentBean instanceof ReplyBean && ((ReplyBean) newCommentBean).getReplyUser() != null && !TextUtils.isEmpty(((ReplyBean) newCommentBean).getReplyUser().getUserId()) ? ((ReplyBean) newCommentBean).getReplyUser().getUserId() : (commentHeader == null ? null : commentHeader.getUserId()),
                        newCommentBean.getCommentAnnexType(),
                        newCommentBean instanceof ReplyBean && ((ReplyBean) newCommentBean).getReplyComment() != null ? ((ReplyBean) newCommentBean).getReplyComment().isFeatured() ? 2 : 1 : -1, true,
                        null, getMarkId());
            }
            mCacheCardDataItem = null;
            mCacheCardParams = null;
        }
    }

    /**
     * Redraws the cached card view with the cached card data, so the raised reply count shows
     * without a list refresh.
     */
    public void updateCommentCard() {
        if (mCacheCardParams != null && mCacheCardParams.getCardView() != null) {
            CardItemView cardItemView = mCacheCardParams.getCardView();
            cardItemView.updateCardData(mCacheCardDataItem);
        }
    }

    /**
     * Pending request for the folded replies of one comment.
     */
    public static class CommentRequestHook {
        /**
         * ID of the comment whose replies are requested. It is also used to find the more-block
         * card when the result arrives.
         */
        public String cmtId;

        public CommentRequestHook(String cmtId) {
            this.cmtId = cmtId;
        }

        /**
         * Builds a new map with the single "cmtId" entry on each call.
         */
        public Map<String, Object> toParams() {
            Map<String, Object> params = new HashMap<>();
            params.put("cmtId", cmtId);
            return params;
        }

        /**
         * Returns the fixed reply-list path from WebUrls.
         */
        public String getRequestUrl() {

            return WebUrls.CommentApiPaths.commentReplyList;
        }
    }


    /**
     * Takes the given view only when no input area is set yet, so an area assigned in onCreateView
     * is not replaced.
     */
    public void setCommentInputArea(CommentCombinationView comment_input_area) {
        if (this.comment_input_area == null) {
            this.comment_input_area = comment_input_area;
        }
    }

    /**
     * Ignores cards without a comment ID. Otherwise it sets requestHook before calling
     * requestData, so the request asks for replies and the result goes to
     * dealWithCommentResultHook.
     */
    public void openMoreComment(final CardDataItemForMain cardDataItemForMain) {
        if (cardDataItemForMain.getCommentBean() == null || TextUtils.isEmpty(cardDataItemForMain.getCommentBean().getCmtId())) {
            return;
        }
        requestHook = new CommentRequestHook(cardDataItemForMain.getCommentBean().getCmtId());
        requestData();
    }
}
