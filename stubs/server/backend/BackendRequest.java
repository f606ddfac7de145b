// Backend stand-in (test side, no part of the app): one request as an endpoint sees it.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Method, path, headers and the parameters of the query string and of the body (JSON object, form, or the
 * app's encrypted octet-stream body, which the server has already decrypted).
 */
public class BackendRequest {

    public final String method;
    public final String path;
    public final Map<String, List<String>> headers;
    public final String body;
    /** the body's bytes as they came (an uploaded file) */
    public final byte[] bytes;
    /** the body came encrypted (application/octet-stream); the reply goes back encrypted too */
    public final boolean encrypted;
    private final Map<String, String> query;
    private final JsonObject json;
    private final Map<String, String> form;

    BackendRequest(String method, String path, String rawQuery, Map<String, List<String>> headers,
                   String contentType, String body, byte[] bytes, boolean encrypted) {
        this.method = method;
        this.bytes = bytes;
        this.path = path;
        this.headers = headers;
        this.body = body == null ? "" : body;
        this.encrypted = encrypted;
        this.query = parseForm(rawQuery);
        JsonObject parsedJson = null;
        Map<String, String> parsedForm = Collections.emptyMap();
        String trimmed = this.body.trim();
        if (trimmed.startsWith("{")) {
            try {
                JsonElement element = new JsonParser().parse(trimmed);
                parsedJson = element.isJsonObject() ? element.getAsJsonObject() : null;
            } catch (RuntimeException ignore) {
                parsedJson = null;
            }
        } else if (contentType != null && contentType.contains("x-www-form-urlencoded")) {
            parsedForm = parseForm(this.body);
        }
        this.json = parsedJson;
        this.form = parsedForm;
    }

    private static Map<String, String> parseForm(String text) {
        Map<String, String> map = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            try {
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                map.put(key, value);
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return map;
    }

    /** the JSON body, or null when the body is not a JSON object */
    public JsonObject json() {
        return json;
    }

    /**
     * A parameter by name: from the JSON body (as text), the form body or the query string, in that order;
     * null when absent.
     */
    public String param(String name) {
        if (json != null && json.has(name) && !json.get(name).isJsonNull()) {
            JsonElement value = json.get(name);
            return value.isJsonPrimitive() ? value.getAsString() : value.toString();
        }
        if (form.containsKey(name)) {
            return form.get(name);
        }
        return query.get(name);
    }

    public String param(String name, String defValue) {
        String value = param(name);
        return value == null || value.isEmpty() ? defValue : value;
    }

    public String header(String name) {
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            if (entry.getKey() != null && entry.getKey().equalsIgnoreCase(name) && !entry.getValue().isEmpty()) {
                return entry.getValue().get(0);
            }
        }
        return null;
    }
}
