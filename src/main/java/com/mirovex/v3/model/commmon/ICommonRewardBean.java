package com.mirovex.v3.model.commmon;

import android.os.Parcelable;

/**
 * A reward the reward dialogs show (sign-in, treasure chest, step reward, reward video, gold).
 */
public interface ICommonRewardBean extends Parcelable {

    String getTaskId();

    String getTitle();

    String getReward();

    String getBtnTxt();

    /** What the dialog's H5 page should do after the reward. */
    String getH5What();
}
