/*
 * Shows two in-player interaction panels inside a RelativeLayout: a follow prompt and a topic
 * panel whose option buttons submit answers or votes. Player events arrive through onPlayerEvent,
 * which binds an InteractiveQuestion into a panel by storing it as that panel's view tag. Those
 * tags are the state that every show, click and statistics path reads, and reset clears them. The
 * topic panel slides in and out horizontally under the topicAnimating guard, and handler-posted
 * runnables hide each panel after configured durations. Follow-status changes come through
 * EventBus, which is registered only while the view is attached.
 */
package com.daldevik.simpleplayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.AppContext;

import com.google.android.flexbox.FlexboxLayout;
import com.kg.v1.eventbus.UpdateFollow;
import com.kg.v1.player.design.EventMessageType;
import com.kg.v1.player.model.VideoModel;
import com.kg.v1.view.AnswerOptionButton;

import prefs.AppConfig;

import app.zalrezo.PlayDataCenter;

import screen.ScreenSize;

import imageloader.ImageLoader2;

import app.activity.InteractiveQuestion;
import app.activity.QuizOption;

import java.util.List;

import mediator.MediatorMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import player2.PlayerHost;

import app.account.InteractiveAwardLayer;

import app.statistics.StatisticsReporter;

import app.toast.PromptHolder;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.net.NetworkUtils;
import video.yixia.tv.lab.system.CommonTools;
import video.yixia.tv.lab.system.UIUtils;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * 播放器内互动布局
 */
public class UiPlayerInteractiveAwardLayer extends RelativeLayout implements View.OnClickListener {

    public static final String TAG = "UiPlayerInteractiveAwardLayer";

    /**
     * Host used for the current video lookup, numbered commands and answer submission. It is set
     * through setPlayerUICooperation, may be null, and each use checks it first.
     */
    public PlayerHost playerUiCooperation;
    public View followInteractArea;
    public TextView followInteractText;
    public ImageView followUserIcon;

    public View topicInteractArea;
    public TextView topicTitleText;
    public ImageView topicCloseIcon;
    public TextView topicSubjectText;
    public ImageView topicShrinkIcon;
    public FlexboxLayout topicOptionLayout;

    /**
     * Both durations are in seconds and are read once at construction. A value of zero or below
     * disables the matching auto-hide timer in showByType and showFollowArea.
     */
    public int answerDisplayDuration;
    public int followDisplayDuration;
    /**
     * Set when a show request arrives before either panel has bound data. The next bind event
     * consumes it and shows whichever panel then holds a question.
     */
    public boolean pendingBind = false;

    public UiPlayerInteractiveAwardLayer(Context context) {
        this(context, null);
    }

    public UiPlayerInteractiveAwardLayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UiPlayerInteractiveAwardLayer(Context context, AttributeSet attrs,
                                         int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // The layer starts GONE, so nothing appears until data is bound and a show path makes it
        // visible.
        setVisibility(View.GONE);
        // Inflating with this as the root attaches the layout to this view, so the returned
        // rootView is this layer itself.
        View rootView = inflate(getContext(), R.layout.player_interactive_award_ui, this);
        followInteractArea = rootView.findViewById(R.id.ly_player_follow_interact_area);
        topicInteractArea = rootView.findViewById(R.id.ly_player_topic_interact_area);
        followInteractText = (TextView) rootView.findViewById(R.id.tv_player_follow_interact);
        followUserIcon = (ImageView) rootView.findViewById(R.id.iv_player_follow_interact_user_icon);
        topicTitleText = (TextView) rootView.findViewById(R.id.tv_player_topic_interact_title);
        topicCloseIcon = (ImageView) rootView.findViewById(R.id.iv_player_topic_interact_close);
        topicSubjectText = (TextView) rootView.findViewById(R.id.tv_player_topic_interact_subject);
        topicShrinkIcon = (ImageView) rootView.findViewById(R.id.iv_player_topic_interact_shrink);
        topicOptionLayout = (FlexboxLayout) rootView.findViewById(R.id.topic_option_ly);
        followInteractArea.setOnClickListener(this);
        topicCloseIcon.setOnClickListener(this);
        topicShrinkIcon.setOnClickListener(this);

        // Defaults are 10 seconds for the topic panel and 5 for the follow panel when the config
        // keys are absent.
        answerDisplayDuration = AppConfig.getInstance().getInt("vlog_answer_interactive_display_duration", 10);
        followDisplayDuration = AppConfig.getInstance().getInt("vlog_follow_interactive_display_duration", 5);
    }

    /**
     * Dispatches player events. A show request that carries a question binds it and shows it by
     * its point type. A show request without a question falls back to an already bound topic
     * panel, then to a bound follow panel, and otherwise defers through pendingBind. A bind event
     * only fills the panels unless a show is pending.
     */
    public void onPlayerEvent(EventMessageType type, MediatorMessage msg) {
        if (type == EventMessageType.data_onVideoDataUpdate) {
            onVideoDataUpdated();
        } else if (type == EventMessageType.show_player_interactive_layer) {
            if (msg != null && msg.getData() != null && msg.getData() instanceof InteractiveQuestion) {
                InteractiveQuestion interactiveQuestion = (InteractiveQuestion) msg.getData();
                bindData(interactiveQuestion);
                showByType(interactiveQuestion.getPointType());
            } else if (topicInteractArea != null && topicInteractArea.getTag() != null) {
                showTopicArea();
            } else if (followInteractArea != null && followInteractArea.getTag() != null) {
                showFollowArea();
            } else {
                pendingBind = true;
            }
        } else if (type == EventMessageType.bind_player_interactive_data) {
            if (msg != null && msg.getData() != null && msg.getData() instanceof InteractiveQuestion) {
                bindData((InteractiveQuestion) msg.getData());
                if (pendingBind) {
                    pendingBind = false;
                    if (topicInteractArea != null && topicInteractArea.getTag() != null) {
                        showTopicArea();
                    } else if (followInteractArea != null && followInteractArea.getTag() != null) {
                        showFollowArea();
                    }
                }
            }
        } else if (type == EventMessageType.ui_onTipLayerShow) {
            hideForTip();
        } else if (type == EventMessageType.user_click_reload_play) {
            restoreFromTip();
        }
    }

    /**
     * True while a tip layer covers the player. Show paths keep the whole layer hidden while it is
     * set, and restoreFromTip makes the layer visible again.
     */
    public boolean hiddenByTip;

    /**
     * 因为提示层显示，而对播放器内互动布局做隐藏操作，用以处理生命状态
     */
    public void hideForTip() {
        hiddenByTip = true;
        // The flag is set even when the layer is not on screen, so later show paths still keep the
        // layer hidden until restoreFromTip runs.
        if (isShown()) {
            setVisibility(GONE);
        }
    }

    /**
     * 用以提示层显示后再次消失
     */
    public void restoreFromTip() {
        // Visibility is restored only if a tip hide was recorded, and the flag is cleared in every
        // case.
        if (hiddenByTip) {
            setVisibility(VISIBLE);
        }
        hiddenByTip = false;
    }

    /**
     * 当视频数据更新时触发
     */
    public void onVideoDataUpdated() {

    }

    public boolean isDisplayInterrupted() {
        return false;
    }

    /**
     * Resolves the active video through the host's data center. It returns null when the host or
     * the center is absent, so every caller checks the result before use.
     */
    private VideoModel getCurrentPlayVideoModel() {
        PlayDataCenter playDataCenter = null;
        if (playerUiCooperation != null) {
            playDataCenter = playerUiCooperation.getCurrentPlayDataCenter();
        }
        if (playDataCenter != null) {
            return playDataCenter.getActiveVideo();
        }
        return null;
    }

    /**
     * Point types read from InteractiveQuestion.getPointType. Types 1 and 2 share the topic panel
     * and type 4 selects the follow panel. Any other value is ignored by both showByType and
     * bindData.
     */
    public static final int TYPE_TOPIC_ONE = 1;
    public static final int TYPE_TOPIC_TWO = 2;
    public static final int TYPE_FOLLOW = 4;

    /**
     * Topic types are shown only when the topic panel holds a bound question, and each call
     * restarts the auto-hide timer. With the default of 10, the hide runs after 10 * 1000 = 10000
     * ms. The follow panel's timer is handled inside showFollowArea.
     */
    public void showByType(int type) {
        if (type == TYPE_TOPIC_TWO || type == TYPE_TOPIC_ONE) {
            if (topicInteractArea != null && topicInteractArea.getTag() != null) {
                showTopicArea();
                // getHandler returns null while the view is detached, and in that case no timer is
                // posted.
                if (getHandler() != null && answerDisplayDuration > 0) {
                    getHandler().removeCallbacks(autoHideTopicTask);
                    getHandler().postDelayed(autoHideTopicTask, answerDisplayDuration * 1000);
                }
            }
        } else if (type == TYPE_FOLLOW) {
            showFollowArea();
        }
    }

    public void showFollowArea() {
        // Does nothing unless a follow question has been bound into the panel's tag.
        if (followInteractArea != null && followInteractArea.getTag() != null) {
            if (followInteractArea != null) {
                // Only the change from hidden to visible resets alpha, which autoHideFollowTask
                // fades to 0. It also reports exposure once per question, guarded by the
                // question's answerShown flag.
                if (followInteractArea.getVisibility() != View.VISIBLE) {
                    followInteractArea.setAlpha(1);
                    followInteractArea.setVisibility(View.VISIBLE);
                    if (getCurrentPlayVideoModel() != null && !((InteractiveQuestion) followInteractArea.getTag()).isAnswerShown()) {
                        ((InteractiveQuestion) followInteractArea.getTag()).setAnswerShown(true);
                        StatisticsReporter.getInstance().reportInteractPageShow(getCurrentPlayVideoModel().getVideoId(), getCurrentPlayVideoModel().getMediaType(), getCurrentPlayVideoModel().getCardUiType(), getCurrentPlayVideoModel().getUserId(), -2, 1);
                    }
                }
                // The timer restarts on every call. With the default of 5, the delay is 5 * 1000 +
                // 500 = 5500 ms.
                if (getHandler() != null && followDisplayDuration > 0) {
                    getHandler().removeCallbacks(autoHideFollowTask);
                    getHandler().postDelayed(autoHideFollowTask, followDisplayDuration * 1000 + 500);
                }
            }
            // While a tip layer covers the player, the panel is prepared but the layer stays
            // hidden until restoreFromTip shows it.
            if (hiddenByTip) {
            } else {
                setVisibility(View.VISIBLE);
            }
        }
    }

    public void hideFollowArea() {
        if (followInteractArea != null) {
            followInteractArea.setVisibility(View.GONE);
        }
    }

    public boolean isTopicAreaShown() {
        return topicInteractArea != null && topicInteractArea.isShown();
    }

    /**
     * True while a topic slide animation runs. showTopicArea and hideTopicArea both skip while it
     * is set, so a second request during the 300 ms animation is dropped, not queued.
     */
    public boolean topicAnimating;

    /**
     * Slides the topic panel in from the right. It first offsets the panel by the screen width for
     * the current orientation, then animates translationX to 0 over 300 ms. Both animation end and
     * cancel release the lock.
     */
    public void showTopicArea() {
        if (getContext() == null) return;
        if (topicInteractArea != null && !topicAnimating && topicInteractArea != null && topicInteractArea.getTag() != null) {
            topicAnimating = true;
            // For example, a portrait width of 1080 sets translationX to 1080, so the panel starts
            // just past the right edge.
            int translationX = CommonTools.isLandscape(getContext()) ? ScreenSize.getLandscapeWidth() : ScreenSize.getPortraitWidth();
            topicInteractArea.setTranslationX(translationX);
            topicInteractArea.setVisibility(View.VISIBLE);
            ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(topicInteractArea, "translationX", 0).setDuration(300);
            translationXAnimator.setInterpolator(new FastOutLinearInInterpolator());
            translationXAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    topicAnimating = false;
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    topicAnimating = false;
                }
            });
            translationXAnimator.start();
            // The shrink icon is hidden while the full panel is visible. hideTopicArea shows it
            // again so the panel can be reopened.
            topicShrinkIcon.setVisibility(View.GONE);
            if (playerUiCooperation != null) {
                playerUiCooperation.handleCommand(28);
            }
            // Exposure is reported once per question. The last argument is 6 for type 1 and 2
            // otherwise, the same mapping the click reports use.
            if (topicInteractArea.getTag() != null && ((InteractiveQuestion) topicInteractArea.getTag()).isAnswerShown() == false) {
                ((InteractiveQuestion) topicInteractArea.getTag()).setAnswerShown(true);
                if (getCurrentPlayVideoModel() != null) {
                    StatisticsReporter.getInstance().reportInteractPageShow(getCurrentPlayVideoModel().getVideoId(), getCurrentPlayVideoModel().getMediaType(), getCurrentPlayVideoModel().getCardUiType(), getCurrentPlayVideoModel().getUserId(), -1, ((InteractiveQuestion) topicInteractArea.getTag()).getPointType() == TYPE_TOPIC_ONE ? 6 : 2);
                }
            }
        }
    }

    /**
     * Slides the panel out to the screen width over 300 ms. At the end it becomes INVISIBLE, which
     * keeps its layout space, and the shrink icon appears. On cancel only the lock is released,
     * and the panel stays where it stopped.
     */
    public void hideTopicArea() {
        if (topicInteractArea != null && !topicAnimating) {
            topicAnimating = true;
            int translationX = CommonTools.isLandscape(getContext()) ? ScreenSize.getLandscapeWidth() : ScreenSize.getPortraitWidth();
            ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(topicInteractArea, "translationX", translationX).setDuration(300);
            translationXAnimator.setInterpolator(new FastOutLinearInInterpolator());
            translationXAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    if (topicInteractArea != null) {
                        topicInteractArea.setVisibility(View.INVISIBLE);
                        topicShrinkIcon.setVisibility(View.VISIBLE);
                        topicAnimating = false;
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    super.onAnimationCancel(animator);
                    topicAnimating = false;
                }
            });
            translationXAnimator.start();
        }
    }

    /**
     * Shared click handler for the fixed panel controls and for every option button created in
     * createOptionButton.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_player_topic_interact_close) {
            hideTopicArea();
            if (getCurrentPlayVideoModel() != null && topicInteractArea != null && topicInteractArea.getTag() != null) {
                StatisticsReporter.getInstance().reportInteractPageClick(getCurrentPlayVideoModel().getVideoId(), getCurrentPlayVideoModel().getMediaType(), getCurrentPlayVideoModel().getCardUiType(), getCurrentPlayVideoModel().getUserId(), 3, 1, ((InteractiveQuestion) topicInteractArea.getTag()).getPointType() == TYPE_TOPIC_ONE ? 6 : 2, null, null, getCurrentPlayVideoModel().isHasFollowed());
            }
        } else if (id == R.id.iv_player_topic_interact_shrink) {
            showTopicArea();
            if (getCurrentPlayVideoModel() != null && topicInteractArea != null && topicInteractArea.getTag() != null) {
                StatisticsReporter.getInstance().reportInteractPageClick(getCurrentPlayVideoModel().getVideoId(), getCurrentPlayVideoModel().getMediaType(), getCurrentPlayVideoModel().getCardUiType(), getCurrentPlayVideoModel().getUserId(), 6, 1, ((InteractiveQuestion) topicInteractArea.getTag()).getPointType() == TYPE_TOPIC_ONE ? 6 : 2, null, null, getCurrentPlayVideoModel().isHasFollowed());
            }
        } else if (id == R.id.ly_player_follow_interact_area) {
            if (getCurrentPlayVideoModel() != null) {
                if (getCurrentPlayVideoModel().isHasFollowed()) {
                    if (followInteractText != null) {
                        followInteractText.setText("已关注");
                    }
                    if (followUserIcon != null) {
                        followUserIcon.setVisibility(View.GONE);
                    }
                    scheduleAutoHideFollow();
                }
                if (view.getTag() != null) {
                    InteractiveQuestion interactiveBean = (InteractiveQuestion) view.getTag();
                    interactiveBean.setExpired(true);
                    if (playerUiCooperation != null) {
                        playerUiCooperation.handleCommand(20, getCurrentPlayVideoModel(), interactiveBean.getRedpack());
                    }
                    if (getCurrentPlayVideoModel() != null) {
                        StatisticsReporter.getInstance().reportInteractPageClick(getCurrentPlayVideoModel().getVideoId(), getCurrentPlayVideoModel().getMediaType(), getCurrentPlayVideoModel().getCardUiType(), getCurrentPlayVideoModel().getUserId(), 1, 2, 1, null, null, getCurrentPlayVideoModel().isHasFollowed());
                    }
                }
            }
        } else if (optionClickLocked) {

        } else if (view instanceof AnswerOptionButton) {
            onOptionClicked(view);
        }
    }

    /**
     * Set when an option is tapped. It is cleared on an unrecognised result code, on missing data,
     * or by reset. It stays set after code "1", or after code "2" for type 2, so the question
     * cannot be answered again.
     */
    public boolean optionClickLocked;

    /**
     * Expanded mode uses 20dp bottom and right margins, otherwise 10dp. LayoutParams here resolves
     * to RelativeLayout.LayoutParams because this class extends RelativeLayout.
     */
    public void updateFollowMargins(boolean expanded) {
        if (followInteractArea != null) {
            LayoutParams lp = (LayoutParams) followInteractArea.getLayoutParams();
            lp.bottomMargin = expanded ? UIUtils.dp2px(getContext(), 20) : UIUtils.dp2px(getContext(), 10);
            lp.rightMargin = expanded ? UIUtils.dp2px(getContext(), 20) : UIUtils.dp2px(getContext(), 10);
            followInteractArea.requestLayout();
        }
    }

    /**
     * Returns the layer to its initial state for the next video. It clears the lock and the tip
     * flag, hides both panels, drops the bound questions from the tags so no show path can fire,
     * and cancels both timers.
     */
    public void reset() {
        optionClickLocked = false;
        hiddenByTip = false;
        hideIfShown();
        hideFollowArea();
        if (topicInteractArea != null) {
            topicInteractArea.setVisibility(INVISIBLE);
            topicInteractArea.setTag(null);
        }
        if (followInteractArea != null) {
            followInteractArea.setTag(null);
        }
        if (topicShrinkIcon != null) {
            topicShrinkIcon.setVisibility(View.GONE);
        }
        if (getHandler() != null) {
            getHandler().removeCallbacks(autoHideTopicTask);
            getHandler().removeCallbacks(autoHideFollowTask);
        }
    }

    /**
     * Hides the layer and the shrink icon only when the layer is currently on screen.
     */
    public void hideIfShown() {
        if (isShown()) {
            setVisibility(GONE);
            topicShrinkIcon.setVisibility(View.GONE);
        }
    }

    /**
     * The network check runs before the lock is taken, so an offline tap only shows a toast and
     * leaves options tappable. After that, the loading state and the lock are set before the data
     * is validated, and the invalid-data branch reverts both.
     */
    public void onOptionClicked(View view) {
        if (optionClickLocked) {

        } else if (view instanceof AnswerOptionButton) {
            if (!NetworkUtils.isNetworkAvailabe(getContext())) {
                PromptHolder.getInstance().showToast(AppContext.getContext(), "请检查网络连接");
                return;
            }
            final AnswerOptionButton answerOptionBtn = (AnswerOptionButton) view;
            answerOptionBtn.showLoadingState();
            optionClickLocked = true;
            final String optionId = answerOptionBtn.getOptionId();
            final int pointType = answerOptionBtn.getPlayerInteractiveBean().getPointType();
            if (getCurrentPlayVideoModel() != null && !TextUtils.isEmpty(optionId) && answerOptionBtn.getPlayerInteractiveBean() != null && !TextUtils.isEmpty(answerOptionBtn.getPlayerInteractiveBean().getQuestionId())) {
                final InteractiveQuestion pib = answerOptionBtn.getPlayerInteractiveBean();
                if (playerUiCooperation != null) {
                    // Code "1" records answer state 1, shows the correct state and sends command
                    // 20 with the redpack. Code "2", for type 2 only, records state 1, shows the
                    // wrong state and sends command 21. Any other code restores the normal state,
                    // shows the message as a toast and releases the lock.
                    playerUiCooperation.submitAnswer(pointType, getCurrentPlayVideoModel().getVideoId(), answerOptionBtn.getPlayerInteractiveBean().getQuestionId(), optionId, new InteractiveAwardLayer.SubmitCallback() {
                        @Override
                        public void onResult(String code, String msg) {
                            if (TextUtils.equals("1", code)) {
                                pib.setUserAnswerState(1);
                                answerOptionBtn.showCorrectState();
                                if (playerUiCooperation != null) {
                                    playerUiCooperation.handleCommand(20, getCurrentPlayVideoModel(), answerOptionBtn.getPlayerInteractiveBean() == null ? null : answerOptionBtn.getPlayerInteractiveBean().getRedpack());
                                }
                            } else if (pointType == TYPE_TOPIC_TWO && TextUtils.equals("2", code)) {
                                pib.setUserAnswerState(1);
                                answerOptionBtn.showWrongState();
                                if (playerUiCooperation != null) {
                                    playerUiCooperation.handleCommand(21, getCurrentPlayVideoModel(), answerOptionBtn.getPlayerInteractiveBean() == null ? null : answerOptionBtn.getPlayerInteractiveBean().getRedpack());
                                }
                            } else {
                                answerOptionBtn.showNormalState();
                                PromptHolder.getInstance().showToast(AppContext.getContext(), msg);
                                optionClickLocked = false;
                            }
                        }
                    });
                }
                // The click report is sent right after the submit call, whatever the result. Its
                // action argument is 7 for type 1 and 2 otherwise.
                if (getCurrentPlayVideoModel() != null && topicInteractArea != null && topicInteractArea.getTag() != null) {
                    StatisticsReporter.getInstance().reportInteractPageClick(getCurrentPlayVideoModel().getVideoId(), getCurrentPlayVideoModel().getMediaType(), getCurrentPlayVideoModel().getCardUiType(), getCurrentPlayVideoModel().getUserId(), pointType == TYPE_TOPIC_ONE ? 7 : 2, 1, ((InteractiveQuestion) topicInteractArea.getTag()).getPointType() == TYPE_TOPIC_ONE ? 6 : 2, answerOptionBtn.getPlayerInteractiveBean().getQuestionId(), optionId, getCurrentPlayVideoModel().isHasFollowed());
                }
            } else {
                answerOptionBtn.showNormalState();
                optionClickLocked = false;
            }
        }
    }

    /**
     * Posted by showByType. It hides the panel through the slide-out, which is skipped if an
     * animation is already running.
     */
    public Runnable autoHideTopicTask = new Runnable() {
        @Override
        public void run() {
            if (topicInteractArea != null) {
                hideTopicArea();
            }
        }
    };

    /**
     * Fades the follow panel's alpha to 0 over 300 ms, then sets it to GONE. showFollowArea
     * restores alpha to 1 the next time the panel is shown.
     */
    public Runnable autoHideFollowTask = new Runnable() {
        @Override
        public void run() {
            if (followInteractArea != null) {
                followInteractArea.animate().alpha(0).setDuration(300).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (followInteractArea != null) {
                            followInteractArea.setVisibility(GONE);
                        }
                    }
                }).start();
            }
        }
    };

    /**
     * EventBus registration is paired with attach and detach, so onFollowEvent is delivered only
     * while the view is attached.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pending hide tasks are removed on detach so they do not run against a detached view.
        if (getHandler() != null) {
            getHandler().removeCallbacks(autoHideTopicTask);
            getHandler().removeCallbacks(autoHideFollowTask);
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so it may update views. It acts only when the event uid
     * matches the current video's user id. A follow value of 1 marks the author followed, updates
     * the label, hides the icon and schedules the hide. A value of 2 only clears the followed
     * flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowEvent(UpdateFollow event) {
        if (getCurrentPlayVideoModel() != null && StringUtils.maskNull(getCurrentPlayVideoModel().getUserId()).equals(event.uid)) {
            if (event.follow == 1) {
                getCurrentPlayVideoModel().setHasFollowed(true);
                followInteractText.setText("已关注");
                followUserIcon.setVisibility(View.GONE);
                scheduleAutoHideFollow();
            } else if (event.follow == 2) {
                getCurrentPlayVideoModel().setHasFollowed(false);
            }
        }
    }

    /**
     * Replaces any pending follow hide with a 1000 ms delay, which overrides the longer timer that
     * showFollowArea posted.
     */
    private void scheduleAutoHideFollow() {
        if (getHandler() != null) {
            getHandler().removeCallbacks(autoHideFollowTask);
            getHandler().postDelayed(autoHideFollowTask, 1000);
        }
    }

    /**
     * Fills a panel from a question without sliding the topic panel in. Questions the user has
     * already answered are skipped. The topic types also need a non-empty options list. The
     * redpack amount is set to a fixed value by type: 1 for type 2, 4 for type 1 and 2 for follow.
     */
    private void bindData(InteractiveQuestion interactiveData) {
        if (interactiveData == null || interactiveData.isUserAnswered()) {
            return;
        }
        int pointType = interactiveData.getPointType();
        if ((pointType == TYPE_TOPIC_TWO || pointType == TYPE_TOPIC_ONE) && interactiveData.getOptions() != null && interactiveData.getOptions().size() > 0) {
            if (pointType == TYPE_TOPIC_TWO) {
                if (interactiveData.getRedpack() != null) {
                    interactiveData.getRedpack().setAmount(1);
                }
                topicTitleText.setText(AppConfig.getInstance().getString("vlog_answer_interactive_window_tip", "答题抽红包"));
            } else {
                if (interactiveData.getRedpack() != null) {
                    interactiveData.getRedpack().setAmount(4);
                }
                topicTitleText.setText(AppConfig.getInstance().getString("vlog_vote_interactive_window_tip", "投票抽红包"));
            }
            topicSubjectText.setText(interactiveData.getTitle());
            List<QuizOption> options = interactiveData.getOptions();
            int optionCount = options.size();
            // Existing buttons are removed first, so rebinding replaces the options instead of
            // stacking them.
            topicOptionLayout.removeAllViews();
            for (int i = 0; i < optionCount; i++) {
                final AnswerOptionButton answerOptionBtn = createOptionButton();
                answerOptionBtn.showNormalState();
                // Option icons are shown only for type 2.
                answerOptionBtn.setIconVisible(pointType == TYPE_TOPIC_TWO);
                bindOption(answerOptionBtn, options.get(i), interactiveData);
                // Each button wraps its content width and has a fixed height from margin_33. Right
                // and bottom margins from margin_10 keep a gap between options as they wrap.
                FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, (int) getResources().getDimension(R.dimen.margin_33));
                layoutParams.setMargins(0, 0, (int) getResources().getDimension(R.dimen.margin_10), (int) getResources().getDimension(R.dimen.margin_10));
                topicOptionLayout.addView(answerOptionBtn, layoutParams);
            }
            // The tag is set only after the buttons are built, and the show paths use it as the
            // signal that the topic panel is ready.
            topicInteractArea.setTag(interactiveData);
            if (topicShrinkIcon != null) {
                // The topic panel itself stays INVISIBLE here, so the shrink icon is the visible
                // entry that calls showTopicArea.
                topicShrinkIcon.setVisibility(View.VISIBLE);
            }
            if (hiddenByTip) {
            } else {
                setVisibility(View.VISIBLE);
            }
        } else if (pointType == TYPE_FOLLOW) {
            if (interactiveData.getRedpack() != null) {
                interactiveData.getRedpack().setAmount(2);
            }
            // The follow label and portrait come from the current video, so without one the tag is
            // not set and showFollowArea stays a no-op.
            if (getCurrentPlayVideoModel() != null) {
                followInteractText.setText("关注抽红包");
                ImageLoader2.getInstance().loadImage(getContext(), followUserIcon, getCurrentPlayVideoModel().getUserPortrait(), R.drawable.item_user_icon_placeholder_color);
                followInteractArea.setTag(interactiveData);
                followUserIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Passes the option's answer value and the owning question to the button. onOptionClicked
     * later reads the question back through getPlayerInteractiveBean.
     */
    private void bindOption(AnswerOptionButton answerOptionBtn, QuizOption option, InteractiveQuestion playerInteractiveBean) {
        answerOptionBtn.setOptionData(option.getAnswer(), playerInteractiveBean);
        answerOptionBtn.setSubject(option.getOption());
    }

    /**
     * Inflated without a parent, so no layout params are applied here; bindData supplies
     * FlexboxLayout params when it adds the button. This layer becomes the click listener, so taps
     * route to onClick.
     */
    private AnswerOptionButton createOptionButton() {
        View rootView = inflate(getContext(), R.layout.player_answer_option_item, null);
        AnswerOptionButton answerOptionBtn = (AnswerOptionButton) rootView.findViewById(R.id.answer_option_btn);
        answerOptionBtn.setOnClickListener(this);
        return answerOptionBtn;
    }

    /**
     * Any exception thrown while dispatching an accessibility event is caught and printed instead
     * of propagating.
     */
    @Override
    public void sendAccessibilityEventUnchecked(AccessibilityEvent event) {
        try {
            super.sendAccessibilityEventUnchecked(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Statistics, numbered commands and answer submissions all go through this host. Each of them
     * is skipped while it is null.
     */
    public void setPlayerUICooperation(PlayerHost uiCooperation) {
        playerUiCooperation = uiCooperation;
    }
}
