/*
 * Process-wide holder for the INetModule that the host app supplies through init. Each method
 * forwards to that module when it is present and otherwise returns a fixed default. hasInit tells
 * callers whether results come from the module or from these defaults.
 */
package tv.yixia.component.third.net.okhttp;

import android.content.Context;

import annotation.NonNull;

import java.util.List;

import tv.yixia.component.third.net.okhttp.dns.DNSPointer;

import okhttp3.OkHttpClient;

public class BbNetModuleProxy implements INetModule {

    public INetModule mImpl;

    private BbNetModuleProxy() {

    }

    public static BbNetModuleProxy getInstance() {
        return SingleHolder.instance;
    }

    public static class SingleHolder {
        public static BbNetModuleProxy instance = new BbNetModuleProxy();
    }

    public boolean hasInit() {
        return mImpl != null;
    }

    public void init(@NonNull INetModule impl) {
        mImpl = impl;
    }

    @Override
    public String API_DOMAIN() {
        return mImpl != null ? mImpl.API_DOMAIN() : null;
    }

    @Override
    public int provideIdentity() {
        // Without a module, the identity is Identity_Bb, which is 0.
        return mImpl != null ? mImpl.provideIdentity() : Identity_Bb;
    }

    @Override
    public boolean encryption(String url) {
        // Defaults to true, so before init OkHttpEncryptRequestInterceptor treats every URL as one
        // that needs encryption.
        return mImpl == null || mImpl.encryption(url);
    }

    @Override
    public boolean contentTypeNotJson(String responseBody) {
        return mImpl != null && mImpl.contentTypeNotJson(responseBody);
    }

    @Override
    public OkHttpClient findSuitableOkHttpClient(int type) {
        // Before init this returns null.
        return mImpl != null ? mImpl.findSuitableOkHttpClient(type) : null;
    }

    @Override
    public List<DNSPointer> queryDNSListByDomain(String domain) {
        return mImpl != null ? mImpl.queryDNSListByDomain(domain) : null;
    }

    @Override
    public Context getApplicationContext() {
        return mImpl != null ? mImpl.getApplicationContext() : null;
    }
}
