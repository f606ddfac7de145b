// Backend stand-in (test side, no part of the app): news articles (BbNewsDetailsActivity) - the article as
// v3/video/infos.json gives it, and the article's page.
package backend.endpoints;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import backend.BackendError;
import backend.BackendRequest;
import backend.BackendServer;
import backend.BackendState;
import backend.EndpointGroup;

/**
 * Table "news" (seed): "articles", each {"videoId", "title", "userId", "nickName", "paragraphs": [...]}.
 * An article goes out as a media of type "article" whose "article"."displayUrl" is its page here,
 * {@value #PAGE}?id=...; the page is made from the title and the paragraphs (an unknown id is a 404). The
 * infos endpoint (PlayerEndpoints) asks here for an id that is no video.
 */
public class NewsEndpoints implements EndpointGroup {

    public static final String TABLE = "news";
    public static final String PAGE = "/news/article.html";

    @Override
    public void register(BackendServer server) {
        server.register(PAGE, NewsEndpoints::page);
    }

    private static JsonObject find(BackendState state, String id) {
        JsonObject table = state.table(TABLE);
        if (table.has("articles")) {
            for (JsonElement element : table.getAsJsonArray("articles")) {
                if (element.getAsJsonObject().get("videoId").getAsString().equals(id)) {
                    return element.getAsJsonObject();
                }
            }
        }
        return null;
    }

    static Object page(BackendRequest request, BackendState state) throws BackendError {
        JsonObject article = find(state, request.param("id", ""));
        if (article == null) {
            throw new BackendError(404, "404", "no such article");
        }
        StringBuilder html = new StringBuilder("<html><head><title>").append(article.get("title").getAsString())
                .append("</title></head><body><h1>").append(article.get("title").getAsString()).append("</h1>");
        for (JsonElement p : article.getAsJsonArray("paragraphs")) {
            html.append("<p>").append(p.getAsString()).append("</p>");
        }
        return html.append("</body></html>").toString();
    }

    /** the article with this id as an "article" media, or null when there is none */
    static JsonObject article(BackendState state, String id, String base) {
        JsonObject article = find(state, id);
        if (article == null) {
            return null;
        }
        JsonObject media = new JsonObject();
        media.addProperty("videoId", id);
        media.addProperty("type", "article");
        JsonObject basic = new JsonObject();
        basic.addProperty("videoId", id);
        basic.addProperty("title", article.get("title").getAsString());
        media.add("basic", basic);
        JsonObject user = new JsonObject();
        user.addProperty("userId", article.get("userId").getAsString());
        user.addProperty("nickName", article.get("nickName").getAsString());
        media.add("user", user);
        JsonObject page = new JsonObject();
        page.addProperty("displayUrl", base + PAGE + "?id=" + id);
        media.add("article", page);
        media.add("stat", new JsonObject());
        return CommentEndpoints.counted(media, state);
    }
}
