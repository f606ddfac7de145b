/*
 * Turns the step-counter sensor's running total into a daily count by subtracting a stored offset,
 * and persists the count, offset, date, raw counter and elapsed time through PreferencesHelper so
 * they survive process restarts. The constructor loads that state, forces recalibration after a
 * reboot, checks for a new day and registers a time broadcast receiver. registerListener
 * subscribes to the sensor, onSensorChanged recomputes the count on each event, and release
 * unregisters the receiver. checkDateChange, run from time broadcasts and from every notification,
 * flags the next sensor event to clear the count. initConfig resets everything around a new base
 * step.
 */
package com.bravitro.good.step.detector;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.util.Log;

import video.yixia.tv.lab.utils.StringUtils;
import video.yixia.tv.lab.utils.TimeUtil;
import app.util.IntentUtils2;

import com.bravitro.good.step.bean.InitStepCfg;
import com.bravitro.good.step.model.PreferencesHelper;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.step.BaseStepCounter;
import app.step.sensor.StepController;

import z6.Log2;

/**
 *   使用计步传感器来进行监听设备的步数变化
 */
public final class StepDetectorByCounterSensor extends BaseStepCounter {

  public Context context;
  public InitStepCfg mInitStepCfg; //重置步数初始状态参数配置
  public String todayDate;   //今日日期
  /**
   * This is the counter value that corresponds to the start of today's count, and each reading
   * computes curStep = counter - sOffsetStep. It is persisted as a float.
   */
  public long sOffsetStep = 0; //用于记录重启、关机后的步数偏移
  public long curStep = 0;       //缓存的步数
  /**
   * Only the first sensor event after construction compares the counter against the last saved
   * counter.
   */
  public boolean firstReading = true; //标记首次读取值，主动回去计步传感器的初始值
  /**
   * This flag is persisted, so a clear that is still pending survives a restart and runs on the
   * next sensor event.
   */
  public boolean mCleanStep = false;//为true时在下次传感器回调中清零步数
  /**
   * When this is true, the next sensor event recalibrates the offset so counting continues from
   * the saved current step.
   */
  public boolean shutdown;
  public BroadcastReceiver mBatInfoReceiver;



  @NotNull
  public final Context getContext2() {
    return this.context;
  }

  public final void setContext2(@NotNull Context context) {
    this.context = context;
  }

  public final boolean getBoot() {
    return this.boot;
  }

  public final void setBoot(boolean boot) {
    this.boot = boot;
  }

  public final boolean getSeparate() {
    return this.separate;
  }

  public final void setSeparate(boolean separate) {
    this.separate = separate;
  }

  @Nullable
  public final StepController getOnStepCounterListener() {
    return this.onStepCounterListener;
  }

  public final void setOnStepCounterListener(@Nullable StepController listener) {
    this.onStepCounterListener = listener;
  }

  /**
   * Persisted values are loaded before the reboot check and the date check, because both of those
   * read and overwrite them. An empty saved date marks a first run, so the count is seeded from
   * the configured base step.
   */
  public StepDetectorByCounterSensor(@NotNull Context context, boolean separate, boolean boot, @Nullable StepController listener, @NotNull InitStepCfg initStepCfg) {
    super(context, separate, boot, listener);
    this.context = context;
    this.boot = boot;
    this.separate = separate;
    this.onStepCounterListener = listener;
    this.mInitStepCfg = initStepCfg;
    this.firstReading = true;
    
    // 初始化数据
    this.todayDate = PreferencesHelper.Companion.getInstance().getTodayDate();
    this.curStep = PreferencesHelper.Companion.getInstance().getCurrentStep();
    this.mCleanStep = PreferencesHelper.Companion.getInstance().isCleanStep();
    this.sOffsetStep = (long)PreferencesHelper.Companion.getInstance().getOffsetStep();
    this.shutdown = PreferencesHelper.Companion.getInstance().isShutdown();

    // 检查是否需要重置关机状态
    if (hasRebooted() || pedometerMode) {
      this.shutdown = true;
      PreferencesHelper.Companion.getInstance().setShutdown(this.shutdown);
    }
    
    if (StringUtils.isEmpty(this.todayDate)) {
      this.curStep = initStepCfg.getBaseStep();
      PreferencesHelper.Companion.getInstance().setCurrentStep(this.curStep);
    }
    
    checkDateChange();
    
    initBroadcastReceiver();
    
    // 通知步数更新
    notifyStepChanged();
  }

  // Responsible for handling date change logic
  private synchronized void checkDateChange() {
    String today = getTodayDate();
    boolean isDateChanged = !Intrinsics.areEqual(today, this.todayDate) || this.sensorReady;
    
    if (isDateChanged) {
      this.mCleanStep = true;
      PreferencesHelper.Companion.getInstance().setCleanStep(this.mCleanStep);
      
      // The base step is dropped only on a real rollover from a previous saved date. On a first
      // run the saved date is empty, so the configured base is kept.
      if (!StringUtils.isEmpty(this.todayDate) && !Intrinsics.areEqual(today, this.todayDate)) {
        this.mInitStepCfg.setBaseStep(0L);
      }

      this.todayDate = getTodayDate();
      PreferencesHelper.Companion.getInstance().setTodayDate(this.todayDate);
      this.shutdown = false;
      PreferencesHelper.Companion.getInstance().setShutdown(this.shutdown);
      this.pedometerMode = false;
      this.sensorReady = false;
      this.curStep = 0L;
      PreferencesHelper.Companion.getInstance().setCurrentStep(this.curStep);
      
      if (this.config != null) {
        StepController listener = this.config;
        if (listener != null) {
          listener.start();
        }
      }
    }
  }

  private String getTodayDate() {
    // Days are compared as yyyy-MM-dd strings, so any change of calendar day makes the strings
    // differ.
    return TimeUtil.getCurrentDate("yyyy-MM-dd");
  }

  // 初始化时间变化广播接收器
  private void initBroadcastReceiver() {
    IntentFilter intentFilter = new IntentFilter();
    // TIME_TICK arrives every minute, so a date rollover is noticed within about a minute.
    intentFilter.addAction("android.intent.action.TIME_TICK");
    intentFilter.addAction("android.intent.action.DATE_CHANGED");
    intentFilter.addAction("android.intent.action.TIME_SET");
    
    mBatInfoReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(@NotNull Context context, @NotNull Intent intent) {
        if (Intrinsics.areEqual("android.intent.action.TIME_TICK", intent.getAction()) || 
            Intrinsics.areEqual("android.intent.action.TIME_SET", intent.getAction()) ||
            Intrinsics.areEqual("android.intent.action.DATE_CHANGED", intent.getAction())) {
          checkDateChange();
        }
      }
    };
    
    // The receiver stays registered until release is called.
    context.registerReceiver(mBatInfoReceiver, intentFilter);
  }


  @Override
  public void onSensorChanged(@NotNull SensorEvent event) {
    Sensor sensor = event.sensor;
    if (sensor.getType() == Sensor.TYPE_STEP_COUNTER) {

      // 使用总步数 event.values[0] //
      int counterStep = (int)event.values[0];
      
      if (this.mCleanStep) {
        cleanStep(counterStep);
      } else if (this.shutdown || isInitialCalibration(counterStep)) {
        // 处理关机恢复或首次记录情况
        calibrateOffset(counterStep);
      }

      // 计算当前步数
      this.curStep = counterStep - this.sOffsetStep;

      // 处理异常情况 (curStep < 0)
      if (this.curStep < 0) {
        cleanStep(counterStep);
      }

      // 缓存当前步数和时间点
      PreferencesHelper.Companion.getInstance().setCurrentStep(this.curStep);
      // The saved elapsed time feeds hasRebooted, and the saved counter feeds
      // isInitialCalibration.
      PreferencesHelper.Companion.getInstance().setElapsedRealtime(SystemClock.elapsedRealtime());
      PreferencesHelper.Companion.getInstance().setCounterStep(counterStep);
      
      // 通知步数更新
      notifyStepChanged();
    }
  }

  // 处理校准偏移量
  private void calibrateOffset(int counterStep) {
    // The offset is chosen so that counter - offset equals the last saved current step, which
    // continues the count across a counter restart.
    this.sOffsetStep = counterStep - PreferencesHelper.Companion.getInstance().getCurrentStep();
    PreferencesHelper.Companion.getInstance().setOffsetStep((float)this.sOffsetStep);
    this.shutdown = false;
    PreferencesHelper.Companion.getInstance().setShutdown(this.shutdown);
  }

  // 检查是否是首次校准
  private boolean isInitialCalibration(int counterStep) {
    // The first reading counts as needing calibration only when the counter is below the last
    // saved counter, since the hardware total restarts from zero on reboot.
    if (this.firstReading) {
      this.firstReading = false;
      return counterStep < PreferencesHelper.Companion.getInstance().getCounterStep();
    }
    return false;
  }

  // 检查设备是否刚刚重启过
  private boolean hasRebooted() {
    return PreferencesHelper.Companion.getInstance().getElapsedRealtime() > SystemClock.elapsedRealtime();
  }

  // 通知步数变化的通用方法
  private void notifyStepChanged() {
    // The date is checked first so that a pending day change zeroes curStep before the listener
    // receives it.
    checkDateChange();
    if (this.config != null) {
      StepController listener = this.config;
      if (listener != null) {
        listener.setStepCount(this.curStep);
      }
    }
  }

  // 清除步数逻辑
  private void cleanStep(int counterStep) {

    // 重置步数
      if(Log2.isDebug()){
        Log.d("ResetUser", "cleanStep====counterStep:" + counterStep);
      }
      // For example, with counter 8000 and baseStep 300 the offset becomes 7700, so a later
      // reading of 8010 shows 310. The persisted flag is cleared so the reset happens only once.
      this.curStep = 0;
      
      // 计算新的偏移量，考虑配置中的基础步数
      this.sOffsetStep = counterStep;
      this.sOffsetStep -= this.mInitStepCfg.getBaseStep();
      
      if(Log2.isDebug()){
        Log.d("ResetUser", "cleanStep====sOffsetStep:" + this.sOffsetStep);
        Log.d("ResetUser", "cleanStep====curStep:" + (counterStep - this.sOffsetStep));
      }

      // 保存偏移量到存储
      PreferencesHelper.Companion.getInstance().setOffsetStep((float)this.sOffsetStep);
      this.mCleanStep = false;
      PreferencesHelper.Companion.getInstance().setCleanStep(this.mCleanStep);

  }

  @Override
  public void onAccuracyChanged(@NotNull Sensor sensor, int accuracy) {
  }


  @Override
  public void initConfig(@NotNull InitStepCfg initStepCfg) {
    if(Log2.isDebug()){
      Log.d("ResetUser", "resetStepInfo====resetStep:");
    }

    this.mInitStepCfg = initStepCfg;
    // 重置并初始化 步数信息
    this.mCleanStep = true;
    PreferencesHelper.Companion.getInstance().setCleanStep(this.mCleanStep);
    this.todayDate = getTodayDate();
    PreferencesHelper.Companion.getInstance().setTodayDate(this.todayDate);
    this.shutdown = false;
    PreferencesHelper.Companion.getInstance().setShutdown(this.shutdown);
    this.pedometerMode = false;
    this.sensorReady = false;
    this.curStep = 0L;
    PreferencesHelper.Companion.getInstance().setCurrentStep(this.curStep);
    
    if (this.config != null) {
      StepController listener = this.config;
      if (listener != null) {
        listener.reset();
      }
    }
    
    this.curStep = initStepCfg.getBaseStep();
    
    // 通知步数更新
    notifyStepChanged();

    if(Log2.isDebug()){
      Log.d("ResetUser", "resetStepInfo====resetStep:");
    }
  }

  @Override
  public long getStepCount() {
    // This returns the persisted value, not the in-memory one, and overwrites curStep with it.
    this.curStep = PreferencesHelper.Companion.getInstance().getCurrentStep();
    return this.curStep;
  }

  @Override
  public void release() {
    // This undoes the receiver registration made in the constructor.
    IntentUtils2.unregisterReceiverSafely(this.context, this.mBatInfoReceiver);
  }


  @Override
  public void setPedometerState(int state) {

  }

  @Override
  public boolean registerListener(@Nullable SensorManager sensorManager, int sampPeriodsUs) {

    // The result is false when there is no SensorManager or no step-counter sensor; otherwise it
    // is the result of the registration itself.
    if (sensorManager != null) {

      Sensor stepCounter = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
      if (stepCounter != null) {
        return sensorManager.registerListener(this, stepCounter, sampPeriodsUs);
      } else {
        return false;
      }
    } else {
      return false;
    }
  }


  public boolean boot;
  public boolean separate;
  @Nullable
  public StepController onStepCounterListener;

}
