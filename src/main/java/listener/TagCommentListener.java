package listener;

/**
 * 标签评论头部的点击: event 4 为用户点了标签 (评论页据此收起面板); 返回 true 表示已处理
 */
public interface TagCommentListener {

    boolean onUserClickTagCommentEvent(int event);
}
