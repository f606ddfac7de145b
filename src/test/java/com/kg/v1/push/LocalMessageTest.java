/*
 * Saves two reminder records through TabCache into the DBFlow database, runs LocalMessageService
 * once by hand, and then inspects the AlarmManager and NotificationManager shadows. openDatabase
 * must run before any record is saved, because the records go through FlowManager.
 */
package com.kg.v1.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import api.TabCache;
import app.prefs3.AppContextProvider;

import com.raizlabs.android.dbflow.config.BoboDbGeneratedDatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import sh.FlowConfig;

/**
 * A local reminder (stored as the live plugin's host stores one) is given an alarm at its time by
 * LocalMessageService; the alarm shows it once, and a second firing shows nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalMessageTest {

    private Application app;

    @Before
    public void openDatabase() {
        app = RuntimeEnvironment.getApplication();
        AppContextProvider.init(app);
        FlowManager.init(new FlowConfig.Builder(app).addDatabaseHolder(BoboDbGeneratedDatabaseHolder.class).build());
    }

    @Test
    public void reminderFiresAtItsTimeAndOnlyOnce() throws Exception {
        // Times are in whole seconds. The first record is due 600 s from now and the second is 600
        // s in the past (showAt - 1200), so exactly one alarm is expected.
        int showAt = (int) (System.currentTimeMillis() / 1000) + 600;
        TabCache.saveRecord("答题直播开始了", "快来参与", TabCache.TAB_ANSWER_LIVE, "77", "g1", showAt);
        TabCache.saveRecord("已经过去的提醒", "", TabCache.TAB_ANSWER_LIVE, "78", "g1", showAt - 1200);

        Intent start = new Intent(app, LocalMessageService.class);
        LocalMessageService service = Robolectric.buildService(LocalMessageService.class, start).create().get();
        // onHandleIntent is called directly on the created service, so scheduling runs on the test
        // thread before the alarm shadow is read.
        service.onHandleIntent(start);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // Alarm times are in milliseconds, hence showAt * 1000L. The long literal keeps the
        // product from overflowing int, since a current time in seconds times 1000 exceeds the int
        // range.
        assertEquals(showAt * 1000L, alarm.getTriggerAtMs());
        assertNotNull(alarm.operation);

        // The same PendingIntent is fired twice, with the main looper idled after each firing. One
        // notification must result, not two.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("答题直播开始了", shown.extras.getString(Notification.EXTRA_TITLE));
        // The tap intent of a TAB_ANSWER_LIVE reminder carries answerLive under CLICK_EXTRA.
        assertEquals("answerLive", shadowOf(shown.contentIntent).getSavedIntent().getStringExtra(LocalMessageService.CLICK_EXTRA));
    }
}
