/*
 * Keeps a process-wide table that maps each service domain to an ordered list of DNSPointer base
 * URLs, filled once when the singleton is created. init feeds each semicolon-separated address
 * list through update, which parses and filters it. queryDNSListByDomain reads the table back.
 */
package tv.yixia.component.third.net.bb;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.yixia.component.third.net.okhttp.dns.DNSPointer;

import debugconfig.DebugConfig;

public class DNSManger {
    public final static String SPILT_CHAR = ";";
    /**
     * Static and synchronized, so reads and writes from different threads see one shared table.
     * query returns the stored list itself, not a copy.
     */
    public static Map<String, List<DNSPointer>> dnsTable = Collections.synchronizedMap(new HashMap<String, List<DNSPointer>>());
    public static final String JS_API_DOMAIN = "api.service.example";
    public static final String JS_CONFIG_DOMAIN = "cfg.service.example";
    public static final String JS_LOG_DOMAIN = "log.service.example";
    public static final String JS_REDPACKAGE_DOMAIN = "redpacket-api.service.example";

    public static final String JS_AD_LOG = "adlog.service.example";
    public static final String JS_AD_THIRD_LOG = "adtplog.service.example";

    /**
     * The instance is created when Single is first touched, normally through getInstance(), and
     * that runs init.
     */
    public static class Single {
        public static DNSManger instance = new DNSManger();
    }

    public static DNSManger getInstance() {
        return Single.instance;
    }

    private DNSManger() {
        init();
    }

    /**
     * Entry order is kept as written, so for each domain the https address comes before the http
     * fallbacks; the API domain, for example, ends up with three entries.
     */
    public void init() {
        update(API_DOMAIN(), "https://api.service.example" + SPILT_CHAR +
                "http://203.0.113.1" + SPILT_CHAR + "http://203.0.113.2");
        update(LOG_DOMAIN(),"https://log.service.example" + SPILT_CHAR +
                "http://log.service.example");
        update(CONFIG_DOMAIN(), "https://cfg.service.example" + SPILT_CHAR +
                "http://cfg.service.example" + SPILT_CHAR +  "http://203.0.113.3");
        update(REDPACKET_DOMAIN(), "https://redpacket-api.service.example");
        update(AD_DOMAIN(), "https://adlog.service.example"+ SPILT_CHAR + "http://adlog.service.example");
        update(AD_THIRD_DOMAIN(), "https://adtplog.service.example"+ SPILT_CHAR + "http://adtplog.service.example");
    }

    private void update(String domain, String dnsList) {
        if (TextUtils.isEmpty(dnsList)) {
            return;
        }
        String[] urlArr = dnsList.split(SPILT_CHAR);
        List<DNSPointer> dnsList_ = new ArrayList<>();
        for (int i = 0; i < urlArr.length; i++) {
            if (!TextUtils.isEmpty(urlArr[i])) {
                if (DebugConfig.isFormalEnv() && DebugConfig
                        .isNotUseHttps() && urlArr[i].startsWith("https")) {
                    continue;
                }
                dnsList_.add(new DNSPointer(urlArr[i]));
            }
        }
        if (!dnsList_.isEmpty()) {
            dnsTable.put(domain, dnsList_);
        }
    }

    /**
     * Returns null both for an empty domain and for a domain that has no table entry.
     */
    public List<DNSPointer> queryDNSListByDomain(String domain) {
        if (!TextUtils.isEmpty(domain)) {
            return dnsTable.get(domain);
        }
        return null;
    }

    public static String API_DOMAIN() {
        return JS_API_DOMAIN;
    }

    public static String CONFIG_DOMAIN() {
        return JS_CONFIG_DOMAIN;
    }

    public static String LOG_DOMAIN() {
        return JS_LOG_DOMAIN;
    }

    public static String REDPACKET_DOMAIN() {
        return JS_REDPACKAGE_DOMAIN;
    }

    public static String AD_DOMAIN(){
        return JS_AD_LOG;
    }

    public static String AD_THIRD_DOMAIN() {
        return JS_AD_THIRD_LOG;
    }

}
