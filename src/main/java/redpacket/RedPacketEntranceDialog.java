/*
 * Shows a red packet entrance popup as a DialogFragment whose content comes from a Parcelable
 * ICoinNode in the arguments. readArguments() runs in onCreateView and fills from, type, popFor,
 * isAuto and the image id, and picks a login source by from; the dialog dismisses itself if no
 * node is given. onActivityCreated reports the show, and the back key, close button and action
 * click each report a click before dismissing. An action click either opens the node's jump URL
 * (type 2) or, for a logged-out user, starts RedPacketManager.openRedPacket and sets the static
 * flags. The instance is registered on EventBus from onCreate to onDestroy, so an UpgradeEvent
 * dismisses it.
 */
package redpacket;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.video.PlayerCallbackProxy;
import app.login.ShareAvailability;
import app.prefs3.AppPreferences;
import app.statistics.EventBuilder;
import app.statistics.StatisticsReporter;
import app.webview.WebPageLauncher;

import com.mirovex.statistic.LoginSource;
import com.mirovex.statistic.TypeAction;
import com.kg.v1.model.ICoinNode;
import com.kg.v1.model.RedPacketNode;
import com.kg.v1.update.UpgradeEvent;

import imageloader.BitmapTarget;
import imageloader.ImageLoader2;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * 红包入口弹窗
 */
public class RedPacketEntranceDialog<T extends ICoinNode> extends DialogFragment
        implements View.OnClickListener {


    /**
     * Used by show() to find an existing instance and skip adding a second visible one.
     */
    public static final String FRAGMENT_TAG = "RedPacketEntranceDialogActivity";
    /**
     * From the "pop_for" argument, default 0; sent as "to" in show stats only when type is 1.
     */
    public int popFor = 0;
    /**
     * From the "from" argument, -1 if absent; 3 and 4 choose their own stats events, and 3 also
     * hides the close button and allows cancel on outside touch.
     */
    int from;
    int type;
    /**
     * Passed to the web page launcher for type 2 jumps; stays null for from values with no mapping
     * in readArguments.
     */
    TypeAction loginSource;
    String urlId;
    private T data;
    boolean isAuto;

    private ImageView backgroundImage, closeButton;
    private View floatContainer;

    /**
     * Static flags shared by all instances: onActionClick sets loginPromptShown and
     * loginFlowActive for logged-out users, and cancelBtn clears loginFlowActive.
     */
    public static boolean loginPromptShown = false;

   public static boolean loginFlowActive = false;

    /**
     * Copied from the "hascode" argument by onActionClick when it starts the logged-out flow; 0
     * when there are no arguments.
     */
    public static int hasCodeArg = 0;

    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            from = arguments.getInt("from", -1);
            type = arguments.getInt("type", -1);
            popFor = arguments.getInt("pop_for", 0);
            // Unchecked cast; the Parcelable under "data" is taken to be of type T.
            data = (T) arguments.getParcelable("data");
            isAuto = arguments.getBoolean("is_auto");
            if (data != null) {
                if (data.getImageUrl() != null) {
                    // urlId is derived from the image URL and sent as the id in show and click
                    // stats.
                    urlId = StringUtils.getUrlId(data.getImageUrl());
                }
                // Maps from to a login source: 1 gives MINE_TAB_POP, 2 depends on the node's entry
                // id or client type, and 3 depends on whether the popup opened automatically.
                // Other values leave loginSource null.
                switch (from) {
                    case 1: {
                        loginSource = LoginSource.MINE_TAB_POP;
                    }
                    break;
                    case 2: {
                        // For from 2, entry id "31" is checked before "32", then client type 7,
                        // then a disabled node; a node that matches none of these keeps
                        // loginSource null.
                        if (data instanceof RedPacketNode) {
                            String entryId = ((RedPacketNode) data).getEntryId();
                            if ("31".equals(entryId)) {
                                loginSource = LoginSource.Type1.redPacketActivity;
                            } else if ("32".equals(entryId)) {
                                loginSource = LoginSource.Type1.channelRedPacket;
                            } else if (((RedPacketNode) data).getClientType() == 7) {
                                loginSource = LoginSource.Type1.dialyLogin;
                            } else if (!((RedPacketNode) data).isEnabled()) {
                                loginSource = LoginSource.Type1.redPacketGuidLogin;
                            }
                        }
                    }
                    break;
                    case 3: {
                        if (!isAuto) {
                            loginSource = LoginSource.HOME_CLICK_GOLD_BTN;
                        } else {
                            loginSource = LoginSource.Type1.openBox;
                        }
                    }
                }
            }
        }
        // Without a node there is nothing to show, so the dialog dismisses itself; this also
        // happens when the arguments are null.
        if (data == null) {
            dismissAllowingStateLoss();
        }
    }


    /**
     * from 4 switches reportShow and reportClick to the red_in_native events, which cast data to
     * RedPacketNode.
     */
    private boolean isRedPacketSource() {
        return from == 4;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Any Throwable from the window setup or from reportShow is caught, so the dialog still
        // appears.
        try {
            if (getDialog().getWindow() != null) {
                getDialog().getWindow().getAttributes().windowAnimations = android.R.style.Animation_Dialog;
            }
            reportShow();
        } catch (Throwable e) {

        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Outside-touch cancel is enabled only for from 3 (see onCreateView); this reports it as a
        // box popup click with result 0.
        if (from == 3) {
            new EventBuilder()
                    .addParam("type", KgUserInfo.getInstance().isActive() ? "3" : "1")
                    .addParam("result", "0")
                    .setEventName("home_box_popup_click")
                    .report();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The background, the main button and both part views all trigger the action; only the
        // close icon cancels.
        if (id == R.id.iv_redpacket_entrance_dialog_bg
                || id == R.id.iv_redpacket_entrance_dialog_btn
                || id == R.id.part4
                || id == R.id.part3) {
            onActionClick(v);
        } else if (id == R.id.icon_action_close) {
            cancelBtn(v);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_Common);
        // Paired with unregister in onDestroy; onUngrade needs this registration to receive
        // UpgradeEvent.
        EventBus.getDefault().register(this);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                // The back key is handled like a close: from 3 reports result 0, and other sources
                // report area 1 with btnFrom 3, as cancelBtn does.
                if (from == 3) {
                    new EventBuilder()
                            .addParam("type", KgUserInfo.getInstance().isActive() ? "3" : "1")
                            .addParam("result", "0")
                            .setEventName("home_box_popup_click")
                            .report();
                } else {
                    reportClick(StringUtils.maskNull(urlId), from, type, "1", "3");
                }
                dismissAllowingStateLoss();
            }
        };
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(getLayoutId(), container, false);

        // Arguments are read here, before onViewCreated calls initViews, which uses data and from.
        readArguments();
        getDialog().setCanceledOnTouchOutside(from == 3);

        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the player's tab selection to -1 whenever the dialog is destroyed.
        PlayerCallbackProxy.getInstance().selectTab(-1);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Subscribe
    public void onUngrade(UpgradeEvent event) {
        dismissAllowingStateLoss();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * Keeps a daily show counter per key in preferences. With no stored time the default is now,
     * so the first call counts 0+1=1. If the stored time falls on an earlier day and reApply is
     * true, the count restarts at 1; otherwise it is incremented, so with reApply false it keeps
     * growing across days. For example, with key "8", a stored time of yesterday and a count of 5,
     * reApply true gives 1 and false gives 6. The stored time is then set to now.
     */
    private void updateShowCount(String key, boolean reApply) {
        long realtime = AppPreferences.getInstance().getLong("bb_login_dialof_show_time" + key, System.currentTimeMillis());
        // Days are compared as yyyy-MM-dd strings in the device's default time zone.
        String realDay = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String cacheDay = new SimpleDateFormat("yyyy-MM-dd").format(new Date(realtime));
        if (!realDay.equals(cacheDay) && reApply) {
            //新的一天
            AppPreferences.getInstance().putInt("bb_login_dialof_show_counts" + key, 1);
        } else {
            int countTime = AppPreferences.getInstance().getInt("bb_login_dialof_show_counts" + key, 0);
            AppPreferences.getInstance().putInt("bb_login_dialof_show_counts" + key, countTime + 1);
        }
        AppPreferences.getInstance().putLong("bb_login_dialof_show_time" + key, System.currentTimeMillis());
    }

    /**
     * Has three branches. from 3 sends home_box_popup_show with auto "1" when the popup was not
     * automatic. from 4 counts shows per node class and sends red_in_native_show. Other sources
     * send red_popup_show, with id, from and type only when urlId is known and a daily count only
     * for type 8.
     */
    public void reportShow() {
        if (from == 3) {
            new EventBuilder()
                    .addParam("type", KgUserInfo.getInstance().isActive() ? "3" : "1")
                    .addParam("auto", !isAuto ? "1" : "0")
                    .setEventName("home_box_popup_show")
                    .report();
        } else if (isRedPacketSource()) {
            Map<String, String> params = new HashMap<>();
            params.put("type", "1");
            params.put("picId", ((RedPacketNode) data).getEntryId());
            params.put("from", "9");
            params.put("login", KgUserInfo.getInstance().isActive() ? "1" : "0");
            if (KgUserInfo.getInstance().isActive()) {
                params.put("uid", KgUserInfo.getInstance().getUserId());
            }

            // The counter key is the node's class simple name, so all nodes of one class share a
            // count that never restarts daily.
            updateShowCount(data.getClass().getSimpleName(), false);
            // Read back right after the update, so the reported count includes this show.
            params.put("count", String.valueOf(AppPreferences.getInstance().getInt("bb_login_dialof_show_counts" + data.getClass().getSimpleName(), 1)));

            StatisticsReporter.sendStatistic("red_in_native_show", params);

        } else {
            Map<String, String> params = new HashMap<>();
            if (!TextUtils.isEmpty(urlId)) {
                params.put("id", urlId);
                params.put("from", String.valueOf(from));
                params.put("type", String.valueOf(type));
                if (type == 1) {
                    params.put("to", String.valueOf(popFor));
                }
            }
            if (type == 8) {
                String keyType = type + "";
                updateShowCount(keyType, true);
                params.put("count", String.valueOf(AppPreferences.getInstance().getInt("bb_login_dialof_show_counts" + keyType, 1)));

            }
            StatisticsReporter.sendStatistic("red_popup_show", params);
        }
    }

    /** The popup's node (the "data" argument), for the dialogs built on this one. */
    protected T getNode() {
        return data;
    }

    /** The dialog's content view; only asked for once it is created. */
    public View requireView() {
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("RedPacketEntranceDialog has no view yet");
        }
        return view;
    }

    protected int getLayoutId() {
        return R.layout.ui_redpacket_entrance_dialog;
    }

    /**
     * type 8 is checked first, so a from-4 popup of type 8 still reports red_popup_click; its
     * count is the one updateShowCount stored under the type key.
     */
    void reportClick(String key, int from, int type, String area, String btnFrom) {
        if (type == 8) {
            new EventBuilder()
                    .addParam("id", key)
                    .addParam("from", String.valueOf(from))
                    .addParam("type", String.valueOf(type))
                    .addParam("area", area)
                    .addParam("count", String.valueOf(AppPreferences.getInstance().getInt("bb_login_dialof_show_counts" + type, 1)))
                    .setEventName("red_popup_click")
                    .report();
        } else if (isRedPacketSource()) {
            Map<String, String> params = new HashMap<>();
            params.put("type", "1");
            params.put("from", "9");
            params.put("login", KgUserInfo.getInstance().isActive() ? "1" : "0");
            if (KgUserInfo.getInstance().isActive()) {
                params.put("uid", KgUserInfo.getInstance().getUserId());
            }
            // The cast expects a from-4 node to be a RedPacketNode.
            params.put("picId", ((RedPacketNode) data).getEntryId());
            params.put("btnFrom", btnFrom + "");
            params.put("count", String.valueOf(AppPreferences.getInstance().getInt("bb_login_dialof_show_counts" + data.getClass().getSimpleName(), 1)));
            StatisticsReporter.sendStatistic("red_in_native_click", params);

        } else {
            new EventBuilder()
                    .addParam("id", StringUtils.maskNull(urlId))
                    .addParam("from", String.valueOf(from))
                    .addParam("type", String.valueOf(type))
                    .addParam("area", "2")
                    .setEventName("red_popup_click")
                    .report();
        }
    }

    /**
     * Reports area 1 with btnFrom 3 before dismissing, then clears the static loginFlowActive
     * flag.
     */
    public void cancelBtn(View v) {
        reportClick(StringUtils.maskNull(urlId), from, type, "1", "3");
        dismissAllowingStateLoss();
        loginFlowActive = false;
    }

    public void initViews(View contentView) {
        floatContainer = contentView.findViewById(R.id.float_container);

        backgroundImage = (ImageView) contentView.findViewById(R.id.iv_redpacket_entrance_dialog_bg);
        backgroundImage.setOnClickListener(this);

        closeButton = (ImageView) contentView.findViewById(R.id.icon_action_close);
        closeButton.setOnClickListener(this);

        contentView.findViewById(R.id.iv_redpacket_entrance_dialog_btn)
                .setOnClickListener(this);
        contentView.findViewById(R.id.part3).setOnClickListener(this);
        contentView.findViewById(R.id.part4).setOnClickListener(this);

        // The image path is taken when the node has an image URL or a subclass's
        // isImageLoadDisabled returns true; floatContainer stays hidden unless ImageTarget shows
        // it after a failed load.
        if ((data != null && !TextUtils.isEmpty(data.getImageUrl())) || isImageLoadDisabled()) {
            floatContainer.setVisibility(View.GONE);
            ImageLoader2.getInstance()
                    .loadImage(this, data.getImageUrl(), new ImageTarget(backgroundImage, floatContainer));
        } else {
            // Without an image, the bundled background drawable goes on floatContainer; an
            // OutOfMemoryError while loading it is caught and printed.
            backgroundImage.setVisibility(View.VISIBLE);
            try {
                ViewCompat.setBackground(floatContainer, ContextCompat.getDrawable(contentView.getContext(), R.mipmap.redpacket_entrance_dialog_bg));
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }

        closeButton.setVisibility(from == 3 ? View.GONE : View.VISIBLE);
    }

    /**
     * Hook for subclasses; returning true makes initViews take the image-loading branch.
     */
    protected boolean isImageLoadDisabled() {
        return false;
    }

    /**
     * from 3 reports home_box_popup_click with result 0 for a logged-in user, 1 if WeChat is
     * installed and 2 otherwise; other sources report a click with area 1 and btnFrom 2.
     */
    public void onActionClick(View view) {
        if (from == 3) {
            int result;
            if (KgUserInfo.getInstance().isActive()) {
                result = 0;
            } else {
                if (ShareAvailability.isWechatInstalled(getActivity())) {
                    result = 1;
                } else {
                    result = 2;
                }

            }
            new EventBuilder()
                    .addParam("type", KgUserInfo.getInstance().isActive() ? "3" : "1")
                    .addParam("result", result + "")
                    .setEventName("home_box_popup_click")
                    .report();
        } else {
            reportClick(StringUtils.maskNull(urlId), from, type, "1", "2");
        }


        // type 2 opens the node's jump URL and returns without touching the static login flags.
        if (type == 2 && data != null) {//直接跳页
            new WebPageLauncher.ActionJumpBuilder(getActivity())
                    .setUrl(data.getJumpUrl())
                    .setClearTop(true)
                    .setSource(loginSource)
                    .setFlags(4)
                    .build()
                    .start();
            dismissAllowingStateLoss();
            return;
        }
        if (!KgUserInfo.getInstance().isActive()) {
            // For a logged-out user the red packet flow starts with "0" for an automatic popup or
            // "1" for a manual one, and with 301 for from 3 or 300 otherwise, before the static
            // flags are set.
            RedPacketManager.getInstance().openRedPacket(getActivity(), null, isAuto ? "0" : "1", from == 3 ? 301 : 300, null);
            loginPromptShown = true;
            loginFlowActive = true;
            hasCodeArg = getArguments() != null ? getArguments().getInt("hascode") : 0;
        }
        dismissAllowingStateLoss();
    }

    /**
     * Adds the dialog unless one tagged FRAGMENT_TAG is already visible. commitAllowingStateLoss
     * lets it be added even after state is saved, and an IllegalStateException is printed rather
     * than thrown. context must be a FragmentActivity for the cast to succeed.
     */
    public static void show(Activity context, Bundle args) {
        try {

            FragmentManager manager = ((FragmentActivity) context).getSupportFragmentManager();
            Fragment fragment = manager.findFragmentByTag(FRAGMENT_TAG);
            if (fragment == null || !fragment.isVisible()) {
                RedPacketEntranceDialog<RedPacketNode> dialog = new RedPacketEntranceDialog<>();
                if (args != null) {
                    dialog.setArguments(args);
                }
                manager.beginTransaction()
                        .add(dialog, FRAGMENT_TAG)
                        .commitAllowingStateLoss();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the views through weak references, so a pending image load does not keep a dismissed
     * dialog's views alive.
     */
    private static class ImageTarget extends BitmapTarget {
        private WeakReference<ImageView> imageRef;
        private WeakReference<View> viewRef;

        ImageTarget(ImageView imageView, View view) {
            if (imageView != null) {
                this.imageRef = new WeakReference<>(imageView);
            }

            if (view != null) {
                this.viewRef = new WeakReference<>(view);
            }
        }

        @Override
        public void onBitmapLoaded(@Nullable Bitmap bitmap) {
            ImageView imageView = null;
            if (imageRef != null) {
                imageView = imageRef.get();
            }
            // A null bitmap is the failure case: the image view becomes INVISIBLE, keeping its
            // space, and the fallback container is shown.
            if (bitmap != null) {
                if (imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }
            } else {
                // hide image view
                if (imageView != null) {
                    imageView.setVisibility(View.INVISIBLE);
                }

                // show container
                View container = null;
                if (viewRef != null) {
                    container = viewRef.get();
                }

                if (container != null) {
                    container.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
