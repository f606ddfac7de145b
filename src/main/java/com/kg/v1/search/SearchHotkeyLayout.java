/*
 * Shows hot words in a horizontally scrolling strip of two rows, placing items alternately in the
 * top and bottom row. mergeHotkeys builds the list: it caps hot keys at 20, drops those already in
 * history, puts history first, renders and plays a one-time scroll hint remembered in preferences.
 * After each layout pass and scroll, updateVisibility checks which items overlap the parent's
 * width and reports newly visible ones to the listener, and item clicks report their trimmed text.
 */
package com.kg.v1.search;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanveto.player.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.solvetra.qskinloader.SkinManager;

import app.prefs3.AppPreferences;

import video.yixia.tv.lab.system.CommonUtils;

/**
 * 热词搜索布局
 *
 */
public class SearchHotkeyLayout extends HorizontalScrollView {

    public interface OnHotkeyClickListener {

        /**
         * 热词被点击
         */
        public void onItemClicked(View view, String text);

        /**
         * 热词进入可见区域
         */
        public void onItemShown(View view, String text);
    }

    /**
     * Holds the two row containers found in the inflated layout.
     */
    public static class HotkeyRows {

        public LinearLayout topRow;
        public LinearLayout bottomRow;

        public HotkeyRows(View rootView) {
            topRow = (LinearLayout) rootView.findViewById(R.id.layout_top);
            bottomRow = (LinearLayout) rootView.findViewById(R.id.layout_bottom);
        }
    }

    public int itemMargin = 1;
    public View rootView;
    public HotkeyRows rows;
    public OnHotkeyClickListener clickListener;
    /**
     * setData stores the given list itself, so later changes by the caller affect what the next
     * render shows.
     */
    public List<String> hotkeys = new ArrayList<String>();

    public SearchHotkeyLayout(Context context) {
        super(context);
        init();
    }

    public SearchHotkeyLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public SearchHotkeyLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch asks the parent not to intercept, so ancestors do not take the gesture away
        // from this strip.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Scrolling can bring items into view, so visibility is rechecked on each scroll.
        updateVisibility();
    }

    public void setData(List<String> hotkeyList) {
        this.hotkeys = hotkeyList;
        renderHotkeys();

    }

    public void setOnAdapterClickListener(OnHotkeyClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Hot keys and history are edited in place: subList is a view of the caller's list. Example:
     * hot keys [a, b, c] and history [b, b] become history [b], hot keys [a, c], and finally [b,
     * a, c]. With null hot keys nothing happens; with null or empty history the capped hot keys
     * are shown as they are.
     */
    public void mergeHotkeys(List<String> hotKeys, List<String> historys) {
        if (hotKeys != null && hotKeys.size() > 20) {
            hotKeys = hotKeys.subList(0, 20);
        }
        if (hotKeys == null) {
            return;
        }
        try {
            if (historys != null && historys.size() > 0) {
                // Only a two-entry history with equal entries is deduplicated; longer histories
                // keep their duplicates.
                if (historys.size() == 2) {
                    if (historys.get(0).equals(historys.get(1))) {
                        historys.remove(1);
                    }
                }
                for (Iterator<String> iterator = hotKeys.iterator(); iterator.hasNext();) {
                    String s = iterator.next();
                    for (int i = 0; i < historys.size(); i++) {
                        if (s.equals(historys.get(i)) && hotKeys.contains(historys.get(i))) {
                            try {
                                iterator.remove();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                hotKeys.addAll(0, historys);
            }

            setData(hotKeys);
            // animateScroll sets this flag, so the scroll hint plays only until it has run once.
            boolean b = AppPreferences.getInstance().getBoolean(
                "bobo_search_animation_mark_flag",
                false);
            if (!b) {
                animateScroll(300);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() {
        // Inflates into this view itself and converts 1 dp to pixels; the global layout listener
        // reports items visible once the first layout has happened.
        itemMargin = CommonUtils.dipToPx(getContext(), 1);
        rootView = LayoutInflater.from(getContext())
                .inflate(R.layout.search_hotkey_layout, this);
        rows = new HotkeyRows(rootView);
        getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        updateVisibility();
                    }
                });
    }

    /**
     * An item counts as shown when its local visible rectangle overlaps 0 to the parent's measured
     * width; e.g. with width 720, an item spanning 700 to 780 is shown. The tag holds the previous
     * state, so onItemShown fires only on a change from hidden to shown and fires again only after
     * the item leaves and comes back.
     */
    private void updateVisibility() {
        for (int i = 0; i < rows.topRow.getChildCount(); i++) {
            View v = rows.topRow.getChildAt(i);
            Rect r = new Rect();
            v.getLocalVisibleRect(r);
            boolean isShow = r.right > 0 && r.left < ((View) getParent()).getMeasuredWidth();
            if (isShow != (Boolean) v.getTag()) {
                TextView content = (TextView) v.findViewById(R.id.tv_content);
                if (clickListener != null && isShow) {
                    clickListener.onItemShown(content, content.getText().toString().trim());
                }
            }
            v.setTag(isShow);

        }
        for (int i = 0; i < rows.bottomRow.getChildCount(); i++) {
            View v = rows.bottomRow.getChildAt(i);
            Rect r = new Rect();
            v.getLocalVisibleRect(r);
            boolean isShow = r.right > 0 && r.left < ((View) getParent()).getMeasuredWidth();
            if (isShow != (Boolean) v.getTag()) {
                TextView content = (TextView) v.findViewById(R.id.tv_content);
                if (clickListener != null && isShow) {
                    clickListener.onItemShown(content, content.getText().toString().trim());
                }
            }
            v.setTag(isShow);
        }
    }

    public void renderHotkeys() {
        rows.topRow.removeAllViews();
        rows.bottomRow.removeAllViews();
        // Each item's tag starts as false so the first visibility check reports it. Even indexes
        // go to the top row and odd ones to the bottom: [a, b, c, d, e] gives top a, c, e and
        // bottom b, d.
        for (int i = 0; i < hotkeys.size(); i++) {
            final View v = LayoutInflater.from(getContext()).inflate(R.layout.search_hot_key_item,
                    null);
            v.setTag(false);
            final TextView content = (TextView) v.findViewById(R.id.tv_content);
            content.setText(hotkeys.get(i));
            SkinManager.with(content).setViewAttrs("textColor",
                    R.color.theme_text_color_3B424C_dmodel)
                    .applySkin(false);
            SkinManager.with(content).setViewAttrs("background", R.drawable.search_hot_word_dmodel)
                    .applySkin(false);

            if (i % 2 == 0) {
                rows.topRow.addView(v);
            } else {
                rows.bottomRow.addView(v);
            }

            v.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onItemClicked(content, content.getText().toString().trim());
                    }
                }
            });
        }

    }

    /*
     * 让搜索热词滚动
     */
    public void animateScroll(int offset) {
        // Scrolls to offset and back through one reversed repeat; the set's 500 ms applies to each
        // pass, about one second in total.
        ObjectAnimator scrollAnim = ObjectAnimator.ofInt(this, "scrollX", new int[] {
            offset
        });
        scrollAnim.setRepeatMode(ValueAnimator.REVERSE);
        scrollAnim.setRepeatCount(1);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(500);
        set.play(scrollAnim);
        set.start();
        // Stored after starting, so the hint plays once per stored preferences.
        AppPreferences.getInstance().putBoolean(
                "bobo_search_animation_mark_flag",
                true);
    }

}
