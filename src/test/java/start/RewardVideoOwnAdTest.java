/*
 * Stores a downloadable video file and an own reward ad in the backend, signs in, and brings up
 * the main screen so its activity can host a hand-inflated red-packet task row. The play helper
 * taps the row with a video-ad task, follows the reward page to the own ad's player page, and
 * returns that player's controller. The same row is played twice. The first player is torn down
 * unfinished and the wallet must not change; the second reports a finished play and the wallet
 * must grow by exactly 100. Gold is read from the backend's tasks table each time.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.kg.v1.MainActivity;
import com.kg.v1.ad.BbRewardVideoAdActivity;
import com.kg.v1.ad.reward.AdRewardVideoActivity;
import com.lanveto.player.R;
import com.kg.v1.welcome.WelcomeActivity;
import com.mirovex.v3.model.taskcenterbean.TaskNodeBean;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import backend.AppBackendSetting;
import backend.BackendState;
import backend.endpoints.CommonAdEndpoints;
import backend.endpoints.FileEndpoints;
import tv.yixia.bobo.task.TaskRedPacketNodeView;

/**
 * The player's red-packet task "watch a video for coins": the ad SDKs fill none, so the reward video
 * is the app's own ad from the backend, which its reward page downloads and plays; closed early it
 * pays nothing, played to the end the backend pays the task's coins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.App.class)
public class RewardVideoOwnAdTest {

    @Test
    public void ownRewardAdPaysOnCompletionNotWhenClosedEarly() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        BackendState state = Start.App.server.state();
        FileEndpoints.putFile(state, "reward243.mp4", "video");
        JsonObject ad = new JsonObject();
        ad.addProperty("creative_id", "9243");
        ad.addProperty("creative_title", "看视频领金币");
        ad.addProperty("creative_type", 2);
        ad.addProperty("duration", 15);
        ad.addProperty("landing_url", "/ad/land");
        ad.addProperty("days", 1);
        ad.addProperty("colour", "#3366CC");
        // The video URL names the file stored above, so the reward page's download is served from
        // the same backend state.
        ad.addProperty("video_url", FileEndpoints.FILE + "?name=reward243.mp4");
        JsonObject endCard = new JsonObject();
        endCard.addProperty("end_title", "金币商城");
        endCard.addProperty("end_description", "看完领金币");
        ad.add("video_info", endCard);
        CommonAdEndpoints.addAd(state, "243", ad);
        AppBackendSetting.signIn(Start.App.server, "13800138000");

        com.lanveto.push.PushClient.shared().setVisible(false);
        Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, WelcomeActivity.class)).setup();
        Activity host = Robolectric.buildActivity(MainActivity.class, Start.waitForNextStart(Start.FOLLOW_MS)).setup().get();
        Start.waitForNextStart(1000);
        // Empties the started-activity queue, so the first getNextStartedActivity inside play
        // returns the task row's start and nothing left over from the launch.
        while (shadowOf(app).getNextStartedActivity() != null) { }
        // the feed card's red-packet task row (its view stub's layout)
        FrameLayout card = new FrameLayout(host);
        host.setContentView(card);
        // Inflated with attachToRoot false and then added by hand, so node is the row view itself
        // and not its parent.
        TaskRedPacketNodeView node = (TaskRedPacketNodeView) LayoutInflater.from(host)
                .inflate(R.layout.r2_stub_id_red_packet_task_item_viewstub, card, false);
        card.addView(node);
        TaskNodeBean task = new Gson().fromJson("{\"taskId\":\"61\",\"type\":\"videoAd\",\"title\":\"看视频领金币\","
                + "\"btntxt\":\"去观看\",\"adConfig\":{\"ttPid\":\"reward_tt\"}}", TaskNodeBean.class);
        // One baseline taken before either play, so both checks compare against the same value.
        int before = gold(state);

        ActivityController<AdRewardVideoActivity> early = play(app, node, task);
        // Pausing, stopping and destroying the player stands for closing it early: onPlayFinished
        // is never called on this instance.
        early.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // Runs the looper, gives background work 500 ms, and runs it again, so any payment the
        // early close triggered would already be in the backend at the check.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("closed early: nothing paid", before, gold(state));

        ActivityController<AdRewardVideoActivity> full = play(app, node, task);
        // the player's end of the creative
        full.get().onPlayFinished(true);
        // Polls up to 200 rounds of looper run plus 20 ms, about 4 s, and stops at the first
        // change in gold.
        for (int i = 0; i < 200 && gold(state) == before; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The exact difference is checked, not just a change, so a payment made twice also fails.
        assertEquals(before + 100, gold(state));
    }

    /** taps the task, follows the reward page to the own ad's player page */
    private static ActivityController<AdRewardVideoActivity> play(Application app, TaskRedPacketNodeView node,
            TaskNodeBean task) throws Exception {
        // Moves the main looper 2 s of virtual time forward before each tap, so work left by the
        // launch or by the previous play runs first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // System.nanoTime gives the second argument a new value on each call, so the two binds
        // differ.
        node.bindDataToUI(task, "m" + System.nanoTime());
        node.performClick();
        // Read at once after the click, which relies on the queue having been emptied before the
        // first call.
        Intent asked = shadowOf(app).getNextStartedActivity();
        assertEquals(BbRewardVideoAdActivity.class.getName(), asked.getComponent().getClassName());
        Robolectric.buildActivity(BbRewardVideoAdActivity.class, asked).setup();
        // Allows up to 5 s for the reward page to fetch the ad and start the own player page.
        Intent own = Start.waitForNextStart(5000);
        assertEquals(AdRewardVideoActivity.class.getName(), own.getComponent().getClassName());
        return Robolectric.buildActivity(AdRewardVideoActivity.class, own).setup();
    }

    private static int gold(BackendState state) {
        // Walks tasks, users, the user entry, wallet and gold; if any level is missing,
        // getAsJsonObject returns null and the read throws.
        return state.update(root -> state.table("tasks").getAsJsonObject("users").getAsJsonObject("10001").getAsJsonObject("wallet").get("gold").getAsInt());
    }
}
