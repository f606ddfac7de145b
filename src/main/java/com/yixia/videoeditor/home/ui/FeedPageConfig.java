package com.yixia.videoeditor.home.ui;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;

import com.yixia.base.ui.BaseFragment;
import com.yixia.bridge.login.LoginChecker;
import com.yixia.fragmentmanager.FragmentTarget;
import com.yixia.fragmentmanager.SupportFragment;
import com.yixia.videoeditor.user.login.core.PhoneValidator;

/**
 * A page that shows feed rows (the home list, a video's detail), as the rows are handed it: whether
 * they show a follow button, whether their comment box keeps its own touches, the page's statistics
 * source (pageContext), the login check their likes go through, and the pages they open over it.
 */
public abstract class FeedPageConfig extends BaseFragment {

    public boolean showFollowButton = true;

    public boolean commentTouchEnabled = true;

    public int pageContext;

    public LoginChecker mLoginService = PhoneValidator.getInstance();

    /** The page's list of rows, scrolled by onQuickCommentFocus; null while the page has none. */
    protected RecyclerView feedList;

    public void start(FragmentTarget target) {
        start((SupportFragment) target);
    }

    /**
     * A row's quick comment box took the focus: its bottom edge is at screen y bottom. The list scrolls
     * by as much as the box's bottom lies under the window's visible part (the keyboard covers the rest).
     */
    public void onQuickCommentFocus(int bottom, int position) {
        if (feedList == null || getActivity() == null) {
            return;
        }
        Rect visible = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(visible);
        if (bottom > visible.bottom) {
            feedList.scrollBy(0, bottom - visible.bottom);
        }
    }
}
