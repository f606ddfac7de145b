package network;

import com.yixia.plugin.tools.api.topic.TopicService;

import app.api3.ApiUrls;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import tv.yixia.component.third.net.bb.ApiClient;

/**
 * 话题服务 (ApiUrls.getBaseUrl()) 的 Retrofit 客户端. 走波波的 OkHttpClient (同样的拦截器, 测试环境下同样换域名);
 * 那个 client 重建 (ApiClient.resetApi) 后, 下次取接口时跟着重建.
 */
public final class ApiClient2 {

    private static final ApiClient2 INSTANCE = new ApiClient2();

    private OkHttpClient client;
    private Retrofit retrofit;

    private ApiClient2() {
    }

    public static ApiClient2 getInstance() {
        return INSTANCE;
    }

    private synchronized Retrofit retrofit() {
        OkHttpClient current = ApiClient.getInstance().getOkHttpClient();
        if (retrofit == null || client != current) {
            client = current;
            retrofit = new Retrofit.Builder()
                    .baseUrl(ApiUrls.getBaseUrl())
                    .client(current)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }

    /** The recording-resolution service; its methods answer with Observable streams. */
    public ResolutionApi getApi() {
        return retrofit().create(ResolutionApi.class);
    }

    public TopicApi getTopicApi() {
        return retrofit().create(TopicApi.class);
    }

    public ApiService getApiService() {
        return retrofit().create(ApiService.class);
    }

    public TopicService getTopicService() {
        return retrofit().create(TopicService.class);
    }

    /** The plugin platform's service (plugin list, plugin config). */
    public api2.PluginApi getPluginApi() {
        return retrofit().create(api2.PluginApi.class);
    }

    /** A service of this client's base url that a caller declares itself. */
    public <T> T create(Class<T> api) {
        return retrofit().create(api);
    }
}
