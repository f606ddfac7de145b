// Backend stand-in (test side, no part of the app): the account server - SMS codes, login by code or
// password, passwords, phone binding, logout, profile fields, the user's own info, and feedback.
package backend.endpoints;

import com.google.gson.JsonObject;


import backend.BackendError;
import backend.BackendRequest;
import backend.BackendServer;
import backend.BackendState;
import backend.EndpointGroup;
import backend.Replies;

/**
 * State in table "accounts": "users" by phone (userId, nickName, md5 password, profile fields, counts),
 * "codes" (the SMS code last sent to each phone) and "sessions" (token to phone). Business failures
 * answer HTTP 200 with the codes the screens handle: U0030 phone not registered, U0031 wrong password,
 * U0022 a code asked for again within a minute, U0032 wrong SMS code, U0010 not logged in.
 */
public class AccountEndpoints implements EndpointGroup {

    /** WebUrls.VideoApiPaths.userCaptcha */
    public static final String CAPTCHA = "/v3/user/captcha.json";
    /** WebUrls.VideoApiPaths.userRegister: login (and sign-up) by SMS code */
    public static final String REGISTER = "/v3/user/register.json";
    /** WebUrls.VideoApiPaths.userLogin: login by password */
    public static final String LOGIN = "/v3/user/login.json";
    /** WebUrls.V1ApiPaths.findPassword: sends a code to a registered phone */
    public static final String FIND_PASSWORD = "/v3/user/findpassword.json";
    /** WebUrls.V1ApiPaths.resetPassword: phone, code, new password */
    public static final String RESET_PASSWORD = "/v1/user/resetpassword.json";
    /** WebUrls.V1ApiPaths.setPassword: logged in, code, new password */
    public static final String SET_PASSWORD = "/v1/user/setpassword.json";
    /** WebUrls.V1ApiPaths.bindPhoneV1 */
    public static final String BIND_PHONE = "/v1/user/bind/phone.json";
    /** WebUrls.V1ApiPaths.logout */
    public static final String LOGOUT = "/v1/user/logout.json";
    /** WebUrls.V1ApiPaths.updateUser: nickName, signature, sex, realName, IDCard, interest */
    public static final String UPDATE_USER = "/v1/user/update.json";
    /** WebUrls.V1ApiPaths.myUserInfo */
    public static final String MY_INFO = "/v3/user/myinfo.json";
    /** WebUrls.V1ApiPaths.feedback */
    public static final String FEEDBACK = "/v1/basic/feedback.json";

    static final String[] PROFILE_FIELDS = {"nickName", "signature", "sex", "realName", "IDCard", "interest"};

    @Override
    public void register(BackendServer server) {
        server.register(CAPTCHA, (request, state) -> sendCode(request, state, false));
        server.register(FIND_PASSWORD, (request, state) -> sendCode(request, state, true));
        server.register(REGISTER, AccountEndpoints::loginByCode);
        server.register(LOGIN, AccountEndpoints::loginByPassword);
        server.register(RESET_PASSWORD, AccountEndpoints::resetPassword);
        server.register(SET_PASSWORD, AccountEndpoints::setPassword);
        server.register(BIND_PHONE, AccountEndpoints::bindPhone);
        server.register(LOGOUT, AccountEndpoints::logout);
        server.register(UPDATE_USER, AccountEndpoints::updateUser);
        server.register(MY_INFO, AccountEndpoints::myInfo);
        server.register(FEEDBACK, AccountEndpoints::feedback);
    }

    static JsonObject table(BackendState state, String name) {
        JsonObject accounts = state.table("accounts");
        if (!accounts.has(name)) {
            accounts.add(name, new JsonObject());
        }
        return accounts.getAsJsonObject(name);
    }

    static JsonObject ok(String key, int value) {
        JsonObject data = new JsonObject();
        data.addProperty(key, value);
        return Replies.success(data);
    }

    /**
     * A 4-digit code for the phone, from the phone and how many codes the server has sent; kept until it
     * is used. Asked again within 60 seconds: U0022. For the password path the phone must be registered.
     */
    static Object sendCode(BackendRequest request, BackendState state, boolean registeredOnly) throws BackendError {
        final String phone = request.param("phone", "");
        if (!phone.matches("1\\d{10}")) {
            return Replies.failure("U0020", "手机号格式不正确");
        }
        return state.update(root -> {
            if (registeredOnly && !table(state, "users").has(phone)) {
                return Replies.failure("U0030", "手机号未注册");
            }
            JsonObject codes = table(state, "codes");
            long now = System.currentTimeMillis();
            if (codes.has(phone) && now - codes.getAsJsonObject(phone).get("time").getAsLong() < 60_000L) {
                return Replies.failure("U0022", "验证码发送太频繁，请稍后再试");
            }
            JsonObject code = new JsonObject();
            code.addProperty("code", String.format("%04d", Math.floorMod((phone + state.nextId("smsCodes")).hashCode(), 10000)));
            code.addProperty("time", now);
            codes.add(phone, code);
            return ok("ret", 1);
        });
    }

    /** true when the code is the one last sent to the phone; a matching code is used up */
    static boolean takeCode(BackendState state, String phone, String code) {
        JsonObject codes = table(state, "codes");
        if (phone == null || code == null || !codes.has(phone)
                || !codes.getAsJsonObject(phone).get("code").getAsString().equals(code)) {
            return false;
        }
        codes.remove(phone);
        return true;
    }

    /** a new session token for the phone, and the account reply the app parses (ApiResult of AccountInfo) */
    static JsonObject session(BackendState state, String phone) {
        String token = "tk" + state.nextId("sessions") + "_" + Integer.toHexString(phone.hashCode());
        table(state, "sessions").addProperty(token, phone);
        return Replies.success(accountInfo(state, phone, token));
    }

    /** how many videos the user liked ("likes"): the liked tab shows when it is not 0 */
    static int likedCount(BackendState state, String userId) {
        JsonObject likes = table(state, "likes");
        return likes.has(userId) ? likes.getAsJsonArray(userId).size() : 0;
    }

    static JsonObject accountInfo(BackendState state, String phone, String token) {
        JsonObject user = table(state, "users").getAsJsonObject(phone);
        JsonObject basic = new JsonObject();
        basic.addProperty("userId", user.get("userId").getAsString());
        for (String field : new String[]{"nickName", "userIcon", "signature", "sex"}) {
            basic.addProperty(field, user.has(field) ? user.get(field).getAsString() : "");
        }
        JsonObject pvt = new JsonObject();
        pvt.addProperty("phone", user.has("boundPhone") ? user.get("boundPhone").getAsString() : phone);
        pvt.addProperty("realName", user.has("realName") ? user.get("realName").getAsString() : "");
        pvt.addProperty("IDCard", user.has("IDCard") ? user.get("IDCard").getAsString() : "");
        JsonObject stats = new JsonObject();
        for (String count : new String[]{"followNum", "followerNum", "videoNum"}) {
            stats.addProperty(count, user.has(count) ? user.get(count).getAsInt() : 0);
        }
        stats.addProperty("favoriteNum", likedCount(state, user.get("userId").getAsString()));
        // the user's own videos, as the user's home lists them
        stats.addProperty("videoNumOwn", UserHomeEndpoints.videosOf(state, user.get("userId").getAsString()).size());
        // the creator centre's counts (as text; money in fen), for the users that have them
        for (String count : new String[]{"mediaExpoYDNum", "mediaExpoNum", "mediaPlayYDNum", "mediaPlayNum",
                "mediaCommentNum", "channelFansNum", "channelFansYdNum", "channelBozhiYdNum", "channelProfitYdNum",
                "channelVisitYdNum", "channelVisitNum", "channelProfitNum"}) {
            if (user.has(count)) {
                stats.addProperty(count, user.get(count).getAsString());
            }
        }
        JsonObject detail = new JsonObject();
        detail.add("basic", basic);
        detail.add("pvt", pvt);
        detail.add("stats", stats);
        // the plugin account of the same user (UserParseUtils keeps kdUserId as the user's own id)
        JsonObject kdPlugin = new JsonObject();
        kdPlugin.addProperty("kdToken", "kd" + token);
        kdPlugin.addProperty("kdUserId", user.get("userId").getAsString());
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        data.add("user", detail);
        data.add("KdPlugin", kdPlugin);
        return data;
    }

    /** the phone of the request's session (_token), or null */
    static String sessionPhone(BackendState state, BackendRequest request) {
        String token = request.param("_token");
        JsonObject sessions = table(state, "sessions");
        return token != null && sessions.has(token) ? sessions.get(token).getAsString() : null;
    }

    /** the user id of the request's session, or null */
    static String sessionUserId(BackendState state, BackendRequest request) {
        String phone = sessionPhone(state, request);
        return phone == null ? null : table(state, "users").getAsJsonObject(phone).get("userId").getAsString();
    }

    /** a new session of the phone's account, as a login by code leaves it (tests sign in with it); its token */
    public static String signIn(BackendState state, String phone) {
        return state.update(root -> {
            register(state, phone);
            return session(state, phone).getAsJsonObject("data").get("token").getAsString();
        });
    }

    /** a phone seen for the first time becomes a new user */
    private static void register(BackendState state, String phone) {
        JsonObject users = table(state, "users");
        if (!users.has(phone)) {
            JsonObject user = new JsonObject();
            user.addProperty("userId", String.valueOf(20000 + state.nextId("users")));
            user.addProperty("nickName", "用户" + phone.substring(phone.length() - 4));
            users.add(phone, user);
        }
    }

    /** login by SMS code: a phone seen for the first time becomes a new user */
    static Object loginByCode(BackendRequest request, BackendState state) {
        final String phone = request.param("phone", "");
        final String code = request.param("code", "");
        return state.update(root -> {
            if (!takeCode(state, phone, code)) {
                return Replies.failure("U0032", "验证码错误");
            }
            register(state, phone);
            return session(state, phone);
        });
    }

    static Object loginByPassword(BackendRequest request, BackendState state) {
        final String phone = request.param("phone", "");
        final String password = request.param("password", "");
        return state.update(root -> {
            JsonObject users = table(state, "users");
            if (!users.has(phone)) {
                return Replies.failure("U0030", "手机号未注册");
            }
            JsonObject user = users.getAsJsonObject(phone);
            if (!user.has("password") || !user.get("password").getAsString().equals(password)) {
                return Replies.failure("U0031", "密码错误，请重新输入");
            }
            return session(state, phone);
        });
    }

    static Object resetPassword(BackendRequest request, BackendState state) {
        final String phone = request.param("phone", "");
        final String code = request.param("code", "");
        final String password = request.param("password", "");
        return state.update(root -> {
            JsonObject users = table(state, "users");
            if (!users.has(phone)) {
                return Replies.failure("U0030", "手机号未注册");
            }
            if (!takeCode(state, phone, code)) {
                return Replies.failure("U0032", "验证码错误");
            }
            users.getAsJsonObject(phone).addProperty("password", password);
            return ok("ret", 1);
        });
    }

    static Object setPassword(BackendRequest request, BackendState state) {
        final String code = request.param("code", "");
        final String password = request.param("password", "");
        return state.update(root -> {
            String phone = sessionPhone(state, request);
            if (phone == null) {
                return Replies.failure("U0010", "请先登录");
            }
            if (!takeCode(state, phone, code)) {
                return Replies.failure("U0032", "验证码错误");
            }
            table(state, "users").getAsJsonObject(phone).addProperty("password", password);
            return ok("ret", 1);
        });
    }

    /** binds the code's phone to the logged-in user; the phone then shows as the user's phone */
    static Object bindPhone(BackendRequest request, BackendState state) {
        final String newPhone = request.param("phone", "");
        final String code = request.param("code", "");
        return state.update(root -> {
            String phone = sessionPhone(state, request);
            if (phone == null) {
                return Replies.failure("U0010", "请先登录");
            }
            if (!takeCode(state, newPhone, code)) {
                return Replies.failure("U0032", "验证码错误");
            }
            table(state, "users").getAsJsonObject(phone).addProperty("boundPhone", newPhone);
            return ok("ret", 1);
        });
    }

    /** ends the session of the token; the token is then unknown */
    static Object logout(BackendRequest request, BackendState state) {
        return state.update(root -> {
            String token = request.param("_token");
            boolean ended = token != null && table(state, "sessions").remove(token) != null;
            return ok("ret", ended ? 1 : 0);
        });
    }

    /** saves the profile fields the request carries and answers the user as it now is */
    static Object updateUser(BackendRequest request, BackendState state) {
        return state.update(root -> {
            String phone = sessionPhone(state, request);
            if (phone == null) {
                return Replies.failure("U0010", "请先登录");
            }
            JsonObject user = table(state, "users").getAsJsonObject(phone);
            int changed = 0;
            for (String field : PROFILE_FIELDS) {
                String value = request.param(field);
                if (value != null) {
                    if ("nickName".equals(field) && (value.trim().isEmpty() || value.length() > 15)) {
                        return Replies.failure("U0040", "昵称不合法");
                    }
                    user.addProperty(field, value);
                    changed++;
                }
            }
            if (changed == 0) {
                return Replies.failure("U0041", "没有要修改的资料");
            }
            return Replies.success(updatedInfo(state, user, phone));
        });
    }

    /**
     * The reply to a profile update as the account page reads it (UserParseUtils.parseUpdateUserInfo):
     * ret 1 and the user's fields under "info", the private ones under "info.private".
     */
    static JsonObject updatedInfo(BackendState state, JsonObject user, String phone) {
        JsonObject info = new JsonObject();
        info.addProperty("userId", user.get("userId").getAsString());
        info.addProperty("phone", user.has("boundPhone") ? user.get("boundPhone").getAsString() : phone);
        for (String field : new String[]{"nickName", "userIcon", "signature", "sex", "IDCard"}) {
            info.addProperty(field, user.has(field) ? user.get(field).getAsString() : "");
        }
        for (String count : new String[]{"followNum", "followerNum", "videoNum"}) {
            info.addProperty(count, user.has(count) ? user.get(count).getAsInt() : 0);
        }
        info.addProperty("favoriteNum", likedCount(state, user.get("userId").getAsString()));
        JsonObject pvt = new JsonObject();
        for (String field : new String[]{"IDCard", "realName", "interest"}) {
            pvt.addProperty(field, user.has(field) ? user.get(field).getAsString() : "");
        }
        info.add("private", pvt);
        JsonObject data = new JsonObject();
        data.addProperty("ret", 1);
        data.add("info", info);
        return data;
    }

    static Object myInfo(BackendRequest request, BackendState state) {
        return state.update(root -> {
            String phone = sessionPhone(state, request);
            if (phone == null) {
                return Replies.failure("U0010", "请先登录");
            }
            return Replies.success(accountInfo(state, phone, request.param("_token")));
        });
    }

    /** keeps the feedback (contents, contact); ret 1 when kept, 0 for empty contents */
    static Object feedback(BackendRequest request, BackendState state) {
        final String contents = request.param("contents", "");
        final String contact = request.param("contact", "");
        return state.update(root -> {
            if (contents.trim().isEmpty()) {
                return ok("ret", 0);
            }
            JsonObject item = new JsonObject();
            item.addProperty("contents", contents);
            item.addProperty("contact", contact);
            item.addProperty("udid", request.param("_udid", ""));
            table(state, "feedback").add(String.valueOf(state.nextId("feedback")), item);
            return ok("ret", 1);
        });
    }
}
