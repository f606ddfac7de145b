/*
 * Connects a comment input bar to the media item supplied by an ICommenBottomPresent, turning bar
 * clicks into likes, comment posts, comment-page launches and shares. attachView must run first so
 * that bindPresent builds the CommentPresenter with a non-null activity; CommentPresenter then
 * reports post outcomes back through the CommentCallback methods. A comment typed while logged out
 * is kept in inputContent with pendingLogin set, and onLoginResult posts it once login finishes.
 * onDestroy sets destroyed so late send callbacks are ignored, and a later bindPresent clears it
 * again.
 */
package galrador;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import app.AppContext;
import app.base.BaseView;
import callback.CommentCallback;
import app.comment.CommentInputListener;
import commentlist.CommentListResult;
import share.ShareManager;
import app.share2.ShareDialog;
import app.statistics.NewsDetailStatistics;
import app.statistics.StatisticsReporter;
import app.toast.PromptHolder;
import app.video.PlayerCallbackProxy;

import com.mirovex.v3.model.comment.AbsCommentBean;
import com.mirovex.v3.model.comment.CommentBean;
import com.mirovex.v3.model.comment.ReplyBean;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaMark;
import com.mirovex.v3.model.media.BbMediaStat;
import com.kg.v1.comment.model.CommentInputContent;
import com.kg.v1.comment.present.CommentPresenter;
import com.kg.v1.comment.view.CommentCombinationView;
import com.kg.v1.eventbus.CommentEvent;
import com.kg.v1.news.photo.comment.ICommenBottomPresent;
import com.kg.v1.share.ShareBean;

import event.UserLoginEvent2;

import org.greenrobot.eventbus.EventBus;

import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.okhttp.ServerErrorException;

import video.yixia.tv.bbfeedplayer.R;

public class GalraDorController implements BaseView, CommentCallback, ShareDialog.OnShareViewHideListener, CommentInputListener {

    /**
     * Taken from the root view's context in attachView; openCommentPage does nothing while it is
     * null.
     */
    public Activity activity;
    public ICommenBottomPresent bottomPresenter;
    public CommentPresenter commentPresenter;
    public CommentCombinationView commentView;
    /**
     * commentSource and fromSource are written together by setCommentSource and go into the
     * comment page bundle and into statistics.
     */
    public int commentSource;
    public int fromSource;
    /**
     * Holds the last dialog created by shareItem; stays null when the share manager returns no
     * dialog.
     */
    public ShareDialog sharePanel;
    /**
     * Set by onDestroy and cleared by bindPresent; both send callbacks return early while it is
     * true.
     */
    public boolean destroyed = false;
    //输入内容
    public CommentInputContent inputContent;
    // 登录完成后是否需要继续发送评论
    public boolean pendingLogin;

    /**
     * The CommentPresenter is created only once, so rebinding to another presenter keeps the first
     * CommentPresenter and the activity it was given.
     */
    public void bindPresent(ICommenBottomPresent present) {
        bottomPresenter = present;
        if (commentPresenter == null) {
            commentPresenter = new CommentPresenter(activity, this);
        }
        destroyed = false;
    }

    /** The page the controller sits in: it hears the errors of the comment requests. */
    public BaseView pageView;

    public void setListener(BaseView pageView) {
        this.pageView = pageView;
    }

    /**
     * Errors from comment requests go to the page set by setListener, and are dropped when none
     * was set.
     */
    @Override
    public void onError(String tag, Throwable e) {
        if (pageView != null) {
            pageView.onError(tag, e);
        }
    }

    public void setCommentSource(int commentSource, int fromSource) {
        this.commentSource = commentSource;
        this.fromSource = fromSource;
    }

    /**
     * Passes the like state through onLikeChanged, while setCommentHint uses setLikeState; both do
     * nothing before attachView.
     */
    public void setCommentTip(boolean selected, String commentText) {
        if (commentView != null) {
            commentView.onLikeChanged(selected, commentText);
        }
    }

    @Override
    public BbMediaItem getCurrentBbMediaItem() {
        return bottomPresenter == null ? null : bottomPresenter.getMediaItem();
    }

    @Override
    public BbMediaMark getCurrentBbMediaMark() {
        return bottomPresenter == null ? null : bottomPresenter.getMediaMark();
    }

    /**
     * Opens the comment page with the stored sources; onSendCommentSuccess calls it as its last
     * step.
     */
    public void reopenComments() {
        openCommentPage(commentSource, fromSource);
    }

    @Override
    public int getFromSource() {
        return 0;
    }

    @Override
    public void onLoadCommentDataSuccess(int page, CommentListResult result) {
    }

    @Override
    public void onLoadCommentDataFailure(int page) {
    }


    @Override
    public void onDeleteCommentSuccess(String commentId, String parentCmdId) {
    }


    @Override
    public void onDeleteCommentFailure(String message) {
    }

    //————————————————————————input 区相关回调————————————

    @Override
    public void onGetUserInput(CommentInputContent inputContent) {
        // Posts the typed content at once for the current item, with an empty mark id when the
        // presenter has no mark; nothing is sent without a CommentPresenter, a presenter or an
        // item.
        if (commentPresenter != null && bottomPresenter != null && bottomPresenter.getMediaItem() != null) {
            BbMediaItem item = bottomPresenter.getMediaItem();
            BbMediaMark mark = bottomPresenter.getMediaMark();
            String markId = mark == null ? "" : mark.getMarkId();
            commentPresenter.postCommentPlain(inputContent, item.getMediaId(), null, markId, null);
        }
    }

    @Override
    public void onCommentChanged(CommentInputContent inputContent) {
        // Keeps the latest draft so it can be posted after a login.
        this.inputContent = inputContent;
    }

    @Override
    public void onDismiss() {
    }

    /**
     * Stores the draft and raises pendingLogin; onLoginResult posts the stored draft when a login
     * event arrives.
     */
    @Override
    public void onRequestLoginForComment(CommentInputContent inputContent) {
        if (commentView != null) {
            commentView.submitComment();
        }
        this.inputContent = inputContent;
        //需要弹登录框
        pendingLogin = true;
    }

    @Override
    public void onSendCommentFailure(NetException error) {
        // Callbacks arriving after onDestroy or before a presenter is bound are ignored.
        if (destroyed || bottomPresenter == null) {
            return;
        }
        BbMediaItem mediaItem = bottomPresenter.getMediaItem();
        if (mediaItem != null) {
            // Reports the failed post with an empty CommentBean and success false; the reason is
            // the error's message, or the default failure text when error is null.
            StatisticsReporter.getInstance().reportCommentPost(new CommentBean(), mediaItem, "", String.valueOf(commentSource), null, null, null, 0, -1, false, error != null ? error.getMessage() : AppContext.getContext().getString(R.string.kg_send_comment_failed), getCurrentBbMediaMark() == null ? "" : getCurrentBbMediaMark().getMarkId());
        }
        // The toast shows the error's own message unless the error is null or its cause is a
        // ServerErrorException; e.g. a NetException wrapping a ServerErrorException shows
        // kg_send_comment_failed, while the statistics above still get its message.
        PromptHolder.getInstance().showToast(AppContext.getContext(), (error != null && !(error.getCause() instanceof ServerErrorException)) ? error.getMessage() : AppContext.getContext().getString(R.string.kg_send_comment_failed));
        if (commentView != null) {
            commentView.submitComment();
        }
    }

    @Override
    public void onSendCommentSuccess(AbsCommentBean bean) {
        // The view is required because the dialog and input are closed below.
        if (destroyed || commentView == null)
            return;

        if (bottomPresenter != null) {
            // Marks the page statistics of the current item as commented.
            NewsDetailStatistics.getByKey(BbMediaItem.getPageKey(bottomPresenter.getMediaItem())).setCommented(1);
        }
        if (bean != null) {
            // Flags the returned comment as the user's own before it is passed to the event and
            // statistics.
            bean.setSendBySelf(true);
        }
        commentView.dismissCommentDialog();
        commentView.hideCommentInput();
        PromptHolder.getInstance().showToast(activity, AppContext.getContext().getResources().getString(R.string.kg_send_comment_ok));
        if (bottomPresenter == null || bottomPresenter.getMediaItem() == null) {
            return;
        }
        BbMediaItem mediaItem = bottomPresenter.getMediaItem();

        // Announces the new comment on the EventBus with its id (empty when bean is null), the
        // media id and the item's hash code.
        CommentEvent eve = new CommentEvent(true, (bean == null ? "" : bean.getCmtId()),
                mediaItem.getMediaId(), mediaItem.hashCode());
        EventBus.getDefault().post(eve);
        if (mediaItem != null) {
            // For a ReplyBean the report carries the replied comment id and user id, plus a level
            // of 2 when the replied comment is featured or 1 when not; any other bean gets -1.
            // Example: a reply to a featured comment reports 2.
            StatisticsReporter.getInstance().reportCommentPost(bean, mediaItem, (bean == null ? "" : bean.getCmtId()), String.valueOf(String.valueOf(commentSource)), bean == null ? null : bean.getComment(), bean instanceof ReplyBean ? ((ReplyBean) bean).getReplyCmtId() : null,
                    bean instanceof ReplyBean ? ((((ReplyBean) bean).getReplyUser() == null) ? null : ((ReplyBean) bean).getReplyUser().getUserId()) : null,
                    bean == null ? 0 : bean.getCommentAnnexType(), (bean instanceof ReplyBean && ((ReplyBean) bean).getReplyComment() != null) ? (((ReplyBean) bean).getReplyComment().isFeatured() ? 2 : 1) : -1, true,
                    null, getCurrentBbMediaMark() == null ? "" : getCurrentBbMediaMark().getMarkId());
        }
        // Reached only when a media item exists, since the method returns earlier otherwise.
        reopenComments();
    }

    //———————————————————————点击区相关回调————————————————————————————
    @Override
    public boolean onUserClickEvent(int action) {
        boolean isReturn = false;
        switch (action) {
            case 1:
                bottomPresenter.onLikeClick();
                break;
            case 2:
                // Action 2 is the comment area: it needs the activity, the view and a media item,
                // reports the click with a fixed source of 9, and returns true.
                if (null == activity || null == commentView) {
                    break;
                }
                //评论区域点击
                if (bottomPresenter == null || bottomPresenter.getMediaItem() == null) {
                    break;
                }

                BbMediaItem item = bottomPresenter.getMediaItem();
                BbMediaStat mediaStat = item.getBbMediaStat();
                StatisticsReporter.getInstance().reportCommentClick(item, String.valueOf(9), true);
                // A null stat or any count other than "0" opens the comment page; a count of
                // exactly "0" opens the input dialog instead, e.g. "0" gives the dialog and "15"
                // the page.
                if (null == mediaStat || !TextUtils.equals("0", mediaStat.getCommentNum())) {
                    openCommentPage(commentSource, fromSource);
                } else {
                    commentView.showCommentDialog(activity);
                }
                isReturn = true;

                break;
            case 3:
                if (commentView != null) {
                    commentView.showCommentDialog(activity);
                }
                isReturn = true;
                break;
            case 4:
                // Sharing leaves the result false.
                shareItem(fromSource);
                break;
            default:
                break;
        }

        return isReturn;
    }


    /**
     * Resets the dialog and drops the draft; the view reference is kept.
     */
    public void onDestroy() {
        destroyed = true;

        if (commentView != null) {
            commentView.resetCommentDialog();
        }
        inputContent = null;
    }


    public void attachView(ViewGroup rootView) {
        // The root view's context must be an Activity and must contain a CommentCombinationView
        // with this id, otherwise the casts throw.
        activity = (Activity) rootView.getContext();
        commentView = (CommentCombinationView) rootView.findViewById(R.id.bb_pic_content_with_comment_input);
        commentView.setListener(this);
        // The view source is fixed at 9 here regardless of commentSource.
        commentView.setSource(9);
        commentView.applyDarkTheme();
    }

    public void setCommentHint(boolean liked, String commentText) {
        if (commentView != null) {
            commentView.setLikeState(liked, commentText);
        }
    }

    /**
     * Shows commentText as the count on the view; ignored before attachView.
     */
    public void setCommentText(String commentText) {
        if (commentView != null) {
            commentView.setCommentCount(commentText);
        }
    }

    public void onLoginResult(UserLoginEvent2 event) {
        //等待登录评论
        if (event.getResultCode() == UserLoginEvent2.TYPE_LOGIN && pendingLogin) {
            // pendingLogin is cleared before the checks, so a missing or invalid draft is dropped
            // rather than retried on a later login.
            pendingLogin = false;
            if (commentPresenter != null && bottomPresenter != null && bottomPresenter.getMediaItem() != null
                    && inputContent != null && inputContent.isValid()) {
                if (commentView != null) {
                    // Puts the view into its loading state before the post is sent.
                    commentView.showLoading();
                }
                BbMediaItem item = bottomPresenter.getMediaItem();
                BbMediaMark mark = bottomPresenter.getMediaMark();
                String markId = mark == null ? "" : mark.getMarkId();
                commentPresenter.postCommentPlain(inputContent, item.getMediaId(), null, markId, null);
                // Clearing the draft keeps a later call from posting it again.
                inputContent = null;
            }
        }
    }


    /**
     * bottomPresenter must be bound, since the media item is read from it without a check.
     */
    public void openCommentPage(int source, int fromSource) {
        if (activity != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("params_mediaitem",
                    bottomPresenter.getMediaItem());
            bundle.putInt("BundleParams_commentSource",
                    source);
            bundle.putInt("BundleParams_fromSource",
                    fromSource);
            // PlayerCallbackProxy opens the detail page with the item and both sources; the
            // override then applies a right-to-left enter animation and no exit animation.
            PlayerCallbackProxy.getInstance().openDetailPage(activity, bundle);
            activity.overridePendingTransition(R.anim.bb_news_detail_right_to_left, 0);
        }
    }

    public void shareItem(int maiboSource) {
        if (bottomPresenter != null) {
            // The share data is built by the presenter for the given source; nothing happens
            // unless it, the item and a non-empty media id are all present.
            ShareBean shareData = bottomPresenter.getShareBean(maiboSource);
            BbMediaItem mediaItem = bottomPresenter.getMediaItem();
            if (shareData != null && mediaItem != null && !TextUtils.isEmpty(mediaItem.getMediaId())) {

                //获取算法相关信息
                String revRecT = "";
                // The recommendation type stays empty when the item has no reason.
                if (mediaItem != null
                        && mediaItem.getReason() != null) {
                    revRecT = mediaItem.getReason().getRecType();
                }

                StatisticsReporter.getInstance().reportShareClick(shareData, revRecT);
                sharePanel = ShareManager
                        .getInstance().createShareDialog(activity, 0,
                                shareData);
                if (sharePanel != null) {
                    sharePanel.shareMedia(mediaItem);
                    // This controller is set as the hide listener, and its onShareViewHide has an
                    // empty body.
                    sharePanel.setHideListener(this);
                }
            }
        }
    }


    @Override
    public void onShareViewHide() {
    }

}
