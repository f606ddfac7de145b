/*
 * Drives the category menu against a local BackendServer. setUp starts the server, initialises the
 * app context, the context provider and the network module only if they are not yet set up, and
 * points the app at the server. requestCategories() posts the category-list request and polls
 * until Reply records an outcome. Its data is then handed to CategoryMenuUI or
 * CategoryMenuPresenter, and MenuView and Tab record what those show and report. tearDown stops
 * the server after each test.
 */
package com.kg.v1.index.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import api.ServerResult;
import api2.UriCenter;
import app.AppContext;
import app.category.list.CategoryMenuCallback;
import app.category.list.CategoryPageView;
import app.category.list.CategoryPair;
import app.layout.util.GsonHelper;
import app.prefs3.AppContextProvider;
import backend.AppBackendSetting;
import backend.BackendServer;
import bb.net.EmptyNetExtraBusiness;
import mvp.INetTaskListener;
import mvp.TaskCallback;
import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.bb.BbNetModuleImpl;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;
import tv.yixia.component.third.net.okhttp.BbNetModuleProxy;
import tv.yixia.component.third.net.okhttp.NetModuleConfig;

/**
 * The category tab's menu: the category list is posted as the category tab posts it, its reply read
 * with the tab's type token, and the menu's presenter shows the hot and the further categories.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryMenuTest {

    private BackendServer server;

    /** the menu's view: what the presenter showed */
    static class MenuView implements CategoryPageView {
        final List<CategoryPair> shown = new ArrayList<>();

        @Override public void setMenuCall(CategoryMenuCallback callback) { }
        /**
         * Every shown pair is kept in order, so a test can read the first one shown.
         */
        @Override public void showCategoryData(CategoryPair data) { shown.add(data); }
        @Override public void onLoadDataError() { }
    }

    /** the reply of one category list request */
    static class Reply implements INetTaskListener {
        /**
         * These fields are written in the network callback and read by the polling test thread,
         * hence volatile. In both callbacks done is set last, so data or error is already in place
         * when done turns true.
         */
        volatile CategoryDataWrapper data;
        volatile NetException error;
        volatile boolean done;

        @Override
        public void onSuccess(String taskName, NetResponse<String> response, Object extra) {
            ServerResult<CategoryDataWrapper> result =
                    GsonHelper.getInstance().gson.fromJson(response.getBody(), new DataTypeToken().getType());
            data = result.getData();
            done = true;
        }

        @Override
        public void onFailure(String taskName, NetException exception, Object extra) {
            error = exception;
            done = true;
        }
    }

    @Before
    public void setUp() {
        server = BackendServer.start();
        // These initialisers are process-wide and an earlier test may already have run them, so
        // each one runs only when its check says it has not.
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
        // Done on every test, after the one-time initialisation, because each test starts a new
        // server.
        AppBackendSetting.pointAppAt(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Reply requestCategories() throws InterruptedException {
        Reply reply = new Reply();
        NetGo.<String>post(UriCenter.V3.lizCate).requestType(0).tag("requestCategoryList")
                .enqueue(new TaskCallback("requestCategoryList", reply, null));
        // The loop idles the main looper and sleeps 25 ms, for at most 200 rounds or about five
        // seconds. It stops as soon as done turns true, and it skips the sleep when that idle pass
        // delivered the reply.
        for (int i = 0; i < 200 && !reply.done; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!reply.done) {
                Thread.sleep(25);
            }
        }
        assertTrue("no reply", reply.done);
        return reply;
    }

    /**
     * Names are kept in item order, so lists can be compared with assertEquals.
     */
    private static List<String> names(List<CategoryItemBean> items) {
        List<String> names = new ArrayList<>();
        for (CategoryItemBean item : items) {
            names.add(item.getName());
        }
        return names;
    }

    /** the category tab: what the menu told it */
    static class Tab implements CategoryMenuCallback {
        boolean shown;
        CategoryItemBean picked;

        @Override public void onCategorySelected(CategoryItemBean item) { picked = item; }
        @Override public void onMenuShown() { shown = true; }
        @Override public void onMenuDismissed() { }
    }

    @Test
    public void menuShowsTheBackendsCategoriesAndHandsOnThePickedOne() throws Exception {
        CategoryDataWrapper data = requestCategories().data;
        assertNotNull(data);
        android.app.Activity activity = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        Tab tab = new Tab();
        CategoryMenuUI menu = new CategoryMenuUI(activity);
        menu.setMenuCall(tab);

        menu.showUI(data);
        // Idling lets any show work posted to the main looper run before the test reads tab.shown
        // and isShowing().
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(tab.shown);
        assertTrue(menu.isShowing());
        // The hot list is expected to hold three names and the further list two, each in the
        // backend's order.
        assertEquals(java.util.Arrays.asList("美食", "旅行", "萌宠"), names(menu.hotCategoryAdapter.getItems()));
        assertEquals(java.util.Arrays.asList("手工", "健身"), names(menu.moreCategoryAdapter.getItems()));

        // A holder is created and bound at position 1 by hand, so the click does not depend on
        // RecyclerView layout. The second hot item must appear both in the label and in the
        // callback.
        CategoryMenuUI.CategoryHolder holder = menu.hotCategoryAdapter.onCreateViewHolder(menu.hotCategoryList, 0);
        menu.hotCategoryAdapter.onBindViewHolder(holder, 1);
        assertEquals("旅行", holder.nameView.getText().toString());
        holder.itemView.performClick();
        assertEquals("旅行", tab.picked.getName());
    }

    @Test
    public void aDragMovesThePartlyShownMenuInAsItsFirstPlacementDoes() throws Exception {
        CategoryDataWrapper data = requestCategories().data;
        android.app.Activity activity = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        CategoryMenuUI menu = new CategoryMenuUI(activity);
        int screenWidth = video.yixia.tv.lab.system.UIUtils.getScreenWidth(activity);

        // the finger drags in from the right edge: 40 px, then 120 px
        menu.showUI(data, 40, false);
        // The menu sits at the screen width minus the dragged distance. On a 1080 px screen, 40 px
        // gives 1040; the 0.5 tolerance absorbs float rounding.
        assertEquals(screenWidth - 40, menu.getTranslationX(), 0.5f);
        // The second call replaces the first placement rather than adding to it, so 120 px gives
        // 1080 − 120 = 960, not 1040 − 120.
        menu.showUI(data, 120, false);
        assertEquals(screenWidth - 120, menu.getTranslationX(), 0.5f);
    }

    @Test
    public void menuKeepsTheLastCategoriesWhenAReplyBringsNone() throws Exception {
        MenuView view = new MenuView();
        // The presenter gets the real application context with a recording view, and no network
        // reply has been bound yet.
        CategoryMenuPresenter presenter = new CategoryMenuPresenter(RuntimeEnvironment.getApplication(), view);
        // nothing bound yet: the menu shows nothing
        presenter.requestCategoryData();
        assertTrue(view.shown.isEmpty());

        // Real data is bound, then null, then a request is made. The null bind must not wipe the
        // earlier data, and since nothing was shown before, shown.get(0) is this request's pair,
        // still holding three top categories.
        presenter.bindData(requestCategories().data);
        presenter.bindData(null);
        presenter.requestCategoryData();

        assertEquals(3, view.shown.get(0).getTopCategories().size());
    }
}
