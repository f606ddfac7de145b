/*
 * Adds to reward-gold results a callback carrying a task-node success flag and nullable node.
 */
package app.taskcenter2;

import androidx.annotation.Nullable;

import com.mirovex.v3.model.taskcenterbean.TaskNodeBean;

public interface TaskNodeView extends RewardGoldView {
    void showTaskNode(boolean success, @Nullable TaskNodeBean taskNodeBean);
}
