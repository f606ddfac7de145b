package com.yixia.deliver.bean;

import com.yixia.bridge.callback.BridgeCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卡片统计: one shown card (a post of a feed or the discovery page) as DeliverManager reports it: which
 * post (smid, impression id, flag), where it was shown (page, source, scene, position), what it holds,
 * how long it was seen or played and what the user did with it. A holder keeps its card and reuses it
 * for the next post it binds, so a value not set again stays from the earlier post.
 */
public class DeliverCard implements BridgeCallback {

    private static final java.util.concurrent.atomic.AtomicInteger NEXT_ID = new java.util.concurrent.atomic.AtomicInteger();

    /** Numbers the cards of this run; a playback's stats name the card it was played in by it. */
    private final int cardId = NEXT_ID.incrementAndGet();

    private String smid;
    private String impressionId;
    private String flag;
    private String cardType;
    private int page;
    private int source;
    private int scene;
    private int contentType;
    private int mediaType;
    private int position;
    private int positionType;
    private int action;
    private int clickType;
    private long duration;
    private long exposureTime;

    @Override
    public int getCardId() {
        return cardId;
    }

    public void setSmid(String smid) {
        this.smid = smid;
    }

    public void setImpressionId(String impressionId) {
        this.impressionId = impressionId;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPositionType(int positionType) {
        this.positionType = positionType;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setClickType(int clickType) {
        this.clickType = clickType;
    }

    /** How long the card was seen (or its video played), in milliseconds. */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setExposureTime(long exposureTime) {
        this.exposureTime = exposureTime;
    }

    /** The record sent to the statistics server; values not set (null or 0) are left out. */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.putOpt("smid", smid);
        json.putOpt("impression_id", impressionId);
        json.putOpt("flag", flag);
        json.putOpt("card_type", cardType);
        putSet(json, "page", page);
        putSet(json, "source", source);
        putSet(json, "scene", scene);
        putSet(json, "content_type", contentType);
        putSet(json, "media_type", mediaType);
        putSet(json, "position", position);
        putSet(json, "position_type", positionType);
        putSet(json, "action", action);
        putSet(json, "click_type", clickType);
        putSet(json, "duration", duration);
        putSet(json, "exposure_time", exposureTime);
        putSet(json, "card_id", cardId);
        return json;
    }

    private static void putSet(JSONObject json, String key, long value) throws JSONException {
        if (value != 0) {
            json.put(key, value);
        }
    }
}
