package analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import analytics.Analytics;
import analytics.MapEventSender;

import app.game.GameSessionTracker;
import app.layout.util.TopicStats;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import tv.yixia.bbgame.model.GameExtraData;

/** The in-tree reporters' statistics are built into events and handed to the statistics sender. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsEventTest {

    private final List<JSONObject> sent = new ArrayList<>();

    @Before
    public void captureSender() {
        Analytics.setSender(new Analytics.Sender() {
            @Override
            public void send(JSONArray events) {
                for (int i = 0; i < events.length(); i++) {
                    sent.add(events.optJSONObject(i));
                }
            }
        });
        MapEventSender.setStatisticsEnabled(RuntimeEnvironment.getApplication(), true);
    }

    @After
    public void restore() {
        MapEventSender.setStatisticsEnabled(RuntimeEnvironment.getApplication(), true);
        Analytics.setSender(null);
    }

    @Test
    public void playedGameIsReportedWithItsDuration() {
        GameExtraData game = new GameExtraData();
        game.name = "消消乐";
        game.version = 7;
        GameSessionTracker.getInstance().start(game);
        GameSessionTracker.getInstance().stop();
        // A second stop has nothing to report.
        GameSessionTracker.getInstance().stop();

        assertEquals(1, sent.size());
        JSONObject event = sent.get(0);
        assertEquals("game_play_duration", event.optString("eventId"));
        assertEquals("消消乐", event.optString("game_name"));
        assertEquals("7", event.optString("game_version"));
        assertTrue(Long.parseLong(event.optString("duration")) >= 0);
        assertTrue(event.has("_t"));
    }

    @Test
    public void topicEventCarriesOnlyTheSetKeys() {
        TopicStats.reportTopicUploadSuccess(0, "t1");

        assertEquals(1, sent.size());
        assertEquals("topic_upload_success", sent.get(0).optString("eventId"));
        assertEquals("t1", sent.get(0).optString("topicId"));
        assertTrue(!sent.get(0).has("source"));
    }

    @Test
    public void nothingIsSentWhileStatisticsAreOff() {
        MapEventSender.setStatisticsEnabled(RuntimeEnvironment.getApplication(), false);
        TopicStats.reportTopicUploadSuccess(3, "t2");

        assertTrue(sent.isEmpty());
    }
}
