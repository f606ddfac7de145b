// Backend stand-in (test side, no part of the app): the plugin platform that app.plugin.PluginLauncher
// and SoLoader ask. The plugin list and a plugin's config come from seed "plugins"; each plugin's
// download url, and each library's url and sign (the CRC of its zip), are worked out from that state
// and the host the app asked; the files under plugins/ are the apks and the library zips it names.
package backend.endpoints;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import backend.BackendError;
import backend.BackendRequest;
import backend.BackendServer;
import backend.BackendState;
import backend.EndpointGroup;
import backend.Replies;

public class PluginEndpoints implements EndpointGroup {

    @Override
    public void register(BackendServer server) {
        server.register("/platform/getPlugin", PluginEndpoints::list);
        server.register("/platform/getPluginConfig", PluginEndpoints::config);
        server.register("/plugins/", PluginEndpoints::apk);
        server.register("/plugins/libs/", PluginEndpoints::lib);
    }

    static Object list(BackendRequest request, BackendState state) {
        String base = "http://" + request.header("Host") + "/";
        return state.update(root -> {
            JsonObject plugins = state.table("plugins");
            JsonArray list = new JsonArray();
            for (JsonElement each : plugins.getAsJsonArray("list")) {
                list.add(describe(each.getAsJsonObject(), plugins, base));
            }
            JsonObject data = new JsonObject();
            data.addProperty("type", Integer.parseInt(request.param("type", "1")));
            data.addProperty("version", plugins.get("version").getAsInt());
            data.add("list", list);
            return Replies.success(data);
        });
    }

    /** the libraries of the installed plugin of that package: {"result": [...]} */
    static Object config(BackendRequest request, BackendState state) {
        String base = "http://" + request.header("Host") + "/";
        String packageName = request.param("packageName", "");
        return state.update(root -> {
            JsonObject plugins = state.table("plugins");
            JsonObject reply = new JsonObject();
            reply.add("result", new JsonArray());
            for (JsonElement each : plugins.getAsJsonArray("list")) {
                JsonObject plugin = each.getAsJsonObject();
                if (packageName.equals(plugin.get("packageName").getAsString())) {
                    reply.add("result", resources(plugin, plugins, base));
                    break;
                }
            }
            return reply;
        });
    }

    static Object apk(BackendRequest request, BackendState state) throws BackendError {
        String file = request.path.substring(request.path.lastIndexOf('/') + 1);
        String packageName = file.endsWith(".apk") ? file.substring(0, file.length() - 4) : "";
        String content = state.update(root -> {
            JsonObject apks = state.table("plugins").getAsJsonObject("apks");
            return apks.has(packageName) ? apks.get(packageName).getAsString() : null;
        });
        if (content == null) {
            throw new BackendError(404, "404", "no plugin " + file);
        }
        return content.getBytes(StandardCharsets.UTF_8);
    }

    static Object lib(BackendRequest request, BackendState state) throws BackendError {
        String file = request.path.substring(request.path.lastIndexOf('/') + 1);
        byte[] zip = state.update(root -> {
            JsonObject libs = state.table("plugins").getAsJsonObject("libs");
            for (Map.Entry<String, JsonElement> lib : libs.entrySet()) {
                JsonObject value = lib.getValue().getAsJsonObject();
                if (file.equals(lib.getKey() + "-" + value.get("version").getAsInt() + ".zip")) {
                    return zip(value.getAsJsonObject("files"));
                }
            }
            return null;
        });
        if (zip == null) {
            throw new BackendError(404, "404", "no library " + file);
        }
        return zip;
    }

    /** a list entry as the app reads it: its apk's url and its libraries added */
    private static JsonObject describe(JsonObject plugin, JsonObject plugins, String base) {
        JsonObject info = plugin.deepCopy();
        info.remove("libs");
        info.addProperty("url", base + "plugins/" + plugin.get("packageName").getAsString() + ".apk");
        info.add("resource", resources(plugin, plugins, base));
        return info;
    }

    private static JsonArray resources(JsonObject plugin, JsonObject plugins, String base) {
        JsonArray resources = new JsonArray();
        JsonObject libs = plugins.getAsJsonObject("libs");
        for (JsonElement name : plugin.getAsJsonArray("libs")) {
            JsonObject lib = libs.getAsJsonObject(name.getAsString());
            int version = lib.get("version").getAsInt();
            CRC32 crc = new CRC32();
            crc.update(zip(lib.getAsJsonObject("files")));
            JsonObject entry = new JsonObject();
            entry.addProperty("name", name.getAsString());
            entry.addProperty("url", base + "plugins/libs/" + name.getAsString() + "-" + version + ".zip");
            entry.addProperty("version", version);
            entry.addProperty("sign", Long.toHexString(crc.getValue()));
            resources.add(entry);
        }
        return resources;
    }

    /** the library's files in a zip, with meta.data naming each with its md5 (the same bytes each time) */
    private static byte[] zip(JsonObject files) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            StringBuilder meta = new StringBuilder();
            try (ZipOutputStream out = new ZipOutputStream(bytes)) {
                for (Map.Entry<String, JsonElement> file : files.entrySet()) {
                    byte[] content = file.getValue().getAsString().getBytes(StandardCharsets.UTF_8);
                    put(out, file.getKey(), content);
                    StringBuilder md5 = new StringBuilder();
                    for (byte b : MessageDigest.getInstance("MD5").digest(content)) {
                        md5.append(String.format("%02x", b));
                    }
                    meta.append(file.getKey()).append('#').append(md5).append('\n');
                }
                put(out, "meta.data", meta.toString().getBytes(StandardCharsets.UTF_8));
            }
            return bytes.toByteArray();
        } catch (IOException | java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void put(ZipOutputStream out, String name, byte[] content) throws IOException {
        ZipEntry entry = new ZipEntry(name);
        entry.setTime(0);
        out.putNextEntry(entry);
        out.write(content);
        out.closeEntry();
    }
}
