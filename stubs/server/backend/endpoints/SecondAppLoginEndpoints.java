// Backend stand-in (test side, no part of the app): the second app's account server - the human check's
// ticket, texted captchas (kept in the state, where a test reads them in place of the SMS), login by phone
// and captcha (a new phone becomes a new user), password reset; third-party grants are refused, as no
// third-party SDK can grant one here; the session's user's profile and avatar upload (kept and served at
// its address). Users are those of the "secondAppCreate" seed; a login's token names the session's user.
package backend.endpoints;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Locale;
import java.util.UUID;

import backend.BackendError;
import backend.BackendRequest;
import backend.BackendServer;
import backend.BackendState;
import backend.EndpointGroup;

public class SecondAppLoginEndpoints implements EndpointGroup {

    public static final String CAPTCHA_TICKET = "/user/captcha/ticket.json";
    public static final String CAPTCHA_SEND = "/user/captcha/send.json";
    public static final String LOGIN_PHONE = "/user/login/phone.json";
    public static final String PASSWORD_RESET = "/user/password/reset.json";
    public static final String LOGIN_THIRD = "/user/login/third.json";
    public static final String BIND_PHONE = "/user/bind/phone.json";
    public static final String PROFILE_UPDATE = "/user/update.json";
    public static final String AVATAR_UPLOAD = "/1/user/modify_icon.json";
    public static final String AVATARS = "/avatar/";

    private static final SecureRandom RANDOM = new SecureRandom();

    @Override
    public void register(BackendServer server) {
        server.register(CAPTCHA_TICKET, SecondAppLoginEndpoints::ticket);
        server.register(CAPTCHA_SEND, SecondAppLoginEndpoints::send);
        server.register(LOGIN_PHONE, (request, state) -> login(request, state, false));
        server.register(PASSWORD_RESET, (request, state) -> login(request, state, true));
        server.register(BIND_PHONE, SecondAppLoginEndpoints::bindPhone);
        server.register(PROFILE_UPDATE, SecondAppLoginEndpoints::updateProfile);
        server.register(AVATAR_UPLOAD, SecondAppLoginEndpoints::uploadAvatar);
        server.register(AVATARS, SecondAppPublishEndpoints::file);
        server.register(LOGIN_THIRD, (request, state) -> {
            throw new BackendError(400, "400", "第三方授权无效");
        });
    }

    static JsonObject table(BackendState state, String name) {
        JsonObject users = SecondAppUserEndpoints.users(state);
        if (!users.has(name)) {
            users.add(name, new JsonObject());
        }
        return users.getAsJsonObject(name);
    }

    /** The user of the request's session (the "token" a login gave), null when it carries none. */
    static String session(BackendRequest request, BackendState state) {
        JsonObject tokens = table(state, "tokens");
        String token = request.param("token", "");
        return tokens.has(token) ? tokens.get(token).getAsString() : null;
    }

    static String phone(BackendRequest request) throws BackendError {
        String phone = request.param("phone", "");
        if (!phone.matches("1\\d{10}")) {
            throw new BackendError(400, "400", "手机号格式不正确");
        }
        return phone;
    }

    /** A one-time ticket for the phone: proof of the passed human check. */
    static Object ticket(BackendRequest request, BackendState state) throws BackendError {
        String phone = phone(request);
        String ticket = UUID.randomUUID().toString();
        state.update(root -> {
            table(state, "tickets").addProperty(phone, ticket);
            return null;
        });
        return SecondAppEndpoints.ok(new com.google.gson.JsonPrimitive(ticket));
    }

    /**
     * Texts a new 6-digit captcha to the phone (kept in "captchas"); any type but login (0) needs the
     * phone's ticket ("reqid"), which it uses up.
     */
    static Object send(BackendRequest request, BackendState state) throws BackendError {
        String phone = phone(request);
        int type = SecondAppEndpoints.intParam(request, "type", 0);
        String reqid = request.param("reqid", "");
        String code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000));
        boolean sent = state.update(root -> {
            if (type != 0) {
                JsonObject tickets = table(state, "tickets");
                if (!tickets.has(phone) || !tickets.get(phone).getAsString().equals(reqid)) {
                    return false;
                }
                tickets.remove(phone);
            }
            table(state, "captchas").addProperty(phone, code);
            return true;
        });
        if (!sent) {
            throw new BackendError(400, "400", "请先完成验证");
        }
        return SecondAppEndpoints.ok(new com.google.gson.JsonPrimitive("验证码已发送"));
    }

    /**
     * Checks the phone's captcha (used up when right) and answers with the phone's user and a new token;
     * logging in makes a new user for a new phone, a reset needs a known phone and a password of 6 or more.
     */
    static Object login(BackendRequest request, BackendState state, boolean reset) throws BackendError {
        String phone = phone(request);
        String captcha = request.param("captcha", "");
        String password = request.param("password", "");
        if (reset && password.length() < 6) {
            throw new BackendError(400, "400", "密码至少6位");
        }
        String token = UUID.randomUUID().toString();
        JsonObject user = state.update(root -> {
            JsonObject captchas = table(state, "captchas");
            if (!captchas.has(phone) || !captchas.get(phone).getAsString().equals(captcha)) {
                return null;
            }
            JsonObject found = null;
            for (JsonElement each : SecondAppUserEndpoints.users(state).getAsJsonArray("users")) {
                if (each.getAsJsonObject().has("phone") && each.getAsJsonObject().get("phone").getAsString().equals(phone)) {
                    found = each.getAsJsonObject();
                }
            }
            if (found == null && reset) {
                return new JsonObject();
            }
            captchas.remove(phone);
            if (found == null) {
                found = new JsonObject();
                found.addProperty("suid", "p" + phone);
                found.addProperty("nick", "手机用户" + phone.substring(7));
                found.addProperty("avatar", "");
                found.addProperty("desc", "");
                found.addProperty("v", 0);
                found.addProperty("phone", phone);
                SecondAppUserEndpoints.users(state).getAsJsonArray("users").add(found);
            }
            if (reset) {
                table(state, "passwords").addProperty(phone, password);
            }
            JsonObject row = found.deepCopy();
            row.addProperty("token", token);
            table(state, "tokens").addProperty(token, found.get("suid").getAsString());
            return row;
        });
        if (user == null) {
            throw new BackendError(400, "400", "验证码错误");
        }
        if (!user.has("suid")) {
            throw new BackendError(404, "404", "该手机号未注册");
        }
        return SecondAppEndpoints.ok(user);
    }

    /** Binds the phone to the session's user when its captcha is right and no other user has it. */
    static Object bindPhone(BackendRequest request, BackendState state) throws BackendError {
        String me = SecondAppPublishEndpoints.suid(request, state);
        String phone = phone(request);
        String captcha = request.param("captcha", "");
        String error = state.update(root -> {
            JsonObject captchas = table(state, "captchas");
            if (!captchas.has(phone) || !captchas.get(phone).getAsString().equals(captcha)) {
                return "验证码错误";
            }
            JsonObject mine = null;
            for (JsonElement each : SecondAppUserEndpoints.users(state).getAsJsonArray("users")) {
                JsonObject user = each.getAsJsonObject();
                if (user.get("suid").getAsString().equals(me)) {
                    mine = user;
                } else if (user.has("phone") && user.get("phone").getAsString().equals(phone)) {
                    return "该手机号已绑定其他账号";
                }
            }
            captchas.remove(phone);
            mine.addProperty("phone", phone);
            return null;
        });
        if (error != null) {
            throw new BackendError(400, "400", error);
        }
        return SecondAppEndpoints.ok(new com.google.gson.JsonPrimitive(phone));
    }

    static JsonObject me(BackendState state, String me) {
        for (JsonElement each : SecondAppUserEndpoints.users(state).getAsJsonArray("users")) {
            if (each.getAsJsonObject().get("suid").getAsString().equals(me)) {
                return each.getAsJsonObject();
            }
        }
        return null;
    }

    /** Saves the fields sent (nick, desc, gender, area, birthday, school) on the session's user; an empty nick is refused. */
    static Object updateProfile(BackendRequest request, BackendState state) throws BackendError {
        String suid = SecondAppPublishEndpoints.suid(request, state);
        if (request.param("nick", "").trim().isEmpty()) {
            throw new BackendError(400, "400", "昵称不能为空");
        }
        JsonObject saved = state.update(root -> {
            JsonObject me = me(state, suid);
            for (String field : new String[]{"nick", "desc", "area", "birthday", "school"}) {
                if (request.param(field) != null) {
                    me.addProperty(field, request.param(field));
                }
            }
            if (request.param("gender") != null) {
                me.addProperty("gender", Integer.parseInt(request.param("gender")));
            }
            return me.deepCopy();
        });
        return SecondAppEndpoints.ok(saved);
    }

    /** Keeps an uploaded avatar (a PNG body) as the session's user's and answers with its address; an empty one is refused. */
    static Object uploadAvatar(BackendRequest request, BackendState state) throws BackendError {
        String suid = SecondAppPublishEndpoints.suid(request, state);
        if (request.body == null || request.body.isEmpty()) {
            throw new BackendError(400, "400", "头像为空");
        }
        String address = state.update(root -> {
            String url = SecondAppPublishEndpoints.keep(request, state, AVATARS + suid + "-" + state.nextId("avatars") + ".png");
            me(state, suid).addProperty("avatar", url);
            return url;
        });
        return SecondAppEndpoints.ok(new com.google.gson.JsonPrimitive(address));
    }
}
