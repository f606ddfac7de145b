package screenlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kg.v1.card.follow.KgPlaySquareCardViewImplSimplify1ForScreenLock;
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
import org.robolectric.shadows.ShadowNetworkInfo;

import app.prefs.BoboConfig;
import app.prefs3.AppPreferences;
import cards.HomeFeed;
import start.Start;

/**
 * The player's background-play switch reaches the main screen, which starts the lock-screen service:
 * with the lock-screen switch on, the screen going off shows the lock screen, whose drawer lists the lock screen's
 * channel (the global config names it) in the lock-screen cards; off, nothing shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.App.class)
public class ScreenLockFromMainTest {

    @Test
    public void screenOffShowsTheLockScreenOnlyWithTheSwitchOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the audio service's media session is not served by Robolectric's bindService
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, "com.daldevik.audio.RemoteAudioService"));
        HomeFeed.open();
        // connected, the app fetches the backend's global config, which names the lock screen's channel
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        HomeFeed.until(() -> !BoboConfig.getInstance().getString(BoboConfig.BOBO_SCREEN_LOCK_CHANNEL_ID, "").isEmpty(), 5000);
        while (shadowOf(app).getNextStartedActivity() != null) { }
        // the main screen's own services (the step counter)
        while (shadowOf(app).getNextStartedService() != null) { }

        EventBus.getDefault().post(new ScreenLockSwitchEvent(true));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ScreenLockService.class.getName(), started.getComponent().getClassName());
        ServiceController<ScreenLockService> service = Robolectric.buildService(ScreenLockService.class, started).create();

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Intent lock = HomeFeed.run(1000);
        assertEquals(ScreenLockActivity.class.getName(), lock.getComponent().getClassName());
        ScreenLockActivity page = Robolectric.buildActivity(ScreenLockActivity.class, lock).setup().get();
        assertTrue(((TextView) page.findViewById(R.id.header_time)).getText().toString().matches("\\d\\d:\\d\\d\\n.*"));
        assertTrue(ScreenLockActivity.getScreenLocked());
        // the drawer lists the lock screen's channel (the global config's) in the lock-screen cards
        View drawer = page.findViewById(R.id.layout_drawer);
        assertTrue(HomeFeed.until(() -> shows(drawer, "爸爸带娃日常"), 10000));
        assertNotNull(HomeFeed.find(drawer, KgPlaySquareCardViewImplSimplify1ForScreenLock.class));

        AppPreferences.getInstance().putBoolean(AppPreferences.wifiScreenLockSettingOpen, false);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertNull(HomeFeed.run(1000));
        AppPreferences.getInstance().putBoolean(AppPreferences.wifiScreenLockSettingOpen, true);
        service.destroy();
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
