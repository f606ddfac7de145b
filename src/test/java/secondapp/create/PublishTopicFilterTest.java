package secondapp.create;

import com.yixia.bean.record.PublishTopic;
import com.yixia.mprecord.publish.TopicAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import secondapp.SecondAppHost;

import static org.junit.Assert.assertEquals;

/**
 * Publish: when the topic search finds nothing, the list falls back to the suggested topics that hold
 * the typed word; going back to the suggestions shows them all again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SecondAppHost.class)
public class PublishTopicFilterTest {

    private static PublishTopic topic(String name) {
        PublishTopic topic = new PublishTopic();
        topic.name = name;
        return topic;
    }

    @Test
    public void typedWordNarrowsTheSuggestedTopics() throws Exception {
        List<PublishTopic> suggested = new ArrayList<>();
        suggested.add(topic("#北京#"));
        suggested.add(topic("#上海#"));
        suggested.add(topic("#北海#"));
        final TopicAdapter adapter = new TopicAdapter();
        adapter.notify(suggested);

        adapter.getFilter().filter("北");
        PublishLocationTest.waitFor(() -> adapter.getItemCount() == 2);
        assertEquals("#北京#", adapter.getUiDatas().get(0).name);
        assertEquals("#北海#", adapter.getUiDatas().get(1).name);

        adapter.setTopics(suggested);
        assertEquals(3, adapter.getItemCount());
    }
}
