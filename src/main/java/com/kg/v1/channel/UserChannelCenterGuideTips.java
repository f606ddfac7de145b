/*
 * Shows a dimmed guide overlay with clear holes over chosen card views and a tip image above each.
 * Tapping anywhere turns the guide off and removes the overlay from its parent. Callers check
 * shouldShowGuide, find a card with findCardView, and pass it to showGuideItem, which stores a
 * highlight rectangle. dispatchDraw paints the dim layer and holes before the children, so the tip
 * images stay on top of the dimming.
 */
package com.kg.v1.channel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lanveto.player.R;
import com.kg.v1.card.CardType;

import java.util.ArrayList;
import java.util.List;

import app.home.feed.CardItemView;

import app.prefs3.AppPreferences;

import video.yixia.tv.lab.system.CommonUtils;

public class UserChannelCenterGuideTips extends RelativeLayout implements View.OnClickListener {

    /**
     * Preference flag that defaults to true, so the guide shows until disableGuide stores false.
     */
    private static final String SP_KEY_USERCHANNEL_GUIDE_TIPS_SHOW = "bobo_user_channel_guide_show";

    public Paint paint;
    public List<RectF> highlightRects;
    /**
     * Pixels per dp, set in initViews. Every offset and size below is multiplied by it.
     */
    public int dpUnit = 1;

    public float stripHeight;

    public UserChannelCenterGuideTips(Context context) {
        super(context);
        initViews();
    }

    public UserChannelCenterGuideTips(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        dpUnit = CommonUtils.dipToPx(getContext(), 1);
        highlightRects = new ArrayList<>();
        stripHeight = getResources().getDimension(R.dimen.kg_pager_sliding_tab_strip_height);
        setOnClickListener(this);
    }

    public UserChannelCenterGuideTips(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public static boolean shouldShowGuide() {
        return AppPreferences.getInstance().getBoolean(SP_KEY_USERCHANNEL_GUIDE_TIPS_SHOW, true);
    }

    public static void disableGuide() {
        AppPreferences.getInstance().putBoolean(SP_KEY_USERCHANNEL_GUIDE_TIPS_SHOW, false);
    }

    private Paint getPaint() {
        if (paint == null) {
            paint = new Paint();
        }
        // The colour is reset on each call. Opaque white under DST_OUT removes the dim layer
        // fully.
        paint.setColor(Color.WHITE);
        return paint;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // A software layer makes DST_OUT clear this view's own pixels to transparent, so the
        // content below shows through the holes.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        drawOverlay(canvas);
        super.dispatchDraw(canvas);
    }

    @Override
    public void onClick(View view) {
        disableGuide();
        ((ViewGroup)getParent()).removeView(UserChannelCenterGuideTips.this);
    }

    public void showGuideItem(View view) {
        if (view == null) {
            return;
        }
        int tipsViewHeight = 48 * dpUnit;

        ImageView tipsView = new ImageView(getContext());
        tipsView.setImageResource(R.mipmap.user_channel_center_guide_item_1);
        tipsView.getMeasuredWidth();
        tipsView.setX(view.getLeft());
        // Puts the tip's bottom 12dp above the card's top. For example, with dpUnit 3, stripHeight
        // 144 and a card top of 300, y is 144 + 300 - 144 - 36 = 264.
        tipsView.setY((int) (stripHeight + view.getTop() - tipsViewHeight - 12 * dpUnit));

        if (view != null) {
            // Uses the card's bounds in its list, moved down by stripHeight into this overlay's
            // coordinates.
            RectF rect = new RectF(view.getLeft(), view.getTop() + stripHeight,
                    view.getLeft() + view.getMeasuredWidth(),
                    view.getTop() + stripHeight + view.getMeasuredHeight());
            highlightRects.add(rect);
        }

        RelativeLayout.LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp.leftMargin = 14 * dpUnit;
        lp.rightMargin = 12 * dpUnit;
        addView(tipsView, lp);
    }

    public static View findCardView(ListView listView, CardType cardType) {
        // Returns the first attached row whose card has the given type, or null when no visible
        // row matches.
        for (int ii = 0; ii <= listView.getChildCount(); ii++) {
            View childView = listView.getChildAt(ii);
            if (childView instanceof CardItemView) {
                if (((CardItemView)childView).getCardDataItem().getCardType() == cardType) {
                    return childView;
                }
            }
        }
        return null;
    }


    // Dims the whole view and cuts the highlighted areas out of the dim layer.
    private void drawOverlay(Canvas canvas) {
        // Nothing is dimmed until showGuideItem has added at least one rectangle.
        if (highlightRects == null || highlightRects.isEmpty()) {
            return;
        }
        canvas.save();
        final Paint paint = getPaint();
        canvas.drawColor(0xB4000000);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        for (int ii = 0; ii < highlightRects.size(); ii++) {
            canvas.drawRect(highlightRects.get(ii), paint);
        }

        // Clears the transfer mode because the same paint is reused on every frame.
        paint.setXfermode(null);
        canvas.restore();
    }

}
