// Backend stand-in (test side, no part of the app): the web pages the app's web screen opens (links,
// cards, pushes). Each page is built from the seed's "web" table and talks to the app through its JS
// bridge (JsBridge.callHandler(name, data, callbackId); the reply comes to onJsBridgeCallback).
package backend.endpoints;

import com.google.gson.JsonObject;

import backend.BackendError;
import backend.BackendRequest;
import backend.BackendServer;
import backend.BackendState;
import backend.EndpointGroup;

public class WebEndpoints implements EndpointGroup {

    @Override
    public void register(BackendServer server) {
        for (String path : BackendState.fromSeedFile().table("web").getAsJsonObject("pages").keySet()) {
            server.register(path, WebEndpoints::page);
        }
    }

    /** The page at the request's path, with the number of times it was opened. */
    static Object page(BackendRequest request, BackendState state) throws BackendError {
        return state.update(root -> {
            JsonObject page = state.table("web").getAsJsonObject("pages").getAsJsonObject(request.path);
            int visits = page.has("visits") ? page.get("visits").getAsInt() + 1 : 1;
            page.addProperty("visits", visits);
            String title = page.get("title").getAsString();
            String share = page.getAsJsonObject("share").toString();
            return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>\n"
                    + "<h1>" + title + "</h1><p>" + page.get("text").getAsString() + "</p><p>第 " + visits + " 次打开</p>\n"
                    + "<button onclick=\"JsBridge.callHandler('share', JSON.stringify(" + share + "), 'share_1')\">分享</button>\n"
                    + "<script>function onJsBridgeCallback(id, data) { document.title = id + ':' + data; }</script>\n"
                    + "</body></html>\n";
        });
    }
}
