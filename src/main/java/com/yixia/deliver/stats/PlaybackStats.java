package com.yixia.deliver.stats;

import com.google.gson.JsonObject;
import com.yixia.deliver.stats.event.PlaybackEvent;

/**
 * 播放统计: one playback of an online video as the player counts it (source, length, time to the first
 * frame, stalls longer than 2 s, seeks, error, where it stopped and how it ended) and the card it was
 * shown in; DeliverManager.deliver keeps it with the other records.
 */
public class PlaybackStats {

    private String playUrl;
    private long duration;
    private long firstFrameTime;
    private int stallCount;
    private long stallDuration;
    private int seekCount;
    private int errorCode;
    private int cardId;
    private long playPosition;
    private PlaybackEvent playEvent;

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setFirstFrameTime(long firstFrameTime) {
        this.firstFrameTime = firstFrameTime;
    }

    public void addStallCount() {
        stallCount++;
    }

    public void addStallDuration(long stall) {
        stallDuration += stall;
    }

    public void onSeek() {
        seekCount++;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setCardId(int cardId) {
        this.cardId = cardId;
    }

    public void setPlayPosition(long playPosition) {
        this.playPosition = playPosition;
    }

    public void setPlayEvent(PlaybackEvent playEvent) {
        this.playEvent = playEvent;
    }

    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("url", playUrl);
        json.addProperty("duration", duration);
        json.addProperty("first_frame", firstFrameTime);
        json.addProperty("stall_count", stallCount);
        json.addProperty("stall_duration", stallDuration);
        json.addProperty("seek_count", seekCount);
        json.addProperty("error", errorCode);
        json.addProperty("card_id", cardId);
        json.addProperty("position", playPosition);
        json.addProperty("event", playEvent == null ? null : playEvent.name().toLowerCase());
        return json;
    }
}
