/*
 * View contract told whether a reward-gold request for a task id succeeded, with nullable reward
 * data.
 */
package app.taskcenter2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.base.BaseView;

import com.kg.v1.model.BbRewardGoldNode;

public interface RewardGoldView extends BaseView {
    void showRewardGold(boolean success, @NonNull String taskId, @Nullable BbRewardGoldNode data);
}
