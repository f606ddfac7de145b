/*
 * Holds one push payload as a raw string with type value 3, and can unwrap that string into a
 * message body when the jump flag is set.
 */
package com.lanveto.push.hwpush;

import com.lanveto.push.BaseMessage;

import org.json.JSONArray;
import org.json.JSONObject;

public class HwMessage extends BaseMessage<String> {

    public int type = 3;
    public String mMsgContent;

    @Override
    public int getType() {
        return type;
    }

    @Override
    public String getMessage() {
        return mMsgContent;
    }

    @Override
    public void setMessage(String message) {
        mMsgContent = message;
    }

    @Override
    public String getMsgBody() {

        // With the jump flag set, the content is parsed as a JSON array and its first object gives
        // the body: its data field if present, else the whole object as text. For [{"data":"x"}]
        // the result is x. An empty array leaves j null, and non-array text fails to parse; either
        // exception falls through to returning the raw content.
        if (nowJump()) {
            JSONObject j = null;
            try {
                JSONArray jar = new JSONArray(mMsgContent);
                if (jar.length() > 0) {
                    j = jar.optJSONObject(0);
                }
                if (j.has("data")) {
                    return j.optString("data");
                } else {
                    return j.toString();
                }
            } catch (Throwable t) {
                // 解析失败时返回原始内容
            }
        }
        return mMsgContent;
    }
}
