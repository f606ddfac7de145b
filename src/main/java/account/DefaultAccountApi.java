/*
 * Implements the account calls by delegating the requests to UserProtocolController and reading
 * replies that carry code and msg fields.
 */
package account;

import org.json.JSONObject;

import app.user.UserProtocolController;
import tv.yixia.component.third.net.callback.StringCallback;

public class DefaultAccountApi implements AccountApi {

    @Override
    public void sendVerifyCode(String phone, String tag, StringCallback callback) {
        UserProtocolController.sendSmsCode(phone, tag, callback);
    }

    @Override
    public boolean isSuccess(JSONObject jsonObject) {
        // Both checks must pass; optString yields an empty string for a missing key, so a reply
        // lacking either code or msg fails.
        return "A0000".equals(jsonObject.optString("code")) && "ok".equals(jsonObject.optString("msg"));
    }

    @Override
    public void resetPassword(String number, String code, String tag, StringCallback callback) {
        UserProtocolController.bindPhone(number, code, tag, callback);
    }

    @Override
    public String extractMessage(JSONObject jsonObject) {
        return jsonObject.optString("msg");
    }
}
