/*
 * No-op IBbNetExtraBusiness: every method, from saving the abId through the DNS and API error
 * statistics to network checks and the permission tip, returns without any effect.
 */
package bb.net;

import tv.yixia.component.third.net.okhttp.IBbNetExtraBusiness;

public class EmptyNetExtraBusiness implements IBbNetExtraBusiness {
    @Override
    public void saveAbId(String abId) {

    }

    @Override
    public void sendDnsErrorStatistics(String url, String errorMsg, int code, String taskType, String taskPath) {

    }

    @Override
    public void requestCheckNetwork(String hostName, String url, String method) {

    }

    @Override
    public void sendApiErrorStatistics(String url, long costTime, String requestUrl, int errCode, String errMsg, String errTag, String errEvent) {

    }

    @Override
    public void tipGrantPermission() {

    }
}
