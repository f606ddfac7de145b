/*
 * View contract that displays a possibly null task bean with a total node count.
 */
package app.taskcenter2;

import androidx.annotation.Nullable;

import app.base.BaseView;

import com.mirovex.v3.model.taskcenterbean.TaskBean;

public interface TaskView extends BaseView {
    void showTask(@Nullable TaskBean bean, int totalNode);
}
