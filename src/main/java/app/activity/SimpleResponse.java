/*
 * Gson model of a reply carrying an integer code, a msg and a data value read as a string.
 */
package app.activity;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class SimpleResponse {
    @SerializedName("code")
    public int code;
    @SerializedName("msg")
    public String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }


    /**
     * Returns null for null or empty text. It also returns null for any parse exception, after
     * printing the stack trace. data must be a JSON string here, because an object under that key
     * makes Gson throw and so yields null.
     */
    public static SimpleResponse fromJson3(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            Gson gson = new Gson();
            return gson.fromJson(json, SimpleResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @SerializedName("data")
    public String data;
}
