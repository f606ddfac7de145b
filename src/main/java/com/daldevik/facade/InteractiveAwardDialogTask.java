/*
 * Shows one of two interactive award dialogs for a video, chosen by type, as a Runnable posted
 * later on the player's handler. Type 20 shows the open dialog. Types 21 to 25 show the result
 * dialog and mark the question's red packet as awarded. Each dialog is shown only when no visible
 * fragment with its tag exists, and each gets a listener that holds this task so that dialog
 * callbacks reach the owner. When a bean is present, a statistics event is reported after the
 * dialog is shown.
 */
package com.daldevik.facade;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.kg.v1.model.PlayerInteractiveRedpacketBean;
import com.kg.v1.player.model.VideoModel;

import interact.PlayerInteractiveOpenDialog;
import app.player.interact.PlayerInteractiveResultDialog;
import app.statistics.StatisticsReporter;

public class InteractiveAwardDialogTask implements Runnable {

    public final PlayerUiNativeImpl owner;
    public final Activity activity;
    public final VideoModel model;
    public final int type;
    public final PlayerInteractiveRedpacketBean bean;

    public InteractiveAwardDialogTask(PlayerUiNativeImpl owner, Activity activity, VideoModel model, int type, PlayerInteractiveRedpacketBean bean) {
        this.owner = owner;
        this.activity = activity;
        this.model = model;
        this.type = type;
        this.bean = bean;
    }

    @Override
    public void run() {
        // The task runs some time after it was posted, so the activity may have finished by then.
        // In that case the dialog is skipped, and it is also skipped when there is no video.
        if (activity == null || activity.isFinishing() || model == null) {
            return;
        }
        // A type outside 20 to 25 matches neither branch, so the task does nothing.
        if (type == 20) {
            // Casts the activity to FragmentActivity, so the activity must be one.
            FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
            Fragment checkFragment = fragmentManager.findFragmentByTag("PlayerInteractiveAwardOpenDialog");
            // The tag lookup stops a second copy from stacking up when the task is posted again
            // while the first dialog is still visible.
            if (checkFragment == null || !checkFragment.isVisible()) {
                PlayerInteractiveOpenDialog dialog = new PlayerInteractiveOpenDialog();
                dialog.setData(model, bean);
                dialog.setCallback(new AwardOpenDialogListener(this));
                dialog.show(fragmentManager, "PlayerInteractiveAwardOpenDialog");

                if (bean != null) {
                    // The open dialog reports code 3 and the result dialog reports code 4, both
                    // with the bean's amount.
                    StatisticsReporter.getInstance().reportInteractiveAward(model.getVideoId(), model.getMediaType(), model.getCardUiType(), model.getUserId(),
                            bean.getAmount(), 3);
                }
            }
        } else if (type == 21
                || type == 25
                || type == 22
                || type == 23
                || type == 24) {
            // The result dialog branch covers types 21 through 25, and the type is passed into the
            // dialog so it can tell which result to show.
            FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
            Fragment checkFragment = fragmentManager.findFragmentByTag("PlayerInteractiveAwardResultDialog");
            if (checkFragment == null || !checkFragment.isVisible()) {
                PlayerInteractiveResultDialog dialog = new PlayerInteractiveResultDialog();
                dialog.setData(type, model, bean);
                dialog.setListener(new AwardResultDialogListener(this));
                dialog.show(fragmentManager, "PlayerInteractiveAwardResultDialog");

                // Records the red packet as awarded through the interactive controller. This is
                // skipped when either the controller or the bean is missing.
                if (owner.playerInteractiveController != null && bean != null) {
                    owner.playerInteractiveController.markAwarded(bean.getQuestionRedpackId());
                }
                if (bean != null) {
                    StatisticsReporter.getInstance().reportInteractiveAward(model.getVideoId(), model.getMediaType(), model.getCardUiType(),
                            model.getUserId(), bean.getAmount(), 4);
                }
            }
        }
    }
}
