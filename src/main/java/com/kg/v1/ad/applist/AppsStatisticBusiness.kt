/*
 * Measures the seconds between onEnter and the first later onExit or collectDuration call, and
 * keeps that value until the next onEnter.
 */
package com.kg.v1.ad.applist

import kotlin.LazyThreadSafetyMode

import time.TimeUtils

class AppsStatisticBusiness private constructor() {

    private var mStartTimeStamp: Long = 0;
    private var mCollectDuration: Int = 0;

    // Durations below zero or above 10800 are discarded
    private fun checkDuration() {
        // This runs once per session, because clearing the start stamp makes later calls return
        // the stored value. Example: entering at 1000 and exiting at 1600 gives 600, while a
        // 12000-second gap gives 0.
        if (mStartTimeStamp > 0 && mCollectDuration == 0) {
            val duration = (TimeUtils.currentTimeSeconds() - mStartTimeStamp).toInt()
            mCollectDuration = duration
            if (duration < 0 || duration > 10800) {
                mCollectDuration = 0
            }
            mStartTimeStamp = 0
        }
    }

    private fun resetImpl() {
        mStartTimeStamp = 0;
        mCollectDuration = 0;
    }

    fun collectDuration(): Int {
        checkDuration();
        return mCollectDuration;
    }

    fun onEnter() {
        resetImpl();
        mStartTimeStamp = TimeUtils.currentTimeSeconds()
    }

    fun onExit() {
        checkDuration();
    }

    companion object {
        private val lazyInstance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AppsStatisticBusiness() }

        fun getInstance(): AppsStatisticBusiness = lazyInstance
    }

}
