package autoscroll;

import android.animation.Animator;

import com.kg.v1.comment.view.AutoScrollItemView;

import danmu.DanmuBeanInterface;

/**
 * One floating comment of the auto-scrolling comment area (AutoScrollViewController keeps a pool of
 * them): it shows a comment, runs its animations one step at a time, and is reset for reuse.
 */
public interface IAutoScrollItem {

    /** Binds the comment; parentWidth is the area's width. */
    void bindData(DanmuBeanInterface content, AutoScrollItemView.AutoScrollItemCallback callback, int parentWidth);

    void show();

    /** Whether animation steps are left to run. */
    boolean hasMoreAnimationRun();

    /** The next animation step, null when none is left. */
    Animator getNextAnimator();

    DanmuBeanInterface getBindData();

    void hideUpIcon();

    /** Back to the idle state, ready for another comment. */
    void reset();
}
