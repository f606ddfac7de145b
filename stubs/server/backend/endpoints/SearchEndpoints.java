// Backend stand-in (test side, no part of the app): the search page's hot words and the suggestions while typing.
package backend.endpoints;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import backend.BackendError;
import backend.BackendRequest;
import backend.BackendServer;
import backend.BackendState;
import backend.EndpointGroup;
import backend.Replies;

/**
 * Table "search" (seed): "words", each {"word", "count"} (how often it was searched), "common" (the
 * search bar's suggested word) and "commons" (the common-search words). The hot words
 * (SearchFragment.requestHotWords) are the most searched words first, at most HOT_SIZE of them.
 */
public class SearchEndpoints implements EndpointGroup {

    /** WebUrls.V1ApiPaths.hotWords */
    public static final String HOT_WORDS = "/v1/search/hotwords.json";

    /** WebUrls.CommentApiPaths.searchSuggest */
    public static final String SUGGEST = "/v3/search/suggest.json";

    public static final String TABLE = "search";
    public static final int HOT_SIZE = 8;

    @Override
    public void register(BackendServer server) {
        server.register(HOT_WORDS, SearchEndpoints::hotWords);
        server.register(SUGGEST, SearchEndpoints::suggest);
    }

    /**
     * Suggestions while typing (SearchAssociativeWordsFragment): the searched words, then the feed's video
     * titles, that hold the typed "keyword", at most HOT_SIZE, and the topics tagged with it; an empty
     * keyword suggests nothing.
     */
    static Object suggest(BackendRequest request, BackendState state) throws BackendError {
        String keyword = request.param("keyword", "").trim();
        return state.update(root -> {
            JsonArray words = new JsonArray();
            JsonObject table = state.table(TABLE);
            JsonObject feeds = state.table(FeedEndpoints.TABLE);
            List<String> candidates = new ArrayList<>();
            if (table.has("words")) {
                for (JsonElement element : table.getAsJsonArray("words")) {
                    candidates.add(element.getAsJsonObject().get("word").getAsString());
                }
            }
            if (feeds.has("videos")) {
                for (JsonElement element : feeds.getAsJsonArray("videos")) {
                    candidates.add(element.getAsJsonObject().get("title").getAsString());
                }
            }
            for (String word : candidates) {
                if (!keyword.isEmpty() && word.contains(keyword) && words.size() < HOT_SIZE && !words.contains(new com.google.gson.JsonPrimitive(word))) {
                    words.add(word);
                }
            }
            JsonObject data = new JsonObject();
            data.add("topicInfos", TopicChannelEndpoints.matching(state, keyword));
            data.add("keywords", words);
            return Replies.success(data);
        });
    }

    static Object hotWords(BackendRequest request, BackendState state) throws BackendError {
        return state.update(root -> {
            JsonObject table = state.table(TABLE);
            List<JsonObject> rows = new ArrayList<>();
            if (table.has("words")) {
                for (JsonElement element : table.getAsJsonArray("words")) {
                    rows.add(element.getAsJsonObject());
                }
            }
            rows.sort((a, b) -> Long.compare(b.get("count").getAsLong(), a.get("count").getAsLong()));
            JsonArray hot = new JsonArray();
            for (int i = 0; i < rows.size() && i < HOT_SIZE; i++) {
                hot.add(rows.get(i).get("word").getAsString());
            }
            JsonObject data = new JsonObject();
            data.add("hot", hot);
            data.add("commons", table.has("commons") ? table.getAsJsonArray("commons") : new JsonArray());
            data.addProperty("common", table.has("common") ? table.get("common").getAsString() : "");
            return Replies.success(data);
        });
    }
}
