/*
 * Load-more footer built in code: a single centered TextView whose text, together with the
 * footer's own visibility, follows setState. Loading and no-more show the footer with their text.
 * Complete sets a success text but hides the footer with GONE, so it takes no space.
 */
package com.pelteno.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kuaigeng.commonview.R;

/**
 * 加载更多控件
 */
public class XLoadingMoreFooter extends LinearLayout {

    /**
     * 加载中
     */
    public final static int STATE_LOADING = 0;

    /**
     * 加载完毕
     */
    public final static int STATE_COMPLETE = 1;

    /**
     * 没有数据
     */
    public final static int STATE_NOMORE = 2;

    public TextView textView;

    public XLoadingMoreFooter(Context context) {
        super(context);
        initView();
    }

    public XLoadingMoreFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * @Description 初始化布局
     */
    public void initView() {
        setGravity(Gravity.CENTER);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView = new TextView(getContext());
        textView.setText(R.string.loading);
        // getDimension returns pixels as a float, and the cast truncates it. The same value pads
        // the text above and below.
        int margin = (int) getResources().getDimension(R.dimen.margin_10);
        textView.setPadding(0, margin, 0, margin);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(layoutParams);
        addView(textView);
    }

    /**
     * 显示状态
     */
    public void setState(int state) {
        // There is no default case, so an unknown state keeps the current text and visibility.
        switch (state) {
            case STATE_LOADING://加载中
                // 显示加载中
                textView.setText(getContext().getText(R.string.loading));
                setVisibility(View.VISIBLE);
                break;
            case STATE_COMPLETE://加载完成
                textView.setText(getContext().getText(R.string.load_succeed));
                // The text is still updated, so it is already in place if a caller later makes the
                // view visible.
                setVisibility(View.GONE);
                break;
            case STATE_NOMORE://没有数据
                // 显示没有数据
                textView.setText(getContext().getText(R.string.tip_no_more_data));
                setVisibility(View.VISIBLE);
                break;
        }
    }

}
