// Backend stand-in (test side, no part of the app): the red-packet domain's task config (coins, entries).
package backend.endpoints;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import backend.BackendError;
import backend.BackendRequest;
import backend.BackendServer;
import backend.BackendState;
import backend.EndpointGroup;
import backend.Replies;

/**
 * Table "tasks" (seed): "users", each user's (by user id) "wallet" {"gold", "goldMoneyAmount", "money"} and
 * what the user was paid for (see {@link #account}), and "entries", the switchable entry
 * nodes, each {"entryId", "slot", "onOff", "jumpUrl", ...}. config/app (RedPacketConfiguration.requestConfig,
 * parsed by RedPacketParser.parseConfig) hands out the entry block: the wallet as "myReward", each entry
 * under its slot ("my_task", "h5_game", ...; "home_pop" ones in a list), with the treasure state (the
 * session's user's; an empty wallet and the seed's starting box without a session).
 * An entry's "jumpUrl" stored as a path is handed out on this stand-in's address, which serves the page.
 * "loginLayer" {"loginTitle", "buttonText"} and "withdrawals" (each {"money"}): check/entry answers the
 * login layer with today's withdrawal count and total summed from them. "watchReward" (the coins for
 * reading and watching: "open", limits, reward tiers) goes out as the entry block's "watch_reward".
 */
public class TaskEndpoints implements EndpointGroup {

    /** WebUrls.TaskApiPaths.appConfig */
    public static final String APP_CONFIG = "/config/app";

    /** WebUrls.TaskApiPaths.checkEntry: the logged-out red-packet login layer (LoginConfigHelper) */
    public static final String CHECK_ENTRY = "/api/user/check/entry";

    /** WebUrls.TaskApiPaths.getFeedTask: the new user's task guide (UserTaskGuideDialog) */
    public static final String FEED_TASK = "/api/task/getFeedTask";

    public static final String TABLE = "tasks";

    @Override
    public void register(BackendServer server) {
        server.register(APP_CONFIG, TaskEndpoints::appConfig);
        server.register(CHECK_ENTRY, TaskEndpoints::checkEntry);
        server.register(FEED_TASK, TaskEndpoints::feedTask);
        JsonObject table = server.state().table(TABLE);
        if (table.has("entries")) {
            for (JsonElement element : table.getAsJsonArray("entries")) {
                String path = element.getAsJsonObject().get("jumpUrl").getAsString().split("\\?")[0];
                if (path.startsWith("/") && !path.equals(TaskCentreEndpoints.TASK_PAGE)) {
                    server.register(path, TaskEndpoints::entryPage);
                }
            }
        }
    }

    /** the reply to a reward asked for without a session */
    public static final String CODE_NOT_LOGGED_IN = "U0010";

    static JsonObject child(JsonObject parent, String name) {
        if (!parent.has(name)) {
            parent.add(name, new JsonObject());
        }
        return parent.getAsJsonObject(name);
    }

    /**
     * The reward state of the request's session user, in "users" by user id: "wallet", and what the user did
     * and was paid for ("centreDone", "todayStep", "stepClaimed", "treasure", "appTasks", "searchTask");
     * null without a session.
     */
    static JsonObject account(BackendState state, BackendRequest request) {
        String userId = AccountEndpoints.sessionUserId(state, request);
        if (userId == null) {
            return null;
        }
        JsonObject account = child(child(state.table(TABLE), "users"), userId);
        child(account, "wallet");
        return account;
    }

    /** coins into the account's wallet */
    static void pay(JsonObject account, int gold) {
        JsonObject wallet = account.getAsJsonObject("wallet");
        wallet.addProperty("gold", (wallet.has("gold") ? wallet.get("gold").getAsInt() : 0) + gold);
    }

    /** the box of the account, the seed's starting box until its first opening */
    static JsonObject treasure(JsonObject table, JsonObject account) {
        JsonObject start = table.has("treasure") ? table.getAsJsonObject("treasure") : new JsonObject();
        return account != null && account.has("treasure") ? account.getAsJsonObject("treasure") : start;
    }

    static Object appConfig(BackendRequest request, BackendState state) throws BackendError {
        return state.update(root -> {
            JsonObject table = state.table(TABLE);
            JsonObject account = account(state, request);
            JsonObject wallet = account != null ? account.getAsJsonObject("wallet") : new JsonObject();
            JsonObject entry = new JsonObject();

            JsonObject gold = new JsonObject();
            gold.addProperty("goldAmount", wallet.has("gold") ? wallet.get("gold").getAsInt() : 0);
            gold.addProperty("goldMoneyAmount", wallet.has("goldMoneyAmount") ? wallet.get("goldMoneyAmount").getAsString() : "0.00");
            JsonObject money = new JsonObject();
            money.addProperty("moneyAmount", wallet.has("money") ? wallet.get("money").getAsDouble() : 0d);
            money.addProperty("onOff", 1);
            JsonObject myReward = new JsonObject();
            myReward.add("gold", gold);
            myReward.add("money", money);
            entry.add("myReward", myReward);

            JsonArray homePop = new JsonArray();
            if (table.has("entries")) {
                for (JsonElement element : table.getAsJsonArray("entries")) {
                    JsonObject node = element.getAsJsonObject().deepCopy();
                    String slot = node.remove("slot").getAsString();
                    node.addProperty("jumpUrl", pageUrl(request, node.get("jumpUrl").getAsString()));
                    if ("home_pop".equals(slot)) {
                        homePop.add(node);
                    } else {
                        entry.add(slot, node);
                    }
                }
            }
            entry.add("home_pop", homePop);
            if (table.has("watchReward")) {
                entry.add("watch_reward", table.get("watchReward").deepCopy());
            }

            JsonObject data = new JsonObject();
            data.add("entry", entry);
            data.add("treasure", treasure(table, account).deepCopy());
            return Replies.success(data);
        });
    }

    /** An entry's page stored as a path ("/app/task?needLogin=0") is on this stand-in's own address. */
    static String pageUrl(BackendRequest request, String jumpUrl) {
        return jumpUrl.startsWith("/") ? "http://" + request.header("Host") + jumpUrl : jumpUrl;
    }

    /** An entry's H5 page on this stand-in: titled with the entry's name (the task centre's is TaskCentreEndpoints'). */
    static Object entryPage(BackendRequest request, BackendState state) {
        return state.update(root -> {
            String title = request.path;
            for (JsonElement element : state.table(TABLE).getAsJsonArray("entries")) {
                JsonObject node = element.getAsJsonObject();
                if (node.get("jumpUrl").getAsString().split("\\?")[0].equals(request.path)) {
                    title = node.get("entryName").getAsString();
                }
            }
            return "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1></body></html>";
        });
    }

    static Object checkEntry(BackendRequest request, BackendState state) throws BackendError {
        return state.update(root -> {
            JsonObject table = state.table(TABLE);
            JsonObject layer = table.has("loginLayer") ? table.getAsJsonObject("loginLayer").deepCopy() : new JsonObject();
            int count = 0;
            double total = 0;
            if (table.has("withdrawals")) {
                for (JsonElement element : table.getAsJsonArray("withdrawals")) {
                    count++;
                    total += element.getAsJsonObject().get("money").getAsDouble();
                }
            }
            layer.addProperty("todayWithdrawTotalNumber", count);
            layer.addProperty("todayWithdrawTotalMoney", total);
            JsonObject data = new JsonObject();
            data.add("loginLayer", layer);
            JsonObject reply = new JsonObject();
            reply.addProperty("code", 0);
            reply.addProperty("msg", "ok");
            reply.add("data", data);
            return reply;
        });
    }

    /**
     * The task guide from "feedTaskTop" and "feedTasks" (each {"taskId", "title", "btntext", "done"}): each
     * task's status is 1 once done, else 0; no tasks, an empty list.
     */
    static Object feedTask(BackendRequest request, BackendState state) {
        return state.update(root -> {
            JsonObject table = state.table(TABLE);
            JsonObject data = new JsonObject();
            if (table.has("feedTaskTop")) {
                data.add("topTitle", table.getAsJsonObject("feedTaskTop").deepCopy());
            }
            JsonArray tasks = new JsonArray();
            if (table.has("feedTasks")) {
                for (JsonElement element : table.getAsJsonArray("feedTasks")) {
                    JsonObject task = element.getAsJsonObject().deepCopy();
                    JsonElement done = task.remove("done");
                    task.addProperty("status", done != null && done.getAsBoolean() ? 1 : 0);
                    tasks.add(task);
                }
            }
            data.add("tasks", tasks);
            return Replies.success(data);
        });
    }
}
