// Backend stand-in (test side, no part of the app): the novel reader's API (app.api2.ServerUrls.ApiPaths: book
// store, categories, topics, book lists, search, reading history, reading preference) and the H5 reader pages the
// books' h5_url points at. Books, categories, topics and store modules come from seed key "reader"; the reading
// history and preferences are kept per user id in tables "readerHistory" and "readerPreference".
package backend.endpoints;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import backend.BackendError;
import backend.BackendRequest;
import backend.BackendServer;
import backend.BackendState;
import backend.EndpointGroup;
import backend.Replies;

public class ReaderEndpoints implements EndpointGroup {

    public static final String STORE_HOME = "/v1/store/home";
    public static final String EDITOR_REC = "/v1/store/editor/rec";
    public static final String BY_STATS = "/v1/search/by/stats";
    public static final String CATEGORY_LIST = "/v1/category/list";
    public static final String CATEGORY_BOOKS = "/v1/category/book";
    public static final String TOPIC_LIST = "/v1/topic/list";
    public static final String TOPIC_INFO = "/v1/topic/info";
    public static final String SEARCH_REC = "/v1/search/rec";
    public static final String SEARCH_BOOK = "/v1/search/book";
    public static final String HISTORY_LIST = "/v1/history/list";
    public static final String HISTORY_ADD = "/v1/history/add";
    public static final String HISTORY_DEL = "/v1/history/del";
    public static final String PREFERENCE_LIST = "/v1/preference/list";
    public static final String PREFERENCE_UPDATE = "/v1/preference/update";
    /** the H5 reader page of a book (a book's h5_url) */
    public static final String READ_PAGE = "/reader/read";

    /** the keys the reader signs when it opens a book for a signed-in user (H5DeepCustomizedActivity) */
    static final String[] SIGNED_KEYS = {"appid", "book_id", "chapter", "nickname", "time", "uid"};

    @Override
    public void register(BackendServer server) {
        server.register(STORE_HOME, ReaderEndpoints::storeHome);
        server.register(EDITOR_REC, ReaderEndpoints::editorRec);
        server.register(BY_STATS, ReaderEndpoints::byStats);
        server.register(CATEGORY_LIST, ReaderEndpoints::categoryList);
        server.register(CATEGORY_BOOKS, ReaderEndpoints::categoryBooks);
        server.register(TOPIC_LIST, ReaderEndpoints::topicList);
        server.register(TOPIC_INFO, ReaderEndpoints::topicInfo);
        server.register(SEARCH_REC, ReaderEndpoints::searchRec);
        server.register(SEARCH_BOOK, ReaderEndpoints::searchBook);
        server.register(HISTORY_LIST, ReaderEndpoints::historyList);
        server.register(HISTORY_ADD, ReaderEndpoints::historyAdd);
        server.register(HISTORY_DEL, ReaderEndpoints::historyDelete);
        server.register(PREFERENCE_LIST, ReaderEndpoints::preferenceList);
        server.register(PREFERENCE_UPDATE, ReaderEndpoints::preferenceUpdate);
        server.register(READ_PAGE, ReaderEndpoints::readPage);
    }

    static JsonObject seed(BackendState state) {
        return state.table("reader");
    }

    /** a book as the app reads it (BookBean), its h5_url on the host the request came to */
    static JsonObject book(BackendRequest request, JsonObject seedBook) {
        JsonObject book = seedBook.deepCopy();
        book.remove("chapters");
        book.remove("update_time");
        String host = request.header("Host");
        book.addProperty("h5_url", "http://" + (host == null ? "127.0.0.1" : host) + READ_PAGE
                + "?book_id=" + seedBook.get("book_id").getAsLong());
        book.addProperty("cover", "http://" + (host == null ? "127.0.0.1" : host) + "/reader/cover/"
                + seedBook.get("book_id").getAsLong() + ".png");
        return book;
    }

    static JsonObject findBook(BackendState state, long id) {
        for (JsonElement element : seed(state).getAsJsonArray("books")) {
            if (element.getAsJsonObject().get("book_id").getAsLong() == id) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject findTopic(BackendState state, String id) {
        for (JsonElement element : seed(state).getAsJsonArray("topics")) {
            if (element.getAsJsonObject().get("id").getAsString().equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject topicHeader(JsonObject topic) {
        JsonObject header = new JsonObject();
        header.addProperty("id", topic.get("id").getAsString());
        header.addProperty("title", topic.get("title").getAsString());
        header.addProperty("description", topic.get("description").getAsString());
        return header;
    }

    static List<JsonObject> topicBooks(BackendState state, JsonObject topic) {
        List<JsonObject> books = new ArrayList<>();
        for (JsonElement id : topic.getAsJsonArray("books")) {
            JsonObject book = findBook(state, id.getAsLong());
            if (book != null) {
                books.add(book);
            }
        }
        return books;
    }

    /**
     * One page of items from the cursor on (the cursor is the offset, "" the first page): {"list": [...],
     * "cursor": the next page's cursor, "" after the last page}.
     */
    static JsonObject page(BackendRequest request, BackendState state, List<JsonObject> items) throws BackendError {
        int size = seed(state).get("pageSize").getAsInt();
        int from;
        try {
            from = Integer.parseInt(request.param("cursor", "0"));
        } catch (NumberFormatException e) {
            throw new BackendError(400, "400", "bad cursor");
        }
        JsonArray list = new JsonArray();
        for (int i = from; i < Math.min(items.size(), from + size); i++) {
            list.add(items.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("cursor", from + size < items.size() ? String.valueOf(from + size) : "");
        return data;
    }

    static List<JsonObject> asBooks(BackendRequest request, List<JsonObject> seedBooks) {
        List<JsonObject> books = new ArrayList<>();
        for (JsonObject seedBook : seedBooks) {
            books.add(book(request, seedBook));
        }
        return books;
    }

    static List<JsonObject> allBooks(BackendState state) {
        List<JsonObject> books = new ArrayList<>();
        for (JsonElement element : seed(state).getAsJsonArray("books")) {
            books.add(element.getAsJsonObject());
        }
        return books;
    }

    /** the store's modules: each topic's heading, banners, first books and the reader's ad timings */
    static Object storeHome(BackendRequest request, BackendState state) {
        return state.update(root -> {
            JsonObject seed = seed(state);
            JsonObject ad = seed.getAsJsonObject("ad");
            JsonArray modules = new JsonArray();
            for (JsonElement element : seed.getAsJsonArray("modules")) {
                JsonObject module = element.getAsJsonObject();
                JsonObject topic = findTopic(state, module.get("topic").getAsString());
                JsonObject out = new JsonObject();
                out.add("topic", topicHeader(topic));
                out.add("banner", module.getAsJsonArray("banner").deepCopy());
                out.add("icons", new JsonArray());
                JsonArray books = new JsonArray();
                List<JsonObject> topicBooks = topicBooks(state, topic);
                for (int i = 0; i < Math.min(3, topicBooks.size()); i++) {
                    books.add(book(request, topicBooks.get(i)));
                }
                out.add("books", books);
                out.addProperty("banner_ad_show_time", ad.get("banner_ad_show_time").getAsInt());
                out.addProperty("free_ad_seconds", ad.get("free_ad_seconds").getAsInt());
                modules.add(out);
            }
            JsonObject data = new JsonObject();
            data.add("modules", modules);
            return Replies.success(data);
        });
    }

    /** a store module's whole book list (the topic id), a page at a time */
    static Object editorRec(BackendRequest request, BackendState state) throws BackendError {
        JsonObject topic;
        synchronized (state) {
            topic = findTopic(state, request.param("id", ""));
            if (topic == null) {
                return Replies.failure("E1001", "no such list");
            }
            return Replies.success(page(request, state, asBooks(request, topicBooks(state, topic))));
        }
    }

    /** all books ranked by a statistic (id: hot, score or word), highest first */
    static Object byStats(BackendRequest request, BackendState state) throws BackendError {
        String id = request.param("id", "hot");
        final String field = "score".equals(id) ? "score" : "word".equals(id) ? "word_num" : "hot_num";
        synchronized (state) {
            List<JsonObject> books = allBooks(state);
            books.sort(Comparator.comparingDouble((JsonObject b) -> b.get(field).getAsDouble()).reversed());
            return Replies.success(page(request, state, asBooks(request, books)));
        }
    }

    /** the category groups, each category with the number of books in its subcategories */
    static Object categoryList(BackendRequest request, BackendState state) {
        return state.update(root -> {
            JsonArray groups = seed(state).getAsJsonArray("categories").deepCopy();
            for (JsonElement group : groups) {
                for (JsonElement category : group.getAsJsonObject().getAsJsonArray("category")) {
                    category.getAsJsonObject().addProperty("book_count", countBooks(state, category.getAsJsonObject()));
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", groups);
            return Replies.success(data);
        });
    }

    static int countBooks(BackendState state, JsonObject category) {
        int count = 0;
        for (JsonElement sub : category.getAsJsonArray("sub_category")) {
            int id = sub.getAsJsonObject().get("cate_id").getAsInt();
            for (JsonObject book : allBooks(state)) {
                if (book.get("category_id").getAsInt() == id) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * A subcategory's books, filtered: order 1 most popular first, 2 latest update first; word_count_type 1 under
     * 300k words, 2 from 300k to 1M, 3 over 1M; status 1 finished, 2 still running; 0 leaves a filter unset.
     */
    static Object categoryBooks(BackendRequest request, BackendState state) throws BackendError {
        int cateId = Integer.parseInt(request.param("cate_id", "0"));
        int order = Integer.parseInt(request.param("order", "0"));
        int words = Integer.parseInt(request.param("word_count_type", "0"));
        int status = Integer.parseInt(request.param("status", "0"));
        synchronized (state) {
            List<JsonObject> books = new ArrayList<>();
            for (JsonObject book : allBooks(state)) {
                int wordNum = book.get("word_num").getAsInt();
                int update = book.get("update_status").getAsInt();
                if (book.get("category_id").getAsInt() != cateId
                        || words == 1 && wordNum >= 300000
                        || words == 2 && (wordNum < 300000 || wordNum > 1000000)
                        || words == 3 && wordNum <= 1000000
                        || status == 1 && update != 1
                        || status == 2 && update != 0) {
                    continue;
                }
                books.add(book);
            }
            if (order == 1) {
                books.sort(Comparator.comparingInt((JsonObject b) -> b.get("hot_num").getAsInt()).reversed());
            } else if (order == 2) {
                books.sort(Comparator.comparingLong((JsonObject b) -> b.get("update_time").getAsLong()).reversed());
            }
            return Replies.success(page(request, state, asBooks(request, books)));
        }
    }

    static Object topicList(BackendRequest request, BackendState state) throws BackendError {
        synchronized (state) {
            List<JsonObject> topics = new ArrayList<>();
            for (JsonElement element : seed(state).getAsJsonArray("topics")) {
                topics.add(topicHeader(element.getAsJsonObject()));
            }
            return Replies.success(page(request, state, topics));
        }
    }

    /** a topic's header with a page of its books; an unknown topic is a failure */
    static Object topicInfo(BackendRequest request, BackendState state) throws BackendError {
        synchronized (state) {
            JsonObject topic = findTopic(state, request.param("id", ""));
            if (topic == null) {
                return Replies.failure("E1002", "no such topic");
            }
            JsonObject data = page(request, state, asBooks(request, topicBooks(state, topic)));
            data.add("topic", topicHeader(topic));
            return Replies.success(data);
        }
    }

    /** the most popular books, suggested on the search screen */
    static Object searchRec(BackendRequest request, BackendState state) {
        return state.update(root -> {
            List<JsonObject> books = allBooks(state);
            books.sort(Comparator.comparingInt((JsonObject b) -> b.get("hot_num").getAsInt()).reversed());
            JsonArray list = new JsonArray();
            for (int i = 0; i < Math.min(6, books.size()); i++) {
                list.add(book(request, books.get(i)));
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return Replies.success(data);
        });
    }

    /**
     * Books whose name, author or description holds the keyword (an empty keyword finds nothing), each with
     * its hit marks: the keyword wrapped in <<<...>>> in name and description.
     */
    static Object searchBook(BackendRequest request, BackendState state) throws BackendError {
        String keyword = request.param("keyword", "").trim();
        synchronized (state) {
            List<JsonObject> results = new ArrayList<>();
            for (JsonObject book : keyword.isEmpty() ? new ArrayList<JsonObject>() : allBooks(state)) {
                String name = book.get("book_name").getAsString();
                String description = book.get("description").getAsString();
                if (!name.contains(keyword) && !description.contains(keyword)
                        && !book.get("author").getAsString().contains(keyword)) {
                    continue;
                }
                JsonObject result = new JsonObject();
                result.addProperty("book_id", book.get("book_id").getAsLong());
                result.add("book", book(request, book));
                JsonObject highlight = new JsonObject();
                highlight.addProperty("book_name", name.replace(keyword, "<<<" + keyword + ">>>"));
                highlight.addProperty("description", description.replace(keyword, "<<<" + keyword + ">>>"));
                result.add("highlight", highlight);
                result.addProperty("matchScore", name.contains(keyword) ? 2.0 : 1.0);
                results.add(result);
            }
            results.sort(Comparator.comparingDouble((JsonObject r) -> r.get("matchScore").getAsDouble()).reversed());
            return Replies.success(page(request, state, results));
        }
    }

    static JsonObject history(BackendState state, String uid) {
        JsonObject table = state.table("readerHistory");
        if (!table.has(uid)) {
            table.add(uid, new JsonObject());
        }
        return table.getAsJsonObject(uid);
    }

    /** keeps where a user is in a book: the chapter and when; reading again moves the book to the top */
    static void keepProgress(BackendState state, String uid, long bookId, int chapter) {
        JsonArray titles = seed(state).getAsJsonArray("chapterTitles");
        JsonObject readInfo = new JsonObject();
        readInfo.addProperty("chapter", chapter);
        readInfo.addProperty("chapter_name", titles.get(Math.min(chapter, titles.size()) - 1).getAsString());
        readInfo.addProperty("read_time", state.nextId("readerReads"));
        history(state, uid).add(String.valueOf(bookId), readInfo);
    }

    static Object historyAdd(BackendRequest request, BackendState state) throws BackendError {
        String uid = request.param("uid", "");
        long bookId = Long.parseLong(request.param("book_id", "0"));
        int chapter = Integer.parseInt(request.param("chapter", "1"));
        synchronized (state) {
            if (uid.isEmpty() || findBook(state, bookId) == null || chapter < 1) {
                return Replies.failure("E1003", "no such book or user");
            }
            keepProgress(state, uid, bookId, chapter);
            return Replies.success(new JsonObject());
        }
    }

    /** a user's reading history, the book read last first */
    static Object historyList(BackendRequest request, BackendState state) throws BackendError {
        String uid = request.param("uid", "");
        synchronized (state) {
            List<JsonObject> records = new ArrayList<>();
            for (Map.Entry<String, JsonElement> entry : history(state, uid).entrySet()) {
                JsonObject record = new JsonObject();
                record.add("book", book(request, findBook(state, Long.parseLong(entry.getKey()))));
                record.add("read_info", entry.getValue().deepCopy());
                records.add(record);
            }
            records.sort(Comparator.comparingLong(
                    (JsonObject r) -> r.getAsJsonObject("read_info").get("read_time").getAsLong()).reversed());
            return Replies.success(page(request, state, records));
        }
    }

    static Object historyDelete(BackendRequest request, BackendState state) {
        String uid = request.param("uid", "");
        String ids = request.param("book_ids", "");
        return state.update(root -> {
            JsonObject history = history(state, uid);
            int removed = 0;
            for (String id : ids.split(",")) {
                if (history.remove(id.trim()) != null) {
                    removed++;
                }
            }
            if (removed == 0) {
                return Replies.failure("E1004", "nothing deleted");
            }
            JsonObject data = new JsonObject();
            data.addProperty("deleted", removed);
            return Replies.success(data);
        });
    }

    /** the category groups with the categories the user chose marked isSelected */
    static Object preferenceList(BackendRequest request, BackendState state) {
        String uid = request.param("uid", "");
        return state.update(root -> {
            JsonArray chosen = state.table("readerPreference").has(uid)
                    ? state.table("readerPreference").getAsJsonArray(uid) : new JsonArray();
            JsonArray groups = seed(state).getAsJsonArray("categories").deepCopy();
            for (JsonElement group : groups) {
                for (JsonElement category : group.getAsJsonObject().getAsJsonArray("category")) {
                    JsonObject c = category.getAsJsonObject();
                    c.addProperty("isSelected", chosen.contains(c.get("cate_id")));
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", groups);
            return Replies.success(data);
        });
    }

    /** keeps the categories a user chose (ids joined with commas); at least one must be chosen */
    static Object preferenceUpdate(BackendRequest request, BackendState state) {
        String uid = request.param("uid", "");
        String ids = request.param("cate_ids", "");
        return state.update(root -> {
            JsonArray chosen = new JsonArray();
            for (String id : ids.split(",")) {
                if (!id.trim().isEmpty()) {
                    chosen.add(Integer.parseInt(id.trim()));
                }
            }
            if (chosen.size() == 0) {
                return Replies.failure("E1005", "choose at least one category");
            }
            state.table("readerPreference").add(uid, chosen);
            return Replies.success(new JsonObject());
        });
    }

    /**
     * The H5 reader page of a chapter: the one asked, else where the user's history says, else the first.
     * When the reader names a user (uid), the request must carry the token it signs (md5 of the sorted
     * "key=value&" pairs), and the page keeps the user's reading progress; a wrong token is refused (403).
     */
    static Object readPage(BackendRequest request, BackendState state) throws BackendError {
        long bookId = Long.parseLong(request.param("book_id", "0"));
        String uid = request.param("uid", "");
        synchronized (state) {
            // with no chapter asked, a user goes on where the history says they were
            JsonElement kept = uid.isEmpty() ? null : history(state, uid).get(String.valueOf(bookId));
            int chapter = Integer.parseInt(request.param("chapter",
                    kept == null ? "1" : kept.getAsJsonObject().get("chapter").getAsString()));
            JsonObject book = findBook(state, bookId);
            if (book == null || chapter < 1 || chapter > book.get("chapters").getAsInt()) {
                throw new BackendError(404, "404", "no such chapter");
            }
            if (!uid.isEmpty()) {
                TreeMap<String, String> signed = new TreeMap<>();
                for (String key : SIGNED_KEYS) {
                    String value = request.param(key);
                    if (value != null) {
                        signed.put(key, value);
                    }
                }
                StringBuilder text = new StringBuilder();
                for (Map.Entry<String, String> entry : signed.entrySet()) {
                    text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
                }
                if (!md5(text.toString()).equals(request.param("token", ""))) {
                    throw new BackendError(403, "403", "bad token");
                }
                keepProgress(state, uid, bookId, chapter);
            }
            String title = seed(state).getAsJsonArray("chapterTitles").get(chapter - 1).getAsString();
            return "<html><head><title>" + book.get("book_name").getAsString() + "</title></head><body><h1>"
                    + title + "</h1><p>" + book.get("description").getAsString() + "</p></body></html>";
        }
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
