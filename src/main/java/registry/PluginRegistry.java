/*
 * Keeps, for the whole process, the dependency libraries a plugin configuration lists, keyed by
 * library name in the order the configuration gives them. checkLib parses the configuration and
 * swaps the whole set in only when every element reads; any other outcome leaves the previous set
 * in place. All methods share one lock, and the map readers hand out new maps.
 */
package registry;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 拍摄插件要用的依赖库（so 与模型资源）：名称、下载地址、版本、签名（压缩包的 CRC）。
 * 由插件配置 {"result": [{name, url, version, sign}]} 登记。
 */
public class PluginRegistry {

    public static class PluginEntry {
        /** 依赖库的下载地址 */
        public String pkgName;
        public int version;
        public String sign;
    }

    private static final PluginRegistry INSTANCE = new PluginRegistry();

    private final Map<String, PluginEntry> entries = new LinkedHashMap<>();

    public static PluginRegistry getInstance() {
        return INSTANCE;
    }

    /** 读入配置中的依赖库列表；配置读不出或没有依赖库时为 false */
    public synchronized boolean checkLib(String config) {
        try {
            // A config that is not JSON or not an object, or a list element that is not an object
            // or lacks one of the four fields, throws a RuntimeException that the catch below
            // turns into false.
            JsonElement result = new JsonParser().parse(config).getAsJsonObject().get("result");
            // An empty or missing list returns false before the clear, so the libraries already
            // registered stay.
            if (result == null || !result.isJsonArray() || result.getAsJsonArray().size() == 0) {
                return false;
            }
            Map<String, PluginEntry> read = new LinkedHashMap<>();
            JsonArray libs = result.getAsJsonArray();
            for (JsonElement each : libs) {
                JsonObject lib = each.getAsJsonObject();
                PluginEntry entry = new PluginEntry();
                entry.pkgName = lib.get("url").getAsString();
                entry.version = lib.get("version").getAsInt();
                entry.sign = lib.get("sign").getAsString();
                // A name given twice keeps the later entry, at the position where the name first
                // appeared.
                read.put(lib.get("name").getAsString(), entry);
            }
            entries.clear();
            entries.putAll(read);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public synchronized boolean isAvailable() {
        return !entries.isEmpty();
    }

    public synchronized int getCount() {
        return entries.size();
    }

    public synchronized Map<String, PluginEntry> getEntries() {
        return new LinkedHashMap<>(entries);
    }

    /** 依赖库名称到版本 */
    public synchronized Map<String, Integer> getVersions() {
        Map<String, Integer> versions = new LinkedHashMap<>();
        for (Map.Entry<String, PluginEntry> entry : entries.entrySet()) {
            versions.put(entry.getKey(), entry.getValue().version);
        }
        return versions;
    }
}
