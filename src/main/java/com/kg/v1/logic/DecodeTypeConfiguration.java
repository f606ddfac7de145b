/*
 * Fetches the player decode type for MP4 from the server and stores it in ConfigManager under
 * "mediaDecodeTypeForMp4". refreshDecodeType drives a three-state status: offline calls do
 * nothing, Init starts a request and moves to Requesting, and Requesting or Success ignore further
 * calls. The response callback sets Success only when the server code is "0" and the type is 1, 2
 * or 3, and returns to Init on a rejected type so a later refresh retries. reset forces Init so a
 * new fetch can be started.
 */
package com.kg.v1.logic;

import app.AppContext;

import android.text.TextUtils;

import api.AppConfig;
import api.PlayerConfig;
import api.ServerResult;

import app.download.dialog.DynamicLoadManager;

import java.util.Map;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.JavaBeanCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import app.prefs3.ConfigManager;

import app.account.PlayerHelper;

import player.AppEnvironment;

import app.api2.WebUrls;

import video.yixia.tv.lab.device.HardwareInfo;
import video.yixia.tv.lab.logger.DebugLog;

public class DecodeTypeConfiguration {
    public final String tag = "DecodeTypeConfiguration";
    /**
     * Shared between refreshDecodeType and ConfigCallback; the callback may write it from a
     * network thread.
     */
    public InitConfigureStatus initStatus;

    public static class InstanceHolder {
        public static DecodeTypeConfiguration instance = new DecodeTypeConfiguration();

        public static DecodeTypeConfiguration getInstance() {
            return instance;
        }

        /**
         * Replaces the shared instance; getInstance only creates a new one when this holds null.
         */
        public static DecodeTypeConfiguration setInstance(DecodeTypeConfiguration value) {
            instance = value;
            return instance;
        }
    }

    public static DecodeTypeConfiguration getInstance() {
        if (InstanceHolder.getInstance() == null) {
            synchronized (DecodeTypeConfiguration.class) {
                if (InstanceHolder.getInstance() == null) {
                    InstanceHolder.setInstance(new DecodeTypeConfiguration());
                }
            }
        }
        return InstanceHolder.getInstance();
    }

    public enum InitConfigureStatus {
        Init,
        Requesting,
        Success;
    }

    public DecodeTypeConfiguration() {
        initStatus = InitConfigureStatus.Init;
    }

    public void reset() {
        initStatus = InitConfigureStatus.Init;
    }

    public void refreshDecodeType() {
        if (DebugLog.isDebug())
            DebugLog.d(tag, "mInitConfigureStatus = " + initStatus);
        // The network check comes first, so an offline call leaves the status untouched and a
        // later call can still start the request.
        if (!PlayerHelper.checkNetworkStatus(false)) {
            if (DebugLog.isDebug())
                DebugLog.d(tag, "network not avaliable");
            return;
        } else if (InitConfigureStatus.Success == initStatus)
            return;
        else if (InitConfigureStatus.Init == initStatus) {
            initStatus = InitConfigureStatus.Requesting;
            requestDecodeType();
        }
    }

    private void requestDecodeType() {
        HardwareInfo hardwareInfo = new HardwareInfo();
        // Request parameters are the collected hardware info plus the loaded library versions for
        // "play" and "ijk", the kernel type and a "hardCode" channel marker.
        Map<String, Object> params = hardwareInfo.collectHardwareInfo(AppContext.getContext());
        int csoVersion = DynamicLoadManager.getInstance().getSoVersion("play");
        int ssoVersion = DynamicLoadManager.getInstance().getSoVersion("ijk");
        params.put("soVersion", String.valueOf(csoVersion));
        params.put("ijkVersion", String.valueOf(ssoVersion));
        // Kernel type defaults to "ffmpeg" and becomes "ijk" when the environment uses the ijk
        // player.
        String playerKernelType = "ffmpeg";
        if (AppEnvironment.getInstance().useIjkPlayer())
            playerKernelType = "ijk";
        params.put("soType", playerKernelType);
        params.put("channel", "hardCode");
        ConfigCallback getDecodeTypeCallback = new ConfigCallback();
        // Posted form-encoded; with callBackInMainThread(false) the callback does not run on the
        // main thread.
        NetGo.post(WebUrls.V1ApiPaths.customConfig)
                .addObjectParams(params)
                .submitType("application/x-www-form-urlencoded")
                .tag("get_player_decode_type")
                .requestType(0)
                .callBackInMainThread(false)
                .enqueue(getDecodeTypeCallback);
    }

    public class ConfigCallback extends JavaBeanCallback<ServerResult<AppConfig>> {

        /**
         * A failed request leaves the status at Requesting, so refreshDecodeType does nothing
         * until reset is called.
         */
        @Override
        public void onFailure(NetException e) {

        }

        @Override
        public void onSuccess(NetResponse<ServerResult<AppConfig>> response) {
            ServerResult<AppConfig> result = response == null ? null : response.getBody();
            PlayerConfig decodeTypeConfig = result != null && result.getData() != null ? result.getData().getHardCode() : null;
            // A non-"0" server code also leaves the status at Requesting.
            if (result != null && TextUtils.equals(result.getCode(), "0")) {
                boolean success = false;
                // only decode types 1, 2 and 3 are accepted
                if (decodeTypeConfig != null && (decodeTypeConfig.getPlayerType() == 3 || decodeTypeConfig.getPlayerType() == 2 || decodeTypeConfig.getPlayerType() == 1)) {
                    ConfigManager.getInstance().putInt("mediaDecodeTypeForMp4", decodeTypeConfig.getPlayerType());
                    success = true;
                }
                // Example: code "0" with playerType 4 stores nothing and sets Init, so the next
                // refresh requests again; playerType 2 is stored and sets Success.
                initStatus = success ? InitConfigureStatus.Success : InitConfigureStatus.Init;
            }
        }
    }

}
