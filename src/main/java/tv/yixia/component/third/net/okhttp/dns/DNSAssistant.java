/*
 * Host helpers: a test for IP-literal hosts, and a blocking lookup that turns a URL's host into an
 * address string.
 */
package tv.yixia.component.third.net.okhttp.dns;

import android.net.Uri;
import android.text.TextUtils;

import java.net.InetAddress;
import java.util.regex.Pattern;

/**
 * 域名/ip 的辅助方法
 */
public class DNSAssistant {

    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    public static boolean isIP(String host) {
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        // Anything with a colon made only of hex digits, colons and dots is taken as IPv6; "::1"
        // and "fe80::1" pass, while "[::1]" fails because of its brackets.
        return IPV4.matcher(host).matches() || (host.indexOf(':') >= 0 && host.matches("^[0-9a-fA-F:.]+$"));
    }

    /**
     * 解析url所在服务器的ip, 不在主线程调用; 解析失败时返回空串
     */
    public static String parserServerIp(String url) {
        String host = TextUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) {
            return "";
        }
        if (isIP(host)) {
            return host;
        }
        try {
            // Blocking DNS lookup, which is why the method must not run on the main thread.
            return InetAddress.getByName(host).getHostAddress();
        } catch (Exception e) {
            // An unknown host or any other failure gives "", the same as a URL without a host.
            return "";
        }
    }
}
