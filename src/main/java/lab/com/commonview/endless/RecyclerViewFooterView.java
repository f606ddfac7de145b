/*
 * Builds the row in code rather than from a layout: a 20dp spinner and a 13sp text with a small
 * gap, centred, with 12dp vertical padding. Both children start hidden, showLoading shows both,
 * hideLoading hides both, and showTip shows only the text.
 */
package lab.com.commonview.endless;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.endless.EndlessFooter;

import video.yixia.tv.bbfeedplayer.R;

/**
 * The footer row EndlessAdapter appends after a list's items: a spinner with "正在加载…" while the
 * next page loads, or a line of text (showTip). Its content stays hidden until showFooter.
 */
public class RecyclerViewFooterView extends LinearLayout implements EndlessFooter {

    public final ProgressBar progressBar;
    public final TextView tipView;

    public RecyclerViewFooterView(Context context) {
        this(context, null);
    }

    public RecyclerViewFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Converts 12dp to pixels, so at density 2 the padding is 24px above and below.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);

        progressBar = new ProgressBar(context);
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        addView(progressBar, new LayoutParams(size, size));

        tipView = new TextView(context);
        tipView.setTextSize(13);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Half the padding, 6dp, separates the text from the spinner.
        lp.leftMargin = padding / 2;
        addView(tipView, lp);

        // Both start gone, so the row shows no content until showFooter or showTip is called.
        progressBar.setVisibility(GONE);
        tipView.setVisibility(GONE);
    }

    /** Shows the footer's content, the loading state first. */
    public void showFooter() {
        showLoading();
    }

    @Override
    public void showLoading() {
        progressBar.setVisibility(VISIBLE);
        tipView.setVisibility(VISIBLE);
        tipView.setText(R.string.loading);
    }

    @Override
    public void hideLoading() {
        // The padding remains, so a hidden footer still takes about 24dp of height.
        progressBar.setVisibility(GONE);
        tipView.setVisibility(GONE);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void showTip(String info) {
        // The spinner is hidden and the given text replaces the loading text.
        progressBar.setVisibility(GONE);
        tipView.setVisibility(VISIBLE);
        tipView.setText(info);
    }
}
