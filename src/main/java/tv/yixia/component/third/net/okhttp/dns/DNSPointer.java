/*
 * An alternate host for a domain plus a success counter. Equality and hashing use only the host,
 * so a changing hot count never moves a pointer within a set or map.
 */
package tv.yixia.component.third.net.okhttp.dns;

import android.net.Uri;
import android.text.TextUtils;

/**
 * 一个可用来代替域名的主机地址(带协议, 如 "https://api.xxx" 或 "http://1.2.3.4"),
 * hot 值记录它请求成功的次数, 重试时优先选 hot 值高的
 */
public class DNSPointer {

    /**
     * 协议 + 主机(+ 端口), 末尾不带 "/"
     */
    public final String host;

    /**
     * volatile so unsynchronized reads through getHot see the latest count; writes go through the
     * synchronized updateHot.
     */
    public volatile int hot;

    public DNSPointer(String host) {
        String value = host == null ? "" : host.trim();
        while (value.endsWith("/")) {
            value = value.substring(0, value.length() - 1);
        }
        this.host = value;
    }

    public String getHost() {
        return host;
    }

    public int getHot() {
        return hot;
    }

    /**
     * 请求成功一次
     */
    public synchronized void updateHot() {
        // ++ is not atomic, so the lock keeps concurrent successes from being lost.
        hot++;
    }

    /**
     * 主机部分是否为ip地址
     */
    public boolean isIp() {
        return DNSAssistant.isIP(Uri.parse(host).getHost());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return TextUtils.equals(host, ((DNSPointer) o).host);
    }

    @Override
    public int hashCode() {
        // Consistent with equals; host is never null after the constructor.
        return host.hashCode();
    }

    @Override
    public String toString() {
        return "DNSPointer{host='" + host + "', hot=" + hot + "}";
    }
}
