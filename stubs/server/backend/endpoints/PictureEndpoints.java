// Backend stand-in (test side, no part of the app): picture posts (albums) as v3/video/infos.json gives them
// (PhotoDetailActivity: IPhotoDetailPresent).
package backend.endpoints;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import backend.BackendState;

/**
 * Table "pictures" (seed): "albums", each {"videoId", "title", "userId", "nickName", "pictures": [{"name",
 * "description"}]}. An album goes out as a media of type "photo" whose "photo"."playUrl" lists its pictures,
 * each with its original-size cover ("12") at the stand-in's "/picture/" address. The infos endpoint
 * (PlayerEndpoints) asks here for an id that is no video.
 */
public class PictureEndpoints {

    public static final String TABLE = "pictures";

    /** the album with this id as a "photo" media, or null when there is none */
    static JsonObject album(BackendState state, String id, String base) {
        JsonObject table = state.table(TABLE);
        if (!table.has("albums")) {
            return null;
        }
        for (JsonElement element : table.getAsJsonArray("albums")) {
            JsonObject album = element.getAsJsonObject();
            if (!album.get("videoId").getAsString().equals(id)) {
                continue;
            }
            JsonObject media = new JsonObject();
            media.addProperty("videoId", id);
            media.addProperty("type", "photo");
            JsonObject basic = new JsonObject();
            basic.addProperty("videoId", id);
            basic.addProperty("title", album.get("title").getAsString());
            media.add("basic", basic);
            JsonObject user = new JsonObject();
            user.addProperty("userId", album.get("userId").getAsString());
            user.addProperty("nickName", album.get("nickName").getAsString());
            media.add("user", user);
            JsonArray playUrl = new JsonArray();
            for (JsonElement p : album.getAsJsonArray("pictures")) {
                JsonObject picture = p.getAsJsonObject();
                JsonObject cover = new JsonObject();
                cover.addProperty("logo", base + "/picture/" + picture.get("name").getAsString());
                JsonObject pictures = new JsonObject();
                pictures.add("12", cover);
                JsonObject item = new JsonObject();
                item.addProperty("description", picture.get("description").getAsString());
                item.add("pictures", pictures);
                playUrl.add(item);
            }
            JsonObject photo = new JsonObject();
            photo.add("playUrl", playUrl);
            media.add("photo", photo);
            media.add("stat", new JsonObject());
            return CommentEndpoints.counted(media, state);
        }
        return null;
    }
}
