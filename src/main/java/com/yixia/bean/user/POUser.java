/*
 * User record persisted with ORMLite: each @DatabaseField field maps to a column, _id is a
 * generated key, and sinaWeibo is a foreign row that is loaded automatically. myfollow carries no
 * annotation and lives only in memory. getNick returns name when it is valid and otherwise nick,
 * while isWeibo turns the bindSinaWeibo integer into a boolean. toString builds a readable string
 * from the fields.
 */
package com.yixia.bean.user;

import com.j256.ormlite.field.DatabaseField;
import com.yixia.bean.DontObs;

public class POUser implements DontObs {
    /**
     * generatedId lets the database assign the key on insert; until then it holds Java's default
     * of 0, and set_id can still overwrite it in memory.
     */
    @DatabaseField(generatedId = true)
    private long _id;
    @DatabaseField
    private String token;
    @DatabaseField
    private String suid;
    @DatabaseField
    private String nick;
    @DatabaseField
    private String birthday;
    @DatabaseField
    private String email;
    @DatabaseField
    private String desc;
    @DatabaseField
    private String area;
    @DatabaseField
    private String reg_time;
    @DatabaseField
    private String avatar;
    @DatabaseField
    private int v;
    @DatabaseField
    private String phone;
    @DatabaseField
    private int otherLoginMode;//其他登录方式
    @DatabaseField
    private int gender;
    @DatabaseField
    private long followers_count;
    @DatabaseField
    private long friends_count;
    @DatabaseField
    private long medias_count;
    @DatabaseField
    private long created_at;
    @DatabaseField
    private String school;
    @DatabaseField
    private int isFirstLogin; //是否首次登录
    @DatabaseField
    private int uploaded_contacts; //是否上传了通讯录
    @DatabaseField
    private int bindSinaWeibo;  //是否绑定了新浪微博，1 为已绑定

    /**
     * Stored in column weibo_id as the linked row's id. canBeNull allows a user with no linked
     * row, and foreignAutoRefresh fills in the linked object's fields when this user is read.
     */
    @DatabaseField(columnName = "weibo_id", foreign = true, canBeNull = true, foreignAutoRefresh = true)
    public PoSinaWeibo sinaWeibo;

    @DatabaseField
    private int blacked;//被拉黑

    /**
     * Public and persisted, so it can be written directly as well as through setRelation, and both
     * paths reach the same column.
     */
    @DatabaseField
    public int relation;
    @DatabaseField
    private String name;

    private PoUserFollow myfollow;

    public PoUserFollow getMyfollow() {
        return myfollow;
    }

    public void setMyfollow(PoUserFollow myfollow) {
        this.myfollow = myfollow;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSuid() {
        return suid;
    }

    public void setSuid(String suid) {
        this.suid = suid;
    }

    /**
     * A valid name is non-null, non-empty and not exactly "null", so the check is case-sensitive;
     * e.g. name "" with nick "abc" returns "abc". getName still returns the raw name.
     */
    public String getNick() {
        if (name != null && !"".equals(name) && !"null".equals(name)) {
            return name;
        }
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getReg_time() {
        return reg_time;
    }

    public void setReg_time(String reg_time) {
        this.reg_time = reg_time;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }


    public int getBlacked() {
        return blacked;
    }

    public void setBlacked(int blacked) {
        this.blacked = blacked;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    /**
     * setOtherLoginMode and set(int) both write otherLoginMode, with the same effect.
     */
    public void setOtherLoginMode(int otherLoginMode) {
        this.otherLoginMode = otherLoginMode;
    }

    public long getFollowers_count() {
        return followers_count;
    }

    /**
     * The parameter is an int while the field and getter are long, so values written through these
     * count setters stay within int range.
     */
    public void setFollowers_count(int followers_count) {
        this.followers_count = followers_count;
    }

    public long getFriends_count() {
        return friends_count;
    }

    public void setFriends_count(int friends_count) {
        this.friends_count = friends_count;
    }

    public long getMedias_count() {
        return medias_count;
    }

    public void setMedias_count(int medias_count) {
        this.medias_count = medias_count;
    }

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    /**
     * Only 1 maps to true; 0, 2 and every other value give false.
     */
    public boolean isWeibo() {
        return bindSinaWeibo == 1 ? true : false;
    }

    public PoSinaWeibo getSinaWeibo() {
        return sinaWeibo;
    }

    public void setSinaWeibo(PoSinaWeibo sinaWeibo) {
        this.sinaWeibo = sinaWeibo;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getV() {
        return v;
    }

    public void setV(int v) {
        this.v = v;
    }


    /**
     * 获取登录方式
     */
    public int getOtherLoginMode() {
        return otherLoginMode;
    }

    public void set(int otherLoginMode) {
        this.otherLoginMode = otherLoginMode;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public int getIsFirstLogin() {
        return this.isFirstLogin;

    }

    public void setIsFirstLogin(int isFirstLogin) {

        this.isFirstLogin = isFirstLogin;
    }



    public int getUploaded_contacts() {
        return this.uploaded_contacts;
    }


    public void setUploaded_contacts(int upload_contacts) {
        this.uploaded_contacts = upload_contacts;
    }

    public int getBindSinaWeibo() {
        return bindSinaWeibo;
    }

    public void setBindSinaWeibo(int bindSinaWeibo) {
        this.bindSinaWeibo = bindSinaWeibo;
    }

    public void setSchool(String school) {
        this.school = school;
    }


    public String getSchool() {
        return school;
    }

    public String getName() {
        return name;
    }


    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // The output covers only the fields listed here; name, blacked and myfollow do not appear
        // in it.
        return "POUser{" +
                "_id=" + _id +
                ", token='" + token + '\'' +
                ", suid='" + suid + '\'' +
                ", nick='" + nick + '\'' +
                ", birthday='" + birthday + '\'' +
                ", email='" + email + '\'' +
                ", desc='" + desc + '\'' +
                ", area='" + area + '\'' +
                ", reg_time='" + reg_time + '\'' +
                ", avatar='" + avatar + '\'' +
                ", v=" + v +
                ", phone='" + phone + '\'' +
                ", otherLoginMode=" + otherLoginMode +
                ", gender=" + gender +
                ", followers_count=" + followers_count +
                ", friends_count=" + friends_count +
                ", medias_count=" + medias_count +
                ", created_at=" + created_at +
                ", isFirstLogin=" + isFirstLogin +
                ", uploaded_contacts=" + uploaded_contacts +
                ", bindSinaWeibo=" + bindSinaWeibo +
                ", sinaWeibo=" + sinaWeibo +
                ", relation=" + relation +
                "，school=" + school+
                '}';
    }

}
