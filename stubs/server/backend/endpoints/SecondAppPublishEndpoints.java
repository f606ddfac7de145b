// Backend stand-in (test side, no part of the app): the second app's post upload - each file of a post
// (media/upload.json), then the post itself (media/publish.json), which goes on top of the home feed; the
// uploaded files are kept and served at their addresses.
package backend.endpoints;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Base64;

import backend.BackendError;
import backend.BackendRequest;
import backend.BackendServer;
import backend.BackendState;
import backend.EndpointGroup;

public class SecondAppPublishEndpoints implements EndpointGroup {

    public static final String MEDIA_UPLOAD = "/media/upload.json";
    public static final String MEDIA_PUBLISH = "/media/publish.json";
    public static final String UPLOADED = "/upload/";

    @Override
    public void register(BackendServer server) {
        server.register(MEDIA_UPLOAD, SecondAppPublishEndpoints::upload);
        server.register(MEDIA_PUBLISH, SecondAppPublishEndpoints::publish);
        server.register(UPLOADED, SecondAppPublishEndpoints::file);
    }

    /** Keeps an uploaded file's bytes under its path (table "uploads"); answers with its address on this server. */
    static String keep(BackendRequest request, BackendState state, String path) {
        state.update(root -> {
            SecondAppLoginEndpoints.table(state, "uploads").addProperty(path, Base64.getEncoder().encodeToString(request.bytes));
            return null;
        });
        return "http://" + request.header("Host") + path;
    }

    /** The bytes of the file kept at the request's path; 404 for one never uploaded. */
    static Object file(BackendRequest request, BackendState state) throws BackendError {
        JsonElement kept = state.update(root -> SecondAppLoginEndpoints.table(state, "uploads").get(request.path));
        if (kept == null) {
            throw new BackendError(404, "404", "文件不存在");
        }
        return Base64.getDecoder().decode(kept.getAsString());
    }

    /** The user the token was given to; a missing or unknown token is refused. */
    static String suid(BackendRequest request, BackendState state) throws BackendError {
        String suid = SecondAppLoginEndpoints.session(request, state);
        if (suid == null) {
            throw new BackendError(401, "401", "请先登录");
        }
        return suid;
    }

    /** Keeps one file of a post; answers with its address. An empty file is refused. */
    static Object upload(BackendRequest request, BackendState state) throws BackendError {
        String suid = suid(request, state);
        String name = request.param("name", "");
        if (name.isEmpty() || request.body.isEmpty()) {
            throw new BackendError(400, "400", "文件为空");
        }
        return SecondAppEndpoints.ok(new JsonPrimitive(keep(request, state, UPLOADED + suid + "/" + name)));
    }

    /**
     * Makes the post from the uploaded files ("urls": a video and its cover, or the photos) and puts it
     * first in the home feed; answers with the post. A file not uploaded before is refused.
     */
    static Object publish(BackendRequest request, BackendState state) throws BackendError {
        String suid = suid(request, state);
        String[] urls = request.param("urls", "").split(",");
        JsonObject uploads = SecondAppLoginEndpoints.table(state, "uploads");
        for (String url : urls) {
            if (!uploads.has(url.replaceFirst("^https?://[^/]*", ""))) {
                throw new BackendError(400, "400", "文件未上传");
            }
        }
        boolean video = "video".equals(request.param("type", ""));
        JsonObject post = state.update(root -> {
            JsonArray feed = SecondAppEndpoints.secondApp(state).getAsJsonArray("feed");
            JsonObject item = new JsonObject();
            item.addProperty("smid", "up" + (feed.size() + 1) + "-" + System.currentTimeMillis());
            item.addProperty("description", request.param("desc", ""));
            item.add("user", author(state, suid));
            item.addProperty("created_at", System.currentTimeMillis() / 1000);
            item.addProperty("likes_count", 0);
            item.addProperty("comments_count", 0);
            item.addProperty("liked", 0);
            JsonArray metaData = new JsonArray();
            for (int i = 0; i < (video ? 1 : urls.length); i++) {
                JsonObject meta = new JsonObject();
                meta.addProperty("type", video ? "video" : "image");
                meta.addProperty("views_count", 0);
                JsonObject pics = new JsonObject();
                String pic = video ? (urls.length > 1 ? urls[1] : "") : urls[i];
                pics.addProperty("pic", pic);
                pics.addProperty("gridPic", pic);
                meta.add("pics", pics);
                JsonObject play = new JsonObject();
                play.addProperty("n", video ? urls[0] : "");
                play.addProperty("m", "");
                play.addProperty("l", "");
                meta.add("play_urls", play);
                JsonObject size = new JsonObject();
                size.addProperty("width", Integer.parseInt(request.param("width", "0")));
                size.addProperty("height", Integer.parseInt(request.param("height", "0")));
                meta.add("upload", size);
                metaData.add(meta);
            }
            item.add("meta_data", metaData);
            String location = request.param("location", "");
            if (!location.isEmpty()) {
                String[] latLng = request.param("loc", "0|0").split("\\|");
                JsonObject place = new JsonObject();
                place.addProperty("text", location);
                place.addProperty("lat", latLng[0]);
                place.addProperty("lng", latLng.length > 1 ? latLng[1] : "0");
                item.add("location", place);
            }
            JsonArray updated = new JsonArray();
            updated.add(item);
            updated.addAll(feed);
            SecondAppEndpoints.secondApp(state).add("feed", updated);
            return item.deepCopy();
        });
        return SecondAppEndpoints.ok(post);
    }

    /** The poster as a feed shows them: suid, nick, avatar. */
    static JsonObject author(BackendState state, String suid) {
        JsonObject user = new JsonObject();
        user.addProperty("suid", suid);
        for (JsonElement each : SecondAppUserEndpoints.users(state).getAsJsonArray("users")) {
            JsonObject row = each.getAsJsonObject();
            if (row.get("suid").getAsString().equals(suid)) {
                user.addProperty("nick", row.has("nick") ? row.get("nick").getAsString() : "");
                user.addProperty("avatar", row.has("avatar") ? row.get("avatar").getAsString() : "");
            }
        }
        return user;
    }
}
