/*
 * Drives the search and place pages through Robolectric against a local BackendServer, and binds
 * one user-result row directly. Each test gets a fresh server. setUp starts it and points the
 * application at it before the host activity is built, and tearDown stops it. Pages come from the
 * router as support fragments and are attached to a plain FragmentActivity through show. waitFor
 * covers the gap between the server's replies and the paused main looper by polling until a view
 * reaches its expected state.
 */
package secondapp;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.yixia.miaopai.mypage.MediaDetailActivity;
import com.yixia.mpsearch.R;
import com.yixia.router.MapTopicRouter;
import com.yixia.router.SearchFragmentRouter;
import com.yixia.router.router.YxRouter;
import com.yixia.search.bean.UserSearchBean;
import com.yixia.search.holder.UserHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

import backend.BackendServer;
import backend.SecondAppBackendSetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search, as the discovery page's search bar routes to it: results from the server, an opened video kept in SearchDb's history; a place's page by its route. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SecondAppHost.class)
public class SecondAppSearchTest {

    private BackendServer server;

    private FragmentActivity host;

    @Before
    public void setUp() {
        server = BackendServer.start();
        // The app must point at this server before any page is built, so the very first requests
        // already reach it.
        SecondAppBackendSetting.pointAppAt(RuntimeEnvironment.getApplication(), server);
        // setup() runs the host through resume, so fragments added later are committed into a live
        // activity.
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls at most 100 times with 50 ms sleeps, about five seconds in all. Each round idles
        // the main looper so that callbacks carrying server replies are delivered. The final
        // assert fails the test on timeout.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private Fragment show(Fragment page) {
        // commitNow attaches the fragment synchronously, so getView is non-null as soon as this
        // returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page;
    }

    @Test
    public void resultOpensItsDetailAndStaysInTheHistory() throws Exception {
        Fragment search = show(new YxRouter().createRouterService(host, SearchFragmentRouter.class).startSearch().getV4Fragment());
        ((EditText) search.getView().findViewById(R.id.search_input)).setText("日落");
        search.getView().findViewById(R.id.search_go).performClick();
        RecyclerView list = (RecyclerView) search.getView().findViewById(R.id.search_list);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // The list creates no view holders until it is measured and laid out; without this,
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.search_item_group_layout).performClick();
        assertEquals(MediaDetailActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // A second search page, built afresh, opens on the history, which holds the one opened
        // result under the history title.
        Fragment again = show(new YxRouter().createRouterService(host, SearchFragmentRouter.class).startSearch().getV4Fragment());
        RecyclerView history = (RecyclerView) again.getView().findViewById(R.id.search_list);
        assertEquals(1, history.getAdapter().getItemCount());
        assertEquals("搜索历史", ((TextView) again.getView().findViewById(R.id.search_list_title)).getText().toString());
    }

    @Test
    public void placePageListsTheVideosNearItNearestFirst() throws Exception {
        Fragment place = new YxRouter().createRouterService(host, MapTopicRouter.class).getMapTopic().getV4Fragment();
        android.os.Bundle args = new android.os.Bundle();
        args.putString("title", "外滩");
        args.putString("lat", "31.2400");
        args.putString("lng", "121.4900");
        // The arguments are set before show, so they are in place when the fragment is attached
        // and builds its view.
        place.setArguments(args);
        show(place);
        RecyclerView list = (RecyclerView) place.getView().findViewById(R.id.map_list);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("外滩", ((TextView) place.getView().findViewById(R.id.map_title)).getText().toString());
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Position 0 must be the video nearest the given coordinates, since the list is ordered by
        // distance.
        assertEquals("海边的日落", ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.page_row_title)).getText().toString());
    }

    @Test
    public void aUserRowWithoutPictureShowsNoneOfTheRowsLastUser() {
        UserHolder row = new UserHolder(new FrameLayout(host));
        UserSearchBean pictured = new UserSearchBean();
        pictured.user_pic = "http://127.0.0.1/avatar.jpg";
        // Binding a bean with a picture first and then one without checks that reusing the same
        // holder clears the previous avatar instead of leaving it shown.
        row.bindData(pictured);
        row.bindData(new UserSearchBean());
        assertNull(((ImageView) row.itemView.findViewById(R.id.search_user_icon)).getDrawable());
    }
}
