package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.kg.v1.MainActivity;
import com.kg.v1.card.news.BbNewsSquareCardViewImpl;
import com.kg.v1.friends.user.base.UserBaseSwipeActivity;
import com.kg.v1.index.dislike.DislikeDialogHelper;
import com.kg.v1.search.SearchActivity;
import com.kg.v1.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

import app.log.deliver.LogAssistant;
import backend.BackendRequest;
import backend.endpoints.StartEndpoints;

/**
 * A channel's page (reached from the main screen's search: a topic suggestion) shows a news card with its dislike
 * button; its menu's "不感兴趣" takes the card out of the list, and its event reaches the log server once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.App.class)
public class CardDislikeFromSearchTest {

    @Test
    public void dislikedNewsCardLeavesTheChannelList() throws Exception {
        JsonArray channels = Start.App.server.state().table("topics").getAsJsonArray("channels");
        JsonArray videos = Start.App.server.state().table("feeds").getAsJsonArray("videos");
        channels.add(new JsonParser().parse("{\"topicId\":\"tc09\",\"title\":\"新闻速递\",\"tags\":[\"资讯\"],"
                + "\"userId\":\"u5\",\"nickName\":\"编辑\",\"videos\":[\"n001\",\"v003\"]}"));
        videos.add(new JsonParser().parse("{\"videoId\":\"n001\",\"type\":\"article\",\"coverType\":4,\"cateId\":\"9999\","
                + "\"title\":\"今日要闻\",\"userId\":\"u5\",\"nickName\":\"编辑\"}"));
        try {
            com.lanveto.push.PushClient.shared().setVisible(false);
            Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class)).setup();
            Intent next = null;
            for (int i = 0; i < 60 && next == null; i++) {
                next = run(100);
            }
            Robolectric.buildActivity(MainActivity.class, next).setup().newIntent(new Intent("android.intent.action.ASSIST"));
            SearchActivity search = Robolectric.buildActivity(SearchActivity.class, run(300)).setup().get();
            search.searchInput.setText("资讯");
            for (int i = 0; i < 30 && (search.associativeFragment.items == null || search.associativeFragment.items.isEmpty()); i++) {
                run(100);
            }
            search.associativeFragment.adapter.getView(0, null, search.associativeFragment.listView).performClick();
            Activity page = Robolectric.buildActivity(UserBaseSwipeActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
            View root = page.getWindow().getDecorView();
            for (int i = 0; i < 50 && find(root) == null; i++) {
                run(100);
            }
            BbNewsSquareCardViewImpl card = find(root);
            assertNotNull("the channel's news card is shown", card);
            assertEquals(View.VISIBLE, card.dislikeImage.getVisibility());

            card.dislikeImage.performClick();
            run(100);
            View row = DislikeDialogHelper.getInstance().itemContainer.getChildAt(0);
            assertEquals("不感兴趣", ((TextView) row.findViewById(tv.yixia.bobo.R.id.common_dislike_line1)).getText().toString());
            row.performClick();
            for (int i = 0; i < 20 && find(root) != null; i++) {
                run(100);
            }
            assertNull("the disliked card left the list", find(root));

            // the log thread sends what it keeps, a batch every 10 s, and drops what was sent: the dislike's event
            // reaches the log server, once
            Looper logLooper = LogAssistant.instance.handler.getLooper();
            for (int i = 0; i < 10 && received("video_uninterested_btn_click_pop") == 0; i++) {
                shadowOf(logLooper).idleFor(10, TimeUnit.SECONDS);
                run(100);
            }
            shadowOf(logLooper).idleFor(10, TimeUnit.SECONDS);
            run(100);
            assertEquals(1, received("video_uninterested_btn_click_pop"));
        } finally {
            channels.remove(channels.size() - 1);
            videos.remove(videos.size() - 1);
        }
    }

    private static Intent run(long ms) throws InterruptedException {
        for (long done = 0; done < ms; done += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** how many times the log server received the event */
    private static int received(String id) {
        int count = 0;
        for (BackendRequest request : Start.App.server.state().received(StartEndpoints.COLLECT_EVENT)) {
            for (JsonElement event : request.json().getAsJsonObject("params").getAsJsonArray("event")) {
                if (id.equals(event.getAsJsonObject().get("eventId").getAsString())) {
                    count++;
                }
            }
        }
        return count;
    }

    private static BbNewsSquareCardViewImpl find(View view) {
        if (view instanceof BbNewsSquareCardViewImpl) {
            return (BbNewsSquareCardViewImpl) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                BbNewsSquareCardViewImpl found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
