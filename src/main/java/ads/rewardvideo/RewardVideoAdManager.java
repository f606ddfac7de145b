/*
 * Runs one rewarded-video request at a time on a shared instance. loadRewardVideo resets the
 * shared fields, asks the server for an ad through AdRequest, and arms a timeout on the UI
 * handler. The server result becomes an ordered queue of candidate sources: the ad's own source
 * first, then its sdk_candidate entries. showNextSdkAd starts the first source that AdManager
 * accepts and falls back to the ids from the request parameters kept in pidMap. SDK events arrive
 * through adListener: a load leads to tryShowAd, an error before anything has shown moves on to
 * the next source, and a close reports and releases. Failures end in finishWithStatus and an SDK
 * close ends in onADClose, and both call release to tear down the request, the activity and the
 * callback.
 */
package ads.rewardvideo;

import adrequest.AdRequest;
import ad.model.AdBean;
import ads.jump.AdJumpHandler;
import app.AppContext;
import app.ad.AdManager;
import app.prefs.BoboConfig;
import app.statistics.AdMonitorTracker;
import app.statistics.StatisticsDeliver;
import app.statistics.StatisticsReporter;
import app.toast.PromptHolder;
import app.video.PlayerCallbackProxy;

import android.app.Activity;
import android.support.v4.util.SparseArrayCompat;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;

import com.lanveto.ad.ThirdSdkAdAssistant;
import com.lanveto.ad.ThridSdkAdBean;
import com.kg.v1.ads.sdk.outer.BbAdParamsObj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.model.NetException;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.CommonTools;
import video.yixia.tv.lab.thread.UIHandlerUtils;

public class RewardVideoAdManager {

    /**
     * Holds the eagerly created shared instance; the field is public and non-final, so getInstance
     * re-creates it under the holder's lock if it has been set to null.
     */
    public static class InstanceHolder {
        public static RewardVideoAdManager instance = new RewardVideoAdManager();
    }

    public static RewardVideoAdManager getInstance(){
        if(InstanceHolder.instance == null){
            synchronized (InstanceHolder.class){
                if(InstanceHolder.instance == null){
                    InstanceHolder.instance = new RewardVideoAdManager();
                }
            }
        }
        return InstanceHolder.instance;
    }

    public final String logTag = "BbRewardVideoAdManagerB";
    /**
     * Host activity for showing ads; release finishes it if it is not already finishing and then
     * clears the reference.
     */
    public Activity activity;
    public boolean downloading;//是否应用下载中
    public boolean clicked;//是否点击
    public String tipText;//提示文案
    /**
     * 激励视频SDK广告id的集合，按顺序尝试展示
     * key:sdk广告类型（广点通、穿山甲、Sigmob），value:sdk广告id
     */
    public SparseArrayCompat<String> pidMap;
    public int fromSource;//广告来源
    public BbAdParamsObj adParams;//激励视频请求参数
    public RewardCallback callback;//激励视频回调
    public AdBean currentAd;//当前服务端广告数据
    /**
     * Set when loadRewardVideo starts; reportStatus uses it to compute gapTime.
     */
    public long lastClickTime;//激励视频请求开始时间
    public List<String> errorMessages;//激励视频请求报错信息
    /**
     * Once set by timeoutTask, tryShowAd ignores any later SDK loads; only loadRewardVideo clears
     * it again.
     */
    public boolean timedOut;//请求是否已超时
    public String pendingTag;
    /**
     * Posted by loadRewardVideo with a configured delay; it is removed on a successful show or in
     * finishWithStatus, so it only fires when neither happened in time.
     */
    public Runnable timeoutTask = () -> {
        timedOut = true;
        //请求广告超时
        finishWithStatus(1001);
    };

    public RewardVideoAdManager(){
    }

    /**
     * 根据请求参数构建SDK广告类型与广告id的映射
     */
    private void buildPidMap() {
        // The map is reused across loads, and only non-empty ids from adParams are added, so
        // adParams must already be set. SparseArrayCompat keeps its keys sorted, so the fallback
        // loop in showNextSdkAd visits the ids in ascending key order.
        if (pidMap == null) {
            pidMap = new SparseArrayCompat<>();
        } else {
            pidMap.clear();
        }
        if (!TextUtils.isEmpty(adParams.getTtPid())) {
            pidMap.put(150001, adParams.getTtPid());
        }
        if (!TextUtils.isEmpty(adParams.getTtPid3())) {
            pidMap.put(150002, adParams.getTtPid3());
        }
        if (!TextUtils.isEmpty(adParams.getdTtPid())) {
            pidMap.put(150003, adParams.getdTtPid());
        }
        if (!TextUtils.isEmpty(adParams.getGdtPid())) {
            pidMap.put(150004, adParams.getGdtPid());
        }
        if (!TextUtils.isEmpty(adParams.getGdtPid3())) {
            pidMap.put(150005, adParams.getGdtPid3());
        }
        if (!TextUtils.isEmpty(adParams.getdGdtPid())) {
            pidMap.put(150006, adParams.getdGdtPid());
        }
        if (!TextUtils.isEmpty(adParams.getSigmobPid())) {
            pidMap.put(150007, adParams.getSigmobPid());
        }
        if (!TextUtils.isEmpty(adParams.getdSigmobPid())) {
            pidMap.put(150008, adParams.getdSigmobPid());
        }
        if (!TextUtils.isEmpty(adParams.getTtFullPid())) {
            pidMap.put(150009, adParams.getTtFullPid());
        }
        if (!TextUtils.isEmpty(adParams.getdTtFullPid())) {
            pidMap.put(150010, adParams.getdTtFullPid());
        }
    }

    /**
     * Called after a close or a failure; it does not reset timedOut or the click and download
     * flags, which loadRewardVideo resets instead.
     */
    private void release() {
        /* 取消网络请求*/
        NetGo.cancel(logTag, 200);
        /* 释放资源*/
        if(candidateSources != null){
            candidateSources.clear();
        }
        if(pidMap != null){
            pidMap.clear();
        }
        rewarded = false;
        if(errorMessages != null){
            errorMessages.clear();
        }
        currentAd = null;
        if(activity != null){
            if(!activity.isFinishing()){
                activity.finish();
            }
            activity = null;
        }
        callback = null;
    }

    /**
     * 广告曝光时显示配置的提示文案
     */
    private void showRewardTips() {
        if(DebugLog.isDebug()){
            DebugLog.e(logTag, "onShowRewardTips : ");
        }
        if(!TextUtils.isEmpty(tipText)){
            PromptHolder.getInstance().showTips(AppContext.getContext(), tipText, 3);
        }
    }

    /* 待尝试的广告源队列：服务端广告的source及其sdk_candidate，按顺序尝试，展示后移除*/
    public List<Integer> candidateSources = new ArrayList<>();
    /**
     * Becomes true once an ad has been shown; onError uses it to stop trying further sources after
     * a show.
     */
    public boolean rewarded = false;//广告是否已展示

    /**
     * Shared listener handed to every AdManager.showRewardAd call, so events from whichever source
     * is active all land here and act on currentAd and callback.
     */
    public ThirdSdkAdAssistant.SdkRewardADListener adListener = new ThirdSdkAdAssistant.SdkRewardADListener() {

        @Override
        public void onADLoad(ThridSdkAdBean sdkCommonAdBean) {
            if(DebugLog.isDebug()){
                DebugLog.w(logTag, (sdkCommonAdBean == null ? currentAd.getSource() : sdkCommonAdBean.getAdSource()) + "  onADLoad : " );
            }
            tryShowAd(sdkCommonAdBean);
        }

        // Each error is stored as "source === code: c, message: m" in errorMessages, which later
        // reports include; before any show, it moves on because tryShowAd with null falls through
        // to showNextSdkAd.
        @Override
        public void onError(ThridSdkAdBean sdkCommonAdBean, int code, String msg) {
            if(DebugLog.isDebug()){
                DebugLog.w(logTag, (sdkCommonAdBean == null ? (currentAd == null ? "" : currentAd.getSource()) : sdkCommonAdBean.getAdSource()) + "  onError : " + code + msg);
            }
            String traceInfo = (sdkCommonAdBean == null ? (currentAd == null ? "" : currentAd.getSource()) : sdkCommonAdBean.getAdSource())
                    + " === code: " + code + ", message: " + msg;
            if(errorMessages != null){
                errorMessages.add(traceInfo);
            }
            if(DebugLog.isDebug()){
                UIHandlerUtils.getInstance().executeInMainThread(() -> {
                    PromptHolder.getInstance().showToast(AppContext.getContext(), "播放失败了 稍后再试试" + "code: " + code + " message: " + msg);
                });
            }
            /* 广告尚未展示时，继续尝试下一个广告*/
            if(!rewarded){
                tryShowAd(null);
            }
        }

        @Override
        public void onADClick(ThridSdkAdBean sdkCommonAdBean) {
            if(DebugLog.isDebug()){
                DebugLog.w(logTag, (sdkCommonAdBean == null ? currentAd.getSource() : sdkCommonAdBean.getAdSource()) + "  onADClick : " + (currentAd != null));
            }
            // Combined with downloading in onADClose to decide whether to show the
            // download-in-progress toast.
            clicked = true;
            if(currentAd != null){
                /* 激励视频第三方SDK点击监控上报*/
                AdMonitorTracker.trackClick(currentAd);
                StatisticsDeliver.reportClick(currentAd, 9, 901, currentAd.getStatisticFromSource());

            }
        }

        @Override
        public void onADExpose(ThridSdkAdBean sdkCommonAdBean) {
            if(DebugLog.isDebug()){
                DebugLog.w(logTag, (sdkCommonAdBean == null ? currentAd.getSource() : sdkCommonAdBean.getAdSource()) + "  onADExpose : " + (currentAd != null));
            }
            // Records the impression for the server ad, then shows the configured tip text, if
            // there is one.
            if(currentAd != null){
                AdJumpHandler.recordImpression3((View) null, currentAd);
            }

            showRewardTips();
        }

        @Override
        public void onVideoComplete(ThridSdkAdBean sdkCommonAdBean) {
            if(DebugLog.isDebug()){
                DebugLog.w(logTag, (sdkCommonAdBean == null ? currentAd.getSource() : sdkCommonAdBean.getAdSource())+ "  onVideoComplete");
            }
            if(currentAd != null){
                StatisticsDeliver.reportClick(currentAd, 9, 903, currentAd.getStatisticFromSource());
            }

        }

        @Override
        public void onADClose(ThridSdkAdBean sdkCommonAdBean) {
            if(DebugLog.isDebug()){
                DebugLog.w(logTag, (sdkCommonAdBean == null ? currentAd.getSource() : sdkCommonAdBean.getAdSource()) + "  onADClose : " + (currentAd != null));
            }
            if(currentAd != null){
                /* 激励视频广告第三方SDK广告关闭时上报*/
                AdMonitorTracker.trackVideoClose(currentAd);
                StatisticsDeliver.reportClick(currentAd, 9, 902, currentAd.getStatisticFromSource());

            }
            // The callback is notified before release, because release sets callback to null.
            if(callback != null){
                callback.onAdClose();
            }
            if(clicked && downloading){
                PromptHolder.getInstance().showToast(AppContext.getContext(),"应用下载中，安装完成可领取奖励");
            }
            release();
        }

        @Override
        public void onVideoError(ThridSdkAdBean sdkCommonAdBean) {
            if(DebugLog.isDebug()){
                DebugLog.w(logTag, (sdkCommonAdBean == null ? currentAd.getSource() : sdkCommonAdBean.getAdSource()) + "  onVideoError ");
            }
            PromptHolder.getInstance().showToast(AppContext.getContext(),"播放失败了 稍后再试试");
            if(currentAd != null){
                StatisticsDeliver.reportClick(currentAd, 9, 904, currentAd.getStatisticFromSource());
            }
        }

        @Override
        public void onRewardVerify(ThridSdkAdBean sdkCommonAdBean, boolean rewardVerify, int rewardAmount, String rewardName) {
            if(DebugLog.isDebug()){
                DebugLog.w(logTag, (sdkCommonAdBean == null ? currentAd.getSource() : sdkCommonAdBean.getAdSource()) + "  onRewardVerify rewardVerify : " + rewardVerify +" rewardAmount: " + rewardAmount + " rewardName: " + rewardName);
            }
            if(currentAd != null){
                // A passed verification is reported with status 907 and a failed one with 908, and
                // the result is forwarded unchanged to the callback.
                int statusWhat = rewardVerify ? 907 : 908;
                StatisticsDeliver.reportClick(currentAd, 9, statusWhat, currentAd.getStatisticFromSource());
            }
            if(callback != null){
                callback.onRewardVerified(rewardVerify);
            }
        }

        @Override
        public void onADShow(ThridSdkAdBean sdkCommonAdBean) {
            if(DebugLog.isDebug()){
                DebugLog.w(logTag, (sdkCommonAdBean == null ? currentAd.getSource() : sdkCommonAdBean.getAdSource() )+ " onADShow : " + (currentAd != null));
            }
        }

        @Override
        public void onSkippedVideo(ThridSdkAdBean sdkCommonAdBean) {
            if(DebugLog.isDebug()){
                DebugLog.w(logTag, (sdkCommonAdBean == null ? currentAd.getSource() : sdkCommonAdBean.getAdSource()) + "  onSkippedVideo : ");
            }
            if(currentAd != null){
                StatisticsDeliver.reportClick(currentAd, 9, 906, currentAd.getStatisticFromSource());
            }
        }

        @Override
        public void onVideoCached(ThridSdkAdBean sdkCommonAdBean) {
            if(DebugLog.isDebug()){
                DebugLog.w(logTag, (sdkCommonAdBean == null ? currentAd.getSource() : sdkCommonAdBean.getAdSource()) + "  onVideoCached : ");
            }
        }
    };

    /**
     * 加载激励视频：重置状态，请求服务端广告并启动超时
     */
    public void loadRewardVideo(Activity activity, int source, BbAdParamsObj adParams, RewardCallback callback){
        /* 重置状态*/
        downloading = false;
        // Per-request flags are reset here because the instance is shared and release does not
        // clear them.
        clicked = false;
        tipText = null;
        rewarded = false;
        this.fromSource = source;
        this.activity = activity;
        this.adParams = adParams;
        this.callback = callback;
        if(errorMessages == null){
            errorMessages = new ArrayList<>();
        }else{
            errorMessages.clear();
        }
        timedOut = false;
        lastClickTime = System.currentTimeMillis();
        //获取广告曝光时显示的提示
        if(fromSource == 126 || fromSource == 128){
            // Requests from these two sources show no exposure tip; all others read the tip from
            // BoboConfig, defaulting to null.
            tipText = null;
        }else{
            tipText = BoboConfig.getInstance().getString("bobo_game_reward_video_ad_tips", null);
        }
        // Must run after adParams is assigned, since buildPidMap reads it.
        buildPidMap();
        /* 激励视频申请发送状态 */
        reportStatus(1000);

        /* 服务端广告发送请求*/
        AdRequest pv = new AdRequest(source, new RewardAdLoadCallback());
        // A positive posId selects loadByPosId; zero or negative uses the default load for the
        // source. Either way the result arrives in RewardAdLoadCallback.
        if(adParams.getPosId() > 0){
            pv.loadByPosId(adParams.getPosId());
        }else{
            pv.load();
        }
        /* 启动超时*/
        int delay = BoboConfig.getInstance().getInt("bobo_game_reward_video_ad_delay_time_b", 8000);
        // The delay comes from BoboConfig, defaulting to 8000 ms.
        UIHandlerUtils.getInstance().postDelayed(timeoutTask, delay);
    }

    /**
     * Sends one statistics event whose fields fall back to empty or -1 when currentAd or adParams
     * is null. gapTime is the current time minus lastClickTime, so a load started at 1000 ms and
     * reported at 3500 ms gives 2500.
     */
    public void reportStatus(int type) {
        Map<String, String> ext = new ArrayMap<>();
        ext.put("viewId", currentAd != null ? currentAd.getView_id() : "");
        ext.put("fromSource", fromSource + "");
        ext.put("posId", adParams == null ? "-1" : adParams.getPosId() + "");
        if(currentAd != null){
            ext.put("adSource", currentAd.getSource() + "");
        }
        ext.put("type", type + "");
        ext.put("error", errorMessages == null ? "" : errorMessages.toString());
        ext.put("sourceInCache", currentAd == null ? "" : Arrays.toString(currentAd.getSdk_candidate()));
        ext.put("currentTime", System.currentTimeMillis() + "");
        ext.put("lastClickTime", lastClickTime + "");
        ext.put("gapTime", (System.currentTimeMillis() - lastClickTime) + "");
        StatisticsReporter.sendStatistic("bb_reward_video_ad_status", ext);
    }

    /**
     * 服务端广告请求结束，准备展示广告
     */
    public class RewardAdLoadCallback implements AdRequest.AdLoadCallback {

        public RewardAdLoadCallback() {
        }

        @Override
        public void onAdLoaded(List<AdBean> adLists, String errorMsg) {
            AdBean t = null;
            // Only the first returned ad is used; an invalid activity or an empty list leaves the
            // ad null, but errorMsg is still recorded in applyCandidates.
            if(!CommonTools.isValidContext(activity) || adLists == null || adLists.isEmpty()){
                t = null;
            }else{
                t = adLists.get(0);
            }
            applyCandidates(t, errorMsg);
        }

        @Override
        public void onFailure(NetException exception) {
            // A network failure is treated as a null ad, with the error and status codes folded
            // into the message so they reach the status report.
            applyCandidates(null, "errorCode : " + exception.getErrorCode() + "  statusCode : " + exception.getStatusCode() + "  errorMsg : " + exception.getMessage());
        }
    }

    /**
     * 展示加载成功的激励视频，失败则尝试下一个广告；已超时则不再处理
     */
    private void tryShowAd(ThridSdkAdBean sdkCommonAdBean){
        if(!timedOut){
            // Reward video is tried first and full-screen video second; a null bean, a missing
            // activity or both show calls returning false moves on to the next source.
            if(sdkCommonAdBean != null && activity != null && sdkCommonAdBean.showRewardVideoAd(activity)){
                /* 成功展示*/
                reportStatus(1004);
                /* 取消超时处理*/
                UIHandlerUtils.getInstance().removeCallbacks(timeoutTask);
                //回写第三方广告id
                if(currentAd != null){
                    // The SDK's pid, appid and source are copied into currentAd so later click and
                    // close reports carry them; the 1004 report above is sent before this copy.
                    currentAd.setPid(sdkCommonAdBean.getPid());
                    currentAd.setAppid(sdkCommonAdBean.getAppid());
                    currentAd.setSource(sdkCommonAdBean.getAdSource());
                }
                rewarded = true;
                if(callback != null){
                    callback.onAdStateChanged(true);
                }
            }else if(sdkCommonAdBean != null && activity != null && sdkCommonAdBean.showFullScreenVideoAd(activity)){
                /* 成功展示全屏视频广告*/
                reportStatus(1005);
                /* 取消 超时处理*/
                UIHandlerUtils.getInstance().removeCallbacks(timeoutTask);
                //回写第三方广告id
                if(currentAd != null){
                    currentAd.setPid(sdkCommonAdBean.getPid());
                    currentAd.setAppid(sdkCommonAdBean.getAppid());
                    currentAd.setSource(sdkCommonAdBean.getAdSource());
                }
                rewarded = true;
                if(callback != null){
                    callback.onAdStateChanged(true);
                }
            }else{
                // Also reached from onError with a null bean, which is how a failed source hands
                // over to the next one.
                showNextSdkAd();
            }
        }
    }

    /**
     * 按候选广告源顺序尝试展示
     *
     * @return 展示成功的广告源，全部失败返回-1
     */
    private int tryShowCandidate() {
        for(Integer source : candidateSources){
            // A source that AdManager does not count as a valid ad id can still be shown directly
            // through PlayerCallbackProxy; that counts as shown at once, with the timeout
            // cancelled and no SDK load awaited.
            if(!AdManager.getInstance().isValidAdId(source) && PlayerCallbackProxy.getInstance().tryShowAd(activity, currentAd)){
                if(callback != null){
                    callback.onAdStateChanged(true);
                }
                UIHandlerUtils.getInstance().removeCallbacks(timeoutTask);
                rewarded = true;
                return source;
            }
            String pid = pidMap == null ? "" : pidMap.get(source);
            // A true result only means the SDK request was started; the ad is shown later from
            // onADLoad. A source without a pid or whose call returns false is skipped but stays in
            // the list.
            if(!TextUtils.isEmpty(pid) && AdManager.getInstance().showRewardAd(activity, fromSource, source, pid, adListener)){
                return source;
            }
        }
        // -1 also results when the list is empty, which sends showNextSdkAd to the pidMap
        // fallback.
        return -1;
    }

    /**
     * 展示SDK广告
     */
    private void showNextSdkAd() {
        try{
            // The returned source is removed from the queue so the next call, after an SDK error,
            // starts from the following candidate.
            int currentSource = tryShowCandidate();
            if(currentSource >= 0){
                // indexOf finds the first matching entry, so if a source appears twice only its
                // first copy is removed.
                candidateSources.remove(candidateSources.indexOf(currentSource));
            }else if(pidMap != null && !pidMap.isEmpty()){
                /* 本地的激励视频配置，按顺序播放并移除*/
                for(int i = 0;i < pidMap.size() ;i ++){
                    // Fallback to the ids from the request parameters, used only when no candidate
                    // could be started.
                    String pid = pidMap.valueAt(i);
                    int source = pidMap.keyAt(i);
                    if(AdManager.getInstance().showRewardAd(activity, fromSource, source, pid, adListener)){
                        currentSource = source;
                        break;
                    }
                }
                if(currentSource >= 0){
                    // Removing the started id means a later error moves on to the next configured
                    // id instead of retrying it.
                    pidMap.remove(currentSource);
                }
            }
            // Reached when neither the candidates nor any configured id could be started, which
            // ends the request as a failure.
            if(currentSource < 0){
                finishWithStatus(1002);
            }
            if(DebugLog.isDebug()){
                DebugLog.e(logTag, "showSdkCommonAdBean : " + currentSource);
            }
        }catch(Throwable devSideException){
            devSideException.printStackTrace();
            // Any exception from an SDK call ends the request with its own status, so the caller
            // still receives onAdStateChanged(false).
            finishWithStatus(1003);
        }
    }


    /**
     * 激励视频请求结束,展示失败
     * @param type 上报的状态类型
     */
    private void finishWithStatus(int type){
        /* 取消超时处理*/
        UIHandlerUtils.getInstance().removeCallbacks(timeoutTask);
        // Failure is reported to the caller before release clears the callback.
        if(callback != null){
            callback.onAdStateChanged(false);
        }
        //获取广告失败
        PromptHolder.getInstance().showToast(AppContext.getContext(), "获取播放数据失败");
        // reportStatus runs before release because release clears errorMessages and currentAd,
        // which the report reads.
        reportStatus(type);
        release();
    }

    /**
     * 服务端广告请求结束，记录错误并按候选顺序展示
     * @param adBean 服务端广告，可为null
     * @param error 错误信息
     */
    private void applyCandidates(AdBean adBean, String error) {
        // Errors from the server request are added to the same list as SDK errors, so the final
        // status report shows both.
        if (errorMessages != null && !TextUtils.isEmpty(error)) {
            errorMessages.add(error);
        }
        // A null ad leaves candidateSources untouched; after release it is empty, so showNextSdkAd
        // goes straight to the pidMap ids.
        currentAd = adBean;
        if (currentAd != null) {
            /* 先尝试服务端广告的source，再依次尝试sdk_candidate中的备选广告源*/
            candidateSources.clear();
            candidateSources.add(currentAd.getSource());// 先展示
            // For an ad with source 3 and sdk_candidate [5, 7], the queue becomes [3, 5, 7] and is
            // tried in that order.
            for (int i = 0; i < currentAd.getSdk_candidate().length; i++) {
                candidateSources.add(currentAd.getSdk_candidate()[i]);// 后展示
            }
        }
        // Starts the first attempt; later ones are driven by adListener errors until an ad shows
        // or every option is used.
        showNextSdkAd();
    }
}
