/*
 * Keeps every live presenter in a static list and drives them all from one shared handler that
 * understands two message codes: one for a status dispatch and one for a countdown tick. A status
 * dispatch reads the treasure ads node held by RedPacketConfiguration. It starts or stops a
 * once-per-second countdown chain, depending on that node's status, and pushes the node to each
 * view. Each tick decrements the shared countdown and fans progress out to every presenter. At
 * zero the node's status becomes 1. A reward request posts the node's task id, copies the response
 * fields back into the shared node and queues a fresh status dispatch. destroy has to pair with
 * each construction.
 */
package com.kg.v1.redpacket.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.AppContext;
import app.prefs.BoboConfig;
import app.toast.PromptHolder;
import app.treasure.TreasureAdsListener;

import app.video.PlayerCallbackProxy;

import api.ApiResult;

import com.mirovex.mvp.AbsBasePresenter;
import com.google.gson.reflect.TypeToken;
import com.kg.v1.ads.sdk.outer.BbAdParamsObj;
import com.kg.v1.model.RewardVideoAdNode;
import com.kg.v1.model.TreasureAdsNode;
import com.kg.v1.redpacket.RedPacketConfiguration;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import app.api2.WebUrls;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;
import tv.yixia.component.third.net.request.PostRequest;
import tv.yixia.component.third.net.utils.GsonWrapper;

import video.yixia.tv.lab.logger.DebugLog;

/**
 * 视频奖励按钮 presenter
 *   倒计时与状态由共享的 WorkHandler 分发给所有已注册的 presenter
 */
public class IndexVideoActionPresenter extends AbsBasePresenter<TreasureAdsListener> {


    /**
     * Registering before queueing the message lets the queued dispatch reach this presenter too.
     * The message is handled later on the handler's looper, so the view gets its first status
     * after the constructor returns.
     */
    public IndexVideoActionPresenter(Context context, TreasureAdsListener baseView) {
        super(context, baseView);
        companion.registerObserver(this);
        workHandler.sendEmptyMessage(updateStatusWhat);
    }


    /**
     * Both view callbacks fire on every call. The second one always receives the node currently
     * held by the configuration, even when the argument is null.
     */
    public final void updateStatus(TreasureAdsNode treasureAdsNode) {
        //更新显示状态
        if(null != view) {
            view.onAdsLoaded(treasureAdsNode);
        }

        if(null != view) {
            RedPacketConfiguration config = RedPacketConfiguration.getInstance();
            view.onAdsClicked(config.getTreasureAds());
        }
    }

    /**
     * Uses this.view without the null check the other methods make, so it needs a live view.
     */
    public void openVideoRewardView(int taskType) {
        BbAdParamsObj bbAdParamObj = new BbAdParamsObj(taskType, 1000);
        bbAdParamObj.buildIndexActionButton();
        PlayerCallbackProxy.getInstance().tryShowAdWithParams(this.view.getContext(), bbAdParamObj);

    }

    /**
     * Removes the countdown message from the shared handler once no presenter is registered.
     * It restarts only when a status dispatch finds status 3. Must be
     * called, or the static list keeps this presenter.
     */
    public final void destroy() {
        companion.unregisterObserver(this);
        if (presenterObservers.isEmpty()) {
            workHandler.removeMessages(countDownWhat);
        }
    }

    /**
     * A null node counts as countdown 0. That sends the null straight into updateStatus. Example:
     * a countdown of 1 ticks to 0, the view shows progress 0, the status is set to 1, and
     * updateStatus runs.
     */
    public final void updateProgress(TreasureAdsNode treasureAdsNode) {
        if(null != view) {
            view.onAdsProgress(treasureAdsNode, treasureAdsNode != null ? treasureAdsNode.getCountdown() : 0, treasureAdsNode != null ? treasureAdsNode.getActiveDuration() : 0);
        }

        if ((treasureAdsNode != null ? treasureAdsNode.getCountdown() : 0) == 0) {
            if (treasureAdsNode != null) {
                // This writes status 1 to the shared node, so the next status dispatch sees a
                // status other than 3 and cancels the countdown. Every presenter receives the same
                // node and repeats this step.
                treasureAdsNode.setStatus(1);
            }

            this.updateStatus(treasureAdsNode);
        }
    }

    /**
     * Returns true only when a reward request was queued, not when the reward was granted.
     */
    public static final boolean onRewardVerify(int fromSource) {
        return companion.onRewardVerify(fromSource);
    }

    /**
     * The no-argument Handler constructor binds to the looper of the thread that first loads this
     * class. The list it weakly references is also held by a static field, so the reference stays
     * set while the class is loaded.
     */
    public static class WorkHandler extends Handler {

        public WeakReference<List<IndexVideoActionPresenter>> presenterRef;

        public WorkHandler(List<IndexVideoActionPresenter> presenter) {
            super();
            presenterRef = new WeakReference(presenter);

        }



        /**
         * Example: a countdown of 0 goes to -1 and is clamped back to 0, so views never see a
         * negative value. Progress goes out with the argument, which handleMessage reads from the
         * same configuration node.
         */
        private void tickCountDown(TreasureAdsNode treasureAdsNode) {

            if (null != RedPacketConfiguration.getInstance().getTreasureAds()) {
                RedPacketConfiguration.getInstance().getTreasureAds().setCountdown(RedPacketConfiguration.getInstance().getTreasureAds().getCountdown() - 1);

            }

            // The empty branch covers a node that is missing or a countdown that is still
            // non-negative. Only a negative countdown on an existing node reaches the clamp.
            if ((RedPacketConfiguration.getInstance().getTreasureAds() != null ? RedPacketConfiguration.getInstance().getTreasureAds().getCountdown() : 0) >= 0 || (RedPacketConfiguration.getInstance().getTreasureAds() == null)) {
            } else {
                //总时间没了
                RedPacketConfiguration.getInstance().getTreasureAds().setCountdown(0);
            }

            //更新进度
            for (IndexVideoActionPresenter presenter : presenterRef.get()) {
                if(null != presenter) {
                    presenter.updateProgress(treasureAdsNode);
                }
            }
        }

        private void dispatchStatus(TreasureAdsNode treasureAdsNode) {

            // With no node, nothing is cancelled and no presenter is notified, so views keep their
            // last state.
            if (treasureAdsNode == null) {
                return;
            }

            // Starting a chain only when none is pending keeps at most one countdown chain, however
            // often status is dispatched.
            if (treasureAdsNode.getStatus() != 3) {
                workHandler.removeMessages(companion.getCountDown());
            } else if (!workHandler.hasMessages(companion.getCountDown())) {
                workHandler.sendEmptyMessage(companion.getCountDown());
            }

            //更新状态
            for (IndexVideoActionPresenter presenter : presenterObservers) {
                // This iterates the static list directly rather than presenterRef.
                presenter.updateStatus(treasureAdsNode);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Returning here drops the message, and a countdown message is not rescheduled.
            if (null == presenterRef || null == presenterRef.get()) {
                return;
            }

            Integer what = msg != null ? msg.what : null;

            // The next tick is scheduled before this tick runs, and removing any pending tick
            // first keeps exactly one queued. Example: countdown 2 ticks to 1 with the next tick
            // pending. The following tick reaches 0, updateProgress sets status 1, and the pending
            // tick is removed, which ends the chain.
            if (what != null && what == companion.getCountDown()) {
                workHandler.removeMessages(companion.getCountDown());
                workHandler.sendEmptyMessageDelayed(companion.getCountDown(), 1000);

                //更新进度
                TreasureAdsNode treasureAdsNode = RedPacketConfiguration.getInstance().getTreasureAds();
                tickCountDown(treasureAdsNode);
                if (treasureAdsNode == null || treasureAdsNode.getCountdown() <= 0) {
                    workHandler.removeMessages(companion.getCountDown());
                }
            } else if (what != null && what == companion.getUpdateStatus()) {
                //更新状态
                TreasureAdsNode treasureAdsNode = RedPacketConfiguration.getInstance().getTreasureAds();
                dispatchStatus(treasureAdsNode);
            }
        }
    }

    /**
     * Message codes read through Companion. Changing them while messages are queued leaves those
     * messages matching neither branch of handleMessage.
     */
    public static int countDownWhat = 1;
    public static int updateStatusWhat = 2;
    public static ArrayList<IndexVideoActionPresenter> presenterObservers = new ArrayList<>();//管理多个presenter

    /**
     * Declared after presenterObservers because static fields initialise in text order. Declared
     * earlier, the handler would weakly reference null, and handleMessage would return at once for
     * every message.
     */
    public static WorkHandler workHandler = new WorkHandler(presenterObservers);
    public static String tag = "IndexVideoActionPresenter";

    public static final Companion companion = new Companion();

    /**
     * Static accessors for the message codes, the tag, the observer list and reward verification.
     * Instance methods and static methods both reach the shared state through it.
     */
    public static final class Companion {
        public final int getCountDown() {
            return IndexVideoActionPresenter.countDownWhat;
        }

        public final void setCountDown(int countDown) {
            IndexVideoActionPresenter.countDownWhat = countDown;
        }


        public final int getUpdateStatus() {
            return IndexVideoActionPresenter.updateStatusWhat;
        }

        public final void setUpdateStatus(int updateStatus) {
            IndexVideoActionPresenter.updateStatusWhat = updateStatus;
        }

        public final String getTag() {
            return IndexVideoActionPresenter.tag;
        }

        public final void setTag(String tag) {
            IndexVideoActionPresenter.tag = tag;
        }

        /**
         * Removal goes through equals, so a presenter that was never registered is a no-op.
         */
        public void unregisterObserver(IndexVideoActionPresenter presenter) {
            if (IndexVideoActionPresenter.presenterObservers.contains(presenter)) {
                IndexVideoActionPresenter.presenterObservers.remove(presenter);
            }

        }

        /**
         * The contains check means repeat registrations of one presenter add it only once.
         */
        public void registerObserver(IndexVideoActionPresenter presenter) {
            if (!IndexVideoActionPresenter.presenterObservers.contains(presenter)) {
                IndexVideoActionPresenter.presenterObservers.add(presenter);
            }

        }


        /**
         * Source 140 needs a non-zero tab type in config, otherwise it returns false without a
         * request. Source 141 always sends the request. Any other source returns false. The task
         * id stays "0" when the node or its id is missing.
         */
        public final boolean onRewardVerify(int fromSource) {
            String taskId = "0";
            if (fromSource == 140) {
                int tabType = BoboConfig.getInstance().getInt("bobo_graphic_feed_config_tabtype", 0);
                if (tabType == 0) {
                    return false;
                }
                TreasureAdsNode treasureAdsNode = RedPacketConfiguration.getInstance().getTreasureAds();
                if (treasureAdsNode != null && treasureAdsNode.getTaskId() != null) {
                    taskId = treasureAdsNode.getTaskId();
                }
                requestReward(taskId, fromSource);
                return true;

            } else if (fromSource == 141) {
                TreasureAdsNode treasureAdsNode = RedPacketConfiguration.getInstance().getTreasureAds();
                if (treasureAdsNode != null && treasureAdsNode.getTaskId() != null) {
                    taskId = treasureAdsNode.getTaskId();
                }
                requestReward(taskId, fromSource);

                return true;
            }

            return false;

        }

        /**
         * taskType travels to the callback as fromSource and is only passed through to
         * onRewardSuccess.
         */
        private void requestReward(String taskId, int taskType) {
            NetGo.<PostRequest>post(WebUrls.TaskApiPaths.videoAdsReward)
                    .addParams("videoType", "0")
                    .addParams("taskId", taskId)
                    .requestType(200)
                    .submitType("application/json; charset=utf-8")
                    .enqueue(new RequestRewardCallback(taskType));

        }

        /**
         * Runs inside onSuccess's try block. A non-numeric coin or a missing shared node stops
         * here, before the toast, with no status dispatch; onSuccess then shows a warning.
         */
        private void onRewardSuccess(int taskType, RewardVideoAdNode videoAdNode) {
            // These fields all write into the shared node, so the countdown chain and every
            // presenter see the server's values on the next dispatch.
            RedPacketConfiguration.getInstance().getTreasureAds().setCoin(Integer.parseInt(videoAdNode.getCoin()));
            RedPacketConfiguration.getInstance().getTreasureAds().setStatus(videoAdNode.getStatus());
            RedPacketConfiguration.getInstance().getTreasureAds().setNum(videoAdNode.getCount());
            RedPacketConfiguration.getInstance().getTreasureAds().setCountdown(videoAdNode.getCountdown());

            PromptHolder.getInstance().showToast(AppContext.getContext(), "\u89c2\u770b\u5956\u52b1+" + videoAdNode.getCoin() + "\u91d1\u5e01");

            // The dispatch restarts the countdown only if the server's status is 3, and cancels it
            // otherwise.
            workHandler.sendEmptyMessage(getUpdateStatus());

        }

        static final class RequestRewardCallback extends StringCallback {

            private final int fromSource;

            RequestRewardCallback(int fromSource) {
                this.fromSource = fromSource;
            }

            @Override
            public void onFailure(NetException exception) {
                // A failed request changes no state and triggers no dispatch.
                DebugLog.w(IndexVideoActionPresenter.companion.getTag(), "onFailure : " + exception);
                PromptHolder.getInstance().showWarning(AppContext.getContext(), "\u89c2\u770b\u5956\u52b1\u5f02\u5e38");
            }

            @Override
            public void onSuccess(NetResponse<String> netResponse) {
                if (DebugLog.isDebug()) {
                    DebugLog.w(IndexVideoActionPresenter.companion.getTag(), "onSuccess : " + netResponse);
                }

                // A null response or body is ignored with no warning.
                if (null != netResponse && null != netResponse.getBody()) {
                    try {
                        // The subclass keeps the generic type ApiResult<RewardVideoAdNode> after
                        // erasure, so Gson builds the data field as a RewardVideoAdNode.
                        Type e = (new IndexVideoActionPresenter.Companion.RequestRewardCallback.RewardNodeTypeToken()).getType();
                        ApiResult parseResult = (ApiResult) GsonWrapper.buildGson().fromJson(netResponse.getBody(), e);
                        // Only code "0" counts as success. Any other code, or code "0" with no
                        // data, shows the server's message instead.
                        if (TextUtils.equals(parseResult.getCode(), "0")) {
                            RewardVideoAdNode videoAdNode = (RewardVideoAdNode) parseResult.getData();
                            if (videoAdNode != null) {
                                IndexVideoActionPresenter.companion.onRewardSuccess(fromSource, videoAdNode);
                            } else {
                                PromptHolder.getInstance().showWarning(AppContext.getContext(), parseResult.getMessage());
                            }
                        } else {
                            PromptHolder.getInstance().showWarning(AppContext.getContext(), parseResult.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        PromptHolder.getInstance().showWarning(AppContext.getContext(), "\u89c2\u770b\u5956\u52b1\u5f02\u5e38");
                    }
                }

            }

            /**
             * Exists only to supply the reified generic type for the parse above.
             */
            private static final class RewardNodeTypeToken extends TypeToken<ApiResult<RewardVideoAdNode>> {

            }
        }

    }
}
