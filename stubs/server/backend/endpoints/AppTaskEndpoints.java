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
 * "minSeconds" (the time to spend in the opened app)}; state kept for the session's user: each task's
 * status in "appTasks" of TaskEndpoints.account (0 to do, 1 done and its reward waiting, 2 paid); coins go
 * into the user's "wallet"."gold". Without a session the tasks show to do and a step or claim is refused.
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

    /** the task's status for the account (none without a session) */
    private static int status(JsonObject account, JsonObject task) {
        JsonObject statuses = account == null ? new JsonObject() : TaskEndpoints.child(account, "appTasks");
        String id = task.get("taskId").getAsString();
        return statuses.has(id) ? statuses.get(id).getAsInt() : 0;
    }

    private static void setStatus(JsonObject account, JsonObject task, int status) {
        TaskEndpoints.child(account, "appTasks").addProperty(task.get("taskId").getAsString(), status);
    }

    static Object applyList(BackendRequest request, BackendState state) {
        final boolean lite = "1".equals(request.param("type", "0"));
        final String host = "http://" + request.header("Host");
        return state.update(root -> {
            JsonObject account = TaskEndpoints.account(state, request);
            JsonArray list = new JsonArray();
            for (JsonElement element : tasks(state, lite)) {
                JsonObject task = element.getAsJsonObject().deepCopy();
                task.addProperty("status", status(account, task));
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
            JsonObject account = TaskEndpoints.account(state, request);
            if (account == null) {
                return Replies.failure(TaskEndpoints.CODE_NOT_LOGGED_IN, "请先登录");
            }
            if (status(account, task) == 2) {
                return Replies.failure(CODE_PAID, "该任务奖励已领取");
            }
            if (check) {
                int step = task.get("step").getAsInt();
                int minSeconds = task.has("minSeconds") ? task.get("minSeconds").getAsInt() : 0;
                if (step == 2 && duration < minSeconds) {
                    return Replies.failure(CODE_NOT_DONE, "体验时间不足" + minSeconds + "秒");
                }
                setStatus(account, task, 1);
                return Replies.legacySuccess(new JsonObject());
            }
            if (status(account, task) != 1) {
                return Replies.failure(CODE_NOT_DONE, "任务未完成");
            }
            setStatus(account, task, 2);
            int gold = task.get("rewardGold").getAsInt();
            TaskEndpoints.pay(account, gold);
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
