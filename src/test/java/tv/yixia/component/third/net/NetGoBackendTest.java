/*
 * Sends requests through NetGo and the app's network module to a local BackendServer, then checks
 * both the callback result and what the server recorded. setUp starts the server, initializes the
 * process-wide context holders and network module only when no earlier test has, and points the
 * app at the server; tearDown turns encryption off and stops the server. Callbacks are posted to
 * the main looper, so each test waits in await, which drains the looper and sleeps until the
 * Outcome is marked done. The retry test swaps the DNS entry for the API domain and restores it in
 * finally.
 */
package tv.yixia.component.third.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;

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

import api.ApiResult;
import app.AppContext;
import app.api2.WebUrls;
import app.prefs3.AppContextProvider;
import backend.AppBackendSetting;
import backend.BackendRequest;
import backend.BackendServer;
import backend.endpoints.StartEndpoints;
import bb.net.EmptyNetExtraBusiness;
import crypto.CryptoSwitch;
import debugconfig.DebugConfig;
import tv.yixia.component.third.net.bb.ApiClient;
import tv.yixia.component.third.net.bb.BbNetModuleImpl;
import tv.yixia.component.third.net.bb.DNSManger;
import tv.yixia.component.third.net.callback.JavaBeanCallback;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;
import tv.yixia.component.third.net.okhttp.BbNetModuleProxy;
import tv.yixia.component.third.net.okhttp.NetModuleConfig;
import tv.yixia.component.third.net.okhttp.ServerErrorException;
import tv.yixia.component.third.net.okhttp.dns.DNSPointer;

/**
 * Requests built the way the screens build them go through NetGo, the app's OkHttp client and its
 * interceptors to the backend stand-in, and come back into the callback.
 */
@RunWith(RobolectricTestRunner.class)
public class NetGoBackendTest {

    private BackendServer server;

    /** what a callback received: the parsed body or the failure */
    static class Outcome<T> {
        /**
         * Fields are volatile because the callback may run on another thread than the test; each
         * callback sets body or error before done, so a reader that sees done also sees the
         * result.
         */
        volatile T body;
        volatile NetException error;
        volatile boolean done;
    }

    @Before
    public void setUp() {
        server = BackendServer.start();
        // the app-wide context, as the app's start sets it up
        if (!AppContext.isInitialized()) {
            AppContext.init(RuntimeEnvironment.getApplication());
        }
        if (AppContextProvider.getContext() == null) {
            AppContextProvider.init(RuntimeEnvironment.getApplication());
        }
        // The network module is a singleton; hasInit keeps executeInit from running a second time.
        if (!BbNetModuleProxy.getInstance().hasInit()) {
            // as BaseWelcomeActivity.initAppModules does
            new NetModuleConfig.Builder(RuntimeEnvironment.getApplication(), new BbNetModuleImpl())
                    .bindBbNetExtraBusiness(new EmptyNetExtraBusiness())
                    .build().executeInit();
        }
        AppBackendSetting.pointAppAt(server);
    }

    @After
    public void tearDown() {
        // Encryption is a global switch, so it is turned off here to keep the encrypted tests from
        // affecting others.
        CryptoSwitch.getInstance().setEnabled(false);
        server.stop();
    }

    private static void await(Outcome<?> outcome) throws InterruptedException {
        // Up to 200 rounds of looper idle plus a 25 ms sleep, about five seconds at most; the
        // sleep is skipped once done, so a quick callback returns at once.
        for (int i = 0; i < 200 && !outcome.done; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!outcome.done) {
                Thread.sleep(25);
            }
        }
        // A timeout fails with this message instead of a null pointer further down.
        assertTrue("callback not called", outcome.done);
    }

    @Test
    public void globalConfigComesBackParsedWithPublicParams() throws Exception {
        final Outcome<ApiResult<JsonObject>> outcome = new Outcome<>();
        // as GlobalConfig requests it: a form post to the config domain
        NetGo.<ApiResult<JsonObject>>post(WebUrls.V1ApiPaths.globalConfig)
                .addParams("_newInstallDp", "0")
                .tag("GlobalConfig")
                .submitType("application/x-www-form-urlencoded")
                .enqueue(new JavaBeanCallback<ApiResult<JsonObject>>() {
                    @Override
                    public void onSuccess(NetResponse<ApiResult<JsonObject>> response) {
                        outcome.body = response.getBody();
                        outcome.done = true;
                    }

                    @Override
                    public void onFailure(NetException exception) {
                        outcome.error = exception;
                        outcome.done = true;
                    }
                });
        await(outcome);

        assertNull(outcome.error);
        assertEquals("0", outcome.body.getCode());
        // the public parameters went with the form, and the server answered from the device it keeps
        List<BackendRequest> received = server.state().received(StartEndpoints.GLOBAL_CONFIG);
        assertEquals(1, received.size());
        // "_udid" was not added by this call, so it shows the module's public parameters went with
        // the form.
        String udid = received.get(0).param("_udid");
        assertNotNull(udid);
        assertEquals("0", received.get(0).param("_newInstallDp"));
        // The server keeps a row per device id; its "abtest.key" matching the reply shows the
        // reply was built from the udid sent.
        String group = server.state().table("devices").getAsJsonObject(udid).get("abtest.key").getAsString();
        assertEquals(group, outcome.body.getData().get("abtest.key").getAsString());
        assertEquals(server.state().table("config").getAsJsonObject("bobo.task.native.config"),
                outcome.body.getData().getAsJsonObject("bobo.task.native.config"));
    }

    @Test
    public void errorReplyReachesOnFailureWithoutRetry() throws Exception {
        final Outcome<String> outcome = new Outcome<>();
        // No handler exists for this path, so the server answers 404.
        NetGo.<String>post(WebUrls.apiRoot + "v1/no/such/path.json")
                .addParams("a", "1")
                .enqueue(new StringCallback() {
                    @Override
                    public void onSuccess(NetResponse<String> response) {
                        outcome.body = response.getBody();
                        outcome.done = true;
                    }

                    @Override
                    public void onFailure(NetException exception) {
                        outcome.error = exception;
                        outcome.done = true;
                    }
                });
        await(outcome);

        assertNull(outcome.body);
        assertNotNull(outcome.error);
        assertEquals(404, outcome.error.getStatusCode());
        // The HTTP error reaches onFailure with the status on the NetException and a
        // ServerErrorException as its cause.
        assertTrue(outcome.error.getCause() instanceof ServerErrorException);
        // a 4xx is the server's answer: OkHttpRetryIntercept does not try again
        assertEquals(1, server.state().received("/v1/no/such/path.json").size());
    }

    @Test
    public void retrySwitchesToTheNextHostOfTheDomain() throws Exception {
        // without the test environment the retry interceptor takes the hosts DNSManger lists for the
        // domain: a dead local port first, then the stand-in
        DebugConfig.setTestEnv(false);
        // Resets ApiClient after the switch so the next request is built for the non-test
        // environment.
        ApiClient.getInstance().resetApi();
        // Listens on a port and stops at once, leaving an address with nothing behind it; the
        // trailing slash is stripped to give the host form.
        BackendServer dead = new BackendServer(server.state());
        dead.listen();
        String deadHost = dead.baseUrl().replaceAll("/$", "");
        dead.stop();
        // Kept so finally can put the domain's original list back.
        List<DNSPointer> saved = DNSManger.dnsTable.get(DNSManger.API_DOMAIN());
        DNSPointer deadPointer = new DNSPointer(deadHost);
        DNSPointer livePointer = new DNSPointer(server.baseUrl());
        // A fresh mutable list with the dead host first, so the first attempt cannot connect and
        // the retry must move to the second entry.
        DNSManger.dnsTable.put(DNSManger.API_DOMAIN(), new ArrayList<>(Arrays.asList(deadPointer, livePointer)));
        try {
            final Outcome<String> outcome = new Outcome<>();
            NetGo.<String>post(WebUrls.V1ApiPaths.deviceInit)
                    .addParams("pushId", "token-1")
                    .addParams("pushType", "2")
                    .requestType(2)
                    .enqueue(new StringCallback() {
                        @Override
                        public void onSuccess(NetResponse<String> response) {
                            outcome.body = response.getBody();
                            outcome.done = true;
                        }

                        @Override
                        public void onFailure(NetException exception) {
                            outcome.error = exception;
                            outcome.done = true;
                        }
                    });
            await(outcome);

            assertNull(outcome.error);
            assertEquals("1", new JSONObject(outcome.body).getJSONObject("data").getString("ret"));
            // Only the live server recorded the request, once.
            assertEquals(1, server.state().received(StartEndpoints.DEVICE_INIT).size());
            // the host that answered is the one preferred next time
            assertEquals(0, deadPointer.getHot());
            assertEquals(1, livePointer.getHot());
        } finally {
            DNSManger.dnsTable.put(DNSManger.API_DOMAIN(), saved);
            // Re-applies the server setting after the environment switch and DNS changes of this
            // test.
            AppBackendSetting.pointAppAt(server);
        }
    }

    @Test
    public void encryptedRequestIsDecryptedBothWays() throws Exception {
        // Enabled for this test only; tearDown turns it off.
        CryptoSwitch.getInstance().setEnabled(true);
        final Outcome<String> outcome = new Outcome<>();
        NetGo.<String>post(WebUrls.V1ApiPaths.deviceInit)
                .addParams("pushId", "token-2")
                .addParams("pushType", "5")
                .requestType(2)
                .enqueue(new StringCallback() {
                    @Override
                    public void onSuccess(NetResponse<String> response) {
                        outcome.body = response.getBody();
                        outcome.done = true;
                    }

                    @Override
                    public void onFailure(NetException exception) {
                        outcome.error = exception;
                        outcome.done = true;
                    }
                });
        await(outcome);

        assertNull(outcome.error);
        BackendRequest request = server.state().received(StartEndpoints.DEVICE_INIT).get(0);
        // The request arrived encrypted, yet the server read pushId from it, and the client parsed
        // the reply as JSON, so both directions were decrypted.
        assertTrue(request.encrypted);
        assertEquals("token-2", request.param("pushId"));
        assertEquals("1", new JSONObject(outcome.body).getJSONObject("data").getString("ret"));
        String udid = request.param("_udid");
        // The server stored the pushId under the device's push entry for push type "5".
        assertEquals("token-2", server.state().table("devices").getAsJsonObject(udid)
                .getAsJsonObject("push").get("5").getAsString());
    }

    @Test
    public void emptyEncryptedReplyIsNotAskedForAgain() throws Exception {
        CryptoSwitch.getInstance().setEnabled(true);
        // Registers a handler that answers this path with zero bytes.
        server.register("/v1/empty/reply.json", (request, state) -> new byte[0]);
        final Outcome<String> outcome = new Outcome<>();
        NetGo.<String>post(WebUrls.apiRoot + "v1/empty/reply.json")
                .addParams("a", "1")
                .requestType(2)
                .enqueue(new StringCallback() {
                    @Override
                    public void onSuccess(NetResponse<String> response) {
                        outcome.done = true;
                    }

                    @Override
                    public void onFailure(NetException exception) {
                        outcome.error = exception;
                        outcome.done = true;
                    }
                });
        await(outcome);

        // an empty body is no JSON: the call fails once, the request is not sent again
        assertNotNull(outcome.error);
        // One recorded request shows the failed parse did not trigger a resend.
        assertEquals(1, server.state().received("/v1/empty/reply.json").size());
    }
}
