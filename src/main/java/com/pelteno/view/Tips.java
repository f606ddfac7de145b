/*
 * Shows one of several states over a page: hidden, a spinner, or a message with an optional action
 * button, chosen by a TipType. Taps are reported to the owner's TipCallback. Every public show,
 * set, switch, init and reset method funnels into apply, which records currentTipType, sets the
 * panel's own visibility and toggles the spinner, text and action views that build creates once.
 * onClick reads currentTipType to choose which callback to call, so the owner always hears about
 * the state that was last applied. setStyle and setGravityAndOffset change only how the panel
 * looks and where its content sits, not which state it shows.
 */
package com.pelteno.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import tv.yixia.bobo.R;

/**
 * The state panel over a list or page: loading, load failed (tap to retry), no data (with an
 * optional action button), a plain text, or hidden.
 */
public class Tips extends FrameLayout implements View.OnClickListener {

    /**
     * Only LoadingTip and DEFAULT_LOADING_UI show the spinner, and HideTip hides the panel. Retry,
     * NO_Net_Retry and Follow_login_ui have their own default texts, and every other value falls
     * back to the generic no-data text when no text is given.
     */
    public enum TipType {
        HideTip,
        LoadingTip,
        DEFAULT_LOADING_UI,
        Retry,
        NO_Net_Retry,
        SimpleTextTip,
        NODataTip_common,
        NODataTip_Message,
        NoDataTip_Follow,
        NoDataTip_Follow_USER,
        NoDataTip_VideoDetailHeader,
        NoDataTip_RecomUser,
        NoDataTip_Comment,
        NoDataTip_CommentDetail,
        NOData_Tip_Music,
        NOData_Tip_NO_FANS,
        NodataTip_toHome,
        NoDataTip_UserHomePage,
        NoDataTip_UserChannelHomeList,
        NoDataTip_UserChannelAllList,
        NoDataTip_UserHome_FriendList,
        NoDataTip_Search,
        NoDataTip_MineHomePage,
        NoDataTip_Mark,
        NoDataTip_Like,
        NoDataTip_Like_TT,
        NoDataTip_Like_TT_Other_Home,
        NoDataTip_Gossip,
        NoDataTip_Delete,
        Follow_login_ui
    }

    /**
     * What the panel asks its owner for: a retry, the jump of a no-data button, other commands. An
     * owner answers a retry either as onRequestRetry or as onClickRetry; what it does not answer is
     * ignored.
     */
    public interface TipCallback {
        /**
         * Routes a retry request to onClickRetry, so an owner that overrides only onClickRetry
         * still hears retries. One that overrides onRequestRetry without calling onClickRetry
         * replaces that path.
         */
        default void onRequestRetry() {
            onClickRetry();
        }

        default void onClickRetry() {
        }

        default void onRequestJump() {
        }

        default void cmd(int cmd, Object... args) {
        }
    }

    /**
     * Adds no members, so any TipCallback implementation works the same when passed to
     * setTipCallback.
     */
    public interface TipListener extends TipCallback {
    }

    public interface TipsListener extends TipCallback {
    }

    /**
     * Starts as HideTip and is rewritten on every apply; onClick and isRetryType decide their
     * behaviour from it.
     */
    public TipType currentTipType = TipType.HideTip;
    public TipCallback tipCallback;
    public boolean coverStyle;

    public LinearLayout contentLayout;
    public ProgressBar loadingView;
    public TextView textView;
    public TextView actionView;

    public Tips(Context context) {
        this(context, null);
    }

    public Tips(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Tips(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        build(context);
    }

    /**
     * Builds the content column once: spinner, message and action, stacked vertically and centred.
     * Both text views use this panel as their click listener, so onClick tells them apart by
     * identity.
     */
    private void build(Context context) {
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(Gravity.CENTER);
        addView(contentLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        loadingView = new ProgressBar(context);
        loadingView.setId(R.id.tips_loading);
        contentLayout.addView(loadingView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        textView = new TextView(context);
        textView.setId(R.id.tips_text);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(getResources().getColor(R.color.base_tips_text_color));
        textView.setOnClickListener(this);
        contentLayout.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        actionView = new TextView(context);
        actionView.setId(R.id.tips_action);
        actionView.setGravity(Gravity.CENTER);
        actionView.setTextColor(getResources().getColor(R.color.base_tips_action_color));
        actionView.setOnClickListener(this);
        contentLayout.addView(actionView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Leaves a new panel GONE with currentTipType HideTip, instead of showing the spinner and
        // empty texts it was just built with.
        apply(TipType.HideTip, null, null);
    }

    public void setTipCallback(TipCallback callback) {
        this.tipCallback = callback;
    }

    /** cover: the panel hides what lies under it (opaque page background) and takes the touches. */
    public void setStyle(boolean cover) {
        // In cover mode, clickable plus the page background makes touches stop at the panel rather
        // than reach the views under it. Otherwise the panel is transparent and not clickable, so
        // touches outside its content pass through.
        this.coverStyle = cover;
        if (cover) {
            setBackgroundColor(getResources().getColor(R.color.base_page_bg));
            setClickable(true);
        } else {
            setBackgroundColor(Color.TRANSPARENT);
            setClickable(false);
        }
    }

    public TipType getCurrentTipType() {
        return currentTipType;
    }

    public void showTip(TipType type) {
        apply(type, null, null);
    }

    public void showTip(TipType type, String text) {
        apply(type, text, null);
    }

    public void showTip(TipType type, String text, String actionText) {
        apply(type, text, actionText);
    }

    /** With a picture (drawable resource, 0 for none) above the text. */
    public void showTip(TipType type, String text, int iconRes, String actionText) {
        // The icon is set after apply because apply clears compound drawables; for loading types
        // the text view is hidden, so the icon is not seen.
        apply(type, text, actionText);
        textView.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
    }

    public void show(TipType type) {
        apply(type, null, null);
    }

    public void setTipType(TipType type) {
        apply(type, null, null);
    }

    public void showWithAction(TipType type, String text, String actionText) {
        apply(type, text, actionText);
    }

    public void showTipWithMessage(TipType type, String text) {
        apply(type, text, null);
    }

    public void showTipWithInfo(TipType type, String text) {
        apply(type, text, null);
    }

    public void show(TipType type, String text) {
        apply(type, text, null);
    }

    public void showText(TipType type, String text) {
        apply(type, text, null);
    }

    public void showTextTip(TipType type, String text) {
        apply(type, text, null);
    }

    public void setTip(TipType type) {
        apply(type, null, null);
    }

    public void setTip(TipType type, String text) {
        apply(type, text, null);
    }

    public void switchTip(TipType type) {
        apply(type, null, null);
    }

    public void showTipWithText(TipType type, String text) {
        apply(type, text, null);
    }

    /**
     * Places the panel's content at {@code gravity} (Gravity.TOP on the user home's tabs) instead of
     * the centre, moved by {@code offsetDp} dp down (up when negative).
     */
    public void setGravityAndOffset(int gravity, int offsetDp) {
        // The cast holds because build added contentLayout to this FrameLayout with
        // FrameLayout.LayoutParams.
        LayoutParams params = (LayoutParams) contentLayout.getLayoutParams();
        // OR-ing in CENTER_HORIZONTAL keeps the content horizontally centred whatever vertical
        // gravity is passed.
        params.gravity = gravity | Gravity.CENTER_HORIZONTAL;
        contentLayout.setLayoutParams(params);
        // Converts dp to pixels: an offset of 10 on a density-3 screen moves the content 30 px.
        // Translation moves only the drawing, not the layout.
        contentLayout.setTranslationY(offsetDp * getResources().getDisplayMetrics().density);
    }

    /** Back to the first state: hidden. */
    public void init() {
        apply(TipType.HideTip, null, null);
    }

    public void reset() {
        apply(TipType.HideTip, null, null);
    }

    private void apply(TipType type, String text, String actionText) {
        // A null type is treated as HideTip.
        if (type == null) {
            type = TipType.HideTip;
        }
        currentTipType = type;
        // Hiding changes only the panel's visibility; the children keep their old state until the
        // next non-hidden apply resets them.
        if (type == TipType.HideTip) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // In the loading states the text and action views are hidden, and any text passed in is
        // ignored.
        boolean loading = type == TipType.LoadingTip || type == TipType.DEFAULT_LOADING_UI;
        loadingView.setVisibility(loading ? VISIBLE : GONE);
        if (loading) {
            textView.setVisibility(GONE);
            actionView.setVisibility(GONE);
            return;
        }
        // A null or empty text falls back to the type's default: for example, Retry with no text
        // shows base_tips_retry.
        if (TextUtils.isEmpty(text)) {
            text = getResources().getString(defaultTextOf(type));
        }
        textView.setText(text);
        // Clears any icon left by an earlier showTip call with iconRes.
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        textView.setVisibility(VISIBLE);
        // Follow_login_ui gets the login label when no action text is given. Every other type
        // shows the action view only when actionText is non-empty.
        if (TextUtils.isEmpty(actionText) && type == TipType.Follow_login_ui) {
            actionText = getResources().getString(R.string.base_tips_login);
        }
        actionView.setText(actionText);
        actionView.setVisibility(TextUtils.isEmpty(actionText) ? GONE : VISIBLE);
    }

    private static int defaultTextOf(TipType type) {
        switch (type) {
            case Retry:
                return R.string.base_tips_retry;
            case NO_Net_Retry:
                return R.string.base_tips_no_net_retry;
            case Follow_login_ui:
                return R.string.base_tips_follow_login;
            default:
                return R.string.base_tips_no_data;
        }
    }

    public boolean isRetryType() {
        return currentTipType == TipType.Retry || currentTipType == TipType.NO_Net_Retry;
    }

    @Override
    public void onClick(View v) {
        // With no callback, taps do nothing at all, not even the switch to loading.
        if (tipCallback == null) {
            return;
        }
        // Retry states react to a tap on either the message or the action view. Loading is applied
        // before the callback, so if the owner shows another state synchronously inside it, that
        // state wins.
        if (isRetryType()) {
            // the panel turns to loading and the owner fetches again
            apply(TipType.LoadingTip, null, null);
            tipCallback.onRequestRetry();
        } else if (v == actionView && currentTipType == TipType.Follow_login_ui) {
            // the follow page's owners answer the login button as command 3 (open the login page)
            tipCallback.cmd(3);
        } else if (v == actionView && currentTipType == TipType.NoDataTip_Follow_USER) {
            // and its "去关注" button as command 2 (go and find users to follow)
            tipCallback.cmd(2);
        } else if (v == actionView) {
            // In any other state the action button asks for a jump. Taps on the message text
            // outside the retry states are ignored.
            tipCallback.onRequestJump();
        }
    }
}
