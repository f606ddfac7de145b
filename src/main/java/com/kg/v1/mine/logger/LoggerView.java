package com.kg.v1.mine.logger;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import video.yixia.tv.lab.logger.DebugLog;

/**
 * The engineer mode's log window: a {@link LoggerMainView} laid over the current screen that lists the lines
 * {@link DebugLog} writes from then on (while debug logging is on). A tap or a long press on a line offers to copy
 * it, show it whole (JSON laid out) or fold it again.
 */
public class LoggerView implements DebugLog.Listener {

    private static LoggerView instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LoggerMainView mainView;

    public static synchronized LoggerView getInstance() {
        if (instance == null) {
            instance = new LoggerView();
        }
        return instance;
    }

    /** lays the log window over the activity's content, in place of one shown before */
    public void show(Activity activity) {
        if (mainView != null && mainView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mainView.getParent()).removeView(mainView);
        }
        mainView = new LoggerMainView(activity);
        mainView.setLoggerView(this);
        mainView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                if (mainView == v) {
                    mainView = null;
                    DebugLog.setListener(null);
                }
            }
        });
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.addView(mainView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        DebugLog.setListener(this);
    }

    @Override
    public void onLog(final int level, final String tag, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mainView == null) {
                    return;
                }
                LoggerMainView.LogEntry entry = new LoggerMainView.LogEntry();
                entry.level = level;
                entry.tag = tag;
                entry.message = message;
                mainView.addEntry(entry);
            }
        });
    }

    /** what to do with a line: copy it, show it whole, or fold it */
    public boolean handleItemClick(final LoggerMainView.LogViewHolder holder) {
        new AlertDialog.Builder(holder.itemView.getContext())
                .setItems(new String[]{"复制", "完整显示", "收起"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            holder.copyMessage();
                        } else if (which == 1) {
                            holder.expandFully();
                        } else {
                            holder.collapse();
                        }
                    }
                })
                .show();
        return true;
    }
}
