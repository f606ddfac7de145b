/*
 * Contract for a view that shows one featured comment: callers check isShowing, bind a
 * CommentBean, and drive its hide animation or reset.
 */
package app.feed;

import android.animation.Animator;

import com.mirovex.v3.model.comment.CommentBean;

public interface FeaturedCommentView {

    boolean isShowing();

    /**
     * 神评官设置评论会调
     */
    void bindComment(CommentBean bean);

    /**
     * 如果正在展示，获取到收起的动画
     */
    Animator getNextAnimator();

    /**
     * 收起动画
     */
    void hideAnimation();
    /**
     * 重置状态
     */
    void reset();
}
