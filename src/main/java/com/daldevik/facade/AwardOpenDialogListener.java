/*
 * Forwards the open dialog's callback to the player view that owns the task, so the dialog's
 * result comes back into showInteractiveAwardDialog with the same type, video and red-packet bean.
 */
package com.daldevik.facade;

import com.kg.v1.model.PlayerInteractiveRedpacketBean;
import com.kg.v1.player.model.VideoModel;

import interact.PlayerInteractiveOpenDialog;

public class AwardOpenDialogListener implements PlayerInteractiveOpenDialog.OpenDialogCallback {

    public final InteractiveAwardDialogTask task;

    public AwardOpenDialogListener(InteractiveAwardDialogTask task) {
        this.task = task;
    }

    @Override
    public void onDialogResult(int sdkType, VideoModel videoModel, PlayerInteractiveRedpacketBean redpacketBean) {
        task.owner.showInteractiveAwardDialog(sdkType, videoModel, redpacketBean);
    }
}
