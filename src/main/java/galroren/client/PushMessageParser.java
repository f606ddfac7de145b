/*
 * Turns a raw push payload into a GalroRenMessage by decoding the bytes in the platform default
 * charset as one JSON object and copying six fields, with defaults for any that are missing.
 */
package galroren.client;

import com.lanveto.push.PushLog;

import org.json.JSONObject;

import tv.yixia.base.push.bean.GalroRenMessage;

/**
 * 消息解析器
 * <p/>
 */
public class PushMessageParser {
    /**
     * 解析二进制消息为推送消息对象
     *
     * @param rspdata 二进制消息
     * @return 解析成功返回XPushMessage对象，否则返回null
     */
    public static GalroRenMessage parse(byte[] rspdata) {
        // Defaults are appId 0, ackToken null, msgId and pkgName empty, type "1" and spushForMi 0.
        // Invalid JSON or a null array throws, is caught and logged, and gives null.
        try {
            GalroRenMessage pushMessage = new GalroRenMessage();
            String data = new String(rspdata);
            if (PushLog.isDebug()) {
                PushLog.e("GalroRen", "parse msg=" + data);
            }
            JSONObject dataObj = new JSONObject(data);
            pushMessage.appId = dataObj.optInt("appId", 0);
            pushMessage.ackToken = dataObj.optString("_sp_ack_token", null);
            pushMessage.msgId = dataObj.optString("msgId", "");
            pushMessage.type = dataObj.optString("type", "1");
            pushMessage.pkgName = dataObj.optString("pkgName", "");
            pushMessage.spushForMi = dataObj.optInt("spushForMi", 0);
            return pushMessage;
        } catch (Exception e) {
            PushLog.d("Push", "parse msg err:" + e.toString());
        }
        return null;
    }
}
