/*
 * Tests drafts saved through DraftManager on the host side. The draft box fragment lists them and
 * opens a tapped draft in the installed plugin's publish activity, and its edit mode removes a
 * selected draft once the dialog is confirmed. The user's own home shows a draft card and attaches
 * and detaches an upload listener. Every test hosts its fragment in a bare FragmentActivity and
 * polls with idle, which advances the main looper and then sleeps so that background work can post
 * back. The two user home tests initialise the network module only when it is not yet initialised,
 * and they sign the fake user out in finally.
 */
package drafts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.qihoo360.replugin.RePlugin;
import com.yixia.plugin.ui.drafts.data.Draft;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.draft.DraftManager;
import bb.net.EmptyNetExtraBusiness;
import tv.yixia.component.third.net.bb.BbNetModuleImpl;
import tv.yixia.component.third.net.okhttp.BbNetModuleProxy;
import tv.yixia.component.third.net.okhttp.NetModuleConfig;
import app.draft.DraftStore;
import app.drafts.DraftFragment;
import app.upload3.UploadService;
import app.userhome2.UserHomeFragment;
import com.kg.v1.card.CardType;
import service.ServiceLocator;
import video.yixia.tv.bbuser.extra.KgUserInfo;

/**
 * The shoot plugin's drafts on the host's side. Nothing in the first commit opens the draft box or the
 * user home that shows the draft card (userhome2.UserHomeFragment), so the tests host them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = start.Start.App.class)
public class DraftBoxTest {

    /**
     * Saves a draft whose cover path is the id with .mp4 replaced by .jpg. It then polls up to 100
     * rounds, about 2 s of real sleep, for onSuccess; if onFailure is called or no callback comes,
     * saved stays false and the assertion fails.
     */
    private static void saveDraft(String id, String title, String time) throws InterruptedException {
        Draft draft = new Draft();
        draft.id = id;
        draft.packageName = "yixia.video.core";
        draft.className = "com.yixia.publish.VSPublishActivity";
        draft.title = title;
        draft.coverPath = id.replace(".mp4", ".jpg");
        draft.time = time;
        draft.state = "NEW";
        // A one-element array lets the anonymous callback set a value that the method then reads.
        final boolean[] saved = {false};
        DraftManager.saveDraft(RuntimeEnvironment.getApplication(), draft, new DraftStore.DraftCallback() {
            @Override
            public void onSuccess() {
                saved[0] = true;
            }

            @Override
            public void onFailure() {
            }
        });
        for (int i = 0; i < 100 && !saved[0]; i++) {
            idle();
        }
        assertTrue(saved[0]);
    }

    /**
     * One polling round gives 20 ms of looper time followed by a 20 ms real sleep, so worker
     * threads can finish and post their results.
     */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        Thread.sleep(20);
    }

    /** The draft box lists the saved drafts; a tapped draft opens the installed plugin's publish page. */
    @Test
    public void draftBoxOpensADraftInThePluginsPublishPage() throws Exception {
        // The file is named after the draft's package name and holds short text, not an apk
        // archive.
        File apk = new File(Files.createTempDirectory("plugins").toFile(), "yixia.video.core.apk");
        Files.write(apk.toPath(), "拍摄插件".getBytes("UTF-8"));
        RePlugin.install(apk.getPath());
        saveDraft("/sdcard/drafts/1.mp4", "海边日落", String.valueOf(System.currentTimeMillis()));

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DraftFragment box = new DraftFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, box).commitNow();
        // Polls up to 100 rounds until the fragment has set its adapter.
        for (int i = 0; i < 100 && box.adapter == null; i++) {
            idle();
        }
        RecyclerView list = box.recyclerView;
        // Ten more rounds let the list lay out its rows before they are read.
        for (int i = 0; i < 10; i++) {
            idle();
        }
        // A hidden empty layout shows that at least one draft was loaded.
        assertEquals(View.GONE, box.emptyLayout.getVisibility());
        // the newest draft is on top
        View row = null;
        // Scans every laid-out row and keeps the last one whose title matches. Rows that are not
        // children of the list are not searched.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(com.yixia.plugin.ui.R.id.draft_title_TV);
            row = "海边日落".contentEquals(title.getText()) ? list.getChildAt(i) : row;
        }
        assertNotNull("the saved draft is listed: " + list.getChildCount() + " rows of " + list.getAdapter().getItemCount(), row);

        row.performClick();
        Intent started = null;
        // The start may be posted, so this polls up to 200 rounds for the next started intent.
        for (int i = 0; i < 200 && started == null; i++) {
            idle();
            started = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("the plugin's page is started", started);
        assertEquals("com.yixia.capture.action.CAPTURE_INIT", started.getAction());
        assertEquals("yixia.video.core", started.getPackage());
        // The draft's id, which is its video path, is passed in the publish params extra.
        assertEquals("/sdcard/drafts/1.mp4", started.getStringExtra("com.yixia.publish.extra.params.json"));
        assertEquals("yes", started.getStringExtra("from_draft"));
    }

    /** After a confirmed delete, the delete button no longer counts the removed draft. */
    @Test
    public void confirmedDeleteClearsTheDeleteCount() throws Exception {
        // The two times differ by one millisecond, which gives the drafts a fixed order.
        saveDraft("/sdcard/drafts/3.mp4", "晚霞", String.valueOf(System.currentTimeMillis()));
        saveDraft("/sdcard/drafts/4.mp4", "清晨", String.valueOf(System.currentTimeMillis() + 1));

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DraftFragment box = new DraftFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, box).commitNow();
        for (int i = 0; i < 100 && box.adapter == null; i++) {
            idle();
        }
        for (int i = 0; i < 10; i++) {
            idle();
        }
        // edit mode, one draft selected, then delete and confirm
        box.moreButton.performClick();
        idle();
        // In edit mode, clicking the first row selects it for deletion.
        box.recyclerView.getChildAt(0).performClick();
        idle();
        // Sleeps CLICK_INTERVAL_MS plus 50 ms of real time, so the delete click comes more than
        // that interval after the row click.
        Thread.sleep(DraftFragment.CLICK_INTERVAL_MS + 50);
        box.deleteButton.performClick();
        idle();
        // Confirms in the latest dialog, which is the one the delete click opened.
        ShadowDialog.getLatestDialog().findViewById(com.yixia.plugin.ui.R.id.common_dialog_confirmTx).performClick();
        idle();

        // The expected label is the count format filled with an empty string, so no count remains
        // on the button.
        assertEquals(box.getString(com.yixia.plugin.ui.R.string.draft_delete_count, ""), box.deleteButton.getText().toString());
    }

    /** The own user home asks the plugin service for the draft count and shows the draft card. */
    @Test
    public void ownHomeShowsTheDraftCardFromTheDraftCount() throws Exception {
        // the launcher's module start brings up the network module; here the test does
        if (!BbNetModuleProxy.getInstance().hasInit()) {
            // Initialises only when hasInit is false, so the tests can run in either order without
            // initialising twice.
            new NetModuleConfig.Builder(RuntimeEnvironment.getApplication(), new BbNetModuleImpl())
                    .bindBbNetExtraBusiness(new EmptyNetExtraBusiness()).build().executeInit();
        }
        // Signs in as u9, the same id as the user passed to the home below, so the home belongs to
        // the signed-in user.
        KgUserInfo.getInstance().setUserId("u9");
        KgUserInfo.getInstance().setActive(true);
        try {
            saveDraft("/sdcard/drafts/2.mp4", "雨天", "1700000000000");
            com.mirovex.v3.model.media.BbMediaUser user = new com.mirovex.v3.model.media.BbMediaUser();
            user.setUserId("u9");
            android.os.Bundle args = new android.os.Bundle();
            args.putSerializable("paramsForUser", user);
            UserHomeFragment home = new UserHomeFragment();
            home.setArguments(args);
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
            // its page in the user's pager comes into view
            home.setUserVisibleHint(true);
            // Polls up to 300 rounds until the adapter exists and holds a card of the draft type.
            for (int i = 0; i < 300 && (home.mCardAdapter == null
                    || home.mCardAdapter.findCardByType(CardType.TT_USER_DRAFT.ordinal()) == null); i++) {
                idle();
            }
            assertNotNull("the draft card", home.mCardAdapter.findCardByType(CardType.TT_USER_DRAFT.ordinal()));
        } finally {
            // Signing out in finally keeps the signed-in state from reaching later tests.
            KgUserInfo.getInstance().logout();
        }
    }

    /** The own user home listens to the upload component while shown, refreshed too; closed, it leaves it. */
    @Test
    public void closedOwnHomeLeavesTheUploadComponent() throws Exception {
        if (!BbNetModuleProxy.getInstance().hasInit()) {
            new NetModuleConfig.Builder(RuntimeEnvironment.getApplication(), new BbNetModuleImpl())
                    .bindBbNetExtraBusiness(new EmptyNetExtraBusiness()).build().executeInit();
        }
        final List<Object> callbacks = new ArrayList<>();
        // A dynamic proxy under the upload component's name records addCallback arguments and
        // drops them again on removeCallback. It returns null for every method, so the list shows
        // exactly the listeners still attached.
        ServiceLocator.getInstance().register("component.bobo.upload", Proxy.newProxyInstance(UploadService.class.getClassLoader(),
                new Class<?>[]{UploadService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("addCallback")) {
                        callbacks.add(args[0]);
                    } else if (method.getName().equals("removeCallback")) {
                        callbacks.remove(args[0]);
                    }
                    return null;
                }));
        KgUserInfo.getInstance().setUserId("u9");
        KgUserInfo.getInstance().setActive(true);
        try {
            com.mirovex.v3.model.media.BbMediaUser user = new com.mirovex.v3.model.media.BbMediaUser();
            user.setUserId("u9");
            android.os.Bundle args = new android.os.Bundle();
            args.putSerializable("paramsForUser", user);
            UserHomeFragment home = new UserHomeFragment();
            home.setArguments(args);
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
            home.setUserVisibleHint(true);
            // Waits until at least one callback has been added.
            for (int i = 0; i < 300 && callbacks.isEmpty(); i++) {
                idle();
            }
            assertTrue("the own home listens to uploads", callbacks.contains(home.mUploadListener));
            // Refreshes and waits until mIsRefresh clears, so the emptiness check after removal
            // also covers any listener the refresh adds.
            home.onRefresh();
            for (int i = 0; i < 300 && home.mIsRefresh; i++) {
                idle();
            }

            // commitNow removes the fragment synchronously, so the callback list must be empty
            // right after it.
            host.getSupportFragmentManager().beginTransaction().remove(home).commitNow();
            assertTrue("still held: " + callbacks, callbacks.isEmpty());
        } finally {
            // Unregistering in finally stops later tests from finding this proxy.
            ServiceLocator.getInstance().unregister("component.bobo.upload");
            KgUserInfo.getInstance().logout();
        }
    }
}
