package topic;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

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

import backend.BackendServer;
import backend.endpoints.FavoriteEndpoints;
import start.Start;
import video.yixia.tv.bbfeedplayer.R;

/**
 * From the main screen's search, the follow button on a suggested topic's row sends the follow to the stand-in,
 * which keeps the topic among the followed ones.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.App.class)
public class TopicFollowFromSearchTest {

    @Test
    public void followButtonOnSuggestedTopicFollowsIt() throws Exception {
        com.lanveto.push.PushClient.shared().setVisible(false);
        Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class)).setup();
        Intent next = null;
        for (int i = 0; i < 60 && next == null; i++) {
            next = run(100);
        }
        Robolectric.buildActivity(MainActivity.class, next).setup().newIntent(new Intent("android.intent.action.ASSIST"));
        next = run(300);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, next).setup().get();
        search.searchInput.setText("宠物");
        for (int i = 0; i < 30 && (search.associativeFragment.items == null || search.associativeFragment.items.isEmpty()); i++) {
            run(100);
        }
        String topicId = search.associativeFragment.items.get(0).mediaItem.getMediaId();
        View row = search.associativeFragment.adapter.getView(0, null, search.associativeFragment.listView);
        row.findViewById(R.id.right_ly).performClick();

        java.lang.reflect.Field field = Start.App.class.getDeclaredField("server");
        field.setAccessible(true);
        BackendServer server = (BackendServer) field.get(null);
        boolean kept = false;
        for (int i = 0; i < 50 && !kept; i++) {
            run(100);
            kept = server.state().update(root -> String.valueOf(server.state().table(FavoriteEndpoints.FOLLOWS))).contains(topicId);
        }
        assertTrue("the stand-in keeps the followed topic " + topicId, kept);
    }

    private static Intent run(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
