package com.kg.v1.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A seek bar over a range of values (the dot image editor's brightness, contrast and saturation,
 * -50 to 50): the thumb's position is told to the listener as the value it stands for.
 */
public class AttributeSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {

    /** steps between the two ends of the range */
    public static final int STEPS = 100;

    public interface OnValueChangedListener {
        void onProgressChanged(int progress, float value);
    }

    public float minValue = 0f;
    public float maxValue = STEPS;
    public OnValueChangedListener valueListener;

    public AttributeSeekBar(Context context) {
        this(context, null);
    }

    public AttributeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(STEPS);
        super.setOnSeekBarChangeListener(this);
    }

    /** the two ends of the range, in either order */
    public void setValueRange(float maxValue, float minValue) {
        this.maxValue = Math.max(maxValue, minValue);
        this.minValue = Math.min(maxValue, minValue);
    }

    /** puts the thumb on the value (kept inside the range) */
    public void setRangeValue(float value) {
        float v = Math.max(minValue, Math.min(maxValue, value));
        setProgress(Math.round((v - minValue) / (maxValue - minValue) * STEPS));
    }

    public float getRangeValue() {
        return minValue + (maxValue - minValue) * getProgress() / STEPS;
    }

    public void setOnValueChangedListener(OnValueChangedListener listener) {
        this.valueListener = listener;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && valueListener != null) {
            valueListener.onProgressChanged(progress, getRangeValue());
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
