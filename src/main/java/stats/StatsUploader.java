/*
 * Delivers batched statistics events to the server. getExtraParams stamps each entry with a time
 * and a nonce, and upload wraps a batch with the public request parameters and posts it.
 */
package stats;

import android.content.Context;

import annotation.Nullable;

import app.log.deliver.LogDeliver;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.bb.BbNetPublicParams;
import tv.yixia.component.third.net.model.RawResponse;

import video.yixia.tv.lab.io.IoUtil;

import app.api2.WebUrls;
import app.prefs3.AppContextProvider;
import app.common2.RandomTokens;
import time.TimeUtils;

public class StatsUploader implements LogDeliver {

    @Override
    @Nullable
    public Map<String, String> getExtraParams(String mid) {
        Map<String, String> extraParams = new HashMap<>();
        extraParams.put("_t", TimeUtils.currentTime() + "");
        extraParams.put("_uniqueId", RandomTokens.createNonceHash(mid));
        return extraParams;
    }

    @Override
    public boolean upload(JSONArray sendData) {
        RawResponse response = null;
        boolean result = false;
        // A null or empty batch, or a missing app context, returns false without making a request.
        if (sendData == null || sendData.length() == 0) {
            return false;
        }
        Context context = AppContextProvider.getContext();
        if (context == null) {
            return false;
        }
        Map<String, Object> publicRequestParams =
                BbNetPublicParams.initPublicRequestParamsForStatistic();
        // The request body has the shape {"params":{"event":[batch]},"common":{public params}}.
        JSONObject common = new JSONObject(publicRequestParams);
        JSONObject params = new JSONObject();
        try {
            JSONObject tmp = new JSONObject();
            tmp.put("event", sendData);
            params.put("params", tmp);
            params.put("common", common);
        } catch (Exception e) {
            e.printStackTrace();
            // A failure while building the body returns true, the same value a successful post
            // gives.
            return true;
        }
        try {
            response = NetGo.post(WebUrls.collectEventUrl)
                    .requestType(4)
                    .setParams(params)
                    .execute();
            // result is true only when the response reports success. A thrown exception leaves it
            // false, and the finally block closes whatever response exists.
            if (response.isSuccessful()) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtil.closeSilently(response);
        }
        return result;
    }


    @Override
    public void init() {
        // Initializing the deliverer triggers the delegate's uploadLogs through StatsFacade.flush,
        // if a delegate is set.
        StatsFacade.flush();
    }

}
