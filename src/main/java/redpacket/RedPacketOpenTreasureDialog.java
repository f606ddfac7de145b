package redpacket;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirovex.statistic.LoginSource;
import com.mirovex.statistic.TypeAction;
import com.mirovex.v3.model.taskcenterbean.CheckinBean;
import com.mirovex.v3.model.taskcenterbean.TaskBean;
import com.mirovex.v3.model.taskcenterbean.TaskConfigBean;
import com.kg.v1.ads.sdk.outer.BbAdParamsObj;
import com.kg.v1.model.ICoinNode;
import com.kg.v1.model.TreasureNode;
import com.kg.v1.update.UpgradeEvent;
import com.kg.v1.view.RollingNumberTextView;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.video.PlayerCallbackProxy;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.utils.CountDownTimerUtils;
import video.yixia.tv.lab.utils.DataUtils;
import video.yixia.tv.lab.utils.StringUtils;

import time.TimeUtils;

import app.ad.AdManager;
import app.ads.AdConfigs;
import app.login.ShareAvailability;
import app.prefs3.AppPreferences;
import app.prefs3.ConfigManager;
import app.statistics.EventBuilder;
import app.statistics.StatisticsReporter;

/**
 * Dialog that opens a treasure box or shows the sign-in reward.
 */
public final class RedPacketOpenTreasureDialog extends DialogFragment implements View.OnClickListener {
    public int from;
    public int type;
    public TreasureNode node;
    public TextView adBtn;
    public String imgId;
    public TextView goldTxt;
    public RollingNumberTextView coinTxt;
    public int popFor;
    /**
     * Passed to the ad parameters as the requesting hash code; 0 when absent.
     */
    public Integer parentHashCode = 0;
    public CountDownTimerUtils.KgCountDownTimer mCoinCountDownTimer;
    public TaskBean checkinBean;
    public boolean isAutoShow;
    public ImageView cancelBtn;
    public TypeAction typeAction;
    public HashMap cachedViews;
    public static final RedPacketOpenTreasureDialog.Companion Companion = new RedPacketOpenTreasureDialog.Companion();
    public static final String SOURCE_NAME = "RedPacketEntranceDialogActivity";
    /**
     * Static, so the flags are shared by every instance and outlive a single dialog.
     */
    public static boolean clicked;
    public static boolean opening;
    
    public static final boolean getClicked() {
        return clicked;
    }
    
    public static final boolean getOpening() {
        return opening;
    }
    
    /**
     * Task centre source (from 4) with type 9.
     */
    private final boolean fromTaskSign() {
        return this.from == 4 && this.type == 9;
    }
    
    /**
     * Task centre source (from 4) with type 8.
     */
    private final boolean fromTaskReward() {
        return this.from == 4 && this.type == 8;
    }
    
    private final void initConfig() {
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            this.from = arguments.getInt("from", -1);
            // Missing value reads as 0.
            this.parentHashCode = arguments.getInt("hascode");
            this.type = arguments.getInt("type", -1);
            this.popFor = arguments.getInt("pop_for", 0);
            // Both payloads share the "data" key: task reward and task sign carry a TaskBean,
            // every other source a TreasureNode.
            if (!this.fromTaskReward() && !this.fromTaskSign()) {
                this.node = (TreasureNode)arguments.getParcelable("data");
            }
            else {
                this.checkinBean = (TaskBean)arguments.getParcelable("data");
            }
            this.isAutoShow = arguments.getBoolean("is_auto");
            // Only a treasure payload sets the image id, and only the home source (from 3) sets a
            // login action.
            ICoinNode coinNode = this.node;
            if (coinNode != null) {
                this.imgId = StringUtils.getUrlId(coinNode != null?coinNode.getImageUrl():null);
                if (this.from == 3) {
                    if (!this.isAutoShow) {
                        this.typeAction = LoginSource.HOME_CLICK_GOLD_BTN;
                    }
                    else {
                        this.typeAction = LoginSource.Type1.openBox;
                    }
                }
            }
        }
        // With neither payload there is nothing to show, so the dialog closes at once.
        if (this.node == null && this.checkinBean == null) {
            this.dismissAllowingStateLoss();
        }
    }
    
    private final void initViews(View parent) {
        View rootView = this.getView();
        if(rootView != null) {
            this.adBtn = (TextView)rootView.findViewById(R.id.tv_home_treasure_guide_ad_reward_txt);
            this.cancelBtn = (ImageView)rootView.findViewById(R.id.tv_home_treasure_close_img);
            this.goldTxt = (TextView)rootView.findViewById(R.id.tv_home_treasure_coin_number);
            this.coinTxt = (RollingNumberTextView)rootView.findViewById(R.id.tv_home_treasure_coin_number);
            TextView adButton = this.adBtn;
            if(adButton != null) {
                adButton.setOnClickListener(this);
            }
            ImageView closeButton = this.cancelBtn;
            if(closeButton != null) {
                closeButton.setOnClickListener(this);
            }
        }

        if(this.node != null) {
            ((TextView)this._$_findCachedViewById(R.id.count_down)).setVisibility(View.VISIBLE);
            TreasureNode treasureNode = this.node;

            // end time and current time are in seconds
            long millisInFuture = (treasureNode.getEndTime() - TimeUtils.currentTimeSeconds()) * 1000;
            // A timer left from an earlier view is reset to the new remaining time instead of
            // creating a second one that would tick alongside it.
            if(this.mCoinCountDownTimer == null) {
                CountDownTimerUtils.KgCountDownTimer timer = new CountDownTimerUtils().setMillisInFuture(millisInFuture)
                        .setCountDownInterval(1000L).setTickDelegate(new CountDownTimerUtils.TickDelegate() {
                    public final void onTick(String tag, long leftMillis) {
                        // The two-argument Html.fromHtml exists only from API 24; older releases
                        // need the single-argument form.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            TextView countDownView = (TextView)RedPacketOpenTreasureDialog.this._$_findCachedViewById(R.id.count_down);
                            // Milliseconds are cut to whole seconds before formatting, so 65500 ms
                            // shows as 65 seconds.
                            countDownView.setText(Html.fromHtml("下个宝箱将在 <font color=\'#ff1f5a\'>" + DataUtils.convertSecondsToTime(leftMillis / 1000, false) + "</font> 后开启", 0));
                        } else {
                            TextView countDownView = (TextView)RedPacketOpenTreasureDialog.this._$_findCachedViewById(R.id.count_down);
                            countDownView.setText(Html.fromHtml("下个宝箱将在 <font color=\'#ff1f5a\'>" + DataUtils.convertSecondsToTime(leftMillis / 1000, false) + "</font> 后开启"));
                        }

                    }
                }).setFinishDelegate(new CountDownTimerUtils.FinishDelegate() {
                    // When the countdown runs out the line is hidden and the button text changes,
                    // since a box can be opened now.
                    public final void onFinish(String tag) {
                        TextView countDownView = (TextView)RedPacketOpenTreasureDialog.this._$_findCachedViewById(R.id.count_down);
                        countDownView.setVisibility(View.GONE);
                        TextView adButton = RedPacketOpenTreasureDialog.this.adBtn;
                        if(adButton != null) {
                            adButton.setText("去开宝箱");
                        }

                    }
                }).create();
                this.mCoinCountDownTimer = timer;
                if(timer != null) {
                    timer.start();
                }
            } else {
                CountDownTimerUtils.KgCountDownTimer timer = this.mCoinCountDownTimer;
                if(timer != null) {
                    timer.setCountDownTime(millisInFuture, 1000L);
                }
            }
        } else if(this.checkinBean != null) {
            RollingNumberTextView coinView = this.coinTxt;
            if(coinView != null) {
                // The reward number is filled into this format when rolled in.
                coinView.setDecorateContent("%s 金币");
                TaskBean taskBean = this.checkinBean;
                if(taskBean != null) {
                    // Each level may be null; the reward is shown only when all are present.
                    if(taskBean.getSignList() != null) {
                        CheckinBean signList = this.checkinBean.getSignList();
                        if(signList.getToday() != null) {
                            CheckinBean.TodayBean today = this.checkinBean.getSignList().getToday();
                            coinView.setNumber(today.getReward(), true);
                        }
                    }
                }
            }
        }

    }
    
    /**
     * Only check-in payloads report this; type is "3" for an auto show and "4" for a manual one.
     */
    private final void recordClick(boolean auto, String btnFrom) {
        if(this.checkinBean != null) {
            Map<String, String> params = new LinkedHashMap<>();
            params.put("from", "1");
            params.put("btnFrom", btnFrom);
            params.put("count", this.getShowCount(auto, "RedPacketEntranceDialogActivity"));
            params.put("type", auto?"3":"4");
            StatisticsReporter.sendStatistic("red_in_native_click", params);
        }

    }
    
    /**
     * Task id is "7" for a check-in payload and "53" for a treasure box.
     */
    private final String getTaskId() {
        return this.checkinBean != null?"7":"53";
    }
    
    public static final void setOpening(boolean value) {
        opening = value;
    }
    
    public static final void setClicked(boolean value) {
        clicked = value;
    }
    
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Only the home source reports cancels.
        if(this.from == 3) {
            (new EventBuilder()).addParam("type", "4").addParam("result", "0").setEventName("home_box_popup_click").report();
        }

    }
    
    public void _$_clearFindViewByIdCache() {
        HashMap views = this.cachedViews;
        if(views != null) {
            views.clear();
        }

    }
    
    /**
     * An upgrade event closes the dialog.
     */
    @Subscribe
    public final void onUngrade(UpgradeEvent event) {
        this.dismissAllowingStateLoss();
    }
    
    @Override
    public void onDetach() {
        super.onDetach();
        CountDownTimerUtils.KgCountDownTimer timer = this.mCoinCountDownTimer;
        if(timer != null) {
            if(timer != null) {
                timer.cancel();
            }

            this.mCoinCountDownTimer = null;
        }

    }
    
    /**
     * Views are cached per id after the first lookup; a null result is stored too, so the next
     * call looks it up again.
     */
    public View _$_findCachedViewById(int id) {
        if(this.cachedViews == null) {
            this.cachedViews = new HashMap();
        }

        View view = (View)this.cachedViews.get(Integer.valueOf(id));
        if(view == null) {
            View rootView = this.getView();
            if(rootView == null) {
                // Before the view exists or after it is destroyed this returns null.
                return null;
            }

            view = rootView.findViewById(id);
            this.cachedViews.put(Integer.valueOf(id), view);
        }

        return view;
    }
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.tv_home_treasure_close_img) {
            this.cancelBtn(v);
        } else if(id == R.id.iv_redpacket_entrance_dialog_bg || id == R.id.tv_home_treasure_guide_ad_reward_txt) {
            this.onRewardClick(v);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(0, R.style.Dialog_Common);
        // Registration here is paired with unregistering in onDestroy so the bus holds no
        // reference after the fragment is gone.
        EventBus.getDefault().register(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = this.getActivity();

        // Back press reports the click and dismisses directly instead of cancelling, so onCancel
        // and its report do not run for back.
        return new Dialog(activity, this.getTheme()) {
            @Override
            public void onBackPressed() {
                if(RedPacketOpenTreasureDialog.this.from == 3) {
                    (new EventBuilder()).addParam("type", KgUserInfo.getInstance().isLogin()?"3":"1").addParam("result", "0").setEventName("home_box_popup_click").report();
                }

                RedPacketOpenTreasureDialog.this.dismissAllowingStateLoss();
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Configuration is read before inflating because the layout choice depends on from and
        // type.
        this.initConfig();
        return inflater.inflate(this.fromTaskReward()?R.layout.ui_redpacket_open_sign_dialog:R.layout.ui_redpacket_treasure_open_dialog2, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PlayerCallbackProxy.getInstance().selectTab(-1);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cache is emptied with the view so it keeps no views of a destroyed hierarchy; later
        // lookups find fresh ones.
        this._$_clearFindViewByIdCache();
    }

    /**
     * The timer is cancelled both here and in onDetach; whichever runs first nulls the field so
     * the other does nothing.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        CountDownTimerUtils.KgCountDownTimer timer = this.mCoinCountDownTimer;
        if(timer != null) {
            if(timer != null) {
                timer.cancel();
            }

            this.mCoinCountDownTimer = null;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            Dialog dialog = this.getDialog();
            Window window = dialog.getWindow();
            if(window != null) {
                WindowManager.LayoutParams attributes = window.getAttributes();
                if(attributes != null) {
                    attributes.windowAnimations = android.R.style.Animation_Dialog;
                }
            }

            // auto is "0" when the dialog popped up by itself and "1" when the user opened it.
            if(this.from == 3) {
                (new EventBuilder()).addParam("type", "4").addParam("auto", this.isAutoShow?"0":"1").setEventName("home_box_popup_show").report();
            }
        } catch (Throwable ignored) {
            // window setup and statistics are best effort
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.initViews(view);
        // Touching outside cancels the dialog, which goes through onCancel.
        this.getDialog().setCanceledOnTouchOutside(true);
    }

    public final void cancelBtn(View view) {
        // Task rewards report through the red packet click event; other sources report area "2".
        if(this.fromTaskReward()) {
            this.recordClick(this.isAutoShow, "3");
        } else {
            String maskedImgId = StringUtils.maskNull(this.imgId);
            this.postRecord(maskedImgId, this.from, this.type, "2");
        }

        this.dismissAllowingStateLoss();
        // Closing by the close button ends any opening in progress.
        opening = false;
    }

    public final void onRewardClick(View view) {
        if(this.from == 3) {
            (new EventBuilder()).addParam("type", KgUserInfo.getInstance().isLogin()?"3":"1").addParam("result", KgUserInfo.getInstance().isLogin()?"0":(ShareAvailability.isWechatInstalled((Context)this.getActivity())?"1":"2")).setEventName("home_box_popup_click").report();
        }

        if(this.fromTaskReward()) {
            this.recordClick(this.isAutoShow, "2");
        }

        // A logged-out user is sent to the red packet flow instead; source is 301 from home and
        // 300 otherwise, and the static flags mark that opening started.
        if(!KgUserInfo.getInstance().isLogin()) {
            RedPacketManager redPacketManager = RedPacketManager.getInstance();
            FragmentActivity activity = this.getActivity();
            String autoFlag = this.isAutoShow?"0":"1";
            int source = this.from == 3?301:300;
            Bundle extras = new Bundle();
            String taskId = this.getTaskId();
            if(taskId != null) {
                extras.putString("key_task_id", taskId);
            }

            redPacketManager.openRedPacket(activity, null, autoFlag, source, extras);
            clicked = true;
            opening = true;
        } else if(view.getId() == R.id.tv_home_treasure_guide_ad_reward_txt) {
            (new EventBuilder()).addParam("type", String.valueOf(4)).addParam("result", "5").setEventName("home_box_popup_click").report();
            AdManager adManager = AdManager.getInstance();
            AdConfigs adConfigs = adManager.getConfig();
            BbAdParamsObj adParams = new BbAdParamsObj(0, 1000);
            Integer hashCode = this.parentHashCode;
            adParams.setFromHashCode(hashCode != null?hashCode.intValue():0);
            // A check-in payload uses source 132 with its own ad configuration and stops here.
            if(this.checkinBean != null) {
                adParams.setFromSource(132);
                TaskBean taskBean = this.checkinBean;
                TaskConfigBean configs = taskBean.getConfigs();
                adParams.build(configs.getCheckInAds());
                if(PlayerCallbackProxy.getInstance().tryShowAdWithParams(this.getActivity(), adParams)) {
                    this.dismissAllowingStateLoss();
                }
                return;
            }

            // Without an ad configuration the parameters keep only the hash code and source is
            // left unset.
            if(adConfigs != null) {
                adParams.setFromSource(131);
                adParams.build(adConfigs.getReservedConfig(), adConfigs.getSpareConfig());
            }

            if(PlayerCallbackProxy.getInstance().tryShowAdWithParams(this.getActivity(), adParams)) {
                this.dismissAllowingStateLoss();
            }
            return;
        }

        // A logged-in tap on the background only closes the dialog.
        this.dismissAllowingStateLoss();
    }

    /**
     * Show counter per tag, auto flag and user id. Returns "0" without a sign list.
     */
    private final String getShowCount(boolean auto, String tag) {
        TaskBean taskBean = this.checkinBean;
        if(taskBean != null && taskBean.getSignList() != null) {
            KgUserInfo userInfo = KgUserInfo.getInstance();
            String countKey = tag + "$" + auto + "$" + userInfo.getUserId();
            userInfo = KgUserInfo.getInstance();
            String timeKey = tag + "$" + auto + "$" + userInfo.getUserId() + "#time";
            long lastShowTime = ConfigManager.getInstance().getLong(timeKey, 0L);
            // The time is stored before the check, so the check sees the previous show time.
            ConfigManager.getInstance().putLong(timeKey, System.currentTimeMillis());
            // the count restarts on the first show of a new day
            if(DateUtils.isToday(lastShowTime)) {
                // Same day: the stored value is returned, then stored plus one; a stored 3 returns
                // "3" and leaves 4.
                int count = ConfigManager.getInstance().getInt(countKey, 1);
                ConfigManager.getInstance().putInt(countKey, count + 1);
                return String.valueOf(count);
            }
            // First show of a day, or no earlier show, restarts the counter at 1.
            ConfigManager.getInstance().putInt(countKey, 1);
            return String.valueOf(1);
        }
        return String.valueOf(0);
    }

    /**
     * Type 8 reports the given area and the stored show count; other types always report area "2"
     * and ignore the id argument.
     */
    private final void postRecord(String id, int from, int type, String area) {
        if(type == 8) {
            (new EventBuilder()).addParam("id", id).addParam("from", String.valueOf(from)).addParam("type", String.valueOf(type)).addParam("area", area).addParam("count", String.valueOf(AppPreferences.getInstance().getInt("bb_login_dialof_show_counts" + type, 1))).setEventName("red_popup_click").report();
        } else {
            (new EventBuilder()).addParam("id", StringUtils.maskNull(this.imgId)).addParam("from", String.valueOf(from)).addParam("type", String.valueOf(type)).addParam("area", "2").setEventName("red_popup_click").report();
        }

    }
    
    public static final class Companion {
        public final boolean isClicked() {
            return RedPacketOpenTreasureDialog.getClicked();
        }
        
        public final boolean isOpening() {
            return RedPacketOpenTreasureDialog.getOpening();
        }

        public final void setClicked(boolean value) {
            RedPacketOpenTreasureDialog.setClicked(value);
        }

        public final void setOpening(boolean value) {
            RedPacketOpenTreasureDialog.setOpening(value);
        }

        /**
         * The activity must be a FragmentActivity. The tag joins the activity class name and
         * fromTag, so one visible dialog per pair; a second call returns early.
         */
        public final void show(Activity activity, Bundle args, String fromTag) {
            try {
                String fragmentTag = activity.getClass().getSimpleName() + fromTag;
                FragmentManager fragmentManager = ((FragmentActivity)activity).getSupportFragmentManager();
                Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
                if(fragment != null && fragment.isVisible()) {
                    return;
                }

                RedPacketOpenTreasureDialog dialog = new RedPacketOpenTreasureDialog();
                if(args != null) {
                    dialog.setArguments(args);
                }

                dialog.show(fragmentManager, fragmentTag);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        
        public Companion() {
        }
    }
}
