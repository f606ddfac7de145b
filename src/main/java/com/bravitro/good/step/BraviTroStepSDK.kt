package com.bravitro.good.step

import android.content.Context
import android.content.Intent
import app.step.sensor.StepCallback
import app.step.sensor.StepSensorManager
import com.bravitro.good.step.bean.InitStepCfg

/**
 * The step counter's entry point for the host: holds the host's context, starts counting (StepService,
 * reached through StepSensorManager) and stops passing on counts until the next start.
 */
object BraviTroStepSDK {
    lateinit var context: Context

    var isRestoreEnabled = true

    /** Handed the boot and restart broadcasts the step counter receives. */
    var bootListener: BootListener? = null

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    fun start(stepCall: StepCallback, stick: Boolean, cfg: InitStepCfg) {
        StepSensorManager.instance.initStep(stepCall, stick, cfg)
    }

    /** Counts from the service are dropped until start() hands over the new base step. */
    fun stop() {
        StepSensorManager.instance.setNeedResetStep()
    }

    interface BootListener {
        fun onReceive(context: Context, intent: Intent)
    }
}
