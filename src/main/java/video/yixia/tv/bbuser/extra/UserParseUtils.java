/*
 * Copies account data from server responses into the shared KgUserInfo singleton and keeps a raw
 * copy of the last successful response in ConfigManager under kgUserPrimitiveData, with the tokens
 * under kgUserToken and kdUserToken. There are two parse paths. parseUserInfo decodes the response
 * with Gson through parseResponse, and the JSON-object wrappers also lead to it.
 * parseUpdateUserInfo reads fields with org.json and then calls cacheUserInfo, which rebuilds the
 * stored response from the singleton and serializes it with toResponseJson. The Parcelable members
 * carry no data.
 */
package video.yixia.tv.bbuser.extra;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import api.ApiResult;

import app.login.StatisticsHelper;

import app.user.AccountInfo;
import app.user.PasswordValidator;

import com.mirovex.v3.model.media.UserStat;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import app.prefs3.ConfigManager;

import tv.yixia.component.third.net.utils.GsonWrapper;

import video.yixia.tv.lab.logger.DebugLog;

/**
 * Holds only static helpers. The class has no instance fields, so a parceled instance comes back
 * as an empty object.
 */
public class UserParseUtils implements Parcelable {
    /**
     * Parses a full account response with Gson and copies it into the KgUserInfo singleton. When
     * justParseData is true, the singleton is still updated, but nothing is written to
     * ConfigManager and no register event is tracked, so the stored tokens and the cached raw
     * response stay as they were.
     */
    public static void parseUserInfo(String dataString, boolean justParseData) {
        // Null or empty input returns before the singleton is touched, so its active flag and last
        // code and message keep their earlier values.
        if (TextUtils.isEmpty(dataString)) return;
        if (DebugLog.isDebug()) {
            DebugLog.e("UserInfo", "justParseData=" + justParseData);
            DebugLog.e("UserInfo", "parseUserInfo=" + dataString);
        }
        // A malformed string yields null here rather than throwing, which skips every update
        // below.
        ApiResult<AccountInfo> response = parseResponse(dataString);
        if (response != null) {
            KgUserInfo kgUserInfo = KgUserInfo.getInstance();
            // Only code A0000 with a data object counts as success. Any other code, or A0000
            // without data, falls through to the failure tail that marks the user inactive.
            if (TextUtils.equals(response.getCode(), "A0000")
                    && response.getData() != null) {
                AccountInfo data = response.getData();
                // An empty token is ignored, so a response without one keeps the previous token
                // both in the singleton and in storage.
                if (!TextUtils.isEmpty(data.getToken())) {
                    kgUserInfo.setToken(data.getToken());
                    if (!justParseData) {
                        ConfigManager.getInstance().putString("kgUserToken", data.getToken());
                    }
                }
                if (data.getUser() != null) {
                    AccountInfo.UserDetail user = data.getUser();
                    if (user.getBasic() != null) {
                        // These field pairs, such as sex into job and birthday into location, are
                        // the same ones cacheUserInfo reads back when it rebuilds the stored
                        // response. A change to one mapping has to be made in both methods, or the
                        // cache round trip breaks.
                        AccountInfo.BasicInfo basic = user.getBasic();
                        kgUserInfo.setUserId(basic.getUserId());
                        kgUserInfo.setNickName(basic.getNickName());
                        kgUserInfo.setUserIcon(basic.getUserIcon());
                        kgUserInfo.setSignature(basic.getSignature());
                        kgUserInfo.setJob(basic.getSex());
                        kgUserInfo.setLocation(basic.getBirthday());
                    }

                    // Minor-mode values are held in the city, age and comment-count slots, and
                    // cacheUserInfo writes them back from those same slots.
                    if (user.getYounger() != null) {
                        AccountInfo.MinorMode younger = user.getYounger();
                        kgUserInfo.setCity(younger.getPwd());
                        kgUserInfo.setAge(younger.getStatus());
                        kgUserInfo.setCommentNum(younger.getDuration());
                    }

                    if (user.getStats() != null) {
                        UserStat stats = user.getStats();
                        kgUserInfo.setFavoriteNum(stats.getFavoriteNum());
                        kgUserInfo.setUpNum(stats.getUpNum());
                        kgUserInfo.setFollowerNum(stats.getFollowerNum());
                        kgUserInfo.setFollowNum(stats.getFollowNum());
                        kgUserInfo.setVideoNum(stats.getVideoNum());
                        kgUserInfo.setVideoNumOwn(stats.getVideoNumOwn());
                        kgUserInfo.setRank(stats.getRank());
                        kgUserInfo.setHeatNum(stats.getHeatNum());
                        // From here the stats fields are copied by direct field access rather than
                        // through setters.
                        kgUserInfo.circleId = stats.circleId;
                        kgUserInfo.lastLoginTime = stats.lastLoginTime;
                        kgUserInfo.userLevel = stats.userLevel;
                        kgUserInfo.regTime = stats.regTime;
                        kgUserInfo.videoFid = stats.videoFid;
                        kgUserInfo.videoVid = stats.videoVid;
                        kgUserInfo.videoWapJumpUrl = stats.videoWapJumpUrl;
                        kgUserInfo.cMax = stats.cMax;
                        kgUserInfo.wrStatus = stats.wrStatus;
                        kgUserInfo.lastVersionName = stats.lastVersionName;
                        kgUserInfo.surprisemeShare = stats.surprisemeShare;
                        kgUserInfo.surprisemeDesc = stats.surprisemeDesc;
                        kgUserInfo.surprisemeWapJumpUrl = stats.surprisemeWapJumpUrl;
                        kgUserInfo.surprisemeWxcode = stats.surprisemeWxcode;
                        kgUserInfo.wrText = stats.wrText;
                        kgUserInfo.surprisemeWapJumpUrl = stats.surprisemeWapJumpUrl;
                        kgUserInfo.circleFollow = stats.circleFollow;
                        kgUserInfo.userPower = stats.userPower;
                        kgUserInfo.mediaExpoScheme = stats.mediaExpoScheme;
                        // The exposure, play, fan, visit and profit counters are stored under
                        // different names on KgUserInfo, and cacheUserInfo does not copy them back
                        // into the rebuilt stats.
                        kgUserInfo.yesterdayExposure = stats.mediaExpoYdNum;
                        kgUserInfo.totalExposure = stats.mediaExpoNum;
                        kgUserInfo.yesterdayPlays = stats.mediaPlayYdNum;
                        kgUserInfo.totalPlays = stats.mediaPlayNum;
                        kgUserInfo.totalComments = stats.mediaCommentNum;
                        kgUserInfo.fansCount = stats.channelFansNum;
                        kgUserInfo.yesterdayNewFans = stats.channelFansYdNum;
                        kgUserInfo.yesterdayWaveShare = stats.channelBozhiYdNum;
                        kgUserInfo.yesterdayIncome = stats.channelProfitYdNum;
                        kgUserInfo.yesterdayVisits = stats.channelVisitYdNum;
                        kgUserInfo.totalVisits = stats.channelVisitNum;
                        kgUserInfo.totalIncome = stats.channelProfitNum;
                        // Keeps a reference to the same parsed UserStat object alongside the
                        // unpacked fields.
                        kgUserInfo.stats = stats;
                    }

                    if (user.getPvt() != null) {
                        AccountInfo.PrivateInfo pvt = user.getPvt();
                        kgUserInfo.setPrimaryToken(pvt.getPhone());
                        // The verified flag is recomputed from the phone alone on every parse,
                        // using PasswordValidator's phone check.
                        kgUserInfo.setVerified(PasswordValidator.isValidPhone(pvt.getPhone()));
                        kgUserInfo.setExtraInfo(pvt.getInviteCode());
                        kgUserInfo.setBio(pvt.getIdCard());
                        kgUserInfo.setHometown(pvt.getRealName());
                    }

                    if (user.getExt() != null) {
                        AccountInfo.Interests ext = user.getExt();
                        kgUserInfo.setIntro(ext.getInterest());
                    }

                    if (user.getBinding() != null) {
                        AccountInfo.ThirdPartyBindings binding = user.getBinding();
                        if (binding.getQq() != null) {
                            // A binding counts only when its source equals that platform's number:
                            // 2 for QQ, 3 for Weibo and 1 for WeChat. If a binding is absent or
                            // has another source, its flag and nickname are left untouched here,
                            // whereas parseUpdateUserInfo clears them first.
                            AccountInfo.BindAccount qqAccount = binding.getQq();
                            // 绑定一个QQ账号
                            if (qqAccount.getSource() == 2) {
                                kgUserInfo.setEnterprise(true);
                                kgUserInfo.setSchool(qqAccount.getNickName());
                            }
                        }
                        if (binding.getWeibo() != null) {
                            AccountInfo.BindAccount weiboAccount = binding.getWeibo();
                            // 绑定一个新浪账号
                            if (weiboAccount.getSource() == 3) {
                                kgUserInfo.setAuthFlag(true);
                                kgUserInfo.setCompany(weiboAccount.getNickName());
                            }
                        }
                        if (binding.getWechat() != null) {
                            AccountInfo.BindAccount wechatAccount = binding.getWechat();
                            // 绑定一个微信账号
                            if (wechatAccount.getSource() == 1) {
                                kgUserInfo.setVip(true);
                                kgUserInfo.setAddress(wechatAccount.getNickName());
                            }
                        }
                    }
                }
                // Set when operate comes from the stored response. It decides below whether the
                // raw input string or a re-serialized response is stored.
                boolean useLocalOperateState = false;
                AccountInfo.OperateStatus operate = data.getOperate();
                if (operate == null) {// 使用本地缓存的Operate
                    // Falls back to the operate block of the last stored response. If that
                    // response fails to parse, failed, or lacks operate, then operate stays null
                    // and status and level are left untouched.
                    String pre = ConfigManager.getInstance().getString("kgUserPrimitiveData", null);
                    if (pre != null) {
                        ApiResult<AccountInfo> localResponse = parseResponse(pre);
                        if (localResponse != null
                                && TextUtils.equals(localResponse.getCode(), "A0000")
                                && localResponse.getData() != null) {
                            AccountInfo localData = localResponse.getData();
                            operate = localData.getOperate();
                            if (operate != null) {
                                // Writing the cached operate into the live response object is what
                                // lets toResponseJson below persist it. That way it survives the
                                // next response that also omits it.
                                data.setOperate(operate);
                                useLocalOperateState = true;
                            }
                        }
                    }
                }
                if (operate != null) {
                    kgUserInfo.setStatus(operate.getSetPassword());
                    kgUserInfo.setLevel(operate.getRegister());
                }

                // The kd token is persisted only on a full parse. The kd user id is kept in memory
                // only and is never written to ConfigManager here.
                if (data.getKdPlugin()!=null) {
                    AccountInfo.KdPluginInfo kdPlugin = data.getKdPlugin();
                    String kdToken = kdPlugin.getKdToken();
                    if (!TextUtils.isEmpty(kdToken)) {
                        kgUserInfo.setAccount(kdToken);
                        if (!justParseData) {
                            ConfigManager.getInstance().putString("kdUserToken", kdToken);
                        }
                    }
                    String thirdPartyId = kdPlugin.getKdUserId();
                    if (!TextUtils.isEmpty(thirdPartyId)) {
                        kgUserInfo.setThirdPartyId(thirdPartyId);
                    }
                }

                // Register tracking fires only on a full parse and only when the singleton's level
                // reads 1, which the line above sets from operate.getRegister().
                if (kgUserInfo.getLevel() == 1 && !justParseData) {
                    StatisticsHelper.trackRegisterSucceed(response.getMessage());
                }
                if (!justParseData) {
                    // For example, a response without operate for which a cached operate was found
                    // is stored re-serialized, so the cached operate is kept. A response that
                    // carries its own operate is stored as the exact input string. If
                    // re-serializing fails, the previous cache stays in place.
                    if (useLocalOperateState) {
                        String json = toResponseJson(response);
                        if (!TextUtils.isEmpty(json)) {
                            ConfigManager.getInstance().putString("kgUserPrimitiveData", json);
                        }
                    } else {
                        ConfigManager.getInstance().putString("kgUserPrimitiveData", dataString);
                    }
                }
                kgUserInfo.setActive(true);
                // The response code and message are kept in the qqOpenId and wechatOpenId slots.
                // cacheUserInfo later reads them from there as the code and message of the stored
                // response.
                kgUserInfo.setQqOpenId(response.getCode());
                kgUserInfo.setWechatOpenId(response.getMessage());
                return;// 不需要继续
            }
            // On failure, a parsed response still records its code and message and then marks the
            // singleton inactive. All other fields keep their earlier values.
            kgUserInfo.setQqOpenId(response.getCode());
            kgUserInfo.setWechatOpenId(response.getMessage());
            kgUserInfo.setActive(false);
        }
    }

    /**
     * Runs a full parse, with storage and tracking enabled, on a JSON object.
     */
    public static void parseUserInfoFromJson(JSONObject data) {
        parseUserInfoJson(data, false);
    }

    /**
     * Builds the generic ApiResult<AccountInfo> type through an anonymous TypeToken subclass,
     * because a plain class literal cannot carry the type argument. Any Throwable, including one
     * from malformed JSON, is swallowed and yields null, and Gson also returns null for null
     * input.
     */
    public static ApiResult<AccountInfo> parseResponse(String data) {
        ApiResult<AccountInfo> apiResult = null;
        try {
            Gson gson = GsonWrapper.buildGson();
            apiResult = gson.fromJson(data, new TypeToken<ApiResult<AccountInfo>>() {
            }.getType());
        } catch (Throwable ignored) {
        }
        return apiResult;
    }

    /**
     * Uses the same Gson setup and generic type as parseResponse so that its output parses back
     * with it. A failure yields null, which callers treat as nothing to store.
     */
    public static String toResponseJson(ApiResult<AccountInfo> response) {
        String s = null;
        try {
            Gson gson = GsonWrapper.buildGson();
            s = gson.toJson(response, new TypeToken<ApiResult<AccountInfo>>() {
            }.getType());
        } catch (Throwable ignored) {
        }
        return s;
    }

    /**
     * Ignores a null object. Otherwise it passes the object's JSON text through the Gson path in
     * parseUserInfo.
     */
    public static void parseUserInfoJson(JSONObject data, boolean justParseData) {
        if (data != null) {
            parseUserInfo(data.toString(), justParseData);
        }
    }

    /**
     * Handles a profile-update response read with org.json instead of Gson. Unlike parseUserInfo,
     * it always persists tokens, and on success it refreshes the stored raw response through
     * cacheUserInfo rather than storing its input.
     */
    public static void parseUpdateUserInfo(JSONObject reponse) {
        if (DebugLog.isDebug()) {
            DebugLog.i("UserParseUtils", "parseUpdateUserInfo = " + reponse);
        }
        KgUserInfo kgUserInfo;
        String code;
        String msg;
        if (reponse != null) {
            // optString returns an empty string for a missing key, so a response without a code is
            // treated as a failure below.
            code = reponse.optString("code");
            msg = reponse.optString("msg");
            kgUserInfo = KgUserInfo.getInstance();
            if ("A0000".equals(code)) {
                JSONObject data = reponse.optJSONObject("data");
                if (data != null) {
                    String kgToken = data.optString("token");
                    if (!TextUtils.isEmpty(kgToken)) {
                        kgUserInfo.setToken(kgToken);
                        // Tokens are written to storage unconditionally here, and an empty value
                        // keeps the old token.
                        ConfigManager.getInstance().putString("kgUserToken", kgToken);
                    }
                    String kdToken = data.optString("kdToken");
                    if (!TextUtils.isEmpty(kdToken)) {
                        kgUserInfo.setAccount(kdToken);
                        ConfigManager.getInstance().putString("kdUserToken", kdToken);
                    }
                    String kdUserId = data.optString("kdUserId");
                    if (!TextUtils.isEmpty(kdUserId)) {
                        kgUserInfo.setThirdPartyId(kdUserId);
                    }

                    JSONObject userInfo = data.optJSONObject("info");
                    if (userInfo != null) {
                        // The user is marked active only when the info object exists. A success
                        // response without info marks the user inactive instead.
                        kgUserInfo.setActive(true);
                        kgUserInfo.setUserId(userInfo.optString("userId"));
                        String phone = userInfo.optString("phone");
                        kgUserInfo.setPrimaryToken(phone);
                        kgUserInfo.setVerified(PasswordValidator.isValidPhone(phone));
                        kgUserInfo.setNickName(userInfo.optString("nickName"));
                        kgUserInfo.setUserIcon(userInfo.optString("userIcon"));
                        kgUserInfo.setSignature(userInfo.optString("signature"));
                        if (!TextUtils.isEmpty(userInfo.optString("inviteCode"))) {
                            kgUserInfo.setExtraInfo(userInfo.optString("inviteCode"));
                        }
                        // optInt yields 0 for a missing or non-numeric count, so an absent counter
                        // resets the stored value to zero rather than keeping it.
                        kgUserInfo.setFavoriteNum(userInfo.optInt("favoriteNum"));
                        kgUserInfo.setUpNum(userInfo.optInt("upNum"));
                        kgUserInfo.setFollowerNum(userInfo.optInt("followerNum"));
                        kgUserInfo.setFollowNum(userInfo.optInt("followNum"));
                        kgUserInfo.setVideoNum(userInfo.optInt("videoNum"));
                        kgUserInfo.setJob(userInfo.optString("sex"));
                        kgUserInfo.setLocation(userInfo.optString("birthday"));
                        // IDCard is read from the info object first. When a private object exists,
                        // its IDCard overrides that value, and becomes an empty string if the key
                        // is missing there.
                        kgUserInfo.setBio(userInfo.optString("IDCard"));
                        JSONObject privateInfo = userInfo.optJSONObject("private");
                        if (privateInfo != null) {
                            kgUserInfo.setBio(privateInfo.optString("IDCard"));
                            kgUserInfo.setHometown(privateInfo.optString("realName",""));
                            kgUserInfo.setIntro(privateInfo.optString("interest",""));
                        }
                        // Binding flags and nicknames are cleared before the bindings are read. A
                        // platform that is no longer bound, or is bound with another source
                        // number, therefore ends up false and null.
                        kgUserInfo.setEnterprise(false);
                        kgUserInfo.setAuthFlag(false);
                        kgUserInfo.setVip(false);
                        kgUserInfo.setSchool(null);
                        kgUserInfo.setCompany(null);
                        kgUserInfo.setAddress(null);
                        JSONObject bindingInfo = userInfo.optJSONObject("binding");
                        if (bindingInfo != null) {
                            JSONObject qqInfo = bindingInfo.optJSONObject("qq");
                            if (qqInfo != null) {
                                // 绑定一个QQ账号
                                if (qqInfo.optInt("source") == 2) {
                                    kgUserInfo.setEnterprise(true);
                                    kgUserInfo.setSchool(qqInfo.optString("nickName"));
                                }
                            }

                            JSONObject sinaInfo = bindingInfo.optJSONObject("weibo");
                            if (sinaInfo != null) {
                                // 绑定一个新浪账号
                                if (sinaInfo.optInt("source") == 3) {
                                    kgUserInfo.setAuthFlag(true);
                                    kgUserInfo.setCompany(sinaInfo.optString("nickName"));
                                }
                            }
                            JSONObject weixinInfo = bindingInfo.optJSONObject("wechat");
                            if (weixinInfo != null) {
                                // 绑定一个微信账号
                                if (weixinInfo.optInt("source") == 1) {
                                    kgUserInfo.setVip(true);
                                    kgUserInfo.setAddress(weixinInfo.optString("nickName"));
                                }
                            }
                        }

                        // Minor-mode values go into the same slots parseUserInfo uses. When
                        // younger is absent, the previous values remain.
                        JSONObject youngerInfo = userInfo.optJSONObject("younger");
                        if (youngerInfo != null) {
                            kgUserInfo.setCommentNum(youngerInfo.optInt("duration"));
                            kgUserInfo.setAge(youngerInfo.optInt("status"));
                            kgUserInfo.setCity(youngerInfo.optString("pwd"));
                        }
                        kgUserInfo.setQqOpenId(code);
                        kgUserInfo.setWechatOpenId(msg);
                        // Rebuilds the stored raw response from the singleton, which now holds the
                        // new values. With force set to true, the rebuilt copy is written back.
                        cacheUserInfo(kgUserInfo, true);
                    } else {
                        // Each failure branch marks the user inactive, and the code and message
                        // are still recorded below.
                        kgUserInfo.setActive(false);
                    }
                } else {
                    kgUserInfo.setActive(false);
                }
            } else {
                kgUserInfo.setActive(false);
            }

            // Recorded for every non-null response. On the success path this repeats values
            // already set before caching.
            kgUserInfo.setQqOpenId(code);
            kgUserInfo.setWechatOpenId(msg);
        }
    }

    /**
     * Rewrites the stored raw response from the current KgUserInfo values. It only updates an
     * existing stored response whose code is A0000, so with nothing stored, or with a stored
     * failure, it does nothing. The stored operate and kd plugin data are kept, while the token,
     * code, message and whole user block are replaced.
     */
    public static void cacheUserInfo(KgUserInfo info, boolean force) {
        String pre = ConfigManager.getInstance().getString("kgUserPrimitiveData", null);
        if (pre != null) {
            ApiResult<AccountInfo> localResponse = parseResponse(pre);
            if (localResponse != null
                    && TextUtils.equals(localResponse.getCode(), "A0000")) {
                // When called from parseUpdateUserInfo, these two fields already hold the current
                // parse's code and message, because that method sets them before this call.
                localResponse.setCode(info.getQqOpenId());
                localResponse.setMessage(info.getWechatOpenId());
                AccountInfo localData = localResponse.getData();
                localData.setToken(info.getToken());

                // A fresh UserDetail replaces the stored one entirely, so any stored user field
                // not set below is dropped rather than merged.
                AccountInfo.UserDetail user = new AccountInfo.UserDetail();
                // basic
                AccountInfo.BasicInfo basicInfo = new AccountInfo.BasicInfo();
                basicInfo.setUserId(info.getUserId());
                basicInfo.setUserIcon(info.getUserIcon());
                basicInfo.setNickName(info.getNickName());
                basicInfo.setBirthday(info.getLocation());
                basicInfo.setSex(info.getJob());
                basicInfo.setSignature(info.getSignature());
                user.setBasic(basicInfo);
                // stats
                UserStat stats = new UserStat();
                stats.setUserId(info.getUserId());
                stats.setHeatNum(info.getHeatNum());
                stats.setVideoNumOwn(info.getVideoNumOwn());
                stats.setVideoNum(info.getVideoNum());
                stats.setFavoriteNum(info.getFavoriteNum());
                stats.setUpNum(info.getUpNum());
                stats.setFollowNum(info.getFollowNum());
                stats.setFollowerNum(info.getFollowerNum());

                stats.wrText = info.wrText;
                stats.circleId = info.circleId;
                stats.lastLoginTime = info.lastLoginTime;
                stats.userLevel = info.userLevel;
                stats.regTime = info.regTime;
                stats.videoFid = info.videoFid;
                stats.videoVid = info.videoVid;
                stats.videoWapJumpUrl = info.videoWapJumpUrl;
                stats.cMax = info.cMax;
                stats.wrStatus = info.wrStatus;
                stats.lastVersionName = info.lastVersionName;
                stats.surprisemeShare = info.surprisemeShare;
                stats.surprisemeDesc = info.surprisemeDesc;
                stats.surprisemeWapJumpUrl = info.surprisemeWapJumpUrl;
                stats.surprisemeWxcode = info.surprisemeWxcode;
                stats.surprisemeWapJumpUrl = info.surprisemeWapJumpUrl;
                stats.circleFollow = info.circleFollow;
                stats.userPower = info.userPower;
                stats.mediaExpoScheme = info.mediaExpoScheme;
                user.setStats(stats);
                //binding
                AccountInfo.ThirdPartyBindings binding = new AccountInfo.ThirdPartyBindings();
                if (info.isEnterprise()) {
                    AccountInfo.BindAccount qqAccount = new AccountInfo.BindAccount();
                    qqAccount.setSource(2);
                    qqAccount.setNickName(info.getSchool());
                    binding.setQq(qqAccount);
                } else {
                    binding.setQq(null);
                }
                if (info.isAuthFlag()) {
                    AccountInfo.BindAccount weiboAccount = new AccountInfo.BindAccount();
                    weiboAccount.setSource(3);
                    weiboAccount.setNickName(info.getCompany());
                    binding.setWeibo(weiboAccount);
                } else {
                    binding.setWeibo(null);
                }
                if (info.isVip()) {
                    AccountInfo.BindAccount wechatAccount = new AccountInfo.BindAccount();
                    wechatAccount.setSource(1);
                    wechatAccount.setNickName(info.getAddress());
                    binding.setWechat(wechatAccount);
                } else {
                    binding.setWechat(null);
                }
                user.setBinding(binding);
                // ext
                AccountInfo.Interests ext = new AccountInfo.Interests();
                ext.setInterest(info.getIntro());
                user.setExt(ext);
                // younger
                AccountInfo.MinorMode minorMode = new AccountInfo.MinorMode();
                minorMode.setDuration(info.getCommentNum());
                minorMode.setPwd(info.getCity());
                minorMode.setStatus(info.getAge());
                user.setYounger(minorMode);
                // pvt
                AccountInfo.PrivateInfo pvt = new AccountInfo.PrivateInfo();
                pvt.setIdCard(info.getBio());
                pvt.setInviteCode(info.getExtraInfo());
                pvt.setPhone(info.getPrimaryToken());
                pvt.setRealName(info.getHometown());
                user.setPvt(pvt);

                // 缓存
                localData.setUser(user);
                // With force set to false, the rebuilt response is built but not stored, so the
                // stored copy is unchanged. An empty serialization also leaves it unchanged.
                if (force) {
                    String json = toResponseJson(localResponse);
                    if (!TextUtils.isEmpty(json)) {
                        ConfigManager.getInstance().putString("kgUserPrimitiveData", json);
                    }
                }
            }
        }
    }

    /**
     * No file descriptors or other special objects are involved, so the flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing, matching the Parcel constructor below, which reads nothing, because the
     * class has no instance state.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public UserParseUtils() {
    }

    public UserParseUtils(Parcel in) {
    }

    /**
     * Android reads this static CREATOR field to rebuild instances from a Parcel. Each call
     * returns a new empty instance, and newArray returns an array of nulls.
     */
    public static final Parcelable.Creator<UserParseUtils> CREATOR = new Parcelable.Creator<UserParseUtils>() {
        @Override
        public UserParseUtils createFromParcel(Parcel source) {
            return new UserParseUtils(source);
        }

        @Override
        public UserParseUtils[] newArray(int size) {
            return new UserParseUtils[size];
        }
    };
}
