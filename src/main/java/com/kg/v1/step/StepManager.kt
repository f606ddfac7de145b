/*
 * Keeps one step-count hub that starts the step SDK, saves the day's total under the
 * "bb_step_record" preference and passes SDK callbacks on to weakly held observers. initialize
 * reads the saved count, uses it as the SDK's base step and starts the SDK with this instance as
 * its callback. The SDK then calls onStepChange and onInitResult, which update the fields and
 * forward to each live observer. The observer list is held in the companion object, so every
 * caller shares it. resetStepService stops the SDK, overwrites the saved count and runs initialize
 * again, so the SDK restarts from the new base.
 */
package com.kg.v1.step

import android.content.Context
import android.content.Intent
import app.AppContext
import com.bravitro.good.step.BraviTroStepSDK
import app.step.sensor.StepCallback as IStepCallWrap
import com.bravitro.good.step.StepService
import com.bravitro.good.step.bean.InitStepCfg
import app.prefs3.AppPreferences
import video.yixia.tv.lab.logger.DebugLog
import java.lang.ref.WeakReference

/**
 * 计步管理类
 */
class StepManager private constructor() : IStepCallWrap {
    /**
     * 当天步数总数
     */
    var mTodayStep: Long = 0

    /**
     * 是否支持计步
     */
    var isSupportStep = false

    var mStepSDK: BraviTroStepSDK? = null

    /**
     * 步数更新回调
     */
    override fun onStepChange(totalStep: Long) {
        // The total is kept both in memory and in preferences, so a later initialize resumes from
        // this value instead of from its argument.
        mTodayStep = totalStep
        setTodayStep(totalStep)
        if (DebugLog.isDebug()) {
            DebugLog.e("StepManager", "totalStep=$totalStep")
        }
        if (observers != null) {
            for (weakRef in observers!!) {
                if (weakRef != null) {
                    val referent = weakRef.get()
                    // Entries whose observer has been collected are skipped but stay in the list.
                    referent?.onStepChange(totalStep) ?: continue
                }
            }
        }
    }

    fun resetStepService(baseStep: Long) {
        mStepSDK?.stop()
        // Must come before initialize, which reads the preference back as the base step; without
        // it the old saved value would override baseStep.
        setTodayStep(baseStep)
        initialize(baseStep)
    }

    fun setTodayStep(totalStep: Long) {
        AppPreferences.getInstance().putLong("bb_step_record", totalStep)
    }

    fun registerObserver(observer: IStepObserver) {
        if (!hasRegistered(observer)) {
            // Duplicates are detected by observer equality, so registering the same observer twice
            // adds only one entry.
            observers?.add(WeakReference(observer))
        }
    }

    fun unregisterObserver(observer: IStepObserver) {
        if (observers != null) {
            var i = 0
            val size = observers!!.size
            while (i < size) {
                // Removes only the first matching entry; a cleared reference yields null and does
                // not match a non-null observer.
                if (observers!![i].get() == observer) {
                    observers?.remove(observers!![i])
                    break
                }
                i++
            }
        }
    }

    /**
     * Scans the whole list without stopping at the first match.
     */
    private fun hasRegistered(observer: IStepObserver?): Boolean {
        var result = false
        if (observers != null) {
            for (weakRef in observers!!) {
                if (weakRef != null) {
                    val referent = weakRef.get()
                    if (referent != null && referent == observer) {
                        result = true
                    }
                }
            }
        }
        return result
    }

    /**
     * sdk回调是否初始化成功 false,不支持计步
     */
    override fun onInitResult(succ: Boolean, errInfo: String?) {
        if (DebugLog.isDebug()) {
            DebugLog.e("StepManager", "errInfo=$errInfo")
        }
        isSupportStep = succ
        if (observers != null) {
            for (weakRef in observers!!) {
                if (weakRef != null) {
                    val referent = weakRef.get()
                    referent?.onInitResultCall(succ, errInfo) ?: continue
                }
            }
        }
    }

    fun initialize(baseStep: Long) {
        //初始化数据
        val initStepCfg = InitStepCfg()
        initStepCfg.baseStep = baseStep
        val sdk = BraviTroStepSDK
        sdk.init(AppContext.getGlobalContext())
        sdk.isRestoreEnabled = false
        // The receiver holds the same cfg object whose baseStep is overwritten a few lines later,
        // so a restart through it also uses the saved count.
        sdk.bootListener = BootReceiver(sdk, initStepCfg)
        mStepSDK = sdk
        // The argument is only a fallback when nothing has been saved; for example, with 3000
        // saved and baseStep 0, the SDK starts from 3000.
        val savedStep = AppPreferences.getInstance()
            .getLong("bb_step_record", baseStep)
        mTodayStep = savedStep
        initStepCfg.baseStep = savedStep

        //启动服务
        mStepSDK?.start(this, true, initStepCfg)
    }

    private class BootReceiver(
        private val sdk: BraviTroStepSDK,
        private val cfg: InitStepCfg
    ) : BraviTroStepSDK.BootListener {
        override fun onReceive(context: Context, intent: Intent) {
            val res = Intent(context, StepService::class.java)
            if (Intent.ACTION_BOOT_COMPLETED == intent.action) {
                res.putExtra("intent_name_boot", true)
            }
            // Restarts the SDK with the singleton as its callback, so observers keep receiving
            // updates after the receiver fires.
            sdk.start(instance, true, cfg)
        }
    }

    companion object {
        val instance: StepManager by lazy {
            StepManager()
        }

        var observers: MutableList<WeakReference<IStepObserver>>? = null

        init {
            observers = ArrayList()
        }
    }
}
