package com.kg.v1.redpacket;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.kg.v1.model.RedPacketNode;

import app.prefs3.AppPreferences;
import app.statistics.StatisticsReporter;
import app.webview.WebPageLauncher;

/**
 * The index pages' coin (red packet) button: shown while the red-packet configuration is on and
 * holds a current node, and the page is in front; it shows the node's button text, and a click
 * opens the node's page. Its first show, last show and last open are kept in the preferences.
 */
public class IndexCoinActionButton extends TextView implements View.OnClickListener {

    /** The "from" of the red_in_native events sent for this button. */
    private static final int REPORT_FROM = 1;

    private int moduleType;
    private boolean pageHidden;

    public IndexCoinActionButton(Context context) {
        this(context, null);
    }

    public IndexCoinActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setOnClickListener(this);
        setVisibility(GONE);
        refreshView();
    }

    /** Which index the button sits on (reported with its shows and clicks). */
    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
    }

    /** The page was hidden or shown again. */
    public void onHiddenChanged(boolean hidden, boolean ignoreChange) {
        pageHidden = hidden;
        if (!ignoreChange) {
            refreshView();
        }
    }

    public void onResume() {
        pageHidden = false;
        refreshView();
    }

    public void onPause() {
        pageHidden = true;
    }

    /** Shows the button with the current node's text while the red packet is on and the page in front. */
    public void refreshView() {
        RedPacketConfiguration config = RedPacketConfiguration.getInstance();
        RedPacketNode node = config.isEnabled() ? config.getCurrentNode() : null;
        boolean show = node != null && !pageHidden;
        if (node != null) {
            setText(node.getBtnTxt());
        }
        boolean wasShown = getVisibility() == VISIBLE;
        setVisibility(show ? VISIBLE : GONE);
        if (show && !wasShown) {
            long now = System.currentTimeMillis();
            AppPreferences prefs = AppPreferences.getInstance();
            if (prefs.getLong(AppPreferences.indexCoinActionFirstShowTimestamp, 0) == 0) {
                prefs.putLong(AppPreferences.indexCoinActionFirstShowTimestamp, now);
            }
            prefs.putLong(AppPreferences.indexCoinActionLastDisplayTimestamp, now);
            StatisticsReporter.reportRedInNativeShow(REPORT_FROM, node.getStyle(), moduleType);
        }
    }

    @Override
    public void onClick(View v) {
        RedPacketNode node = RedPacketConfiguration.getInstance().getCurrentNode();
        if (node == null || TextUtils.isEmpty(node.getJumpUrl())) {
            return;
        }
        StatisticsReporter.reportRedInNativeClick(REPORT_FROM, node.getStyle(), moduleType);
        AppPreferences.getInstance().putLong(AppPreferences.indexCoinActionLastOpenTimestamp, System.currentTimeMillis());
        new WebPageLauncher.ActionJumpBuilder(getContext()).setUrl(node.getJumpUrl()).build().start();
    }
}
