/*
 * Maps the server's account JSON onto plain Gson objects: a login token, a nested user record,
 * operation flags and plugin credentials. The user record is split into static nested types for
 * public profile, statistics, private data, interests, third-party bindings and minor-mode
 * settings, and SerializedName binds each of them to its JSON key. Every field is public and also
 * has a plain getter and setter, so callers may read or write either way. Nothing here validates,
 * copies or derives values. Every field carries Expose, so a Gson built with
 * excludeFieldsWithoutExposeAnnotation reads and writes exactly these fields, and a new field
 * would need the annotation too.
 */
package app.user;

import com.mirovex.v3.model.media.UserStat;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 用户账户信息，包含登录token、用户信息、操作状态及插件信息
 */
public class AccountInfo {
    /**
     * 登录token
     */
    @Expose
    @SerializedName("token")
    public String token;

    /**
     * 用户信息
     */
    @Expose
    @SerializedName("user")
    public UserDetail user;

    /**
     * 用户操作状态信息
     */
    @Expose
    @SerializedName("operate")
    public OperateStatus operate;

    /**
     * KdPlugin插件信息
     */
    @Expose
    @SerializedName("KdPlugin")
    public KdPluginInfo kdPlugin;

    /**
     * Replaces the token without any check. Because the field is public, direct assignment
     * elsewhere also bypasses this setter, so neither route can be used to intercept changes.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public OperateStatus getOperate() {
        return operate;
    }

    public String getToken() {
        return token;
    }

    public UserDetail getUser() {
        return user;
    }

    public void setUser(UserDetail user) {
        this.user = user;
    }

    public KdPluginInfo getKdPlugin() {
        return kdPlugin;
    }

    public void setKdPlugin(KdPluginInfo kdPlugin) {
        this.kdPlugin = kdPlugin;
    }

    public void setOperate(OperateStatus operate) {
        this.operate = operate;
    }

    /**
     * Public profile read from the basic key of UserDetail. All nine values, including the
     * birthday and the two timestamps, stay strings exactly as received, so any date or number
     * parsing belongs to the caller. A key missing from the JSON leaves its field null.
     */
    public static class BasicInfo {
        /**
         * 用户id
         */
        @Expose
        @SerializedName("userId")
        public String userId;

        /**
         * 昵称
         */
        @Expose
        @SerializedName("nickName")
        public String nickName;

        /**
         * 用户头像
         */
        @Expose
        @SerializedName("userIcon")
        public String userIcon;

        /**
         * 用户状态
         */
        @Expose
        @SerializedName("status")
        public String status;

        /**
         * 用户签名
         */
        @Expose
        @SerializedName("signature")
        public String signature;

        /**
         * 生日
         */
        @Expose
        @SerializedName("birthday")
        public String birthday;

        /**
         * 性别
         */
        @Expose
        @SerializedName("sex")
        public String sex;

        /**
         * 用户添加时间
         */
        @Expose
        @SerializedName("addTime")
        public String addTime;

        /**
         * 用户更新时间
         */
        @Expose
        @SerializedName("updateTime")
        public String updateTime;

        public String getAddTime() {
            return addTime;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getNickName() {
            return nickName;
        }

        public String getSex() {
            return sex;
        }

        public String getSignature() {
            return signature;
        }

        public String getStatus() {
            return status;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public String getUserIcon() {
            return userIcon;
        }

        public String getUserId() {
            return userId;
        }

        public void setAddTime(String addTime) {
            this.addTime = addTime;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public void setUserIcon(String userIcon) {
            this.userIcon = userIcon;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }

    /**
     * Private data read from the pvt key. The identity-card field is bound to the key IDCard with
     * that exact capitalisation. The Java name may change freely, but the SerializedName value
     * must match the server's key, or the value quietly stays null.
     */
    public static class PrivateInfo {
        /**
         * 手机号
         */
        @Expose
        @SerializedName("phone")
        public String phone;

        /**
         * 邀请码
         */
        @Expose
        @SerializedName("inviteCode")
        public String inviteCode;

        /**
         * 身份证号
         */
        @Expose
        @SerializedName("IDCard")
        public String idCard;

        /**
         * 真实姓名
         */
        @Expose
        @SerializedName("realName")
        public String realName;

        public String getIdCard() {
            return idCard;
        }

        public String getInviteCode() {
            return inviteCode;
        }

        public String getPhone() {
            return phone;
        }

        public String getRealName() {
            return realName;
        }

        public void setIdCard(String idCard) {
            this.idCard = idCard;
        }

        public void setInviteCode(String inviteCode) {
            this.inviteCode = inviteCode;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }
    }

    /**
     * Read from the ext key of UserDetail. It holds one string, and nothing here splits or
     * interprets it.
     */
    public static class Interests {

        @Expose
        @SerializedName("interest")
        public String interest;

        public String getInterest() {
            return interest;
        }

        public void setInterest(String interest) {
            this.interest = interest;
        }
    }

    /**
     * Holds one BindAccount per platform under the binding key. A platform whose key is absent
     * leaves its field null, so check each one before reading source or nickName.
     */
    public static class ThirdPartyBindings {
        /**
         * QQ帐号和第三方平台关联信息
         */
        @Expose
        @SerializedName("qq")
        public BindAccount qq;

        /**
         * 微信帐号和第三方平台关联信息
         */
        @Expose
        @SerializedName("wechat")
        public BindAccount wechat;

        /**
         * 微博帐号和第三方平台关联信息
         */
        @Expose
        @SerializedName("weibo")
        public BindAccount weibo;

        public BindAccount getQq() {
            return qq;
        }

        public BindAccount getWechat() {
            return wechat;
        }

        public BindAccount getWeibo() {
            return weibo;
        }

        public void setQq(BindAccount qq) {
            this.qq = qq;
        }

        public void setWechat(BindAccount wechat) {
            this.wechat = wechat;
        }

        public void setWeibo(BindAccount weibo) {
            this.weibo = weibo;
        }
    }

    /**
     * source is a primitive int, so a missing key deserialises to 0 and cannot be told apart from
     * an explicit 0. No mapping from the number to a platform is defined in this class.
     */
    public static class BindAccount {
        /**
         * 第三方平台
         */
        @Expose
        @SerializedName("source")
        public int source;

        /**
         * 第三方平台昵称
         */
        @Expose
        @SerializedName("nickName")
        public String nickName;

        public void setSource(int source) {
            this.source = source;
        }

        public int getSource() {
            return source;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

    }

    /**
     * Minor-mode settings under the younger key. status and duration are primitive ints that
     * default to 0 when absent, and pwd is kept as received. This class defines no unit for
     * duration and no meaning for status values.
     */
    public static class MinorMode {
        /**
         * 未成年模式密码
         */
        @Expose
        @SerializedName("pwd")
        public String pwd;
        /**
         * 状态
         */
        @Expose
        @SerializedName("status")
        public int status;
        /**
         * 时长
         */
        @Expose
        @SerializedName("duration")
        public int duration;

        public void setPwd(String pwd) {
            this.pwd = pwd;
        }
        public String getPwd() {
            return pwd;
        }
        public int getStatus() {
            return status;
        }
        public int getDuration() {
            return duration;
        }
        public void setStatus(int status) {
            this.status = status;
        }
        public void setDuration(int duration) {
            this.duration = duration;
        }
    }

    /**
     * Groups the six parts of a user record. Several JSON keys (pvt, ext, binding, younger) differ
     * from the Java type names, so the SerializedName values, not the names, decide what is read.
     * Any part may be null when its key is absent.
     */
    public static class UserDetail {
        @Expose
        @SerializedName("basic")
        public BasicInfo basic;

        /**
         * Uses UserStat from the imported media model package, so its fields are defined there
         * rather than here.
         */
        @Expose
        @SerializedName("stats")
        public UserStat stats;

        @Expose
        @SerializedName("pvt")
        public PrivateInfo pvt;

        @Expose
        @SerializedName("ext")
        public Interests ext;

        @Expose
        @SerializedName("binding")
        public ThirdPartyBindings binding;

        @Expose
        @SerializedName("younger")
        public MinorMode younger;

        public void setYounger(MinorMode younger) {
            this.younger = younger;
        }
        public ThirdPartyBindings getBinding() {
            return binding;
        }

        public Interests getExt() {
            return ext;
        }

        public PrivateInfo getPvt() {
            return pvt;
        }

        public UserStat getStats() {
            return stats;
        }

        public MinorMode getYounger() {
            return younger;
        }

        public BasicInfo getBasic() {
            return basic;
        }

        public void setBasic(BasicInfo basic) {
            this.basic = basic;
        }

        public void setStats(UserStat stats) {
            this.stats = stats;
        }

        public void setPvt(PrivateInfo pvt) {
            this.pvt = pvt;
        }

        public void setExt(Interests ext) {
            this.ext = ext;
        }

        public void setBinding(ThirdPartyBindings binding) {
            this.binding = binding;
        }
    }

    /**
     * 用户操作状态信息，如设置密码
     */
    public static class OperateStatus {
        /**
         * 是否设置过密码
         */
        @Expose
        @SerializedName("setPassword")
        public int setPassword;

        /**
         * 注册状态
         */
        @Expose
        @SerializedName("register")
        public int register;

        /**
         * setPassword and register are ints that Gson leaves at 0 when their keys are missing;
         * this class does not interpret their values.
         */
        public int getRegister() {
            return register;
        }

        public int getSetPassword() {
            return setPassword;
        }

        public void setRegister(int register) {
            this.register = register;
        }

        public void setSetPassword(int setPassword) {
            this.setPassword = setPassword;
        }
    }

    /**
     * Read from the capitalised KdPlugin key of AccountInfo. Both values are plain strings with no
     * format or expiry handling here.
     */
    public static class KdPluginInfo {
        /**
         * 插件token
         */
        @Expose
        @SerializedName("kdToken")
        public String kdToken;

        /**
         * 插件用户ID
         */
        @Expose
        @SerializedName("kdUserId")
        public String kdUserId;

        public String getKdToken() {
            return kdToken;
        }
        public String getKdUserId() {
            return kdUserId;
        }

        public void setKdToken(String kdToken) {
            this.kdToken = kdToken;
        }
        public void setKdUserId(String kdUserId) {
            this.kdUserId = kdUserId;
        }
    }

}
