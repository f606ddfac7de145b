package video.yixia.tv.bbuser.oauth;

import org.json.JSONObject;

import app.social.ShareAuthResult;

/**
 * The user an authorization returned: the platform's open id and token, nickname, avatar and gender
 * (read from the platform's user reply).
 */
public class OauthUserInfo {

    private final ShareAuthResult result;

    public OauthUserInfo(ShareAuthResult result) {
        this.result = result;
    }

    public String getOpenId() {
        return result.getOpenId();
    }

    public String getToken() {
        return result.getToken();
    }

    public String getNickName() {
        return result.getNickName();
    }

    public String getAvatar() {
        return result.getAvatar();
    }

    public String getGender() {
        try {
            return result.extra == null ? "" : new JSONObject(result.extra).optString("gender");
        } catch (Exception e) {
            return "";
        }
    }
}
