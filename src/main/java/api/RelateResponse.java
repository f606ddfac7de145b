/*
 * Gson-mapped response with recommended relations, a result flag, a login flag and a count; both
 * flags are strings tested against "1".
 */
package api;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 可能认识的人
 */
public class RelateResponse {
    @SerializedName("ret")
    @Expose
    public String ret;

    @SerializedName("recRelates")
    @Expose
    public List<FriendRelation> recRelates;

    /**
     * Defaults to an empty string, so isNeedLogin is false when the key is absent; an explicit
     * JSON null gives null, which also fails the "1" test.
     */
    @SerializedName("needLogin")
    @Expose
    public String needLogin = "";

    @SerializedName("num")
    @Expose
    public int num;

    public void setNum(int num) {
        this.num = num;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public String getRet() {
        return ret;
    }

    public List<FriendRelation> getRecRelates() {
        return recRelates;
    }

    public boolean isNeedLogin() {
        return TextUtils.equals(needLogin, "1");
    }

    /**
     * Only the exact string "1" counts as success, so "true", " 1" or a null ret all give false.
     */
    public boolean isSuccess() {
        return TextUtils.equals(ret, "1");
    }

    public String getNeedLogin() {
        return needLogin;
    }

    public int getNum() {
        return num;
    }

    public void setNeedLogin(final String needLogin) {
        this.needLogin = needLogin;
    }
}
