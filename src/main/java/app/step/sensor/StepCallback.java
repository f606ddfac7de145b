package app.step.sensor;

import j.c0_2;

import annotation.Nullable;

public interface StepCallback {

    /**
     * errInfo is nullable and is passed on even when succ is true.
     */
    @c0_2
    void onInitResult(boolean succ, @Nullable String errInfo);
    /**
     * totalStep is the full running count the manager holds, not an increase.
     */
    @c0_2
    void onStepChange(long totalStep);

}
