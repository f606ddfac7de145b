package com.kg.v1.step_reward;

import android.support.v4.app.FragmentActivity;

import com.kg.v1.step_reward.model.StepLevelModel;

import app.base.BaseView;

/**
 * The step-reward view as its presenter drives it: a loading dialog over the host activity and
 * the levels of today.
 */
public interface StepRewardContract extends BaseView {

    FragmentActivity getActivity();

    void showLoading();

    void dismissLoading();

    void updateLevels(StepLevelModel level);
}
