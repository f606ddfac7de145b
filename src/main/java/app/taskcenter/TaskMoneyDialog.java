/*
 * Shows a login prompt as a dialog fragment kept in one static slot. Callers pass a bean and two
 * login callbacks to show, which forwards them to Companion.show. Companion.show writes them onto
 * the shared object and adds it to the fragment manager only when it is not already added. Once
 * the view exists, onViewCreated wires the buttons; each login button runs its callback, read from
 * the field at click time. onActivityCreated reports the show event, and onDestroy empties the
 * slot so the next show builds a new dialog.
 */
package app.taskcenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kuaigeng.commonview.R;

import java.util.HashMap;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import taskcenter.widget.TaskRecordHelper;
import app.statistics.StatisticsReporter;

/**
 * Login prompt dialog. Each button reports a "red_in_native_click" event with from "22" and its
 * own btnFrom code, then dismisses. Show calls reuse one static instance until it is destroyed.
 */
public final class TaskMoneyDialog extends android.support.v4.app.DialogFragment {
    /**
     * Used as the fragment tag when the dialog is added in Companion.show.
     */
    private static final java.lang.String TAG = "TaskMoneyDialog";
    private com.mirovex.v3.model.taskcenterbean.TaskCashPopBean cashPopBean;
    /**
     * Both callbacks may be null; a null callback means the button only reports and dismisses.
     */
    private kotlin.jvm.functions.Function0<kotlin.Unit> doLoginMethod;
    private kotlin.jvm.functions.Function0<kotlin.Unit> doLoginWechat;
    /**
     * Shared across all callers. It is cleared in onDestroy only when it still points at the
     * object being destroyed.
     */
    private static app.taskcenter.TaskMoneyDialog instance;
    @org.jetbrains.annotations.NotNull()
    public static final app.taskcenter.TaskMoneyDialog.Companion Companion = new Companion();
    /**
     * Maps a view id to its View and is filled lazily by _$_findCachedViewById. It is emptied in
     * onDestroyView so a recreated view hierarchy is looked up afresh.
     */
    private java.util.HashMap _$_findViewCache;
    
    @java.lang.Override()
    public void onCreate(@org.jetbrains.annotations.Nullable()
    android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set here because setStyle takes effect only if it is called before
        // the fragment builds its Dialog.
        setStyle(STYLE_NO_TITLE, R.style.Dialog_Common);
    }
    
    @org.jetbrains.annotations.Nullable()
    @java.lang.Override()
    public android.view.View onCreateView(@org.jetbrains.annotations.NotNull()
    android.view.LayoutInflater inflater, @org.jetbrains.annotations.Nullable()
    android.view.ViewGroup container, @org.jetbrains.annotations.Nullable()
    android.os.Bundle savedInstanceState) {
        // attachToRoot is false because the dialog fragment places the returned view itself.
        return inflater.inflate(com.lanveto.player.R.layout.fragment_task_money_dialog, container, false);
    }
    
    @java.lang.Override()
    public void onActivityCreated(@org.jetbrains.annotations.Nullable()
    android.os.Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only the dialog id is passed; the remaining arguments take their defaults.
        TaskRecordHelper.Companion.reportRedInNativeShowDetail$default(TaskRecordHelper.Companion, 22, null, 0, 0, 0, 30, null);
    }
    
    @java.lang.Override()
    public void onViewCreated(@org.jetbrains.annotations.NotNull()
    android.view.View view, @org.jetbrains.annotations.Nullable()
    android.os.Bundle savedInstanceState) {
        // The cached lookups below go through getView, which already returns this view at this
        // point, so the three button lookups find their targets.
        super.onViewCreated(view, savedInstanceState);
        ((ImageView) _$_findCachedViewById(com.lanveto.player.R.id.id_task_dialog_exit))
                .setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The btnFrom codes separate the buttons in the report: 4 for the close icon, 3
                // for the second login button and 2 for the main login button.
                StatisticsReporter.onEvent("red_in_native_click",
                        MapsKt.mapOf(TuplesKt.to("from", "22"), TuplesKt.to("btnFrom", "4")));
                TaskMoneyDialog.this.dismissAllowingStateLoss();
            }
        });
        ((TextView) _$_findCachedViewById(com.lanveto.player.R.id.id_task_login_more_btn))
                .setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                StatisticsReporter.onEvent("red_in_native_click",
                        MapsKt.mapOf(TuplesKt.to("from", "22"), TuplesKt.to("btnFrom", "3")));
                // Reading the field when the button is clicked, not when it is wired, means a
                // later show call's callback is the one that runs.
                kotlin.jvm.functions.Function0<kotlin.Unit> callback = doLoginWechat;
                if (callback != null) {
                    callback.invoke();
                }
                TaskMoneyDialog.this.dismissAllowingStateLoss();
            }
        });
        ((TextView) _$_findCachedViewById(com.lanveto.player.R.id.id_task_login_btn))
                .setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                StatisticsReporter.onEvent("red_in_native_click",
                        MapsKt.mapOf(TuplesKt.to("from", "22"), TuplesKt.to("btnFrom", "2")));
                kotlin.jvm.functions.Function0<kotlin.Unit> callback = doLoginMethod;
                if (callback != null) {
                    callback.invoke();
                }
                TaskMoneyDialog.this.dismissAllowingStateLoss();
            }
        });
    }
    
    /**
     * Static entry point that lets Java callers skip the Companion reference.
     */
    public static final void show(@org.jetbrains.annotations.NotNull()
    android.support.v4.app.FragmentManager manager, @org.jetbrains.annotations.Nullable()
    com.mirovex.v3.model.taskcenterbean.TaskCashPopBean cashPopBean, @org.jetbrains.annotations.Nullable()
    kotlin.jvm.functions.Function0<kotlin.Unit> doLoginMethod, @org.jetbrains.annotations.Nullable()
    kotlin.jvm.functions.Function0<kotlin.Unit> doLoginWechat) {
        Companion.show(manager, cashPopBean, doLoginMethod, doLoginWechat);
    }
    
    public void _$_clearFindViewByIdCache() {
        HashMap cache = _$_findViewCache;
        if (cache != null) {
            cache.clear();
        }
    }
    
    /**
     * If the view is not yet created, this returns null and caches nothing. An id missing from the
     * layout is stored as null, so each later call looks it up again.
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
        // Drops references to the destroyed views so they are neither held nor returned after the
        // view is recreated.
        _$_clearFindViewByIdCache();
    }
    
    @java.lang.Override()
    public void onDestroy() {
        super.onDestroy();
        // The identity check leaves in place any newer instance that a later show call may have
        // stored.
        if (instance == this) {
            instance = null;
        }
    }
    
    public TaskMoneyDialog() {
        super();
    }
    
    public static final class Companion {
        
        public final void show(@org.jetbrains.annotations.NotNull()
        android.support.v4.app.FragmentManager manager, @org.jetbrains.annotations.Nullable()
        com.mirovex.v3.model.taskcenterbean.TaskCashPopBean cashPopBean, @org.jetbrains.annotations.Nullable()
        kotlin.jvm.functions.Function0<kotlin.Unit> doLoginMethod, @org.jetbrains.annotations.Nullable()
        kotlin.jvm.functions.Function0<kotlin.Unit> doLoginWechat) {
            // Created once and kept in a static field until it is destroyed. Later calls overwrite
            // the bean and both callbacks on that same object, and show it if it is not added.
            if (instance == null) {
                instance = new TaskMoneyDialog();
            }
            TaskMoneyDialog dialog = instance;
            if (dialog != null) {
                dialog.cashPopBean = cashPopBean;
                dialog.doLoginMethod = doLoginMethod;
                dialog.doLoginWechat = doLoginWechat;
                // Adding the same fragment twice is avoided. An already added dialog stays as it
                // is, but its clicks see the new callbacks.
                if (!dialog.isAdded()) {
                    dialog.show(manager, TAG);
                }
            }
        }
        
        private Companion() {
            super();
        }
    }
}
