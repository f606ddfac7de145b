/*
 * The constructor adds a full-size vertical cover (spinner, icon, three text lines) as the root's
 * last child, hidden. Each show method hides the other children, recording their own visibility
 * the first time, and fills the cover. showContent hides the cover and restores what was recorded.
 * The empty state draws emptyConfig as the caller left it. Both error states build a fresh config
 * from descConfig's icon and retry line under their own title, so descConfig's title and subtitle
 * never appear.
 */
package com.yixia.widget.load;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * 加载状态: puts a page's loading, empty, error and no-network states in place of its content
 * (the children of the given root view), and gives the content back with showContent. The error
 * states' description line retries: through the description config's listener when one is set,
 * else through the OnRetryListener.
 */
public class LoadingView {

    public interface OnRetryListener {
        void onRetry();
    }

    private final ViewGroup root;
    private final LinearLayout cover;
    private final ProgressBar progress;
    private final ImageView icon;
    private final TextView title;
    private final TextView subTitle;
    private final TextView desc;
    private final EmptyViewConfig emptyConfig = new EmptyViewConfig();
    private final EmptyViewConfig descConfig = new EmptyViewConfig();
    /** The content children's own visibility, kept while a state covers them. */
    private final Map<View, Integer> hidden = new HashMap<>();
    private OnRetryListener onRetryListener;

    public LoadingView(Context context, ViewGroup root) {
        this.root = root;
        cover = new LinearLayout(context);
        cover.setOrientation(LinearLayout.VERTICAL);
        cover.setGravity(Gravity.CENTER);
        progress = new ProgressBar(context);
        icon = new ImageView(context);
        title = new TextView(context);
        subTitle = new TextView(context);
        desc = new TextView(context);
        cover.addView(progress);
        cover.addView(icon);
        cover.addView(title);
        cover.addView(subTitle);
        cover.addView(desc);
        cover.setVisibility(View.GONE);
        // The cover stays GONE until a state is shown, so adding it does not change how the
        // content lays out.
        root.addView(cover, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Defaults: the empty state reads "暂无内容" and the error states' retry line "点击重试"; callers
        // change them through the two getters.
        emptyConfig.setTitle("暂无内容");
        emptyConfig.setShowTitle(true);
        descConfig.setDesc("点击重试");
        descConfig.setShowDesc(true);
    }

    public void setOnRetryListener(OnRetryListener onRetryListener) {
        this.onRetryListener = onRetryListener;
    }

    public EmptyViewConfig getEmptyConfig() {
        return emptyConfig;
    }

    /** The error states' retry line. */
    public EmptyViewConfig getDescConfig() {
        return descConfig;
    }

    public void showLoading() {
        // With loading true the spinner shows and the icon and text lines are all hidden, so going
        // from an error straight to loading leaves no stale text.
        cover(true);
        icon.setVisibility(View.GONE);
        title.setVisibility(View.GONE);
        subTitle.setVisibility(View.GONE);
        desc.setVisibility(View.GONE);
    }

    public void showEmpty() {
        // The empty state's line click goes only to the config's own listener; with none set, a
        // tap does nothing and OnRetryListener is not called.
        show(emptyConfig, emptyConfig.getDescOnClickListener());
    }

    public void showError() {
        showFailure("加载失败");
    }

    public void showNetError() {
        showFailure("网络不可用，请检查网络设置");
    }

    public void showContent() {
        cover.setVisibility(View.GONE);
        // Children added to root while covered are not in the map and keep whatever visibility
        // they have.
        for (Map.Entry<View, Integer> child : hidden.entrySet()) {
            child.getKey().setVisibility(child.getValue());
        }
        // Clearing lets the next cover record fresh values, so a child the page hid itself in the
        // meantime stays hidden after the next round.
        hidden.clear();
    }

    private void showFailure(String message) {
        EmptyViewConfig failure = new EmptyViewConfig();
        failure.setTitle(message);
        failure.setShowTitle(true);
        failure.setIcon(descConfig.getIcon());
        failure.setDesc(descConfig.getDesc());
        failure.setShowDesc(descConfig.isShowDesc());
        // A listener set on descConfig wins; otherwise the click calls onRetryListener as it is at
        // click time, so one set after the error is shown still hears it.
        View.OnClickListener retry = descConfig.getDescOnClickListener();
        if (retry == null) {
            retry = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onRetryListener != null) {
                        onRetryListener.onRetry();
                    }
                }
            };
        }
        show(failure, retry);
    }

    private void show(EmptyViewConfig config, View.OnClickListener descClick) {
        cover(false);
        if (config.getIcon() != 0) {
            icon.setImageResource(config.getIcon());
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }
        line(title, config.getTitle(), config.isShowTitle());
        line(subTitle, config.getSubTitle(), config.isShowSubTitle());
        line(desc, config.getDesc(), config.isShowDesc());
        // Replaced on every show, so an earlier state's handler never carries over into the next
        // one.
        desc.setOnClickListener(descClick);
    }

    private static void line(TextView view, String text, boolean show) {
        view.setText(text);
        view.setVisibility(show && text != null ? View.VISIBLE : View.GONE);
    }

    private void cover(boolean loading) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            // containsKey keeps the first recorded value: going from loading to error does not
            // overwrite a saved VISIBLE with the GONE set here.
            if (child != cover && !hidden.containsKey(child)) {
                hidden.put(child, child.getVisibility());
                child.setVisibility(View.GONE);
            }
        }
        progress.setVisibility(loading ? View.VISIBLE : View.GONE);
        cover.setVisibility(View.VISIBLE);
    }
}
