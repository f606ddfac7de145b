package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.kg.v1.MainActivity;
import com.kg.v1.welcome.WelcomeActivity;
import com.lanveto.player.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ad.model.AdBean;
import backend.BackendState;
import backend.endpoints.CommonAdEndpoints;

/**
 * The splash shows the start-up ad from the app's backend; a tap on it opens, through the main screen, its landing
 * page. Its show and its click are logged to the ad domain's event log, which the ad setting puts on the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.App.class)
public class SplashAdTest {

    @After
    public void noAd() {
        CommonAdEndpoints.clearAds(Start.App.server.state(), "100");
    }

    @Test
    public void splashShowsTheBackendAd() throws Exception {
        WelcomeActivity splash = splashWithAd();
        View area = splash.findViewById(R.id.iv_kg_startup_ad_layout);
        tap(area);
        Intent main = Start.waitForNextStart(1000);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("splash-1", ((AdBean) main.getSerializableExtra("paramsBoboAd")).getCreative_id());
        Robolectric.buildActivity(MainActivity.class, main).setup(); // the main screen opens the ad's landing page
        Intent landing = Start.waitForNextStart(Start.FOLLOW_MS);
        assertNotNull(landing);
        assertEquals(landing.toString(), Start.App.server.baseUrl() + "h5/activity.html", landing.getStringExtra("webUrl"));
        BackendState state = Start.App.server.state();
        for (int i = 0; i < 100 && logged(state, "event_ad_client_click") == 0; i++) {
            Start.waitForNextStart(50);
        }
        assertEquals(1, logged(state, "event_ad_client_show"));
        assertEquals(1, logged(state, "event_ad_client_click"));
    }

    /** the event's count over the views of the splash ad (its view ids start with its creative id) */
    private static int logged(BackendState state, String event) {
        return state.update(root -> {
            int count = 0;
            for (java.util.Map.Entry<String, JsonElement> view : state.table("adEvents").entrySet()) {
                JsonObject counts = view.getValue().getAsJsonObject();
                count += view.getKey().startsWith("splash-1-") && counts.has(event) ? counts.get(event).getAsInt() : 0;
            }
            return count;
        });
    }

    /** A tap on the countdown skips the ad: the main screen starts at once, without the ad, long before its 3 s are over. */
    @Test
    public void tapOnCountdownSkipsTheAd() throws Exception {
        WelcomeActivity splash = splashWithAd();
        tap(splash.findViewById(R.id.trp_startup_ad_countdown_view));
        shadowOf(Looper.getMainLooper()).idle(); // no time passes
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the main screen starts at once", main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertNull("skipped: no ad handed on", main.getSerializableExtra("paramsBoboAd"));
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** Stores a 3 s start-up ad in the stand-in, starts the launcher and waits until the splash shows the ad's image. */
    private static WelcomeActivity splashWithAd() throws Exception {
        com.lanveto.push.PushClient.shared().setVisible(false);
        app.statistics.AppLifeStatistics.getInstance().reset(); // as in a fresh process: no session open
        JsonObject ad = new JsonObject();
        ad.addProperty("creative_id", "splash-1");
        ad.addProperty("creative_title", "波波新春活动");
        ad.addProperty("creative_type", 1);
        ad.addProperty("landing_url", "/h5/activity.html");
        ad.addProperty("duration", 3);
        ad.addProperty("days", 7);
        ad.addProperty("colour", "#E54928");
        CommonAdEndpoints.addAd(Start.App.server.state(), "100", ad);

        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class)).setup().get();
        ImageView image = null;
        // The splash's clock moves 5 ms for each 20 ms that the ad's load on the pool threads is given, so that
        // its 2 s wait for the ad is not used up by a slow machine.
        for (int i = 0; i < 400 && (image == null || image.getDrawable() == null); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(5, java.util.concurrent.TimeUnit.MILLISECONDS);
            assertEquals("no main screen before the ad", null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            Thread.sleep(20);
            image = splash.findViewById(R.id.iv_kg_startup_ad);
        }
        assertNotNull("the ad's image is shown", image.getDrawable());
        return splash;
    }
}
