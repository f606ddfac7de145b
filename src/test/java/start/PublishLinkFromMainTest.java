package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import app.db.PluginDbHelper;

import backend.endpoints.ContributeEndpoints;

import com.google.gson.JsonObject;
import com.kg.v1.MainActivity;
import com.kg.v1.publish.view.ActivityVideoContribute;
import com.kg.v1.welcome.WelcomeActivity;
import com.lanveto.player.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import video.yixia.tv.bbuser.extra.KgUserInfo;

/**
 * Signed in, the publish button's 链接 entry parses a video link; 保存 keeps it as a draft and closes the
 * page; opened again, the page brings the link back, 下一步 publishes it under my videos and drops the draft.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.App.class)
public class PublishLinkFromMainTest {

    static final String LINK = "https://video.example.com/watch/v900";

    /** The 上传 entry opens through the plugin loader: none is installed here, so the sheet stays and nothing opens. */
    @Test
    public void uploadWithoutThePluginOpensNothing() throws Exception {
        MainActivity main = openMain();
        KgUserInfo.getInstance().setUserId("10001");
        KgUserInfo.getInstance().setActive(true);
        try {
            main.cameraTab.performClick();
            android.app.Dialog sheet = ShadowDialog.getLatestDialog();
            sheet.findViewById(R.id.layout_upload).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("the sheet stays", sheet.isShowing());
            assertNull(shadowOf(main).getNextStartedActivity());
        } finally {
            KgUserInfo.getInstance().logout();
        }
    }

    @Test
    public void aLinkIsSavedAsDraftThenPublished() throws Exception {
        MainActivity main = openMain();
        Start.App.server.state().update(root -> {
            JsonObject accounts = Start.App.server.state().table("accounts");
            if (!accounts.has("sessions")) {
                accounts.add("sessions", new JsonObject());
            }
            accounts.getAsJsonObject("sessions").addProperty("tpub", "13800138000");
            return null;
        });
        KgUserInfo.getInstance().setUserId("10001");
        KgUserInfo.getInstance().setToken("tpub");
        KgUserInfo.getInstance().setActive(true);
        try {
            ActivityVideoContribute page = openLinkPage(main);
            ((EditText) page.findViewById(R.id.edit_url)).setText(LINK);
            page.findViewById(R.id.tv_btn_post).performClick();
            EditText title = page.findViewById(R.id.edit_title);
            for (int i = 0; i < 200 && !"海边的日落".contentEquals(title.getText()); i++) {
                Start.waitForNextStart(25);
            }
            assertEquals("the backend parsed the link", "海边的日落", title.getText().toString());
            page.findViewById(R.id.btn_save).performClick();
            for (int i = 0; i < 200 && !page.isFinishing(); i++) {
                Start.waitForNextStart(25);
            }
            assertTrue("saved, the page closes", page.isFinishing());
            for (int i = 0; i < 40 && drafts() == 0; i++) {
                Start.waitForNextStart(25);
            }
            assertEquals("the link is kept as a draft", 1, drafts());

            ActivityVideoContribute again = openLinkPage(main);
            EditText url = again.findViewById(R.id.edit_url);
            assertEquals("the page brings the link back", LINK, url.getText().toString());
            for (int i = 0; i < 200 && Start.App.server.state().received(ContributeEndpoints.INIT).size() < 2; i++) {
                Start.waitForNextStart(25);
            }
            Start.waitForNextStart(300);
            ((EditText) again.findViewById(R.id.edit_title)).setText("日落");
            again.findViewById(R.id.btn_next).performClick();
            for (int i = 0; i < 200 && !again.isFinishing(); i++) {
                Start.waitForNextStart(25);
            }
            assertTrue("published, the page closes", again.isFinishing());
            JsonObject mine = Start.App.server.state().table("accounts").getAsJsonObject("uploads")
                    .getAsJsonArray("10001").get(0).getAsJsonObject();
            assertEquals("日落", mine.get("title").getAsString());
            for (int i = 0; i < 40 && drafts() > 0; i++) {
                Start.waitForNextStart(25);
            }
            assertEquals("the published link's draft is gone", 0, drafts());
        } finally {
            KgUserInfo.getInstance().logout();
        }
    }

    private static MainActivity openMain() throws Exception {
        com.lanveto.push.PushClient.shared().setVisible(false);
        Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class)).setup();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, Start.waitForNextStart(Start.FOLLOW_MS)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return main;
    }

    private static ActivityVideoContribute openLinkPage(MainActivity main) {
        main.cameraTab.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_link).performClick();
        return Robolectric.buildActivity(ActivityVideoContribute.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** the draft rows kept for the link */
    private static int drafts() {
        android.database.Cursor c = PluginDbHelper.getInstance(RuntimeEnvironment.getApplication())
                .getReadableDatabase().rawQuery("SELECT count(*) FROM draft WHERE id=?", new String[]{LINK});
        try {
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            c.close();
        }
    }
}
