/*
 * Exercises the link publish page reached from the camera tab's 链接 choice, signed in as user 10001
 * with a session token the test writes into the backend state. The three tests share one backend
 * and run in name order: the draft test counts INIT requests from zero, so it must run first, and
 * the cover-upload and publish-failure tests follow. openMain launches the app and sets the local
 * user, and signIn adds the backend session. openLinkPage clicks through to
 * ActivityVideoContribute, until polls a condition for about 5 s, and drafts counts the draft rows
 * keyed by LINK in the plugin database.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import app.db.PluginDbHelper;
import backend.BackendError;
import backend.BackendState;
import backend.endpoints.ContributeEndpoints;

import com.google.gson.JsonObject;
import com.kg.v1.MainActivity;
import com.kg.v1.publish.view.ActivityVideoClip;
import com.kg.v1.publish.view.ActivityVideoContribute;
import com.kg.v1.publish.widget.ClipRangeView;
import com.kg.v1.welcome.WelcomeActivity;
import com.lanveto.player.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import moments.AlbumsPickTest;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import tv.yixia.bobo.moments.pub.ui.albums.AlbumsActivity;
import video.yixia.tv.bbuser.extra.KgUserInfo;

/**
 * The publish button's 链接, signed in (上传 goes through the plugin service: PluginFromPublishTest): it refuses an
 * unknown link, parses a known one, saves it as a draft, brings it back, clips it (the clip page gets a copy, as
 * through the system) and publishes the clipped range under my videos, dropping the draft.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.App.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // one backend for both: the first counts its requests from none
public class PublishLinkFromMainTest {

    /**
     * LINK is the link the backend parses, and it is also the draft id that drafts() counts.
     */
    static final String LINK = "https://video.example.com/watch/v900";

    @After
    public void logOut() {
        KgUserInfo.getInstance().logout();
    }

    @Test
    public void aLinkIsSavedAsDraftThenPublished() throws Exception {
        MainActivity main = openMain();
        BackendState state = signIn();
        ActivityVideoContribute page = openLinkPage(main);
        EditText url = page.findViewById(R.id.edit_url);
        EditText title = page.findViewById(R.id.edit_title);
        url.setText("https://video.example.com/watch/nothing");
        page.findViewById(R.id.tv_btn_post).performClick();
        // The refused link still costs one INIT request, and the post button re-enables after the
        // refusal, so both are awaited together.
        until(() -> state.received(ContributeEndpoints.INIT).size() == 1 && page.findViewById(R.id.tv_btn_post).isEnabled());
        assertTrue("a link the backend refuses: post again", page.findViewById(R.id.tv_btn_post).isEnabled());
        // A refused parse leaves the title empty.
        assertEquals("", title.getText().toString());
        url.setText(LINK);
        page.findViewById(R.id.tv_btn_post).performClick();
        // The second INIT, for LINK, fills the title from the backend.
        until(() -> "海边的日落".contentEquals(title.getText()));
        assertEquals("the backend parsed the link", "海边的日落", title.getText().toString());
        page.findViewById(R.id.btn_save).performClick();
        // Saving both finishes the page and writes one draft row for LINK.
        until(() -> page.isFinishing() && drafts() == 1);
        assertEquals("saved as a draft, the page closes", 1, drafts());

        ActivityVideoContribute again = openLinkPage(main);
        // The reopened page reads the saved draft back into the url field without any typing.
        assertEquals("the page brings the link back", LINK, ((EditText) again.findViewById(R.id.edit_url)).getText().toString());
        // INIT reaches 3: one for the refused link, one for LINK, and one the reopened page sends
        // for the restored link.
        until(() -> state.received(ContributeEndpoints.INIT).size() == 3);
        // Pausing 300 ms after the third INIT lets its response be applied before the title is
        // typed over.
        Start.waitForNextStart(300);
        ((EditText) again.findViewById(R.id.edit_title)).setText("日落");
        again.findViewById(R.id.btn_edit).performClick();
        // The clip page is started for a result, and its intent is kept to route that result back
        // later.
        Intent toClip = shadowOf(again).getNextStartedActivityForResult().intent;
        // Writing the intent to a Parcel and reading it back gives the clip page its own copy, as
        // a start through the system would, so it shares no objects with the contribute page.
        Parcel parcel = Parcel.obtain();
        toClip.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ActivityVideoClip clip = Robolectric.buildActivity(ActivityVideoClip.class, Intent.CREATOR.createFromParcel(parcel)).setup().get();
        // The parcel goes back to the pool once the copy is made.
        parcel.recycle();
        ((ClipRangeView) clip.findViewById(R.id.progress_view)).getOnRangeChangeListener().onRangeChanged(0f, 0.8f);
        clip.findViewById(R.id.tv_btn_finish).performClick();
        // The clip's result code is handed back to the contribute page under the original request
        // intent, with null data.
        shadowOf(again).receiveResult(toClip, shadowOf(clip).getResultCode(), null);
        again.findViewById(R.id.btn_next).performClick();
        // Publishing finishes the page and deletes the link's draft row.
        until(() -> again.isFinishing() && drafts() == 0);
        assertTrue("published, the page closes", again.isFinishing());
        // The backend records the upload under user id 10001 in accounts.uploads, and the first
        // entry carries the edited title.
        assertEquals("日落", state.table("accounts").getAsJsonObject("uploads").getAsJsonArray("10001")
                .get(0).getAsJsonObject().get("title").getAsString());
        assertEquals("the clipped 76 of 95 seconds", "76", state.table("accounts").getAsJsonObject("uploads")
                .getAsJsonArray("10001").get(0).getAsJsonObject().get("duration").getAsString());
        assertEquals("the published link's draft is gone", 0, drafts());
    }

    private static MainActivity openMain() throws Exception {
        com.lanveto.push.PushClient.shared().setVisible(false);
        Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class)).setup();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, Start.waitForNextStart(Start.FOLLOW_MS)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        KgUserInfo.getInstance().setUserId("10001");
        KgUserInfo.getInstance().setActive(true);
        return main;
    }

    /**
     * 封面 on a parsed link: the album picker lists the media store's image, the one ticked is uploaded to the
     * backend, and its address goes out as the cover when the link is published.
     */
    @Test
    public void aPickedImageIsUploadedAsTheCover() throws Exception {
        MainActivity main = openMain();
        BackendState state = signIn();
        ActivityVideoContribute page = openLinkPage(main);
        ((EditText) page.findViewById(R.id.edit_url)).setText(LINK);
        page.findViewById(R.id.tv_btn_post).performClick();
        until(() -> "海边的日落".contentEquals(((EditText) page.findViewById(R.id.edit_title)).getText()));
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "beach.jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // The fake media provider lists one row: id 1, the photo's path and a timestamp. The
        // three-byte file written above is what the backend later stores.
        AlbumsPickTest.MediaProvider.rows = new String[][]{{"1", photo.getPath(), "1700000000"}};
        // Registering the provider under the media authority sends the picker's queries to these
        // rows.
        Robolectric.setupContentProvider(AlbumsPickTest.MediaProvider.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");

        page.findViewById(R.id.tv_btn_cover).performClick();
        Intent toAlbums = shadowOf(page).getNextStartedActivityForResult().intent;
        AlbumsActivity picker = Robolectric.buildActivity(AlbumsActivity.class, toAlbums).setup().get();
        RecyclerView grid = picker.findViewById(R.id.rv_photo_list);
        // The grid should hold two items: the camera cell at position 0 and the single image at 1.
        until(() -> grid.getAdapter().getItemCount() == 2);
        // Robolectric does not lay the grid out by itself; measuring and laying it out at
        // 1080×1920 creates the view holders, so position 1 can be clicked.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        assertEquals("the camera cell, then the image", 2, grid.getChildCount());
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.albums_item_check).performClick();
        // The done button becomes visible once an image is ticked.
        assertEquals(View.VISIBLE, picker.findViewById(R.id.albums_done).getVisibility());
        picker.findViewById(R.id.albums_done).performClick();
        shadowOf(page).receiveResult(toAlbums, shadowOf(picker).getResultCode(), null);
        // The upload counts as finished when the photos table holds the one image and the loading
        // dialog has closed.
        until(() -> state.table("photos").size() == 1 && !ShadowDialog.getLatestDialog().isShowing());
        JsonObject photos = state.table("photos");
        JsonObject kept = photos.getAsJsonObject(photos.keySet().iterator().next());
        // A size of 3 matches the three bytes written to beach.jpg.
        assertEquals("the backend keeps the picked image", 3, kept.get("size").getAsInt());

        // PUBLISH requests are counted before the click, so the new request sits at index
        // published.
        int published = state.received(ContributeEndpoints.PUBLISH).size();
        page.findViewById(R.id.btn_next).performClick();
        until(() -> state.received(ContributeEndpoints.PUBLISH).size() > published);
        // The request's coverUrl must equal the url the backend gave the stored photo; a missing
        // param reads as the empty string and fails.
        assertEquals("published with the uploaded cover", kept.get("url").getAsString(),
                state.received(ContributeEndpoints.PUBLISH).get(published).param("coverUrl", ""));
    }

    /** a publish the backend fails (HTTP 503): the loading closes, and the parsed link is not shown as failed */
    @Test
    public void aPublishThatFailsClosesTheLoading() throws Exception {
        MainActivity main = openMain();
        BackendState state = signIn();
        ActivityVideoContribute page = openLinkPage(main);
        ((EditText) page.findViewById(R.id.edit_url)).setText(LINK);
        page.findViewById(R.id.tv_btn_post).performClick();
        until(() -> "海边的日落".contentEquals(((EditText) page.findViewById(R.id.edit_title)).getText()));
        // PUBLISH is replaced with a handler that throws a 503 BackendError for every request.
        Start.App.server.register(ContributeEndpoints.PUBLISH, (request, s) -> {
            throw new BackendError(503, "503", "unavailable");
        });
        try {
            page.findViewById(R.id.btn_next).performClick();
            // The loading dialog is showing right after the click, before the failing response
            // comes back.
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            until(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertFalse("the loading closes", ShadowDialog.getLatestDialog().isShowing());
            // layout_tips staying GONE shows that the HTTP failure was not reported as a
            // link-parse failure.
            assertEquals("no parse failure tips", View.GONE, page.findViewById(R.id.layout_tips).getVisibility());
        } finally {
            // Registering ContributeEndpoints again restores PUBLISH, because the server is shared
            // with the other tests.
            new ContributeEndpoints().register(Start.App.server);
        }
    }

    /** a session for the account of user 10001 */
    private static BackendState signIn() {
        BackendState state = Start.App.server.state();
        // The sessions object is created only when missing, and a repeated signIn just overwrites
        // the same tpub entry with account 13800138000.
        state.update(root -> {
            JsonObject accounts = state.table("accounts");
            if (!accounts.has("sessions")) {
                accounts.add("sessions", new JsonObject());
            }
            accounts.getAsJsonObject("sessions").addProperty("tpub", "13800138000");
            return null;
        });
        // The client sends tpub as its token, which matches the session added above.
        KgUserInfo.getInstance().setToken("tpub");
        return state;
    }

    static ActivityVideoContribute openLinkPage(MainActivity main) {
        // The tab guard is cleared before each camera click, because the draft test calls
        // openLinkPage twice.
        cards.HomeFeed.clearTabGuard();
        main.cameraTab.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_link).performClick();
        // The contribute page is built from the intent main started for the link choice.
        return Robolectric.buildActivity(ActivityVideoContribute.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    static void until(BooleanSupplier done) throws InterruptedException {
        // The loop runs at most 200 rounds of 25 ms, about 5 s, and returns quietly on timeout, so
        // callers assert afterwards.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Start.waitForNextStart(25);
        }
    }

    /** the draft rows kept for the link */
    private static int drafts() {
        Cursor c = PluginDbHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("SELECT count(*) FROM draft WHERE id=?", new String[]{LINK});
        try {
            // count(*) always yields one row, so moveToFirst lands on it even when there are no
            // drafts.
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            // The cursor is closed in finally even if reading fails.
            c.close();
        }
    }
}
