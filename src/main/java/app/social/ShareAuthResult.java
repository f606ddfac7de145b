/*
 * Holds the result of one third-party sign-in as public fields, with getters and setters that
 * alias some of them. Two static parsers build it from a platform's user profile reply.
 * parseWeiboUser takes the raw string and sets type 3 and the open id. parseQqUser takes parsed
 * JSON and sets type 2, but sets no open id, union id or token. Both parsers fill the nickname,
 * avatar, region and VIP text, and keep the whole reply in extra.
 */
package app.social;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * A third-party sign-in result: the platform (1 WeChat, 2 QQ, 3 Weibo), its open id, union id and
 * access token, and the profile read from the platform (nickname, avatar, region, VIP info). The
 * raw profile JSON is kept as extra.
 */
public class ShareAuthResult {

    public int type;
    public String openId;
    public String unionId;
    public String token;
    public String nickName;
    public String avatar;
    public String region;
    public String vipInfo;
    public String extra;

    /**
     * A Weibo users/show reply; null when it is not a user.
     */
    public static ShareAuthResult parseWeiboUser(String response) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(response);
            // The string "idstr" is preferred. Otherwise "id" is read as text, and a missing id
            // gives "".
            String id = json.optString("idstr", json.optString("id"));
            // A reply without an id is not a user profile, so the result is null.
            if (TextUtils.isEmpty(id)) {
                return null;
            }
            ShareAuthResult result = new ShareAuthResult();
            result.type = 3;
            result.openId = id;
            result.nickName = json.optString("screen_name", json.optString("name"));
            // The large avatar is used when present, else the standard profile image.
            result.avatar = json.optString("avatar_large", json.optString("profile_image_url"));
            result.region = json.optString("location");
            // vipInfo is "verified" for verified accounts and "" otherwise.
            result.vipInfo = json.optBoolean("verified") ? "verified" : "";
            result.extra = response;
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A QQ get_user_info reply; null unless its ret is 0.
     */
    public static ShareAuthResult parseQqUser(JSONObject json) {
        // A missing "ret" reads as -1, so only an explicit success code of 0 passes.
        if (json == null || json.optInt("ret", -1) != 0) {
            return null;
        }
        ShareAuthResult result = new ShareAuthResult();
        result.type = 2;
        result.nickName = json.optString("nickname");
        String avatar = json.optString("figureurl_qq_2");
        // The larger QQ avatar size is used when present, otherwise the smaller one.
        result.avatar = TextUtils.isEmpty(avatar) ? json.optString("figureurl_qq_1") : avatar;
        String province = json.optString("province");
        String city = json.optString("city");
        // For example, province "A" and city "B" give "A B". An empty city leaves the province
        // alone.
        result.region = TextUtils.isEmpty(city) ? province : province + " " + city;
        // For example, "is_yellow_vip" "1" with level "3" gives "yellow_vip:3". Any other value
        // gives "".
        result.vipInfo = "1".equals(json.optString("is_yellow_vip")) ? "yellow_vip:" + json.optString("yellow_vip_level") : "";
        result.extra = json.toString();
        return result;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns the platform code: 3 from parseWeiboUser, 2 from parseQqUser, or whatever setType
     * stored.
     */
    public int getPlatformType() {
        return type;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getOpenId() {
        return openId;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    /**
     * Same field as getToken.
     */
    public String getAccessToken() {
        return token;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar() {
        return avatar;
    }

    /**
     * getIconUrl and getUserIcon both return the avatar field.
     */
    public String getIconUrl() {
        return avatar;
    }

    public String getUserIcon() {
        return avatar;
    }

    public String getRegion() {
        return region;
    }

    public String getVipInfo() {
        return vipInfo;
    }

    public String getExtra() {
        return extra;
    }
}
