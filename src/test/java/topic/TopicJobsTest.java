/*
 * Exercises topic features against a local BackendServer. A fresh server is started and the app is
 * pointed at it before each test, and it is stopped after. Async answers are waited for with
 * await, which idles the main looper until a condition holds or ten seconds pass, and then fails
 * the test if the condition is still false. The listener classes here collect results or errors
 * into fields, and HostActivity records the topic the search page selects. Most tests go from a
 * request, through await, to assertions on the collected fields or on the server's JSON state.
 */
package topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.yixia.plugin.tools.api.topic.TopicEntity;
import com.yixia.plugin.tools.api.topic.TopicPlayListAddResult;
import com.yixia.plugin.tools.api.topic.TopicPlayListResult;
import com.yixia.plugin.tools.api.topic.TopicListResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.AppContext;
import app.activity.PlayListAdder;
import app.activity.TopicLoader;
import app.feed.TopicListView;
import app.prefs3.AppContextProvider;
import app.topic.callback.TopicListListener;
import app.topic.callback.TopicPlayListAddListener;
import app.topic.presenter.TopicListPresenter2;
import app.topic.search.TopicSearchFragment;
import backend.AppBackendSetting;
import backend.BackendServer;
import bb.net.EmptyNetExtraBusiness;
import topic.request.TopicAddBuilder;
import topic.request.TopicCheckBuilder;
import topic.request.TopicListener;
import topic.request.TopicPageListener;
import topic.request.TopicSearchBuilder;
import topicview.TopicSearchHost;
import com.yixia.topic.R;
import tv.yixia.component.third.net.bb.BbNetModuleImpl;
import tv.yixia.component.third.net.okhttp.BbNetModuleProxy;
import tv.yixia.component.third.net.okhttp.NetModuleConfig;
import video.yixia.tv.bbuser.extra.KgUserInfo;

/**
 * Topics against the backend stand-in: the topic search page (hot topics, search, choosing one, creating one
 * from the editor; an empty name is refused), and the signed-in user's topics with a video bound and a play
 * list added.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicJobsTest {

    private BackendServer server;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        server = BackendServer.start();
        if (!AppContext.isInitialized()) {
            AppContext.init(context);
        }
        // Unlike the other initialisers, the context provider is set up again in every test.
        AppContextProvider.init(context);
        if (!BbNetModuleProxy.getInstance().hasInit()) {
            new NetModuleConfig.Builder(context, new BbNetModuleImpl())
                    .bindBbNetExtraBusiness(new EmptyNetExtraBusiness())
                    .build().executeInit();
        }
        AppBackendSetting.pointAppAt(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Stops early if interrupted; in every case it ends by asserting the condition, so a timeout
     * fails with the message "answered".
     */
    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        assertTrue("answered", done.getAsBoolean());
    }

    /** Collects what a topic page request delivers. */
    static class Page implements TopicPageListener {
        List<TopicEntity> list;
        Throwable error;

        @Override
        public void onResult(List<TopicEntity> list, int currentPage, boolean firstPage, boolean hasNextPage) {
            // A null list becomes an empty one, so a successful answer with no topics still ends
            // an await on list != null.
            this.list = list == null ? new ArrayList<TopicEntity>() : list;
        }

        @Override
        public void onError(Throwable throwable, boolean firstPage) {
            error = throwable;
        }

        @Override
        public void onConnectError(ConnectException e, boolean firstPage) {
            error = e;
        }
    }

    /** Collects what adding a topic delivers. */
    static class Added implements TopicListener {
        TopicEntity entity;
        Throwable error;

        @Override
        public void onConnectError(ConnectException e) {
            error = e;
        }

        @Override
        public void onError(Throwable throwable) {
            error = throwable;
        }

        @Override
        public void onSuccess(TopicEntity entity) {
            this.entity = entity;
        }
    }

    /** The page that hosts the topic search and takes the chosen topic. */
    public static class HostActivity extends FragmentActivity implements TopicSearchHost {
        TopicEntity selected;
        boolean chose;

        @Override
        public void closeSearch() {
            finish();
        }

        @Override
        public void setSource(String source) {
        }

        @Override
        public void selectTopic(TopicEntity entity) {
            selected = entity;
            chose = true;
        }

        @Override
        public void reportAction(int page, int action, String topicId) {
        }
    }

    /**
     * The arguments carry uid "u1001" and the caller's from value. commitNow adds the fragment
     * synchronously, so its view exists when this returns.
     */
    private static TopicSearchFragment openSearch(HostActivity host, int from) {
        TopicSearchFragment page = TopicSearchFragment.newInstance();
        Bundle args = new Bundle();
        args.putString("uid", "u1001");
        args.putInt("from", from);
        page.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page;
    }

    /** the rows the list shows now (laid out), as their title texts; "" for rows without one */
    private static List<String> rows(TopicSearchFragment page) {
        RecyclerView list = page.getView().findViewById(R.id.topicSearchTopic);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            TextView title = holder == null ? null : holder.itemView.findViewById(R.id.topicItemTitle);
            titles.add(title == null ? "" : title.getText().toString());
        }
        return titles;
    }

    /**
     * Precondition: the row must already be laid out, for example by an earlier call to rows(),
     * because the holder is looked up directly and used without a null check.
     */
    private static void click(TopicSearchFragment page, int position) {
        RecyclerView list = page.getView().findViewById(R.id.topicSearchTopic);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void searchingTopicsOnTheSearchPageListsMatchesAndTakesTheChosenOne() {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        TopicSearchFragment page = openSearch(host, 0);

        // no keyword: "no topic" first, then the hot topics by use count, then the "no more" footer
        await(() -> rows(page).size() == 6);
        assertEquals("萌宠日常", rows(page).get(1));
        assertEquals("萌娃成长记", rows(page).get(4));

        EditText input = page.getView().findViewById(R.id.topicSearchTopbarInput);
        input.setText("萌");
        // With the keyword, the size becomes 4 and row 0 turns into the offer to create the
        // keyword as a topic, with the matches starting at row 1.
        await(() -> rows(page).size() == 4 && rows(page).get(1).equals("萌宠日常"));
        assertEquals("萌娃成长记", rows(page).get(2));
        assertEquals("创建新话题：#萌#", rows(page).get(0));

        click(page, 1);
        await(() -> host.chose);
        // The chosen row is the first match, and its id is carried through selectTopic to the
        // host.
        assertEquals(10000001L, host.selected.getId());
    }

    @Test
    public void aHotTopicsUseCountShowsInTenThousandsOnOneLine() {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        TopicSearchFragment page = openSearch(host, 0);
        await(() -> rows(page).size() == 6);

        // 萌宠日常 has 12800 uses
        RecyclerView list = page.getView().findViewById(R.id.topicSearchTopic);
        TextView desc = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.topicItemDesc);
        // 12800 in units of ten thousand is 1.28, which shows rounded to one decimal as 1.3.
        assertEquals("1.3万人参与", desc.getText().toString());
    }

    @Test
    public void creatingATopicFromTheEditorsSearchSelectsTheNewTopic() {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        TopicSearchFragment page = openSearch(host, 17);
        EditText input = page.getView().findViewById(R.id.topicSearchTopbarInput);
        input.setText("周末露营");
        // Two rows, with row 0 being the offer to create the typed name; tapping it creates the
        // topic and selects it.
        await(() -> rows(page).size() == 2 && rows(page).get(0).contains("周末露营"));

        click(page, 0);
        await(() -> host.chose);
        // A created topic's id must be above 20000000, the range above the existing ids such as
        // 10000001.
        assertTrue(host.selected.getId() > 20000000L);

        Page check = new Page();
        // Looking the name up again confirms that the server stored the new topic under the same
        // id the host received.
        TopicCheckBuilder.create().setListener(check).checkExists2("周末露营");
        await(() -> check.list != null || check.error != null);
        assertEquals(host.selected.getId(), check.list.get(0).getId());
    }

    @Test
    public void aTopicWithAnEmptyNameIsRefused() {
        Added empty = new Added();
        TopicAddBuilder.create().setListener(empty).add3("", "", "");
        await(() -> empty.entity != null || empty.error != null);
        // An empty name produces no entity; the failure reaches onError with this message.
        assertEquals("result is null or code != 200", empty.error.getMessage());
    }

    /** Collects what the user's topic list delivers. */
    static class Mine implements TopicListListener {
        List<TopicListResult.ResultBean.ListBean> list;
        TopicListResult.ResultBean.ListBean updated;
        TopicPlayListResult playLists;
        Throwable error;

        @Override
        public void onListLoaded(List<TopicListResult.ResultBean.ListBean> list, int page, boolean isFirstPage, boolean isLoadOver) {
            this.list = list;
        }

        @Override
        public void onConnectError(ConnectException e, boolean isFirstPage) {
            error = e;
        }

        @Override
        public void onErrorWithFlag(Throwable t, boolean isFirstPage) {
            error = t;
        }

        @Override
        public void onError(Throwable t) {
            error = t;
        }

        @Override
        public void onLoadFailed(Throwable t) {
            error = t;
        }

        @Override
        public void onTopicUpdated(TopicListResult.ResultBean.ListBean topicItem, String selectType, String selectValue) {
            updated = topicItem;
        }

        @Override
        public void onPlayListLoaded(TopicListResult.ResultBean.ListBean list, TopicPlayListResult result) {
            playLists = result;
        }
    }

    @Test
    public void myTopicsTakeAVideoAndANewPlayList() {
        // The loader requests the topics of the current user id, so it is set first.
        KgUserInfo.getInstance().setUserId("u1001");
        Mine mine = new Mine();
        TopicLoader loader = TopicLoader.create().setCallback(mine);
        loader.refresh();
        await(() -> mine.list != null || mine.error != null);
        assertEquals(2, mine.list.size());
        TopicListResult.ResultBean.ListBean pets = mine.list.get(0);
        assertEquals("萌宠日常", pets.getName());

        loader.bindMedia(pets, null, "v42", "u1001");
        await(() -> mine.updated != null || mine.error != null);
        assertEquals(pets, mine.updated);
        Page hot = new Page();
        TopicSearchBuilder.create().setListener(hot).search("萌宠");
        await(() -> hot.list != null || hot.error != null);
        // Binding video v42 raised the use count from 12800 to 12801, which shows that the bind
        // updated the server.
        assertEquals(12801, hot.list.get(0).getUseCount());

        final String[] addedTo = new String[1];
        PlayListAdder adder = new PlayListAdder.DefaultPlayListAdder();
        adder.setListener(new TopicPlayListAddListener() {
            @Override
            public void onPlayListAdded(TopicPlayListAddResult result, String topicId) {
                addedTo[0] = topicId;
            }

            @Override
            public void onPlayListAddFailed(Throwable t) {
                addedTo[0] = "failed: " + t.getMessage();
            }
        });
        adder.addToPlayList(String.valueOf(pets.getId()), "猫咪睡觉");
        // a collection while the request is out keeps its answer (nothing but the request holds the adder's callback)
        System.gc();
        await(() -> addedTo[0] != null);
        assertEquals(String.valueOf(pets.getId()), addedTo[0]);
        // Read straight from the JSON root given to update: the server's topics playlists array
        // holds two entries after the add.
        assertEquals(2, server.state().update(root -> root.getAsJsonObject("topics").getAsJsonArray("playlists").size()).intValue());
    }

    @Test
    public void refreshingMyTopicsLoadsTheFirstPageAndLoadingMoreTheNext() {
        KgUserInfo.getInstance().setUserId("u1001");
        final List<Integer> pages = new ArrayList<>();
        // The view records only the requested page numbers; its other callbacks do nothing.
        TopicListPresenter2 presenter = new TopicListPresenter2();
        presenter.setView(new TopicListView() {
            @Override
            public Context getActivityContext() {
                return RuntimeEnvironment.getApplication();
            }

            @Override
            public void onListLoaded(List<TopicListResult.ResultBean.ListBean> list, int requestPage, boolean isLast, boolean isRefresh) {
                pages.add(requestPage);
            }

            @Override
            public void onListError(Throwable throwable) {
            }

            @Override
            public void setLoadingMore(boolean loadingMore) {
            }

            @Override
            public void onTopicSelected(TopicListResult.ResultBean.ListBean itemBean, String playListId, String playListTitle) {
            }

            @Override
            public void onPlayListLoaded(TopicListResult.ResultBean.ListBean itemBean, TopicPlayListResult result) {
            }
        });

        presenter.refresh();
        await(() -> pages.size() == 1);
        presenter.loadMore();
        await(() -> pages.size() == 2);
        // refresh asks for page 1 and loadMore for the next page, 2, in that order.
        assertEquals(Arrays.asList(1, 2), pages);
    }
}
