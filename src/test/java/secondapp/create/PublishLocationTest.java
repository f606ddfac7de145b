/*
 * Opens the place picker against a local backend server, with a fixed GPS position, and checks
 * both the requests sent and the rows shown. setUp starts the server and points the app at it. It
 * also grants fine location, enables the GPS provider and sets that provider's last known
 * location. tearDown stops the server. Tests poll with waitFor, which idles the main looper
 * between sleeps, and read row titles through title, which forces a layout first. Paging shows in
 * the item counts: the footer row adds one to the places and is removed after an empty second
 * page. The third test clears the position to show that searching still works.
 */
package secondapp.create;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.yixia.base.util.ErrorReporter;
import com.yixia.bean.map.MpPoiBean;
import com.yixia.mprecord.R;
import com.yixia.mprecord.publish.PublishLocationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import backend.SecondAppBackendSetting;
import secondapp.SecondAppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publish: the place picker lists the places near the device and hands the tapped one back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SecondAppHost.class)
public class PublishLocationTest {

    private BackendServer server;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        server = BackendServer.start();
        SecondAppBackendSetting.pointAppAt(app, server);
        // The shadow application now reports fine location as held, so permission checks made by
        // the picker get a granted result.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9950);
        here.setLongitude(116.4800);
        here.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Only the GPS provider is enabled and given a last known location, and the lat parameter
        // checked below matches its latitude.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Same polling as in the other screen tests: up to 100 rounds of 50 ms, the main looper
        // idled after each sleep, and a final assert. PublishTopicFilterTest calls this copy.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static TextView title(RecyclerView list, int position) {
        // A measure and layout pass at 480 by 1600 gives the list holders to look up; without it
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        return (TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.mprecord_publish_location_title);
    }

    @Test
    public void nearbyPlacesAreListedNearestFirstAndTheTappedOneIsReturned() throws Exception {
        PublishLocationActivity picker = Robolectric.buildActivity(PublishLocationActivity.class).setup().get();
        RecyclerView list = (RecyclerView) picker.findViewById(R.id.recycleview);
        // three seeded places lie within 10 km, and the loading footer below them
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        // The latitude set as 39.9950 is the double 39.995, and the first nearby request carries
        // it in that form.
        assertEquals("39.995", server.state().received("/poi/nearby.json").get(0).param("lat"));
        assertEquals("望京SOHO", title(list, 0).getText().toString());
        // the footer, once shown, asks for page 2, which is empty: the footer goes
        waitFor(() -> server.state().received("/poi/nearby.json").size() == 2);
        // The count drops from 4 to 3: the three places stay and the footer row goes.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("2", server.state().received("/poi/nearby.json").get(1).param("page"));

        assertEquals("望京公园", title(list, 1).getText().toString());
        // The click goes to the inner view with the item id, not to itemView, because the tap is
        // handled on that inner view.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.mprecord_publish_location_item).performClick();
        assertTrue(picker.isFinishing());
        // The expected result code is the literal 233, not Activity.RESULT_OK.
        assertEquals(233, shadowOf(picker).getResultCode());
        MpPoiBean picked = shadowOf(picker).getResultIntent().getParcelableExtra("data");
        assertEquals("望京公园", picked.getName());
    }

    @Test
    public void typedWordSearchesPlacesAnywhere() throws Exception {
        PublishLocationActivity picker = Robolectric.buildActivity(PublishLocationActivity.class).setup().get();
        RecyclerView list = (RecyclerView) picker.findViewById(R.id.recycleview);
        waitFor(() -> list.getAdapter().getItemCount() == 4);

        ((EditText) picker.findViewById(R.id.mprecord_location_search_ed)).setText("外滩");
        // idleFor moves the main looper's clock on by 600 ms and runs the tasks due by then, so a
        // search posted with a delay after typing can run without a real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // the one place found; the footer, shown below it in the list's room, asks for page 2, which is empty
        waitFor(() -> server.state().received("/poi/search.json").size() == 2);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("外滩", server.state().received("/poi/search.json").get(0).param("keyword"));
        assertEquals("外滩", title(list, 0).getText().toString());
    }

    @Test
    public void typedWordSearchesPlacesWithoutALocation() throws Exception {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Setting null removes the position set in setUp while the GPS provider stays enabled.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        PublishLocationActivity picker = Robolectric.buildActivity(PublishLocationActivity.class).setup().get();
        RecyclerView list = (RecyclerView) picker.findViewById(R.id.recycleview);

        ((EditText) picker.findViewById(R.id.mprecord_location_search_ed)).setText("外滩");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Only the first row's title is checked, so any count of one or more passes.
        waitFor(() -> list.getAdapter().getItemCount() >= 1);
        assertEquals("外滩", title(list, 0).getText().toString());
    }
}
