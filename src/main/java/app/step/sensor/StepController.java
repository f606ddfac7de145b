/*
 * Contract for driving a step counter: overwrite its count, start it, or reset it.
 */
package app.step.sensor;

public interface StepController {
    void setStepCount(long count);

    void start();

    void reset();
}
