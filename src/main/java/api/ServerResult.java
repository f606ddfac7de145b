/*
 * Generic response envelope read by Gson: a string code, a message under "msg", a payload of type
 * T under "data", and the numeric "time" and "_ut" fields. Because Java erases T, Gson can build
 * data as T only when it is given the full parameterized type; otherwise the payload comes back as
 * generic maps and lists.
 */
package api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ServerResult<T> {

    @Expose
    @SerializedName("code")
    public String code;
    @Expose
    @SerializedName("data")
    public T data;
    @Expose
    @SerializedName("time")
    public int time;
    @Expose
    @SerializedName("_ut")
    public double ut;
    @Expose
    @SerializedName("msg")
    public String message;

    public String getCode() {
        return code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public int getTime() {
        return time;
    }

    public double getUt() {
        return ut;
    }

    @Override
    public String toString() {
        // The label reads ServerDataResult and shows message as msg, matching the JSON key rather
        // than the field name.
        return "ServerDataResult{" +
                "code='" + code + '\'' +
                ", msg='" + message + '\'' +
                ", data=" + data +
                ", time=" + time +
                ", ut=" + ut +
                '}';
    }

    public void setCode(String code) {
        this.code = code;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setUt(double ut) {
        this.ut = ut;
    }
}
