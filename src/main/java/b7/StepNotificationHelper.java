/*
 * Builds and refreshes the ongoing notification showing today's step count, with the target from
 * the config when it is above 0. init must come first: it keeps the application context and gets
 * the notification manager. On Android O and later it also creates the low-importance channel.
 * setService puts the service in the foreground with this notification. updateSteps then posts it
 * again under the same id, but only while a service is set and only if the count changed or force
 * is set.
 */
package b7;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.bravitro.good.step.bean.InitStepCfg;

import tv.yixia.bobo.R;

/**
 * The step service's ongoing notification: today's steps against the step target. Once the service is
 * set, the notification keeps the service in the foreground.
 */
public class StepNotificationHelper {

    private static final String CHANNEL_ID = "step_counter";
    private static final int NOTIFICATION_ID = 0x5173;

    private Context context;
    private NotificationManager notificationManager;
    private InitStepCfg config;
    private Service service;
    /**
     * -1 marks no count yet, so any non-negative first count differs from it and is shown.
     */
    private long steps = -1;

    public void init(Context context) {
        // The application context is kept, so an activity passed in is not held by the helper.
        this.context = context.getApplicationContext();
        notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "计步", NotificationManager.IMPORTANCE_LOW));
        }
    }

    public void setConfig(InitStepCfg config) {
        this.config = config;
    }

    public void setService(Service service) {
        this.service = service;
        if (service != null && context != null) {
            // Math.max turns the unset -1 into 0, so no negative count is shown before the first
            // update.
            service.startForeground(NOTIFICATION_ID, build(Math.max(steps, 0)));
        }
    }

    /** Shows the new count; unchanged steps are shown again only when force is set. */
    public void updateSteps(long steps, boolean force) {
        if (steps == this.steps && !force) {
            return;
        }
        this.steps = steps;
        // Without a service the count is still stored, so a later setService shows it.
        if (service != null && notificationManager != null) {
            notificationManager.notify(NOTIFICATION_ID, build(steps));
        }
    }

    /** updateSteps with its defaults: bit 2 of mask leaves force at false. */
    public static void updateSteps(StepNotificationHelper helper, long steps, boolean force, int mask, Object unused) {
        // E.g. mask 2 with force true calls updateSteps(steps, false); mask 0 passes force as
        // given. The last argument is ignored.
        helper.updateSteps(steps, (mask & 2) != 0 ? false : force);
    }

    private Notification build(long steps) {
        int target = config != null ? config.getStepTarget() : 0;
        // E.g. 3500 steps with a target of 6000 show "3500 / 6000"; with no config or a target of
        // 0, just "3500".
        String text = target > 0 ? steps + " / " + target : String.valueOf(steps);
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_notification)
                .setContentTitle("今日步数")
                .setContentText(text)
                .setOngoing(true)
                .build();
    }
}
