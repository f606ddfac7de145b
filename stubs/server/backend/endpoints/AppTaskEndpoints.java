// Backend stand-in (test side, no part of the app): the app-install tasks (com.kg.v1.ad.applist): the apps to
// install and open, each task's step checked and its reward paid once.
package backend.endpoints;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import backend.BackendRequest;
import backend.BackendServer;
import backend.BackendState;
import backend.EndpointGroup;
import backend.Replies;

/**
 * Table "appTasks" (seed): "apps" and "liteApps", each task {"taskId", "taskName", "taskDesc", "packageName",
 * "jumpURL" (a path on this server: the apk), "rewardGold", "btnTxt", "step" (1 install, 2 open),
 * "minSeconds" (the time to spend in the opened app)}; state kept here: each task's "status" (0 to do,
 * 1 done and its reward waiting, 2 paid); coins go into "tasks"."wallet"."gold".
 * <ul>
 * <li>api/appTask/applyList {type: 0 apps, 1 lite apps}: the tasks with their status.</li>
 * <li>api/appTask/fetchRewardV2 {taskId, check=1, duration}: the task's step is done (an install; an
 * open only with at least minSeconds spent in the app): status 1; else refused.</li>
 * <li>api/appTask/fetchRewardV2 {taskId}: pays a done task once (status 2); a task not done or paid
 * before is refused with its code and message.</li>
 * </ul>
 */
public class AppTaskEndpoints implements EndpointGroup {

    /** WebUrls.TaskApiPaths.appTaskApplyList */
    public static final String APPLY_LIST = "/api/appTask/applyList";
    /** WebUrls.TaskApiPaths.fetchRewardV2 */
    public static final String FETCH_REWARD = "/api/appTask/fetchRewardV2";
    public static final String TABLE = "appTasks";

    public static final String CODE_PAID = "20001";
    public static final String CODE_UNKNOWN = "20002";
    public static final String CODE_NOT_DONE = "30002";

    @Override
    public void register(BackendServer server) {
        server.register(APPLY_LIST, AppTaskEndpoints::applyList);
        server.register(FETCH_REWARD, AppTaskEndpoints::fetchReward);
    }

    private static JsonArray tasks(BackendState state, boolean lite) {
        JsonObject table = state.table(TABLE);
        String key = lite ? "liteApps" : "apps";
        if (!table.has(key)) {
            table.add(key, new JsonArray());
        }
        return table.getAsJsonArray(key);
    }

    private static int status(JsonObject task) {
        return task.has("status") ? task.get("status").getAsInt() : 0;
    }

    static Object applyList(BackendRequest request, BackendState state) {
        final boolean lite = "1".equals(request.param("type", "0"));
        final String host = "http://" + request.header("Host");
        return state.update(root -> {
            JsonArray list = new JsonArray();
            for (JsonElement element : tasks(state, lite)) {
                JsonObject task = element.getAsJsonObject().deepCopy();
                task.addProperty("status", status(task));
                task.addProperty("jumpURL", host + task.get("jumpURL").getAsString());
                task.remove("minSeconds");
                list.add(task);
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return Replies.legacySuccess(data);
        });
    }

    static Object fetchReward(BackendRequest request, BackendState state) {
        final String taskId = request.param("taskId", "");
        final boolean check = "1".equals(request.param("check", "0"));
        final int duration = Integer.parseInt(request.param("duration", "0"));
        return state.update(root -> {
            JsonObject task = null;
            for (boolean lite : new boolean[]{false, true}) {
                for (JsonElement element : tasks(state, lite)) {
                    if (taskId.equals(element.getAsJsonObject().get("taskId").getAsString())) {
                        task = element.getAsJsonObject();
                    }
                }
            }
            if (task == null) {
                return Replies.failure(CODE_UNKNOWN, "任务不存在");
            }
            if (status(task) == 2) {
                return Replies.failure(CODE_PAID, "该任务奖励已领取");
            }
            if (check) {
                int step = task.get("step").getAsInt();
                int minSeconds = task.has("minSeconds") ? task.get("minSeconds").getAsInt() : 0;
                if (step == 2 && duration < minSeconds) {
                    return Replies.failure(CODE_NOT_DONE, "体验时间不足" + minSeconds + "秒");
                }
                task.addProperty("status", 1);
                return Replies.legacySuccess(new JsonObject());
            }
            if (status(task) != 1) {
                return Replies.failure(CODE_NOT_DONE, "任务未完成");
            }
            task.addProperty("status", 2);
            int gold = task.get("rewardGold").getAsInt();
            JsonObject tasksTable = state.table(TaskEndpoints.TABLE);
            if (!tasksTable.has("wallet")) {
                tasksTable.add("wallet", new JsonObject());
            }
            JsonObject wallet = tasksTable.getAsJsonObject("wallet");
            wallet.addProperty("gold", (wallet.has("gold") ? wallet.get("gold").getAsInt() : 0) + gold);
            JsonObject node = new JsonObject();
            node.addProperty("taskId", taskId);
            node.addProperty("title", "恭喜获得");
            node.addProperty("rewardGold", "+" + gold + "金币");
            node.addProperty("desc", task.get("taskName").getAsString());
            node.addProperty("btnText", "继续赚钱");
            return Replies.legacySuccess(node);
        });
    }
}
