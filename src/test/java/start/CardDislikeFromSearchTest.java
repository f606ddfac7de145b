/*
 * Adds a channel topic and an article video to the backend tables, then reaches that channel's
 * page through the main screen's search and works the dislike menu on the article's news card. It
 * checks the menu's feedback page and its back arrow, and the keyword page with one row per video
 * tag. Picking a keyword must remove the card and send a statistics event carrying the video id
 * and the word. Finally it loads the next page and expects the channel's other five videos in
 * order. The added entries are removed in finally.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kg.v1.MainActivity;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.news.BbNewsSquareCardViewImpl;
import com.kg.v1.friends.user.base.UserBaseSwipeActivity;
import com.kg.v1.index.base.AbsSquarePlayFragmentV3;
import com.kg.v1.index.dislike.DislikeDialogHelper;
import com.kg.v1.search.SearchActivity;
import com.kg.v1.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.log.deliver.LogAssistant;
import backend.BackendRequest;
import backend.endpoints.StartEndpoints;
import channelpage.ChannelHomeHost;

/**
 * A channel's page (reached from the main screen's search: a topic suggestion) shows a news card with its dislike
 * button; its menu's "反馈垃圾内容" opens the reasons, and "屏蔽" the page of the video's keywords (the backend's, asked
 * by the menu): a keyword picked there takes the card out of the list and tells the log server what was blocked; the
 * list's next page then brings the channel's further videos (not the first page again, with the disliked card).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.App.class)
public class CardDislikeFromSearchTest {

    @Test
    public void dislikedNewsCardLeavesTheChannelList() throws Exception {
        JsonArray channels = Start.App.server.state().table("topics").getAsJsonArray("channels");
        JsonArray videos = Start.App.server.state().table("feeds").getAsJsonArray("videos");
        // The channel lists n001 first; the other five ids, in this order, are what the paging
        // check at the end expects.
        channels.add(new JsonParser().parse("{\"topicId\":\"tc09\",\"title\":\"新闻速递\",\"tags\":[\"资讯\"],"
                + "\"userId\":\"u5\",\"nickName\":\"编辑\",\"videos\":[\"n001\",\"v003\",\"v001\",\"v002\",\"v004\",\"v005\"]}"));
        // The two tags are the keywords that the 屏蔽 row and its page are expected to show.
        videos.add(new JsonParser().parse("{\"videoId\":\"n001\",\"type\":\"article\",\"coverType\":4,\"cateId\":\"9999\","
                + "\"title\":\"今日要闻\",\"userId\":\"u5\",\"nickName\":\"编辑\",\"tags\":[\"要闻\",\"时事\"]}"));
        try {
            com.lanveto.push.PushClient.shared().setVisible(false);
            Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class)).setup();
            Intent next = null;
            for (int i = 0; i < 60 && next == null; i++) {
                next = run(100);
            }
            // The ASSIST intent delivered to the running main activity is expected to start the
            // search screen, whose intent run(300) then collects.
            Robolectric.buildActivity(MainActivity.class, next).setup().newIntent(new Intent("android.intent.action.ASSIST"));
            SearchActivity search = Robolectric.buildActivity(SearchActivity.class, run(300)).setup().get();
            search.searchInput.setText("资讯");
            // The query is the new channel's tag, and the first suggestion is taken to be that
            // channel.
            for (int i = 0; i < 30 && (search.associativeFragment.items == null || search.associativeFragment.items.isEmpty()); i++) {
                run(100);
            }
            // getView builds the row straight from the adapter, so the click works without a
            // laid-out list.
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
            // 反馈垃圾内容 opens its reasons in the same dialog; the back arrow brings the menu again
            DislikeDialogHelper.getInstance().itemContainer.getChildAt(1).performClick();
            run(100);
            View feedback = DislikeDialogHelper.getInstance().itemContainer.getChildAt(0);
            assertTrue("the feedback page opens", feedback instanceof DislikeDialogHelper.FeedbackView);
            ListView reasons = ((DislikeDialogHelper.FeedbackView) feedback).listView.getRefreshableView();
            // The non-zero height shows the reasons list was laid out inside the dialog, not only
            // filled with rows.
            assertTrue(reasons.getHeight() > 0 && reasons.getChildCount() > 0);
            assertEquals("低俗色情", ((TextView) reasons.getChildAt(0).findViewById(tv.yixia.bobo.R.id.kg_dislike_check_item_tx)).getText().toString());
            feedback.findViewById(tv.yixia.bobo.R.id.common_dislike_back_img).performClick();
            run(100);
            View row = DislikeDialogHelper.getInstance().itemContainer.getChildAt(0);
            assertEquals("不感兴趣", ((TextView) row.findViewById(tv.yixia.bobo.R.id.common_dislike_line1)).getText().toString());
            // 屏蔽's row names the video's first keywords; it opens the keyword page, with its report row at the foot
            View shield = DislikeDialogHelper.getInstance().itemContainer.getChildAt(3);
            assertEquals("要闻 时事", ((TextView) shield.findViewById(tv.yixia.bobo.R.id.common_dislike_line2)).getText().toString());
            shield.performClick();
            run(100);
            View black = DislikeDialogHelper.getInstance().itemContainer.getChildAt(0);
            assertTrue("the keyword page opens", black instanceof DislikeDialogHelper.BlackListView);
            assertTrue(black.findViewById(tv.yixia.bobo.R.id.common_dislike_feedback_ll).getHeight() > 0);
            ListView keywords = ((DislikeDialogHelper.BlackListView) black).listView.getRefreshableView();
            // Two rows, one per tag of n001, each prefixed with 屏蔽：.
            assertEquals(2, keywords.getChildCount());
            assertEquals("屏蔽：要闻", ((TextView) keywords.getChildAt(0).findViewById(tv.yixia.bobo.R.id.kg_dislike_check_item_tx)).getText().toString());
            assertEquals("屏蔽：时事", ((TextView) keywords.getChildAt(1).findViewById(tv.yixia.bobo.R.id.kg_dislike_check_item_tx)).getText().toString());
            keywords.getChildAt(0).performClick();
            for (int i = 0; i < 20 && find(root) != null; i++) {
                run(100);
            }
            assertNull("the card left the list", find(root));
            // the pick goes to the log server as a statistics event (sent in batches every 10 s by the log thread)
            Looper logLooper = LogAssistant.instance.handler.getLooper();
            JsonObject blocked = null;
            for (int i = 0; i < 300 && (blocked = event("video_uninterested_btn_click_pop", "6")) == null; i++) {
                shadowOf(logLooper).idle();
                run(200);
            }
            assertNotNull("the pick reaches the log server", blocked);
            // The event names the blocked video and the picked word, 要闻, which is the first
            // keyword row.
            assertEquals("n001", blocked.get("vid").getAsString());
            assertEquals("要闻", blocked.get("obstruct_words").getAsString());

            // the end of the list loads the channel's second page (it pages by number)
            AbsSquarePlayFragmentV3 list = (AbsSquarePlayFragmentV3) ((ChannelHomeHost) ((android.support.v4.app.FragmentActivity) page)
                    .getSupportFragmentManager().findFragmentByTag(UserBaseSwipeActivity.TAG_FRAGMENT)).adapter.getItem(0);
            // The load-more path is called directly rather than by scrolling. The poll below
            // rebuilds the id list each round until at least five items are shown or 3 s of app
            // time pass.
            list.onLoadMore();
            List<String> shown = new ArrayList<>();
            for (int i = 0; i < 30 && shown.size() < 5; i++) {
                run(100);
                shown.clear();
                for (CardDataItemForMain item : list.mCardAdapter.getDataList()) {
                    shown.add(item.getMediaItem().getMediaId());
                }
            }
            // Comparing the whole list also catches extras: a repeated first page or the disliked
            // n001 would add ids beyond these five.
            assertEquals(Arrays.asList("v003", "v001", "v002", "v004", "v005"), shown);
        } finally {
            // Removes the last entries, which are the ones appended at the start, so the shared
            // tables go back to their earlier contents.
            channels.remove(channels.size() - 1);
            videos.remove(videos.size() - 1);
        }
    }

    private static Intent run(long ms) throws InterruptedException {
        // Advances the main looper's clock in 100 ms steps, with a 20 ms real sleep each time for
        // other threads. For example, 50 runs one step and 300 runs three.
        for (long done = 0; done < ms; done += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        // Robolectric's getNextStartedActivity returns and consumes the next recorded intent, or
        // null if there is none. This is how the welcome loop and the search step pick up their
        // intents.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** the event of that id and click type (the menu reports each of its pages under one id) */
    private static JsonObject event(String id, String clickType) {
        // Searches every request received on the collect-event endpoint, across all batches, and
        // returns the first matching event.
        for (BackendRequest request : Start.App.server.state().received(StartEndpoints.COLLECT_EVENT)) {
            JsonArray events = request.json().getAsJsonObject("params").getAsJsonArray("event");
            for (int i = 0; i < events.size(); i++) {
                JsonObject event = events.get(i).getAsJsonObject();
                // Events without click_type are skipped before the comparison, so get never
                // returns null here.
                if (id.equals(event.get("eventId").getAsString()) && event.has("click_type")
                        && clickType.equals(event.get("click_type").getAsString())) {
                    return event;
                }
            }
        }
        return null;
    }

    private static BbNewsSquareCardViewImpl find(View view) {
        // Depth-first, returning the first news card found, or null once the card has left the
        // tree.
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
