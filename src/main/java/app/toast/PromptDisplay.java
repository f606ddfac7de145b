/*
 * Shows short text prompts and builds the app's common dialogs. showPrompt checks once whether the
 * app may post notifications and caches the result in the static notificationState. It then shows
 * either a system Toast through showToast, or its own full-screen overlay window through
 * postToast. The overlay window is built once in initOverlayWindow and driven by MessageHandler on
 * the main looper: message 1 fills the views through updateViews, and message 2, sent 2000 ms
 * later, hides them through hideViews. If adding the overlay window fails, notificationState
 * becomes 10 and prompts fall back to Toast. The dialog methods inflate a layout, wire its buttons
 * to the caller's listeners and show the dialog only when CommonTools accepts the activity.
 */
package app.toast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelteno.view.SimpleListView;
import dialog.LoadingDialog;
import com.kuaigeng.commonview.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.solvetra.qskinloader.SkinManager;

import video.yixia.tv.lab.device.DeviceUtil;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.CommonTools;
import video.yixia.tv.lab.system.UIUtils;
import video.yixia.tv.lab.utils.StringUtils;

public class PromptDisplay extends PromptApi {
    public static final int TOAST_DELAY_MS = 2000;
    /**
     * Cached result of the notification check: -1 means not yet checked, 1 allowed and 0 not
     * allowed. initOverlayWindow sets 10 when the overlay window could not be added. Because the
     * field is static, the check happens once per process and the result is shared by every
     * instance.
     */
    public static int notificationState = -1;
    /**
     * System Toast reused by showToast for every mode except TYPE_GOLD_TOAST. It is created once,
     * so later calls only change its text, gravity and duration.
     */
    public static Toast toast;
    /**
     * Names looked up on AppOpsManager by reflection in isNotificationEnabled.
     */
    public static final String OP_POST_NOTIFICATION_NAME = "OP_POST_NOTIFICATION";
    public static final String CHECK_OP_NO_THROW_NAME = "checkOpNoThrow";
    /**
     * Application context kept by initAppContext; MessageHandler passes it to updateViews.
     */
    public Context appContext;
    /**
     * Created on the main looper by the first postToast call and used for every later overlay
     * update and hide.
     */
    public MessageHandler handler;
    /**
     * Set by initOverlayWindow before the view is added. postToast treats null as "overlay not
     * built yet", so the field stays set even when adding the view failed and the window is not
     * rebuilt.
     */
    public WindowManager windowManager;
    /**
     * Views inside the overlay window, found by initOverlayWindow. textView shows plain and
     * TYPE_REWARD_TOAST text; rewardContainer, with rewardCountView and rewardMoneyView, shows
     * TYPE_GOLD_TOAST text.
     */
    public TextView textView;
    /**
     * Shared by the single overlay window; initOverlayWindow fills it in before addView.
     */
    public final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
    /**
     * Prompt modes. 0 is plain text, TYPE_GOLD_TOAST uses the gold layout and TYPE_REWARD_TOAST
     * highlights the reward with a coin icon. showToast also handles 3 by placing the toast at the
     * top for LENGTH_LONG.
     */
    public static final int TYPE_GOLD_TOAST = 1;
    public static final int TYPE_REWARD_TOAST = 2;
    public View rewardContainer;
    public TextView rewardCountView;
    public TextView rewardMoneyView;
    @Override
    public void showPrompt(Context context, String prompt, int mode) {
        // The overlay and Toast are built on the main thread. A prompt from a worker thread, such
        // as a finished download, is posted there.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> showPrompt(context, prompt, mode));
            return;
        }
        // Only the first non-null context is stored, for later overlay updates.
        initAppContext(context);
        // The check runs only while the state is still -1. Its 0 or 1 result is logged and then
        // reused.
        if (-1 == notificationState) {
            notificationState = isNotificationEnabled(context) ? 1 : 0;
            Log.i("prompt", "isNotificationEnabled = " + (notificationState != 0));
        }

        // System Toast is chosen in three cases: notifications are allowed and overlays may be
        // drawn, the overlay already failed (state 10), or the device is one of the two families
        // DeviceUtil checks. Every other case goes to the custom overlay window.
        if ((1 == notificationState && canShowOverlay(context)) || notificationState == 10 || DeviceUtil.isXiaoMI() || DeviceUtil.isMeizu()) {
            showToast(context, prompt, mode);
        } else {
            // Reached, for example, when notifications are blocked, or when they are allowed but
            // overlay permission is missing on Android M or later.
            postToast(context, prompt, mode);
        }
    }

    @Override
    public void showShort(@NonNull Context context, String prompt) {
        showPrompt(context, prompt, 0);
    }

    /**
     * Separate Toast with the gold layout for TYPE_GOLD_TOAST, static like toast. Its count and
     * money views are cached on this instance.
     */
    public static Toast goldToast;
    public TextView goldCountView;
    public TextView goldMoneyView;

    /**
     * Shows the prompt as a system Toast. TYPE_GOLD_TOAST uses a custom layout split into count
     * and money parts; every other mode reuses the shared toast and changes only its text and
     * placement.
     */
    private void showToast(@NonNull Context context, String prompt, int mode) {
        if (mode == TYPE_GOLD_TOAST) {
            // The gold Toast is rebuilt when it or either cached view is missing. It is centered
            // and shifted 30 dp down.
            if (goldToast == null || this.goldCountView == null || this.goldMoneyView == null) {
                if (context == null) return;
                goldToast = Toast.makeText(context, prompt, Toast.LENGTH_SHORT);
                goldToast.setGravity(Gravity.CENTER, 0, UIUtils.dipToPx(context, 30));
                goldToast.setDuration(Toast.LENGTH_SHORT);
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.gold_toast_ly, null);
                goldToast.setView(view);
                this.goldCountView = (TextView) view.findViewById(R.id.item_duration2);
                this.goldMoneyView = (TextView) view.findViewById(R.id.money);
                ToastStyler.style(goldToast, context);
            }
            // Text before the first '+' goes to the count view, and the rest, with 金币 removed,
            // goes to the money view: "x3+50金币" gives count "x3" and money "+50". Without a '+',
            // the whole prompt goes to the money view and the count view keeps its last text.
            try {
                String moneyText = prompt;
                if (prompt.indexOf("+") >= 0) {
                    moneyText = prompt.substring(prompt.indexOf("+")).replaceAll("金币", "");
                }
                if (prompt.indexOf("+") >= 0) {
                    String countText = prompt.substring(0, prompt.indexOf("+"));
                    this.goldCountView.setText(countText);
                }
                this.goldMoneyView.setText(moneyText);
                goldToast.show();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            if (toast == null) {
                // The shared toast is built from the application context, so the static field does
                // not hold an Activity.
                if (context != null) context = context.getApplicationContext();
                if (context == null) return;
                toast = Toast.makeText(context, prompt, Toast.LENGTH_SHORT);
                ToastStyler.style(toast, context);
            }
            try {
                // For TYPE_REWARD_TOAST, 金币 is appended and the part from the first '+' to the end
                // is passed to StringUtils.highlightFormat with color_FFD600; the coin icon span
                // follows it. For "+20", the text becomes "+20金币" and the highlighted part is the
                // same string. Without a '+', the toast shows only the icon span.
                if (mode == TYPE_REWARD_TOAST) {
                    SpannableString spannableString = StringUtils.addDrawableAtEnd(context, "", R.mipmap.reward_gold_icon);
                    prompt += "金币";
                    if (prompt.indexOf("+") >= 0) {
                        SpannableStringBuilder rewardStr = StringUtils.highlightFormat(context, prompt, prompt.substring(prompt.indexOf("+")), R.color.color_FFD600, null);
                        rewardStr.append(spannableString);
                        toast.setText(rewardStr);
                    } else {
                        toast.setText(spannableString);
                    }
                } else if (mode == 3) {
                    toast.setGravity(Gravity.TOP, 0, 0);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setText(prompt);
                } else {
                    toast.setGravity(Gravity.BOTTOM, 0, UIUtils.dipToPx(context, 30));
                    toast.setText(prompt);
                }
                toast.show();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs overlay updates on the looper it is created with. It holds PromptDisplay only through a
     * weak reference, so queued messages do not keep the display alive. Messages that arrive after
     * the display is collected are dropped.
     */
    public static class MessageHandler extends Handler {

        public WeakReference<PromptDisplay> owner;

        public MessageHandler(PromptDisplay owner, Looper looper) {
            super(looper);
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PromptDisplay reference = owner.get();
            if (reference == null) {
                return;
            }
            // what 1 carries the prompt in obj and the mode in arg1; what 2 hides the overlay
            // content.
            switch (msg.what) {
                case 1:
                    reference.updateViews(reference.appContext, String.valueOf(msg.obj), msg.arg1);
                    break;
                case 2:
                    reference.hideViews();
                    break;
            }
        }
    }

    /**
     * Fills the overlay views for one prompt. Mode 0 shows plain text and clears any icon left
     * from a reward prompt. TYPE_GOLD_TOAST shows the reward container instead of the text.
     * TYPE_REWARD_TOAST shows text with the coin icon on its right. Any other mode leaves the
     * views as they are.
     */
    private void updateViews(Context context, String prompt, int mode) {
        if (mode == 0) {
            rewardContainer.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            textView.setText(prompt);
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else if (mode == TYPE_GOLD_TOAST) {
            textView.setVisibility(View.GONE);
            rewardContainer.setVisibility(View.VISIBLE);
            // Same split as the gold Toast: "x3+50金币" shows count "x3" and money "+50". Without a
            // '+', only the money view changes.
            if (prompt.indexOf("+") >= 0) {
                String moneyText = prompt.substring(prompt.indexOf("+")).replaceAll("金币", "");
                rewardMoneyView.setText(moneyText);
                String countText = prompt.substring(0, prompt.indexOf("+"));
                rewardCountView.setText(countText);
            } else {
                rewardMoneyView.setText(prompt);
            }
        } else if (mode == TYPE_REWARD_TOAST) {
            rewardContainer.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            // Unlike showToast, this mode does not append 金币. The highlighted part runs from the
            // first '+' to the end, or covers the whole prompt when there is no '+'.
            String moneyText = prompt;
            if (prompt.indexOf("+") >= 0) {
                moneyText = prompt.substring(prompt.indexOf("+"));
            }
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.reward_gold_icon, 0);
            textView.setText(StringUtils.highlightFormat(context, prompt, moneyText, R.color.color_FFD600, null));
        }
    }

    /**
     * Only the contents are hidden; the overlay window stays added and is reused by the next
     * prompt.
     */
    private void hideViews() {
        textView.setVisibility(View.GONE);
        rewardContainer.setVisibility(View.GONE);
    }

    /**
     * Builds the full-screen overlay window and adds it to the WindowManager. It is a TYPE_TOAST
     * window that never takes input focus and keeps the screen on while attached. A null context
     * leaves windowManager null, so the next postToast tries again.
     */
    private void initOverlayWindow(Context context) {
        if (context == null) {
            return;
        }

        // Uses the application context, so the window is not tied to an Activity.
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        layoutParams.format = PixelFormat.RGBA_8888;

        layoutParams.flags =
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.setTitle("Toast");

        View displayView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.kg_toast_ly2, null);
        textView = (TextView) displayView.findViewById(R.id.item_duration);
        rewardCountView = (TextView) displayView.findViewById(R.id.item_duration2);
        rewardMoneyView = (TextView) displayView.findViewById(R.id.money);
        rewardContainer = displayView.findViewById(R.id.item_reward_containers);
        // The text color follows the theme_text_color_FFFFFF_dmodel skin attribute through
        // SkinManager.
        SkinManager.with(textView).setViewAttrs("textColor", R.color.theme_text_color_FFFFFF_dmodel).applySkin(false);
        try {
            if (displayView.getWindowToken() == null) {
                windowManager.addView(displayView, layoutParams);
            }
        } catch (Exception e) {
            // If the window cannot be added, state 10 sends this and later prompts to showToast.
            // Removing the view is still attempted, and an error from that is only logged in debug
            // builds.
            notificationState = 10;
            try {
                if (windowManager != null) {
                    windowManager.removeView(displayView);
                }
            } catch (Exception e2) {
                if (DebugLog.isDebug()) {
                    DebugLog.e("prompt", "windowmanager remove view error " + e2.getMessage());
                }
            }
        }
    }

    /**
     * Keeps the first non-null application context; later calls never replace it.
     */
    private void initAppContext(Context context) {
        if (context != null && this.appContext == null) {
            this.appContext = context.getApplicationContext();
        }
    }

    /**
     * Shows the prompt in the overlay window, building the window and handler on first use. Each
     * call cancels the pending hide and schedules a new one, so the text stays 2000 ms after the
     * latest prompt. For example, prompts at 0 ms and 1500 ms hide at 3500 ms, not 2000 ms.
     */
    private void postToast(@NonNull Context context, String prompt, int mode) {
        if (windowManager == null) {
            initOverlayWindow(context);
        }

        if (handler == null && Looper.getMainLooper() != null) {
            handler = new MessageHandler(this, Looper.getMainLooper());
        }
        if (handler == null) {
            return;
        }
        // Cancels the hide left by an earlier prompt so it cannot clear this one early.
        handler.removeMessages(2);
        // initOverlayWindow may have just set state 10, so this same call already falls back to
        // the system Toast.
        if (notificationState == 10) {
            showToast(context, prompt, mode);
        } else {
            Message message = handler.obtainMessage(1);
            message.obj = prompt;
            message.arg1 = mode;
            message.sendToTarget();
        }
        // Scheduled on both branches, so a fallback call also renews the overlay hide.
        handler.sendEmptyMessageDelayed(2, TOAST_DELAY_MS);
    }

    @Override
    public void showLong(Context context, String prompt) {
        showPrompt(context, prompt, 1);
    }

    /**
     * Always true before Android M; from M on, Settings must report overlay permission.
     */
    private boolean canShowOverlay(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }


    /**
     * Reads the post-notification app op through AppOpsManager members found by reflection: the
     * OP_POST_NOTIFICATION constant and checkOpNoThrow(op, uid, package). Only MODE_ALLOWED counts
     * as enabled. Before KitKat, or if any reflection step throws, the method returns true.
     */
    public static boolean isNotificationEnabled(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return true;
        }
        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        Class appOpsClass;
        try {
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW_NAME, Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION_NAME);
            // The field is static, so the object passed to get is ignored.
            int value = (int) opPostNotificationValue.get(Integer.class);
            return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Builds an AlertDialog around the loading layout with the given message. It is shown only for
     * a valid activity but returned either way, so the caller can dismiss it later.
     */
    @Override
    public Dialog showLoadingDialog(Activity activity, String message, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
        alertBuilder.setCancelable(cancelable);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View layout = inflater.inflate(R.layout.prompt_common_loading_dialog, null);
        TextView messageTx = (TextView) layout.findViewById(R.id.phone_custom_toast_text);
        alertBuilder.setView(layout);
        messageTx.setText(message);
        AlertDialog dialog = alertBuilder.create();
        dialog.setOnCancelListener(cancelListener);
        if (CommonTools.isValidContext(activity)) {
            dialog.show();
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // Width and height from the margin_172 and margin_150 dimens are applied after show(),
            // once the dialog window is shown.
            params.width = (int) (activity.getResources().getDimension(R.dimen.margin_172));// 宽度
            params.height = (int) activity.getResources().getDimension(R.dimen.margin_150);// 高度
            window.setAttributes(params);
        }
        return dialog;
    }


    /**
     * Builds a LoadingDialog with the message, shows it only for a valid activity and returns it
     * either way.
     */
    @Override
    public Dialog showCustomLoadingDialog(Activity activity, String message, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        LoadingDialog loadingDialog = new LoadingDialog.LoadingDialogBuilder(activity).setText(message)
                .build();
        if (CommonTools.isValidContext(activity)) {
            loadingDialog.show();
        }
        return loadingDialog;
    }


    /**
     * Two-button tip dialog on the dark Holo theme. An empty title or message keeps the layout's
     * own text. A button with empty text is hidden, and hiding the cancel button also hides the
     * line between the buttons. Each button calls its listener with which = 0 and then dismisses,
     * which reaches dismissListener. cancelListener runs only when the dialog is canceled rather
     * than closed by a button.
     */
    @Override
    public Dialog showTipDialog(Activity activity, String title, boolean cancelable, String message,
            final String confrimText, final String cancelText, final DialogInterface.OnClickListener confirmClickListener,
            final DialogInterface.OnClickListener cancelClickListener, DialogInterface.OnCancelListener cancelListener,
            DialogInterface.OnDismissListener dismissListener) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_DARK);
        alertBuilder.setCancelable(cancelable);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.prompt_common_tip_dialog, null);
        TextView titleTx = (TextView) view.findViewById(R.id.common_dialog_titleTx);
        TextView messageTx = (TextView) view.findViewById(R.id.common_dialog_messageTx);
        TextView cancelTx = (TextView) view.findViewById(R.id.common_dialog_cancelTx);
        TextView confirmTx = (TextView) view.findViewById(R.id.common_dialog_confirmTx);
        View btnLine = view.findViewById(R.id.common_dialog_btn_line);
        alertBuilder.setView(view);
        if (!TextUtils.isEmpty(message)) {
            messageTx.setText(message);
        }
        if (!TextUtils.isEmpty(title)) {
            titleTx.setText(title);
        }

        final AlertDialog dialog = alertBuilder.create();
        if (!TextUtils.isEmpty(confrimText)) {
            confirmTx.setText(confrimText);
            confirmTx.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (confirmClickListener != null) {
                        confirmClickListener.onClick(dialog, 0);
                    }
                    dialog.dismiss();
                }
            });
        } else {
            confirmTx.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            cancelTx.setText(cancelText);
            cancelTx.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (cancelClickListener != null) {
                        cancelClickListener.onClick(dialog, 0);
                    }
                    dialog.dismiss();
                }
            });
        } else {
            cancelTx.setVisibility(View.GONE);
            btnLine.setVisibility(View.GONE);
        }
        dialog.setOnCancelListener(cancelListener);
        dialog.setOnDismissListener(dismissListener);
        if (CommonTools.isValidContext(activity)) {
            dialog.show();
        }
        return dialog;
    }


    /**
     * choiceText 选项String
     * tipText    提示String，着色显示在下一行
     */
    private SpannableStringBuilder buildHighlightedText(Context context, String choiceText, String tipText) {
        // Puts the tip on a second line and gives it the kg_cache_storege__child_color color at
        // 0.875 of the text size. For choice "A" and tip "B c", the first line "A\n" has length 2
        // and the text has length 5, so both spans cover indexes 2 to 5.
        String firstLine = choiceText + "\n";
        int tipTextStart = firstLine.length();
        String text = firstLine + tipText;
        int tipTextEnd = text.length();
        SpannableStringBuilder string = new SpannableStringBuilder(text);
        string.setSpan(new ForegroundColorSpan(context.getResources().getColor(
                R.color.kg_cache_storege__child_color)), tipTextStart, tipTextEnd,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        string.setSpan(new RelativeSizeSpan((float) 0.875), tipTextStart, tipTextEnd,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return string;
    }


    /**
     * Same as showSingleChoiceDialog without per-item tips.
     */
    @Override
    public Dialog showSingleChoiceListDialog(Activity activity, String title, String[] itemsText, int selectedIndex,
            DialogInterface.OnClickListener clickListener) {
        return showSingleChoiceDialog(activity, title, itemsText, null, selectedIndex, clickListener);
    }

    /**
     * Single-button variant of showTipDialog using the prompt_comfirm_tip_dialog layout. An empty
     * confirm text hides the only button, so the dialog can then close only by being canceled when
     * cancelable.
     */
    @Override
    public Dialog showConfirmDialog(Activity activity, String title, String message, final String confrimText,
            boolean cancelable, final DialogInterface.OnClickListener confirmListener,
            DialogInterface.OnCancelListener cancelListener, DialogInterface.OnDismissListener dismissListener) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_DARK);
        alertBuilder.setCancelable(cancelable);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.prompt_comfirm_tip_dialog, null);
        TextView titleTx = (TextView) view.findViewById(R.id.common_dialog_titleTx);
        TextView messageTx = (TextView) view.findViewById(R.id.common_dialog_messageTx);
        TextView confirmTx = (TextView) view.findViewById(R.id.common_dialog_confirmTx);
        alertBuilder.setView(view);
        if (!TextUtils.isEmpty(message)) {
            messageTx.setText(message);
        }
        if (!TextUtils.isEmpty(title)) {
            titleTx.setText(title);
        }
        final AlertDialog dialog = alertBuilder.create();
        if (!TextUtils.isEmpty(confrimText)) {
            confirmTx.setText(confrimText);
            confirmTx.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (confirmListener != null) {
                        confirmListener.onClick(dialog, 0);
                    }
                    dialog.dismiss();
                }
            });
        } else {
            confirmTx.setVisibility(View.GONE);
        }

        dialog.setOnCancelListener(cancelListener);
        dialog.setOnDismissListener(dismissListener);
        if (CommonTools.isValidContext(activity)) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * Lists itemsText with the row at selectedIndex marked, and closes as soon as any row is
     * tapped. Clicks are handled on each row view rather than by the ListView. The row's tag holds
     * its position, which is passed to clickListener with a null dialog after dismissing. The skin
     * applied to the layout is cleared again on dismiss.
     */
    @Override
    public Dialog showSingleChoiceDialog(final Activity activity, String title, final String[] itemsText, final String[] itemTip,
            final int selectedIndex, final DialogInterface.OnClickListener clickListener) {
        AlertDialog.Builder alertBuilder;
        // The themed constructor is used from Honeycomb on; older versions get the default theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            alertBuilder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_DARK);
        } else {
            alertBuilder = new AlertDialog.Builder(activity);
        }
        alertBuilder.setCancelable(true);
        LayoutInflater inflater = LayoutInflater.from(activity);
        final View layout = inflater.inflate(R.layout.prompt_common_single_choice_dialog, null);
        SkinManager.getInstance().applySkin(layout, true);
        alertBuilder.setView(layout);
        TextView titleTx = (TextView) layout.findViewById(R.id.common_dialog_titleTx);
        if (TextUtils.isEmpty(title)) {
            titleTx.setVisibility(View.GONE);
        } else {
            titleTx.setVisibility(View.VISIBLE);
            titleTx.setText(title);
        }
        ListView choiceLV = (SimpleListView) layout.findViewById(R.id.common_dialog_single_choiceLV);
        final AlertDialog dialog = alertBuilder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                SkinManager.with(layout).cleanAttrs(false);
            }
        });
        final View.OnClickListener itemClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (v.getTag() instanceof Integer) {
                    int position = (int) v.getTag();
                    clickListener.onClick(null, position);
                }
            }
        };
        // getView sets the selected or unselected icon and color on every call, because a recycled
        // row may arrive carrying either state.
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
                R.layout.prompt_common_single_choice_dialog_item, itemsText) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                convertView = super.getView(position, convertView, parent);
                TextView itemTv = (TextView) convertView;
                if (position == selectedIndex) {
                    itemTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.common_single_choice_selected, 0);
                    itemTv.setTextColor(itemTv.getContext().getResources().getColor(R.color.color_FD415F));
                } else {
                    itemTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.common_single_choice_selector, 0);
                    itemTv.setTextColor(itemTv.getContext().getResources().getColor(R.color.black));
                }
                itemTv.setTag(position);
                itemTv.setOnClickListener(itemClickListener);
                // When tips are given, itemTip needs an entry for every position in itemsText. The
                // row then shows buildHighlightedText in place of the plain item.
                if (itemTip != null) {
                    itemTv.setText(buildHighlightedText(activity, itemsText[position], itemTip[position]));
                }
                return convertView;
            }
        };
        choiceLV.setAdapter(adapter);
        UIUtils.setListViewHeightBasedOnChildren(choiceLV);
        // Scrolls the list so the selected row is in view.
        choiceLV.setSelection(selectedIndex);
        // From KitKat on, the dialog window is made full screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            dialog.getWindow()
                    .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (CommonTools.isValidContext(activity)) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * Text-input dialog; confirm passes the EditText's current text to InputConfirmListener.
     * content must not be null, because its length places the cursor at the end. Canceling with
     * back or an outside touch calls cancelListener just like the cancel button.
     */
    @Override
    public void showEditDialog(Activity activity, String title, String message,
            String content, final String confrimText, final String cancelText,
            final InputConfirmListener confirmListener, final DialogInterface.OnClickListener cancelListener) {
        AlertDialog.Builder alertBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            alertBuilder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_DARK);
        } else {
            alertBuilder = new AlertDialog.Builder(activity);
        }
        alertBuilder.setCancelable(true);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View layout = inflater.inflate(R.layout.prompt_edittable_tip_dialog, null);
        alertBuilder.setView(layout);
        TextView titleTx = (TextView) layout.findViewById(R.id.common_dialog_titleTx);
        // The title is set even when empty, unlike the message, which is hidden when empty.
        titleTx.setText(title);
        TextView messageTx = (TextView) layout.findViewById(R.id.common_dialog_messageTx);
        if (!TextUtils.isEmpty(message)) {
            messageTx.setText(message);
        } else {
            messageTx.setVisibility(View.GONE);
        }
        final EditText editText = (EditText) layout.findViewById(R.id.common_dialog_contextEt);
        editText.setText(content);
        editText.setSelection(content.length());
        TextView cancelTx = (TextView) layout.findViewById(R.id.common_dialog_cancelTx);
        TextView confirmTx = (TextView) layout.findViewById(R.id.common_dialog_confirmTx);
        final AlertDialog dialog = alertBuilder.create();
        if (!TextUtils.isEmpty(confrimText)) {
            confirmTx.setText(confrimText);
            confirmTx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (confirmListener != null) {
                        confirmListener.onInput(dialog, editText.getText().toString());
                    }
                    dialog.dismiss();
                }
            });
        } else {
            confirmTx.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            cancelTx.setText(cancelText);
            cancelTx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cancelListener != null) {
                        cancelListener.onClick(dialog, 0);
                    }
                    dialog.dismiss();
                }
            });
        } else {
            cancelTx.setVisibility(View.GONE);
        }

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface cancelledDialog) {
                if (cancelListener != null) {
                    cancelListener.onClick(dialog, 0);
                }
                dialog.dismiss();
            }
        });
        if (CommonTools.isValidContext(activity)) {
            // ADJUST_RESIZE shrinks the dialog window above the soft keyboard so the input field
            // stays visible.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            dialog.show();
        }
    }

    /**
     * Receives the EditText contents at the moment confirm is tapped, with the dialog that is
     * about to be dismissed.
     */
    public interface InputConfirmListener {
        void onInput(DialogInterface dialog, String input);
    }

}
