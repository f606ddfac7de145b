/*
 * Contract that the host app implements so the network layer can get its API domain, identity,
 * encryption rules, DNS entries, OkHttp client and application Context. It is installed through
 * NetModuleConfig and reached through BbNetModuleProxy.
 */
package tv.yixia.component.third.net.okhttp;

import android.content.Context;

import annotation.NonNull;
import annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import tv.yixia.component.third.net.okhttp.dns.DNSPointer;

import okhttp3.OkHttpClient;

/**
 * 网络模块需要外面提供的服务
 */
public interface INetModule {

    /**
     * Identity codes 0 to 4, returned by provideIdentity and passed to findSuitableOkHttpClient.
     */
    int Identity_Bb = 0;
    int Identity_Mp = 1;
    int Identity_Kd = 2;
    int Identity_Wk = 3;
    int Identity_Reader = 4;

    /**
     * Source retention means this marker exists only at compile time and has no runtime effect.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface IdentityDef {

    }

    @IdentityDef
    int provideIdentity();

    /**
     * 指定API域名
     */
    String API_DOMAIN();

    /**
     * Response content-type
     */
    boolean contentTypeNotJson(String responseBody);

    /**
     * 是否需要对请求参数加密
     */
    boolean encryption(String fullUrl);

    @Nullable
    List<DNSPointer> queryDNSListByDomain(String domain);

    /**
     * 配置对应的OkHttpClient
     */
    @NonNull
    OkHttpClient findSuitableOkHttpClient(@IdentityDef int identity);

    Context getApplicationContext();
}
