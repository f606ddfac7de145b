/*
 * OkHttp interceptor that, only in DebugConfig test mode, replaces a known release base URL in the
 * request with a test server base URL. Each test URL is read from ConfigManager, with a built-in
 * default. The branches are tried in a fixed order, and only the first matching base URL is
 * rewritten. Separately, whenever no-encrypt debugging is on, the request is rebuilt with a
 * "NoEncrypt: 1" header, in test mode or not.
 */
package tv.yixia.component.third.net.bb;

import android.text.TextUtils;

import annotation.NonNull;

import java.io.IOException;

import app.prefs3.ConfigManager;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Interceptor;

import video.yixia.tv.lab.logger.DebugLog;

import app.api2.ServerUrls;
import app.api2.WebUrls;

import debugconfig.DebugConfig;

/**
 * 测试环境拦截器
 */
public class TestEvnIntercept implements Interceptor {

    /**
     * Each getter returns the stored value but falls back to the hard-coded default when the
     * stored string is empty, not only when the key is missing. The other five getters follow the
     * same pattern.
     */
    private String getTestBBApiUri(){
        String url = ConfigManager.getInstance().getString("test_uri_bb_api", "http://203.0.113.4:9111/");
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        return "http://203.0.113.4:9111/";
    }

    private String getTestBBCloudConfigApiUri(){
        String url = ConfigManager.getInstance().getString("test_uri_bb_config", "http://203.0.113.5:20001/");
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        return "http://203.0.113.5:20001/";
    }

    private String getTestBBLogApiUri(){
        String url = ConfigManager.getInstance().getString("test_uri_bb_log_api", "http://203.0.113.6:80/");
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        return "http://203.0.113.6:80/";
    }

    private String getTestBBRedPackageUri(){
        String url = ConfigManager.getInstance().getString("test_uri_bb_red_package", "http://redpacket-test.service.example/");
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        return "http://redpacket-test.service.example/";
    }

    private String getTestBBAdUri(){
        String url = ConfigManager.getInstance().getString("test_uri_bb_ad", "http://203.0.113.7:80/");
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        return "http://203.0.113.7:80/";
    }

    private String getTestBBAdThirdUri(){
        String url = ConfigManager.getInstance().getString("test_uri_bb_ad_third", "http://203.0.113.8:80/");
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        return "http://203.0.113.8:80/";
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        boolean changeHost = false;
        Request originRequest = chain.request();
        String url_ = originRequest.url().toString();
        //仅测试环境替换域名
        if (DebugConfig.isTestMode()) {
            // Order matters: a URL matching an earlier base URL never reaches later checks. The
            // main-site, push-config and topic-service URLs all map to the same API test host.
            if (url_.contains(ApiClientCreator.BASE_URL_FOR_DATA_RELEASE)) {
                url_ = url_.replace(ApiClientCreator.BASE_URL_FOR_DATA_RELEASE, getTestBBApiUri());
                changeHost = true;
            }else if (url_.contains(ApiClientCreator.BASE_URL_FOR_Statistic_RELEASE)) {
                url_ = url_.replace(ApiClientCreator.BASE_URL_FOR_Statistic_RELEASE, getTestBBLogApiUri());
                changeHost = true;
            }else if (url_.contains(ApiClientCreator.BASE_URL_FOR_REDPACKET_RELEASE)) {
                url_ = url_.replace(ApiClientCreator.BASE_URL_FOR_REDPACKET_RELEASE, getTestBBRedPackageUri());
                changeHost = true;
            }else if (url_.contains(ServerUrls.baseUrl)) {
                // 小说接口与主站同一测试地址
                url_ = url_.replace(ServerUrls.baseUrl, getTestBBApiUri());
                changeHost = true;
            }else if (url_.contains(WebUrls.configBaseUrl)) {
                url_ = url_.replace(WebUrls.configBaseUrl, getTestBBCloudConfigApiUri());
                changeHost = true;
            }else if (url_.contains("https://push-config.example/")) {
                // 推送配置 (galroren.client.PushConfigManager.BASE_URL) 走测试数据域名
                url_ = url_.replace("https://push-config.example/", getTestBBApiUri());
                changeHost = true;
            }else if (url_.contains(app.api3.ApiUrls.getBaseUrl())) {
                // 话题服务 (network.ApiClient2) 走测试数据域名
                url_ = url_.replace(app.api3.ApiUrls.getBaseUrl(), getTestBBApiUri());
                changeHost = true;
            }else if (url_.contains(WebUrls.adBaseUrl)) {
                url_ = url_.replace(WebUrls.adBaseUrl, getTestBBAdUri());
                changeHost = true;
            }else if (url_.contains(WebUrls.adThirdBaseUrl)) {
                url_ = url_.replace(WebUrls.adThirdBaseUrl, getTestBBAdThirdUri());
                changeHost = true;
            }
        }
        Request request = originRequest;
        // The request is rebuilt even without a host change when no-encrypt is on. In that case
        // url_ still holds the original URL, so only the header differs.
        if (changeHost || DebugConfig.isNoEncrypt()) {
            Request.Builder builder = originRequest.newBuilder();
            builder.url(url_);
            if(DebugConfig.isNoEncrypt()){
                builder.addHeader("NoEncrypt","1");
            }
            request = builder.build();
        }
        // Logs the URL actually sent, after any rewrite.
        DebugLog.d("NetModuleTag", "request url: " + request.url());
        return chain.proceed(request);
    }
}
