package app.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.AppContext;
import app.activity.IndexCategoryResponse;
import app.api2.WebUrls;
import app.prefs3.AppContextProvider;
import app.prefs3.AppPreferences;
import backend.AppBackendSetting;
import backend.BackendServer;
import backend.endpoints.FeedEndpoints;
import bb.net.EmptyNetExtraBusiness;
import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.bb.BbNetModuleImpl;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;
import tv.yixia.component.third.net.okhttp.BbNetModuleProxy;
import tv.yixia.component.third.net.okhttp.NetModuleConfig;
import tv.yixia.component.third.net.request.PostRequest;

/**
 * The home channel strip: the channel list is asked for with the cached order, as the home pager asks
 * for it; ChannelCache keeps the reply as the strip's channels, and marks a channel the backend adds as
 * new until the channel manager has been seen.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelStripTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.start();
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
        AppBackendSetting.pointAppAt(server);
        // the preferences singleton outlives the tests of this JVM: start with no cached strip
        AppPreferences.getInstance().remove("KgIndexCateNew");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static JSONArray items(List<IndexCategoryResponse.ChannelItem> items) throws Exception {
        JSONArray array = new JSONArray();
        if (items != null) {
            for (IndexCategoryResponse.ChannelItem item : items) {
                array.put(new JSONObject().put("id", item.getId()).put("name", item.getName()).put("edit", item.isEdit()));
            }
        }
        return array;
    }

    /** the channel list request as the home pager sends it: the cached top and hidden channels */
    private JSONObject requestChannels() throws Exception {
        IndexCategoryResponse cached = IndexCategoryResponse.loadCache();
        PostRequest request = NetGo.post(WebUrls.VideoApiPaths.categoryListV3);
        request.addParams("top", items(cached == null || cached.getData() == null ? null : cached.getData().getTop()));
        request.addParams("hide", items(cached == null || cached.getData() == null ? null : cached.getData().getHide()));
        request.addParams("youngModel", "0");
        request.submitType("application/json; charset=utf-8");
        request.requestType(0);
        final String[] body = new String[1];
        final boolean[] done = new boolean[1];
        request.enqueue(new StringCallback() {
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
        for (int i = 0; i < 200 && !done[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!done[0]) {
                Thread.sleep(25);
            }
        }
        assertTrue("no reply", body[0] != null);
        return new JSONObject(body[0]);
    }

    private static List<String> names(List<IndexCategoryResponse.ChannelItem> items) {
        List<String> names = new ArrayList<>();
        for (IndexCategoryResponse.ChannelItem item : items) {
            names.add(item.getName());
        }
        return names;
    }

    @Test
    public void stripKeepsTheUsersOrderAndMarksAChannelTheBackendAdds() throws Exception {
        // first start: nothing cached, the backend's default strip is kept and nothing counts as new
        assertFalse(ChannelCache.markNewChannels(requestChannels()));
        IndexCategoryResponse cached = IndexCategoryResponse.loadCache();
        assertEquals(Arrays.asList("关注", "推荐", "搞笑", "影视", "音乐"), names(cached.getData().getTop()));
        assertEquals(Arrays.asList("社会", "生活"), names(cached.getData().getHide()));

        // the user puts 音乐 third and hides 影视, as the channel manager saves it
        List<IndexCategoryResponse.ChannelItem> top = cached.getData().getTop();
        top.add(2, top.remove(4));
        cached.getData().getHide().add(0, top.remove(4));
        cached.saveCache();
        // and the backend gets a new channel
        server.state().update(root -> {
            JsonObject channel = new JsonObject();
            channel.addProperty("id", 300);
            channel.addProperty("name", "美食");
            server.state().table(FeedEndpoints.TABLE).getAsJsonArray("channels").add(channel);
            return null;
        });

        assertTrue(ChannelCache.markNewChannels(requestChannels()));
        cached = IndexCategoryResponse.loadCache();
        assertEquals(Arrays.asList("关注", "推荐", "音乐", "搞笑"), names(cached.getData().getTop()));
        assertEquals(Arrays.asList("影视", "社会", "生活", "美食"), names(cached.getData().getHide()));
        assertTrue(cached.getData().getHide().get(3).isNewFlag());
        assertFalse(cached.getData().getHide().get(0).isNewFlag());

        // once the manager has been seen the mark goes
        ChannelCache.clearNewFlags();
        assertFalse(IndexCategoryResponse.loadCache().getData().getHide().get(3).isNewFlag());
    }
}
