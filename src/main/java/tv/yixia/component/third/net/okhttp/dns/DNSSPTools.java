/*
 * Thin SharedPreferences wrapper over the "bb_net_dns" file that fetches the Context from the
 * network module proxy on every call. Reads return the default and writes are dropped until a
 * Context exists. The static domain accessors simply forward to DNSManger.
 */
package tv.yixia.component.third.net.okhttp.dns;

import android.content.Context;
import android.content.SharedPreferences;

import tv.yixia.component.third.net.bb.DNSManger;
import tv.yixia.component.third.net.okhttp.BbNetModuleProxy;

/**
 * 域名列表等网络配置的本地存储
 */
public class DNSSPTools {

    /**
     * Renaming the file would drop every value stored under the old name.
     */
    public static final String SP_NAME = "bb_net_dns";

    public static DNSSPTools getInstance() {
        return SingleHolder.instance;
    }

    public static class SingleHolder {
        public static DNSSPTools instance = new DNSSPTools();
    }

    private DNSSPTools() {
    }

    public static String API_DOMAIN() {
        return DNSManger.API_DOMAIN();
    }

    public static String LOG_DOMAIN() {
        return DNSManger.LOG_DOMAIN();
    }

    public static String CONFIG_DOMAIN() {
        return DNSManger.CONFIG_DOMAIN();
    }

    /**
     * 网络模块还没有初始化(没有Context)时为null, 此时读写都不做
     */
    private SharedPreferences sp() {
        Context context = BbNetModuleProxy.getInstance().getApplicationContext();
        // Fetched on every call, so reads and writes start working as soon as the module supplies
        // a Context.
        return context == null ? null : context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        SharedPreferences sp = sp();
        if (sp != null) {
            // apply writes to disk in the background; a getString in the same process sees the
            // value at once.
            sp.edit().putString(key, value).apply();
        }
    }

    public String getString(String key, String defValue) {
        SharedPreferences sp = sp();
        // Before the module has a Context, every read returns defValue.
        return sp == null ? defValue : sp.getString(key, defValue);
    }
}
