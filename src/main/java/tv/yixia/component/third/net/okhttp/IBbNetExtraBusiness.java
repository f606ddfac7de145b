/*
 * Hooks the network layer uses to call back into the app for statistics, permission prompts,
 * network checks and saving abId. Only isDevModel has a default, so an implementation must provide
 * every other method.
 */
package tv.yixia.component.third.net.okhttp;

/**
 * 网络层需要外部提供的额外业务: 数据统计、权限提示、abId保存等
 */
public interface IBbNetExtraBusiness {

    /**
     * 开发模式下不用服务器时间校准本地时间
     */
    default boolean isDevModel() {
        return false;
    }

    void tipGrantPermission();

    void sendDnsErrorStatistics(String url, String host, int errorCode, String content, String error);

    void requestCheckNetwork(String error, String url, String impressionId);

    void saveAbId(String abId);

    void sendApiErrorStatistics(String url, long useTime, String impressionId, int attemptCount, String serverContent, String errorInfo, String serverIp);
}
