/*
 * Relays result-dialog events to the owning player view through the task that created the dialog.
 * A share request goes to the player's UI logic manager. An updated result re-enters
 * showInteractiveAwardDialog, which can post another dialog.
 */
package com.daldevik.facade;

import com.kg.v1.model.PlayerInteractiveRedpacketBean;
import com.kg.v1.player.model.VideoModel;

import app.player.interact.PlayerInteractiveResultDialog;
import app.player2.PlayerUiLogicManager;

public class AwardResultDialogListener implements PlayerInteractiveResultDialog.ResultListener {

    public final InteractiveAwardDialogTask task;

    public AwardResultDialogListener(InteractiveAwardDialogTask task) {
        this.task = task;
    }

    @Override
    public void onShareChannel(int channel) {
        PlayerUiLogicManager uiLogicManager = task.owner.uiLogicManager;
        // Sharing is skipped when the player has no logic manager. The amount passed on is the
        // bean's amount plus 600, so an amount of 150 is sent as 750.
        if (uiLogicManager != null) {
            uiLogicManager.shareVideo(task.activity, task.model, channel,
                    task.bean.getAmount() + 600);
        }
    }

    @Override
    public void onResultUpdated(int resultType, VideoModel videoModel, PlayerInteractiveRedpacketBean redpacketBean) {
        task.owner.showInteractiveAwardDialog(resultType, videoModel, redpacketBean);
    }
}
