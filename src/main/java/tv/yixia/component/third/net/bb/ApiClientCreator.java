/*
 * Builds the OkHttpClient used by ApiClient, with one timeout for connect, read and write,
 * OkHttp's own connection retry turned off, and an interceptor chain whose order decides what each
 * step sees. The DNS-override and test-environment interceptors are added only when the saved
 * address or the debug flag asks for them. Their presence is therefore fixed when the client is
 * built and changes only when a new client is created.
 */
package tv.yixia.component.third.net.bb;

import android.text.TextUtils;

import java.util.concurrent.TimeUnit;

import app.api2.WebUrls;
import app.prefs3.ConfigManager;

import debugconfig.DebugConfig;

import okhttp3.OkHttpClient;

import tv.yixia.component.third.net.okhttp.OkHttpDecryptResponseInterceptor;
import tv.yixia.component.third.net.okhttp.OkHttpEncryptRequestInterceptor;
import tv.yixia.component.third.net.okhttp.OkHttpExceptionInterceptor;
import tv.yixia.component.third.net.okhttp.OkHttpRetryIntercept;

/**
 * 创建波波的OkHttpClient
 */
public final class ApiClientCreator {

    /** 线上数据接口 */
    public static final String BASE_URL_FOR_DATA_RELEASE = WebUrls.apiBaseUrl;
    /** 线上统计接口 */
    public static final String BASE_URL_FOR_Statistic_RELEASE = WebUrls.logBaseUrl;
    /** 线上红包接口 */
    public static final String BASE_URL_FOR_REDPACKET_RELEASE = WebUrls.redPacketBaseUrl;

    /** 工程模式里设置的接口地址(代替线上数据接口), 重启后生效 */
    public static final String KEY_SERVER_DNS_CONFIG_URL = "kg_server_dns_config_url";

    /**
     * In seconds; used for all three timeouts below. A request can override it per call through
     * OkHttpExecutor.client.
     */
    public static final long TIME_OUT_SECONDS = 15;

    private ApiClientCreator() {
    }

    /**
     * 拦截器顺序: 异常统一 -> 公共参数 -> 加密 -> 测试地址替换 -> 重试(换域名) -> 解密 -> 网络;
     * 加密按原始地址判断, 重试看到的是解密后的数据
     */
    public static OkHttpClient create() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(TIME_OUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIME_OUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIME_OUT_SECONDS, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false);
        builder.addInterceptor(new OkHttpExceptionInterceptor());
        builder.addInterceptor(new BbPublicParamsInterceptor());
        builder.addInterceptor(new OkHttpEncryptRequestInterceptor());
        // Read on each create call, so a changed address applies only to a client built after
        // ApiClient.resetApi or a restart.
        String dnsUrl = ConfigManager.getInstance().getString(KEY_SERVER_DNS_CONFIG_URL, null);
        // An address equal to the release data URL would change nothing, so no interceptor is
        // added for it.
        if (!TextUtils.isEmpty(dnsUrl) && !TextUtils.equals(dnsUrl, BASE_URL_FOR_DATA_RELEASE)) {
            builder.addInterceptor(new TestDnsIntercept(dnsUrl.endsWith("/") ? dnsUrl : dnsUrl + "/"));
        }
        if (DebugConfig.isTestEnv()) {
            builder.addInterceptor(new TestEvnIntercept());
        }
        // Added after the address-replacing interceptors, so retries start from the replaced
        // address.
        builder.addInterceptor(new OkHttpRetryIntercept(true));
        builder.addInterceptor(new OkHttpDecryptResponseInterceptor());
        return builder.build();
    }
}
