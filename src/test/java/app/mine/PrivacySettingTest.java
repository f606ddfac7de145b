/*
 * Writes the camera rule's address into BoboConfig and then builds PrivacySettingFragment in a
 * bare activity, so the page can read that address. The test checks the number of permission rows
 * and the camera row's detail text. It also checks the activity that a click on the row starts and
 * the one that a click on its detail area starts.
 */
package app.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanveto.player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.prefs.BoboConfig;

/**
 * The privacy page lists the app's permissions: a row opens the system's page of the app, where the
 * permission is granted or taken back; its rule opens the rule's web page (the address the server set).
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacySettingTest {

    @Test
    public void permissionRowsOpenTheAppsSystemPageAndTheirRules() {
        BoboConfig.getInstance().putString("bobo_permission_camera", "https://rules.example/camera.html");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PrivacySettingFragment page = new PrivacySettingFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        LinearLayout rows = page.getView().findViewById(R.id.layout_content);
        // Six permission rows; the camera row is the child at index 2.
        assertEquals(6, rows.getChildCount());
        View camera = rows.getChildAt(2);
        assertEquals("相机权限使用规则", ((TextView) camera.findViewById(R.id.tv_detail)).getText().toString());

        camera.performClick();
        // getNextStartedActivity takes the recorded intent off the queue, so each click is checked
        // against only the intent it started.
        Intent system = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, system.getAction());
        // The data URI names this app's package, which tells the system's details page which app
        // to show.
        assertEquals("package:" + activity.getPackageName(), system.getData().toString());

        camera.findViewById(R.id.layout_detail).performClick();
        Intent rule = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://rules.example/camera.html", rule.getStringExtra("webUrl"));
        // The rule link opens the in-app web view activity and passes the configured address in
        // its webUrl extra.
        assertTrue(rule.getComponent().getClassName().endsWith("BbWebViewActivity"));
    }
}
