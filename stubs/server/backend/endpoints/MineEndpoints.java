// Backend stand-in (test side, no part of the app): the me tab's settings - the device's push switch.
package backend.endpoints;

import com.google.gson.JsonObject;

import backend.BackendRequest;
import backend.BackendServer;
import backend.BackendState;
import backend.EndpointGroup;
import backend.Replies;

/**
 * State in table "mine": "pushSwitch", the push choice kept per device (0 all, 1 quiet at night, 2 none),
 * as the settings page sends it (PushApi.request).
 */
public class MineEndpoints implements EndpointGroup {

    /** WebUrls.V1ApiPaths.globalPushSwitch */
    public static final String PUSH_SWITCH = "/v1/device/push/onoff/global.json";

    @Override
    public void register(BackendServer server) {
        server.register(PUSH_SWITCH, MineEndpoints::pushSwitch);
    }

    /** keeps the device's choice; ret "1" when it is one of the three, "0" otherwise */
    static Object pushSwitch(BackendRequest request, BackendState state) {
        final String disturb = request.param("disturb", "");
        final String device = request.param("_udid", "");
        return state.update(root -> {
            JsonObject data = new JsonObject();
            if (!disturb.matches("[012]")) {
                data.addProperty("ret", "0");
                return Replies.success(data);
            }
            JsonObject mine = state.table("mine");
            if (!mine.has("pushSwitch")) {
                mine.add("pushSwitch", new JsonObject());
            }
            mine.getAsJsonObject("pushSwitch").addProperty(device, Integer.parseInt(disturb));
            data.addProperty("ret", "1");
            return Replies.success(data);
        });
    }
}
