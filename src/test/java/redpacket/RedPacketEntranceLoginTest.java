/*
 * Checks the red-packet entrance popup in two ways. Logged out, pressing the popup's open button
 * starts RedPacketLoginActivity with the back-login source and removes the popup. Signed in from a
 * normal start, the test waits for the config to be enabled, closes the first popup (the
 * "LayoutDialog" guide), and expects the home red-packet popup to appear. idle() moves the main
 * looper's clock forward in 100 ms steps so that delayed posts run.
 */
package redpacket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.kg.v1.MainActivity;
import com.kg.v1.model.RedPacketNode;
import com.kg.v1.redpacket.RedPacketConfiguration;
import com.kg.v1.redpacket.RedPacketLoginActivity;
import com.kg.v1.welcome.WelcomeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import backend.AppBackendSetting;
import start.Start;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.bbuser.extra.KgUserInfo;

/**
 * The new-user red packet popup, shown logged out: its open button first asks to log in (the red-packet
 * login screen), and the popup goes.
 */
@RunWith(RobolectricTestRunner.class)
public class RedPacketEntranceLoginTest {

    @Test
    public void loggedOutOpenAsksToLogInFirst() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Builds the node from a JSON entry with client type 1 and an empty image url.
        RedPacketNode node = RedPacketNode.parseEntry(new JSONObject(
                "{\"entryId\":\"40\",\"clientType\":1,\"imageUrl\":\"\",\"jumpUrl\":\"bobo://redpacket\"}"));
        // the popup's arguments as the home popup gives them (from home, the node's type, its node)
        Bundle bundle = new Bundle();
        bundle.putInt("from", 1);
        bundle.putInt("type", node.getClientType());
        bundle.putInt("pop_for", 0);
        bundle.putParcelable("data", node);
        // Runs the main looper so the fragment transaction commits before the popup is looked up
        // by its tag.
        RedPacketEntranceDialog.show(activity, bundle);
        shadowOf(Looper.getMainLooper()).idle();

        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(RedPacketEntranceDialog.FRAGMENT_TAG);
        assertNotNull(dialog);
        dialog.getDialog().findViewById(R.id.iv_redpacket_entrance_dialog_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the login screen opens", next);
        assertEquals(RedPacketLoginActivity.class.getName(), next.getComponent().getClassName());
        // The login screen gets FROM_LOGIN_WITH_BACK as its source. The popup must be gone from
        // the fragment manager.
        assertEquals(RedPacketManager.FROM_LOGIN_WITH_BACK, next.getIntExtra("from", -1));
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag(RedPacketEntranceDialog.FRAGMENT_TAG));
    }

    /**
     * From the start, signed in: once the red-packet config (with its home popups) has come, closing
     * the first popup, the permission guide, brings the home red-packet popup.
     */
    @Test
    @Config(application = Start.App.class)
    public void mainScreenShowsTheHomePopupOnceTheConfigIsOn() throws Exception {
        // Sets the push client to not visible before the app starts.
        com.lanveto.push.PushClient.shared().setVisible(false);
        // Signs in on the server that the Start.App application starts for this test.
        AppBackendSetting.signIn(Start.App.server, "13800138000");
        try {
            Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN)
                    .setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class)).setup();
            Intent next = null;
            // Waits at most 60 steps of 100 ms of looper time for the splash to start its next
            // activity.
            for (int i = 0; i < 60 && next == null; i++) {
                idle(100);
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
            // Reports wifi as disconnected and broadcasts the connectivity change, then waits at
            // most 100 steps of 100 ms for the config to be enabled.
            shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            for (int i = 0; i < 100 && !RedPacketConfiguration.getInstance().isEnabled(); i++) {
                idle(100);
            }

            // The first popup is found by its "LayoutDialog" tag. Clicking its button must bring
            // the red-packet popup within about a second of looper time.
            DialogFragment guide = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("LayoutDialog");
            guide.getDialog().findViewById(R.id.tv_btn).performClick();
            idle(1000);
            assertNotNull("the home red-packet popup shows",
                    main.getSupportFragmentManager().findFragmentByTag(RedPacketEntranceDialog.FRAGMENT_TAG));
        } finally {
            // Logs out in finally so that a failed assertion does not leave the user signed in for
            // later tests.
            KgUserInfo.getInstance().logout();
        }
    }

    /**
     * Advances the main looper's clock in steps of 100 ms and sleeps 20 ms of real time per step
     * so other threads can progress. ms is rounded up to whole steps: idle(150) runs two steps,
     * which is 200 ms.
     */
    private static void idle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }
}
