package player2;

import android.view.MotionEvent;

import com.daldevik.view.RefreshListView;
import com.kg.v1.player.model.VideoModel;

import app.zalrezo.PlayerUi;

/**
 * The player page's details part (video info, related videos, comments) as the player and its
 * page see it: the player reports its status and asks whether to play the next video by itself;
 * the page hands it the player, back presses and the pull-down of its list.
 */
public interface PlayerDetailsCallback {

    boolean allowAutoPlayNextVideo();

    void onPlayerStatusChange(int status);

    void bindRefreshListPullListener(RefreshListView.PullDownListener pullDownListener);

    void checkCommentPosition();

    boolean keyBack();

    void onDismiss();

    void onShowAdWebView();

    void onShowOrHidePlayerDetails(boolean show);

    void resetAndGetNewContent(boolean resetResult);

    void setCommentDetailIdShowLater(String commendId);

    void setPlayerDetailsCooperation(PlayerUi playerDetailsCooperation);

    /** The player the page was handed. */
    PlayerUi getPlayerDetailsCooperation();

    /** Whether this touch belongs to the details (a horizontal strip) rather than to swipe-back. */
    boolean disableSwipeBackEvent(MotionEvent event);

    boolean showVideoInfoLoading(VideoModel model);
}
