/*
 * Holds the profile and session of one user (identity and token, profile text, counters and
 * flags), with a shared instance reached through getInstance. setUserId and setToken copy their
 * value into static fields of AppContextProvider, and getToken falls back to the stored
 * "kgUserToken" entry of ConfigManager when the in-memory token is empty. clear wipes the fields
 * together with those static copies and stored entries, and logout runs clear before reporting
 * through StatisticsHelper. The Parcelable code writes and reads the fields in one fixed order,
 * and copy uses that round trip to build a separate object.
 */
package video.yixia.tv.bbuser.extra;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mirovex.v3.model.media.ICommonUser;
import com.mirovex.v3.model.media.ICommonUserStatus;

import app.login.StatisticsHelper;

import app.prefs3.AppContextProvider;
import app.prefs3.ConfigManager;

import video.yixia.tv.lab.thread.ThreadPools;

/**
 * 用户信息
 */
public class KgUserInfo implements Parcelable, ICommonUser {
    /**
     * Set to true by markLoggedIn and carried through the parcel as its first byte; isLogin reads
     * active instead, and neither clear nor clearSession resets this flag.
     */
    public boolean loggedIn = false;

    /**
     * Values 1 to 4 for userType; the field starts at -1, which matches none of them, until
     * setUserType or a parcel sets it.
     */
    public static final int TYPE_PRIMARY = 1;
    public static final int TYPE_SECONDARY = 2;
    public static final int TYPE_TERTIARY = 3;
    public static final int TYPE_QUATERNARY = 4;

    public static final String KEY_FIRST = "U0022";
    public static final String KEY_SECOND = "U0030";
    public static final String KEY_THIRD = "U0031";
    public static final String KEY_FOURTH = "U0033";

    /**
     * Starts at -1 and keeps its value through clear and clearSession, since neither touches it;
     * it is written into the parcel right after remark.
     */
    public int userType = -1;

    /**
     * 当前对应的用户类型
     */
    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    /**
     * 用户唯一标识
     */
    public String userId;
    /**
     * TOKEN
     */
    public String token;
    /**
     * 账号
     */
    public String account;
    /**
     * 第三方id
     */
    public String thirdPartyId;
    /**
     * 地区
     */
    public String region;

    /**
     * Reset by clear but not by clearSession; it travels in the parcel directly after userId.
     */
    public String primaryToken;

    public String getPrimaryToken() {
        return primaryToken;
    }

    public void setPrimaryToken(String primaryToken) {
        this.primaryToken = primaryToken;
    }

    public int level;
    public int rank;
    public String nickName;
    public String signature;

    /**
     * 用户粉丝数量
     */
    public int followerNum;

    /**
     * 用户关注(偶像)数量
     */
    public int followNum;

    /**
     * 用户喜欢（收藏）的视频数量(收藏)
     */
    public int favoriteNum;

    /**
     * 发布的视频数量
     */
    public int videoNum;

    public int videoNumOwn;

    /**
     * 热度 (值)
     */
    public int heatNum;

    public int upNum;

    public boolean member;

    public int status;

    /**
     * Written with writeParcelable, so the concrete status object goes into the parcel with its
     * class marker; a null here is written as null and read back as null.
     */
    public ICommonUserStatus stats;

    /**
     * 获取评论数量
     */
    public int getCommentNum() {
        return commentNum;
    }

    /**
     * 获取城市
     */
    public String getCity() {
        return city;
    }

    /**
     * 获取年龄
     */
    public int getAge() {
        return age;
    }

    public boolean isMember() {
        return member;
    }

    // 是否登录: the session that a login reply activates and logout clears (markLoggedIn's flag is set nowhere)
    public boolean isLogin() {
        return active;
    }

    public boolean isVerified() {
        return verified;
    }

    public boolean isEnterprise() {
        return enterprise;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Returns the profile to a signed-out state: strings to null, counters to 0 and flags to
     * false, then drops the static copies and the stored entries. The fields from channelId to the
     * end of the class, along with userType and loggedIn, are not reset and keep their values
     * after this call.
     */
    public void clear() {
        active = false;
        token = null;
        account = null;
        userId = null;
        nickName = null;
        primaryToken = null;
        extraInfo = null;
        userIcon = null;
        signature = null;
        favoriteNum = 0;
        followNum = 0;
        followerNum = 0;
        videoNum = 0;
        videoNumOwn= 0;
        heatNum = 0;
        upNum = 0;
        member = false;
        stats = null;
        location = null;
        qqOpenId = null;
        wechatOpenId = null;
        thirdPartyId = null;
        rank = 0;
        region = null;
        cover = null;
        background = null;
        vipInfo = null;
        level = 0;
        verified = false;
        vip = false;
        enterprise = false;
        authFlag = false;
        address = null;
        school = null;
        company = null;
        job = null;
        bio = null;
        intro = null;
        hometown = null;
        remark = null;
        commentNum = 0;
        status = 0;
        city = null;
        age = 0;
        // The static copies are dropped as well, so code that reads AppContextProvider sees no
        // user id or token once clear returns.
        AppContextProvider.userId = null;
        ConfigManager.getInstance().putString("kdUserToken", null);
        ConfigManager.getInstance().putString("kgUserPrimitiveData", null);
        AppContextProvider.token = null;
        // Stored as an empty string, the same value getToken passes as its default for this key,
        // so after clear getToken yields "".
        ConfigManager.getInstance().putString("kgUserToken", "");

    }

    /**
     * A narrower reset than clear: only active, token, account, userId, extraInfo and the static
     * user id are dropped. Nickname, counters, primaryToken, the static token and the stored
     * entries stay; because the in-memory token is now null, getToken afterwards returns whatever
     * "kgUserToken" holds in ConfigManager.
     */
    public void clearSession() {
        active = false;
        token = null;
        account = null;
        userId = null;
        extraInfo = null;
        AppContextProvider.userId = null;
    }

    /**
     * 清空用户信息并通知退出登录
     */
    public void logout() {
        // clear finishes before the logout is tracked, and both steps run on the calling thread.
        clear();
        StatisticsHelper.trackLogout();
    }

    /**
     * 标记用户已登陆
     */
    public void markLoggedIn() {
        // Only this flag changes; active, which isLogin reads, is left as it was, so isLogin can
        // still be false after this call.
        loggedIn = true;
    }

    /**
     * Posts the work to the ThreadPools pool and returns at once; cacheUserInfo later runs on a
     * pool thread with this object and the flag true, so the caller must not rely on it having run
     * when this method returns.
     */
    public void reloadAsync() {
        ThreadPools.getInstance().post(new Runnable() {
            @Override
            public void run() {
                UserParseUtils.cacheUserInfo(KgUserInfo.this, true);
            }
        });
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    /**
     * 封面
     */
    public String cover;

    public String background;//app背景

    public String vipInfo;//vip信息

    /**
     * Read by both isLogin and isActive; turned on only through setActive or a parcel, and turned
     * off by clear and clearSession.
     */
    public boolean active;

    public String getThirdPartyId() {
        return thirdPartyId;
    }

    public void setThirdPartyId(String thirdPartyId) {
        this.thirdPartyId = thirdPartyId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public int getFavoriteNum() {
        return favoriteNum;
    }

    public void setFavoriteNum(int favoriteNum) {
        this.favoriteNum = favoriteNum;
    }

    public int getFollowNum() {
        return followNum;
    }

    public int getFollowerNum() {
        return followerNum;
    }

    public int getHeatNum() {
        return heatNum;
    }

    @Override
    public String getNickName() {
        return nickName;
    }

    @Override
    public String getSignature() {
        return signature;
    }


    public int getUpNum() {
        return upNum;
    }

    @Override
    public String getUserIcon() {
        return userIcon;
    }

    @Override
    public String getUserId() {
        // Never returns null: a null or empty userId becomes "", which getCurrentUserIdOrNone then
        // turns into "none".
        return TextUtils.isEmpty(userId) ? "" : userId;
    }

    public int getVideoNum() {
        return videoNum;
    }

    public int getVideoNumOwn() {
        return videoNumOwn;
    }

    public String qqOpenId;

    public String getQqOpenId() {
        return qqOpenId;
    }

    public void setQqOpenId(String qqOpenId) {
        this.qqOpenId = qqOpenId;
    }

    public int getRank() {
        return rank;
    }


    public String wechatOpenId;

    public String getWechatOpenId() {
        return wechatOpenId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * Also writes the static AppContextProvider.token, so going through this setter keeps both
     * copies equal; assigning the public field directly changes only this object.
     */
    public void setToken(String token) {
        this.token = token;
        AppContextProvider.token = token;
    }

    public void setWechatOpenId(String wechatOpenId) {
        this.wechatOpenId = wechatOpenId;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    /**
     * Mirrors the id into AppContextProvider.userId, which clear and clearSession both reset to
     * null.
     */
    public void setUserId(String userId) {
        this.userId = userId;
        AppContextProvider.userId = userId;
    }

    /**
     * 返回是否认证用户。
     */
    public boolean verified;

    /**
     * 返回是否VIP用户。
     */
    public boolean vip;

    /**
     * 返回是否企业用户。
     */
    public boolean enterprise;

    /**
     * 是否开通权限
     */
    public boolean authFlag;

    public int commentNum;

    /**
     * 备注
     */
    public String remark;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setFollowNum(int followNum) {
        this.followNum = followNum;
    }

    public void setFollowerNum(int followerNum) {
        this.followerNum = followerNum;
    }

    public void setHeatNum(int heatNum) {
        this.heatNum = heatNum;
    }

    public void setUpNum(int upNum) {
        this.upNum = upNum;
    }

    public void setVideoNum(int videoNum) {
        this.videoNum = videoNum;
    }

    public void setVideoNumOwn(int videoNumOwn) {
        this.videoNumOwn = videoNumOwn;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setVipInfo(String vipInfo) {
        this.vipInfo = vipInfo;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public void setHometown(String hometown) {
        this.hometown = hometown;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public void setEnterprise(boolean enterprise) {
        this.enterprise = enterprise;
    }

    public void setAuthFlag(boolean authFlag) {
        this.authFlag = authFlag;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public void setMember(boolean member) {
        this.member = member;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Writes this object into a pooled Parcel, rewinds to position 0 so the constructor reads from
     * the first byte, builds a new object from it and recycles the parcel. Only what writeToParcel
     * writes is copied: the fields from circleId to totalIncome start at their defaults in the
     * copy, and the static AppContextProvider fields are left unchanged.
     */
    public KgUserInfo copy() {
        Parcel p = Parcel.obtain();
        writeToParcel(p, 0);
        p.setDataPosition(0);
        KgUserInfo copy = new KgUserInfo(p);
        p.recycle();
        return copy;
    }

    /**
     * 头像地址
     */
    public String userIcon;

    /**
     * Reset by both clear and clearSession, unlike most profile strings, which only clear resets.
     */
    public String extraInfo;

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLocation() {
        return location;
    }

    public String location;

    /**
     * 此用户所在地区。
     */
    public String address;
    /**
     * 此用户所在的学校。
     */
    public String school;

    /**
     * 家乡。
     */
    public String hometown;

    /**
     * 此用户所在城市
     */
    public String city;
    /**
     * 用户年龄。
     */
    public int age;

    public String company;

    public String job;

    public String bio;

    public String intro;

    /**
     * 背景图片URL。
     */
    public String getBackground() {
        return background;
    }

    public String getVipInfo() {
        return vipInfo;
    }

    /**
     * 返回此用户所在地区。
     */
    public String getRegion() {
        return region;
    }

    public String getBio() {
        return bio;
    }

    public String getIntro() {
        return intro;
    }

    public String getCompany() {
        return company;
    }

    public String getAddress() {
        return address;
    }

    public String getCover() {
        return cover;
    }

    public int getLevel() {
        return level;
    }

    public String getSchool() {
        return school;
    }

    public String getHometown() {
        return hometown;
    }

    public String getJob() {
        return job;
    }

    /**
     * 获取token，内存中没有时从本地配置读取
     */
    public String getToken() {
        // Example: a token of null or "" skips this branch, so with "abc" stored under
        // "kgUserToken" the result is "abc"; with nothing stored it is the default "".
        if (!TextUtils.isEmpty(token)) {
            return token;
        }
        return ConfigManager.getInstance().getString("kgUserToken", "");
    }

    public boolean isAuthFlag() {
        return authFlag;
    }

    public boolean isVip() {
        return vip;
    }

    /**
     * 频道id
     */
    public String channelId;
    /**
     * 频道名称
     */
    public String channelName;
    /**
     * 房间id
     */
    public String roomId;
    /**
     * 房间名字
     */
    public String roomName;
    /**
     * 页面来源
     */
    public String sourceFrom;

    /**
     * This field and the others from channelId to lastUpdateTime go into the parcel after rank;
     * clear leaves them untouched, so their values remain after a logout.
     */
    public String deviceId;

    public String cardNo;
    public String cardType;
    public String idNumber;
    public String realName;
    public String bankCode;
    public String bankAccount;
    public String province;
    public String district;
    public String postalCode;
    public int lastLoginTime;
    public int lastUpdateTime;
    // Copied from the account stats by UserParseUtils.
    public String circleId;
    public int userLevel;
    public long regTime;
    public String videoFid;
    public String videoVid;
    public String videoWapJumpUrl;
    public int cMax;
    public int wrStatus;
    public String wrText;
    public String lastVersionName;
    public String surprisemeShare;
    public String surprisemeDesc;
    public String surprisemeWapJumpUrl;
    public String surprisemeWxcode;
    public int circleFollow;
    public int userPower;
    public String mediaExpoScheme;
    // Creator-centre counts, copied from the account stats by UserParseUtils.
    public String yesterdayExposure;
    public String totalExposure;
    public String yesterdayPlays;
    public String totalPlays;
    public String totalComments;
    public String fansCount;
    public String yesterdayNewFans;
    public String yesterdayWaveShare;
    public String yesterdayIncome;
    public String yesterdayVisits;
    public String totalVisits;
    public String totalIncome;

    /**
     * 是否是活跃的。
     */
    public boolean isActive() {
        return active;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Example: with the shared instance's userId null, getUserId gives "" and this returns "none";
     * with "42" it returns "42". getUserId is called twice, once for the test and once for the
     * result.
     */
    public static String getCurrentUserIdOrNone() {
        return TextUtils.isEmpty(KgUserInfo.getInstance().getUserId()) ? "none" :
                KgUserInfo.getInstance().getUserId();
    }

    @Override
    public ICommonUserStatus getStats() {
        return stats;
    }

    /**
     * The static field is created when this holder is first initialized, which the JVM does once;
     * it is public and not final, so getInstance returns whatever object it holds at the moment of
     * the call.
     */
    public static class InstanceHolder {
        public static KgUserInfo INSTANCE = new KgUserInfo();
    }

    public static KgUserInfo getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the parcel format: the Parcel constructor must read the
        // same types in the same sequence, so a new field has to be added at the same position in
        // both. Booleans go as a single byte, 1 or 0.
        dest.writeByte(this.loggedIn ? (byte) 1 : (byte) 0);
        dest.writeString(this.token);
        dest.writeString(this.account);
        dest.writeString(this.thirdPartyId);
        dest.writeString(this.userId);
        dest.writeString(this.primaryToken);
        dest.writeString(this.nickName);
        dest.writeString(this.extraInfo);
        dest.writeString(this.userIcon);
        dest.writeString(this.signature);
        dest.writeString(this.location);
        dest.writeInt(this.favoriteNum);
        dest.writeInt(this.followNum);
        dest.writeInt(this.followerNum);
        dest.writeInt(this.videoNum);
        dest.writeInt(this.heatNum);
        dest.writeInt(this.upNum);
        dest.writeInt(this.videoNumOwn);
        dest.writeString(this.region);
        dest.writeString(this.cover);
        dest.writeString(this.background);
        dest.writeString(this.vipInfo);
        dest.writeInt(this.level);
        dest.writeByte(this.active ? (byte) 1 : (byte) 0);
        dest.writeString(this.qqOpenId);
        dest.writeString(this.wechatOpenId);
        dest.writeByte(this.verified ? (byte) 1 : (byte) 0);
        dest.writeByte(this.vip ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enterprise ? (byte) 1 : (byte) 0);
        dest.writeByte(this.authFlag ? (byte) 1 : (byte) 0);
        dest.writeString(this.address);
        dest.writeString(this.school);
        dest.writeString(this.company);
        dest.writeString(this.job);
        dest.writeString(this.bio);
        dest.writeString(this.intro);
        dest.writeString(this.hometown);
        dest.writeString(this.city);
        dest.writeInt(this.age);
        dest.writeInt(this.commentNum);
        dest.writeString(this.remark);
        dest.writeInt(this.userType);
        dest.writeByte(this.member ? (byte) 1 : (byte) 0);
        dest.writeInt(this.status);
        // The flags passed to this method are forwarded to the status object's own writing.
        dest.writeParcelable(this.stats, flags);
        dest.writeInt(this.rank);
        dest.writeString(this.channelId);
        dest.writeString(this.channelName);
        dest.writeString(this.roomId);
        dest.writeString(this.roomName);
        dest.writeString(this.sourceFrom);
        dest.writeString(this.deviceId);
        dest.writeString(this.cardNo);
        dest.writeString(this.cardType);
        dest.writeString(this.idNumber);
        dest.writeString(this.realName);
        dest.writeString(this.bankCode);
        dest.writeString(this.bankAccount);
        dest.writeString(this.province);
        dest.writeString(this.district);
        dest.writeString(this.postalCode);
        dest.writeInt(this.lastLoginTime);
        dest.writeInt(this.lastUpdateTime);
    }

    /**
     * Leaves every string null, counters 0, flags false and userType -1.
     */
    public KgUserInfo() {
    }

    /**
     * Reads mirror writeToParcel one by one; a single mismatch in type or position shifts every
     * later field. Any nonzero byte is read back as true.
     */
    public KgUserInfo(Parcel in) {
        this.loggedIn = in.readByte() != 0;
        this.token = in.readString();
        this.account = in.readString();
        this.thirdPartyId = in.readString();
        this.userId = in.readString();
        this.primaryToken = in.readString();
        this.nickName = in.readString();
        this.extraInfo = in.readString();
        this.userIcon = in.readString();
        this.signature = in.readString();
        this.location = in.readString();
        this.favoriteNum = in.readInt();
        this.followNum = in.readInt();
        this.followerNum = in.readInt();
        this.videoNum = in.readInt();
        this.heatNum = in.readInt();
        this.upNum = in.readInt();
        this.videoNumOwn = in.readInt();
        this.region = in.readString();
        this.cover = in.readString();
        this.background = in.readString();
        this.vipInfo = in.readString();
        this.level = in.readInt();
        this.active = in.readByte() != 0;
        this.qqOpenId = in.readString();
        this.wechatOpenId = in.readString();
        this.verified = in.readByte() != 0;
        this.vip = in.readByte() != 0;
        this.enterprise = in.readByte() != 0;
        this.authFlag = in.readByte() != 0;
        this.address = in.readString();
        this.school = in.readString();
        this.company = in.readString();
        this.job = in.readString();
        this.bio = in.readString();
        this.intro = in.readString();
        this.hometown = in.readString();
        this.city = in.readString();
        this.age = in.readInt();
        this.commentNum = in.readInt();
        this.remark = in.readString();
        this.userType = in.readInt();
        this.member = in.readByte() != 0;
        this.status = in.readInt();
        // The class loader of ICommonUserStatus is used to find the concrete class named in the
        // parcel.
        this.stats = in.readParcelable(ICommonUserStatus.class.getClassLoader());
        this.rank = in.readInt();
        this.channelId = in.readString();
        this.channelName = in.readString();
        this.roomId = in.readString();
        this.roomName = in.readString();
        this.sourceFrom = in.readString();
        this.deviceId = in.readString();
        this.cardNo = in.readString();
        this.cardType = in.readString();
        this.idNumber = in.readString();
        this.realName = in.readString();
        this.bankCode = in.readString();
        this.bankAccount = in.readString();
        this.province = in.readString();
        this.district = in.readString();
        this.postalCode = in.readString();
        this.lastLoginTime = in.readInt();
        this.lastUpdateTime = in.readInt();
    }

    /**
     * Lets the platform rebuild objects from a parcel through the Parcel constructor; newArray
     * only allocates an array whose entries are all null.
     */
    public static final Creator<KgUserInfo> CREATOR = new Creator<KgUserInfo>() {
        @Override
        public KgUserInfo createFromParcel(Parcel source) {
            return new KgUserInfo(source);
        }

        @Override
        public KgUserInfo[] newArray(int size) {
            return new KgUserInfo[size];
        }
    };
}
