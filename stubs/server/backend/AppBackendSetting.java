// Backend stand-in (test side, no part of the app): the setting that points the app's domains at the stand-in.
package backend;

import app.prefs3.ConfigManager;

import debugconfig.DebugConfig;

import backend.endpoints.AccountEndpoints;

import tv.yixia.component.third.net.bb.ApiClient;

import video.yixia.tv.bbuser.extra.KgUserInfo;

/**
 * Turns on the app's own test environment (the engineer-mode switch: "test_env_switch" and the
 * "test_uri_bb_*" addresses that TestEvnIntercept puts in place of the release domains) with every address
 * set to the stand-in server, then drops the built OkHttpClient so that the next request is made with it.
 * The data, config, log and red-packet domains then all reach the stand-in; nothing goes to the addresses
 * the code names.
 */
public final class AppBackendSetting {

    private AppBackendSetting() {
    }

    public static void pointAppAt(BackendServer server) {
        String base = server.baseUrl();
        ConfigManager config = ConfigManager.getInstance();
        config.putString("test_uri_name", "本机后端");
        config.putString("test_uri_bb_api", base);
        config.putString("test_uri_bb_config", base);
        config.putString("test_uri_bb_log_api", base);
        config.putString("test_uri_bb_red_package", base);
        config.putString("test_uri_bb_ad", base);
        config.putString("test_uri_bb_ad_third", base);
        config.putString("test_uri_bb_game", base);
        config.putString("test_uri_bb_net_check", base);
        config.putString("test_uri_bb_web", base);
        config.putBoolean("test_env_switch", true);
        DebugConfig.setTestEnv(true);
        ApiClient.getInstance().resetApi();
    }

    /** signs the app in as the phone's account (a new one for a new phone): the session's token is the one it sends */
    public static void signIn(BackendServer server, String phone) {
        KgUserInfo.getInstance().setToken(AccountEndpoints.signIn(server.state(), phone));
        KgUserInfo.getInstance().setUserId(server.state().table("accounts").getAsJsonObject("users")
                .getAsJsonObject(phone).get("userId").getAsString());
        KgUserInfo.getInstance().setActive(true);
    }
}
