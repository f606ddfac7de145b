/*
 * Abstract base for step counters that listen to sensor events. It holds the context, a
 * sensor-ready flag, a pedometer-mode flag and an optional StepController. Configuration, listener
 * registration, state changes, reading the count and release are left to subclasses.
 */
package app.step;

import android.content.Context;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import app.step.sensor.StepController;

import com.bravitro.good.step.bean.InitStepCfg;

import kotlin.jvm.JvmField;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import annotation.NonNull;
import annotation.Nullable;

/**
 * 顶级父类
 */
public abstract class BaseStepCounter implements SensorEventListener {
    @JvmField
    @NonNull
    public Context context;

    @JvmField
    public boolean sensorReady;

    @JvmField
    public boolean pedometerMode;

    /**
     * May be null, and the mask constructor passes null here when asked to.
     */
    @JvmField
    @Nullable
    public StepController config;

    /**
     * 使用 InitStepCfg 初始化配置
     */
    public abstract void initConfig(@NonNull InitStepCfg initStepCfg);

    /**
     * 注册传感器监听
     */
    public abstract boolean registerListener(@Nullable SensorManager sensorManager, int sensorType);

    /**
     * 设置计步状态
     */
    public abstract void setPedometerState(int state);

    // 获取计步数值
    public abstract long getStepCount();

    public abstract void release();

    public BaseStepCounter(@NonNull Context mContext, boolean sensorReady, boolean pedometerMode, @Nullable StepController config) {
        // Throws at once on a null context, before any field is set.
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        this.context = mContext;
        this.sensorReady = sensorReady;
        this.pedometerMode = pedometerMode;
        this.config = config;
    }

    // 默认参数构造：mask 的第 4 位置位时 config 取 null
    public BaseStepCounter(Context context, boolean sensorReady, boolean pedometerMode, StepController stepController, int mask, DefaultConstructorMarker marker) {
        // Only bit value 8 is tested. Mask 8 or 9 passes null as config, mask 0 passes
        // stepController through, and the marker is not read.
        this(context, sensorReady, pedometerMode, (mask & 8) != 0 ? null : stepController);
    }
}
