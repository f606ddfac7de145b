/*
 * Floats a tip view over an activity's content view, just above an anchor view, and tracks the
 * latest instance in a static field. showFloatTips checks a stored preference flag and the
 * anchor's visibility, removes an earlier tip from the same container, adds a new one and
 * positions it from the anchor location and the tip's measured size. dismissFloat detaches the tip
 * and writes the flag false, so later showFloatTips calls return null. isFloatShowing and
 * setFloatVisibility act only on the tracked instance while it has a parent.
 */
package com.kg.v1.player;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.prefs3.AppPreferences;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.system.CommonUtils;

public class BbDownloadLikeTips extends RelativeLayout {
    public View contentView;

    public BbDownloadLikeTips(Context context) {
        super(context);
        initView();
    }

    public BbDownloadLikeTips(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BbDownloadLikeTips(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public static BbDownloadLikeTips floatInstance = null; //最近创建的浮层实例

    private void initView() {
        // Every construction, XML inflation included, overwrites the static reference, so the
        // static methods act only on the newest tip.
        floatInstance = this;
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        contentView = inflater.inflate(R.layout.download_like_tips_ly, this);
    }

    public static boolean isFloatShowing(){
        if(floatInstance != null && floatInstance.getParent() != null && floatInstance.getVisibility() == View.VISIBLE)
            return true;
        return false;
    }
    public static void setFloatVisibility(int visibility){
        if(floatInstance != null && floatInstance.getParent() != null){
            floatInstance.setVisibility(visibility);
        }
    }
    public static void dismissFloat() {
        if (floatInstance != null) {
            ViewGroup vieGroup = (ViewGroup) floatInstance.getParent();
            if (vieGroup != null) {
                vieGroup.removeView(floatInstance);
                // The reference is cleared only when the tip was attached, but the flag is written
                // whenever an instance exists.
                floatInstance = null;
            }
            AppPreferences.getInstance().putBoolean("bb_redpacket_float_tips_flag", false);
        }
    }

    public static View showFloatTips(Activity act, View anchorView) {
        try {
            // The flag defaults to true, and in this class only dismissFloat writes it false.
            boolean isEnable = AppPreferences.getInstance().getBoolean("bb_redpacket_float_tips_flag", true);
            if (!isEnable)
                return null;

            if (anchorView.getVisibility() == View.GONE)
                return null;
            // This makes the previously tracked tip visible. If it is still attached to the content
            // view, it is removed below before the constructor replaces the static reference.
            setFloatVisibility(View.VISIBLE);
            //下面执行添加到宿主的操作
            ViewGroup parentContainer = (ViewGroup) act.findViewById(android.R.id.content);
            if (parentContainer == null)
                return null;
            // The location is read before any tip is removed or added, and its two entries are
            // used as the x and y for placement below.
            int[] location = CommonUtils.getLocationByViewParent(parentContainer, anchorView);
            if (floatInstance != null && floatInstance.getParent() == parentContainer) {
                parentContainer.removeView(floatInstance);
            }
            BbDownloadLikeTips downloadLikeTips = new BbDownloadLikeTips(act);
            parentContainer.addView(downloadLikeTips);
            // (1 << 30) - 1 is the largest size a MeasureSpec can hold, so AT_MOST lets the tip
            // take its natural width and height in practice without a limit.
            int widthSpec = View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST);
            downloadLikeTips.measure(widthSpec, widthSpec);
            float offset = CommonUtils.dipToPx(act, 1);
            // Example at a density of 2, with location (500, 1200) and a 300 by 100 tip: x = 500 -
            // 300 + 44 = 244 and y = 1200 - 100 - 14 = 1086. The tip's right edge ends 22dp past
            // the anchor x, and its bottom sits 7dp above the anchor y.
            downloadLikeTips.setX(location[0] - downloadLikeTips.getMeasuredWidth() + 22 * offset);
            downloadLikeTips.setY(location[1] - downloadLikeTips.getMeasuredHeight() - offset * 7);

            return downloadLikeTips;


        } catch (Exception ex) {
            // Any failure, such as a null anchor, makes the method return null.
            return null;
        }
    }

}
