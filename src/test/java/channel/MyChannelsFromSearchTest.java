package channel;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.kg.v1.MainActivity;
import com.kg.v1.search.SearchActivity;
import com.kg.v1.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import backend.endpoints.FavoriteEndpoints;
import start.Start;
import video.yixia.tv.bbfeedplayer.R;

/**
 * My channels, as the main screen reaches them (the channel centre itself is opened by no page): the search's
 * suggested channel row subscribes the channel through the channel centre's presenter, the row then shows it
 * subscribed, and a second tap unsubscribes it; the stand-in keeps the subscribed channels.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.App.class)
public class MyChannelsFromSearchTest {

    @Test
    public void subscribeAndUnsubscribeAChannel() throws Exception {
        com.lanveto.push.PushClient.shared().setVisible(false);
        Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class)).setup();
        Intent next = null;
        for (int i = 0; i < 60 && next == null; i++) {
            next = run(100);
        }
        Robolectric.buildActivity(MainActivity.class, next).setup().newIntent(new Intent("android.intent.action.ASSIST"));
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, run(300)).setup().get();
        search.searchInput.setText("宠物");
        until(() -> search.associativeFragment.items != null && !search.associativeFragment.items.isEmpty());
        com.mirovex.v3.model.media.BbMediaItem channel = search.associativeFragment.items.get(0).mediaItem;
        java.lang.reflect.Field field = Start.App.class.getDeclaredField("server");
        field.setAccessible(true);
        BackendServer server = (BackendServer) field.get(null);
        BooleanSupplier kept = () -> server.state().update(root -> String.valueOf(server.state().table(FavoriteEndpoints.TABLE)))
                .contains(channel.getMediaId());

        search.associativeFragment.adapter.getView(0, null, search.associativeFragment.listView).findViewById(R.id.right_ly).performClick();
        assertTrue("the stand-in keeps the subscribed channel", until(kept));
        assertTrue("the row shows it subscribed", until(() -> channel.getBbMediaRelation().isSubscribed()));

        search.associativeFragment.adapter.getView(0, null, search.associativeFragment.listView).findViewById(R.id.right_ly).performClick();
        assertTrue("the row shows it unsubscribed", until(() -> !channel.getBbMediaRelation().isSubscribed()));
        assertFalse("the stand-in drops it", kept.getAsBoolean());
    }

    private static boolean until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            run(100);
        }
        return done.getAsBoolean();
    }

    private static Intent run(long ms) throws InterruptedException {
        for (long spent = 0; spent < ms; spent += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
