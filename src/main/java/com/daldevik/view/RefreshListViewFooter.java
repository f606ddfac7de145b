/*
 * A list footer holding a status text, a shimmer placeholder and a divider line. Its child views
 * are looked up once inflation finishes. Each public show method sets the height, shimmer,
 * divider, text and click handler together, so switching states fully replaces the previous one.
 * Every height change goes through getLayoutParams, so the footer must already have layout params,
 * as it does when inflated against a parent.
 */
package com.daldevik.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelteno.view.ShimmerFrameLayout;
import com.kg.v1.skin.SkinChangeHelper;
import com.kuaigeng.commonview.R;

import org.solvetra.qskinloader.SkinManager;

import shimmer.Shimmer;

import video.yixia.tv.lab.system.UIUtils;

public class RefreshListViewFooter extends RelativeLayout {

    public TextView statusText;
    public ShimmerFrameLayout shimmerLayout;
    public View dividerView;

    public RefreshListViewFooter(@NonNull Context context) {
        this(context, null);
    }

    public RefreshListViewFooter(@NonNull Context context,
                                 @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshListViewFooter(@NonNull Context context,
                                 @Nullable AttributeSet attrs, int
                                         defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        // The shimmer is built with auto-start off and a 3000 ms duration, so it only runs when
        // setShimmerActive(true) starts it.
        shimmerLayout = (ShimmerFrameLayout) findViewById(R.id.shimmer_layout);
        if (null != shimmerLayout) {
            Shimmer.Builder builder = new Shimmer.ShimmerBuilder();
            builder.setAutoStart(false).setDuration(3000L);
            shimmerLayout.setShimmer(builder.build());
        }

        // Both views are looked up in a different R package from the shimmer layout.
        statusText = (TextView) findViewById(video.yixia.tv.bbfeedplayer.R.id.refresh_footer_status_tx);
        dividerView = findViewById(video.yixia.tv.bbfeedplayer.R.id.footerViewLine);
    }

    private void setViewSizeStatus(boolean isAdd) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Expanded states use 150 dp and compact ones 50 dp. For example, at density 2.0 this is
        // 300 px versus 100 px.
        lp.height = isAdd ? UIUtils.dipToPx(getContext(), 150) : UIUtils.dipToPx(getContext(), 50);
        setLayoutParams(lp);
    }

    private void setShimmerActive(boolean active) {
        if (active) {
            shimmerLayout.setVisibility(VISIBLE);
            shimmerLayout.startShimmer();
        } else {
            shimmerLayout.stopShimmer();
            shimmerLayout.setVisibility(GONE);
        }
    }

    public void setDividerVisible(boolean visible) {
        dividerView.setVisibility(visible ? VISIBLE :GONE);
        if (visible) {
            // The skin background is applied only while the divider is shown, and its attributes
            // are cleared when it is hidden.
            SkinManager.with(dividerView).setViewAttrs("background",
                    video.yixia.tv.bbfeedplayer.R.color.theme_divider_color_EDEDED_dmodel).applySkin(false);
        } else {
            SkinManager.with(dividerView).cleanAttrs(false);
        }
    }

    /**
     * Stored on the status text under the footer tag key by showRetry and showAddComment, so a
     * click handler can tell which state it was set for; other states leave the last value.
     */
    public static final String RETRY_TAG = "retry";
    public static final String INPUT_TAG = "input";

    /**
     * 获取数据的时候显示
     */
    public void showLoading() {
        setViewSizeStatus(false);
        setShimmerActive(false);
        setDividerVisible(true);
        statusText.setCompoundDrawablesWithIntrinsicBounds(0,
                0,
                0,
                0);
        statusText.setText(video.yixia.tv.bbfeedplayer.R.string.loading);
        statusText.setVisibility(VISIBLE);
        // Clicks are detached while loading, so a handler left over from a retry or add-comment
        // state cannot fire.
        statusText.setOnClickListener(null);
    }

    /**
     * 无评论时的
     */
    public void showAddComment(final View.OnClickListener listener) {
        setViewSizeStatus(true);
        setShimmerActive(false);
        setDividerVisible(true);
        statusText.setTag(video.yixia.tv.bbfeedplayer.R.id.refresh_list_view_footer_view_tag, INPUT_TAG);
        boolean isDefaultMode = SkinChangeHelper.getInstance().isDefaultMode();
        // This sets the plain tag, which is separate from the keyed tag set just above.
        statusText.setTag(Boolean.FALSE);
        // Outside the default skin mode, the text is dimmed to half opacity.
        statusText.setAlpha(isDefaultMode ? 1.0f : 0.5f);
        statusText.setText(video.yixia.tv.bbfeedplayer.R.string.kg_recommend_user_add_comment);
        statusText.setCompoundDrawablesWithIntrinsicBounds(0,
                video.yixia.tv.bbfeedplayer.R.mipmap.kg_tip_follow_no_data,
                0,
                0);
        statusText.setOnClickListener(listener);
        statusText.setVisibility(VISIBLE);
    }

    /**
     * 点击重试
     */
    public void showRetry(final OnClickListener listener) {
        setViewSizeStatus(true);
        setShimmerActive(false);
        // Unlike the load-failed state, the retry state hides the divider and keeps the click
        // handler it is given.
        setDividerVisible(false);
        boolean isDefaultMode = SkinChangeHelper.getInstance().isDefaultMode();
        statusText.setTag(video.yixia.tv.bbfeedplayer.R.id.refresh_list_view_footer_view_tag, RETRY_TAG);
        statusText.setAlpha(isDefaultMode ? 1.0f : 0.5f);
        statusText.setText(video.yixia.tv.bbfeedplayer.R.string.kg_fetch_data_failed_click_retry);
        statusText.setCompoundDrawablesWithIntrinsicBounds(0,
                video.yixia.tv.bbfeedplayer.R.mipmap.kg_player_detail_retry_no_data,
                0,
                0);
        statusText.setVisibility(VISIBLE);
        statusText.setOnClickListener(listener);
    }

    public void showShimmer() {
        setViewSizeStatus(true);
        setShimmerActive(true);
        setDividerVisible(false);
        statusText.setCompoundDrawablesWithIntrinsicBounds(0,
                0,
                0,
                0);
        // The shimmer replaces the text entirely; the compact text states restore its visibility.
        statusText.setVisibility(GONE);
    }

    public void showNoMoreData() {
        setViewSizeStatus(false);
        setShimmerActive(false);
        setDividerVisible(true);
        statusText.setCompoundDrawablesWithIntrinsicBounds(0,
                0,
                0,
                0);
        statusText.setText(video.yixia.tv.bbfeedplayer.R.string.tip_no_more_comment_data);
        statusText.setVisibility(VISIBLE);
        statusText.setOnClickListener(null);
    }

    public void showLoadFailed() {
        // The expanded height with a failure message, but no click handler is attached, so tapping
        // does nothing.
        setViewSizeStatus(true);
        setShimmerActive(false);
        setDividerVisible(true);
        statusText.setText(video.yixia.tv.bbfeedplayer.R.string.load_fail);
        statusText.setCompoundDrawablesWithIntrinsicBounds(0,
                0,
                0,
                0);
        statusText.setVisibility(VISIBLE);
        statusText.setOnClickListener(null);
    }

    /**
     * The list has its data and nothing is loading: the footer keeps its normal height with the
     * divider when asked, and no text.
     */
    public void show(boolean withDivider) {
        // The same as hide except that the divider follows the argument.
        setViewSizeStatus(false);
        setShimmerActive(false);
        setDividerVisible(withDivider);
        statusText.setVisibility(GONE);
        statusText.setOnClickListener(null);
    }

    public void hide() {
        setViewSizeStatus(false);
        setShimmerActive(false);
        setDividerVisible(false);
        statusText.setVisibility(GONE);
        statusText.setOnClickListener(null);
    }

    public void shrinkHeight() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Sets a 10 dp height that stays until the next show method resets it to 50 or 150 dp.
        lp.height = UIUtils.dipToPx(getContext(), 10);
        setLayoutParams(lp);
    }
}
