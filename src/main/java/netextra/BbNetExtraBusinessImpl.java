package netextra;

import app.AppContext;
import app.notify.NetworkChecker;
import app.prefs3.ConfigManager;
import app.statistics.EventBuilder;
import app.statistics.StatisticsReporter;
import app.toast.PromptHolder;

import tv.yixia.component.third.net.okhttp.IBbNetExtraBusiness;

import video.yixia.tv.lab.thread.UIHandlerUtils;

/**
 * What the network layer asks of the app: a prompt when the system denies network access, DNS and
 * API error statistics, a network check after a failed request, and the A/B group the server
 * hands back (read again by BbNetPublicParams as "KuaiGengAbTestkey").
 */
public class BbNetExtraBusinessImpl implements IBbNetExtraBusiness {

    @Override
    public void tipGrantPermission() {
        UIHandlerUtils.getInstance().executeInMainThread(() ->
                PromptHolder.getInstance().showShort(AppContext.getContext(),
                        AppContext.getContext().getString(tv.yixia.bobo.R.string.net_grant_permission_tip)));
    }

    @Override
    public void sendDnsErrorStatistics(String url, String host, int errorCode, String content, String error) {
        new EventBuilder().setEventName("dns_error")
                .addParam("url", url)
                .addParam("host", host)
                .addParam("code", String.valueOf(errorCode))
                .addParam("content", content)
                .addParam("error", error)
                .report();
    }

    @Override
    public void requestCheckNetwork(String error, String url, String impressionId) {
        NetworkChecker.getInstance().checkNetwork();
    }

    @Override
    public void saveAbId(String abId) {
        ConfigManager.getInstance().putString("KuaiGengAbTestkey", abId);
    }

    @Override
    public void sendApiErrorStatistics(String url, long useTime, String impressionId, int attemptCount, String serverContent, String errorInfo, String serverIp) {
        StatisticsReporter.getInstance().reportApiErrorStatistics(url, useTime, impressionId, attemptCount, serverContent, errorInfo, serverIp);
    }
}
