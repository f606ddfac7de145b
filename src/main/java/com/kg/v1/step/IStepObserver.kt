package com.kg.v1.step

/** A view that follows today's steps through StepManager. */
interface IStepObserver {
    fun onStepChange(totalStep: Long)

    fun onInitResultCall(succ: Boolean, errInfo: String?)
}
