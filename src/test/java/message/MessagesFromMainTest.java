/*
 * Drives the app from its launcher activity to the main screen, signs a user in against the test
 * backend and follows the message flow through it. The flow opens the tab, reads the category
 * counts, opens one category's list, plays a voice mark, then queries the counts again for this
 * user and for another. Progress is observed in three ways: by pumping the main looper through
 * run, by the next started activity intent, and by the MessageRetDotEvent that onDot takes from
 * the default EventBus. The subscriber is unregistered and the user logged out in a finally block,
 * so a failure leaves neither behind.
 */
package message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.kg.v1.MainActivity;
import com.kg.v1.SimpleFragmentActivity;
import com.kg.v1.mine.message.MessageListFragment;
import com.kg.v1.eventbus.MessageRetDotEvent;
import com.kg.v1.welcome.WelcomeActivity;
import com.lanveto.player.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;

import app.message.card.MessageMarkCard;
import backend.AppBackendSetting;
import message.ui.MessageFragment;
import start.Start;
import video.yixia.tv.bbuser.extra.KgUserInfo;

/**
 * Signed in, the main screen's 消息 tab shows the message page; its categories come from the backend with their
 * unread counts and the tab's dot is cleared. A category row opens that category's messages, which are read from then on;
 * a voice dot-mark among them plays on a tap.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.App.class)
public class MessagesFromMainTest {

    /**
     * Last MessageRetDotEvent posted after registration. It stays null until the message page
     * reports its categories, and the polling loops wait on that.
     */
    private MessageRetDotEvent dot;

    @Subscribe
    public void onDot(MessageRetDotEvent event) {
        dot = event;
    }

    @Test
    public void messageTabLoadsAndClearsTheDot() throws Exception {
        com.lanveto.push.PushClient.shared().setVisible(false);
        Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class)).setup();
        Intent next = null;
        // The welcome screen starts the main activity by itself. This polls up to 60 rounds of 100
        // ms, about six seconds, until run returns that intent.
        for (int i = 0; i < 60 && next == null; i++) {
            next = run(100);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Lets the main screen settle for half a second; any activity it starts meanwhile is taken
        // off the queue by run and ignored.
        run(500);
        EventBus.getDefault().register(this);
        // Signed in before the tab is tapped, so the category request is made for this account.
        AppBackendSetting.signIn(Start.App.server, "13800138000");
        try {
            main.messageTab.performClick();
            // Waits up to 50 rounds, about five seconds, for onDot. A message count of 0 means the
            // tab's dot was cleared once the categories were bound.
            for (int i = 0; i < 50 && dot == null; i++) {
                run(100);
            }
            // Looked up by MainActivity's tag, so the page must have been added by the tab click,
            // not created by the test.
            MessageFragment page = (MessageFragment) main.getSupportFragmentManager().findFragmentByTag(MainActivity.MESSAGE_UI_TAG);
            assertNotNull("the message page is shown", page);
            assertTrue(page.isVisible());
            assertEquals("消息", ((TextView) page.getView().findViewById(R.id.title)).getText().toString());
            assertNotNull("the categories were answered and bound", dot);
            assertEquals(0, dot.getMessageCount());

            // Category rows are found by a tag that holds the category name. The 评论 row carries
            // the unread count the backend returned.
            View comments = page.getView().findViewWithTag("评论");
            assertEquals("3", ((TextView) comments.findViewById(R.id.message_cate_count)).getText().toString());
            comments.performClick();
            // The row click starts an activity rather than swapping fragments. The intent is taken
            // from the application shadow, its name extra identifies the category, and it is then
            // replayed into a built SimpleFragmentActivity.
            Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals("评论", open.getStringExtra("name"));
            SimpleFragmentActivity list = Robolectric.buildActivity(SimpleFragmentActivity.class, open).setup().get();
            MessageListFragment messages = (MessageListFragment) list.getSupportFragmentManager().findFragmentByTag(SimpleFragmentActivity.FRAGMENT_TAG);
            // The list loads asynchronously, so this polls until the adapter has items.
            for (int i = 0; i < 50 && messages.getCardAdapter().getCount() == 0; i++) {
                run(100);
            }
            assertEquals(3, messages.getCardAdapter().getCount());
            assertEquals("m101", messages.getCardAdapter().getItem(0).getMessageItem().getMsgId());

            // the voice dot-mark (7007) row shows its player; a tap plays the voice and its wave turns
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://media.bobo.local/mark/7001.m4a"), new ShadowMediaPlayer.MediaInfo(12000, 0));
            View voice = null;
            // Scans the visible rows only; if several are MessageMarkCard rows, the last one found
            // is used.
            for (int i = 0; i < messages.getListView().getChildCount(); i++) {
                if (messages.getListView().getChildAt(i) instanceof MessageMarkCard) {
                    voice = messages.getListView().getChildAt(i).findViewById(R.id.audio_player);
                }
            }
            assertNotNull("the voice message row", voice);
            assertEquals(View.VISIBLE, voice.getVisibility());
            voice.performClick();
            run(300);
            View wave = voice.findViewById(R.id.iv_anim);
            assertEquals(View.VISIBLE, wave.getVisibility());
            assertTrue(((AnimationDrawable) wave.getBackground()).isRunning());

            // Asks for the categories again after the list was opened. The 评论 count should
            // disappear because its messages are now read.
            page.presenter.requestCateDate();
            for (int i = 0; i < 50 && comments.findViewById(R.id.message_cate_count).getVisibility() == View.VISIBLE; i++) {
                run(100);
            }
            assertEquals("read: no count", View.GONE, comments.findViewById(R.id.message_cate_count).getVisibility());

            // another user has none of these messages
            View notices = page.getView().findViewWithTag("通知");
            assertEquals(View.VISIBLE, notices.findViewById(R.id.message_cate_count).getVisibility());
            // Switches to a second account and asks again. The 通知 count, visible for the first
            // user, goes away because this user has none of those messages.
            AppBackendSetting.signIn(Start.App.server, "13900005555");
            page.presenter.requestCateDate();
            for (int i = 0; i < 50 && notices.findViewById(R.id.message_cate_count).getVisibility() == View.VISIBLE; i++) {
                run(100);
            }
            assertEquals(View.GONE, notices.findViewById(R.id.message_cate_count).getVisibility());
        } finally {
            EventBus.getDefault().unregister(this);
            KgUserInfo.getInstance().logout();
        }
    }

    /**
     * Pumps the main looper in 100 ms steps of simulated time for about ms of wall-clock time. It
     * sleeps 20 ms between steps so background threads can post their results. It returns the next
     * started activity intent, removing it from the queue, or null if none was started.
     */
    private static Intent run(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
