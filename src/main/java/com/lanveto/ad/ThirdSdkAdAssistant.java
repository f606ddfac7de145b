/*
 * Declares the contract for an ad-SDK wrapper, together with the callback interfaces and the
 * per-SDK configuration it works with. A host passes a Context to init, asks for ads through
 * requestAdSdkData with a RequestCallBack, and pulls a loaded ThridSdkAdBean with getAdSdkData.
 * AdSdkConfig holds one SDK's settings. parseAdSdkConfig builds it from a JSON block, isRequestAd
 * checks it before more ads are fetched, and it moves between Android components as a Parcelable
 * whose fields are written and read in one fixed order.
 */
package com.lanveto.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.json.JSONObject;

public interface ThirdSdkAdAssistant {



    /**
     * The varargs carry implementation-specific extras; the callback's two hooks each receive the
     * AdSdkConfig involved.
     */
    public void requestAdSdkData(RequestCallBack callBack, Object... objects);

    public void setDebug(boolean isDebuggable);

    public ThridSdkAdBean getAdSdkData(int sdkSource, int[] type, int num);


    public String  getVersionName();
    public  int getVersionCode();

    /*
    查询是否是sdk广告
     */

    public boolean isSdkAd(int sdkSource);

    public void init(Context context);

    public Object setSdkAdParams(Object... objects);

    public boolean fetchSplashAD(Activity activity, Object... objects);

    public Object getSdkAdParams(Object... objects);

    public void clearCache();


    /**
     * Both hooks take the same shape, an AdSdkConfig plus untyped extras, so an implementation
     * decides what the extras hold.
     */
    public interface RequestCallBack {
        void onRequset(AdSdkConfig adSdkConfig, Object... objects);

        void onResponse(AdSdkConfig adSdkConfig, Object... objects);

    }

    /**
     * Every callback except onError receives the bean; onError gets only a code and a message.
     */
    public interface  SdkInteractionAd {
        void onInteractionAdLoad(ThridSdkAdBean thridSdkAdBean);
        void onAdShow(ThridSdkAdBean thridSdkAdBean);
        void onAdClicked(ThridSdkAdBean thridSdkAdBean);
        void onAdDismiss(ThridSdkAdBean thridSdkAdBean);
        void onError(int code, String message);
    }

    /**
     * onRewardVerify carries the verification flag together with the reward amount and name.
     * Unlike the interaction listener, onError here also receives the bean.
     */
    public interface SdkRewardADListener {
        void onADLoad(ThridSdkAdBean thridSdkAdBean);
        void onVideoCached(ThridSdkAdBean thridSdkAdBean);
        void onADShow(ThridSdkAdBean thridSdkAdBean);
        void onADExpose(ThridSdkAdBean thridSdkAdBean);
        void onRewardVerify(ThridSdkAdBean thridSdkAdBean,boolean rewardVerify, int rewardAmount, String rewardName);
        void onADClick(ThridSdkAdBean thridSdkAdBean);
        void onVideoComplete(ThridSdkAdBean thridSdkAdBean);
        void onVideoError(ThridSdkAdBean thridSdkAdBean);
        void onADClose(ThridSdkAdBean thridSdkAdBean);
        void onError(ThridSdkAdBean thridSdkAdBean,int code ,String message);
        void onSkippedVideo(ThridSdkAdBean thridSdkAdBean);
    }

    //开屏广告回调
    public interface SdkSplashADListener {
        /**
         * The splash callbacks identify the source by a String, while the other interfaces use
         * ThridSdkAdBean objects or int codes. onADTick reports the countdown in milliseconds.
         */
        void onADClicked(String sdkSource,boolean clicked);
        //开屏广告结束回调
        void onADDismissed(String sdkSource);
        //开屏加载错误
        void onNoAD(String sdkSource,int code,String msg);
        //开屏曝光
        void onADExposure(String sdkSource);
        //倒计时
        void onADTick(String sdkSource,long millis);
        //开屏显示
        void onADPresent(String sdkSource);
    }
    /**
     * Settings for one SDK. Besides the shared appid, pid and token, it keeps a separate placement
     * id for each network and ad format, so one config can serve reward, full-screen and template
     * requests.
     */
    public static class AdSdkConfig implements Parcelable {
        public boolean isOpen;
        public int requesetNum; //请求广告数量
        public String appid;
        public String pid;
        public String token;
        public String ttPid; //头条的pid  用于激励视频
        public String gdtPid;//广点通 的pid 用于激励视频
        public String ttFullPid; //头条的pid  用于全屏视频
        public String sigmobFullPid;//Sigmob的pid 用于全屏视频
        public String ttPid3; //头条的pid  用于信息流模板渲染
        public String gdtPid3;//广点通 的pid 用于模板渲染
        public String sigmobPid; //Sigmob的pid
        public String baiduPid;//百度的pid
        /**
         * parseAdSdkConfig never reads this field. It is filled through setTaskId, direct
         * assignment or the Parcel constructor.
         */
        public String taskId; //任务ID

        public String getTtFullPid() {
            return ttFullPid;
        }

        public String getSigmobFullPid() {
            return sigmobFullPid;
        }

        public String getTtPid3() {
            return ttPid3;
        }

        public String getGdtPid3() {
            return gdtPid3;
        }

        public String getSigmobPid() {
            return sigmobPid;
        }

        public String getBaiduPid() {
            return baiduPid;
        }

        public String getTaskId() {
            return taskId;
        }

        public void setOpen(boolean open) {
            isOpen = open;
        }

        public void setRequesetNum(int requesetNum) {
            this.requesetNum = requesetNum;
        }

        public String getGdtPid() { return gdtPid; }

        public String getTtPid() {
            return ttPid;
        }

        public String getToken() {
            return token;
        }

        public String getPid() {
            return pid;
        }


        public String getAppid() {
            return appid;
        }

        public boolean isOpen() {
            return isOpen;
        }

        public int getRequesetNum() {
            return requesetNum;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }


        /**
         * Returns true only when the config is non-null and open, and the list is null or holds
         * fewer than requesetNum items. With requesetNum 3, a list of 2 gives true and a list of 3
         * gives false. A requesetNum of 0 makes every non-null list refuse, because its size is at
         * least 0.
         */
        public static boolean isRequestAd(AdSdkConfig adSdkConfig, List mData) {
            if (adSdkConfig != null && adSdkConfig.isOpen()) {
                if (mData != null) {
                    if (mData.size() >= adSdkConfig.getRequesetNum()) {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }

        /**
         * Returns null when sdkName has no sub-object, and also when any exception occurs.
         */
        public static AdSdkConfig parseAdSdkConfig(JSONObject adParams, String sdkName) {
            try {
                JSONObject jsonObject = adParams.optJSONObject(sdkName);
                if (jsonObject != null) {
                    AdSdkConfig adSdkConfig = new AdSdkConfig();
                    // optInt yields 0 when "open" is absent or not numeric, so only a value that
                    // optInt reads as 1 opens the config. The int is turned into a string only to
                    // compare it with "1".
                    adSdkConfig.isOpen = "1".equals(jsonObject.optInt("open") + "");
                    // A missing requestNum becomes 0, which makes isRequestAd refuse any non-null
                    // list.
                    adSdkConfig.requesetNum = jsonObject.optInt("requestNum");
                    // optString returns an empty string, not null, for a missing key, so these ids
                    // are non-null after parsing. taskId is the exception and stays null.
                    adSdkConfig.appid = jsonObject.optString("appid");
                    adSdkConfig.pid = jsonObject.optString("pid");
                    adSdkConfig.token = jsonObject.optString("token");
                    adSdkConfig.ttPid = jsonObject.optString("ttPid");
                    adSdkConfig.gdtPid = jsonObject.optString("gdtPid");
                    adSdkConfig.ttPid3 = jsonObject.optString("ttPid3");
                    adSdkConfig.gdtPid3 = jsonObject.optString("gdtPid3");
                    adSdkConfig.sigmobPid = jsonObject.optString("sigmobPid");
                    adSdkConfig.baiduPid = jsonObject.optString("baiduPid");
                    adSdkConfig.ttFullPid=jsonObject.optString("ttFullPid");
                    adSdkConfig.sigmobFullPid=jsonObject.optString("sigmobFullPid");
                    return adSdkConfig;
                }
            } catch (Exception e) {
                // This also catches a NullPointerException from a null adParams, so callers get
                // null instead of a crash.
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Android rebuilds parcelled objects through this public static field; it delegates to the
         * Parcel constructor below.
         */
        public static final Creator<AdSdkConfig> CREATOR = new Creator<AdSdkConfig>() {
            @Override
            public AdSdkConfig createFromParcel(Parcel in) {
                return new AdSdkConfig(in);
            }

            @Override
            public AdSdkConfig[] newArray(int size) {
                return new AdSdkConfig[size];
            }
        };

        @Override
        public int describeContents() {
            // 0 means the parcel contents include no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
                // Every field goes into the parcel. The Parcel constructor must
                // read in exactly this order.
                dest.writeByte(this.isOpen ? (byte) 1 : (byte) 0);
                dest.writeInt(this.requesetNum);
                dest.writeString(this.appid);
                dest.writeString(this.pid);
                dest.writeString(this.token);
                dest.writeString(this.ttPid);
                dest.writeString(this.gdtPid);
                dest.writeString(this.sigmobPid);
                dest.writeString(this.baiduPid);
                dest.writeString(this.ttFullPid);
                dest.writeString(this.sigmobFullPid);
                dest.writeString(this.ttPid3);
                dest.writeString(this.gdtPid3);
                dest.writeString(this.taskId);
        }

        /**
         * Decodes the byte as true when it is nonzero, then reads the int, then the same twelve
         * strings that writeToParcel wrote. taskId comes last, so it survives a round trip even
         * though JSON parsing never sets it.
         */
        public AdSdkConfig(Parcel in) {
                this.isOpen = in.readByte() != 0;
                this.requesetNum = in.readInt();
                this.appid = in.readString();
                this.pid = in.readString();
                this.token = in.readString();
                this.ttPid = in.readString();
                this.gdtPid = in.readString();
                this.sigmobPid = in.readString();
                this.baiduPid = in.readString();
                this.ttFullPid = in.readString();
                this.sigmobFullPid = in.readString();
                this.ttPid3 = in.readString();
                this.gdtPid3 = in.readString();
                this.taskId = in.readString();
        }

        /**
         * parseAdSdkConfig uses this constructor and then assigns each field directly.
         */
        public AdSdkConfig() {
        }
    }
}
