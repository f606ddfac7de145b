/*
 * Drives comment loading, posting and deleting for a video screen. Public methods check their
 * inputs, build request parameters and post named network tasks, and onSuccess and onFailure route
 * each response by task name back to the CommentInputListener view. Top-level comments page
 * through the shared page counter, while replies keep a separate page per comment id in
 * pageByCmtId; both advance only when a loaded page returns cards, and reset() puts them back to
 * 1. Sending a comment may first compress and upload attached images on a pool thread, filling in
 * each annex before the request is built. The target object posted with each task comes back in
 * the callbacks and selects the parser and the result handling.
 */
package com.kg.v1.comment.present;

import android.app.Activity;
import android.text.TextUtils;

import adolescent.AdolescentModeHelper;

import api.ServerResult;

import app.AppContext;
import app.cards.CardFeedParser;
import app.cards.CommentParser;
import app.player2.SharedState;
import app.statistics.StatisticsReporter;
import app.toast2.ToastUtils;

import annotation.NonNull;

import com.mirovex.mvp.AbsManagePresenter;
import com.mirovex.v3.model.comment.AbsCommentBean;
import com.mirovex.v3.model.comment.CommentAnnex;
import com.mirovex.v3.model.comment.ReplyBean;
import com.mirovex.v3.model.comment.ReplyComment;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaUser;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.comment.model.CommentInputContent;

import upload.PhotoUploader;

import image.ImageCallback;
import image.ImageFilter;
import image.ImageCompressor;

import h5.CommentPayload;
import h5.DownloadTask;

import app.api2.WebUrls;

import redpacket.RedPacketManager;

import commentlist.CommentListResult;

import okhttp3.Call;

import app.comment.CommentInputListener;

import app.account.PlayerHelper;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.cache.StorageUtil;
import video.yixia.tv.lab.thread.ThreadPools;
import video.yixia.tv.lab.thread.UIHandlerUtils;
import video.yixia.tv.lab.utils.CollectionUtil;
import video.yixia.tv.lab.utils.StringUtils;

import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;
import tv.yixia.component.third.net.utils.GsonUtils;

import callback.UploadCallback;

import bitmap.BitmapLoader;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class CommentPresenter extends AbsManagePresenter<CommentInputListener> {
    /**
     * Task names are the keys the callbacks compare against to route each response, and reset()
     * uses them to cancel pending loads and deletes.
     */
    public final String taskRequestComment = "TaskName_requestComment";
    public final String taskDeleteComment = "TaskName_deleteComment";
    public final String taskSendComment = "TaskName_sendComment";
    public final String taskSupportComment = "TaskName_supportComment";
    public final String taskRequestCommentHook = "TaskName_requestComment_hook";
    /**
     * Set to success or failure by the two load tasks and back to init by reset(); sends and
     * deletes never change it.
     */
    public int status = CommentPresenter.STATUS_INIT;
    /**
     * Next page of top-level comments to request; starts at 1 and grows by one after each comment
     * load that returns cards.
     */
    public int page = 1;

    /**
     * The three status values are only compared for equality through status and getStatus();
     * nothing does arithmetic on them.
     */
    private static final int STATUS_INIT = 256;
    private static final int STATUS_REQUEST_SUCCESS = 258;
    private static final int STATUS_REQUEST_FAILED = 259;
    /**
     * Next reply page for each comment id, created lazily by requestReplies; a missing entry means
     * page 1.
     */
    public HashMap<String, Integer> pageByCmtId = null;

    public CommentPresenter(Activity context, CommentInputListener view) {
        super(context, view);
    }

    public void requestComments(String url, Map<String, Object> params) {
        if (AdolescentModeHelper.getInstance().isActive()) {
            view.onLoadCommentDataFailure(page);
            return;
        }
        if (params == null || params.get("videoId") == null || !(params.get("videoId") instanceof String)) {
            view.onLoadCommentDataFailure(page);
            return;
        }
        if (params.get("videoId") != null && params.get("videoId") instanceof String &&
                ((String) params.get("videoId")).startsWith("file://")) {
            // 本地视频无需拉取评论
            view.onLoadCommentDataSuccess(page, null);
            return;
        }
        // Page size is fixed at 10 and the order at latest; page is only read here, and onSuccess
        // advances it.
        params.put("page", String.valueOf(page));
        params.put("size", "10");
        params.put("sort", "latest");
        // When a cmtId is present it becomes the target, and onSuccess then parses the body
        // as a reply list instead of a comment list.
        postTaskWithType(taskRequestComment, url, params, params.get("cmtId") != null ? params.get("cmtId") : null, 2);
    }

    public void requestReplies(String url, Map<String, Object> params) {
        if (params.get("cmtId") == null || !(params.get("cmtId") instanceof String)) {
            view.onLoadCommentDataFailure(0);
            return;
        }
        String cmtId = String.valueOf(params.get("cmtId"));
        if (pageByCmtId == null) {
            pageByCmtId = new HashMap<>();
        }
        // Defaults to 1 for a comment whose replies have not been loaded yet.
        int pageReply = 1;
        if (pageByCmtId.get(cmtId) != null) {
            pageReply = pageByCmtId.get(cmtId);
        }

        if (AdolescentModeHelper.getInstance().isActive()) {
            view.onLoadCommentDataFailure(pageReply);
            return;
        }

        if (params == null || params.get("videoId") == null || !(params.get("videoId") instanceof String)) {
            view.onLoadCommentDataFailure(pageReply);
            return;
        }

        if (params.get("videoId") != null && params.get("videoId") instanceof String &&
                ((String) params.get("videoId")).startsWith("file://")) {
            // 本地视频无需拉取评论
            view.onLoadCommentDataSuccess(pageReply, null);
            return;
        }

        params.put("page", String.valueOf(pageReply));
        params.put("size", "10");
        params.put("sort", "latest");
        // The cmtId is passed as the target so onSuccess can advance that comment's page.
        postTaskWithType(taskRequestCommentHook, url, params, cmtId, 2);
    }

    @Override
    public void onSuccess(@NonNull String taskName, @NonNull NetResponse<String> response, Object target) {
        if (TextUtils.equals(taskRequestComment, taskName) || TextUtils.equals(taskRequestCommentHook, taskName)) {
            status = CommentPresenter.STATUS_REQUEST_SUCCESS;
            BbMediaItem mediaItem = view.getCurrentBbMediaItem();
            CommentListResult listResult = null;
            // A non-empty target means a reply list: the comment id goes to the reply parser
            // together with whether the response came from the hook task.
            if (target != null && !TextUtils.isEmpty(target.toString())) {
                listResult = CommentParser.parseReplyList(response.getBody(), StringUtils.maskNull((String) target), mediaItem,
                        TextUtils.equals(taskRequestCommentHook, taskName) ? true : false, view.getFromSource());
            } else {
                listResult = CommentParser.parseComments(response.getBody(), mediaItem,
                        view.getFromSource());
            }
            // Captured before any increment, so the view is told which page was just loaded; for
            // example a hook load for a comment stored at 2 reports 2 while the map moves on to 3.
            final int pageCurrent = TextUtils.equals(taskRequestCommentHook, taskName) ? replyPageOf(target) : page;
            final CommentListResult result = listResult;
            List<CardDataItemForMain> data = listResult == null ? null : listResult.getCardList();
            // Pages advance only when cards came back, so an empty or unparsable page is requested
            // again next time. A comment-list load with a cmtId target still advances the shared
            // page, not the map.
            if (data != null && !data.isEmpty()) {
                if (TextUtils.equals(taskRequestComment, taskName)) {
                    page = page + 1;
                } else {
                    // Reads, increments and stores this comment's page; pageByCmtId is non-null
                    // here because requestReplies creates it before posting the hook task, and
                    // reset() only clears it.
                    int pageReply = 1;
                    if (pageByCmtId.get(target.toString()) != null) {
                        pageReply = pageByCmtId.get(target.toString());
                    }
                    pageReply++;
                    pageByCmtId.put(target.toString(), pageReply);
                }
            }

            ((Activity) mContext).runOnUiThread(() -> view.onLoadCommentDataSuccess(pageCurrent, result));
        } else if (TextUtils.equals(taskSendComment, taskName)) {
            // A ReplyBean target marks a reply and selects the reply parser; any other target is
            // treated as a new top-level comment.
            BbMediaItem mediaItem = view.getCurrentBbMediaItem();
            boolean success = false;
            ServerResult commentResult = null;
            if (target != null && (target instanceof ReplyBean)) {
                commentResult = CommentParser.parseReplyInfoResult(response.getBody(), mediaItem);
            } else {
                commentResult = CommentParser.parseDetailResponse(response.getBody(), mediaItem);
            }
            AbsCommentBean comment = null;
            // Success needs code "A0000" and non-null data; anything else falls through to the
            // failure path below.
            if (commentResult != null && TextUtils.equals("A0000", commentResult.getCode()) && commentResult.getData() != null) {
                success = true;
            }
            if (success) {
                if (target != null && (target instanceof ReplyBean)) {
                    ReplyBean replyBean = (ReplyBean) target;
                    ReplyBean reply = ((CommentPayload) commentResult.getData()).getReply();
                    if (reply != null) {
                        // The server reply may lack the user or the comment being answered; each
                        // missing part is filled from the local ReplyBean, and its barrage time is
                        // copied along with it.
                        if (reply.getReplyUser() == null || !reply.getReplyUser().isValide()) {
                            BbMediaUser user = new BbMediaUser();
                            user.setNickName(replyBean.getNickName());
                            user.setUserId(replyBean.getUserId());
                            reply.setReplyUser(user);
                            reply.setBarrageTime(replyBean.getBarrageTime());
                        }

                        if (reply.getReplyComment() == null || !reply.getReplyComment().isValide()) {
                            ReplyComment replyComment = new ReplyComment();
                            replyComment.setComment(replyBean.getComment());
                            replyComment.setCmtId(replyBean.getCmtId());
                            replyComment.setCommentAnnexes(replyBean.getCommentAnnexes());
                            reply.setReplyComment(replyComment);
                            reply.setBarrageTime(replyBean.getBarrageTime());
                        }
                        comment = reply;
                    } else {
                        // A successful code without a reply object still counts as a failed send.
                        success = false;
                    }
                } else {
                    // New comments come from the DownloadTask payload; an Integer target is the
                    // playback progress and becomes the comment's barrage time.
                    comment = ((DownloadTask) commentResult.getData()).getComment();
                    if (target instanceof Integer) {
                        comment.setBarrageTime(((Integer) target).intValue());
                    }
                }
            }
            if (success) {
                view.onSendCommentSuccess(comment);
            } else {
                // The error text prefers the server message, falls back to the generic failure
                // string followed by the code, and uses the retry string when nothing parsed; each
                // is wrapped in a NetException with code -1003.
                String errorInfo;
                if (commentResult != null) {
                    if (TextUtils.isEmpty(commentResult.getMessage())) {
                        errorInfo = AppContext.getContext().getString(R.string.kg_send_comment_failed)
                                + commentResult.getCode();
                    } else {
                        errorInfo = commentResult.getMessage();
                    }
                } else {
                    errorInfo = AppContext.getContext().getString(R.string.kg_send_comment_failed_and_retry);
                }
                NetException exception = new NetException.Builder(-1003)
                        .setMessage(errorInfo)
                        .setCause(new Throwable(errorInfo)).build();
                view.onSendCommentFailure(exception);
            }
        } else if (TextUtils.equals(taskDeleteComment, taskName)) {
            // The delete outcome comes from the flag in the response body, not from the HTTP call;
            // the view gets the comment id, or an empty string when none was passed.
            boolean success = CardFeedParser.isFlagEnabled(response.getBody());
            if (success) {
                view.onDeleteCommentSuccess(response.getBody(), target == null ? "" : target.toString());
            } else {
                view.onDeleteCommentFailure(target == null ? "" : target.toString());
            }
        }

    }

    @Override
    public void onFailure(@NonNull String taskName, @NonNull NetException exception, Object target) {
        if (TextUtils.equals(taskRequestComment, taskName) || TextUtils.equals(taskRequestCommentHook, taskName)) {
            status = CommentPresenter.STATUS_REQUEST_FAILED;
            final int pageFailed = TextUtils.equals(taskRequestCommentHook, taskName) ? replyPageOf(target) : page;
            ((Activity) mContext).runOnUiThread(() -> view.onLoadCommentDataFailure(pageFailed));
        } else if (TextUtils.equals(taskSendComment, taskName)) {
            view.onSendCommentFailure(exception);
        } else if (TextUtils.equals(taskDeleteComment, taskName)) {
            view.onDeleteCommentFailure(target == null ? "" : target.toString());
        }
    }

    public int getStatus() {
        return this.status;
    }

    /**
     * Page to report for a reply load: the stored page for the target id, or 1 when the map, the
     * target or the entry is missing.
     */
    private int replyPageOf(Object target) {
        Integer stored = (pageByCmtId == null || target == null) ? null : pageByCmtId.get(target.toString());
        return stored == null ? 1 : stored;
    }

    /**
     * Posts the given op for one comment to the commentUp path; a null or empty videoId is sent as
     * an empty string.
     */
    public void supportComment(String cmtId, String op, String videoId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("cmtId", cmtId);
        params.put("op", op);
        params.put("videoId", TextUtils.isEmpty(videoId) ? "" : videoId);
        postTask(taskSupportComment, WebUrls.V1ApiPaths.commentUp, params);
    }

    /**
     * Builds and posts the send request once text, login and images are settled; empty comment and
     * tag ids are sent as "" and "0".
     */
    private void submitComment(CommentInputContent content, String videoId, String tagId,
                               String commentId, ReplyBean replyBean) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("cmtId", TextUtils.isEmpty(commentId) ? "" : commentId);
        params.put("videoId", videoId);
        params.put("tagId", TextUtils.isEmpty(tagId) ? "0" : tagId);
        params.put("comment", content.getContent());
        // Danmu comments carry a barrage time of at least 1, so a progress of 0 is sent as 1.
        if (content.isDanmu()) {
            params.put("barrageTime", Math.max(1L, content.getProgress()));
        }
        // Annexes are serialized after uploadAnnexImages has filled in their cover URLs and sizes.
        if (content.isContainsImages()) {
            params.put("resList", GsonUtils.toJson(content.getCommentAnnexes()));
        }
        if (replyBean != null) {
            params.put("replyUserId", replyBean.getUserId());
            params.put("replyCmtIdReal", replyBean.getCmtId());
        }
        // 没有回复对象但有评论id时，构造一个只带评论id的回复对象
        if (replyBean == null && !TextUtils.isEmpty(commentId)) {
            // The built bean holds only the cmtId and any positive progress, and it is made after
            // params are filled, so it adds nothing to the request; it only makes onSuccess take
            // the reply path and fill the answered comment's id.
            replyBean = new ReplyBean();
            if (content.getProgress() > 0) {
                replyBean.setBarrageTime(content.getProgress());
            }
            replyBean.setCmtId(commentId);
        }
        // The target is either a ReplyBean or the progress. onSuccess uses it to choose the
        // parser and the barrage time.
        postTaskWithBody(taskSendComment, WebUrls.V1ApiPaths.commentAdd, params, replyBean == null ? content.getProgress() : replyBean);
    }

    /**
     * Sends the user token with the comment, video and tag ids, each passed through maskNull; the
     * raw comment id rides along as the target so the callbacks can name it.
     */
    public void deleteComment(String commentId, String videoId, String tagId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("_token", StringUtils.maskNull(KgUserInfo.getInstance().getToken()));
        params.put("cmtId", StringUtils.maskNull(commentId));
        params.put("videoId", StringUtils.maskNull(videoId));
        params.put("tagId", StringUtils.maskNull(tagId));
        postTaskWithBody(taskDeleteComment, WebUrls.V1ApiPaths.commentDelete, params, commentId);
    }

    /**
     * Returns paging and status to their start and cancels pending loads and deletes; send and
     * support tasks are not cancelled and still reach the callbacks.
     */
    public void reset() {
        this.status = CommentPresenter.STATUS_INIT;
        if (pageByCmtId != null) {
            pageByCmtId.clear();
        }
        this.page = 1;
        cancelTask(taskRequestComment);
        cancelTask(taskDeleteComment);
        cancelTask(taskRequestCommentHook);
    }

    /**
     * Both entry points share doPostComment and differ only in whether the comment is tied to the
     * current playback time.
     */
    public void postCommentPlain(CommentInputContent content, String videoId, String tagId,
                                 String commentId, ReplyBean replyBean) {
        doPostComment(content, videoId, tagId, commentId, replyBean, false);
    }

    public void postCommentAtPlayTime(CommentInputContent content, String videoId, String tagId,
                                      String commentId, ReplyBean replyBean) {
        doPostComment(content, videoId, tagId, commentId, replyBean, true);
    }

    /**
     * Checks run in order: empty text or videoId returns silently, a danmu needs a known playback
     * position, then the network, then login; only after all of them are images uploaded and the
     * request sent.
     */
    public void doPostComment(CommentInputContent content, String videoId, String tagId,
                              String commentId, ReplyBean replyBean, boolean isDanmu) {
        if (TextUtils.isEmpty(content.getContent())) {
            return;
        }
        if (TextUtils.isEmpty(videoId)) {
            return;
        }
        if (isDanmu) {
            // A value of -1 means no position is known. Otherwise the value is divided by 1000
            // with integer division, so 65432 becomes 65, and stored on content before the network
            // and login checks run.
            if (SharedState.INSTANCE.getCurrentValue() == -1) {
                ToastUtils.showShort("\u65e0\u6cd5\u83b7\u53d6\u5f53\u524d\u64ad\u653e\u65f6\u95f4");
                return;
            } else {
                content.setProgress(SharedState.INSTANCE.getCurrentValue() / 1000);
            }
        }

        if (!PlayerHelper.checkNetwork()) {
            ToastUtils.showShort("\u8bf7\u68c0\u67e5\u7f51\u7edc\uff01");
            return;
        }

        // A logged-out user's content is handed back to the view, and the event name tells replies
        // (non-empty tagId) from top-level comments.
        if (!KgUserInfo.getInstance().isActive()) {
            view.onRequestLoginForComment(content);
            RedPacketManager.getInstance().openRedPacket((Activity) mContext, 10);
            StatisticsReporter.getInstance().reportCustomEvent(!TextUtils.isEmpty(tagId) ? "login_from_reply" : "login_from_comment");
            return;
        }

        // With images, submission waits until every annex upload has ended; onFinish runs on the
        // pool thread, so submitComment is called from there, while the failure is posted to the
        // main thread for the view.
        if (content.isContainsImages()) {
            uploadAnnexImages(content.getCommentAnnexes(), new FinishCallback() {
                @Override
                public void onFinish() {
                    // isImageValid judges the annexes after the uploads and decides whether to
                    // send at all.
                    if (content.isImageValid()) {
                        submitComment(content, videoId, tagId, commentId, replyBean);
                    } else {
                        UIHandlerUtils.getInstance().executeInMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (view != null) {
                                    view.onSendCommentFailure(new NetException.Builder(-1003)
                                            .setMessage(AppContext.getContext()
                                                    .getString(R.string.kg_send_comment_failed_and_retry))
                                            .setCause(new Throwable(AppContext.getContext()
                                                    .getString(R.string.kg_send_comment_failed_and_retry))).build());
                                }
                            }
                        });
                    }
                }
            });
        } else {
            submitComment(content, videoId, tagId, commentId, replyBean);
        }
    }

    /**
     * Compresses and uploads each annex on a pool thread, then calls back once all have settled. A
     * list that CollectionUtil.empty reports as empty returns at once and the callback is never
     * called.
     */
    private void uploadAnnexImages(final List<CommentAnnex> commentAnnexes, final FinishCallback callback) {
        if (CollectionUtil.empty(commentAnnexes)) {
            return;
        }
        ThreadPools.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // 等待所有图片处理完成后再继续后续流程
                final CountDownLatch latch = new CountDownLatch(commentAnnexes.size());

                // Each annex must count the latch down once on its path, whether that is an empty
                // local path, a compress error, an upload failure or an upload success, or the
                // await below never returns.
                for (final CommentAnnex annex : commentAnnexes) {
                    if (TextUtils.isEmpty(annex.getLocalFilePath())) {
                        latch.countDown();
                        continue;
                    }
                    // Images are compressed into the comment image cache, and the filter returns
                    // false for empty paths and paths ending in .gif.
                    ImageCompressor.with(AppContext.getContext()).load(annex.getLocalFilePath()).resize(100)
                            .cachePath(StorageUtil.getCommentImagePath(AppContext.getContext()))
                            .enableCache(true).filter(new ImageFilter() {
                        @Override
                        public boolean accept(String url) {
                            return !TextUtils.isEmpty(url) && !url.toLowerCase().endsWith(".gif");
                        }
                    }).callback(new ImageCallback() {
                        @Override
                        public void onResult(final File file) {
                            PhotoUploader.upload(4, file.getAbsolutePath(), new UploadCallback() {
                                @Override
                                public void onFailure(Call httpCall, Exception exception, int step) {
                                    latch.countDown();
                                }

                                @Override
                                public void onSuccess(String url, String coverUrl, int step) {
                                    // Width, height and byte size are taken from the compressed
                                    // file and stored on the annex with the cover URL; a failed
                                    // upload leaves the annex unchanged for isImageValid to judge.
                                    int[] size = BitmapLoader.getImageSize(file.getAbsolutePath());
                                    annex.setCoverUrl(coverUrl);
                                    annex.setWidth(size[0]);
                                    annex.setHeight(size[1]);
                                    annex.setFileSize(file.length());
                                    latch.countDown();
                                }
                            });
                        }

                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onError(Throwable tr) {
                            latch.countDown();
                        }
                    }).start();

                }
                // Blocks this pool thread until every annex has counted down; an interrupt ends
                // the wait early and the callback still runs with whatever has finished.
                try {
                    latch.await();
                } catch (InterruptedException e) {
                    // ignore
                }
                if (callback != null) {
                    callback.onFinish();
                }
            }
        });
    }

    /**
     * Called once all annex uploads have ended, whatever their outcome.
     */
    public interface FinishCallback {
        void onFinish();
    }

}
