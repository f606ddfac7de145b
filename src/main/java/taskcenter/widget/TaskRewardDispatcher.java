/*
 * Turns a reward event into calls of a four-argument callback: a code, a task id, an optional map
 * of counters and a duration. The event's task type selects where counters come from. The reader,
 * game and web types read a Bundle from the matching service and pass a map with code 1. The app
 * types pass only a collected duration with code 2. If no branch delivers, the callback ends with
 * code 0, and a null event does nothing.
 */
package taskcenter.widget;

import android.os.Bundle;
import android.text.TextUtils;

import com.mirovex.v3.model.taskcenterbean.TaskNodeBean;
import com.kg.v1.ad.applist.AppsStatisticBusiness;
import com.kg.v1.eventbus.RewardTaskEvent;

import java.util.LinkedHashMap;
import java.util.Map;

import app.AppContext;
import app.toast.PromptHolder;
import gamecenter.GameCenterManager;
import kotlin.Unit;
import kotlin.jvm.JvmStatic;
import kotlin.jvm.functions.Function4;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import reader.ReaderCenter;
import statistics.PlayStatistics;
import statistics.TaskStatistics;

public final class TaskRewardDispatcher {
    public static final TaskRewardDispatcher INSTANCE = new TaskRewardDispatcher();

    /**
     * A branch fails to deliver when the task type is unknown, the bundle is null or empty, a
     * requirement in the node's ext is not met, or building the map or running the callback
     * throws. In that case a final code 0 call carries the node's task id.
     */
    @JvmStatic
    public static void dispatchTaskReward(@Nullable RewardTaskEvent event, @Nullable TaskNodeBean node, @NotNull Function4<? super Integer, ? super String, ? super Map<String, Object>, ? super Integer, Unit> doExecute) {
        if (event != null) {
            // Set only after a callback has returned normally, so any skipped or failed branch
            // leaves it false and leads to the code 0 fallback.
            boolean taskStatSuc = false;
            if (TextUtils.equals(event.getTaskType(), "_reader")) {
                // Bundle.getInt returns 0 for a missing key, so a bundle that lacks some counters
                // still yields a full map with zeros.
                Bundle bundle = ReaderCenter.getInstance().invoke(null, "reader_getUserActionStatistic", null);
                if (bundle != null && !bundle.isEmpty()) {
                    try {
                        Map<String, Object> param = new LinkedHashMap<>();
                        param.put("taskId", event.getTaskId());
                        param.put("duration", bundle.getInt("collectDuration"));
                        param.put("jump", bundle.getInt("jumpUrlCount"));
                        param.put("bannerAdShow", bundle.getInt("bannerAdShowCount"));
                        param.put("rewardAdPlay", bundle.getInt("rewardAdShow"));
                        param.put("readBookCount", bundle.getInt("readBookCount"));
                        doExecute.invoke(1, event.getTaskId(), param, 0);
                        taskStatSuc = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (TextUtils.equals(event.getTaskType(), "_game")) {
                Bundle bundle = GameCenterManager.getInstance().callAction(null, 9, null);
                if (bundle != null && !bundle.isEmpty()) {
                    try {
                        Map<String, Object> param = new LinkedHashMap<>();
                        param.put("taskId", event.getTaskId());
                        param.put("duration", bundle.getInt("collectDuration"));
                        param.put("bannerAdShow", bundle.getInt("bannerAdShowCount"));
                        param.put("rewardAdPlay", bundle.getInt("rewardAdShow"));
                        param.put("playGameCount", bundle.getInt("playGameCount"));
                        // The two game types send the same keys and differ by data source and this
                        // source tag.
                        param.put("gameFromType", "our");
                        doExecute.invoke(1, event.getTaskId(), param, 0);
                        taskStatSuc = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (TextUtils.equals(event.getTaskType(), "_cm_game")) {
                Bundle bundle = PlayStatistics.getInstance().collectBundle();
                if (bundle != null && !bundle.isEmpty()) {
                    try {
                        Map<String, Object> param = new LinkedHashMap<>();
                        param.put("taskId", event.getTaskId());
                        param.put("duration", bundle.getInt("collectDuration"));
                        param.put("bannerAdShow", bundle.getInt("bannerAdShowCount"));
                        param.put("rewardAdPlay", bundle.getInt("rewardAdShow"));
                        param.put("playGameCount", bundle.getInt("playGameCount"));
                        param.put("gameFromType", "all");
                        doExecute.invoke(1, event.getTaskId(), param, 0);
                        taskStatSuc = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (TextUtils.equals(event.getTaskType(), "_web")) {
                // For open type 1, the duration comes from the app statistics collector. A result
                // of 0 or less falls back to the web statistics bundle.
                int lazyDuration = node != null && node.getOpenType() == 1 ? AppsStatisticBusiness.Companion.getInstance().collectDuration() : 0;
                boolean useLazy = lazyDuration > 0;
                Bundle bundle;
                if (useLazy) {
                    // This bundle holds only the duration, so the jump count read below is 0.
                    bundle = new Bundle();
                    bundle.putInt("collectDuration", lazyDuration);
                } else {
                    bundle = TaskStatistics.getInstance().collectBundle();
                }
                if (bundle != null && !bundle.isEmpty()) {
                    try {
                        Map<String, Object> param = new LinkedHashMap<>();
                        int duration = bundle.getInt("collectDuration");
                        int jumpUrlCount = bundle.getInt("jumpUrlCount");
                        param.put("taskId", event.getTaskId());
                        param.put("duration", duration);
                        param.put("jump", jumpUrlCount);
                        // Reports 1 when the app duration was used, otherwise the node's open
                        // type, or 0 without a node.
                        param.put("openType", useLazy ? 1 : node != null ? node.getOpenType() : 0);
                        // The duration check runs first. With a required ext duration of 60 and 45
                        // collected, the time toast shows and the jump check is skipped.
                        if (node != null && node.getExt() != null && node.getExt().getDuration() > duration) {
                            PromptHolder.getInstance().showToast(AppContext.getContext(), "任务活跃时长不足");
                        } else if (node != null && node.getOpenType() != 1 && node.getExt() != null && node.getExt().getJump() > jumpUrlCount) {
                            PromptHolder.getInstance().showToast(AppContext.getContext(), "浏览数量不足");
                        } else {
                            doExecute.invoke(1, event.getTaskId(), param, 0);
                            taskStatSuc = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (TextUtils.equals(event.getTaskType(), "_app") || TextUtils.equals(event.getTaskType(), "_liteapp")) {
                // Both app types share this path with no bundle or map. An exception from the
                // callback here is not caught in this method.
                int duration = AppsStatisticBusiness.Companion.getInstance().collectDuration();
                if (node != null && node.getExt() != null && node.getExt().getDuration() > duration) {
                    PromptHolder.getInstance().showToast(AppContext.getContext(), "任务活跃时长不足");
                } else {
                    taskStatSuc = true;
                    doExecute.invoke(2, event.getTaskId(), null, duration);
                }
            }
            if (!taskStatSuc) {
                String taskId;
                // The fallback id is taken from the node, not the event, and is empty when the
                // node or its id is null.
                if (node == null || (taskId = node.getTaskId()) == null) {
                    taskId = "";
                }
                doExecute.invoke(0, taskId, null, 0);
            }
        }
    }
}
