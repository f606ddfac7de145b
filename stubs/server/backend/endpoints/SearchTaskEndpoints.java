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
 * coins ("reward"), the seconds a search must last to count ("minSeconds"), the searches done
 * ("searched"), whether the coins were paid ("receive") and the word batch shown ("batch").
 * api/task/searchTaskList answers the task with the current batch of up to 10 words (type 1 turns to the
 * next batch) and the search page's address on this server; api/task/searchTaskRecord counts a search
 * that lasted long enough and, at the total, pays the coins into the tasks wallet once.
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

    private static JsonObject info(BackendRequest request, JsonObject task) {
        JsonObject data = new JsonObject();
        data.addProperty("reward", intOf(task, "reward"));
        data.addProperty("receive", task.has("receive") && task.get("receive").getAsBoolean());
        data.addProperty("total", intOf(task, "total"));
        data.addProperty("searched", intOf(task, "searched"));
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
            JsonObject data = info(request, task);
            data.add("list", list);
            return Replies.legacySuccess(data);
        });
    }

    static Object searchTaskRecord(BackendRequest request, BackendState state) {
        return state.update(root -> {
            JsonObject task = state.table(TABLE);
            int duration = Integer.parseInt(request.param("duration", "0"));
            if (duration < intOf(task, "minSeconds")) {
                return Replies.failure("20003", "搜索时间太短，未计入任务");
            }
            boolean received = task.has("receive") && task.get("receive").getAsBoolean();
            JsonObject paid = null;
            if (!received) {
                int searched = intOf(task, "searched") + 1;
                task.addProperty("searched", searched);
                if (searched >= intOf(task, "total")) {
                    task.addProperty("receive", true);
                    int gold = intOf(task, "reward");
                    JsonObject tasks = state.table(TaskEndpoints.TABLE);
                    if (!tasks.has("wallet")) {
                        tasks.add("wallet", new JsonObject());
                    }
                    JsonObject wallet = tasks.getAsJsonObject("wallet");
                    wallet.addProperty("gold", intOf(wallet, "gold") + gold);
                    paid = new JsonObject();
                    paid.addProperty("title", "恭喜获得");
                    paid.addProperty("rewardGold", "+" + gold + "金币");
                }
            }
            JsonObject data = info(request, task);
            if (paid != null) {
                data.add("rewardResp", paid);
            }
            return Replies.legacySuccess(data);
        });
    }
}
