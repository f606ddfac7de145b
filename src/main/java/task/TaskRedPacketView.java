package task;

import com.kg.v1.model.PlayerInteractiveRedpacketBean;
import com.kg.v1.player.model.VideoModel;

import app.account.InteractiveAwardLayer;

/**
 * The full player UI as the play's ads, tips and red-packet tasks see it: when each ad slot may
 * be requested (prefix, middle, suffix, corner, display window, card banner), whether a paster
 * ad or another overlay is up, the channel, follow and search tips, the auto-scrolling comments,
 * and the interactive award (red packet) dialogs and answers.
 */
public interface TaskRedPacketView {

    void onHideTip();

    void onReplayHook();

    boolean isListScreenMode();

    void onCornerAdCanRequest();

    void onDisplayWindowAdCanRequest();

    void onCardBannerAdCanRequest(boolean isWheel);

    void onPrefixAdCanRequest();

    void onSuffixAdCanRequest();

    void onMiddleAdCanRequest();

    boolean playMiddleAd();

    boolean checkCardBannerCanDisplay();

    boolean isPasterAdPlaying();

    boolean isOverlayShowing();

    boolean isPlayCompleted();

    void showChannelVideoTip();

    void showChannelFollowTip();

    void showSearchTip();

    boolean isInteractiveDisplayInterrupted();

    void onInteractiveAwardDialog(int sdkType, VideoModel videoModel, PlayerInteractiveRedpacketBean redpacketBean);

    void onSubmitInteractiveAnswer(int sdkType, String answerId, String questionId, String questionRedpackId,
                                   InteractiveAwardLayer.SubmitCallback callback);
}
