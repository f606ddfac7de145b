/*
 * Main-thread listener that receives an init outcome with nullable error text, and the running
 * step totals.
 */
package app.step.sensor;

import android.support.annotation.MainThread;

import annotation.Nullable;

public interface StepCallback {

    @MainThread
    void onInitResult(boolean succ, @Nullable String errInfo);
    @MainThread
    void onStepChange(long totalStep);

}
