/*
 * Specializes the comment bar controller: it binds a FriendGalraDorView found in the root view and
 * leaves the like hint untouched. It tags click statistics with the configured comment source
 * instead of a fixed one. setCommentSource must run before attachView, because attachView reads
 * commentSource to set the view's source and visibility.
 */
package galrador;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaStat;
import com.kg.v1.comment.present.CommentPresenter;
import com.kg.v1.news.photo.comment.FriendGalraDorView;
import com.kg.v1.news.photo.comment.ICommenBottomPresent;

import app.statistics.StatisticsReporter;

import video.yixia.tv.bbfeedplayer.R;

public class FriendGalraDorController extends GalraDorController{
    public ViewGroup containerView;

    @Override
    public void bindPresent(ICommenBottomPresent present) {
        bottomPresenter = present;
        if (commentPresenter == null) {
            commentPresenter = new CommentPresenter(activity, this);
        }
        destroyed = false;
    }

    /**
     * Left empty, so like-state updates from the page never reach this view.
     */
    @Override
    public void setCommentHint(boolean liked, String commentText) {

    }

    /**
     * Unlike the parent, action 2 reports commentSource rather than a fixed value, and action 5
     * forwards to onRecordShow.
     */
    @Override
    public boolean onUserClickEvent(int action) {
        boolean isReturn = false;
        switch (action) {
            case 1:
                bottomPresenter.onLikeClick();
                break;
            case 2:
                if (null == activity || null == commentView) {
                    break;
                }
                //评论区域点击
                if (bottomPresenter == null || bottomPresenter.getMediaItem() == null) {
                    break;
                }
                BbMediaItem item = bottomPresenter.getMediaItem();
                BbMediaStat mediaStat = item.getBbMediaStat();
                isReturn = true;
                // isReturn is already true here, so an item whose stat or comment count is null,
                // or whose media id is empty, consumes the click without opening anything.
                if (mediaStat == null || mediaStat.getCommentNum() == null || TextUtils.isEmpty(item.getMediaId())) {
                    break;
                }
                StatisticsReporter.getInstance().reportCommentClick(item, String.valueOf(commentSource), true);
                // A count of exactly "0" opens the input dialog; any other count, e.g. "7", opens
                // the comment page.
                if (null == mediaStat || !TextUtils.equals("0", mediaStat.getCommentNum())) {
                    openCommentPage(commentSource, fromSource);
                } else {
                    commentView.showCommentDialog(activity);
                }
                break;
            case 3:
                commentView.showCommentDialog(activity);
                isReturn = true;
                break;
            case 4:
                shareItem(fromSource);
                isReturn = false;
                break;
            case 5:
                bottomPresenter.onRecordShow();
                isReturn = false;
                break;
            default:
                break;
        }
        return isReturn;
    }

    @Override
    public void attachView(ViewGroup rootView) {
        containerView = rootView;
        activity = (Activity) rootView.getContext();
        commentView = (FriendGalraDorView) rootView.findViewById(R.id.bb_pic_content_with_comment_input);
        commentView.setListener(this);
        commentView.setSource(commentSource);
        // A commentSource of 13 hides the whole comment bar; any other value shows it.
        int visibility = (commentSource == 13 ? View.GONE : View.VISIBLE);
        commentView.setVisibility(visibility);
    }
}
