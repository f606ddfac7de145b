package com.kg.v1.ad.applist

import com.kg.v1.model.AppItemBean
import com.kg.v1.model.BbRewardGoldNode

/**
 * The app-task list page as its presenter sees it: the list loaded, a task's install/open step
 * checked (its reward can now be fetched), and a task's reward fetched.
 */
interface IAppsView {

    fun onLoadAppsFinish(success: Boolean, apps: List<AppItemBean>?)

    fun onFetchRewardStatusOk(success: Boolean, taskId: String)

    fun onFetchRewardStatusFinish(success: Boolean, taskId: String, rewardTip: BbRewardGoldNode?)
}
