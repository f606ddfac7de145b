package app.anim;

import android.view.animation.Interpolator;

/**
 * Elastic ease-out: f(t) = 2^(-10t)·sin((t − period/4)·2π/period) + 1.
 */
public class ElasticInterpolator implements Interpolator {

    public float period;

    /**
     * <p>
     * Constructs an ElasticInterpolator with the given period
     * </p>
     * 
     * @param period
     *            Float value to represent the elasticity of the interpolation.
     *            The lower the value, the more elastic the interpolation will be
     */
    public ElasticInterpolator(float period) {
        this.period = period;
    }

    @Override
    public float getInterpolation(float input) {
        // At t=0, sin(−π/2) = −1, so the result is 0. With period 0.3, t=1 gives about 1.0005. A
        // period of 0 makes the result NaN.
        double value = Math.pow(2, -10 * input) * Math.sin((input - period / 4.0f) * 2.0 * Math.PI / period) + 1;
        return (float) value;
    }

}
