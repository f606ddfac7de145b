package player2;

import android.os.Handler;

import com.daldevik.module.primaryplayer.PlayStyle;
import com.kg.v1.model.PlayerInteractiveRedpacketBean;
import com.kg.v1.player.design.EventMessageType;
import com.kg.v1.player.model.VideoModel;

import annotation.NonNull;
import annotation.Nullable;

import app.account.InteractiveAwardLayer;
import app.player2.PlayerViewStatus;
import app.zalrezo.PlayDataCenter;

import mediator.MediatorMessage;

/**
 * What the player UI (AbsPlayerUiNativeImpl and its subclasses) offers to the layers it hosts: the
 * tip layer, the controller bars, the ad views and the comment controller. They read the current
 * play data, style and view status through it, send commands (handleCommand's codes) and mediator
 * events back to the player, and are told of the player's state changes.
 */
public interface PlayerHost {

    void inflateViews();

    boolean hasNetTip();

    boolean isTouchEnabled();

    boolean isLocked();

    boolean isTipLayerShown();

    boolean isTipForceHidden();

    boolean shouldIgnoreBack();

    void onFocus();

    void onProgressChange(int progress);

    void onPause();

    void onHide();

    void rescheduleControllerHide(int duration);

    void onReplay();

    boolean isDragging();

    boolean isPlayerShowing();

    boolean isPlaybackLocked();

    void onLoadingStart();

    void onSeekStart();

    void onBufferStart();

    void onLoadingEnd();

    void onNetworkChanged();

    void onNetworkRestored();

    void onTipDismiss();

    void onRedpacket(int anchor, VideoModel videoModel, PlayerInteractiveRedpacketBean redpacketBean);

    void onPlayError();

    void onCompletion();

    boolean isCompletionShown();

    void onSizeChanged();

    void onBackPressed();

    void bindPlayData(PlayDataCenter activePlayData);

    void onPlayerPrepared();

    /**
     * Runs a player command by its code; 1 when the command did something or its condition holds,
     * else 0.
     */
    int handleCommand(int what, Object... extras);

    PlayDataCenter getCurrentPlayDataCenter();

    PlayStyle getCurrentPlayStyle();

    PlayerViewStatus getCurrentPlayViewStatus();

    int getPlayPageDef();

    Handler getWorkHandler();

    void onPlayEnd();

    void onReset();

    boolean isCastMode();

    void submitAnswer(int anchor, String eid, String answerId, String videoId,
                      InteractiveAwardLayer.SubmitCallback submitCallback);

    /**
     * Sends an event to the other colleagues of the player's mediator.
     */
    void sendMessage(@NonNull EventMessageType eventMessageType, @Nullable MediatorMessage data);
}
