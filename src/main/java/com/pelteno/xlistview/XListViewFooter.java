/*
 * Footer view for a list that shows a load-more hint. The constructor inflates one layout, adds it
 * as the only child, and keeps references to its content view and hint text. setState picks one of
 * four hint texts, and any unknown value is treated as normal. The remaining methods resize the
 * content view through its layout params, which must be LinearLayout params or the casts throw.
 */
package com.pelteno.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kuaigeng.commonview.R;

/**
 * 列表底部加载更多的footer
 */
public class XListViewFooter extends LinearLayout {
    public Context mContext;
    public View contentView;
    public TextView hintView;

    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_LOADING = 2;
    public static final int STATE_NO_MORE = 3;

    public XListViewFooter(Context context) {
        super(context);
        initView(context);
    }

    public XListViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;

        // The layout is inflated with no parent, so the root's XML layout params are dropped. They
        // are replaced just after adding, with full width and wrap height.
        LinearLayout moreView = (LinearLayout) LayoutInflater.from(mContext)
                .inflate(R.layout.xlistview_footer, null);
        addView(moreView);
        moreView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));

        contentView = moreView.findViewById(R.id.x_footer_content);
        hintView = (TextView) moreView.findViewById(R.id.x_footer_hint_textview);
    }

    public void setState(int state) {
        if (state == STATE_READY) {
            setReady();
        } else if (state == STATE_LOADING) {
            setLoading();
        } else if (state == STATE_NO_MORE) {
            setNoMore();
        } else {
            setNormal();
        }
    }

    public void setNormal() {
        hintView.setVisibility(View.VISIBLE);
        // Each setter first makes the hint visible, so it shows whatever its earlier visibility
        // was.
        hintView.setText(getContext().getText(R.string.x_footer_hint_normal));
    }

    public void setReady() {
        hintView.setVisibility(View.VISIBLE);
        hintView.setText(R.string.x_footer_hint_ready);
    }

    public void setNoMore() {
        hintView.setVisibility(View.VISIBLE);
        hintView.setText(getContext().getText(R.string.tip_no_more_data));
    }

    public void setLoading() {
        hintView.setVisibility(View.VISIBLE);
        hintView.setText(getContext().getText(R.string.loading));
    }

    public void hideContent() {
        android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) contentView
                .getLayoutParams();
        // A height of 0 collapses the content while the footer itself stays in the layout;
        // showContent restores wrap height.
        params.height = 0;
        contentView.setLayoutParams(params);
    }

    public void showContent() {
        android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) contentView
                .getLayoutParams();
        params.height = android.widget.LinearLayout.LayoutParams.WRAP_CONTENT;
        contentView.setLayoutParams(params);
    }

    // 加载更多
    public void setBottomMargin(int height) {
        // Negative heights are ignored and leave the previous margin. Values of 0 and above are
        // applied as given; for example, 30 leaves 30 px below the content.
        if (height < 0)
            return;
        android.widget.LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) contentView
                .getLayoutParams();
        lp.bottomMargin = height;
        contentView.setLayoutParams(lp);
    }

    public int getBottomMargin() {
        android.widget.LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) contentView
                .getLayoutParams();
        return lp.bottomMargin;
    }

}
