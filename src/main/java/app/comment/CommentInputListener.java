/*
 * The presenter reads the current media, its mark and the source through the getters, and reports
 * each comment load, send and delete through the matching success or failure call.
 */
package app.comment;

import com.kg.v1.comment.model.CommentInputContent;
import com.mirovex.v3.model.comment.AbsCommentBean;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaMark;

import app.base.BaseView;
import commentlist.CommentListResult;
import tv.yixia.component.third.net.model.NetException;

/**
 * 评论页 (CommentPresenter 的 view): 当前视频, 打点 (mark) 和来源, 评论分页加载, 发评论/删评论的结果, 发评论前要求登录
 */
public interface CommentInputListener extends BaseView {

    BbMediaItem getCurrentBbMediaItem();

    BbMediaMark getCurrentBbMediaMark();

    int getFromSource();

    /**
     * page is the page the result belongs to; a failed load reports the same page number.
     */
    void onLoadCommentDataSuccess(int page, CommentListResult result);

    void onLoadCommentDataFailure(int page);

    void onSendCommentSuccess(AbsCommentBean commentBean);

    void onSendCommentFailure(NetException exception);

    void onDeleteCommentSuccess(String first, String second);

    void onDeleteCommentFailure(String message);

    /**
     * Receives the typed input content along with the login request.
     */
    void onRequestLoginForComment(CommentInputContent inputContent);
}
