package screenlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.kg.v1.MainActivity;
import com.kg.v1.eventbus.ScreenLockSwitchEvent;
import com.kg.v1.screen_lock.ScreenLockActivity;
import com.kg.v1.screen_lock.ScreenLockService;
import com.lanveto.player.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import app.prefs3.AppPreferences;
import start.Start;

/**
 * The player's background-play switch reaches the main screen, which starts the lock-screen service:
 * with the lock-screen switch on, the screen going off shows the lock screen; off, nothing shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.App.class)
public class ScreenLockFromMainTest {

    @Test
    public void screenOffShowsTheLockScreenOnlyWithTheSwitchOn() {
        Application app = RuntimeEnvironment.getApplication();
        // the audio service's media session is not served by Robolectric's bindService
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, "com.daldevik.audio.RemoteAudioService"));
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(app).getNextStartedActivity() != null) { }
        // the main screen's own services (the step counter)
        while (shadowOf(app).getNextStartedService() != null) { }

        EventBus.getDefault().post(new ScreenLockSwitchEvent(true));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ScreenLockService.class.getName(), started.getComponent().getClassName());
        ServiceController<ScreenLockService> service = Robolectric.buildService(ScreenLockService.class, started).create();

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(ScreenLockActivity.class.getName(), lock.getComponent().getClassName());
        ScreenLockActivity page = Robolectric.buildActivity(ScreenLockActivity.class, lock).setup().get();
        assertTrue(((TextView) page.findViewById(R.id.header_time)).getText().toString().matches("\\d\\d:\\d\\d\\n.*"));
        assertTrue(ScreenLockActivity.getScreenLocked());

        AppPreferences.getInstance().putBoolean(AppPreferences.wifiScreenLockSettingOpen, false);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        AppPreferences.getInstance().putBoolean(AppPreferences.wifiScreenLockSettingOpen, true);
        service.destroy();
    }
}
