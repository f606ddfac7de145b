package secondapp;

import android.os.Looper;

import com.j256.ormlite.dao.DaoManager;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.yixia.base.config.ConfigLoader;
import com.yixia.base.config.POGlobal;
import com.yixia.base.db.CallbackDispatcher;
import com.yixia.bean.feed.base.UpMediaShareBean;
import com.yixia.deliver.PODeliverCache;
import com.yixia.share.WxApiHolder;
import com.yixia.share.WxCallBackActivity;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.List;

import backend.BackendServer;
import backend.SecondAppBackendSetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The WeChat share result screen's own result path, and the global config the start loads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SecondAppHost.class)
public class SecondAppShareAndConfigTest {

    /**
     * WeChat is not installed here, and the served SDK's factory cannot load on a desktop JVM (its classes
     * lack the stack maps the JVM verifies): the api holder gets an IWXAPI that, as the SDK does without
     * WeChat, finds no WeChat response in an intent.
     */
    @Before
    public void noWeChat() {
        WxApiHolder.api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.FALSE
                        : method.getReturnType() == int.class ? 0 : null);
    }

    @Test
    public void wechatShareResultIsReportedAndClosesTheScreen() throws Exception {
        UpMediaShareBean.getInstance().source = 3;
        // no WeChat response in the intent: the screen waits for one
        WxCallBackActivity screen = Robolectric.buildActivity(WxCallBackActivity.class).setup().get();
        assertTrue(!screen.isFinishing());

        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = 0;
        screen.onResp(resp);

        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, UpMediaShareBean.getInstance().status);
        assertTrue(screen.isFinishing());
        List<PODeliverCache> records = DaoManager.<com.j256.ormlite.dao.Dao<PODeliverCache, Long>, PODeliverCache>createDao(
                CallbackDispatcher.getInstance().getConnectionSource(), PODeliverCache.class).queryForAll();
        assertTrue(records.get(records.size() - 1).data.contains("\"type\":\"share\""));
    }

    @Test
    public void failedShareWithoutSourceResetsTheShare() {
        UpMediaShareBean.getInstance().source = -1;
        UpMediaShareBean.getInstance().status = 0;
        WxCallBackActivity screen = Robolectric.buildActivity(WxCallBackActivity.class).setup().get();
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = -1;
        screen.onResp(resp);

        assertEquals(-1, UpMediaShareBean.getInstance().status);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void globalConfigSetsSessionAndHomeStyle() throws Exception {
        BackendServer server = BackendServer.start();
        try {
            SecondAppBackendSetting.pointAppAt(org.robolectric.RuntimeEnvironment.getApplication(), server);
            ConfigLoader.load();
            for (int i = 0; i < 100 && POGlobal.getLocalSessionId().isEmpty(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("s1", POGlobal.getLocalSessionId());
            assertEquals("1-1,3-1", POGlobal.getLocalABTestKey());
            // "3-1" is a key of home style B
            assertTrue(POGlobal.getHomeTypeB());
        } finally {
            server.stop();
        }
    }
}
