/*
 * Callback interface handed one non-null task node per call.
 */
package app.taskcenter2;

import androidx.annotation.NonNull;

import com.mirovex.v3.model.taskcenterbean.TaskNodeBean;

public interface TaskNodeListener {
    void onTaskNode(@NonNull  TaskNodeBean node);
}
