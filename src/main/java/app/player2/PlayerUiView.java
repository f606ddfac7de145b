package app.player2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.daldevik.simpleplayer.AbsUiPlayerTipLayer;

import app.account.InteractiveAwardLayer;
import app.account.PlayerState;
import app.zalrezo.PlayDataCenter;
import mediator.Mediator;

/**
 * UI layer of the player.
 */
public interface PlayerUiView {
    /**
     * UI states are plain ints from 0 to 7, and nothing enforces that range.
     */
    int UI_STATE_0 = 0;
    int UI_STATE_1 = 1;
    int UI_STATE_2 = 2;
    int UI_STATE_3 = 3;
    int UI_STATE_4 = 4;
    int UI_STATE_5 = 5;
    int UI_STATE_6 = 6;
    int UI_STATE_7 = 7;
    /**
     * WHAT_ keys are strings, kept apart from the int UI states.
     */
    String WHAT_CLEAR_TIP_LAYER_CACHE = "what_clearTipLayerCache";
    String WHAT_PRETEND_TIP_RETRY_CLICK = "what_pretendTipRetryClick";

    /**
     * Same value as UI_STATE_5. Renumbering that state changes the default unless this constant
     * changes with it.
     */
    int DEFAULT_UI_STATE = 5;
    void attachView(View view);

    void refresh();

    void hideAll();

    void onLoadingStart();

    void onLoadingEnd();

    void onReplay();

    boolean isPlayerShowing();

    void setLocked(boolean locked);

    void setMode(int mode);

    View getView();

    void showTip(AbsUiPlayerTipLayer.TipLayerType type, String str, boolean z, Bundle bundle);

    void setVisible(boolean visible);

    void hideTipLayer();

    boolean isTipLayerShown();

    void onTouch();

    void onErrorAutoScrollIfNeeded();

    void onKeyguard();

    void onHide();

    void bindPlayData(PlayDataCenter feedVideoInfoBean);

    boolean isAttached();

    void setProgress2(int i);

    void setIndex(int i, int i2);

    void clearTips();

    void handleMessage2(String str, int i, Message message);

    void onReset();

    void setFullScreen(boolean isFullScreen);

    boolean isFullScreenUi();

    void setMediator(Mediator mediator);

    void onVolumeChanged();

    void setPlayLogicStatus(PlayerState playerState);

    int resolveState(int i, boolean flag);

    void playWithoutUi();

    void releaseUi();

    void setPlayerUiLogicManager(PlayerUiLogicManager playerUiLogicManager);

    boolean isInteractive();

    void setPlayerInteractiveController(InteractiveAwardLayer interactiveController);

    void handleIntent(Intent intent);

    void onFocus();

    void onStart();

    void onStop();

    void onDestroy();

    void onConfigChanged();

    boolean isCompactUi();

    boolean isReadyUi();

    boolean isPlayingUi();

    boolean isLandscapeUi();

    boolean isEnabledUi();

    boolean isHiddenUi();

    boolean getUiScreenOrientation();

    void onCompletion();

    void onPlayError();
    void onPlayerPrepared();

    /** The page went to the background. */
    void onPause();

    /** Inflates the UI's views (once, when the module first attaches it). */
    void inflateViews();

    /** Whether this UI shows the loading bar (a UI that does not refuses the loading tip). */
    boolean canShowLoading();

    /** Whether the UI takes the back key itself (command 260, the player's first chance at back). */
    boolean shouldIgnoreBack();

    /** Shows the image ad after the video (the paster ad view of a UI that has one). */
    void startPasterAd();

}
