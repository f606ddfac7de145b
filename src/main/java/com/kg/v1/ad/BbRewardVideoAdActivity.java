/*
 * Runs a reward-video ad request from a parameter object passed in the intent, and routes each
 * outcome back to whichever caller the source code selects. onCreate reads the parameters and
 * branches on the show type. Each valid branch passes a permission gate and shows a loading
 * dialog; for type 1000 it then asks RewardVideoAdManager to load an ad through the inner
 * RewardAdListener. If the permission has to be requested, loading resumes in
 * onRequestPermissionsResult. Rewards go to the game center, the reader, the watch-video
 * presenters or an EventBus event, and failures and early exits report a no-reward result through
 * dispatchAdCallback.
 */
package com.kg.v1.ad;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import app.AppContext;

import com.mirovex.base.BaseFragmentActivity;
import com.kg.v1.ads.sdk.outer.BbAdParamsObj;
import com.kg.v1.eventbus.BbSdkAdCallBackEvent;
import com.kg.v1.presenter.WatchVideoPresenter;
import com.kg.v1.redpacket.presenter.IndexVideoActionPresenter;
import com.kg.v1.task_center.TaskTransitionDialog;
import com.kg.v1.welcome.PermissionForceImeiActivity;

import gamecenter.GameCenterManager;

import reader.ReaderCenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ads.rewardvideo.RewardCallback;
import ads.rewardvideo.RewardVideoAdManager;

import app.toast.PromptHolder;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.IntentUtils;

/**
 * 奖励视频广告
 */
public class BbRewardVideoAdActivity extends BaseFragmentActivity {
    public final static String logTag = "BbRewardVideoAdActivity";
    /**
     * Read from the intent extra "BbAdParamsObj" and saved under the same key in
     * onSaveInstanceState; the listener and dispatchAdCallback read it after onCreate.
     */
    public BbAdParamsObj adParams;
    /**
     * Copied from adParams; it decides which consumer receives the reward result, both in
     * RewardAdListener and in dispatchAdCallback.
     */
    public int fromSource = 0;
    /**
     * 1000 loads an SDK reward ad, 1001 a download ad and 1002 a play ad; any other value is
     * rejected in onCreate.
     */
    public int showAdType = 0;

    @Override
    public boolean isSupportStatusBarCompat() {
        return false;
    }

    @Override
    public boolean isSupportUpdataFontScale() {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adParams = (BbAdParamsObj) IntentUtils.getSerializableExtra(getIntent(), "BbAdParamsObj");
        if (adParams == null) {
            // fromSource is still 0 and adParams is null here, so dispatchAdCallback reaches its
            // EventBus branch and posts nothing before the activity closes.
            dispatchAdCallback();
            finish();
            return;
        }
        fromSource = adParams.getFromSource();
        showAdType = adParams.getShowAdType();
        if (DebugLog.isDebug()) {
            String ids = "gdtPid = " + adParams.getGdtPid() + ", ttPid = " + adParams.getTtPid()
                + ", sigmobPid = " + adParams.getSigmobPid();
            DebugLog.d(logTag, ids);
            DebugLog.d(logTag, "_statisticExtras = " + adParams.getStatisticParams());
            DebugLog.d(logTag, "jsonParams = " + adParams.getJsonParams());
        }
        if (showAdType == 1000) {
            // A false return means no permission request is pending, so loading starts at once;
            // otherwise loading continues in onRequestPermissionsResult.
            if (!PermissionForceImeiActivity.requestPermissionIfNeeded(this)) {
                showLoadingDialog("加载中...");
                requestSdkRewardAd();
            }
        } else if (showAdType == 1001) {
            showDownloadAd();
        } else if (showAdType == 1002) {
            showPlayAd();
        } else {
            // This return comes before EventBus registration, which is why onDestroy checks
            // isRegistered before unregistering.
            dispatchAdCallback();
            PromptHolder.getInstance().showToast(AppContext.getContext(), "数据类型异常");
            finish();
            return;
        }
        EventBus.getDefault().register(this);
    }

    private void showDownloadAd() {
        if (!PermissionForceImeiActivity.requestPermissionIfNeeded(this)) {
            showLoadingDialog("加载中...");
            loadDownloadAd();
        }
    }

    private void showPlayAd() {
        // At least one of the TT or GDT ids must be non-empty; the sigmob id is not checked here.
        if (TextUtils.isEmpty(adParams.getTtPid()) && TextUtils.isEmpty(adParams.getGdtPid())) {
            PromptHolder.getInstance().showToast(AppContext.getContext(), "账号异常");
            dispatchAdCallback();
            finish();
            return;
        }
        if (!PermissionForceImeiActivity.requestPermissionIfNeeded(this)) {
            showLoadingDialog("加载中...");
            loadPlayAd();
        }
    }

    private void loadPlayAd() {

    }

    private void loadDownloadAd() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBbSdkAdCallBackEvent(BbSdkAdCallBackEvent event) {
    }

    private void requestSdkRewardAd() {
        // The listener is an inner class, so it reads this activity's fromSource, adParams and
        // showAdType when callbacks arrive.
        RewardAdListener rewardCallback = new RewardAdListener(this);
        RewardVideoAdManager.getInstance().loadRewardVideo(this, fromSource, adParams, rewardCallback);
    }

    public class RewardAdListener implements RewardCallback {
        public Context context;

        public RewardAdListener(Context mContext) {
            context = mContext;
        }

        /**
         * This constructor leaves context null, and requestReward would then receive null.
         */
        public RewardAdListener() {
        }

        @Override
        public void onAdClose() {
            // For sources 125, 140 and 243 only, a task transition dialog is shown over this
            // activity once the ad closes.
            if (fromSource == 125
                || fromSource == 140
                || fromSource == 243) {
                TaskTransitionDialog.Companion.show(BbRewardVideoAdActivity.this, null);
            }
        }

        @Override
        public void onAdStateChanged(boolean start) {
            DebugLog.e(logTag, "onSdkAdShow : " + start);
            // A start posts event code 100; a false value is handled like a failure through
            // dispatchAdCallback. In both cases the loading dialog is dismissed.
            if (start) {
                EventBus.getDefault().post(new BbSdkAdCallBackEvent(100, adParams.getWhat(), adParams.getJsonParams(), fromSource, adParams.getFromHashCode()));
            } else {
                dispatchAdCallback();
            }
            dismissDialog();
        }

        @Override
        public void onRewardVerified(boolean complete) {
            DebugLog.e(logTag, "onSdkAdVerify : " + complete);
            // The game center gets type 1 for a completed view and 2 otherwise; dispatchAdCallback
            // sends 0 on the same call for source 126.
            if (fromSource == 126 || fromSource == 144) {
                int type = 1;
                if (!complete) {
                    type = 2;
                }
                GameCenterManager.getInstance().onAdRewarded(7, type, null);
            } else if (fromSource == 128) {
                Bundle bundle = new Bundle();
                // The reader receives rewardVerify 1 or 2 here, and 0 from dispatchAdCallback.
                bundle.putInt("rewardVerify", complete ? 1 : 2);
                ReaderCenter.getInstance().sendEvent(null, "reader_afterRewardAd", bundle);
            } else if (fromSource == 125 || fromSource == 131 || fromSource == 134 || fromSource == 238 || fromSource == 240 || fromSource == 243) {
                // IndexVideoActionPresenter gets the first chance to handle the reward; only when
                // it returns false does WatchVideoPresenter request it with this listener's
                // context.
                if (!IndexVideoActionPresenter.onRewardVerify(fromSource)) {
                    WatchVideoPresenter.Companion.requestReward(fromSource, adParams, context);
                }
            } else {
                if (adParams != null) {
                    // Code 200 marks a completed view and 201 an incomplete one; the what value,
                    // JSON params, source and caller hash code travel with it so subscribers can
                    // match their own request.
                    EventBus.getDefault().post(new BbSdkAdCallBackEvent(complete ? 200 : 201, adParams.getWhat(),
                        adParams.getJsonParams(), fromSource, adParams.getFromHashCode()));
                }
            }
            // Only the play-ad type closes itself after verification; the other types stay open.
            if (showAdType == 1002 && !isFinishing()) {
                finish();
            }
        }
    }

    /**
     * Reports a no-reward outcome. Source 126 gets game-center type 0 and 128 gets reader
     * rewardVerify 0; every other source gets EventBus code 101. Source 144, for example, is
     * handled by the game center in onRewardVerified but receives code 101 here.
     */
    private void dispatchAdCallback() {
        if (fromSource == 126) {
            GameCenterManager.getInstance().onAdRewarded(7, 0, null);
        } else if (fromSource == 128) {
            Bundle bundle = new Bundle();
            bundle.putInt("rewardVerify", 0);
            ReaderCenter.getInstance().sendEvent(null, "reader_afterRewardAd", bundle);
        } else {
            if (adParams != null) {
                EventBus.getDefault().post(new BbSdkAdCallBackEvent(101, adParams.getWhat(), adParams.getJsonParams(), fromSource, adParams.getFromHashCode()));
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial reports no reward and closes the activity; otherwise the loading dialog is
        // shown and the branch chosen in onCreate resumes.
        if (PermissionForceImeiActivity.isPermissionDenied(this, requestCode, permissions, grantResults)) {
            dispatchAdCallback();
            finish();
            return;
        }
        showLoadingDialog("加载中...");
        if (showAdType == 1000) {
            requestSdkRewardAd();
        } else if (showAdType == 1001) {
            loadDownloadAd();
        } else if (showAdType == 1002) {
            loadPlayAd();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("BbAdParamsObj", adParams);
        super.onSaveInstanceState(outState);
    }

    /**
     * Returns false without launching when either argument is null; otherwise it returns the
     * result of safeStartActivity.
     */
    public static boolean start(Context context, BbAdParamsObj bbAdParamsObj) {
        if (context == null || bbAdParamsObj == null) {
            return false;
        }
        Intent intent = new Intent(context, BbRewardVideoAdActivity.class);
        intent.putExtra("BbAdParamsObj", bbAdParamsObj);
        return IntentUtils.safeStartActivity(context, intent);
    }
}
