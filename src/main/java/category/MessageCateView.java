/*
 * View contract that receives the subscription groups to show and may expose its host activity,
 * which can be null when none is attached.
 */
package category;

import android.app.Activity;

import java.util.List;

import app.subscribe.model.SubscribeGroup;
import app.base.BaseView;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MessageCateView extends BaseView {
    public void showCategories(@NotNull List<? extends SubscribeGroup> cates);

    @Nullable
    public Activity getHostActivity();
}
