/*
 * Holds the ad slot ids and request context handed around for reward, full-screen and interaction
 * ads. The constructor sets the source and show type, then one build method fills the id fields
 * and returns the same instance so the calls can chain. The ids come from a video ad bean, from
 * one or two SDK config objects, from fixed placeholder strings, or from a JSON string. The
 * primary ids and the d-prefixed ids are filled from separate getters or keys. Each build
 * overwrites only the fields it sets and leaves the rest as they were.
 */
package com.kg.v1.ads.sdk.outer;

import com.lanveto.ad.ThirdSdkAdAssistant;
import com.mirovex.v3.model.commmon.ICommonVideoAdBean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Every non-constant field is an instance field, so all of them, including the raw JSON text, are
 * part of the serialized form.
 */
public class BbAdParamsObj implements Serializable {


    public int fromSource;

    public static final String PARAMS_BbAdParamsObj = "BbAdParamsObj";
    /**
     * The constructor takes the show type as a plain int, so nothing here checks that one of these
     * three values is passed.
     */
    public static final int ParamsAdType_Reward = 1000;
    public static final int ParamsAdType_FullScreen = 1001;
    public static final int ParamsAdType_Interaction = 1002;

    public int showAdType;
    /**
     * No build method touches this field; only its setter changes it.
     */
    public int fromHashCode;
    public String gdtPid;

    public String ttPid;
    public String ttFullPid;
    public String sigmobPid;
    public String baiduPid;
    public String sigmobFullPid;
    public String gdtPid3;

    public String ttPid3;

    /* 监测链接参数 */
    public String statisticParams;
    /* json数据 */
    public String jsonParams;
    /**
     * Only the JSON build sets this field, along with jsonParams.
     */
    public String what;

    public int posId;

    /**
     * In the JSON build this keeps its current value when the key is absent, unlike posId, which
     * falls back to 0.
     */
    public int taskId;
    public String dGdtPid;
    public String dTtPid;
    public String dSigmobPid;
    public String dBaiduPid;
    public String dTtFullPid;
    public String dSigmobFullPid;

    /**
     * All id fields start as null and the other ints start at 0 until a build or setter runs.
     */
    public BbAdParamsObj(int fromSource, int showAdType) {
        this.fromSource = fromSource;
        this.showAdType = showAdType;
    }

    /**
     * Copies the bean's primary getters into the primary fields and its 2-suffixed getters into
     * the d-prefixed fields, with the Lys getters feeding the sigmob fields. A null bean leaves
     * every field unchanged.
     */
    public BbAdParamsObj build(ICommonVideoAdBean calAdSdk) {
        if (calAdSdk != null) {
            setTtPid(calAdSdk.getTtPid());
            setSigmobPid(calAdSdk.getLysPid());
            setGdtPid(calAdSdk.getGdtPid());
            setBaiduPid(calAdSdk.getBaiduPid());
            setTtFullPid(calAdSdk.getTtFullPid());
            setSigmobFullPid(calAdSdk.getLysFullPid());
            setGdtPid3(calAdSdk.getGdtPid3());
            setTtPid3(calAdSdk.getTtPid3());
            setdBaiduPid(calAdSdk.getBaiduPid2());
            setdGdtPid(calAdSdk.getGdtPid2());
            setdTtPid(calAdSdk.getTtPid2());
            setdSigmobPid(calAdSdk.getLysPid2());
            setdTtFullPid(calAdSdk.getTtFullPid2());
            setdSigmobFullPid(calAdSdk.getLysFullPid2());

        }
        return this;
    }

    /**
     * The first config fills the eight primary fields and the second fills the six d-prefixed
     * fields from its own primary getters. Each argument is checked for null on its own, so
     * passing (config, null) sets only the primary fields.
     */
    public BbAdParamsObj build(ThirdSdkAdAssistant.AdSdkConfig calAdSdk, ThirdSdkAdAssistant.AdSdkConfig calAdSdk2) {
        if (calAdSdk != null) {
            setTtPid(calAdSdk.getTtPid());
            setSigmobPid(calAdSdk.getSigmobPid());
            setGdtPid(calAdSdk.getGdtPid());
            setBaiduPid(calAdSdk.getBaiduPid());
            setTtFullPid(calAdSdk.getTtFullPid());
            setSigmobFullPid(calAdSdk.getSigmobFullPid());
            setGdtPid3(calAdSdk.getGdtPid3());
            setTtPid3(calAdSdk.getTtPid3());

        }
        if (calAdSdk2 != null) {
            setdBaiduPid(calAdSdk2.getBaiduPid());
            setdGdtPid(calAdSdk2.getGdtPid());
            setdTtPid(calAdSdk2.getTtPid());
            setdSigmobPid(calAdSdk2.getSigmobPid());
            setdTtFullPid(calAdSdk2.getTtFullPid());
            setdSigmobFullPid(calAdSdk2.getSigmobFullPid());

        }

        return this;
    }

    /**
     * Sets only the tt, gdt, sigmob and baidu ids to fixed strings. Any full-screen, 3-suffixed or
     * d-prefixed ids set earlier stay in place.
     */
    public BbAdParamsObj buildIndexActionButton() {
        {
            setTtPid("YOUR_TT_PID_INDEX_BUTTON");

            setGdtPid("YOUR_GDT_PID_INDEX_BUTTON");

            setSigmobPid("YOUR_SIGMOB_PID_INDEX_BUTTON");
            setBaiduPid("YOUR_BAIDU_PID");
        }
        return this;
    }

    /**
     * With needBackup true, the tt, gdt and sigmob ids switch to their backup strings. The baidu
     * id is the same either way.
     */
    public BbAdParamsObj buildFeedTaskBanner(boolean needBackup) {
        {
            setTtPid(needBackup ? "YOUR_TT_PID_FEED_BANNER_BACKUP" : "YOUR_TT_PID_FEED_BANNER");

            setGdtPid(needBackup ? "YOUR_GDT_PID_FEED_BANNER_BACKUP" : "YOUR_GDT_PID_FEED_BANNER");

            setSigmobPid(needBackup ? "YOUR_SIGMOB_PID_FEED_BANNER_BACKUP" : "YOUR_SIGMOB_PID_FEED_BANNER");
            setBaiduPid("YOUR_BAIDU_PID");
        }
        return this;
    }

    /**
     * what and the raw text are stored before parsing, so they are kept even when parsing fails.
     */
    public BbAdParamsObj build(String what, String params) {
        setWhat(what);
        setJsonParams(params);

        try {
            // Text that is not a valid JSON object throws here, before any field below is set, so
            // every id keeps its earlier value.
            JSONObject jsonObject = new JSONObject(params);

            // optString gives an empty string and optInt gives 0 for a missing key. A missing key
            // therefore replaces an earlier value, for example the fromSource passed to the
            // constructor becomes 0.
            setFromSource(jsonObject.optInt("fromSource"));
            setGdtPid(jsonObject.optString("gdtPid"));
            setGdtPid3(jsonObject.optString("gdtPid3"));
            {
                setTtPid(jsonObject.optString("ttPid"));
                setTtPid3(jsonObject.optString("ttPid3"));
            }

            {
                setSigmobPid(jsonObject.optString("sigmobPid"));
            }
            setBaiduPid(jsonObject.optString("baiduPid"));
            setdGdtPid(jsonObject.optString("dGdtPid"));
            setdTtPid(jsonObject.optString("dTtPid"));
            setdSigmobPid(jsonObject.optString("dSigmobPid"));
            setdBaiduPid(jsonObject.optString("dBaiduPid"));
            setTtFullPid(jsonObject.optString("ttFullPid"));
            setSigmobFullPid(jsonObject.optString("sigmobFullPid"));
            setdTtFullPid(jsonObject.optString("dTtFullPid"));
            setdSigmobFullPid(jsonObject.optString("dSigmobFullPid"));
            setPosId(jsonObject.optInt("posId"));

            // The current value is the fallback. If taskId is 5 and the JSON has no "taskId" key,
            // it stays 5; with "taskId":7 it becomes 7.
            setTaskId(jsonObject.optInt("taskId", taskId));

        } catch (Exception e) {
            // Any exception is only printed, and the method still returns this instance with
            // whatever fields were set before the failure.
            e.printStackTrace();
        }
        return this;
    }


    public String getWhat() {
        return what;
    }

    public void setWhat(String what) {
        this.what = what;
    }

    public int getFromSource() {
        return fromSource;
    }

    /**
     * The JSON build calls this too, so it can replace the value given to the constructor.
     */
    public void setFromSource(int fromSource) {
        this.fromSource = fromSource;
    }

    public int getShowAdType() {
        return showAdType;
    }

    public void setShowAdType(int showAdType) {
        this.showAdType = showAdType;
    }

    public int getFromHashCode() {
        return fromHashCode;
    }

    public void setFromHashCode(int fromHashCode) {
        this.fromHashCode = fromHashCode;
    }

    public String getGdtPid() {
        return gdtPid;
    }

    public void setGdtPid(String gdtPid) {
        this.gdtPid = gdtPid;
    }

    public String getTtPid() {
        return ttPid;
    }

    public void setTtPid(String ttPid) {
        this.ttPid = ttPid;
    }

    public String getTtFullPid() {
        return ttFullPid;
    }

    public void setTtFullPid(String ttFullPid) {
        this.ttFullPid = ttFullPid;
    }

    public String getSigmobFullPid() {
        return sigmobFullPid;
    }

    public void setSigmobFullPid(String sigmobFullPid) {
        this.sigmobFullPid = sigmobFullPid;
    }


    public String getSigmobPid() {
        return sigmobPid;
    }

    public void setSigmobPid(String sigmobPid) {
        this.sigmobPid = sigmobPid;
    }

    public String getBaiduPid() {
        return baiduPid;
    }

    public void setBaiduPid(String baiduPid) {
        this.baiduPid = baiduPid;
    }

    public String getGdtPid3() {
        return gdtPid3;
    }

    public void setGdtPid3(String gdtPid3) {
        this.gdtPid3 = gdtPid3;
    }

    public String getTtPid3() {
        return ttPid3;
    }

    public void setTtPid3(String ttPid3) {
        this.ttPid3 = ttPid3;
    }


    public String getStatisticParams() {
        return statisticParams;
    }

    public void setStatisticParams(String statisticParams) {
        this.statisticParams = statisticParams;
    }

    public String getJsonParams() {
        return jsonParams;
    }

    /**
     * Stores the string exactly as given, including text that later fails to parse.
     */
    public void setJsonParams(String jsonParams) {
        this.jsonParams = jsonParams;
    }

    public int getPosId() {
        return posId;
    }

    public void setPosId(int posId) {
        this.posId = posId;
    }


    public int getTaskId() {
        return taskId;
    }

    /**
     * Also called by the JSON build, which passes the current value back in when the key is
     * missing.
     */
    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public String getdGdtPid() {
        return dGdtPid;
    }

    public void setdGdtPid(String dGdtPid) {
        this.dGdtPid = dGdtPid;
    }

    public String getdTtPid() {
        return dTtPid;
    }

    public void setdTtPid(String dTtPid) {
        this.dTtPid = dTtPid;
    }

    public String getdSigmobPid() {
        return dSigmobPid;
    }

    public void setdSigmobPid(String dSigmobPid) {
        this.dSigmobPid = dSigmobPid;
    }

    public String getdBaiduPid() {
        return dBaiduPid;
    }

    public void setdBaiduPid(String dBaiduPid) {
        this.dBaiduPid = dBaiduPid;
    }

    public String getdTtFullPid() {
        return dTtFullPid;
    }

    public void setdTtFullPid(String dTtFullPid) {
        this.dTtFullPid = dTtFullPid;
    }

    public String getdSigmobFullPid() {
        return dSigmobFullPid;
    }

    /**
     * Filled from the bean's second sigmob full-screen getter, from the second config's
     * full-screen getter, or from the JSON key dSigmobFullPid.
     */
    public void setdSigmobFullPid(String dSigmobFullPid) {
        this.dSigmobFullPid = dSigmobFullPid;
    }
}
