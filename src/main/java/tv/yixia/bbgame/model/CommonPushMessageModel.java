/*
 * Extends PushMessageModel with an icon, text, scheme, timeout and a string-to-string params map,
 * all read by Gson from JSON keys of the same names.
 */
package tv.yixia.bbgame.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

/**
 * 此类为通用消息格式
 */
public class CommonPushMessageModel extends PushMessageModel {

    @Expose
    @SerializedName("icon")
    public String icon;

    @Expose
    @SerializedName("text")
    public String text;

    @Expose
    @SerializedName("scheme")
    public String scheme;

    @Expose
    @SerializedName("timeout")
    public int timeout;

    @Expose
    @SerializedName("params")
    public HashMap<String, String> params;

    public String getIcon() {
        return icon;
    }

    public String getText() {
        return text;
    }

    public String getScheme() {
        return scheme;
    }

    public int getTimeout() {
        return timeout;
    }

    public HashMap<String, String> getParams() {
        return params;
    }


    /**
     * Requires a non-empty inherited type and a non-empty scheme. icon, text, timeout and params
     * are not checked, so a message carrying only a type and a scheme passes.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(getType()) && !TextUtils.isEmpty(scheme);
    }
}
