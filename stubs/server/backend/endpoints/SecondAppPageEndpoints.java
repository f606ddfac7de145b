// Backend stand-in (test side, no part of the app): the second app's pages that its router opens - a
// place's videos (by distance from the place), the video search, and a video's comments (list, post,
// reply, delete one's own) kept in the "secondApp" state.
package backend.endpoints;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import backend.BackendError;
import backend.BackendRequest;
import backend.BackendServer;
import backend.BackendState;
import backend.EndpointGroup;

public class SecondAppPageEndpoints implements EndpointGroup {

    public static final String POI_MEDIAS = "/poi/medias.json";
    public static final String SEARCH_MEDIA = "/search/media.json";
    public static final String COMMENT_LIST = "/comment/list.json";
    public static final String COMMENT_SEND = "/comment/send.json";
    public static final String COMMENT_DELETE = "/comment/delete.json";

    /** Videos within this distance of a place are the place's videos. */
    static final double PLACE_RADIUS_METERS = 1000;

    @Override
    public void register(BackendServer server) {
        server.register(POI_MEDIAS, SecondAppPageEndpoints::placeMedias);
        server.register(SEARCH_MEDIA, SecondAppPageEndpoints::searchMedia);
        server.register(COMMENT_LIST, SecondAppPageEndpoints::comments);
        server.register(COMMENT_SEND, SecondAppPageEndpoints::send);
        server.register(COMMENT_DELETE, SecondAppPageEndpoints::delete);
    }

    static double meters(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The feed's videos taken within 1 km of "lat"/"lng", nearest first, one page of them. */
    static Object placeMedias(BackendRequest request, BackendState state) throws BackendError {
        double lat;
        double lng;
        try {
            lat = Double.parseDouble(request.param("lat", ""));
            lng = Double.parseDouble(request.param("lng", ""));
        } catch (NumberFormatException e) {
            throw new BackendError(400, "400", "位置不正确");
        }
        JsonArray rows = state.update(root -> {
            List<JsonObject> near = new ArrayList<>();
            List<Double> distances = new ArrayList<>();
            for (JsonElement each : SecondAppEndpoints.secondApp(state).getAsJsonArray("feed")) {
                JsonObject location = each.getAsJsonObject().getAsJsonObject("location");
                if (location == null) {
                    continue;
                }
                double d = meters(lat, lng, location.get("lat").getAsDouble(), location.get("lng").getAsDouble());
                if (d <= PLACE_RADIUS_METERS) {
                    int at = 0;
                    while (at < distances.size() && distances.get(at) <= d) {
                        at++;
                    }
                    distances.add(at, d);
                    near.add(at, SecondAppEndpoints.post(each, request, state));
                }
            }
            JsonArray found = new JsonArray();
            near.forEach(found::add);
            return found;
        });
        return SecondAppUserEndpoints.page(request, rows);
    }

    /** Videos whose description holds "keyword" (case ignored), as search rows; an empty keyword is refused. */
    static Object searchMedia(BackendRequest request, BackendState state) throws BackendError {
        String keyword = request.param("keyword", "").trim().toLowerCase(Locale.ROOT);
        if (keyword.isEmpty()) {
            throw new BackendError(400, "400", "请输入搜索内容");
        }
        JsonArray rows = state.update(root -> {
            JsonArray found = new JsonArray();
            for (JsonElement each : SecondAppEndpoints.secondApp(state).getAsJsonArray("feed")) {
                JsonObject media = each.getAsJsonObject();
                if (!media.get("description").getAsString().toLowerCase(Locale.ROOT).contains(keyword)) {
                    continue;
                }
                JsonObject meta = media.getAsJsonArray("meta_data").get(0).getAsJsonObject();
                JsonObject row = new JsonObject();
                row.add("smid", media.get("smid"));
                row.add("video_title", media.get("description"));
                row.add("video_name", media.getAsJsonObject("user").get("nick"));
                row.add("video_pic", meta.getAsJsonObject("pics").get("pic"));
                row.addProperty("video_play_time", meta.get("views_count").getAsString());
                row.addProperty("video_type", "image".equals(meta.get("type").getAsString()) ? 1 : 0);
                found.add(row);
            }
            return found;
        });
        return SecondAppUserEndpoints.page(request, rows);
    }

    static JsonObject media(BackendState state, String smid) {
        for (JsonElement each : SecondAppEndpoints.secondApp(state).getAsJsonArray("feed")) {
            if (each.getAsJsonObject().get("smid").getAsString().equals(smid)) {
                return each.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonArray commentsOf(BackendState state, String smid) {
        JsonObject all = SecondAppEndpoints.secondApp(state).getAsJsonObject("comments");
        if (!all.has(smid)) {
            all.add(smid, new JsonArray());
        }
        return all.getAsJsonArray(smid);
    }

    /** A video's comments, newest first, one page; 404 for an unknown video. */
    static Object comments(BackendRequest request, BackendState state) throws BackendError {
        String smid = request.param("smid", "");
        JsonArray rows = state.update(root -> {
            if (media(state, smid) == null) {
                return null;
            }
            JsonArray newest = new JsonArray();
            JsonArray list = commentsOf(state, smid);
            for (int i = list.size() - 1; i >= 0; i--) {
                newest.add(list.get(i).deepCopy());
            }
            return newest;
        });
        if (rows == null) {
            throw new BackendError(404, "404", "视频不存在");
        }
        return SecondAppUserEndpoints.page(request, rows);
    }

    static JsonObject userRow(BackendState state, String suid) {
        for (JsonElement each : SecondAppUserEndpoints.users(state).getAsJsonArray("users")) {
            JsonObject user = each.getAsJsonObject();
            if (user.get("suid").getAsString().equals(suid)) {
                JsonObject row = new JsonObject();
                row.add("suid", user.get("suid"));
                row.add("nick", user.get("nick"));
                row.add("avatar", user.get("avatar"));
                return row;
            }
        }
        return null;
    }

    /**
     * Posts "content" on "smid" as the session's user; "to_suid" names whom it answers: the video's
     * author for a plain comment, another commenter for a reply (then "to_user"). The video's count is that
     * of the comments held ({@link SecondAppEndpoints#post}).
     * An empty comment is refused; 404 for an unknown video or user.
     */
    static Object send(BackendRequest request, BackendState state) throws BackendError {
        String smid = request.param("smid", "");
        String content = request.param("content", "").trim();
        String toSuid = request.param("to_suid", "");
        String me = SecondAppPublishEndpoints.suid(request, state);
        if (content.isEmpty()) {
            throw new BackendError(400, "400", "评论内容不能为空");
        }
        JsonObject comment = state.update(root -> {
            JsonObject media = media(state, smid);
            if (media == null) {
                return null;
            }
            JsonObject to = toSuid.isEmpty() ? null : userRow(state, toSuid);
            if (!toSuid.isEmpty() && to == null) {
                return new JsonObject();
            }
            JsonObject app = SecondAppEndpoints.secondApp(state);
            int next = app.has("commentSeq") ? app.get("commentSeq").getAsInt() + 1 : 1000;
            app.addProperty("commentSeq", next);
            JsonObject created = new JsonObject();
            created.addProperty("scmt_id", "c" + next);
            created.addProperty("smid", smid);
            created.addProperty("content", content);
            created.addProperty("suid", me);
            created.addProperty("created_at", System.currentTimeMillis() / 1000);
            created.add("from_user", userRow(state, me));
            if (to != null && !toSuid.equals(media.getAsJsonObject("user").get("suid").getAsString())) {
                created.add("to_user", to);
            }
            JsonArray list = commentsOf(state, smid);
            list.add(created);
            return created.deepCopy();
        });
        if (comment == null) {
            throw new BackendError(404, "404", "视频不存在");
        }
        if (!comment.has("scmt_id")) {
            throw new BackendError(404, "404", "用户不存在");
        }
        return SecondAppEndpoints.ok(comment);
    }

    /** Deletes comment "scmtid" of "smid": only the session's user's own; 403 for another's, 404 for none. */
    static Object delete(BackendRequest request, BackendState state) throws BackendError {
        String me = SecondAppPublishEndpoints.suid(request, state);
        String smid = request.param("smid", "");
        String scmtid = request.param("scmtid", "");
        String outcome = state.update(root -> {
            JsonObject media = media(state, smid);
            if (media == null) {
                return "404";
            }
            JsonArray list = commentsOf(state, smid);
            for (int i = 0; i < list.size(); i++) {
                JsonObject each = list.get(i).getAsJsonObject();
                if (each.get("scmt_id").getAsString().equals(scmtid)) {
                    if (!each.get("suid").getAsString().equals(me)) {
                        return "403";
                    }
                    list.remove(i);
                    return null;
                }
            }
            return "404";
        });
        if ("403".equals(outcome)) {
            throw new BackendError(403, "403", "只能删除自己的评论");
        }
        if ("404".equals(outcome)) {
            throw new BackendError(404, "404", "评论不存在");
        }
        return SecondAppEndpoints.ok(new com.google.gson.JsonPrimitive(scmtid));
    }
}
