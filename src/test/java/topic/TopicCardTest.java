/*
 * Builds the type-1 topic card from the factory, binds a list bean parsed from JSON, and checks
 * the title and the formatted count. The test object itself is the EventBus subscriber, and it
 * stays registered only around the tap so that it captures just the holder posted by that tap.
 */
package topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.widget.TextView;

import com.google.gson.Gson;
import com.kg.v1.cards.TopicItemViewImpl;
import com.yixia.plugin.tools.api.topic.TopicListResult;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.topic.TopicViewFactory;
import app.topic2.TopicItemHolder;
import card.CardData;

/** The topic list's factory builds the topic card for type 1; it shows the topic's title and count and posts the topic when tapped. */
@RunWith(RobolectricTestRunner.class)
public class TopicCardTest {

    /**
     * Set by onTopic when the tapped card posts its holder; it stays null if nothing is posted.
     */
    private TopicItemHolder posted;

    @Subscribe
    public void onTopic(TopicItemHolder holder) {
        posted = holder;
    }

    @Test
    public void topicCardShowsTitleAndCountAndPostsTopicOnTap() {
        TopicItemViewImpl card = (TopicItemViewImpl) TopicViewFactory.getInstance()
                .createCardView(RuntimeEnvironment.getApplication(), 1);
        CardData data = new CardData();
        data.cardType = 1;
        // A number of 12345 is expected to show in units of ten thousand with one decimal, which
        // gives 1.2.
        data.data = new Gson().fromJson("{\"id\":7,\"title\":\"周末去哪儿\",\"number\":12345}",
                TopicListResult.ResultBean.ListBean.class);
        card.bindData(data);

        assertEquals("周末去哪儿", ((TextView) card.findViewById(tv.yixia.bobo.R.id.topicItemTitle)).getText().toString());
        assertEquals("1.2万", ((TextView) card.findViewById(tv.yixia.bobo.R.id.topicItemDesc)).getText().toString());

        // Registration covers only the click, and the finally block unregisters even if the click
        // throws, so no other test's post reaches this object.
        EventBus.getDefault().register(this);
        try {
            card.performClick();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // assertSame checks identity: the posted holder must carry the very bean that was bound,
        // not a copy.
        assertSame(data.data, posted.item);
    }
}
