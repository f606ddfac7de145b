/*
 * Keeps a shared in-memory table that maps domain keys to lists of DNSPointer entries, parsed from
 * semicolon-separated server strings. init seeds the API, log and config keys through update,
 * which first persists the raw string via DNSSPTools and then parses it. queryDNSListByDomain
 * reads the table and returns null for an empty host or an unknown key.
 */
package tv.yixia.component.third.net.okhttp.dns;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DNSManger {

    private static final String SPILT_CHAR = ";";

    /**
     * Static, but assigned in the private constructor, so it exists only once the Single holder
     * has built the instance.
     */
    private static Map<String, List<DNSPointer>> dnsTable;

    private DNSManger() {
        dnsTable = Collections.synchronizedMap(new HashMap<>());
    }

    public void init() {
        updateApi("https://api.service.example" + SPILT_CHAR + "http://203.0.113.1" + SPILT_CHAR + "http://203.0.113.2");

        updateLog("http://log.service.example" + SPILT_CHAR + "http://log.mirror.example" + SPILT_CHAR + "http://203.0.113.3");

        update(DNSSPTools.CONFIG_DOMAIN(), "https://cfg.service.example" + SPILT_CHAR + "http://cfg.service.example" + SPILT_CHAR + "http://203.0.113.4");
    }

    public static DNSManger getInstance() {
        return Single.instance;
    }


    public synchronized List<DNSPointer> queryDNSListByDomain(String host) {
        if (dnsTable != null && !TextUtils.isEmpty(host)) {
            return dnsTable.get(host);
        }
        return null;
    }

    private void updateApi(String s) {
        update(DNSSPTools.API_DOMAIN(), s);
    }

    private void updateLog(String s) {
        update(DNSSPTools.LOG_DOMAIN(), s);
    }

    // Persists the raw server list and caches its parsed entries for the given domain key.
    private void update(String key, String s) {
        if(!TextUtils.isEmpty(s)){
            DNSSPTools.getInstance().putString(key, s);
            // String.split treats ";" as a literal. For "a;;b" it yields an empty middle piece,
            // which the check below skips.
            String[] servers = s.split(SPILT_CHAR);
            List<DNSPointer> list = new ArrayList<>();
            for (int i = 0; i < servers.length; i++) {
                if(!TextUtils.isEmpty(servers[i])){
                    list.add(new DNSPointer(servers[i]));
                }
            }
            // If every piece is empty, any earlier list for this key stays cached, though the new
            // raw string has already been persisted.
            if(!list.isEmpty()){
                dnsTable.put(key, list);
            }
        }
    }


    /**
     * Holder idiom: the JVM creates the instance lazily and thread-safely on the first getInstance
     * call.
     */
    private static class Single {
        static DNSManger instance = new DNSManger();
    }

}
