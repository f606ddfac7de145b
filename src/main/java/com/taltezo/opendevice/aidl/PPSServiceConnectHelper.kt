/*
 * Holds one shared instance whose checkRequestOAID starts an OAID request only when no value is
 * stored under "_oaid".
 */
package com.taltezo.opendevice.aidl

import android.text.TextUtils
import app.AppContext
import kotlin.LazyThreadSafetyMode
import oaid.OaidRequester
import app.prefs3.ConfigManager

/**
 * 获取pps服务连接工具类
 */
class PPSServiceConnectHelper private constructor() {

    companion object {

        /**
         * Created on first access, with creation synchronized so concurrent callers get the same
         * instance.
         */
        val instance: PPSServiceConnectHelper by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            PPSServiceConnectHelper()
        }
    }

    /**
     * 检查是否获取过OAID,获取过则不再从PPS服务获取OAID
     */
    fun checkRequestOAID() {
        val oaid = ConfigManager.getInstance().getString("_oaid", "")
        // Both null and empty stored values trigger a new request.
        if (TextUtils.isEmpty(oaid)) {
            OaidRequester().request(AppContext.getContext())
        }
    }
}
