package app.comment;

import android.view.View;

import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaMark;

import player2.CommentActionListener;
import video.yixia.tv.bbfeedplayer.R;

/**
 * The second page of the friends comment pager (CommentPageFragment): one comment with its replies,
 * the one just sent or replied to. It does not hide itself: "more" goes back to the comment page,
 * closing (swipe back) closes the whole pager.
 */
public class CommentListFragment extends CommentDetailFragment {

    /** Where the page asks to be switched away. */
    public interface CommentListListener {
        /** toList: back to the comment page; else the pager closes. */
        void onSwitchRequested(boolean toList);
    }

    public CommentListListener commentListListener;

    public void setCommentListListener(CommentListListener listener) {
        this.commentListListener = listener;
    }

    /**
     * Shows the comment cmtId of the media (and mark); goReply opens the reply input. The comment
     * page that sent it hears of replies and support changes.
     */
    public void showSentComment(BbMediaItem mediaItem, BbMediaMark mark, String cmtId, boolean goReply,
                                CommentActionListener listener) {
        loadCommentDetail(mediaItem, mark, cmtId, goReply, listener);
    }

    public void recoverSwipeBackLayout() {
        if (swipeBackLayout != null) {
            swipeBackLayout.recover();
        }
    }

    @Override
    public void hideSelf() {
        if (commentListListener != null) {
            commentListListener.onSwitchRequested(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_more_tx) {
            if (commentListListener != null) {
                commentListListener.onSwitchRequested(true);
            }
        } else {
            super.onClick(v);
        }
    }
}
