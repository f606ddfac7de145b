/*
 * Sorts step models by step number, smallest first; each element is cast to
 * StepRewardProgressView.StepModel, so any other element type fails when compared.
 */
package com.kg.v1.step_reward;

import java.util.Comparator;

public final class StepModelComparator<T> implements Comparator<T> {
    /**
     * Orders step models by ascending step.
     */
    @Override
    public int compare(T o1, T o2) {
        int a = ((StepRewardProgressView.StepModel) o1).getStepNumber();
        int b = ((StepRewardProgressView.StepModel) o2).getStepNumber();
        return Integer.compare(a, b);
    }
}
