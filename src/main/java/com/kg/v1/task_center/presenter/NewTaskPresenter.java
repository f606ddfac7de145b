/*
 * Handles the task-center network calls. Each public request method posts to a task API path
 * tagged with one of the task-name constants, and the shared onSuccess and onFailure callbacks
 * match on that tag to parse the body and update the attached view. The view is reached only
 * through the inherited view field, cast to TaskCenterView or ShareListView, and when the cast
 * fails the update is dropped. Success means a code of 0, or the string "0" in parsed ApiResult
 * responses. Other codes show the server msg as a toast when one is present. Reward callbacks pass
 * their burden to the view as a string, or an empty string when it is null.
 */
package com.kg.v1.task_center.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import api.ApiResult;

import app.toast.PromptHolder;

import com.mirovex.v3.model.taskcenterbean.CheckinAdsBean;
import com.mirovex.v3.model.taskcenterbean.CheckinBean;
import com.mirovex.v3.model.taskcenterbean.TaskBean;
import com.mirovex.v3.model.taskcenterbean.TaskCoinBean;
import com.mirovex.v3.model.taskcenterbean.TaskConfigBean;
import com.mirovex.v3.model.taskcenterbean.TaskShareListInfo;
import com.mirovex.v3.model.taskcenterbean.TaskShareListInfoWrap;
import com.kg.v1.model.BbRewardGoldNode;
import com.kg.v1.model.RewardVideoAdNode;
import com.kg.v1.redpacket.RedPacketConfiguration;
import com.kg.v1.task_center.bean.TaskTabBean;

import model.TaskHomeModel;

import app.taskcenter2.ShareListView;
import app.taskcenter2.TaskCenterView;
import app.taskcenter2.TaskView;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util6.ToastUtils;

import org.json.JSONObject;

import tv.yixia.component.third.net.utils.GsonUtils;
import tv.yixia.component.third.net.utils.GsonWrapper;

import video.yixia.tv.lab.logger.DebugLog;

import app.api2.WebUrls;

public final class NewTaskPresenter extends com.mirovex.mvp.AbsManagePresenter<app.base.BaseView> {
    /**
     * Built with this presenter. The task-list request and the default prefetch go through this
     * model rather than through postTaskWithSubmitType.
     */
    public TaskHomeModel taskHomeModel = new TaskHomeModel(this);
    public com.mirovex.v3.model.taskcenterbean.TaskCoinListBean rewardCoinBean;
    /**
     * Task-name tags. Each request sends one, and onSuccess and onFailure compare it with
     * TextUtils.equals to choose a branch.
     */
    public static final java.lang.String TASK_LIST_TASK = "GET_TASK_LIST_TASK";
    public static final java.lang.String TASK_INFO_LIST_TASK = "GET_TASK_INFO_LIST_TASK";
    /**
     * Bundle key for the task-list update reason. Only positive reasons such as REASON_FIRST are
     * stored; REASON_NONE means no bundle is built.
     */
    public static final java.lang.String REASON_KEY = "key_reason";
    public static final int REASON_FIRST = 1;
    public static final int REASON_NONE = -1;
    public static final int PAGE_SIZE = 2;
    public static final java.lang.String ADD_TASK_FETCH = "TASK_addTaskFetch";
    public static final java.lang.String RECEIVE_REWARD = "TASK_receiveReward";
    public static final java.lang.String FETCH_SCREEN_LOCK_REWARD = "TASK_fetchAppScreenLockReward";
    public static final java.lang.String WATCH_AD_REWARD = "TASK_watchAdReward";
    public static final java.lang.String REWARD_COIN = "TASK_REWARD_COIN";
    public static final java.lang.String TAB_LIST_TASK = "GET_TAB_LIST_TASK";
    public static final java.lang.String BUSINESS_INFO_TASK = "GET_BUSINESS_INFO_TASK";
    public static final com.kg.v1.task_center.presenter.NewTaskPresenter.Companion COMPANION = new com.kg.v1.task_center.presenter.NewTaskPresenter.Companion();
    
    public final com.mirovex.v3.model.taskcenterbean.TaskCoinListBean getRewardCoinBean() {
        return rewardCoinBean;
    }
    
    public final void setRewardCoinBean(com.mirovex.v3.model.taskcenterbean.TaskCoinListBean p0) {
        rewardCoinBean = p0;
    }
    
    /**
     * Sent form-encoded, unlike the JSON reward calls, with lockScreenStatus fixed to 1. Its
     * response is handled by the same branch as RECEIVE_REWARD.
     */
    public final void fetchScreenLockReward(java.lang.String taskId) {
        Map<String, Object> params = new HashMap<>();
        params.put("lockScreenStatus", "1");
        postTaskWithSubmitType(FETCH_SCREEN_LOCK_REWARD, WebUrls.TaskApiPaths.appScreenReward, params, taskId, 200, "application/x-www-form-urlencoded");
    }
    
    /**
     * The task id goes both in the JSON body and as the fourth argument. The outcome reaches the
     * view through showRewardGoldResult.
     */
    public final void receiveReward(java.lang.String taskId) {
        Map<String, Object> params = new HashMap<>();
        params.put("taskId", taskId);
        postTaskWithSubmitType(RECEIVE_REWARD, WebUrls.TaskApiPaths.receiveRewardV2, params, taskId, 200, "application/json; charset=utf-8");
    }
    
    /**
     * singletonMap gives a fixed one-entry body, and no task id is passed as the fourth argument.
     * onSuccess only checks the code and calls onRewardCoinSuccess when it is 0.
     */
    public final void rewardCoins(java.lang.String taskId) {
        Map<String, Object> params = Collections.<String, Object>singletonMap("taskId", taskId);
        postTaskWithSubmitType(REWARD_COIN, WebUrls.TaskApiPaths.todayPrivilegeReward, params, null, 200, "application/json; charset=utf-8");
    }
    
    /**
     * Reloads the list with no reason, so the view receives REASON_NONE.
     */
    public final void refreshTaskList() {
        obtainNewTaskList(REASON_NONE);
    }
    
    /**
     * Neither the tab request nor the business-info request sends a body. onFailure has no branch
     * for either, so the view is not told when they fail.
     */
    public final void obtainTabList() {
        postTaskWithSubmitType(TAB_LIST_TASK, WebUrls.TaskApiPaths.taskTabs, null, null, 200, "application/json; charset=utf-8");
    }
    
    public final void obtainBusinessInfo() {
        postTaskWithSubmitType(BUSINESS_INFO_TASK, WebUrls.TaskApiPaths.businessInfo, null, null, 200, "application/json; charset=utf-8");
    }
    
    /**
     * Only a positive reason is wrapped in a Bundle. For example, REASON_FIRST stores 1 under
     * REASON_KEY, while -1 or 0 sends null and onSuccess falls back to REASON_NONE. onSuccess
     * reads the reason back only when its burden is a Bundle.
     */
    public final void obtainNewTaskList(int updateReason) {
        Bundle bundle;
        if (updateReason > 0) {
            bundle = new Bundle();
            bundle.putInt(REASON_KEY, updateReason);
        } else {
            bundle = null;
        }
        taskHomeModel.request(TASK_LIST_TASK, WebUrls.TaskApiPaths.taskIndex, null, bundle, 200, "application/json; charset=utf-8");
    }
    
    /**
     * Requests six items for the given page. Results go to a ShareListView, and failures go to
     * TaskCenterView.showShareError.
     */
    public final void obtainNewTaskShareInfoList(int page) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("size", 6);
        postTaskWithSubmitType(TASK_INFO_LIST_TASK, WebUrls.TaskApiPaths.shareInfoList, map, null, 200, "application/json; charset=utf-8");
    }
    
    public final void fetchTaskPrefreCache() {
        // request with all default arguments of the model
        TaskHomeModel.request$default(taskHomeModel, null, null, null, null, 0, null, 63, null);
    }
    
    /**
     * The task id is fixed as the string 61, both in the body and in the fourth argument. The
     * outcome reaches the view through showRewardAd.
     */
    public final void fetchWatchAdReward() {
        Map<String, Object> params = new HashMap<>();
        params.put("taskId", "61");
        postTaskWithSubmitType(WATCH_AD_REWARD, WebUrls.TaskApiPaths.adsReward, params, "61", 200, "application/json; charset=utf-8");
    }
    
    /**
     * The caller supplies the whole body, which is forwarded as is. The outcome is reported
     * through updateRewardGoldResult.
     */
    public final void addTaskFetch(java.lang.String taskId, java.util.Map<java.lang.String, java.lang.Object> params) {
        postTaskWithSubmitType(ADD_TASK_FETCH, WebUrls.TaskApiPaths.fetchRewardV2, params, taskId, 200, "application/json; charset=utf-8");
    }
    
    /**
     * Most branches catch parse errors, so the view still gets a result, with null data or a false
     * flag when parsing fails.
     */
    @java.lang.Override()
    public void onSuccess(java.lang.String taskName, tv.yixia.component.third.net.model.NetResponse<java.lang.String> response, java.lang.Object burden) {
        // Null when the view is not a TaskCenterView, in which case every TaskCenterView update
        // below is skipped.
        TaskCenterView taskView = view instanceof TaskCenterView ? (TaskCenterView) view : null;
        // Both the TASK_LIST_TASK tag and the TaskHomeModel tag are handled here, but onFailure
        // covers only TASK_LIST_TASK.
        if (TextUtils.equals(taskName, TASK_LIST_TASK) || TextUtils.equals(taskName, "TaskHomeModel")) {
            int reason = REASON_NONE;
            if (burden instanceof Bundle) {
                // Bundle.getInt returns 0 when the key is absent, so a Bundle without REASON_KEY
                // gives 0, not REASON_NONE.
                reason = ((Bundle) burden).getInt(REASON_KEY);
            }
            ApiResult<TaskBean> httpResult = null;
            try {
                Type type = new TaskBeanTypeToken().getType();
                // httpResult is assigned before the config step. An exception there, such as a
                // null sign list, is caught and the parsed data is still shown.
                httpResult = (ApiResult<TaskBean>) GsonUtils.fromJson(response.getBody().toString(), type);
                if (httpResult.getData().getConfigs() != null) {
                    CheckinBean signList = httpResult.getData().getSignList();
                    // Copies the top-level configs into the sign list. Any check-in ad config
                    // found there is then stored in the RedPacketConfiguration singleton.
                    signList.setConfigs(httpResult.getData().getConfigs());
                    TaskConfigBean configs = httpResult.getData().getSignList().getConfigs();
                    CheckinAdsBean checkInAds = configs.getCheckInAds();
                    if (checkInAds != null) {
                        RedPacketConfiguration configuration = RedPacketConfiguration.getInstance();
                        configuration.setCheckinAds(checkInAds);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            TaskCenterView taskCenterView = view instanceof TaskCenterView ? (TaskCenterView) view : null;
            if (taskCenterView != null) {
                // A parse failure leaves httpResult null, so the view gets showTask(null, reason).
                taskCenterView.showTask(httpResult != null ? httpResult.getData() : null, reason);
            }
        } else if (TextUtils.equals(taskName, REWARD_COIN)) {
            try {
                JSONObject object = new JSONObject(response.getBody().toString());
                // optInt returns 0 when code is missing, so a body without a code also counts as
                // success.
                if (object.optInt("code") == 0) {
                    if (taskView != null) {
                        taskView.onRewardCoinSuccess();
                    }
                } else {
                    String msg = object.optString("msg");
                    DebugLog.d("NewTask", msg);
                    PromptHolder.getInstance().showToast(mContext, msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (TextUtils.equals(taskName, BUSINESS_INFO_TASK)) {
            try {
                JSONObject object = new JSONObject(response.getBody().toString());
                // data is read as a string and parsed again. A missing data field gives an empty
                // string, whose parse throws and is caught, so nothing is shown.
                String todayPrivilege = new JSONObject(object.optString("data")).optString("todayPrivilege");
                if (!TextUtils.isEmpty(todayPrivilege)) {
                    TaskCoinBean coinBean = GsonUtils.fromJson(todayPrivilege, TaskCoinBean.class);
                    if (taskView != null) {
                        taskView.showTaskCoin(coinBean);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (TextUtils.equals(taskName, TAB_LIST_TASK)) {
            Type type = new TaskTabListTypeToken().getType();
            ApiResult<List<? extends TaskTabBean>> tabResult = (ApiResult<List<? extends TaskTabBean>>) GsonUtils.fromJson(response.getBody().toString(), type);
            if (taskView != null) {
                // A null result passes null tabs to the view.
                taskView.showTaskTabs(tabResult != null ? tabResult.getData() : null);
            }
        } else if (TextUtils.equals(taskName, TASK_INFO_LIST_TASK)) {
            ApiResult<TaskShareListInfoWrap> shareResult;
            try {
                Type type = new TaskShareListTypeToken().getType();
                shareResult = (ApiResult<TaskShareListInfoWrap>) GsonUtils.fromJson(response.getBody().toString(), type);
            } catch (Exception e) {
                e.printStackTrace();
                shareResult = null;
            }
            // Share results go to ShareListView rather than TaskCenterView. A parse failure or
            // missing data gives showShareList(null).
            ShareListView shareListView = view instanceof ShareListView ? (ShareListView) view : null;
            if (shareListView != null) {
                List<TaskShareListInfo> list = null;
                if (shareResult != null) {
                    TaskShareListInfoWrap wrap = shareResult.getData();
                    if (wrap != null) {
                        list = wrap.getVideoRecommend();
                    }
                }
                shareListView.showShareList(list);
            }
        } else if (TextUtils.equals(taskName, ADD_TASK_FETCH)) {
            try {
                Type type = new AddTaskRewardTypeToken().getType();
                ApiResult<BbRewardGoldNode> addResult = (ApiResult<BbRewardGoldNode>) GsonUtils.fromJson(response.getBody().toString(), type);
                if (addResult != null) {
                    // On code "0" the view gets success with the data, and the return skips the
                    // failure report below. Any other code shows msg when present and falls
                    // through.
                    if ("0".equals(addResult.getCode())) {
                        if (taskView != null) {
                            taskView.updateRewardGoldResult(true, burden != null ? burden.toString() : "", addResult.getData());
                        }
                        return;
                    }
                    if (!TextUtils.isEmpty(addResult.getMsg())) {
                        ToastUtils.show(mContext, addResult.getMsg());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached on a non-zero code, a null parse result or a caught exception.
            if (taskView != null) {
                taskView.updateRewardGoldResult(false, burden != null ? burden.toString() : "", null);
            }
        } else if (TextUtils.equals(taskName, RECEIVE_REWARD) || TextUtils.equals(FETCH_SCREEN_LOCK_REWARD, taskName)) {
            try {
                Type type = new ReceiveRewardTypeToken().getType();
                // Parses the body object directly with buildGson rather than its string form. A
                // null parse result throws inside the try and ends as a failure report.
                ApiResult<BbRewardGoldNode> parseResult = (ApiResult<BbRewardGoldNode>) GsonWrapper.buildGson().fromJson(response.getBody(), type);
                if (TextUtils.equals(parseResult.getCode(), "0")) {
                    if (taskView != null) {
                        taskView.showRewardGoldResult(true, burden != null ? burden.toString() : "", parseResult.getData());
                    }
                } else {
                    if (!TextUtils.isEmpty(parseResult.getMsg())) {
                        PromptHolder.getInstance().showToast(mContext, parseResult.getMsg());
                    }
                    if (taskView != null) {
                        taskView.showRewardGoldResult(false, burden != null ? burden.toString() : "", null);
                    }
                }
            } catch (Exception e) {
                // The exception is not logged; it only becomes a failed showRewardGoldResult.
                if (taskView != null) {
                    taskView.showRewardGoldResult(false, burden != null ? burden.toString() : "", null);
                }
            }
        } else if (TextUtils.equals(taskName, WATCH_AD_REWARD)) {
            // node stays null unless the code is "0", so showRewardAd gets true only together with
            // parsed data.
            RewardVideoAdNode node = null;
            try {
                Type type = new RewardVideoAdTypeToken().getType();
                ApiResult<RewardVideoAdNode> parseResult = (ApiResult<RewardVideoAdNode>) GsonWrapper.buildDefault().fromJson(response.getBody(), type);
                if (TextUtils.equals(parseResult.getCode(), "0")) {
                    node = parseResult.getData();
                } else if (!TextUtils.isEmpty(parseResult.getMsg())) {
                    PromptHolder.getInstance().showToast(mContext, parseResult.getMsg());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (taskView != null) {
                taskView.showRewardAd(node != null, node);
            }
        }
    }
    
    /**
     * Only five cases reach the view: task list, add-task, receive or screen-lock reward, share
     * list and watch-ad. Tab list, business info, reward coin and the TaskHomeModel tag fail
     * without telling the view.
     */
    @java.lang.Override()
    public void onFailure(java.lang.String taskName, tv.yixia.component.third.net.model.NetException exception, java.lang.Object burden) {
        TaskCenterView taskView = view instanceof TaskCenterView ? (TaskCenterView) view : null;
        if (TextUtils.equals(taskName, TASK_LIST_TASK)) {
            TaskCenterView taskCenterView = view instanceof TaskCenterView ? (TaskCenterView) view : null;
            if (taskCenterView != null) {
                // The failure path always reports REASON_NONE and ignores any reason carried in
                // the burden.
                taskCenterView.showTask(null, REASON_NONE);
            }
        } else if (TextUtils.equals(taskName, ADD_TASK_FETCH)) {
            if (taskView != null) {
                taskView.updateRewardGoldResult(false, burden != null ? burden.toString() : "", null);
            }
        } else if (TextUtils.equals(taskName, RECEIVE_REWARD) || TextUtils.equals(FETCH_SCREEN_LOCK_REWARD, taskName)) {
            if (taskView != null) {
                taskView.showRewardGoldResult(false, burden != null ? burden.toString() : "", null);
            }
        } else if (TextUtils.equals(taskName, TASK_INFO_LIST_TASK)) {
            if (taskView != null) {
                // Share-list errors go through TaskCenterView, while share-list successes go to
                // ShareListView.
                taskView.showShareError(burden != null ? burden.toString() : "");
            }
        } else if (TextUtils.equals(taskName, WATCH_AD_REWARD) && taskView != null) {
            taskView.showRewardAd(false, null);
        }
    }
    
    /**
     * The context and view go to the base presenter, which supplies the view and mContext fields
     * used in the callbacks.
     */
    public NewTaskPresenter(android.content.Context context, app.base.BaseView baseView) {
        super(context, baseView);
    }
    
    public static final class Companion {
        
        public Companion() {
            super();
        }
    }
}
