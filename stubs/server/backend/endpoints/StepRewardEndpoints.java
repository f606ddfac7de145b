// Backend stand-in (test side, no part of the app): the step reward's levels and claims, and the treasure box.
package backend.endpoints;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import backend.BackendRequest;
import backend.BackendServer;
import backend.BackendState;
import backend.EndpointGroup;

/**
 * Table "tasks" (seed): "stepLevels", the step thresholds of a day, each {"taskId", "step", "reward"};
 * "treasure" {"status", "countdown", ...} (every user's box at the start), "treasureReward" (coins a box
 * pays) and "treasureInterval" (seconds until the next box). State kept for the session's user
 * (TaskEndpoints.account): "todayStep" (what the app last reported), "stepClaimed" (task ids paid today),
 * "treasure" (the box once opened); coins go into the user's "wallet"."gold". Without a session the list
 * shows no steps and the rest is refused (CODE_NOT_LOGGED_IN).
 * <ul>
 * <li>api/task/stepUpdate {stepNum}: the larger of the kept and the reported count is kept.</li>
 * <li>api/task/stepList: each level with status 2 claimed, 1 reached, 0 not yet; receiveStatus 1 while a
 * level waits to be claimed, with receiveText naming its coins.</li>
 * <li>api/task/stepReward {taskId}: pays a reached level once; a level claimed before or not reached is
 * refused with its code and message.</li>
 * <li>api/task/homeTreasure: opens the box when it is not waiting (status -2 with the countdown, seconds
 * since the epoch, still ahead): pays its coins, answers ret 1 and sets the next countdown; a box still
 * waiting answers ret -2 with a message.</li>
 * </ul>
 * Replies carry a numeric code (0 success), as StepRewardPresenter reads it with optInt.
 */
public class StepRewardEndpoints implements EndpointGroup {

    /** WebUrls.TaskApiPaths.stepList */
    public static final String STEP_LIST = "/api/task/stepList";
    /** WebUrls.TaskApiPaths.stepUpdate */
    public static final String STEP_UPDATE = "/api/task/stepUpdate";
    /** WebUrls.TaskApiPaths.stepReward */
    public static final String STEP_REWARD = "/api/task/stepReward";
    /** WebUrls.TaskApiPaths.homeTreasure */
    public static final String HOME_TREASURE = "/api/task/homeTreasure";

    public static final int CODE_CLAIMED = 30001;
    public static final int CODE_NOT_REACHED = 30002;
    public static final int CODE_NOT_LOGGED_IN = 10010;

    @Override
    public void register(BackendServer server) {
        server.register(STEP_LIST, StepRewardEndpoints::stepList);
        server.register(STEP_UPDATE, StepRewardEndpoints::stepUpdate);
        server.register(STEP_REWARD, StepRewardEndpoints::stepReward);
        server.register(HOME_TREASURE, StepRewardEndpoints::homeTreasure);
    }

    private static JsonObject reply(int code, String msg, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        reply.addProperty("time", System.currentTimeMillis() / 1000);
        if (data != null) {
            reply.add("data", data);
        }
        return reply;
    }

    private static long todayStep(JsonObject account) {
        return account.has("todayStep") ? account.get("todayStep").getAsLong() : 0L;
    }

    private static JsonArray claimed(JsonObject account) {
        if (!account.has("stepClaimed")) {
            account.add("stepClaimed", new JsonArray());
        }
        return account.getAsJsonArray("stepClaimed");
    }

    private static boolean isClaimed(JsonObject account, String taskId) {
        for (JsonElement element : claimed(account)) {
            if (element.getAsString().equals(taskId)) {
                return true;
            }
        }
        return false;
    }

    private static JsonArray levels(JsonObject table) {
        return table.has("stepLevels") ? table.getAsJsonArray("stepLevels") : new JsonArray();
    }

    static Object stepUpdate(BackendRequest request, BackendState state) {
        return state.update(root -> {
            JsonObject mine = TaskEndpoints.account(state, request);
            if (mine == null) {
                return reply(CODE_NOT_LOGGED_IN, "请先登录", null);
            }
            long reported = Long.parseLong(request.param("stepNum", "0"));
            mine.addProperty("todayStep", Math.max(reported, todayStep(mine)));
            return reply(0, "ok", new JsonObject());
        });
    }

    static Object stepList(BackendRequest request, BackendState state) {
        return state.update(root -> {
            JsonObject table = state.table(TaskEndpoints.TABLE);
            JsonObject account = TaskEndpoints.account(state, request);
            JsonObject mine = account == null ? new JsonObject() : account;
            long steps = todayStep(mine);
            JsonArray list = new JsonArray();
            JsonObject waiting = null;
            for (JsonElement element : levels(table)) {
                JsonObject level = element.getAsJsonObject();
                JsonObject item = new JsonObject();
                String taskId = level.get("taskId").getAsString();
                item.addProperty("taskId", taskId);
                item.addProperty("step", level.get("step").getAsInt());
                item.addProperty("reward", level.get("reward").getAsInt());
                int status = isClaimed(mine, taskId) ? 2 : steps >= level.get("step").getAsLong() ? 1 : 0;
                item.addProperty("status", status);
                if (status == 1) {
                    waiting = item;
                }
                list.add(item);
            }
            JsonObject data = new JsonObject();
            data.addProperty("todayStep", steps);
            data.addProperty("receiveStatus", waiting != null ? 1 : 0);
            if (waiting != null) {
                data.addProperty("receiveText", "领取" + waiting.get("reward").getAsInt() + "金币");
            }
            data.add("setupList", list);
            return reply(0, "ok", data);
        });
    }

    static Object stepReward(BackendRequest request, BackendState state) {
        return state.update(root -> {
            JsonObject table = state.table(TaskEndpoints.TABLE);
            String taskId = request.param("taskId", "");
            JsonObject mine = TaskEndpoints.account(state, request);
            if (mine == null) {
                return reply(CODE_NOT_LOGGED_IN, "请先登录", null);
            }
            for (JsonElement element : levels(table)) {
                JsonObject level = element.getAsJsonObject();
                if (!level.get("taskId").getAsString().equals(taskId)) {
                    continue;
                }
                if (isClaimed(mine, taskId)) {
                    return reply(CODE_CLAIMED, "您已经领取过了", null);
                }
                if (todayStep(mine) < level.get("step").getAsLong()) {
                    return reply(CODE_NOT_REACHED, "步数还不够哦", null);
                }
                claimed(mine).add(taskId);
                int coins = level.get("reward").getAsInt();
                TaskEndpoints.pay(mine, coins);
                JsonObject data = new JsonObject();
                data.addProperty("title", "走路奖励");
                data.addProperty("rewardGold", String.valueOf(coins));
                data.addProperty("taskId", taskId);
                return reply(0, "ok", data);
            }
            return reply(CODE_NOT_REACHED, "没有这个奖励", null);
        });
    }

    static Object homeTreasure(BackendRequest request, BackendState state) {
        return state.update(root -> {
            JsonObject table = state.table(TaskEndpoints.TABLE);
            JsonObject mine = TaskEndpoints.account(state, request);
            if (mine == null) {
                return reply(CODE_NOT_LOGGED_IN, "请先登录", null);
            }
            JsonObject treasure = TaskEndpoints.treasure(table, mine).deepCopy();
            long now = System.currentTimeMillis() / 1000;
            int status = treasure.has("status") ? treasure.get("status").getAsInt() : 0;
            long countdown = treasure.has("countdown") ? treasure.get("countdown").getAsLong() : 0L;
            JsonObject data = new JsonObject();
            if (status == -1 || (status == -2 && countdown > now)) {
                data.addProperty("ret", -2);
                data.addProperty("status", status);
                data.addProperty("countdown", countdown);
                return reply(0, status == -1 ? "今日宝箱已领完" : "宝箱还没到开启时间", data);
            }
            int coins = table.has("treasureReward") ? table.get("treasureReward").getAsInt() : 0;
            int interval = table.has("treasureInterval") ? table.get("treasureInterval").getAsInt() : 0;
            int opened = (treasure.has("finish") ? treasure.get("finish").getAsInt() : 0) + 1;
            TaskEndpoints.pay(mine, coins);
            mine.add("treasure", treasure);
            treasure.addProperty("status", -2);
            treasure.addProperty("countdown", now + interval);
            treasure.addProperty("finish", opened);
            data.addProperty("ret", 1);
            data.addProperty("finish", opened);
            data.addProperty("num", coins);
            data.addProperty("status", -2);
            data.addProperty("countdown", now + interval);
            return reply(0, "ok", data);
        });
    }
}
