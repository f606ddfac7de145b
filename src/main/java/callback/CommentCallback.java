package callback;

import com.kg.v1.comment.model.CommentInputContent;

/**
 * 评论输入框的回调: 草稿变化, 输入框关闭, 用户提交了输入, 点了输入区里的按钮 (useCase; 返回 true 表示已处理)
 */
public interface CommentCallback {

    void onCommentChanged(CommentInputContent newContent);

    void onDismiss();

    void onGetUserInput(CommentInputContent inputContent);

    boolean onUserClickEvent(int useCase);
}
