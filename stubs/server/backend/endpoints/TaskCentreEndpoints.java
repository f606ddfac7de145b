// Backend stand-in (test side, no part of the app): the task centre's task list and task rewards.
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
 * Table "tasks" (seed), key "centre": the task centre's tasks, each {"taskId", "title", "rewardGold",
 * "btntxt", "type"}; the ids of those done and paid are the session's user's "centreDone"
 * (TaskEndpoints.account). api/task/index (NewTaskPresenter's task list, TaskTransitionPresenter's task
 * lookup) answers them as one group, a done task with status 1; api/task/ReceiveRewardV2 pays a task's
 * coins into the user's wallet once and marks it done; a task already paid, or unknown, is refused, and
 * so is a claim without a session. app/task is the task centre's H5 page, listing the same tasks.
 */
public class TaskCentreEndpoints implements EndpointGroup {

    /** WebUrls.TaskApiPaths.taskIndex */
    public static final String TASK_INDEX = "/api/task/index";

    /** WebUrls.TaskApiPaths.receiveRewardV2 */
    public static final String RECEIVE_REWARD = "/api/task/ReceiveRewardV2";

    /** the task centre's H5 page (the "my_task" entry's jumpUrl, which TaskCenterFragment loads) */
    public static final String TASK_PAGE = "/app/task";

    /** the refusal of a task paid before */
    public static final String CODE_REWARDED = "20001";

    @Override
    public void register(BackendServer server) {
        server.register(TASK_INDEX, TaskCentreEndpoints::taskIndex);
        server.register(RECEIVE_REWARD, TaskCentreEndpoints::receiveReward);
        server.register(TASK_PAGE, TaskCentreEndpoints::taskPage);
    }

    /** The task centre's page: each task with its coins, and its button or "已完成" once done. */
    static Object taskPage(BackendRequest request, BackendState state) {
        return state.update(root -> {
            JsonArray done = centreDone(TaskEndpoints.account(state, request));
            StringBuilder page = new StringBuilder("<html><head><title>任务中心</title></head><body><ul>");
            for (JsonElement element : centre(state)) {
                JsonObject task = element.getAsJsonObject();
                page.append("<li id=\"task").append(task.get("taskId").getAsString()).append("\">")
                        .append(task.get("title").getAsString()).append(" +").append(task.get("rewardGold").getAsString())
                        .append("金币 <button>").append(done.contains(task.get("taskId")) ? "已完成" : task.get("btntxt").getAsString())
                        .append("</button></li>");
            }
            return page.append("</ul></body></html>").toString();
        });
    }

    private static JsonArray centre(BackendState state) {
        JsonObject table = state.table(TaskEndpoints.TABLE);
        if (!table.has("centre")) {
            table.add("centre", new JsonArray());
        }
        return table.getAsJsonArray("centre");
    }

    /** the ids of the tasks the account was paid for (none without a session) */
    private static JsonArray centreDone(JsonObject account) {
        if (account == null) {
            return new JsonArray();
        }
        if (!account.has("centreDone")) {
            account.add("centreDone", new JsonArray());
        }
        return account.getAsJsonArray("centreDone");
    }

    static Object taskIndex(BackendRequest request, BackendState state) {
        return state.update(root -> {
            JsonArray done = centreDone(TaskEndpoints.account(state, request));
            JsonArray list = new JsonArray();
            for (JsonElement element : centre(state)) {
                JsonObject task = element.getAsJsonObject().deepCopy();
                task.addProperty("status", done.contains(task.get("taskId")) ? 1 : 0);
                list.add(task);
            }
            JsonObject group = new JsonObject();
            group.addProperty("title", "日常任务");
            group.addProperty("layout", "list");
            group.add("list", list);
            JsonArray groups = new JsonArray();
            groups.add(group);
            JsonObject data = new JsonObject();
            data.add("taskList", groups);
            return Replies.legacySuccess(data);
        });
    }

    static Object receiveReward(BackendRequest request, BackendState state) {
        return state.update(root -> {
            String taskId = request.param("taskId", "");
            JsonObject account = TaskEndpoints.account(state, request);
            if (account == null) {
                return Replies.failure(TaskEndpoints.CODE_NOT_LOGGED_IN, "请先登录");
            }
            for (JsonElement element : centre(state)) {
                JsonObject task = element.getAsJsonObject();
                if (!taskId.equals(task.get("taskId").getAsString())) {
                    continue;
                }
                if (centreDone(account).contains(task.get("taskId"))) {
                    return Replies.failure(CODE_REWARDED, "该任务奖励已领取");
                }
                centreDone(account).add(taskId);
                int gold = task.get("rewardGold").getAsInt();
                TaskEndpoints.pay(account, gold);
                JsonObject node = new JsonObject();
                node.addProperty("taskId", taskId);
                node.addProperty("title", "恭喜获得");
                node.addProperty("rewardGold", "+" + gold + "金币");
                node.addProperty("desc", task.get("title").getAsString());
                node.addProperty("btnText", "继续赚钱");
                return Replies.legacySuccess(node);
            }
            return Replies.failure("20002", "任务不存在");
        });
    }
}
