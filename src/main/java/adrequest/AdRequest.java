package adrequest;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ad.model.AdBean;
import tv.yixia.component.third.net.model.NetException;

/**
 * One ad request for an ad position (adType: 13 share panel, 100 splash, 106 player, 123 card
 * banner, 124 list, ...): the caller sets what the ad is for (channel, scene, video, topic, ...)
 * and loads; the answer comes to the callback on the main thread. This build has no ad server,
 * so every request is answered with no ads (an empty list).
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
        handler.post(new Runnable() {
            @Override
            public void run() {
                AdLoadCallback cb = callback;
                if (!released && !paused && cb != null) {
                    cb.onAdLoaded(new ArrayList<AdBean>(), "");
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
