/*
 * Supplies the network module with the app's answers: its identity, the API domain, whether a
 * response body is JSON, whether a URL needs encryption, the alternate hosts for a domain, the
 * shared OkHttpClient and the application Context. Most methods delegate to DNSManger, ApiClient
 * or AppContextProvider.
 */
package tv.yixia.component.third.net.bb;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

import app.prefs3.AppContextProvider;

import debugconfig.DebugConfig;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.yixia.component.third.net.okhttp.INetModule;
import tv.yixia.component.third.net.okhttp.dns.DNSPointer;

/**
 * 波波提供给网络模块的服务: 接口域名、域名对应的可选地址、是否加密、OkHttpClient
 */
public class BbNetModuleImpl implements INetModule {

    @Override
    public int provideIdentity() {
        return Identity_Bb;
    }

    @Override
    public String API_DOMAIN() {
        return DNSManger.API_DOMAIN();
    }

    /**
     * 返回的内容既不是JSON对象也不是JSON数组
     */
    @Override
    public boolean contentTypeNotJson(String responseBody) {
        // Null or empty bodies count as not JSON.
        if (TextUtils.isEmpty(responseBody)) {
            return true;
        }
        // The first non-blank character picks object or array, and a full parse confirms it. For
        // example, "  [1,2]" parses and gives false, "{bad" throws and gives true, and "ok"
        // matches neither branch and gives true.
        String content = responseBody.trim();
        try {
            if (content.startsWith("{")) {
                new JSONObject(content);
                return false;
            }
            if (content.startsWith("[")) {
                new JSONArray(content);
                return false;
            }
        } catch (Exception e) {
            return true;
        }
        return true;
    }

    /**
     * 数据接口域名的请求加密; 工程模式里打开"不加密"时都不加密
     */
    @Override
    public boolean encryption(String fullUrl) {
        // The debug "no encrypt" switch turns encryption off for every URL.
        if (TextUtils.isEmpty(fullUrl) || DebugConfig.isNoEncrypt()) {
            return false;
        }
        // Exact host match, so subdomains of the API domain are not encrypted; scheme, port and
        // path do not affect the result.
        return TextUtils.equals(Uri.parse(fullUrl).getHost(), DNSManger.API_DOMAIN());
    }

    @Override
    public List<DNSPointer> queryDNSListByDomain(String domain) {
        return DNSManger.getInstance().queryDNSListByDomain(domain);
    }

    @Override
    public OkHttpClient findSuitableOkHttpClient(int identity) {
        // The identity argument is not used; every identity gets the same client from ApiClient.
        return ApiClient.getInstance().getOkHttpClient();
    }

    @Override
    public Context getApplicationContext() {
        return AppContextProvider.getContext();
    }
}
