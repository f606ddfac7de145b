/*
 * Builds signed JSON request bodies for uploads. A lazily created shared instance fills a map of
 * common device and app parameters once. Each request copies that map under "common", nests the
 * caller's data and the user id under "params", serializes the whole, and pairs the JSON with a
 * signature computed from it and a configured key. Picture requests send the platform name and the
 * extension of each file path.
 */
package app.upload4;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;


import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import prefs.AppConfig;

import org.json.JSONArray;

import crypto.Md5Digest;

import video.yixia.tv.bbuser.extra.KgUserInfo;

import util.MediaUtils;
import app.util6.Logger2;
import util.ListUtils;

import app.upload5.UploadConfig;

import com.yixia.deliver.device.DeviceIdUtil;

import yixia.lib.core.util.Device;

public class UploadParamsManager {
    public HashMap<String, String> params = new HashMap<>();
    public Context context;
    /**
     * Shared instance that getInstance creates lazily.
     */
    public static UploadParamsManager instance;

    public UploadParamsManager(Context context) {
        this.context = context;
        initPublicParams();
    }

    /**
     * Creates the instance on the first call, using that call's context; later calls return the
     * same instance and ignore their argument.
     */
    public static UploadParamsManager getInstance(Context context){
       if(instance == null){
           instance = new UploadParamsManager(context);
       }
       return  instance;
    }

    private void prepareUpload(List<String> pictureExtList) {
        buildPictureParams(pictureExtList);
    }

    /**
     * 构建图片扩展名的请求参数
     */
    private Pair<String, String> buildPictureParams(List<String> picList) {
        // When ListUtils reports the list empty, pictureExts is an empty array; otherwise it holds
        // one extension per path, in list order.
        HashMap<String, Object> map = new HashMap<>();
        map.put("platform", "ANDROID");
        JSONArray array = new JSONArray();
        if (!ListUtils.isEmpty(picList)) {
            for (String info : picList) {
                array.put(MediaUtils.getExtension(info));
            }
        }
        map.put("pictureExts", array);
        return buildSignedRequest(map);
    }

    /**
     * 初始化公共参数
     */
    private void initPublicParams() {
        Logger2.log("UploadTaskManager.initPublicParams");
        // Proceeds only while the map is empty or lacks _aKey; if _aKey is already present it
        // returns early.
        if (ListUtils.isEmpty(params) || TextUtils.isEmpty(params.get("_aKey"))) {
            Logger2.log("UploadTaskManager.initPublicParams.start");
        } else {
            return;
        }
        //公共参数
        params.put("_aKey", UploadConfig.getInstance().getApiKey());
        params.put("_udid", getDeviceId());
        params.put("_vApp", String.valueOf(Device.AppInfo.getVersionCode(context)));
        params.put("_vName", Device.AppInfo.getVersionName(context));
        params.put("_cpu", Device.SystemInfo.getCpuAbi());//cpu类型
        params.put("_abId", "252-103,203-128,160-119,90-110");
        params.put("_pName", Device.AppInfo.getPackageName(context));
        params.put("_vOs", Device.SystemInfo.getOsVersion());
        params.put("_lang", Device.SystemInfo.getLanguage(context));
        params.put("_dId", Device.SystemInfo.getDeviceId());
        params.put("_pcId", UploadConfig.getInstance().getAppId());
        params.put("_nId", String.valueOf(Device.NetType.of(context).getCode()));
        params.put("_nId", String.valueOf(Device.NetType.of(context).getCode()));
    }

    private Pair<String, String> buildSignedRequest(HashMap<String, Object> data) {
        //公共参数
        HashMap<String, Object> map = new HashMap<>();
        // The timestamp, in seconds, is written into the shared field map, so it stays there and
        // is overwritten by each request before the copy below takes a snapshot.
        params.put("_t", String.valueOf(System.currentTimeMillis() / 1000));//时间戳目前只有秒
        map.put("common", ListUtils.toJsonObject(new HashMap<String, String>(params)));

        // This local map hides the field, so from here on params means the request-specific map.
        // Caller data is added after userId, so a userId key in data replaces it.
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", KgUserInfo.getInstance().getUserId());
        params.putAll(data);
        map.put("params", ListUtils.toJsonObject(params));
        String json = ListUtils.toJsonString(map);
        // The signature is computed over the exact string returned as the pair's first element.
        return Pair.create(json, sign(json));
    }

    /**
     * Appends the configured sign key to the JSON, digests the result and lowercases it with
     * Locale.US. An empty digest gives an empty string, and a digest longer than 22 characters is
     * cut to the 20 characters at indexes 2 through 21.
     */
    private String sign(String jsonStr) {
        String secret = AppConfig.getInstance().getSignKey();
        String signature = Md5Digest.digest(jsonStr + secret);
        if (TextUtils.isEmpty(signature)) {
            return "";
        }
        if (signature.length() > 22) {
            return signature.toLowerCase(Locale.US).substring(2, 22);
        } else {
            return signature.toLowerCase(Locale.US);
        }
    }


    /**
     * Uses the MAC address from UploadConfig as the device id and falls back to DeviceIdUtil's
     * udid when that address is empty.
     */
    private String getDeviceId() {
        if (TextUtils.isEmpty(UploadConfig.getInstance().getMacAddress())) {
            return DeviceIdUtil.getUdid(context);
        }
        return UploadConfig.getInstance().getMacAddress();
    }

    public void setPictureExts(List<String> picExtList) {

    }
}
