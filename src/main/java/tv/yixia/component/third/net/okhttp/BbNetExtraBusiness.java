/*
 * Process-wide forwarder for optional app services such as statistics and permission prompts.
 * While no implementation is injected, or after null is injected, every void call does nothing and
 * isDevModel returns false, so the network layer can call it without checks.
 */
package tv.yixia.component.third.net.okhttp;

public class BbNetExtraBusiness implements IBbNetExtraBusiness {

    public IBbNetExtraBusiness impl;

    public static BbNetExtraBusiness getInstance() {
        return SingleHolder.instance;
    }

    /**
     * Replaces any earlier implementation. NetModuleConfig.executeInit calls this with whatever
     * its builder held, which may be null.
     */
    public void inject(IBbNetExtraBusiness injectImpl) {
        impl = injectImpl;
    }

    /**
     * The holder class defers creating the instance until the first getInstance call and relies on
     * class initialization to create it only once across threads.
     */
    public static class SingleHolder {
        public static BbNetExtraBusiness instance = new BbNetExtraBusiness();
    }

    private BbNetExtraBusiness() {

    }

    @Override
    public boolean isDevModel() {
        return impl != null && impl.isDevModel();
    }

    @Override
    public void tipGrantPermission() {
        if (impl != null) {
            impl.tipGrantPermission();
        }
    }

    @Override
    public void sendDnsErrorStatistics(String url, String eid, int errorCode, String msg, String dnsResponse) {
        if (impl != null) {
            impl.sendDnsErrorStatistics(url, eid, errorCode, msg, dnsResponse);
        }
    }

    @Override
    public void requestCheckNetwork(String eid, String url, String response) {
        if (impl != null) {
            impl.requestCheckNetwork(eid, url, response);
        }
    }

    @Override
    public void saveAbId(String body) {
        if (impl != null) {
            impl.saveAbId(body);
        }
    }

    @Override
    public void sendApiErrorStatistics(String returnJson, long start, String errorMessage, int code, String url, String encrypt, String eid) {
        if (impl != null) {
            impl.sendApiErrorStatistics(returnJson, start, errorMessage, code, url, encrypt, eid);
        }
    }
}
