// Backend stand-in (test side, no part of the app): the task centre's search task (task 55).
package backend.endpoints;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import backend.BackendRequest;
import backend.BackendServer;
import backend.BackendState;
import backend.EndpointGroup;
import backend.Replies;

/**
 * Table "searchTask" (seed): the words to recommend ("words"), the searches the task needs ("total"), its
 * coins ("reward"), the seconds a search must last to count ("minSeconds") and the word batch shown
 * ("batch"); the session's user's searches done ("searched") and whether the coins were paid ("receive")
 * in "searchTask" of TaskEndpoints.account. api/task/searchTaskList answers the task with the current
 * batch of up to 10 words (type 1 turns to the next batch) and the search page's address on this server;
 * api/task/searchTaskRecord counts a search that lasted long enough and, at the total, pays the coins
 * into the user's wallet once; without a session it is refused.
 */
public class SearchTaskEndpoints implements EndpointGroup {

    /** WebUrls.TaskApiPaths.searchTaskList */
    public static final String SEARCH_TASK_LIST = "/api/task/searchTaskList";

    /** WebUrls.TaskApiPaths.searchTaskRecord */
    public static final String SEARCH_TASK_RECORD = "/api/task/searchTaskRecord";

    public static final String TABLE = "searchTask";

    static final int BATCH = 10;

    @Override
    public void register(BackendServer server) {
        server.register(SEARCH_TASK_LIST, SearchTaskEndpoints::searchTaskList);
        server.register(SEARCH_TASK_RECORD, SearchTaskEndpoints::searchTaskRecord);
    }

    private static int intOf(JsonObject task, String key) {
        return task.has(key) ? task.get(key).getAsInt() : 0;
    }

    /** the account's progress (none without a session) */
    private static JsonObject progress(JsonObject account) {
        return account == null ? new JsonObject() : TaskEndpoints.child(account, "searchTask");
    }

    private static JsonObject info(BackendRequest request, JsonObject task, JsonObject mine) {
        JsonObject data = new JsonObject();
        data.addProperty("reward", intOf(task, "reward"));
        data.addProperty("receive", mine.has("receive") && mine.get("receive").getAsBoolean());
        data.addProperty("total", intOf(task, "total"));
        data.addProperty("searched", intOf(mine, "searched"));
        data.addProperty("searchUrl", "http://" + request.header("Host") + "/search/web?word=");
        return data;
    }

    static Object searchTaskList(BackendRequest request, BackendState state) {
        return state.update(root -> {
            JsonObject task = state.table(TABLE);
            JsonArray words = task.has("words") ? task.getAsJsonArray("words") : new JsonArray();
            int batches = Math.max(1, (words.size() + BATCH - 1) / BATCH);
            int batch = intOf(task, "batch");
            if ("1".equals(request.param("type"))) {
                batch = (batch + 1) % batches;
                task.addProperty("batch", batch);
            }
            JsonArray list = new JsonArray();
            for (int i = batch * BATCH; i < Math.min(words.size(), (batch + 1) * BATCH); i++) {
                list.add(words.get(i));
            }
            JsonObject data = info(request, task, progress(TaskEndpoints.account(state, request)));
            data.add("list", list);
            return Replies.legacySuccess(data);
        });
    }

    static Object searchTaskRecord(BackendRequest request, BackendState state) {
        return state.update(root -> {
            JsonObject task = state.table(TABLE);
            JsonObject account = TaskEndpoints.account(state, request);
            if (account == null) {
                return Replies.failure(TaskEndpoints.CODE_NOT_LOGGED_IN, "请先登录");
            }
            JsonObject mine = progress(account);
            int duration = Integer.parseInt(request.param("duration", "0"));
            if (duration < intOf(task, "minSeconds")) {
                return Replies.failure("20003", "搜索时间太短，未计入任务");
            }
            boolean received = mine.has("receive") && mine.get("receive").getAsBoolean();
            JsonObject paid = null;
            if (!received) {
                int searched = intOf(mine, "searched") + 1;
                mine.addProperty("searched", searched);
                if (searched >= intOf(task, "total")) {
                    mine.addProperty("receive", true);
                    int gold = intOf(task, "reward");
                    TaskEndpoints.pay(account, gold);
                    paid = new JsonObject();
                    paid.addProperty("title", "恭喜获得");
                    paid.addProperty("rewardGold", "+" + gold + "金币");
                }
            }
            JsonObject data = info(request, task, mine);
            if (paid != null) {
                data.add("rewardResp", paid);
            }
            return Replies.legacySuccess(data);
        });
    }
}
