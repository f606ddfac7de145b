// Backend stand-in (test side, no part of the app): the places the second app (com.yixia.*) offers as a
// video's location - near a point, sorted by distance, within 10 km, or by word - from the
// "secondAppCreate" seed's "pois".
package backend.endpoints;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import backend.BackendError;
import backend.BackendRequest;
import backend.BackendServer;
import backend.BackendState;
import backend.EndpointGroup;

public class SecondAppPlaceEndpoints implements EndpointGroup {

    public static final String POI_NEARBY = "/poi/nearby.json";
    public static final String POI_SEARCH = "/poi/search.json";

    static final double NEARBY_KM = 10;

    @Override
    public void register(BackendServer server) {
        server.register(POI_NEARBY, SecondAppPlaceEndpoints::nearby);
        server.register(POI_SEARCH, SecondAppPlaceEndpoints::search);
    }

    static double param(BackendRequest request, String name) throws BackendError {
        try {
            return Double.parseDouble(request.param(name, ""));
        } catch (NumberFormatException e) {
            throw new BackendError(400, "400", "bad " + name);
        }
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static boolean matches(JsonObject poi, String keyword) {
        return keyword.isEmpty() || poi.get("name").getAsString().contains(keyword)
                || poi.get("address").getAsString().contains(keyword);
    }

    static Object nearby(BackendRequest request, BackendState state) throws BackendError {
        double lat = param(request, "lat");
        double lng = param(request, "lng");
        String keyword = request.param("keyword", "").trim();
        JsonArray rows = state.update(root -> {
            List<JsonObject> near = new ArrayList<>();
            for (JsonElement e : state.table("secondAppCreate").getAsJsonArray("pois")) {
                JsonObject poi = e.getAsJsonObject();
                if (matches(poi, keyword) && distance(poi, lat, lng) <= NEARBY_KM) {
                    near.add(poi.deepCopy());
                }
            }
            near.sort(Comparator.comparingDouble(p -> distance(p, lat, lng)));
            JsonArray out = new JsonArray();
            near.forEach(out::add);
            return out;
        });
        return SecondAppUserEndpoints.page(request, rows);
    }

    static double distance(JsonObject poi, double lat, double lng) {
        return km(lat, lng, poi.get("latitude").getAsDouble(), poi.get("longitude").getAsDouble());
    }

    /** Places whose name or address holds the keyword; an empty keyword is refused. */
    static Object search(BackendRequest request, BackendState state) throws BackendError {
        String keyword = request.param("keyword", "").trim();
        if (keyword.isEmpty()) {
            throw new BackendError(400, "400", "请输入搜索内容");
        }
        JsonArray rows = state.update(root -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : state.table("secondAppCreate").getAsJsonArray("pois")) {
                if (matches(e.getAsJsonObject(), keyword)) {
                    out.add(e.getAsJsonObject().deepCopy());
                }
            }
            return out;
        });
        return SecondAppUserEndpoints.page(request, rows);
    }
}
