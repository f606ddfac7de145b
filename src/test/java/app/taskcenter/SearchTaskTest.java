/*
 * Runs the search task end to end against a local BackendServer with a signed-in user.
 * BaseListFragment, in a bare FragmentActivity, loads the task's progress and recommended words,
 * and a tapped word starts the search page. Pausing and resuming the host stands for coming back
 * from that page. The server's searchTask table is edited before the page loads so that one search
 * finishes the task. Polling with main-looper draining bridges the network replies that arrive on
 * other threads.
 */
package app.taskcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lanveto.player.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.AppContext;
import app.prefs3.AppContextProvider;
import backend.AppBackendSetting;
import backend.BackendServer;
import bb.net.EmptyNetExtraBusiness;
import tv.yixia.component.third.net.bb.BbNetModuleImpl;
import tv.yixia.component.third.net.okhttp.BbNetModuleProxy;
import tv.yixia.component.third.net.okhttp.NetModuleConfig;
import video.yixia.tv.bbuser.extra.KgUserInfo;

/**
 * The search task (task 55) against the backend: the page shows the task's progress and recommended
 * words, a tapped word opens the search page, and the search, once back, counts; the last one pays the
 * task's coins.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTaskTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.start();
        if (!AppContext.isInitialized()) {
            AppContext.init(RuntimeEnvironment.getApplication());
        }
        if (AppContextProvider.getContext() == null) {
            AppContextProvider.init(RuntimeEnvironment.getApplication());
        }
        if (!BbNetModuleProxy.getInstance().hasInit()) {
            new NetModuleConfig.Builder(RuntimeEnvironment.getApplication(), new BbNetModuleImpl())
                    .bindBbNetExtraBusiness(new EmptyNetExtraBusiness())
                    .build().executeInit();
        }
        AppBackendSetting.pointAppAt(server);
        AppBackendSetting.signIn(server, "13800138000");
    }

    @After
    public void tearDown() {
        // Logs the user out so the next test does not start signed in.
        KgUserInfo.getInstance().logout();
        server.stop();
    }

    private static void waitForText(TextView view, String expected) throws InterruptedException {
        // Polls for the exact text for up to about six seconds, draining the main looper each
        // round; it gives up quietly and leaves the verdict to the assertion.
        for (int i = 0; i < 300 && !expected.equals(view.getText().toString()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void aSearchFromARecommendedWordFinishesTheTaskAndPaysItsCoins() throws Exception {
        // total 1 makes the single search in this test both the first and the last; minSeconds is
        // set to 0 before the page is created.
        server.state().update(root -> {
            server.state().table("searchTask").addProperty("total", 1);
            server.state().table("searchTask").addProperty("minSeconds", 0);
            return null;
        });
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = host.get();
        BaseListFragment page = new BaseListFragment();
        Bundle args = new Bundle();
        args.putBoolean("key_Received", false);
        page.setArguments(args);
        // commitNow adds the page synchronously, so its views can be looked up right after.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        TextView progress = activity.findViewById(R.id.search_task_progress);
        waitForText(progress, "已搜索 0/1 次，完成可得 30 金币");
        assertEquals("已搜索 0/1 次，完成可得 30 金币", progress.getText().toString());
        RecyclerView words = activity.findViewById(R.id.content_for_recommand);
        assertEquals(10, words.getAdapter().getItemCount());

        // tap the first word: the search page opens with it
        words.measure(0, 0);
        // A RecyclerView creates no child views until it is measured and laid out, so
        // getChildAt(0) needs this pass.
        words.layout(0, 0, 1080, 1920);
        words.getChildAt(0).findViewById(R.id.text).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertTrue(search.getStringExtra("webUrl").endsWith("/search/web?word=%E4%BB%8A%E6%97%A5%E5%A4%A9%E6%B0%94"));

        // back from the search: it counts, the task is done and its coins are paid
        host.pause().resume();
        // The pause and resume just above stand for the return from the search page; the reward
        // text is awaited since the count and payment go through the server.
        waitForText(progress, "搜索任务奖励已领取");
        assertEquals("搜索任务奖励已领取", progress.getText().toString());
        // 1280 + 30 spells out the expected balance: the wallet's gold before the task plus the 30
        // coins promised in the progress text.
        assertEquals(1280 + 30, server.state().table("tasks").getAsJsonObject("users").getAsJsonObject("10001").getAsJsonObject("wallet").get("gold").getAsInt());
    }
}
