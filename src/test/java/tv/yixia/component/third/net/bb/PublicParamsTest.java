package tv.yixia.component.third.net.bb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import app.prefs3.AppContextProvider;
import app.prefs3.ConfigManager;
import app.prefs3.DeviceInfo;
import tv.yixia.component.third.net.bb.BbNetPublicParams;

/** The public parameters every request carries, read from the context and configuration. */
@RunWith(RobolectricTestRunner.class)
public class PublicParamsTest {

    @Test
    public void loggedOutRequestsCarryStoredTokenAndAbTestAndAStableDeviceId() {
        DeviceInfo.reset(); // the device id is cached per process; this test stands for a fresh one
        AppContextProvider.userId = null;
        AppContextProvider.token = null;
        ConfigManager.getInstance().putString("kgUserToken", "stored-token");
        ConfigManager.getInstance().putString("KuaiGengAbTestkey", "ab7");

        Map<String, Object> params = BbNetPublicParams.getPublicRequestParamsForPost();
        assertEquals("0", params.get("_uId"));
        assertEquals("stored-token", params.get("_token"));
        assertEquals("ab7", params.get("_abId"));
        assertEquals("tv.yixia.bobo", params.get("_aKey"));
        String udid = (String) params.get("_udid");
        assertFalse(udid.isEmpty());
        // the device id is kept in the configuration, so the next process reports the same one
        assertEquals(udid, new ConfigManager(AppContextProvider.getContext()).getString("kg_device_id", ""));

        // once logged in, the session's own user and token are sent
        AppContextProvider.userId = "u9";
        AppContextProvider.token = "live-token";
        params = BbNetPublicParams.getPublicRequestParamsForPost();
        assertEquals("u9", params.get("_uId"));
        assertEquals("live-token", params.get("_token"));
        AppContextProvider.userId = null;
        AppContextProvider.token = null;
    }
}
