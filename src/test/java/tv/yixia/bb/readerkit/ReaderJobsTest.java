/*
 * Drives the novel reader through Robolectric activities started from PageRouter intents, against
 * a BackendServer the app is pointed at in setUp, and checks each page by laying out its window
 * and searching the view tree for visible text. The context, net-module and channel setup runs
 * before any page opens, and each one-time step is guarded because those singletons outlive a
 * single test in the same JVM. The Host channel stands in for the signed-in user; tearDown removes
 * it and stops the server. The await helper idles the main looper between polls, so posted UI work
 * and background responses both get delivered before a check gives up.
 */
package tv.yixia.bb.readerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mirovex.reader.model.BookBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import app.AppContext;
import app.prefs3.AppContextProvider;
import app.prefs4.ReaderSp;
import app.util5.PageRouter;
import backend.AppBackendSetting;
import backend.BackendServer;
import bb.net.EmptyNetExtraBusiness;
import channel.EventReporter;
import common.BaseUploadConfig;
import reader.RewardAdDialog;
import reader.WebViewBridge;
import tv.yixia.bb.readerkit.activity.BookListActivity;
import tv.yixia.bb.readerkit.activity.BookRecordActivity;
import tv.yixia.bb.readerkit.activity.BookStoreActivity;
import tv.yixia.bb.readerkit.activity.CategoryChildActivity;
import tv.yixia.bb.readerkit.activity.SearchActivity;
import tv.yixia.bb.readerkit.activity.SearchResultActivity;
import tv.yixia.bb.readerkit.activity.SimpleFragmentActivity;
import tv.yixia.bb.readerkit.activity.TopicDetailActivity;
import tv.yixia.bb.readerkit.activity.TopicListActivity;
import tv.yixia.bb.readerkit.webview.H5DeepCustomizedActivity;
import tv.yixia.component.third.net.bb.BbNetModuleImpl;
import tv.yixia.component.third.net.okhttp.BbNetModuleProxy;
import tv.yixia.component.third.net.okhttp.NetModuleConfig;

/**
 * The novel reader's jobs, each from where the reader is entered (PageRouter), against the backend
 * stand-in: the book store and its lists, search, reading a book with its history, and the reward-ad
 * dialog of the reader page.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderJobsTest {

    private BackendServer server;
    private Application app;

    /** the host app's side of the reader's channel: the signed-in user */
    static class Host implements BaseUploadConfig {
        /**
         * Records each type the reader passes to contextGeneralChannel, in call order.
         */
        final List<Integer> events = new ArrayList<>();

        @Override public boolean isAvailable() { return true; }
        @Override public Bundle contextGeneralChannel(Context context, int type, Bundle bundle) { events.add(type); return null; }
        @Override public Bundle generalChannel(int type, Bundle bundle) { return null; }
        /**
         * Type 1793 answers "u42", which the signed-in reading test expects as the uid in the
         * reader URL; 1794 answers a fixed string; any other type gets null.
         */
        @Override public String simpleGeneralChannel(int type) { return type == 1793 ? "u42" : type == 1794 ? "读者" : null; }
        @Override public String simpleGeneralChannel(int subType, int type, String val) { return null; }
        @Override public void onEvent(String key, Map<String, String> map) { }
        @Override public Map<String, String> getExtraParams(Context context) { return null; }
        @Override public void handleAction(Activity activity, Bundle bundle) { }
        @Override public void handleCommandWithExtras(Activity activity, String command, Bundle bundle) { }
        @Override public void requestLogin(Activity activity, int type) { }
        @Override public void handleCommand(Activity activity, String json) { }
    }

    private Host host;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = BackendServer.start();
        // AppContext and the net module are JVM-wide singletons, so each is only initialised if no
        // earlier test has done it.
        if (!AppContext.isInitialized()) {
            AppContext.init(app);
        }
        if (AppContextProvider.getContext() == null) {
            AppContextProvider.init(app);
        }
        if (!BbNetModuleProxy.getInstance().hasInit()) {
            new NetModuleConfig.Builder(app, new BbNetModuleImpl())
                    .bindBbNetExtraBusiness(new EmptyNetExtraBusiness())
                    .build().executeInit();
        }
        // Called in every test because each test starts a new server, so the app must be pointed
        // at the current one.
        AppBackendSetting.pointAppAt(server);
        host = new Host();
        // Installing the host channel makes the reader see a signed-in user;
        // readingABookSignedOutKeepsTheLink removes it again to test the signed-out path.
        EventReporter.getInstance().setChannel(host);
    }

    @After
    public void tearDown() {
        // Clearing the channel first keeps the signed-in user from reaching the next test's pages.
        EventReporter.getInstance().setChannel(null);
        server.stop();
    }

    // ---- helpers: what a user sees and does ----

    private static void await(Callable<Boolean> condition) throws Exception {
        // Up to 300 rounds of idling plus a 20 ms sleep, roughly six seconds, before failing;
        // idling before the check lets a condition already met by posted work return without any
        // sleep.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("not shown in time");
    }

    /**
     * Views have no size until measured, and find relies on isShown, so every check redoes a full
     * 720 by 4000 pixel layout to include rows bound since the last pass.
     */
    private static void layout(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 4000);
    }

    private static TextView find(View view, String text) {
        // Depth-first search returning the first shown TextView whose whole text equals the
        // target; hidden views and partial matches never count.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Waits until the text appears, then searches again to return the view itself, since await
     * only carries a boolean.
     */
    private static TextView awaitText(final Activity activity, final String text) throws Exception {
        await(() -> {
            layout(activity);
            return find(activity.getWindow().getDecorView(), text) != null;
        });
        return find(activity.getWindow().getDecorView(), text);
    }

    /** a tap, then what it posted runs (ButterKnife's clicks take one tap until the looper runs) */
    private static void click(View view) {
        // performClick returns false when no click listener is attached, so the assert catches a
        // tap on a view that ignores taps.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean shows(Activity activity, String text) {
        layout(activity);
        return find(activity.getWindow().getDecorView(), text) != null;
    }

    /**
     * A start made from an activity is recorded on that activity's shadow, while PageRouter calls
     * made with the application land on the application's shadow; the activity is tried first,
     * then the application, and a null source goes straight to the application.
     */
    private Intent nextStarted(Activity from) {
        Intent intent = from == null ? null : shadowOf(from).getNextStartedActivity();
        return intent != null ? intent : shadowOf(app).getNextStartedActivity();
    }

    /**
     * Checks the intent targets the expected class before running the whole create, start and
     * resume sequence through setup().
     */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        assertNotNull("nothing was opened", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Plain GET returning the body as UTF-8 text, read in 4096-byte chunks until read returns -1;
     * it fetches the page the WebView was told to load, since the shadow WebView only records the
     * URL.
     */
    private static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }

    // ---- the jobs ----

    /** the store's modules with their books; a module's heading opens its whole book list, page by page */
    @Test
    public void bookStoreShowsModulesAndTheirBookLists() throws Exception {
        // PageRouter is called with the application, so the started intent is taken from the
        // application's shadow.
        PageRouter.openBookStore(app, null);
        BookStoreActivity store = start(BookStoreActivity.class, nextStarted(null));
        TextView heading = awaitText(store, "主编力荐");
        assertTrue(shows(store, "星河尽头的少年"));
        assertTrue(shows(store, "完本佳作"));
        // 15 is only the fallback when nothing is stored, so reading 5 shows the store's load
        // saved the backend's banner ad interval.
        assertEquals(5, ReaderSp.getInstance().getInt("banner_ad_show_time", 15));

        heading.performClick();
        BookListActivity list = start(BookListActivity.class, nextStarted(store));
        awaitText(list, "剑起云州");
        // After the first page the list holds the backend's cursor "5" and the later book is not
        // shown yet; onLoadMore fetches the next page and leaves an empty cursor.
        assertEquals("5", list.cursor);
        assertFalse(shows(list, "昆仑异闻录"));
        list.onLoadMore();
        awaitText(list, "昆仑异闻录");
        assertEquals("", list.cursor);
    }

    /** all categories, a category's subcategory tabs, and its books following the filter */
    @Test
    public void categoryBooksFollowTheFilter() throws Exception {
        PageRouter.openBookCategory(app);
        SimpleFragmentActivity categories = start(SimpleFragmentActivity.class, nextStarted(null));
        // The category label carries its book count, so the whole text must match for find to
        // return it.
        awaitText(categories, "玄幻（4本）").performClick();

        CategoryChildActivity category = start(CategoryChildActivity.class, nextStarted(categories));
        assertTrue(shows(category, "东方玄幻"));
        awaitText(category, "星河尽头的少年");
        assertTrue(shows(category, "剑起云州"));

        ((RadioGroup) category.findViewById(R.id.id_book_filter_status_view)).check(R.id.category_child_choice_wanjie);
        // One book must vanish under the filter while the other stays, which shows the list was
        // replaced rather than appended to.
        await(() -> !shows(category, "星河尽头的少年"));
        assertTrue(shows(category, "剑起云州"));
    }

    /** the topic list opens a topic's page: its header and books */
    @Test
    public void topicListOpensTopicPage() throws Exception {
        PageRouter.openTopicList(app);
        TopicListActivity topics = start(TopicListActivity.class, nextStarted(null));
        awaitText(topics, "新书抢先看").performClick();
        TopicDetailActivity topic = start(TopicDetailActivity.class, nextStarted(topics));
        awaitText(topic, "近期上架的新书");
        assertTrue(shows(topic, "重回高考那年"));
        // The topic page lists only that topic's books, so a book from elsewhere must not appear.
        assertTrue(shows(topic, "昆仑异闻录") == false);
    }

    /** a typed word opens its results with the hits marked; an empty word opens nothing; the word is kept */
    @Test
    public void searchShowsResultsForTheTypedWord() throws Exception {
        PageRouter.openSearch(app);
        SearchActivity search = start(SearchActivity.class, nextStarted(null));
        awaitText(search, "热门搜索");

        // With the box still empty, the search button starts nothing.
        click(search.findViewById(R.id.id_search_button));
        assertNull(nextStarted(search));

        TextView input = search.findViewById(R.id.id_search_editText);
        shadowOf(search).setCurrentFocus(input); // the cursor is in the search box
        input.setText("言情");
        click(search.findViewById(R.id.id_search_button));
        SearchResultActivity results = start(SearchResultActivity.class, nextStarted(search));
        awaitText(results, "长安宫阙");
        assertTrue(shows(results, "星光与你"));
        assertFalse(shows(results, "剑起云州"));

        // A fresh SearchActivity still shows the word, so it was stored beyond the first
        // activity's lifetime.
        search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertTrue(shows(search, "言情"));
    }

    /**
     * Opening a book loads its reader page from the stand-in, signed for the signed-in user; the page keeps
     * where the user is, and the reading history lists it; a record deleted in edit mode is gone.
     */
    @Test
    public void readingABookKeepsItInTheHistory() throws Exception {
        gi.Transaction.QUEUE.submit(() -> { }).get(); // no database work of earlier tests is still running
        dbinit.DatabaseInitializer.initialize(app); // the reader module's database, as the host sets it up for the reader
        BookBean book = new BookBean();
        book.setBook_id(7);
        book.setBook_name("长安宫阙");
        book.setH5_url(server.baseUrl() + "reader/read?book_id=7");
        PageRouter.openBook(app, book, "2");
        H5DeepCustomizedActivity reader = start(H5DeepCustomizedActivity.class, nextStarted(null));
        String loaded = shadowOf(reader.webView).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(server.baseUrl() + "reader/read?"));
        assertTrue(loaded, loaded.contains("uid=u42") && loaded.contains("token="));
        assertTrue(get(loaded).contains("第一章"));

        // Opened from the reader activity, so the start is found on that activity's shadow.
        PageRouter.openBookRecord(reader);
        BookRecordActivity records = start(BookRecordActivity.class, nextStarted(reader));
        awaitText(records, "长安宫阙");
        assertTrue(shows(records, "读到：第一章 初入江湖"));

        // The right button enters edit mode, then select-all and delete run; each click idles the
        // looper so the next view is ready to be tapped.
        click(records.findViewById(R.id.id_right_button));
        click(records.findViewById(R.id.id_all_select_textView));
        click(records.findViewById(R.id.id_all_delete_textView));
        await(() -> !shows(records, "长安宫阙"));
        gi.Transaction.QUEUE.submit(() -> { }).get(); // the book's cached chapters are deleted after it
        assertEquals(0, server.state().table("readerHistory").getAsJsonObject("u42").size());
    }

    /** with no signed-in user the book's reader page opens on its link as given, query and all */
    @Test
    public void readingABookSignedOutKeepsTheLink() throws Exception {
        // With no channel there is no user for the reader to sign the link with, so the URL must
        // arrive unchanged.
        EventReporter.getInstance().setChannel(null);
        BookBean book = new BookBean();
        book.setBook_id(7);
        book.setBook_name("长安宫阙");
        book.setH5_url(server.baseUrl() + "reader/read?book_id=7");
        PageRouter.openBook(app, book, "2");
        H5DeepCustomizedActivity reader = start(H5DeepCustomizedActivity.class, nextStarted(null));
        assertEquals(server.baseUrl() + "reader/read?book_id=7", shadowOf(reader.webView).getLastLoadedUrl());
    }

    /** the reader page asks for the next step with an ad: the dialog counts down, then the page goes on */
    @Test
    public void rewardAdDialogCountsDownThenThePageGoesOn() throws Exception {
        // Three seconds instead of the value left by the store test, so the countdown text and the
        // idleFor below agree.
        ReaderSp.getInstance().putInt("banner_ad_show_time", 3);
        Bundle extras = new Bundle();
        extras.putString("webUrl", server.baseUrl() + "reader/read?book_id=2");
        H5DeepCustomizedActivity reader = Robolectric.buildActivity(H5DeepCustomizedActivity.class,
                new Intent(app, H5DeepCustomizedActivity.class).putExtras(extras)).setup().get();

        // Calls the bridge as the page's JavaScript would, through the activity's handler; idling
        // then delivers the posted message that shows the dialog.
        new WebViewBridge(reader.activityHandler).communicate(WebViewBridge.RewardAdAction.GO_NEXT_STEP_WITH_AD, "{}");
        shadowOf(Looper.getMainLooper()).idle();
        RewardAdDialog dialog = reader.adDialog;
        assertNotNull(dialog);
        assertEquals("3秒后可关闭", dialog.countdownView.getText().toString());

        // Advancing the looper clock by exactly three seconds runs the countdown to its end; the
        // dialog is then gone and the page is told to continue through a javascript: URL.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertNull(reader.adDialog);
        String js = shadowOf(reader.webView).getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:bbJsCommunicate('afterNexStepWithAd'"));
    }

    /** with the store's server out of reach, the store offers to retry */
    @Test
    public void bookStoreOfflineOffersRetry() throws Exception {
        // Stopping the server before the store opens makes its first request fail, so the tips
        // view should switch to Retry.
        server.stop();
        BookStoreActivity store = Robolectric.buildActivity(BookStoreActivity.class).setup().get();
        final com.pelteno.view.Tips tips = store.findViewById(R.id.id_tips);
        await(() -> tips.getCurrentTipType() == com.pelteno.view.Tips.TipType.Retry);
    }
}
