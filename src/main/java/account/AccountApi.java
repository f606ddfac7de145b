/*
 * Declares the account operations: sending a code and resetting a password run asynchronously and
 * report to a callback under a tag, while isSuccess and extractMessage read a parsed JSON reply.
 */
package account;

import org.json.JSONObject;

import tv.yixia.component.third.net.callback.StringCallback;

public interface AccountApi {
    /**
     * 发送验证码
     */
    void sendVerifyCode(String phone, String tag, StringCallback callback);

    /**
     * 是否成功
     */
    boolean isSuccess(JSONObject jsonObject);

    /**
     * 重置
     */
    void resetPassword(String number, String code, String tag, StringCallback callback);

    /**
     * 提取消息
     */
    String extractMessage(JSONObject jsonObject);
}
