/*
 * Combines the task and share-list view contracts with callbacks for coins, task nodes, tabs,
 * reward ads and reward-gold results, check-in start and end, and a privilege-coin payout. Show
 * and update variants exist for both task node state and reward gold; the show variant for reward
 * gold takes a tip string where the update variant takes a task id.
 */
package app.taskcenter2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mirovex.v3.model.taskcenterbean.TaskCoinBean;
import com.mirovex.v3.model.taskcenterbean.TaskCoinListBean;
import com.mirovex.v3.model.taskcenterbean.TaskNodeBean;
import com.kg.v1.model.BbRewardGoldNode;
import com.kg.v1.model.RewardVideoAdNode;
import com.kg.v1.task_center.bean.TaskTabBean;

import java.util.List;

public interface TaskCenterView extends TaskView, ShareListView {

    void showTaskCoin(@Nullable TaskCoinBean tasks);

    void showCoinList(@NonNull TaskCoinListBean tasks);

    void showTaskNodeState(@NonNull TaskNodeBean taskData, boolean isTanchuang);

    void showReason(@NonNull String reason);

    void showTaskTabs(@Nullable List<? extends TaskTabBean> taskTabs);

    void showRewardAd(boolean success, @Nullable RewardVideoAdNode data);
    void showRewardGoldResult(boolean success, @NonNull String rewardTip, @Nullable BbRewardGoldNode data);

    void updateTaskNodeState(@NonNull TaskNodeBean taskData, boolean isTanchuang);
    void updateRewardGoldResult(boolean success, @NonNull String taskId, @Nullable BbRewardGoldNode data);

    void updateTaskIndex(int index);

    void onCheckinStart();

    void onCheckinEnd();

    /** The coins of today's privilege were paid out. */
    void onRewardCoinSuccess();

    /**
     * Holds static counterparts of five of the interface's methods, each taking the view as its
     * first argument; every body is empty, so calling one has no effect on the passed view.
     */
    final class TaskCenterViewDefaults {
        public static void onCheckinStart(TaskCenterView taskCenterView) {
        }

        public static void showTaskCoin(TaskCenterView taskCenterView, @Nullable TaskCoinBean tasks) {
        }

        public static void showCoinList(TaskCenterView taskCenterView, @NonNull TaskCoinListBean tasks) {
        }

        public static void showReason(TaskCenterView taskCenterView, @NonNull String reason) {
        }

        public static void showTaskTabs(TaskCenterView taskCenterView, @Nullable List<? extends TaskTabBean> taskTabs) {
        }
    }
}
