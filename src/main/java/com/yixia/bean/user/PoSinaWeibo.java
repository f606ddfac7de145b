package com.yixia.bean.user;

import com.j256.ormlite.field.DatabaseField;
import com.yixia.bean.DontObs;

/**
 * The Weibo account bound to a user: its token and expiry, stored in its own table and read with the
 * user (POUser.sinaWeibo is a foreign field).
 */
public class PoSinaWeibo implements DontObs {

    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private String weiboId;
    @DatabaseField
    private String weiboToken;
    @DatabaseField
    private long expireTime;
    @DatabaseField
    private String nick;

    public String getWeiboToken() {
        return weiboToken;
    }

    public void setWeiboToken(String weiboToken) {
        this.weiboToken = weiboToken;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }
}
