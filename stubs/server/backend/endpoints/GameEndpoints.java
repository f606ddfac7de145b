// Backend stand-in (test side, no part of the app): the game centre's API (app.api.ApiUrls).
package backend.endpoints;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Date;

import backend.BackendError;
import backend.BackendRequest;
import backend.BackendServer;
import backend.BackendState;
import backend.EndpointGroup;
import backend.Replies;

/**
 * Table "game" (seed): "players", the player of each user by user id (balance in coins, strength, level...,
 * "owned" prop ids and "coin_log", newest first), "newPlayer" (what a player starts from; a user's first call
 * makes one with its init_coins, logged; without a session it is the guest, not logged in), "games" (game
 * metas), "modules" (the index modules in page order; a "recent-play" module lists "recent"), "red_dots",
 * "props" (id, title, icon, label, price in coins), "skus" and "pay_types" (the recharge options), "orders"
 * (recharge orders: out_trade_no, sku_id, pay_type, paid) and "rounds" (each player's stand-alone rounds:
 * ticket, game, userId, score). The game API's requests carry the app's session (_token): each reply is the
 * session's player's. Buying a prop takes its price from the balance, logs it and refuses too few coins
 * (E90030) or no session (E10010); a recharge order stays unpaid until the payment channel confirms it
 * (never, here), so its query answers "not paid".
 */
public class GameEndpoints implements EndpointGroup {

    public static final String TABLE = "game";

    public static final String USER_INFO = "/v1/user/info";
    public static final String INDEX = "/v3/common/index";
    public static final String INDEX_POPUP = "/v2/common/index-popup";
    public static final String RED_DOT = "/v1/common/red-dot-status";
    public static final String CLICK_NOTIFY = "/v1/common/click-notify";
    public static final String USER_LEVEL = "/v1/user/level";
    public static final String AUTO_ENTER = "/v1/auto-enter-game";
    public static final String PROP_DETAIL = "/v1/prop/detail";
    public static final String PROP_BUY = "/v1/prop/buy";
    public static final String PAY_CONFIG = "/v1/pay/config";
    public static final String PAY_CONFIRM = "/v1/pay/confirm";
    public static final String PAY_QUERY = "/v1/pay/query";
    public static final String COINS_LOG = "/v1/coins-log/query";
    public static final String RECENT_PLAY = "/v1/game/recent-play";
    public static final String PREPARE_INFO = "/v2/game/prepare-info";
    public static final String USER_RANKING = "/v1/game/user-ranking-list";
    public static final String STAND_ALONE_RESULT = "/v1/game/stand-alone/query-result";
    public static final String NAVIGATE = "/v1/game/navigate";
    public static final String NOTICE_LOCATION = "/v1/game/notice-location";
    /** where the stand-in serves an h5 game's page: /h5game/{name}/index.html */
    public static final String H5_GAME_PREFIX = "/h5game/";

    public static final int LOG_PAGE = 10;

    @Override
    public void register(BackendServer server) {
        server.register(USER_INFO, (request, state) -> state.update(root -> Replies.success(user(request, state))));
        server.register(INDEX, GameEndpoints::index);
        server.register(INDEX_POPUP, (request, state) -> failure("NO_POPUP", "没有弹窗"));
        server.register(AUTO_ENTER, (request, state) -> failure("NO_GAME", "没有要进入的游戏"));
        server.register(RED_DOT, GameEndpoints::redDots);
        server.register(CLICK_NOTIFY, GameEndpoints::clickNotify);
        server.register(USER_LEVEL, GameEndpoints::userLevel);
        server.register(RECENT_PLAY, (request, state) -> state.update(root -> Replies.success(array(state, "recent"))));
        server.register(PROP_DETAIL, GameEndpoints::propDetail);
        server.register(PROP_BUY, GameEndpoints::buyProp);
        server.register(PAY_CONFIG, GameEndpoints::payConfig);
        server.register(PAY_CONFIRM, GameEndpoints::payConfirm);
        server.register(PAY_QUERY, GameEndpoints::payQuery);
        server.register(COINS_LOG, GameEndpoints::coinsLog);
        server.register(PREPARE_INFO, GameEndpoints::prepareInfo);
        server.register(USER_RANKING, GameEndpoints::userRanking);
        server.register(STAND_ALONE_RESULT, GameEndpoints::standAloneResult);
        server.register(NAVIGATE, (request, state) -> failure("NO_NAV", "没有导航配置"));
        server.register(NOTICE_LOCATION, (request, state) -> failure("NO_NOTICE", "没有通知位置"));
        for (String name : new String[]{"jump", "bubble"}) {
            server.register(H5_GAME_PREFIX + name + "/index.html", (request, state) ->
                    "<html><head><title>" + name + "</title></head><body><canvas id=\"game\"></canvas></body></html>");
        }
    }

    /** The page of an h5 game on this stand-in (the url its meta carries). */
    private static String gameUrl(BackendRequest request, String name) {
        return "http://" + request.header("Host") + H5_GAME_PREFIX + name + "/index.html";
    }

    private static JsonObject findGame(BackendRequest request, BackendState state, String name) {
        for (JsonElement element : array(state, "games")) {
            JsonObject game = element.getAsJsonObject();
            if (game.get("name").getAsString().equals(name)) {
                JsonObject copy = game.deepCopy();
                copy.addProperty("url", gameUrl(request, name));
                return copy;
            }
        }
        return null;
    }

    static Object prepareInfo(BackendRequest request, BackendState state) throws BackendError {
        String name = request.param("name", "");
        return state.update(root -> {
            JsonObject game = findGame(request, state, name);
            if (game == null) {
                return failure("E80001", "游戏不存在");
            }
            JsonObject prepare = state.table(TABLE).getAsJsonObject("prepare");
            JsonObject data = prepare.deepCopy();
            data.addProperty("balance", String.valueOf(user(request, state).get("balance").getAsInt()));
            data.addProperty("strength", String.valueOf(user(request, state).get("strength").getAsInt()));
            return Replies.success(data);
        });
    }

    /**
     * The player's place on each of the game's boards (the prepare info's ranking lists): the best score of
     * the player's rounds of the game ("name"), ranked after the entries that scored more; none without a round.
     */
    static Object userRanking(BackendRequest request, BackendState state) throws BackendError {
        String name = request.param("name", "");
        return state.update(root -> {
            JsonObject user = user(request, state);
            int best = -1;
            for (JsonElement element : array(state, "rounds")) {
                JsonObject round = element.getAsJsonObject();
                if (round.get("game").getAsString().equals(name) && isOwn(request, state, round)) {
                    best = Math.max(best, round.get("score").getAsInt());
                }
            }
            JsonArray list = new JsonArray();
            for (JsonElement board : best < 0 ? new JsonArray() : state.table(TABLE).getAsJsonObject("prepare").getAsJsonArray("ranking_list")) {
                int rank = 1;
                for (JsonElement entry : board.getAsJsonObject().getAsJsonArray("list")) {
                    rank += entry.getAsJsonObject().get("count").getAsInt() > best ? 1 : 0;
                }
                JsonObject mine = new JsonObject();
                mine.addProperty("rank", rank);
                mine.addProperty("label", "得分");
                mine.addProperty("score", String.valueOf(best));
                mine.addProperty("prize_icon", "");
                mine.addProperty("prize_title", "");
                mine.addProperty("scheme", "");
                list.add(mine);
            }
            JsonObject data = new JsonObject();
            data.addProperty("nick_name", user.get("nick_name").getAsString());
            data.addProperty("face_img", user.get("face_img").getAsString());
            data.add("list", list);
            return Replies.success(data);
        });
    }

    /** whether the round is one of the session's player's */
    private static boolean isOwn(BackendRequest request, BackendState state, JsonObject round) {
        return round.get("userId").getAsString().equals(AccountEndpoints.sessionUserId(state, request));
    }

    /**
     * The result of a stand-alone h5 round of the session's player by its ticket: the first query finds it
     * still being submitted; then the verdict is computed from the round's score (at least 100 wins), and
     * every 20 points earn a coin, paid into the player's balance (and its log) once.
     */
    static Object standAloneResult(BackendRequest request, BackendState state) throws BackendError {
        String ticket = request.param("ticket", "");
        return state.update(root -> {
            for (JsonElement element : array(state, "rounds")) {
                JsonObject round = element.getAsJsonObject();
                if (!round.get("ticket").getAsString().equals(ticket) || !isOwn(request, state, round)) {
                    continue;
                }
                int polls = round.has("polls") ? round.get("polls").getAsInt() : 0;
                round.addProperty("polls", polls + 1);
                if (polls == 0) {
                    return failure("SUBMITTING", "成绩提交中");
                }
                int score = round.get("score").getAsInt();
                if (!round.has("paid")) {
                    round.addProperty("paid", true);
                    JsonObject user = user(request, state);
                    user.addProperty("balance", user.get("balance").getAsInt() + score / 20);
                    logCoins(user, "游戏奖励：" + round.get("game").getAsString(), "奖励", score / 20);
                }
                JsonObject data = new JsonObject();
                data.addProperty("title", score >= 100 ? "挑战成功" : "再接再厉");
                data.addProperty("score", score);
                data.addProperty("coins", score / 20);
                return Replies.success(data);
            }
            return failure("E80010", "没有这局游戏的成绩");
        });
    }

    /** A business failure; the game API's envelope always carries "data" (empty here). */
    private static JsonObject failure(String code, String msg) {
        return Replies.reply(code, msg, new JsonObject());
    }

    /** the session's player (made at the user's first call), or the guest without a session */
    private static JsonObject user(BackendRequest request, BackendState state) {
        JsonObject table = state.table(TABLE);
        String phone = AccountEndpoints.sessionPhone(state, request);
        JsonObject player = table.getAsJsonObject("newPlayer").deepCopy();
        if (phone == null) {
            player.addProperty("is_logged", false);
            return player;
        }
        JsonObject account = AccountEndpoints.table(state, "users").getAsJsonObject(phone);
        String userId = account.get("userId").getAsString();
        if (!table.has("players")) {
            table.add("players", new JsonObject());
        }
        if (!table.getAsJsonObject("players").has(userId)) {
            player.addProperty("open_id", "g-" + userId);
            player.addProperty("nick_name", account.get("nickName").getAsString());
            player.addProperty("is_logged", true);
            player.add("owned", new JsonArray());
            player.add("coin_log", new JsonArray());
            int coins = player.get("init_coins").getAsInt();
            player.addProperty("balance", coins);
            logCoins(player, "登录礼包", "奖励", coins);
            table.getAsJsonObject("players").add(userId, player);
        }
        return table.getAsJsonObject("players").getAsJsonObject(userId);
    }

    /** a list of the player's (empty for the guest) */
    private static JsonArray mine(JsonObject user, String name) {
        return user.has(name) ? user.getAsJsonArray(name) : new JsonArray();
    }

    private static JsonArray array(BackendState state, String name) {
        JsonObject table = state.table(TABLE);
        if (!table.has(name)) {
            table.add(name, new JsonArray());
        }
        return table.getAsJsonArray(name);
    }

    static Object index(BackendRequest request, BackendState state) throws BackendError {
        return state.update(root -> {
            JsonArray modules = new JsonArray();
            for (JsonElement element : array(state, "modules")) {
                JsonObject module = element.getAsJsonObject().deepCopy();
                if ("recent-play".equals(module.get("type").getAsString())) {
                    module.add("data", array(state, "recent").deepCopy());
                }
                modules.add(module);
            }
            JsonObject config = new JsonObject();
            JsonArray games = new JsonArray();
            for (JsonElement element : array(state, "games")) {
                games.add(findGame(request, state, element.getAsJsonObject().get("name").getAsString()));
            }
            config.add("game", games);
            config.add("preload", new JsonArray());
            config.add("tabs_config", array(state, "tabs").deepCopy());
            JsonObject data = new JsonObject();
            data.add("modules", modules);
            data.add("config", config);
            return Replies.success(data);
        });
    }

    static Object redDots(BackendRequest request, BackendState state) throws BackendError {
        return state.update(root -> {
            JsonObject data = new JsonObject();
            data.add("red_dot", array(state, "red_dots").deepCopy());
            return Replies.success(data);
        });
    }

    static Object clickNotify(BackendRequest request, BackendState state) throws BackendError {
        String key = request.param("key", "");
        return state.update(root -> {
            JsonArray dots = array(state, "red_dots");
            dots.remove(new JsonPrimitive(key));
            return Replies.success(new JsonObject());
        });
    }

    static Object userLevel(BackendRequest request, BackendState state) throws BackendError {
        return state.update(root -> {
            JsonObject user = user(request, state);
            JsonObject data = new JsonObject();
            data.addProperty("level", user.get("level").getAsInt());
            data.addProperty("experience", user.get("experience").getAsLong());
            data.addProperty("next_level_experience", user.get("level").getAsInt() * 100L);
            return Replies.success(data);
        });
    }

    private static JsonObject findProp(BackendState state, int id) {
        for (JsonElement element : array(state, "props")) {
            if (element.getAsJsonObject().get("id").getAsInt() == id) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean owns(JsonObject user, int id) {
        for (JsonElement element : mine(user, "owned")) {
            if (element.getAsInt() == id) {
                return true;
            }
        }
        return false;
    }

    static Object propDetail(BackendRequest request, BackendState state) throws BackendError {
        int id = Integer.parseInt(request.param("id", "0"));
        return state.update(root -> {
            JsonObject prop = findProp(state, id);
            if (prop == null) {
                return failure("E90010", "道具不存在");
            }
            boolean owned = owns(user(request, state), id);
            JsonObject data = new JsonObject();
            data.addProperty("id", id);
            data.addProperty("title", prop.get("title").getAsString());
            data.addProperty("icon", prop.get("icon").getAsString());
            data.addProperty("label", owned ? "已拥有" : prop.get("label").getAsString());
            data.addProperty("is_grey", !owned);
            data.addProperty("description_url", "about:blank");
            JsonObject red = new JsonObject();
            red.addProperty("label", owned ? "已拥有" : "金币解锁");
            red.addProperty("price", String.valueOf(prop.get("price").getAsInt()));
            red.addProperty("action", owned ? "" : "buy");
            data.add("button_red", red);
            JsonObject blue = new JsonObject();
            blue.addProperty("label", "邀请好友");
            blue.addProperty("action", "share");
            blue.addProperty("show_icons", false);
            data.add("button_blue", blue);
            return Replies.success(data);
        });
    }

    static Object buyProp(BackendRequest request, BackendState state) throws BackendError {
        int id = Integer.parseInt(request.param("prop_id", "0"));
        return state.update(root -> {
            JsonObject prop = findProp(state, id);
            if (prop == null) {
                return failure("E90010", "道具不存在");
            }
            JsonObject user = user(request, state);
            if (!user.get("is_logged").getAsBoolean()) {
                return failure("E10010", "请先登录");
            }
            if (owns(user, id)) {
                return failure("E90020", "已经拥有该道具");
            }
            int price = prop.get("price").getAsInt();
            int balance = user.get("balance").getAsInt();
            if (balance < price) {
                return failure("E90030", "金币不足");
            }
            user.addProperty("balance", balance - price);
            mine(user, "owned").add(id);
            logCoins(user, "解锁道具：" + prop.get("title").getAsString(), "道具", -price);
            return Replies.success(new JsonObject());
        });
    }

    private static void logCoins(JsonObject user, String body, String category, int amount) {
        JsonArray log = mine(user, "coin_log");
        long id = 0;
        for (JsonElement element : log) {
            id = Math.max(id, element.getAsJsonObject().get("id").getAsLong());
        }
        JsonObject line = new JsonObject();
        line.addProperty("id", id + 1);
        line.addProperty("pay_time", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        line.addProperty("body", body);
        line.addProperty("category", category);
        line.addProperty("amount", (amount > 0 ? "+" : "") + amount);
        JsonArray newest = new JsonArray();
        newest.add(line);
        newest.addAll(log);
        user.add("coin_log", newest);
    }

    static Object payConfig(BackendRequest request, BackendState state) throws BackendError {
        return state.update(root -> {
            JsonObject data = new JsonObject();
            data.add("skus", array(state, "skus").deepCopy());
            data.add("pay_types", array(state, "pay_types").deepCopy());
            data.addProperty("balance", user(request, state).get("balance").getAsInt());
            data.addProperty("notice", state.table(TABLE).get("notice").getAsString());
            data.add("discounts", new JsonArray());
            return Replies.success(data);
        });
    }

    static Object payConfirm(BackendRequest request, BackendState state) throws BackendError {
        String skuId = request.param("sku_id", "0");
        String payType = request.param("pay_type", "");
        return state.update(root -> {
            JsonObject sku = null;
            for (JsonElement element : array(state, "skus")) {
                if (element.getAsJsonObject().get("id").getAsString().equals(skuId)) {
                    sku = element.getAsJsonObject();
                }
            }
            if (sku == null) {
                return failure("E30001", "充值选项不存在");
            }
            boolean known = false;
            for (JsonElement element : array(state, "pay_types")) {
                known |= element.getAsString().equals(payType);
            }
            if (!known) {
                return failure("E30010", "暂不支持该支付方式");
            }
            String outTradeNo = "g" + state.nextId("game_order");
            JsonObject order = new JsonObject();
            order.addProperty("out_trade_no", outTradeNo);
            order.addProperty("sku_id", skuId);
            order.addProperty("pay_type", payType);
            order.addProperty("paid", false);
            array(state, "orders").add(order);
            JsonObject data = new JsonObject();
            data.addProperty("out_trade_no", outTradeNo);
            data.addProperty("trade_no", "t" + outTradeNo);
            data.addProperty("pay_type", payType);
            data.addProperty("is_finished", false);
            data.addProperty("alipay", "out_trade_no=\"" + outTradeNo + "\"&total_fee=\"" + sku.get("price").getAsString() + "\"");
            return Replies.success(data);
        });
    }

    static Object payQuery(BackendRequest request, BackendState state) throws BackendError {
        String outTradeNo = request.param("out_trade_no", "");
        return state.update(root -> {
            for (JsonElement element : array(state, "orders")) {
                JsonObject order = element.getAsJsonObject();
                if (order.get("out_trade_no").getAsString().equals(outTradeNo)) {
                    return order.get("paid").getAsBoolean() ? Replies.success(order.deepCopy())
                            : failure("E30020", "订单未支付");
                }
            }
            return failure("E30021", "订单不存在");
        });
    }

    static Object coinsLog(BackendRequest request, BackendState state) throws BackendError {
        long maxId = Long.parseLong(request.param("max_id", "0"));
        return state.update(root -> {
            JsonArray list = new JsonArray();
            long last = 0;
            boolean more = false;
            for (JsonElement element : mine(user(request, state), "coin_log")) {
                long id = element.getAsJsonObject().get("id").getAsLong();
                if (maxId > 0 && id >= maxId) {
                    continue;
                }
                if (list.size() == LOG_PAGE) {
                    more = true;
                    break;
                }
                list.add(element.deepCopy());
                last = id;
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            data.addProperty("max_id", last);
            data.addProperty("is_end", !more);
            return Replies.success(data);
        });
    }
}
