/*
 * Reads the stored activation status and posts the matching FreeFlowActivationStatus on the
 * default EventBus.
 */
package network;

import com.kg.v1.eventbus.FreeFlowActivationStatus;

import org.greenrobot.eventbus.EventBus;

import app.prefs3.AppPreferences;

/**
 * 移动网络（4G）上网时：把免流量的激活状态重新公布出去（2 为已激活，其余为未完成激活），
 * 播放页的流量提示按它决定是否提示。
 */
public class MobileNetworkHelper {

    public static void onMobileNetworkChanged() {
        // A missing key reads as 0, so INACTIVATED is posted.
        int status = AppPreferences.getInstance().getInt("kg_v2_freeflow_activation_status", 0);
        EventBus.getDefault().post(status == 2 ? FreeFlowActivationStatus.ACTIVATED : FreeFlowActivationStatus.INACTIVATED);
    }
}
