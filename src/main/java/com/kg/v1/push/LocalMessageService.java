/*
 * Keeps scheduled local notifications in step with a stored table of TabCache rows. parseJsonData
 * turns a JSON reply into rows and inserts them in one transaction. Each row whose showAt second
 * lies in the future then gets a one-shot AlarmManager broadcast to LocalMessageReceiver. Every
 * reschedule first cancels by rebuilding the same broadcast intents and request codes from the
 * current rows, so cancelAlarms has to run while the old rows still exist. onCreate must set
 * alarmManager before any alarm work runs.
 */
package com.kg.v1.push;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.text.TextUtils;

import api.LocalMessageTable;
import api.TabCache;

import com.raizlabs.android.dbflow.config.FlowManager;

import gi.IdProvider;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.prefs3.ConfigManager;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.StringUtils;

import app.db.AppDatabase;

import yh.NumberParser;

import zh.QueryProperty;

/**
 * Work arrives on the IntentService worker thread, one intent at a time, and the two alarm methods
 * are also synchronized on this instance.
 */
public class LocalMessageService extends IntentService {

    public static final String TAG = "LocalMessageService";

    /**
     * Extra keys shared with the receiving side; only CLICK_EXTRA and MESSAGE_ID_EXTRA are used by
     * name below, the rest appear as literals.
     */
    public static final String CLICK_EXTRA = "click";
    public static final String VIDEO_EXTRA = "video";
    public static final String CONTENT_EXTRA = "content";
    public static final String MESSAGE_ID_EXTRA = "messageId";

    //是否正在刷数据
    public boolean pendingRefresh = false;
    /**
     * Assigned in onCreate; before that any call on it throws, and the alarm methods' catch blocks
     * swallow it.
     */
    public AlarmManager alarmManager;

    public LocalMessageService(String name) {
        super(name);
    }

    public LocalMessageService() {
        super("LocalMessageService");
    }

    /**
     * Replaces the whole table from a reply and always ends by rescheduling, even when parsing
     * throws or the reply is rejected.
     */
    private void parseJsonData(JSONObject jsonObject) {

        try {
            if (jsonObject != null) {
                DebugLog.e(TAG, "LocalMessageService parseJsonData jsonObject == " + jsonObject);
                // Cancelling must come before deleteAll, because cancelAlarms rebuilds each
                // PendingIntent from the rows that are about to be removed.
                cancelAlarms();
                TabCache.deleteAll();
                // Only the "A0000" code loads new rows; any other code leaves the table empty
                // after the delete above.
                if ("A0000".equals(jsonObject.optString("code"))) {
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    if (jsonArray != null) {
                        if (jsonArray.length() > 0) {
                            List<TabCache> pushModelList = new ArrayList<>(jsonArray.length());
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject itemObject = jsonArray.optJSONObject(i);
                                if (itemObject != null) {
                                    TabCache pushModel = new TabCache();
                                    pushModel.setTitle(itemObject.optString("text"));
                                    // showAt is kept as seconds in sortOrder; text, click, videoId
                                    // and contentId go to title, token, groupKey and category.
                                    pushModel.setSortOrder(itemObject.optInt("showAt"));
                                    pushModel.setToken(itemObject.optString("click"));
                                    pushModel.setGroupKey(itemObject.optString("videoId"));
                                    pushModel.setCategory(itemObject.optString("contentId"));
                                    pushModelList.add(pushModel);
                                }
                            }
                            if (pushModelList.size() > 0) {

                                // All parsed rows go in one insert run as a single transaction, so
                                // a failure leaves none of them stored.
                                IdProvider provider = IdProvider.insertBuilder(FlowManager.e(TabCache.class))
                                        .addAll(pushModelList)
                                        .build();

                                //插入数据库表格
                                FlowManager.a(AppDatabase.class).executeTransaction(provider);
                                pendingRefresh = false;
                            }
                        }
                        // Recorded whenever a data array is present, even an empty one, but not
                        // when the code or the array is missing.
                        ConfigManager.getInstance().putLong("kg_last_get_local_message_time", System.currentTimeMillis());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cancel finds nothing if the table was cleared, then scheduling arms alarms for
            // whatever rows were inserted.
            cancelAlarms();
            scheduleAlarms();
        }
    }

    /**
     * Drops expired rows, then arms one alarm per remaining row whose showAt is later than the
     * current second. Rows at or before now are skipped.
     */
    private synchronized void scheduleAlarms() {
        try {
            TabCache.deleteExpired();
            List<TabCache> pushLocalMessageList = NumberParser.select(new QueryProperty[0]).from(TabCache.class)
                    .orderBy(LocalMessageTable.showAtColumn, false).queryList();
            if (pushLocalMessageList == null || pushLocalMessageList.isEmpty()) {
                return;
            }
            for (TabCache pushModel : pushLocalMessageList) {
                //如果是当前时间之后
                if (pushModel.getSortOrder() > System.currentTimeMillis() / 1000) {
                    Intent intent = new Intent(this, LocalMessageReceiver.class);
                    intent.setAction("action_message_countdown_alarm");
                    intent.putExtra("id", pushModel.get_id());
                    intent.putExtra("text", pushModel.getTitle());
                    intent.putExtra("content", pushModel.getImageUrl());
                    intent.putExtra(CLICK_EXTRA, pushModel.getToken());
                    intent.putExtra("videoId", StringUtils.maskNull(pushModel.getGroupKey()));
                    intent.putExtra("contentId", StringUtils.maskNull(pushModel.getCategory()));
                    intent.putExtra(MESSAGE_ID_EXTRA, StringUtils.maskNull(pushModel.getDescription()));
                    intent.putExtra("showAt", pushModel.getSortOrder());
                    // The request code comes from the description when present, e.g. "42" gives
                    // 42, and otherwise from _id, e.g. 7. A non-numeric description throws, and
                    // the catch ends the loop for all later rows.
                    int requestCode = 0;
                    PendingIntent pi = null;
                    if (!TextUtils.isEmpty(pushModel.getDescription())) {
                        requestCode = Integer.valueOf(pushModel.getDescription());
                    } else {
                        requestCode = pushModel.get_id();
                    }
                    pi = PendingIntent.getBroadcast(this,
                            requestCode, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT);

                    // showAt seconds become RTC milliseconds, e.g. 3600 gives 3600000. RTC does
                    // not wake a sleeping device, so delivery can wait until it wakes.
                    alarmManager.set(AlarmManager.RTC, pushModel.getSortOrder() * 1000L, pi);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels every row's alarm, future or past, by recreating the PendingIntent that
     * scheduleAlarms would have made.
     */
    private synchronized void cancelAlarms() {
        try {
            List<TabCache> pushLocalMessageList = NumberParser.select(new QueryProperty[0]).from(TabCache.class)
                    .orderBy(LocalMessageTable.showAtColumn, false).queryList();
            if (pushLocalMessageList == null || pushLocalMessageList.isEmpty()) {
                return;
            }
            for (TabCache pushModel : pushLocalMessageList) {
                // The component, action and request code must match what scheduleAlarms used, or
                // cancel finds no alarm to remove. Extras do not take part in matching.
                Intent intent = new Intent(this, LocalMessageReceiver.class);
                intent.setAction("action_message_countdown_alarm");
                intent.putExtra("id", pushModel.get_id());
                intent.putExtra("text", pushModel.getTitle());
                intent.putExtra("content", pushModel.getImageUrl());
                intent.putExtra(CLICK_EXTRA, pushModel.getToken());
                intent.putExtra("videoId", StringUtils.maskNull(pushModel.getGroupKey()));
                intent.putExtra("contentId", StringUtils.maskNull(pushModel.getCategory()));
                intent.putExtra(MESSAGE_ID_EXTRA, StringUtils.maskNull(pushModel.getDescription()));
                intent.putExtra("showAt", pushModel.getSortOrder());
                int requestCode = 0;
                PendingIntent pi = null;
                if (!TextUtils.isEmpty(pushModel.getDescription())) {
                    requestCode = Integer.valueOf(pushModel.getDescription());
                } else {
                    requestCode = pushModel.get_id();
                }
                pi = PendingIntent.getBroadcast(this,
                        requestCode, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                alarmManager.cancel(pi);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before any onHandleIntent, so alarmManager is ready for cancel and schedule.
        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Stores the first-use time in seconds only once; later creations keep the stored value.
        if (ConfigManager.getInstance().getLong("kg_last_used_time", 0L) == 0L) {
            long now = System.currentTimeMillis() / 1000;
            ConfigManager.getInstance().putLong("kg_last_used_time", now);
        }
    }

    /**
     * Maps the click token of a notification intent to a tab index, e.g. "hot" gives 1 and "mine"
     * gives 3.
     */
    public static int getClickType(Intent intent) {
        if (intent != null && ConfigManager.getInstance().getBoolean("pushToggle", true)) {
            String token = intent.getStringExtra(LocalMessageService.CLICK_EXTRA);
            if (!TextUtils.isEmpty(token)) {
                switch (token) {
                    case "index":
                        return 0;
                    case "hot":
                        return 1;
                    case "mine":
                        return 3;
                    case "answerLive":
                        return 10;
                }
            }
        }
        // Also the result for a null intent, a disabled pushToggle (on by default), an empty token
        // or an unknown token.
        return -1;
    }

    /**
     * Every incoming intent, whatever its content, triggers a full cancel-then-schedule pass
     * unless pendingRefresh is set.
     */
    @Override
    public void onHandleIntent(Intent intent) {
        if (!pendingRefresh) {
            cancelAlarms();
            scheduleAlarms();
        }
    }
}
