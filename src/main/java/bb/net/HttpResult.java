/*
 * Holds one server reply (code, msg, data as a raw string, and time) with plain accessors. Success
 * means code equals SUCCESS_CODE, and getDataField reads one key from data treated as a JSON
 * object.
 */
package bb.net;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpResult {
    public static final String SUCCESS_CODE = "A0000";
    public String code;
    public String msg;
    public String data;
    public long time;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isSuccess(){
        // Comparing from the constant side makes a null code simply false.
        return SUCCESS_CODE.equals(code);
    }

    @Override
    public String toString() {
        return "HttpResult{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", data='" + data + '\'' +
                ", time=" + time +
                '}';
    }

    public HttpResult(String code, String msg, String data, long time) {
        this.code = code;
        this.msg = msg;
        this.data = data;
        this.time = time;
    }

    public HttpResult() {
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public long getTime() {
        return time;
    }

    public String getDataField(String key) {
        // data is parsed anew on every call. If it is not a JSON object or lacks the key, the
        // JSONException is swallowed and "0" is returned; for example, data {"a":"1"} with key "b"
        // gives "0".
        try {
            JSONObject json = new JSONObject(data);
            return json.getString(key);
        } catch (JSONException e) {
        }
        return "0";
    }
}
