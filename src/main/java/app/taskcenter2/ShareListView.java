/*
 * View contract that receives either a possibly null list of share task entries or a non-null
 * error message to display.
 */
package app.taskcenter2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.base.BaseView;

import com.mirovex.v3.model.taskcenterbean.TaskShareListInfo;

import java.util.List;

public interface ShareListView extends BaseView {
    void showShareList(@Nullable List<? extends TaskShareListInfo> taskBeen);
    void showShareError(@NonNull String msg);
}
