package com.yixia.deliver.manager;

import com.yixia.bean.feed.comment.statistics.FeedCommentStatisticsBean;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.yixia.base.db.CallbackDispatcher;
import com.yixia.base.net.request.ApiManager;
import com.yixia.base.net.request.RequestCallback;
import com.yixia.base.util.DebugUtil;
import com.yixia.bean.feed.base.UpMediaShareBean;
import com.yixia.bean.feed.base.UpRefreshBean;
import com.yixia.bean.record.MpRecord;
import com.yixia.deliver.PODeliverCache;
import com.yixia.deliver.api.DeliverApi;
import com.yixia.deliver.bean.DeliverCard;
import com.yixia.deliver.stats.PlaybackStats;

import org.json.JSONException;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * 统计投递: each record is kept in the PODeliverCache table until it is sent; the records go to the
 * server while a screen of the app is started (start) and when the app leaves the foreground (stop).
 */
public class DeliverManager {

    private static final DeliverManager INSTANCE = new DeliverManager();

    private long launchTime;

    private long lastResumeTime;

    /** 1 started, 2 restarted from the background, 0 stopped. */
    private int state;

    private boolean sending;

    public static DeliverManager getInstance() {
        return INSTANCE;
    }

    public void setLaunchTime(long launchTime) {
        this.launchTime = launchTime;
    }

    public void setLastResumeTime(long lastResumeTime) {
        this.lastResumeTime = lastResumeTime;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void recordEvent(int event) {
        JsonObject record = record("event");
        record.addProperty("event", event);
        save(record);
    }

    public void recordEvent(Context context, int event) {
        JsonObject record = record("event");
        record.addProperty("event", event);
        record.addProperty("page", context.getClass().getSimpleName());
        save(record);
    }

    /** A feed refresh and how it ended. */
    public void recordEvent(UpRefreshBean bean) {
        JsonObject record = record("refresh");
        record.addProperty("source", bean.getSource());
        record.addProperty("page", bean.getPage());
        record.addProperty("function", bean.getFunction());
        record.addProperty("status", bean.getStatus());
        record.addProperty("msg", bean.getMsg());
        save(record);
    }

    /** A failed load (the image loader's error listener). */
    public void report(String url, long length, int errorCode, String msg) {
        JsonObject record = record("error");
        record.addProperty("url", url);
        record.addProperty("length", length);
        record.addProperty("code", errorCode);
        record.addProperty("msg", msg);
        save(record);
    }

    /**
     * The end of a post of the recorder: status 1 failed, 2 published; code "0" success, "1"
     * failure; smid is the server's id of the published media ("" when it failed). publishTime
     * holds the seconds the post took.
     */
    public void reportPublish(MpRecord record, int status, String code, int type, String smid) {
        JsonObject report = record("publish");
        report.addProperty("status", status);
        report.addProperty("code", code);
        report.addProperty("publishType", type);
        report.addProperty("smid", smid);
        report.addProperty("mediaType", record.recordType);
        report.addProperty("duration", record.duration);
        report.addProperty("publishTime", record.publishTime);
        save(report);
    }

    /** The end of a share. */
    public void deliver(UpMediaShareBean bean) {
        JsonObject record = record("share");
        record.addProperty("source", bean.source);
        record.addProperty("status", bean.status);
        save(record);
    }

    /** A card's time on screen and what was done with it. */
    public void deliver(DeliverCard card) throws JSONException {
        JsonObject record = record("card");
        JsonObject values = new JsonParser().parse(card.toJson().toString()).getAsJsonObject();
        for (Map.Entry<String, JsonElement> value : values.entrySet()) {
            record.add(value.getKey(), value.getValue());
        }
        save(record);
    }

    /** A play card's time on screen. */
    public void reportCard(DeliverCard card) throws JSONException {
        deliver(card);
    }

    /** A picture card's time on screen (its exposure time). */
    public void reportExposure(DeliverCard card) throws JSONException {
        deliver(card);
    }

    /** A comment sent from a card: status "0" sent, "1" failed; type "1" a comment on the video. */
    public void reportComment(FeedCommentStatisticsBean bean, String status, String type, String content) {
        JsonObject record = record("comment");
        record.addProperty("source", bean.getSource());
        record.addProperty("impressionId", bean.getImpressionId());
        record.addProperty("smid", bean.getSmid());
        record.addProperty("module", bean.getModule());
        record.addProperty("status", status);
        record.addProperty("commentType", type);
        record.addProperty("content", content);
        save(record);
    }

    /** One playback of a video: how it went and how it ended. */
    public void deliver(PlaybackStats stats) {
        JsonObject record = record("play");
        for (Map.Entry<String, JsonElement> value : stats.toJson().entrySet()) {
            record.add(value.getKey(), value.getValue());
        }
        save(record);
    }

    public void start(Context context) {
        state = 1;
        flush();
    }

    public void stop(Context context) {
        flush();
        state = 0;
    }

    private JsonObject record(String type) {
        JsonObject record = new JsonObject();
        record.addProperty("type", type);
        record.addProperty("time", System.currentTimeMillis());
        record.addProperty("launchTime", launchTime);
        record.addProperty("resumeTime", lastResumeTime);
        record.addProperty("state", state);
        return record;
    }

    private Dao<PODeliverCache, Long> dao() throws SQLException {
        return DaoManager.createDao(CallbackDispatcher.getInstance().getConnectionSource(), PODeliverCache.class);
    }

    private void save(JsonObject record) {
        PODeliverCache cache = new PODeliverCache();
        cache.data = record.toString();
        cache.time = System.currentTimeMillis();
        try {
            dao().create(cache);
        } catch (SQLException e) {
            DebugUtil.logException(e);
        }
    }

    /** Sends the kept records; they are deleted once the server took them. */
    private void flush() {
        if (sending) {
            return;
        }
        final List<PODeliverCache> records;
        try {
            records = dao().queryForAll();
        } catch (SQLException e) {
            DebugUtil.logException(e);
            return;
        }
        if (records.isEmpty()) {
            return;
        }
        JsonArray events = new JsonArray();
        for (PODeliverCache cache : records) {
            events.add(new JsonParser().parse(cache.data));
        }
        sending = true;
        ApiManager.getInstance().create(DeliverApi.class).report(events.toString())
                .subscribe(new RequestCallback<String>() {
                    @Override
                    public void onComplete(String result) throws Exception {
                        dao().delete(records);
                    }

                    @Override
                    public void onEnd() {
                        sending = false;
                    }
                });
    }
}
