/*
 * Builds a footer row whose centred content holds a small spinner beside a hint text, and shows
 * one of four states through setState. setHints and setFootVisibility store their values and then
 * call setState again with the current state, so a change shows at once. The content is hidden in
 * the normal state, when the list asks for GONE, or when the chosen hint is empty. The row is
 * clickable only in the error state.
 */
package loadmore;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.kuaigeng.commonview.R;

import video.yixia.tv.lab.system.UIUtils;

/**
 * The last row of an {@link com.pelteno.recyclerview.LRecyclerView}: a spinner with "loading" while the next page loads,
 * "no more" at the end of the data, and "load failed, tap to retry" after an error.
 */
public class LoadMoreView extends LinearLayout {

    /** A tap on the "load failed" footer: load the page that failed again. */
    public interface NetWorkErrorListener {
        void reload();
    }

    /**
     * Codes for setState; any other value falls into its default branch and looks like
     * STATE_NORMAL.
     */
    public static final int STATE_NORMAL = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_NO_MORE = 2;
    public static final int STATE_NETWORK_ERROR = 3;

    /**
     * Holds the spinner and the hint. setState hides this inner layout rather than the row, and
     * the row has no padding of its own, so the row then takes no height.
     */
    public final LinearLayout content;
    public final ProgressBar progressBar;
    public final TextView hintView;
    public int state = STATE_NORMAL;
    public String loadingHint;
    public String noMoreHint;
    public String networkErrorHint;
    /** Visibility the list asked for; GONE keeps the row empty whatever the state. */
    public int footVisibility = View.VISIBLE;

    public LoadMoreView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // RecyclerView.LayoutParams, because the row is added as an item of a RecyclerView.
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        loadingHint = context.getString(R.string.loading);
        noMoreHint = context.getString(R.string.bb_list_footer_end);
        networkErrorHint = context.getString(R.string.kg_fetch_data_failed_click_retry);

        content = new LinearLayout(context);
        content.setOrientation(HORIZONTAL);
        content.setGravity(Gravity.CENTER);
        // The content is 12dp above and below an 18dp spinner, with a 6dp gap before the text.
        int padding = UIUtils.dipToPx(context, 12);
        content.setPadding(0, padding, 0, padding);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        int size = UIUtils.dipToPx(context, 18);
        LayoutParams barParams = new LayoutParams(size, size);
        barParams.rightMargin = UIUtils.dipToPx(context, 6);
        content.addView(progressBar, barParams);
        hintView = new TextView(context);
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        content.addView(hintView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Starts hidden and not clickable, since the normal state has no hint.
        setState(STATE_NORMAL);
    }

    /** A null hint keeps the one shown now. */
    public void setHints(String loading, String noMore, String networkError) {
        if (loading != null) {
            loadingHint = loading;
        }
        if (noMore != null) {
            noMoreHint = noMore;
        }
        if (networkError != null) {
            networkErrorHint = networkError;
        }
        // Re-applies the current state so a new hint shows at once. For example, in STATE_NO_MORE
        // a new noMore text replaces the old one on screen.
        setState(state);
    }

    /** Colours as resource ids; 0 leaves that colour as it is. */
    public void setColors(int indicatorColorRes, int hintColorRes, int backgroundColorRes) {
        Context context = getContext();
        if (hintColorRes != 0) {
            hintView.setTextColor(ContextCompat.getColor(context, hintColorRes));
        }
        // Skipped if the bar has no indeterminate drawable. mutate() gives this bar its own
        // drawable state, so the tint does not reach other bars that use the same drawable.
        if (indicatorColorRes != 0 && progressBar.getIndeterminateDrawable() != null) {
            progressBar.getIndeterminateDrawable().mutate().setColorFilter(
                    ContextCompat.getColor(context, indicatorColorRes), android.graphics.PorterDuff.Mode.SRC_IN);
        }
        if (backgroundColorRes != 0) {
            setBackgroundColor(ContextCompat.getColor(context, backgroundColorRes));
        }
    }

    public void setHintTextSize(int unit, float size) {
        hintView.setTextSize(unit, size);
    }

    public void setFootVisibility(int visibility) {
        footVisibility = visibility;
        // Re-runs setState so the new visibility shows or hides the content now.
        setState(state);
    }

    public void setState(int newState) {
        state = newState;
        String hint;
        switch (newState) {
            case STATE_LOADING:
                hint = loadingHint;
                break;
            case STATE_NO_MORE:
                hint = noMoreHint;
                break;
            case STATE_NETWORK_ERROR:
                hint = networkErrorHint;
                break;
            default:
                hint = null;
                break;
        }
        // The spinner shows only while loading; the text stays beside it in every shown state.
        progressBar.setVisibility(newState == STATE_LOADING ? View.VISIBLE : View.GONE);
        hintView.setText(hint != null ? hint : "");
        // The content shows only if all three checks pass. For example, STATE_NO_MORE with
        // noMoreHint "" stays hidden, and STATE_LOADING with footVisibility GONE stays hidden even
        // with a hint.
        boolean show = footVisibility == View.VISIBLE && newState != STATE_NORMAL && !TextUtils.isEmpty(hint);
        content.setVisibility(show ? View.VISIBLE : View.GONE);
        // Only the "load failed" footer takes taps.
        setClickable(newState == STATE_NETWORK_ERROR);
    }

    public int getState() {
        return state;
    }
}
