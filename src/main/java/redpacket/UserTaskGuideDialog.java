/*
 * Shows a guide dialog with up to three red-packet tasks, at most once a day and fewer than three
 * times in total. requestGuide checks these gates plus an active user and an enabled type-6
 * red-packet node, then posts the feed-task request. A non-empty task list is put into a Bundle
 * under "data", and tryShowDialog adds the fragment unless one with the same tag is already
 * visible. It then records the show time and count. onCreateView reads the bean back and binds it
 * into TaskGuideViews; each task button carries its task ID as its tag. The close, task and back
 * actions each dismiss the dialog, post a UserGuideTaskEvent on EventBus and report a statistic.
 * The fragment is registered on EventBus from onCreate to onDestroy, and it dismisses itself on an
 * UpgradeEvent.
 */
package redpacket;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kg.v1.eventbus.UserGuideTaskEvent;
import com.kg.v1.model.RedPacketNode;
import com.kg.v1.model.UserTaskGuideBean;
import com.kg.v1.redpacket.RedPacketConfiguration;
import com.kg.v1.update.UpgradeEvent;

import annotation.NonNull;
import annotation.Nullable;

import app.api2.WebUrls;
import app.prefs.BoboConfig;
import app.prefs3.AppPreferences;
import app.statistics.EventBuilder;
import app.statistics.StatisticsReporter;
import app.video.PlayerCallbackProxy;
import api.ApiResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.JavaBeanCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.bbuser.extra.KgUserInfo;

public class UserTaskGuideDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Picks the dialog theme in onCreate. It is true when the homepage tab config equals 2 and is
     * saved in onSaveInstanceState, so a recreated fragment keeps the same theme.
     */
    public boolean taskStyle = false;
    /**
     * Tag attached to the network request sent by requestGuide.
     */
    public static String requestTag = "ResPacketUserTaskGuideDialog";

    /**
     * Fragment-manager tag that tryShowDialog uses to look for an existing instance.
     */
    public static final String TAG = "UserTaskGuideDialog";

    /**
     * Assigned in onCreateView. bindTasks reads it, so binding must happen after it is set.
     */
    public TaskGuideViews viewHolder;

    private void reportTaskClick(String taskId) {
        // "to" is "1" under the same condition that sets taskStyle (tab config 2) and "2"
        // otherwise. The default config of 1 gives "2".
        String tab = (BoboConfig.getInstance().getInt("bobo.homepage.tab.config", 1) == 2) ? "1" : "2";
        new EventBuilder().addParam("from", "2").addParam("type", "7").addParam("area", "1").addParam("to", tab).addParam("taskId", taskId).setEventName("red_popup_click").report();
    }

    /**
     * Example: a count of 2 with a timestamp from yesterday gives true, while a count of 3 gives
     * false. The default timestamp of 0 is never today, so a first show passes this check.
     */
    public static boolean shouldShowTips() {
        int i = AppPreferences.getInstance().getInt("bb_redpacket_task_tips_time", 0);
        long time = AppPreferences.getInstance().getLong("bb_redpacket_task_tips_timestamp", 0L);
        return i < 3 && !DateUtils.isToday(time);
    }

    /**
     * Returns false when the node map is null or has no entry at key 6; otherwise it returns that
     * node's switch state.
     */
    public static boolean hasActiveRedPacket() {
        boolean switchOn = false;
        SparseArray<RedPacketNode> nodesMap = RedPacketConfiguration.getInstance().getNodesByType();
        if (nodesMap == null) {
            return false;
        }
        RedPacketNode redPacketNode = nodesMap.get(6);
        if (redPacketNode != null) {
            switchOn = redPacketNode.isSwitchOn();
        }
        return switchOn;
    }

    private void reportCloseClick() {
        new EventBuilder().addParam("from", "2").addParam("type", "7").addParam("area", "2").setEventName("red_popup_click").report();

    }

    /**
     * Static bridge used by the dialog's back-press handler to report a close like the close
     * button does.
     */
    public static void reportClose(UserTaskGuideDialog dialog) {
        dialog.reportCloseClick();
    }

    /**
     * Delegates to tryShowDialog and drops its result.
     */
    public static void showDialog(Activity activity, Bundle bundle) {
        tryShowDialog(activity, bundle);
    }

    /**
     * Returns true only after the add transaction is committed. The show counters are updated
     * right away, before the dialog is drawn. An IllegalStateException anywhere in the block
     * returns false and leaves the counters unchanged.
     */
    private static boolean tryShowDialog(Activity activity, Bundle bundle) {
        try {
            boolean taskStyle = BoboConfig.getInstance().getInt("bobo.homepage.tab.config", 1) == 2;
            int showCount = AppPreferences.getInstance().getInt("bb_redpacket_task_tips_time", 0);
            // The activity must be a FragmentActivity; this cast is not guarded by the catch.
            FragmentActivity fragmentActivity = (FragmentActivity) activity;
            FragmentManager fm = fragmentActivity.getSupportFragmentManager();
            Fragment fragment = fm.findFragmentByTag(TAG);
            // Only a visible instance blocks the show. An existing but hidden instance with this
            // tag does not stop another from being added.
            if (null != fragment && fragment.isVisible()) {
                return false;
            }
            UserTaskGuideDialog dialog = new UserTaskGuideDialog();
            dialog.setTaskStyle(taskStyle);
            if (null != bundle) {
                dialog.setArguments(bundle);
            }

            // commitAllowingStateLoss lets the add go through even after the activity has saved
            // its state.
            fm.beginTransaction().add(dialog, TAG).commitAllowingStateLoss();
            AppPreferences.getInstance().putLong("bb_redpacket_task_tips_timestamp", System.currentTimeMillis());
            // Increments the count read before the transaction. Together with the timestamp, this
            // feeds shouldShowTips.
            AppPreferences.getInstance().putInt("bb_redpacket_task_tips_time", showCount + 1);
            return true;
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return false;
    }

    private void setTaskStyle(boolean taskStyle) {
        this.taskStyle = taskStyle;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("from", String.valueOf(2));
            params.put("type", String.valueOf(7));
            // The flag is read and then reset, so one setting is reported as 1 at most once.
            params.put("prev", String.valueOf(AppFlags.prevFlag ? 1 : 0));
            AppFlags.prevFlag = false;
            StatisticsReporter.sendStatistic("red_popup_show", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch dismisses first. The close button posts event code 1, and a task button
        // posts its tag with 0.
        if (v.getId() == R.id.iv_close) {
            dismiss();
            EventBus.getDefault().post(new UserGuideTaskEvent(1));
            reportCloseClick();
        }
        if (v.getId() == R.id.tv_btn_3) {
            dismiss();
            // The tag is the task ID string set in bindTasks. It stays null for a slot that
            // bindTasks did not fill.
            EventBus.getDefault().post(new UserGuideTaskEvent((String) v.getTag(), 0));
            reportTaskClick((String) v.getTag());
        }
        if (v.getId() == R.id.tv_btn_2) {
            dismiss();
            EventBus.getDefault().post(new UserGuideTaskEvent((String) v.getTag(), 0));
            reportTaskClick((String) v.getTag());
        }
        if (v.getId() == R.id.tv_btn_1) {
            dismiss();
            EventBus.getDefault().post(new UserGuideTaskEvent((String) v.getTag(), 0));
            reportTaskClick((String) v.getTag());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated fragment is built through the default constructor without setTaskStyle, so
        // the saved value restores the theme choice.
        if (savedInstanceState != null) {
            taskStyle = savedInstanceState.getBoolean("taskStyle", taskStyle);
        }
        if (taskStyle) {
            setStyle(STYLE_NORMAL, R.style.Dialog_task);
        } else {
            setStyle(STYLE_NORMAL, R.style.Dialog_Common);
        }
        // This registration is paired with the unregister in onDestroy and lets onUngrade receive
        // events.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("taskStyle", taskStyle);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back presses report a close, dismiss the dialog and post the same event as the close
        // button.
        Dialog dialog = new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                reportClose(UserTaskGuideDialog.this);
                dismissAllowingStateLoss();
                EventBus.getDefault().post(new UserGuideTaskEvent(1));
            }
        };
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_redpacket_user_task_dialog, container, false);
        // With outside touches ignored, the dialog closes only through its buttons, back or an
        // upgrade event.
        getDialog().setCanceledOnTouchOutside(false);
        viewHolder = new TaskGuideViews(view);
        viewHolder.closeButton.setOnClickListener(this);
        viewHolder.task1Button.setOnClickListener(this);
        viewHolder.task2Button.setOnClickListener(this);
        viewHolder.task3Button.setOnClickListener(this);
        // A missing "data" argument, or one of the wrong type, leaves the layout's default texts
        // in place.
        if (getArguments() != null) {
            Object taskObj = getArguments().get("data");
            if (taskObj != null && taskObj instanceof UserTaskGuideBean) {
                bindTasks((UserTaskGuideBean) taskObj);
            }
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PlayerCallbackProxy.getInstance().selectTab(-1);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Subscribe
    public void onUngrade(UpgradeEvent event) {
        dismissAllowingStateLoss();
    }

    public static void show(Activity activity, Bundle bundle) {
        showDialog(activity, bundle);
    }

    /**
     * Returns early when the bean or its top title is null. Only the first three tasks are bound,
     * and later entries are ignored. A status of 1 hides the button and shows the done icon; any
     * other status does the reverse.
     */
    private void bindTasks(UserTaskGuideBean bean) {
        if (bean == null || bean.getTopTitle() == null) {
            return;
        }

        viewHolder.titleText.setText(bean.getTopTitle().getTitle());
        setHighlightText(viewHolder.descText, bean.getTopTitle().getDesc());
        viewHolder.remarkText.setText(bean.getTopTitle().getRemark());

        for (int i = 0; i < bean.getTasks().size(); i++) {
            if (i == 0) {
                UserTaskGuideBean.TasksBean taskBean = bean.getTasks().get(i);
                viewHolder.task1Title.setText(taskBean.getTitle());
                viewHolder.task1Button.setText(taskBean.getBtntext());
                viewHolder.task1Button.setTag("" + taskBean.getTaskId());
                viewHolder.task1Button.setVisibility(taskBean.getStatus() == 1 ? View.GONE : View.VISIBLE);
                viewHolder.task1Done.setVisibility(taskBean.getStatus() == 1 ? View.VISIBLE : View.GONE);
            }
            if (i == 1) {
                UserTaskGuideBean.TasksBean taskBean = bean.getTasks().get(i);
                viewHolder.task2Title.setText(taskBean.getTitle());
                viewHolder.task2Button.setText(taskBean.getBtntext());
                viewHolder.task2Button.setTag("" + taskBean.getTaskId());
                viewHolder.task2Button.setVisibility(taskBean.getStatus() == 1 ? View.GONE : View.VISIBLE);
                viewHolder.task2Done.setVisibility(taskBean.getStatus() == 1 ? View.VISIBLE : View.GONE);
            }
            if (i == 2) {
                UserTaskGuideBean.TasksBean taskBean = bean.getTasks().get(i);
                viewHolder.task3Title.setText(taskBean.getTitle());
                viewHolder.task3Button.setText(taskBean.getBtntext());
                viewHolder.task3Button.setTag("" + taskBean.getTaskId());
                viewHolder.task3Button.setVisibility(taskBean.getStatus() == 1 ? View.GONE : View.VISIBLE);
                viewHolder.task3Done.setVisibility(taskBean.getStatus() == 1 ? View.VISIBLE : View.GONE);
            }
        }

    }

    /**
     * Holds the views looked up once from the inflated layout, so binding and click setup don't
     * repeat the lookups.
     */
    public static class TaskGuideViews {
        public ImageView closeButton;
        public TextView titleText;
        public TextView descText;
        public TextView remarkText;
        public RelativeLayout task1Layout;
        public TextView task1Title;
        public ImageView task1Done;
        public TextView task1Button;
        public RelativeLayout task2Layout;
        public TextView task2Title;
        public ImageView task2Done;
        public TextView task2Button;
        public RelativeLayout task3Layout;
        public TextView task3Title;
        public ImageView task3Done;
        public TextView task3Button;
        public RelativeLayout floatContainer;

        public TaskGuideViews(View view) {
            closeButton = (ImageView) view.findViewById(R.id.iv_close);
            titleText = (TextView) view.findViewById(R.id.tv_msg_1);
            descText = (TextView) view.findViewById(R.id.tv_msg_2);
            remarkText = (TextView) view.findViewById(R.id.tv_msg_3);
            task3Layout = (RelativeLayout) view.findViewById(R.id.layout_3);
            task3Title = (TextView) view.findViewById(R.id.tv_task_3);
            task3Done = (ImageView) view.findViewById(R.id.iv_task_finished_3);
            task3Button = (TextView) view.findViewById(R.id.tv_btn_3);
            task2Layout = (RelativeLayout) view.findViewById(R.id.layout_2);
            task2Title = (TextView) view.findViewById(R.id.tv_task_2);
            task2Done = (ImageView) view.findViewById(R.id.iv_task_finished_2);
            task2Button = (TextView) view.findViewById(R.id.tv_btn_2);
            task1Layout = (RelativeLayout) view.findViewById(R.id.layout_1);
            task1Title = (TextView) view.findViewById(R.id.tv_task_1);
            task1Done = (ImageView) view.findViewById(R.id.iv_task_finished_1);
            task1Button = (TextView) view.findViewById(R.id.tv_btn_1);
            floatContainer = (RelativeLayout) view.findViewById(R.id.float_container);
        }
    }

    /**
     * Text must be non-null. Text between <<< and >>> is colored with the markers removed, and the
     * method returns true if at least one match was found. If both markers appear but nothing
     * matches, the text is shown unchanged and false is returned. Example: "a<<<bc>>>d<<<e>>>"
     * becomes "abcde" with "bc" and "e" colored.
     */
    public boolean setHighlightText(TextView view, String text) {
        // Because of [^<]*, the highlighted text cannot contain '<'.
        final String highlightRegex = "<<<([^<]*)>>>";
        boolean hasHighlight = false;
        if (text.contains("<<<") && text.contains(">>>")) {
            Pattern pattern = Pattern.compile(highlightRegex);
            Matcher matcher = pattern.matcher(text);
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            List<String> matchList = new ArrayList<>();
            int lastIndex = 0;
            while (matcher.find()) {
                matchList.add(matcher.group(0));
            }
            for (int i = 0; i < matchList.size(); i++) {
                hasHighlight = true;
                // A new span is made for each match, since setting the same span object again
                // would only move it.
                ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#FD541D"));
                // Offsets are found in the original text, and lastIndex moves past each match so a
                // repeated snippet is not found twice.
                int index = text.indexOf(matchList.get(i), lastIndex);
                lastIndex = index + matchList.get(i).length();
                // each earlier match already lost its 6 marker characters in the builder
                int start = index - i * 6;
                int end = lastIndex - i * 6;
                // The span first covers the whole marked match and shrinks as the markers inside
                // it are deleted. In the example, the first match covers 1 to 9 and ends up at 1
                // to 3, which is "bc".
                builder.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                builder.replace(start, start + 3, "");
                // Once the 3-character opening marker is gone, the closing marker sits 3
                // characters earlier, at end-6 to end-3. In the example this removes 3 to 6 from
                // "abc>>>d<<<e>>>".
                builder.replace(end - 6, end - 3, "");
            }
            view.setText(builder);
        } else {
            view.setText(text);
        }

        return hasHighlight;
    }


    /**
     * Returns true when the request was sent, not when the dialog is shown. The result arrives
     * through the callback, which may be null: onShown when the fragment was added, and onEmpty
     * for empty data, a failed request or a refused show.
     */
    public static boolean requestGuide(final Activity activity, final TaskGuideCallback callback) {
        if (shouldShowTips() && KgUserInfo.getInstance().isActive() && hasActiveRedPacket()) {
            NetGo.post(WebUrls.TaskApiPaths.getFeedTask)
                    .submitType("application/x-www-form-urlencoded")
                    .requestType(200)
                    .tag(requestTag)
                    .enqueue(new JavaBeanCallback<ApiResult<UserTaskGuideBean>>() {
                        @Override
                        public void onSuccess(NetResponse<ApiResult<UserTaskGuideBean>> response) {
                            // Only a body with a non-empty task list leads to a show attempt.
                            if (response != null && response.getBody() != null && response.getBody().getData() != null && response.getBody().getData().getTasks() != null && !response.getBody().getData().getTasks().isEmpty()) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("data", response.getBody().getData());
                                boolean shown = tryShowDialog(activity, bundle);
                                if (callback != null) {
                                    if (shown) {
                                        callback.onShown();
                                    } else {
                                        callback.onEmpty();
                                    }
                                }
                            } else {
                                if (callback != null) {
                                    callback.onEmpty();
                                }
                            }
                        }

                        @Override
                        public void onFailure(NetException e) {
                            if (callback != null) {
                                callback.onEmpty();
                            }
                        }
                    });
            return true;
        } else {
            return false;
        }
    }

    /**
     * Receives the outcome of requestGuide on the network callback. Exactly one of the two methods
     * is called for each request sent.
     */
    public interface TaskGuideCallback {
        void onEmpty();

        void onShown();
    }
}
