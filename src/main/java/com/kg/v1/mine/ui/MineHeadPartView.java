/*
 * Renders the account header of a personal page: avatar, nickname and info line, a gold/cash bar
 * with its entry buttons, and a daily sign-in button. Each tap is routed through one shared click
 * listener to login, the profile or share dialog, a web page, or a sign-in request. State is
 * passed between methods through view tags: bindGoldInfo stores page URLs on the gold, money and
 * put-forward views, and renderSignButton stores the current SignTextBean on the sign button,
 * which the click handler and reportSignShown later read back. The signNodeAvailable and
 * goldBarShown flags record what refresh and setGoldMoneyBarVisibility last showed, so
 * updateLayoutVisibility can restore it after hiding everything. A host drives the view through
 * the BaseListFragment calls updateUserInfo, refresh(1) and onResume.
 */
package com.kg.v1.mine.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import api.ServerResult;

import app.toast.PromptHolder;

import com.lanveto.player.R;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaUser;
import com.mirovex.v3.model.media.BbMediaUserDetails;
import com.kg.v1.friends.user.base.UserBaseSwipeActivity;
import com.kg.v1.model.BbUserDailySignBean;
import com.kg.v1.model.ICoinNode;
import com.kg.v1.model.RedPacketNode;
import com.kg.v1.redpacket.RedPacketConfiguration;

import ic.BaseListFragment;

import app.prefs.BoboConfig;
import app.friends.BbFriendsUtils;
import app.activity.WealthInfo;
import adolescent.AdolescentModeHelper;
import app.channel3.ChannelProxy;
import feature.FeatureSwitch;
import redpacket.RedPacketManager;
import tracker.ClickTracker;
import sign.SignStateManager;
import share.ShareManager;
import dialog.LoadingDialog;
import app.view.ClickListener;
import imageloader.ImageLoader2;
import app.statistics.StatisticsReporter;
import app.common2.ResourceUtils;
import wj.ConfigUtils;
import app.webview.WebPageLauncher;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

import tv.yixia.component.third.net.callback.JavaBeanCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.StringUtils;

import org.solvetra.qskinloader.SkinManager;

/**
 * The overridden setUserDetails, updateUserInfo, onResume and refresh come from BaseListFragment,
 * so a host page can push login state and data changes into this header.
 */
public class MineHeadPartView extends RelativeLayout implements BaseListFragment {

    /**
     * Tag used for every debug log written by this view.
     */
    public static final String TAG = MineHeadPartView.class.getSimpleName();

    /**
     * Last details passed to setUserDetails; onResume clears it when the account is no longer
     * active.
     */
    public BbMediaUserDetails userDetails;
    public ImageView userLogoView;
    public TextView userInfoView, extraInfoView;
    public TextView nickNameView;
    public TextView signButton;
    public ImageView decorImage;
    public RedPacketNode redPacketNode;
    public View userInfoLayout;
    public LinearLayout goldLayout;
    public LinearLayout moneyLayout;
    public TextView putForwardView;
    public LinearLayout goldMoneyBar;
    public TextView goldValueView;
    public TextView moneyValueView;
    public TextView moneyKeyView;
    /**
     * Shared instance taken from SignStateManager.Holder in initViews; it caches the current sign
     * bean, performs the sign-in fetch, and has release called on it when this view detaches.
     */
    public SignStateManager signManager;
    public TextView goldTipView;
    /**
     * Created lazily by showLoadingDialog and set back to null by hideLoadingDialog, so each show
     * after a hide builds a new dialog.
     */
    public LoadingDialog loadingDialog;
    /**
     * True only while bindGoldInfo is in loan mode; it changes the btn value reported on money
     * taps ("4" instead of "2") and on put-forward taps ("5" instead of "3").
     */
    public boolean hasLoan;
    public static final int LAYOUT_STATE_LOGGED_OUT = 0x01;
    public static final int LAYOUT_STATE_LOGGED_IN = 0x2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface ViewMarker {

    }

    /**
     * Written by refresh(1) from the bonus node switch; updateLayoutVisibility only makes the sign
     * button visible again when this is true.
     */
    public boolean signNodeAvailable = false;
    /**
     * Mirrors the last visibility applied through setGoldMoneyBarVisibility outside adolescent
     * mode; updateLayoutVisibility reads it to restore the bar.
     */
    public boolean goldBarShown = false;
    /**
     * Set by reportSignShown after the show event for a visible sign button has been sent.
     */
    public boolean signShown = false;

    /**
     * Falls back to an empty string when the nickname view was not found.
     */
    public String getTitle() {
        if (nickNameView != null) {
            return nickNameView.getText().toString();
        }
        return "";
    }

    /**
     * Calls release on the shared sign manager when the view leaves its window; signManager is
     * assigned only during construction, so the same reference is used if the view is attached
     * again.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != signManager) {
            signManager.release();
        }
    }

    /**
     * Detects a logout that happened while the page was away: if no account is active but details
     * are still cached, it drops them and redraws the logged-out state. Because userDetails is
     * then null, later resumes do nothing until new details arrive.
     */
    @Override
    public void onResume() {
        if (!KgUserInfo.getInstance().isActive() && null != userDetails) {
            userDetails = null;
            updateUserInfo(false, null);
        }
    }

    /**
     * Each constructor calls initViews right after super, so every child view field is set before
     * any other method runs.
     */
    public MineHeadPartView(Context context) {
        super(context);
        initViews(context);
    }

    public MineHeadPartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public MineHeadPartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Stores the reference only; nothing is redrawn until updateUserInfo runs.
     */
    @Override
    public void setUserDetails(BbMediaUserDetails mediaUser) {
        this.userDetails = mediaUser;
    }

    @Override
    public void updateUserInfo(boolean isLogin, BbMediaUserDetails userDetails) {
        setUserDetails(userDetails);
        if (!isLogin) {
            if (null != goldMoneyBar) {
                setGoldMoneyBarVisibility(GONE);
            }

            userLogoView.setImageResource(R.mipmap.mine_user_default_head_dmodel);
            nickNameView.setText(R.string.common_social_click_login);
            userInfoView.setText(R.string.common_social_click_login_tip);
            extraInfoView.setVisibility(View.GONE);
            // 签到 入口
            if (ChannelProxy.getInstance().isSupported()) {
                showSignDefaultText();
                if (null != goldMoneyBar) {
                    setGoldMoneyBarVisibility(GONE);
                }
            }
            hideGoldTip();
        } else {
            if (userDetails != null) {
                // The default head image is passed as the placeholder for the avatar load.
                ImageLoader2.getInstance().load(getContext(), userLogoView, this.userDetails.getUserIcon(), R.mipmap.mine_user_default_head_dmodel);
                nickNameView.setText(StringUtils.maskNull(this.userDetails.getNickName()));
                // An invitation code wins over the signature unless config hides it; for example,
                // a code "AB12" is placed into the kg_user_invitation_code_info format string.
                if(!TextUtils.isEmpty(userDetails.getInvitationCode()) && !ConfigUtils.isInvitationHidden()) {
                    userInfoView.setText(String.format(getContext().getString(R.string.kg_user_invitation_code_info),
                            userDetails.getInvitationCode()));
                } else {
                    userInfoView.setText(userDetails.getSignature());
                }
                extraInfoView.setVisibility(View.GONE);
            }

            // Refreshes the shared manager before its bean is read below.
            signManager.refresh();

            // 签到点展示
            if (ChannelProxy.getInstance().isSupported()) {
                BbUserDailySignBean signBean = signManager.getSignBean();
                if (null != signBean) {
                    // Mode 2 makes a status-0 bean show butText plus goldText for an active user.
                    applySignText(signBean.signText, false, 2);
                }
                setGoldMoneyBarVisibility(VISIBLE);
            }
        }
    }

    /**
     * Takes the shared sign manager before inflating; inflate with attachToRoot true adds the
     * layout under this view, so the findViewById calls below resolve its children.
     */
    private void initViews(Context context) {
        signManager = SignStateManager.Holder.getInstance();
        LayoutInflater.from(context).inflate(R.layout.kg_login_item_ui, this, true);
        userLogoView = (ImageView) findViewById(R.id.user_logo);
        userInfoView = (TextView) findViewById(R.id.user_info);
        extraInfoView = (TextView) findViewById(R.id.extra_info);
        nickNameView = (TextView) findViewById(R.id.user_nick_name);
        goldTipView = (TextView) findViewById(R.id.iv_gold_tip);
        userInfoLayout = findViewById(R.id.user_info_ly);
        goldLayout = findViewById(R.id.user_gold_layout);
        moneyLayout = findViewById(R.id.user_money_layout);
        putForwardView = findViewById(R.id.putforward_layout);
        goldMoneyBar = findViewById(R.id.user_gold_money_bar);
        goldValueView = findViewById(R.id.user_gold_value);
        moneyValueView = findViewById(R.id.user_money_value);
        moneyKeyView = findViewById(R.id.user_money_key);

        signButton = findViewById(R.id.user_nav_right_img);
        // clickListener is a field initializer, which runs after super() and before the
        // constructor calls initViews, so it is already set here; every clickable child shares it
        // and it tells them apart by view id.
        signButton.setOnClickListener(clickListener);
        userInfoLayout.setOnClickListener(clickListener);
        userInfoView.setOnClickListener(clickListener);
        extraInfoView.setOnClickListener(clickListener);
        goldLayout.setOnClickListener(clickListener);
        moneyLayout.setOnClickListener(clickListener);
        putForwardView.setOnClickListener(clickListener);

        // Registers the themed text colour for the info line with the skin manager and applies it
        // at once.
        SkinManager.with(userInfoView).addViewAttrs("textColor", R.color.theme_text_color_A2A3A5_2_dmodel)
                .applySkin(true);
    }

    /**
     * 显示金币提示
     */
    private void showGoldTip() {
        // The tip text comes from the task config rather than from the WealthInfo passed to
        // bindGoldInfo; nothing is shown when the config or its gold money amount is missing.
        WealthInfo wealthInfo = RedPacketConfiguration.getInstance().getTaskConfig();
        if (goldLayout != null && wealthInfo != null && !TextUtils.isEmpty(wealthInfo.getGoldMoneyAmount()) && !TextUtils.isEmpty(wealthInfo.getGoldMoneyAmount())) {
            goldTipView.setText(wealthInfo.getGoldMoneyAmount());
            // The slide-up animation runs only when the tip changes from GONE to visible; repeat
            // calls while it is showing just replace the text.
            if (goldTipView.getVisibility() == View.GONE) {
                goldTipView.setVisibility(View.VISIBLE);
                Animation showAnim = AnimationUtils.loadAnimation(getContext(), R.anim.mine_head_tips_down_to_up);
                goldTipView.startAnimation(showAnim);
            }
        }
    }

    /**
     * 隐藏金币提示
     */
    private void hideGoldTip() {
        // Hides without animation; the next showGoldTip then animates again.
        goldTipView.setVisibility(View.GONE);
    }

    /**
     * Sets a fixed label at text size 12 and leaves the button tag untouched, so a SignTextBean
     * stored earlier is still readable by the click handler.
     */
    private void showSignDefaultText() {
        if (null != signButton) {
            signButton.setText("签到领金币");
            signButton.setTextSize(12);
        }
    }

    /**
     * A tap on any child first needs the view's context to be an Activity; otherwise it is logged
     * in debug builds and ignored. The handler then branches on the view id.
     */
    public OnClickListener clickListener = new ClickListener() {
        @Override
        public void handleClick(View v) {
            int id = v.getId();
            Activity activity = null;
            if (null != getContext() && getContext() instanceof Activity) {
                activity = (Activity) getContext();
            }
            if (null == activity) {
                if (DebugLog.isDebug()) {
                    DebugLog.w(TAG, " context is not activity instance");
                }
                return;
            }
            // Avatar and info taps: a logged-out user gets the red packet login flow; a logged-in
            // user gets the profile page when friends are restricted or the feature switch is on,
            // or the share dialog otherwise, and the settings click event is reported.
            if (id == R.id.user_info_ly
                    || id == R.id.user_info
                    || id == R.id.extra_info) {
                // 用户信息
                boolean isUserActive = KgUserInfo.getInstance().isActive();
                if (!isUserActive) {
                    RedPacketManager.getInstance().openRedPacket(activity,
                            null,
                            null,
                            4,
                            null);
                } else {
                    ClickTracker.getInstance().report();
                    if (BbFriendsUtils.isRestricted() || FeatureSwitch.isFeatureEnabled()) {
                        // The profile is opened from a user object that carries only the current
                        // user id.
                        BbMediaUser user = new BbMediaUser();
                        user.setUserId(KgUserInfo.getInstance().getUserId());
                        UserBaseSwipeActivity.openUserProfileNoBundle(activity, user, false, false, false);
                    } else {
                        ShareManager.getInstance().showShareDialog(activity);
                    }
                    // 我的 - 设置入口点击埋点
                    StatisticsReporter.getInstance().reportSourcedEvent("mystetting_click", 1);
                }
            } else if (id == R.id.user_gold_layout) {
                // 金币
                if (v.getTag() != null && v.getTag() instanceof String) {
                    // The target URL is the tag set by bindGoldInfo; a missing, non-String or
                    // empty tag makes the tap do nothing, as happens before any config has been
                    // bound.
                    String url = !TextUtils.isEmpty((String) v.getTag()) ? (String) v.getTag() : null;
                    if (url != null) {

                        if (DebugLog.isDebug()) {
                            DebugLog.e(TAG, "url:" + ((String) v.getTag()));
                        }
                        HashMap<String, String> params = new HashMap<>();
                        params.put("uid", StringUtils.maskNull(KgUserInfo.getInstance().getUserId()));
                        params.put("btn", "1");
                        // Gold taps report btn "1" before the web page opens.
                        StatisticsReporter.sendStatistic("red_me_click_money", params);

                        String redUrl = (String) v.getTag();
                        WebPageLauncher.ActionJumpBuilder jb = new WebPageLauncher.ActionJumpBuilder(getContext());
                        // Every web entry in this handler uses auto-finish and source 4.
                        jb.setUrl(redUrl).setAutoFinish(true).setSource(4).build().start();
                    }
                }
            } else if (id == R.id.user_money_layout) {
                // 现金
                if (v.getTag() != null && v.getTag() instanceof String) {
                    String url = !TextUtils.isEmpty((String) v.getTag()) ? (String) v.getTag() : null;
                    if (url != null) {
                        if (DebugLog.isDebug()) {
                            DebugLog.e(TAG, "url:" + ((String) v.getTag()));
                        }
                        HashMap<String, String> params = new HashMap<>();
                        params.put("uid", StringUtils.maskNull(KgUserInfo.getInstance().getUserId()));
                        // In loan mode this view's tag holds the withdraw URL instead of the money
                        // URL, and the reported btn is "4" instead of "2".
                        params.put("btn", hasLoan ? "4" : "2");
                        StatisticsReporter.sendStatistic("red_me_click_money", params);
                        String redUrl = (String) v.getTag();

                        WebPageLauncher.ActionJumpBuilder jb = new WebPageLauncher.ActionJumpBuilder(getContext());
                        jb.setUrl(redUrl).setAutoFinish(true).setSource(4).build().start();
                        // 上报入口点击事件
                        StatisticsReporter.getInstance().reportBozhiEntranceClick((BbMediaItem) null, 40, 1);
                    }
                }
            } else if (id == R.id.putforward_layout) {
                // 提现 或者 借款
                if (v.getTag() != null && v.getTag() instanceof String) {
                    String url = !TextUtils.isEmpty((String) v.getTag()) ? (String) v.getTag() : null;
                    if (url != null) {
                        if (DebugLog.isDebug()) {
                            DebugLog.e(TAG, "url:" + ((String) v.getTag()));
                        }
                        HashMap<String, String> params = new HashMap<>();
                        params.put("uid", StringUtils.maskNull(KgUserInfo.getInstance().getUserId()));
                        // In loan mode the tag holds the borrow URL and btn is "5"; otherwise it
                        // holds the withdraw URL and btn is "3".
                        params.put("btn", hasLoan ? "5" : "3");
                        StatisticsReporter.sendStatistic("red_me_click_money", params);
                        String redUrl = (String) v.getTag();
                        WebPageLauncher.ActionJumpBuilder jb = new WebPageLauncher.ActionJumpBuilder(getContext());
                        jb.setUrl(redUrl).setAutoFinish(true).setSource(4).build().start();
                    }
                }
            } else if (id == R.id.user_nav_right_img) {
                // 签到入口
                if (!KgUserInfo.getInstance().isActive()) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("uid", StringUtils.maskNull(KgUserInfo.getInstance().getUserId()));
                    params.put("btn", String.valueOf(9));
                    StatisticsReporter.sendStatistic("red_me_click", params);

                    RedPacketManager.getInstance().openRedPacket(activity,
                            null,
                            null,
                            4,
                            null);
                } else {
                    // A status-1 SignTextBean on the button means a task is pending: report btn
                    // "10", open its taskURL, and return before any config jump or network fetch.
                    // Status 0 or 2 falls through.
                    if (signButton.getTag() != null && signButton.getTag() instanceof BbUserDailySignBean.SignTextBean) {
                        BbUserDailySignBean.SignTextBean bean = (BbUserDailySignBean.SignTextBean) signButton.getTag();
                        if (null != bean && (bean.status == 1 || !KgUserInfo.getInstance().isActive())) {
                            if (DebugLog.isDebug()) {
                                DebugLog.e(TAG, "url:" + v.getTag());
                            }
                            HashMap<String, String> params = new HashMap<>();
                            params.put("uid", StringUtils.maskNull(KgUserInfo.getInstance().getUserId()));
                            params.put("btn", "10");
                            StatisticsReporter.sendStatistic("red_me_click", params);

                            String taskURL = bean.taskURL;
                            Bundle b = new Bundle();
                            b.putInt("from", 3);
                            WebPageLauncher.ActionJumpBuilder jb = new WebPageLauncher.ActionJumpBuilder(getContext());
                            jb.setUrl(taskURL).setAutoFinish(true).setSource(4).build().start();
                            return;
                        }
                    }

                    // With the bobo_signin_jump flag on, the sign-in is done in a web page: the
                    // bonus node's jump URL is used, or a fixed task page address when the node is
                    // missing or gives an empty URL, and btn "14" is reported.
                    if (BoboConfig.getInstance().getBoolean("bobo_signin_jump", false)) {
                        String signUrl = null;
                        ICoinNode redPacketNode = RedPacketConfiguration.getInstance().getBonusNode();
                        if (redPacketNode != null) {
                            signUrl = redPacketNode.getJumpUrl();
                        }
                        if (TextUtils.isEmpty(signUrl)) {
                            signUrl = "https://tasks.example/app/task?autoSign=1";
                        }
                        WebPageLauncher.ActionJumpBuilder jb = new WebPageLauncher.ActionJumpBuilder(getContext());
                        jb.setUrl(signUrl).setAutoFinish(true).setSource(4).build().start();

                        HashMap<String, String> params = new HashMap<>();
                        params.put("uid", StringUtils.maskNull(KgUserInfo.getInstance().getUserId()));
                        params.put("btn", "14");
                        StatisticsReporter.sendStatistic("red_me_click", params);
                    } else {

                        // Otherwise the loading dialog is shown before the asynchronous fetch, and
                        // both callbacks hide it first.
                        MineHeadPartView.this.showLoadingDialog(null);

                        // activity is assigned twice above and so cannot be captured by the
                        // anonymous callback; this final copy is what onSuccess uses for the
                        // prompt.
                        final Activity activityCopy = activity;
                        MineHeadPartView.this.signManager.fetchSignBean(activity, new JavaBeanCallback<ServerResult<BbUserDailySignBean>>() {
                            @Override
                            public void onFailure(NetException error) {
                                MineHeadPartView.this.hideLoadingDialog();
                                // Only this status code gets further handling; any other failure
                                // just closes the dialog. With a cached bean and a status-1 bean
                                // on the button, it repeats the task-page jump of the pre-fetch
                                // path.
                                if (error.getStatusCode() == -2001) {
                                    if (MineHeadPartView.this.signManager.getSignBean() == null) {
                                        applySignBeanWithFlag(MineHeadPartView.this.signManager.getSignBean(), true);
                                    } else {
                                        if (signButton.getTag() != null && signButton.getTag() instanceof BbUserDailySignBean.SignTextBean) {
                                            BbUserDailySignBean.SignTextBean bean = (BbUserDailySignBean.SignTextBean) signButton.getTag();
                                            if (null != bean && (bean.status == 1 || !KgUserInfo.getInstance().isActive())) {
                                                HashMap<String, String> params = new HashMap<>();
                                                params.put("uid", StringUtils.maskNull(KgUserInfo.getInstance().getUserId()));
                                                params.put("btn", "10");
                                                StatisticsReporter.sendStatistic("red_me_click", params);

                                                String taskURL = bean.taskURL;
                                                WebPageLauncher.ActionJumpBuilder jb = new WebPageLauncher.ActionJumpBuilder(getContext());
                                                jb.setUrl(taskURL).setAutoFinish(true).setSource(4).build().start();
                                            }
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onSuccess(NetResponse<ServerResult<BbUserDailySignBean>> responses) {
                                // Reports btn "9" for the completed sign-in before looking at the
                                // data.
                                MineHeadPartView.this.hideLoadingDialog();

                                HashMap<String, String> params = new HashMap<>();
                                params.put("uid", StringUtils.maskNull(KgUserInfo.getInstance().getUserId()));
                                params.put("btn", "9");
                                StatisticsReporter.sendStatistic("red_me_click", params);

                                BbUserDailySignBean bean = responses.getBody().getData();
                                if (null != bean && null != bean.signText) {
                                    String goldNum = "";
                                    // The reward is shown with a leading plus: rcGold "20" becomes
                                    // "+20", "+20" stays as it is, and an empty rcGold gives an
                                    // empty prompt.
                                    if (!TextUtils.isEmpty(responses.getBody().getData().rcGold)) {
                                        goldNum = responses.getBody().getData().rcGold;
                                        if (!goldNum.contains("+")) {
                                            goldNum = "+" + goldNum;
                                        }
                                    }
                                    PromptHolder.getInstance().show(activityCopy, goldNum, true, null);
                                    // Mode 1 with a null extra makes a status-0 bean fall back to
                                    // the default label; after that the gold count is replaced
                                    // with the amount from the response.
                                    applySignText(bean.signText, false, 1);
                                    updateGoldAmount(bean);
                                }
                            }
                        });
                    }
                }
            }
        }
    };

    /**
     * The message is used only when a new dialog is built; an empty one becomes the loading
     * string. An existing dialog that is not showing is shown again as it is. Any exception is
     * caught and printed, so it never reaches the click handler.
     */
    private void showLoadingDialog(String message) {
        try {
            if (null == loadingDialog) {
                if (getContext() != null) {
                    loadingDialog = new LoadingDialog(getContext());
                    message = TextUtils.isEmpty(message) ? ResourceUtils.getString(R.string.loading)
                            : message;
                    loadingDialog.setMessage(message);
                    loadingDialog.show();
                }
            } else if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the field only when the dialog was showing, so a dialog that is not showing is kept
     * and reused.
     */
    private void hideLoadingDialog() {
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Unwraps the day bean into its signText and renders it in mode 1; a null bean is ignored.
     */
    private void applySignBeanWithFlag(BbUserDailySignBean bean, boolean openUrl) {
        if (null != bean) {
            applySignText(bean.signText, openUrl, 1);
        }
    }

    /**
     * Always passes a null extra, so in mode 1 a status-0 bean goes to the default label.
     */
    private void applySignText(BbUserDailySignBean.SignTextBean bean, boolean openUrl, int first2) {
        renderSignButton(bean, null, openUrl, first2);
    }

    /**
     * 签到入口渲染
     */
    private void renderSignButton(BbUserDailySignBean.SignTextBean bean, String extra, boolean openUrl, int first) {
        // Logs the status, or null when no bean is given.
        DebugLog.w(TAG, " bean.status = " + (bean != null ? bean.status : null), 2);

        if (null != bean) {
            // For status 0: mode 1 with a non-empty extra shows butText plus extra; mode 2 with a
            // non-empty goldText shows butText plus goldText, but only for an active user; any
            // other case shows the default label. For example, butText "Sign " with goldText "+10"
            // in mode 2 shows "Sign +10" at size 12.
            if (bean.status == 0) {
                if (first == 1 && !TextUtils.isEmpty(extra)) {
                    signButton.setTextSize(12);
                    signButton.setText(bean.butText + extra);
                } else if (first == 2 && !TextUtils.isEmpty(bean.goldText)) {
                    boolean isUserActive = KgUserInfo.getInstance().isActive();
                    if (!isUserActive) {
                        showSignDefaultText();
                    } else {
                        signButton.setText(bean.butText + bean.goldText);
                        signButton.setTextSize(12);
                    }
                } else {
                    showSignDefaultText();
                }
            } else if (bean.status == 1 || bean.status == 2) {
                signButton.setTextSize(9);
                signButton.setText(bean.butText + bean.goldText + "\n" + bean.taskText);
                signButton.setTag(bean);
                if (openUrl) {
                    try {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("uid", StringUtils.maskNull(KgUserInfo.getInstance().getUserId()));
                        params.put("btn", "10");
                        StatisticsReporter.sendStatistic("red_me_click_money", params);

                        String taskURL = bean.taskURL;
                        WebPageLauncher.ActionJumpBuilder jb = new WebPageLauncher.ActionJumpBuilder(getContext());
                        jb.setUrl(taskURL).setAutoFinish(true).setSource(4).build().start();
                    } catch (Exception e) {
                    }
                }
            }
            // Every non-null bean ends up as the tag, including status 0 and unlisted statuses
            // whose text is left unchanged, so the click handler and reportSignShown can read its
            // status.
            signButton.setTag(bean);
        }
    }


    @Override
    public void refresh(int action) {
        if (action == 1) {
            try {
                if (KgUserInfo.getInstance().isActive()) {
                    WealthInfo wealthInfo = RedPacketConfiguration.getInstance().getTaskConfig();
                    if (wealthInfo == null) {
                        setGoldMoneyBarVisibility(GONE);
                    } else {
                        setGoldMoneyBarVisibility(VISIBLE);
                    }
                    bindGoldInfo(wealthInfo);
                }

                if (RedPacketConfiguration.getInstance().getBonusNode() != null) {
                    RedPacketNode redPacketNode = RedPacketConfiguration.getInstance().getBonusNode();
                    if (redPacketNode != null && redPacketNode.isSwitchOn()) {
                        signButton.setVisibility(View.VISIBLE);
                        signNodeAvailable = true;
                    } else {
                        signButton.setVisibility(View.GONE);
                        signNodeAvailable = false;
                    }
                } else {
                    signButton.setVisibility(View.GONE);
                    signNodeAvailable = false;
                }

                // 签到 入口
                BbUserDailySignBean.SignTextBean bean = RedPacketConfiguration.getInstance().getSignText();
                if (null == bean) {
                    showSignDefaultText();
                } else {
                    // A config sign text is cached in the shared manager and then rendered in mode
                    // 2 with goldText as the extra.
                    signManager.setSignBean(bean);
                    renderSignButton(bean, bean.goldText, false, 2);
                }
                // Runs after rendering so the show report sees the tag and visibility just set.
                reportSignShown();
            } catch (Exception e) {
                if (DebugLog.isDebug()) {
                    e.printStackTrace();
                    DebugLog.w(TAG, e.getMessage());
                }
            }
        }
    }

    /**
     * Reports only while the sign button is visible. The btn code comes from the tagged bean's
     * status: 1 gives "10", 2 gives "14", and anything else, or no bean, gives "9". The login
     * value is "1" for an active account and "0" otherwise.
     */
    private void reportSignShown() {
        if (signButton != null && signButton.getVisibility() == View.VISIBLE) {
            HashMap<String, String> params = new HashMap<>();
            params.put("uid", StringUtils.maskNull(KgUserInfo.getInstance().getUserId()));
            params.put("login", KgUserInfo.getInstance().isActive() ? "1" : "0");
            DebugLog.w(TAG, "mSignBtn.getTag() != null : " + (signButton.getTag() != null)
                    + ", mSignBtn.getTag()  : " + (signButton.getTag() != null ? signButton.getTag() : "null"));
            String reportCustomData = "9";
            if (null != signButton.getTag() && signButton.getTag() instanceof BbUserDailySignBean.SignTextBean) {
                int status = ((BbUserDailySignBean.SignTextBean) signButton.getTag()).status;
                if (status == 1) {
                    reportCustomData = "10";
                }
                if (status == 2) {
                    reportCustomData = "14";
                }
            }
            params.put("btn", reportCustomData);
            signShown = true;
            StatisticsReporter.sendStatistic("red_me_show", params);
        }
    }

    /**
     * A null config hides the bar. Tags are overwritten only when the new URL is non-empty, so an
     * older URL stays on a view when the new config lacks one. Returns this so calls can be
     * chained.
     */
    public MineHeadPartView bindGoldInfo(WealthInfo wealthInfo) {
        if (wealthInfo != null) {
            setGoldMoneyBarVisibility(VISIBLE);
            goldValueView.setText(String.valueOf(wealthInfo.getGoldAmount()));
            if (!TextUtils.isEmpty(wealthInfo.getMoneyAmount())) {
                moneyValueView.setText(wealthInfo.getMoneyAmount());
            }

            if (!TextUtils.isEmpty(wealthInfo.getGoldUrl())) {
                goldLayout.setTag(wealthInfo.getGoldUrl());
            }

            // Loan mode needs both the borrow switch and a non-empty borrow URL. The put-forward
            // button then becomes the loan entry, with its label falling back to a fixed text, the
            // loan icon and the borrow URL, and the money section opens the withdraw URL.
            if (wealthInfo.isBorrowOnOff() && !TextUtils.isEmpty(wealthInfo.getBorrowJumpUrl())) {
                hasLoan = true;
                moneyKeyView.setText("零钱 | 提现");
                putForwardView.setText(TextUtils.isEmpty(wealthInfo.getBorrowBtnText()) ? "我要贷款" : wealthInfo.getBorrowBtnText());
                putForwardView.setCompoundDrawablesWithIntrinsicBounds(0,
                        R.drawable.mine_icon_daikuan, 0, 0);
                putForwardView.setTag(wealthInfo.getBorrowJumpUrl());
                if (!TextUtils.isEmpty(wealthInfo.getWithdrawUrl())) {
                    moneyLayout.setTag(wealthInfo.getWithdrawUrl());
                }
            } else {
                // Normal mode: the money section opens the money URL, and the put-forward button
                // opens the withdraw URL with the money button text and the withdraw icon.
                hasLoan = false;
                if (!TextUtils.isEmpty(wealthInfo.getMoneyUrl())) {
                    moneyLayout.setTag(wealthInfo.getMoneyUrl());
                }

                if (!TextUtils.isEmpty(wealthInfo.getWithdrawUrl())) {
                    putForwardView.setTag(wealthInfo.getWithdrawUrl());
                }
                if (!TextUtils.isEmpty(wealthInfo.getMoneyBtnText())) {
                    putForwardView.setText(wealthInfo.getMoneyBtnText());
                }
                putForwardView.setCompoundDrawablesWithIntrinsicBounds(0,
                        R.drawable.money_putforward_icon, 0, 0);
            }

            // The money section follows its own switch whichever mode was chosen above.
            moneyLayout.setVisibility(wealthInfo.isMoneyOnOff() ? VISIBLE : GONE);
            showGoldTip();
        } else {
            setGoldMoneyBarVisibility(GONE);
        }
        return this;
    }

    /**
     * Adolescent mode always forces GONE and leaves goldBarShown unchanged; otherwise the
     * requested visibility is applied and recorded.
     */
    private void setGoldMoneyBarVisibility(int visibility) {
        if (null != goldMoneyBar) {
            if (AdolescentModeHelper.getInstance().isActive()) {
                goldMoneyBar.setVisibility(GONE);
            } else {
                goldMoneyBar.setVisibility(visibility);
                goldBarShown = visibility == VISIBLE ? true : false;
            }
        }
    }

    /**
     * Updates amounts and sign state only, without tags or bar visibility; wealthInfo is
     * dereferenced at once, so it must not be null.
     */
    public void bindGoldMoneyInfo(WealthInfo wealthInfo) {
        goldValueView.setText(String.valueOf(wealthInfo.getGoldAmount()));
        if (!TextUtils.isEmpty(wealthInfo.getMoneyAmount())) {
            moneyValueView.setText(wealthInfo.getMoneyAmount());
        }

        // 签到 入口
        BbUserDailySignBean.SignTextBean bean = RedPacketConfiguration.getInstance().getSignText();
        // An active user with a non-empty goldText gets the sign text cached and rendered;
        // otherwise the bean is only stored as the tag, so the click handler still sees its
        // status.
        if (KgUserInfo.getInstance().isActive() && bean != null && !TextUtils.isEmpty(bean.goldText) && signButton != null) {
            signManager.setSignBean(bean);
            renderSignButton(bean, bean.goldText, false, 2);
        } else {
            if (null != signButton && null != bean) {
                signButton.setTag(bean);
            }
        }

        // The gold tip appears only for an active account.
        if (KgUserInfo.getInstance().isActive()) {
            showGoldTip();
        }
    }

    /**
     * Passing true hides the sign button, gold bar and info line. Passing false restores the sign
     * button only when signNodeAvailable is set, and the bar and info line only for an active
     * user, with the bar following goldBarShown.
     */
    public void updateLayoutVisibility(boolean isShowed) {
        if (isShowed) {
            if (null != signButton) {
                signButton.setVisibility(GONE);
            }
            if (null != goldMoneyBar) {
                goldMoneyBar.setVisibility(GONE);
            }
            if (null != userInfoView) {
                userInfoView.setVisibility(GONE);
            }
        } else {
            if (null != signButton) {
                if (signNodeAvailable) {
                    signButton.setVisibility(VISIBLE);
                }
            }
            if (KgUserInfo.getInstance().isActive()) {
                if (null != goldMoneyBar) {
                    if (goldBarShown) {
                        goldMoneyBar.setVisibility(goldBarShown ? VISIBLE : GONE);
                    } else {
                        goldMoneyBar.setVisibility(GONE);
                    }
                }

                if (null != userInfoView) {
                    userInfoView.setVisibility(VISIBLE);
                }
            }
        }
    }

    /**
     * The gold count shows the goldAmount returned by the sign-in; a null bean or a missing view
     * leaves it unchanged.
     */
    private void updateGoldAmount(BbUserDailySignBean bean) {
        if (null != goldValueView && null != bean) {
            goldValueView.setText(String.valueOf(bean.goldAmount));
        }
    }
}
