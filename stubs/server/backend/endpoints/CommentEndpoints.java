// Backend stand-in (test side, no part of the app): the comment service (CommentPresenter: list, add, delete, up).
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
 * Table "comments" (seed): "list", each {"cmtId", "videoId", "userId", "nickName", "comment", "up", "addTime",
 * "parentId"} (parentId "" for a comment, the comment's id for a reply). A video's comment list pages newest
 * first ("page", "size"), with the comments of at least HOT_UP ups as hot comments on page 1, and each comment's
 * reply count; "commentNum" counts them all. Adding refuses an empty text (E0001) and answers the new comment as
 * {"ret": 1, "info"}; deleting removes a comment with its replies; up adds or takes one up ("op" 1 or -1).
 */
public class CommentEndpoints implements EndpointGroup {

    /** WebUrls.CommentApiPaths.commentList */
    public static final String LIST = "/v2/comment/list.json";
    /** WebUrls.CommentApiPaths.commentReplyList */
    public static final String REPLY_LIST = "/v2/comment/reply/list.json";
    /** WebUrls.V1ApiPaths.commentAdd */
    public static final String ADD = "/v1/comment/add.json";
    /** WebUrls.V1ApiPaths.commentDelete */
    public static final String DELETE = "/v1/comment/del.json";
    /** WebUrls.V1ApiPaths.commentUp */
    public static final String UP = "/v1/comment/up.json";

    public static final String TABLE = "comments";
    public static final int HOT_UP = 100;

    @Override
    public void register(BackendServer server) {
        server.register(LIST, CommentEndpoints::list);
        server.register(REPLY_LIST, CommentEndpoints::replyList);
        server.register(ADD, CommentEndpoints::add);
        server.register(DELETE, CommentEndpoints::delete);
        server.register(UP, CommentEndpoints::up);
    }

    private static JsonArray rows(BackendState state) {
        JsonObject table = state.table(TABLE);
        if (!table.has("list")) {
            table.add("list", new JsonArray());
        }
        return table.getAsJsonArray("list");
    }

    private static int intParam(BackendRequest request, String name, int defValue) {
        try {
            return Integer.parseInt(request.param(name, String.valueOf(defValue)));
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    private static String parentOf(JsonObject row) {
        return row.has("parentId") ? row.get("parentId").getAsString() : "";
    }

    private static JsonObject withReplies(JsonObject row, JsonArray all) {
        JsonObject copy = row.deepCopy();
        int replies = 0;
        for (JsonElement element : all) {
            if (parentOf(element.getAsJsonObject()).equals(row.get("cmtId").getAsString())) {
                replies++;
            }
        }
        copy.addProperty("replyNum", replies);
        return copy;
    }

    /** A feed video (FeedEndpoints.media) with its "stat"'s "commentNum": its comments, as the list counts them. */
    static JsonObject counted(JsonObject media, BackendState state) {
        int count = 0;
        for (JsonElement element : rows(state)) {
            JsonObject row = element.getAsJsonObject();
            if (media.get("videoId").getAsString().equals(row.get("videoId").getAsString()) && parentOf(row).isEmpty()) {
                count++;
            }
        }
        media.getAsJsonObject("stat").addProperty("commentNum", String.valueOf(count));
        return media;
    }

    static Object list(BackendRequest request, BackendState state) throws BackendError {
        String videoId = request.param("videoId", "");
        int page = Math.max(1, intParam(request, "page", 1));
        int size = Math.max(1, intParam(request, "size", 10));
        return state.update(root -> {
            JsonArray all = rows(state);
            List<JsonObject> comments = new ArrayList<>();
            for (JsonElement element : all) {
                JsonObject row = element.getAsJsonObject();
                if (videoId.equals(row.get("videoId").getAsString()) && parentOf(row).isEmpty()) {
                    comments.add(row);
                }
            }
            comments.sort((a, b) -> Long.compare(b.get("addTime").getAsLong(), a.get("addTime").getAsLong()));
            JsonArray pageRows = new JsonArray();
            for (int i = (page - 1) * size; i < comments.size() && i < page * size; i++) {
                pageRows.add(withReplies(comments.get(i), all));
            }
            JsonArray hot = new JsonArray();
            if (page == 1) {
                for (JsonObject row : comments) {
                    if (row.has("up") && row.get("up").getAsInt() >= HOT_UP) {
                        hot.add(withReplies(row, all));
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("commentNum", comments.size());
            data.add("hotComments", hot);
            data.add("comments", pageRows);
            return Replies.success(data);
        });
    }

    /** A comment ("head", with its reply count) and its replies ("replyList"), paged newest first; an unknown comment fails. */
    static Object replyList(BackendRequest request, BackendState state) throws BackendError {
        String cmtId = request.param("cmtId", "");
        int page = Math.max(1, intParam(request, "page", 1));
        int size = Math.max(1, intParam(request, "size", 10));
        return state.update(root -> {
            JsonArray all = rows(state);
            JsonObject head = null;
            List<JsonObject> replies = new ArrayList<>();
            for (JsonElement element : all) {
                JsonObject row = element.getAsJsonObject();
                if (cmtId.equals(row.get("cmtId").getAsString())) {
                    head = row;
                } else if (cmtId.equals(parentOf(row))) {
                    replies.add(row);
                }
            }
            if (head == null) {
                return Replies.failure("E0002", "no such comment");
            }
            replies.sort((a, b) -> Long.compare(b.get("addTime").getAsLong(), a.get("addTime").getAsLong()));
            JsonArray pageRows = new JsonArray();
            for (int i = (page - 1) * size; i < replies.size() && i < page * size; i++) {
                pageRows.add(replies.get(i).deepCopy());
            }
            JsonObject data = new JsonObject();
            data.add("head", withReplies(head, all));
            data.add("replyList", pageRows);
            return Replies.success(data);
        });
    }

    static Object add(BackendRequest request, BackendState state) throws BackendError {
        String text = request.param("comment", "").trim();
        String videoId = request.param("videoId", "");
        if (text.isEmpty() || videoId.isEmpty()) {
            return Replies.failure("E0001", "empty comment");
        }
        String parentId = request.param("cmtId", "");
        String userId = request.param("uid", request.param("_uid", "me"));
        long id = state.nextId("comment");
        return state.update(root -> {
            JsonObject row = new JsonObject();
            row.addProperty("cmtId", "c" + (10000 + id));
            row.addProperty("videoId", videoId);
            row.addProperty("userId", userId);
            row.addProperty("nickName", "");
            row.addProperty("comment", text);
            row.addProperty("up", 0);
            row.addProperty("addTime", System.currentTimeMillis() / 1000);
            row.addProperty("parentId", parentId);
            rows(state).add(row);
            JsonObject data = new JsonObject();
            data.addProperty("ret", 1);
            data.add("info", withReplies(row, rows(state)));
            return Replies.success(data);
        });
    }

    static Object delete(BackendRequest request, BackendState state) throws BackendError {
        String cmtId = request.param("cmtId", "");
        return state.update(root -> {
            JsonArray all = rows(state);
            JsonArray kept = new JsonArray();
            boolean found = false;
            for (JsonElement element : all) {
                JsonObject row = element.getAsJsonObject();
                if (cmtId.equals(row.get("cmtId").getAsString())) {
                    found = true;
                } else if (!cmtId.equals(parentOf(row))) {
                    kept.add(row);
                }
            }
            if (!found) {
                return Replies.failure("E0002", "no such comment");
            }
            state.table(TABLE).add("list", kept);
            JsonObject data = new JsonObject();
            data.addProperty("ret", 1);
            return Replies.success(data);
        });
    }

    static Object up(BackendRequest request, BackendState state) throws BackendError {
        String cmtId = request.param("cmtId", "");
        boolean add = !"-1".equals(request.param("op", "1"));
        return state.update(root -> {
            for (JsonElement element : rows(state)) {
                JsonObject row = element.getAsJsonObject();
                if (cmtId.equals(row.get("cmtId").getAsString())) {
                    int up = row.has("up") ? row.get("up").getAsInt() : 0;
                    row.addProperty("up", Math.max(0, up + (add ? 1 : -1)));
                    JsonObject data = new JsonObject();
                    data.addProperty("up", row.get("up").getAsInt());
                    return Replies.success(data);
                }
            }
            return Replies.failure("E0002", "no such comment");
        });
    }
}
