// Backend stand-in (test side, no part of the app): the reply bodies the app's servers send.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The app's reply envelope {"code":..,"msg":..,"time":..,"data":..}. The API domain answers success with code
 * "A0000" (WebUrls.successCode), the config domain with "0" (WebUrls.legacySuccessCode).
 */
public final class Replies {

    public static final String SUCCESS = "A0000";
    public static final String LEGACY_SUCCESS = "0";

    private Replies() {
    }

    public static JsonObject reply(String code, String msg, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        reply.addProperty("time", System.currentTimeMillis() / 1000);
        if (data != null) {
            reply.add("data", data);
        }
        return reply;
    }

    /** code "A0000" with data */
    public static JsonObject success(JsonElement data) {
        return reply(SUCCESS, "ok", data);
    }

    /** code "0" with data (config domain) */
    public static JsonObject legacySuccess(JsonElement data) {
        return reply(LEGACY_SUCCESS, "ok", data);
    }

    /** a business failure (HTTP 200) with the server's code and message */
    public static JsonObject failure(String code, String msg) {
        return reply(code, msg, null);
    }
}
