/*
 * Sends usage statistics for the upload and subscription screens through StatisticsReporter from
 * one shared, lazily created instance. Most methods build a string map with the caller's from or
 * state value plus the current user id, send it under a fixed event name, and log the same map as
 * JSON when debug logging is on. The two count methods send a bare event with no parameters.
 */
package com.kg.v1.publish

import app.statistics.StatisticsReporter
import tv.yixia.component.third.net.utils.GsonUtils
import video.yixia.tv.bbuser.extra.KgUserInfo
import video.yixia.tv.lab.logger.DebugLog

class SubscribeStatistic {



    companion object {
         /**
          * Created on first access under a lock, so concurrent first callers get the same object.
          */
         val instance by lazy (LazyThreadSafetyMode.SYNCHRONIZED){
             SubscribeStatistic()
         }
    }

    /**
     * 上传按钮点击
     */
    public fun reportUploadClick(from:Int, btnFrom:Int, source:Int) {
        // A new map for each call, so reports never share parameters; the keys are the field names
        // sent with the event.
        val params = HashMap<String, String>()
        params.put("uid", KgUserInfo.getInstance().userId)
        params.put("from", from.toString())
        params.put("btnFrom", btnFrom.toString())
        // A negative source leaves the key out, so the event carries only uid, from and btnFrom.
        if (source > -1) {
            params.put("source", source.toString())
        }
        StatisticsReporter.sendStatistic("upload_click", params)
        // The JSON conversion runs only when debug logging is on, so normal runs skip serialising
        // the map.
        if (DebugLog.isDebug()) {
            DebugLog.e("SubscribeStatistic", "upload_click：" + GsonUtils.toJson(params))
        }
    }

    /**
     * 一键订阅
     */
    public fun reportSubscribeAllClick(from: Int) {
        val params = HashMap<String, String>()
        params.put("from", from.toString())
        params.put("uid", KgUserInfo.getInstance().userId)
        StatisticsReporter.sendStatistic("subscribe_all_click", params)
        if (DebugLog.isDebug()) {
            DebugLog.e("SubscribeStatistic", "subscribe_all_click：" + GsonUtils.toJson(params))
        }
    }

    /**
     * Sends subscribe_download_show with the same from and uid fields as the other show events.
     */
    public fun reportSubscribeDownloadShow(from: Int) {
        val params = HashMap<String, String>()
        params.put("from", from.toString())
        params.put("uid", KgUserInfo.getInstance().userId)
        StatisticsReporter.sendStatistic("subscribe_download_show", params)
        if (DebugLog.isDebug()) {
            DebugLog.e("SubscribeStatistic", "subscribe_download_show：" + GsonUtils.toJson(params))
        }
    }

    /**
     * 订阅列表点击
     */
    public fun reportSubscribeListClick(from: Int) {
        val params = HashMap<String, String>()
        params.put("from", from.toString())
        params.put("uid", KgUserInfo.getInstance().userId)
        StatisticsReporter.sendStatistic("subscribe_list_click", params)
        if (DebugLog.isDebug()) {
            DebugLog.e("SubscribeStatistic", "subscribe_list_click：" + GsonUtils.toJson(params))
        }
    }

    /**
     * 订阅列表显示
     */
    public fun reportSubscribeListShow(from: Int) {
        val params = HashMap<String, String>()
        params.put("from", from.toString())
        params.put("uid", KgUserInfo.getInstance().userId)
        StatisticsReporter.sendStatistic("subscribe_list_show", params)
        if (DebugLog.isDebug()) {
            DebugLog.e("SubscribeStatistic", "subscribe_list_show：" + GsonUtils.toJson(params))
        }
    }

    /**
     * Same fields as reportUploadClick without btnFrom and source.
     */
    public fun reportUploadShow(from: Int) {
        val params = HashMap<String, String>()
        params.put("uid", KgUserInfo.getInstance().userId)
        params.put("from", from.toString())
        StatisticsReporter.sendStatistic("upload_show", params)
        if (DebugLog.isDebug()) {
            DebugLog.e("SubscribeStatistic", "upload_show：" + GsonUtils.toJson(params))
        }
    }


    /**
    一键订阅的显示
     */
    fun reportSubscribeAllShow(from: Int) {
        val params = HashMap<String, String>()
        params.put("from", from.toString())
        params.put("uid", KgUserInfo.getInstance().userId)
        StatisticsReporter.sendStatistic("subscribe_all_show", params)
        if (DebugLog.isDebug()) {
            DebugLog.e("SubscribeStatistic", "subscribe_all_show：" + GsonUtils.toJson(params))
        }
    }

    /**
     * Uses sendEvent with only the event name, so no uid or from is attached, unlike the map-based
     * reports.
     */
    fun reportSubscribeListRefreshCount() {
        StatisticsReporter.sendEvent("subscribe_list_refreshCount")
        if (DebugLog.isDebug()) {
            DebugLog.e("SubscribeStatistic", "subscribe_list_refreshCount：")
        }
    }

    /**
     * The caller's value goes under the key state rather than from.
     */
    public fun reportSubscribe(state:Int) {
        val params = HashMap<String, String>()
        params.put("state", state.toString())
        params.put("uid", KgUserInfo.getInstance().userId)
        StatisticsReporter.sendStatistic("subscribed", params)
        if (DebugLog.isDebug()) {
            DebugLog.e("SubscribeStatistic", "subscribed：" + GsonUtils.toJson(params))
        }
    }

    /**
     * Sent the same way as the refresh count, with no parameters.
     */
    fun reportSubscribeListLoadCount() {
        StatisticsReporter.sendEvent("subscribe_list_loadCount")
        if (DebugLog.isDebug()) {
            DebugLog.e("SubscribeStatistic", "subscribe_list_loadCount：")
        }
    }

}
