/*
 * Exercises the profile edit activity for a saved user against a local BackendServer. The first
 * test types a nickname and self-description, taps complete, and polls until the page finishes. It
 * then checks the result code, the nickname stored on the server and the saved user's description.
 * The second test checks the registration date text built from created_at seconds. The third
 * writes a 600 by 600 PNG and returns it as the album pick, then saves. It downloads the avatar
 * URL that the app and the server both hold, and compares that download with the bytes the server
 * received.
 */
package secondapp.users;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.yixia.base.account.UserManager;
import com.yixia.bean.user.POUser;
import com.yixia.mpuser.R;
import com.yixia.videoeditor.user.mine.ui.ProfileModifyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;
import backend.SecondAppBackendSetting;
import backend.endpoints.SecondAppLoginEndpoints;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import secondapp.SecondAppHost;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Log in: the signed-in user's profile page saves a new nickname and self-description on the server and in the stored
 * user; a new avatar picked from the album is uploaded, and its address shows the picture.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SecondAppHost.class)
public class ProfileEditTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.start();
        SecondAppBackendSetting.pointAppAt(RuntimeEnvironment.getApplication(), server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void newNicknameIsSavedOnTheServerAndKept() throws Exception {
        POUser me = new POUser();
        me.setSuid("u001");
        me.setNick("小鱼");
        me.setSchool("北京大学");
        me.setPhone("13800000001");
        me.setToken("t1");
        // The user is saved before the activity is built, so the page starts from this user's
        // fields.
        UserManager.getInstance().saveUser(me);

        ProfileModifyActivity page = Robolectric.buildActivity(ProfileModifyActivity.class).setup().get();
        ((EditText) page.findViewById(R.id.tv_username)).setText("小鱼儿");
        ((EditText) page.findViewById(R.id.edt_sign)).setText("爱拍海边");
        page.findViewById(R.id.tv_complete).performClick();
        // Up to 100 rounds of 50 ms until the save finishes the page. There is no assert here, so
        // a timeout shows up as the result-code assert failing.
        for (int i = 0; i < 100 && !page.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // The first entry of the server's users array is the account edited here.
        assertEquals("小鱼儿", server.state().table("secondAppCreate").getAsJsonArray("users").get(0).getAsJsonObject().get("nick").getAsString());
        assertEquals("爱拍海边", UserManager.getInstance().getUser().getDesc());
    }

    @Test
    public void registrationDateIsShownFromItsSeconds() {
        POUser me = new POUser();
        me.setSuid("u001");
        me.setNick("小鱼");
        me.setSchool("北京大学");
        me.setToken("t1");
        // created_at is given in seconds, so the page has to convert it from seconds to show the
        // day.
        me.setCreated_at(1765713600L);
        UserManager.getInstance().saveUser(me);

        ProfileModifyActivity page = Robolectric.buildActivity(ProfileModifyActivity.class).setup().get();
        // The date is shown as year, month and day joined by dashes.
        assertEquals("2025-12-14", ((TextView) page.findViewById(R.id.reg_time)).getText().toString());
    }

    @Test
    public void newAvatarIsUploadedAndShownAtItsAddress() throws Exception {
        POUser me = new POUser();
        me.setSuid("u001");
        me.setNick("小鱼");
        me.setSchool("北京大学");
        me.setToken("t1");
        UserManager.getInstance().saveUser(me);
        ProfileModifyActivity page = Robolectric.buildActivity(ProfileModifyActivity.class).setup().get();
        // The picked image is written to the page's cache dir, so a file URI to it can be handed
        // back as the album result.
        File picked = new File(page.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // The image is 600 by 600, so the app's cut to 480 by 480 shows up as a smaller width
            // in what is uploaded.
            Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        page.findViewById(R.id.profile_icon).performClick();
        // The icon click starts the picker. Its intent is answered at once with RESULT_OK and the
        // file URI, just as if the user had picked that file.
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ((EditText) page.findViewById(R.id.tv_username)).setText("小鱼");
        page.findViewById(R.id.tv_complete).performClick();
        for (int i = 0; i < 100 && !page.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The avatar URL the app saved after the upload; the server's user record must hold the
        // same URL.
        String avatar = UserManager.getInstance().getUser().getAvatar();
        assertEquals(avatar, server.state().table("secondAppCreate").getAsJsonArray("users").get(0).getAsJsonObject().get("avatar").getAsString());
        // Fetches the avatar from the server synchronously on the test thread, with a new
        // OkHttpClient.
        byte[] png = new OkHttpClient().newCall(new Request.Builder().url(avatar).build()).execute().body().bytes();
        // the picture sent, the app's 480 by 480 cut of the one picked
        assertArrayEquals(server.state().received(SecondAppLoginEndpoints.AVATAR_UPLOAD).get(0).bytes, png);
        // A width of 480, where 600 was picked, confirms that the app scaled the image before
        // uploading it.
        assertEquals(480, BitmapFactory.decodeByteArray(png, 0, png.length).getWidth());
    }
}

