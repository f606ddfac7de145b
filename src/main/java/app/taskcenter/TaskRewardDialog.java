package app.taskcenter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanveto.player.R;
import com.mirovex.v3.model.taskcenterbean.TaskCashPopBean;

import java.util.HashMap;

import kotlin.text.StringsKt;

import taskcenter.widget.TaskRecordHelper;
import app.statistics.StatisticsReporter;
import app.util5.DisplayUtils;
import app.prefs3.DeviceInfo;
import video.yixia.tv.lab.system.CommonUtils;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

/**
 * Reward dialog recorded as id 23. When notifications are off, it also offers a shortcut to turn
 * them on.
 */
public final class TaskRewardDialog extends android.support.v4.app.DialogFragment {
    private static final java.lang.String TAG = "TaskRewardDialog";
    private com.mirovex.v3.model.taskcenterbean.TaskCashPopBean cashPopBean;
    private static app.taskcenter.TaskRewardDialog instance;
    @org.jetbrains.annotations.NotNull()
    public static final app.taskcenter.TaskRewardDialog.Companion Companion = new Companion();
    private java.util.HashMap _$_findViewCache;
    
    private final void bindRewardInfo() {
        TaskCashPopBean bean = cashPopBean;
        if (bean != null) {
            TextView title = (TextView) _$_findCachedViewById(R.id.id_task_dialog_title);
            title.setText(bean.getTitle());
            TextView desc = (TextView) _$_findCachedViewById(R.id.id_task_dialog_desc);
            desc.setText(bean.getDesc());
            LinearLayout notice = (LinearLayout) _$_findCachedViewById(R.id.id_task_dialog_notice);
            // INVISIBLE rather than GONE keeps the notice row's space, so the dialog has the same
            // height whether or not notifications are on. The setting is read only when binding,
            // not when it later changes.
            notice.setVisibility(DeviceInfo.isNotificationEnabled() ? View.INVISIBLE : View.VISIBLE);
        }
    }
    
    /**
     * Does nothing when notifications are already enabled. Throws NullPointerException if the
     * fragment has no context, so it must be called while the fragment is attached.
     */
    private final void startEnableNotificationTask() {
        if (!DeviceInfo.isNotificationEnabled()) {
            boolean opened = false;
            // On API 26 and above the notification settings screen is tried first. Below that,
            // only the app details page is opened.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Context context = getContext();
                if (context == null) {
                    throw new NullPointerException();
                }
                opened = CommonUtils.openNotificationSetting(context, null);
            }
            // Fall back to the app details page when the notification settings could not be opened.
            if (!opened) {
                Context context = getContext();
                Context packageContext = getContext();
                if (packageContext == null) {
                    throw new NullPointerException();
                }
                CommonUtils.showAppDetail(context, packageContext.getPackageName());
            }
        }
    }
    
    @java.lang.Override()
    public void onActivityCreated(@org.jetbrains.annotations.Nullable()
    android.os.Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only the dialog id is passed; the remaining arguments take their defaults.
        TaskRecordHelper.Companion.reportRedInNativeShowDetail$default(TaskRecordHelper.Companion, 23, null, 0, 0, 0, 30, null);
        // The window is sized here, after super.onActivityCreated has attached the content view to
        // the dialog. It is centered, 255 dp wide, and wraps its content in height.
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            if (attributes != null) {
                attributes.gravity = Gravity.CENTER;
                attributes.width = (int) DisplayUtils.dpToPx(getActivity(), 255.0F);
                attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        }
        // Bound here because the views created in onViewCreated exist by now. With a null bean,
        // the texts keep their values from the layout.
        bindRewardInfo();
    }
    
    @java.lang.Override()
    public void onCreate(@org.jetbrains.annotations.Nullable()
    android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, com.kuaigeng.commonview.R.style.Dialog_Common);
    }
    
    @org.jetbrains.annotations.Nullable()
    @java.lang.Override()
    public android.view.View onCreateView(@org.jetbrains.annotations.NotNull()
    android.view.LayoutInflater inflater, @org.jetbrains.annotations.Nullable()
    android.view.ViewGroup container, @org.jetbrains.annotations.Nullable()
    android.os.Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_task_reward_dialog, container, false);
    }
    
    @java.lang.Override()
    public void onViewCreated(@org.jetbrains.annotations.NotNull()
    android.view.View view, @org.jetbrains.annotations.Nullable()
    android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((ImageView) _$_findCachedViewById(R.id.id_task_dialog_exit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                StatisticsReporter.onEvent("red_in_native_click",
                        MapsKt.mapOf(TuplesKt.to("from", "23"), TuplesKt.to("btnFrom", "3")));
                TaskRewardDialog.this.dismissAllowingStateLoss();
            }
        });
        ((TextView) _$_findCachedViewById(R.id.id_task_dialog_ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                StatisticsReporter.onEvent("red_in_native_click",
                        MapsKt.mapOf(TuplesKt.to("from", "23"), TuplesKt.to("btnFrom", "1")));
                TaskRewardDialog.this.dismissAllowingStateLoss();
            }
        });
        ((LinearLayout) _$_findCachedViewById(R.id.id_task_dialog_notice))
                .setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                StatisticsReporter.onEvent("red_in_native_click",
                        MapsKt.mapOf(TuplesKt.to("from", "23"), TuplesKt.to("btnFrom", "2")));
                // Runs before dismissing, while the fragment still has a context.
                startEnableNotificationTask();
                TaskRewardDialog.this.dismissAllowingStateLoss();
            }
        });
    }
    
    // Enlarges and colors the money amount within the content.
    private final java.lang.CharSequence formatCashRewardText(java.lang.String content, java.lang.String money) {
        SpannableString text = new SpannableString(content);
        // Example: content "You got 1.50 yuan" and money "1.50" give start 8 and end 12.
        int start = StringsKt.indexOf((CharSequence) content, money, 0, false);
        int end = money.length() + start;
        // The true flag makes 17 density-independent pixels. INCLUSIVE_INCLUSIVE extends the
        // styling to text later inserted at either edge of the range.
        text.setSpan(new AbsoluteSizeSpan(17, true), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        text.setSpan(new ForegroundColorSpan(Color.parseColor("#FF1F5A")), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return text;
    }
    
    public static final void show(@org.jetbrains.annotations.NotNull()
    android.support.v4.app.FragmentManager manager, @org.jetbrains.annotations.Nullable()
    com.mirovex.v3.model.taskcenterbean.TaskCashPopBean cashPopBean) {
        Companion.show(manager, cashPopBean);
    }
    
    public void _$_clearFindViewByIdCache() {
        HashMap cache = _$_findViewCache;
        if (cache != null) {
            cache.clear();
        }
    }
    
    /**
     * Caches views by id under the fragment's root. Returns null when no view exists yet or it has
     * been destroyed.
     */
    public View _$_findCachedViewById(int id) {
        if (_$_findViewCache == null) {
            _$_findViewCache = new HashMap();
        }
        View view = (View) _$_findViewCache.get(id);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            _$_findViewCache.put(id, view);
        }
        return view;
    }
    
    @java.lang.Override()
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that a recreated view hierarchy is not served stale views.
        _$_clearFindViewByIdCache();
    }
    
    public TaskRewardDialog() {
        super();
    }
    
    public static final class Companion {
        
        public final void show(@org.jetbrains.annotations.NotNull()
        android.support.v4.app.FragmentManager manager, @org.jetbrains.annotations.Nullable()
        com.mirovex.v3.model.taskcenterbean.TaskCashPopBean cashPopBean) {
            // One static instance is reused. Each call replaces its bean; an instance that is
            // already added is rebound instead of being shown again.
            if (instance == null) {
                instance = new TaskRewardDialog();
            }
            TaskRewardDialog dialog = instance;
            if (dialog != null) {
                dialog.cashPopBean = cashPopBean;
                if (dialog.isAdded()) {
                    if (dialog.getView() != null) {
                        dialog.bindRewardInfo();
                    }
                    return;
                }
                dialog.show(manager, TAG);
            }
        }
        
        private Companion() {
            super();
        }
    }
}
