package adrequest;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mirovex.ads.model.BbAdBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ad.model.AdBean;
import app.api2.WebUrls;
import app.prefs3.AppPreferences;
import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

/**
 * One ad request for an ad position (adType: 13 share panel, 100 splash, 106 player, 123 card
 * banner, 124 list, ...): the caller sets what the ad is for (channel, scene, video, topic, ...)
 * and loads; the app's backend answers the ads for the position (WebUrls.VideoApiPaths.commonAds,
 * "data"."adNew": the ads as BbAdBean JSON). The answer comes to the callback on the main thread,
 * or off it for a background request (requestType 2, as the net library's request types say). The
 * last answer per position is kept ("bb_ad_request_show_" + adType) for the engineer mode's list.
 */
public class AdRequest {

    public interface AdLoadCallback {
        /**
         * The ads for the position (possibly none) and the raw answer.
         */
        void onAdLoaded(List<AdBean> ads, String response);

        void onFailure(NetException exception);
    }

    public final int adType;
    public AdLoadCallback callback;
    public final Map<String, String> params = new HashMap<>();
    public int requestType;
    public boolean paused;
    public boolean released;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public AdRequest(int adType, AdLoadCallback callback) {
        this.adType = adType;
        this.callback = callback;
    }

    public void setChannelId(String channelId) {
        params.put("channelId", channelId);
    }

    public void setScene(String scene) {
        params.put("scene", scene);
    }

    public void setAdJson(String adJson) {
        params.put("adJson", adJson);
    }

    public void setSourceId(String sourceId) {
        params.put("sourceId", sourceId);
    }

    public void setSourceExtra(String sourceExtra) {
        params.put("sourceExtra", sourceExtra);
    }

    public void setMediaId(String mediaId) {
        params.put("mediaId", mediaId);
    }

    public void setTopicId(String topicId) {
        params.put("topicId", topicId);
    }

    public void setAdUnitId(String adUnitId) {
        params.put("adUnitId", adUnitId);
    }

    public void setVideoId(String videoId) {
        params.put("videoId", videoId);
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void load() {
        if (released) {
            return;
        }
        paused = false;
        NetGo.post(WebUrls.VideoApiPaths.commonAds)
                .addParams(params)
                .addParams("adType", adType)
                .requestType(requestType)
                .enqueue(new StringCallback() {
                    @Override
                    public void onSuccess(NetResponse<String> response) {
                        String body = response.getBody();
                        List<AdBean> ads = new ArrayList<>();
                        try {
                            JSONObject json = new JSONObject(body);
                            if (!WebUrls.successCode.equals(json.optString(WebUrls.responseCodeKey))) {
                                onFailure(new NetException.Builder(1).setMessage(json.optString(WebUrls.messageKey)).build());
                                return;
                            }
                            JSONObject data = json.optJSONObject(WebUrls.dataKey);
                            JSONArray list = data == null ? null : data.optJSONArray("adNew");
                            if (list != null) {
                                List<BbAdBean> beans = new Gson().fromJson(list.toString(), new TypeToken<List<BbAdBean>>() {
                                }.getType());
                                ads.addAll(beans);
                                AppPreferences.getInstance().putString("bb_ad_request_show_" + adType, list.toString());
                            }
                        } catch (Exception e) {
                            onFailure(new NetException.Builder(2).setCause(e).build());
                            return;
                        }
                        AdLoadCallback cb = callback;
                        if (!released && !paused && cb != null) {
                            cb.onAdLoaded(ads, body);
                        }
                    }

                    @Override
                    public void onFailure(NetException exception) {
                        AdLoadCallback cb = callback;
                        if (!released && !paused && cb != null) {
                            cb.onFailure(exception);
                        }
                    }
                });
    }

    public void request() {
        load();
    }

    public void loadByPosId(int posId) {
        params.put("posId", String.valueOf(posId));
        load();
    }

    /**
     * An answer that arrives while paused is dropped.
     */
    public void pause() {
        paused = true;
    }

    public void release() {
        released = true;
        callback = null;
        handler.removeCallbacksAndMessages(null);
    }
}
