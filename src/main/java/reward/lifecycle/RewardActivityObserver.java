/*
 * Shows a reward dialog for a watched video once the user is back in the app. A RewardVideoEvent
 * from EventBus stores the reward data and the parent activity's hash, and sets appCount to 1. The
 * lifecycle callbacks then count activity starts and stops. The dialog opens when the activity
 * with the stored hash starts, or, with no hash, when the count reaches 2. The constructor
 * registers both the callbacks and the EventBus subscriber, and unregisterCallbacks undoes both.
 */
package reward.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.mirovex.v3.model.commmon.ICommonRewardBean;
import com.mirovex.v3.model.taskcenterbean.RewardVideoEvent;
import com.kg.v1.redpacket.RedPacketRewardNewDialog;

import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public final class RewardActivityObserver implements Application.ActivityLifecycleCallbacks {

    /**
     * Held at -100 while no reward is pending, so counting without an event stays far from 2.
     */
    public int appCount;
    public ICommonRewardBean rewardBean;
    /**
     * Hash of the activity that should show the dialog. A value of 0 or less means the count rule
     * decides instead.
     */
    public int rewardParentHash;
    @Nullable
    public Context context;

    public RewardActivityObserver(@Nullable Context context) {
        this.context = context;
        if (context != null) {
            Context applicationContext = context.getApplicationContext();
            if (applicationContext != null) {
                // Lifecycle callbacks are registered only when the application context is an
                // Application. Otherwise, only the EventBus subscription is made.
                Application application =
                        applicationContext instanceof Application ?
                                (Application) applicationContext : null;
                if (application != null) {
                    application.registerActivityLifecycleCallbacks(this);
                }
            }
        }
        EventBus.getDefault().register(this);
        this.appCount = -100;
    }

    public final void unregisterCallbacks() {
        Context context = this.context;
        if (context != null) {
            Context applicationContext = context.getApplicationContext();
            if (applicationContext != null) {
                Application application =
                        applicationContext instanceof Application ?
                                (Application) applicationContext : null;
                if (application != null) {
                    application.unregisterActivityLifecycleCallbacks(this);
                }
            }
        }
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onActivityStarted(@Nullable Activity activity) {
        this.appCount++;
        Log.i(">>>>appCount", "onActivityStarted >> appCount = " + appCount
                + "; activity = " + ((activity == null || (null == activity.getClass())) ? null : activity.getClass().getSimpleName()));
        if (this.rewardBean != null) {
            if (this.rewardParentHash > 0) {
                if (activity != null && activity.hashCode() == this.rewardParentHash) {
                    showRewardDialog(activity);
                }
            } else {
                // The count is 2 after one more start than stop since the event. For example:
                // event sets 1, a stop gives 0, then two starts reach 2 and the dialog shows.
                if (this.appCount == 2) {
                    showRewardDialog(activity);
                }
            }
        }

    }

    private void showRewardDialog(Activity activity) {
        if (activity != null) {
            RedPacketRewardNewDialog.Companion companion = RedPacketRewardNewDialog.Companion;
            Bundle bundle = new Bundle();
            bundle.putParcelable("data", this.rewardBean);
            // 第四个参数取默认值（mask 8）
            RedPacketRewardNewDialog.Companion.show$default(companion, activity, bundle, "for_watch_vieo", false, 8, null);
        }
        // State is cleared even when activity is null, so in that case the pending reward is
        // dropped without a dialog.
        this.appCount = -100;
        rewardParentHash = 0;
        this.rewardBean = null;
    }

    @Override
    public void onActivityStopped(@Nullable Activity activity) {
        this.appCount--;
        Log.i(">>>>appCount", "onActivityStopped >>>> appCount = " + appCount
                + "; activity = " + ((activity == null || (null == activity.getClass())) ? null : activity.getClass().getSimpleName()));
    }

    @Override
    public void onActivityCreated(@Nullable Activity activity,
            @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(@Nullable Activity activity) {
    }

    @Override
    public void onActivityPaused(@Nullable Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@Nullable Activity activity,
            @Nullable Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@Nullable Activity activity) {
    }


    @Subscribe
    public final void onRewardEvent(@NonNull RewardVideoEvent event) {
        // Throws if event is null, matching the @NonNull contract.
        Intrinsics.checkNotNullParameter(event, "event");
        this.rewardBean = event.getVideoAdNode();
        // Resetting to 1 instead of adding to the current count makes counting start over from the
        // moment the event arrives.
        this.appCount = 1;
        this.rewardParentHash = event.getParentHash();
    }


    @Nullable
    public final Context getContext() {
        return this.context;
    }

    /**
     * Changing the context after construction changes which application unregisterCallbacks
     * detaches from.
     */
    public final void setContext(@Nullable Context context) {
        this.context = context;
    }
}
