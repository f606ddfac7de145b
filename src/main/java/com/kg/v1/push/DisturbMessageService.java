/*
 * Runs on the IntentService worker thread. Inside the quiet hours it only arms an alarm that
 * starts this service again at the hour they end. Outside them it loads every stored type-1
 * message, deletes each record, and then passes the message to PushView.showMsgNotification.
 */
package com.kg.v1.push;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;

import app.db2.PushMsgModelAdapter;

import com.google.gson.Gson;
import com.lanveto.push.IMessage;
import com.mirovex.v1.databases.model.PushMsgModel;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;

import java.util.Calendar;
import java.util.List;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.DataUtils;

import com.raizlabs.android.dbflow.sql.language.SQLite;

/**
 * 免打扰消息: the messages PushSpacingManager kept (type 1) while the quiet hours lasted. Started inside the
 * quiet hours, it sets an alarm that starts it again when they end; outside them it shows each kept message
 * once (its record is removed first) and stops.
 */
public class DisturbMessageService extends IntentService {

    public static final String TAG = "DisturbMessageService";

    public DisturbMessageService() {
        super(TAG);
    }

    @Override
    public void onHandleIntent(Intent intent) {
        if (DataUtils.isDisturbMsgTimeScope()) {
            scheduleAtQuietEnd();
            return;
        }
        try {
            // The whole read-and-show loop sits in one try, so an exception ends it and the
            // messages not yet reached keep their records for the next run.
            List<PushMsgModel> models = SQLite.select(new IProperty[0]).c(PushMsgModel.class)
                    .b(PushMsgModelAdapter.typeColumn.m(1)).a(PushMsgModelAdapter.idColumn, true).m();
            if (models == null) {
                return;
            }
            Gson gson = new Gson();
            for (PushMsgModel model : models) {
                // The record is deleted before the message is shown, so a message whose show fails
                // is not shown again on a later run.
                SQLite.delete().c(PushMsgModel.class).b(PushMsgModelAdapter.idColumn.e(model.get_id())).execute();
                IMessage msg = gson.fromJson(model.json, BaseMessage.class);
                if (msg != null) {
                    PushView.showMsgNotification(this, msg, "205");
                }
            }
        } catch (Exception e) {
            DebugLog.e(TAG, "show kept messages err:" + e);
        }
    }

    private void scheduleAtQuietEnd() {
        Calendar end = Calendar.getInstance();
        // At or after the end hour, today's end has already passed, so the alarm moves to the next
        // day. With an end hour H, a start at 23:10 rings at H:00 tomorrow, and a start before H
        // rings at H:00 today.
        if (end.get(Calendar.HOUR_OF_DAY) >= DataUtils.DISTURB_END_HOUR) {
            end.add(Calendar.DAY_OF_MONTH, 1);
        }
        end.set(Calendar.HOUR_OF_DAY, DataUtils.DISTURB_END_HOUR);
        end.set(Calendar.MINUTE, 0);
        end.set(Calendar.SECOND, 0);
        end.set(Calendar.MILLISECOND, 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        PendingIntent pi = PendingIntent.getService(this, 0, new Intent(this, DisturbMessageService.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
        // An RTC alarm does not wake the device, and setting one with an equal PendingIntent
        // replaces the alarm armed before.
        alarmManager.set(AlarmManager.RTC, end.getTimeInMillis(), pi);
    }
}
