/*
 * Saves a channel's first feed page into IndexCategoryModel's cache, then likes that page's first
 * video through IndexCategoryModel.applyAction. It checks that the cached JSON's like count went
 * up by one. setUp starts the test server, initialises the app and network singletons and points
 * the app at that server. It also opens the database that holds the cache, and requestPage fetches
 * the page the cache stores.
 */
package app.db2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirovex.v1.model.PageDataModel;
import com.raizlabs.android.dbflow.config.BoboDbGeneratedDatabaseHolder;
import sh.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.AppContext;
import app.api2.WebUrls;
import app.prefs3.AppContextProvider;
import backend.AppBackendSetting;
import backend.BackendServer;
import bb.net.EmptyNetExtraBusiness;
import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.bb.BbNetModuleImpl;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;
import tv.yixia.component.third.net.okhttp.BbNetModuleProxy;
import tv.yixia.component.third.net.okhttp.NetModuleConfig;

/**
 * A channel's feed page, as the backend sends it, is kept in the channel's cache (IndexCategoryModel);
 * a like given to one of its videos elsewhere is applied to the cached card, so the page shows it when
 * it is read from the cache again.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelFeedCacheTest {

    private BackendServer server;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        server = BackendServer.start();
        if (!AppContext.isInitialized()) {
            AppContext.init(context);
        }
        // Runs every time, not only when unset, so the provider holds this test's application.
        AppContextProvider.init(context);
        if (!BbNetModuleProxy.getInstance().hasInit()) {
            new NetModuleConfig.Builder(context, new BbNetModuleImpl())
                    .bindBbNetExtraBusiness(new EmptyNetExtraBusiness())
                    .build().executeInit();
        }
        AppBackendSetting.pointAppAt(server);
        // The cache table lives in this database, so it must be open before saveNewData and the
        // queries below.
        FlowManager.init(new FlowConfig.Builder(context).addDatabaseHolder(BoboDbGeneratedDatabaseHolder.class).build());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** the first page of a channel, as a channel page asks for it (a refresh) */
    private String requestPage(String cateId) throws Exception {
        final String[] body = new String[1];
        final boolean[] done = new boolean[1];
        // This is the request a channel page sends on refresh: cateId and type "up". The raw reply
        // body is kept as it came.
        NetGo.<String>post(WebUrls.VideoApiPaths.recommendIndex)
                .addParams("cateId", cateId)
                .addParams("type", "up")
                .requestType(0)
                .enqueue(new StringCallback() {
                    @Override
                    public void onSuccess(NetResponse<String> response) {
                        body[0] = response.getBody();
                        done[0] = true;
                    }

                    @Override
                    public void onFailure(NetException e) {
                        done[0] = true;
                    }
                });
        // Polls up to 200 times, idling the main looper for the callback and sleeping 25 ms
        // between rounds: about 5 seconds at most.
        for (int i = 0; i < 200 && !done[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!done[0]) {
                Thread.sleep(25);
            }
        }
        assertTrue("no page", body[0] != null);
        return body[0];
    }

    /**
     * Every cached row for the channel. The test expects one, because a single page was saved.
     */
    private static List<IndexCategoryModel> cached(String cateId) {
        return SQLite.select(new IProperty[0]).c(IndexCategoryModel.class)
                .b(IndexCategoryModel_Table.cateId.m(cateId)).m();
    }

    /**
     * The row's content is the reply JSON itself, and its first media is the one applyAction will
     * change.
     */
    private static JsonObject firstMedia(IndexCategoryModel model) {
        return new JsonParser().parse(model.getContent()).getAsJsonObject()
                .getAsJsonObject("data").getAsJsonArray("medias").get(0).getAsJsonObject();
    }

    @Test
    public void cachedPageTakesALikeGivenElsewhere() throws Exception {
        PageDataModel page = new PageDataModel();
        // The page is keyed by channel, with keyId built from the channel and page number, under
        // which the reply is stored.
        page.cateId = "261";
        page.keyId = "261-1";
        IndexCategoryModel.saveNewData(page, requestPage("261"));

        List<IndexCategoryModel> rows = cached("261");
        assertEquals(1, rows.size());
        JsonObject media = firstMedia(rows.get(0));
        String videoId = media.get("videoId").getAsString();
        // upNum is kept as a string inside stat, so it is parsed to compute the expected count.
        int likes = Integer.parseInt(media.getAsJsonObject("stat").get("upNum").getAsString());

        // The cached card is found by its videoId alone. The two null arguments give no other
        // match, and "1" goes with the like as the amount.
        IndexCategoryModel.applyAction(videoId, null, null, IndexCategoryModel.ACTION_LIKE, true, "1");

        // For example, a stored upNum of "7" must read "8" in a fresh query, so the change was
        // written to the row and not only to a parsed copy.
        assertEquals(String.valueOf(likes + 1),
                firstMedia(cached("261").get(0)).getAsJsonObject("stat").get("upNum").getAsString());
    }
}
