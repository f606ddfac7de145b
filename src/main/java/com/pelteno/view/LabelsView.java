/*
 * Builds one TextView per data item and places them left to right, starting a new line when the
 * next label would not fit the inner width, with spacing between labels and between lines.
 * setLabels rebuilds the child views and the labels list together, so the two stay index-aligned.
 * Each label's tag is its index, which onClick uses to fetch the item for the listener. onMeasure
 * sizes the view by line-wrapping the measured children, and onLayout places them with the
 * equivalent break test against the laid-out width.
 */
package com.pelteno.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tappable text labels that wraps onto further lines when it runs out of width (a card's
 * topic labels). Each label keeps the data item it was made from, which a click hands back.
 */
public class LabelsView extends ViewGroup implements View.OnClickListener {

    /** Tells a label's text from its data item. */
    public interface LabelTextProvider<T> {
        /**
         * Called once per item while labels are built, with the new label view and the item's
         * position as well as the item.
         */
        CharSequence getLabelText(TextView label, int position, T data);
    }

    public interface OnLabelClickListener {
        void onLabelClick(TextView label, Object data, int position);
    }

    /**
     * Items in the same order as the child labels; a label's tag indexes this list.
     */
    public final List<Object> labels = new ArrayList<>();
    public OnLabelClickListener onLabelClickListener;
    /**
     * Gap in pixels between labels on a line and between lines, and also the base of each label's
     * padding.
     */
    public int spacing;

    public LabelsView(Context context) {
        this(context, null);
    }

    public LabelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                getResources().getDisplayMetrics());
    }

    /** Replaces the labels with one per item, its text given by provider. */
    public <T> void setLabels(List<T> items, LabelTextProvider<T> provider) {
        // Cleared together so child indexes and list indexes stay aligned; a null list leaves the
        // view empty.
        removeAllViews();
        labels.clear();
        if (items == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            T item = items.get(i);
            TextView label = new TextView(getContext());
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            // At density 3 the 18px spacing gives 18px side padding and 6px top and bottom
            // padding.
            label.setPadding(spacing, spacing / 3, spacing, spacing / 3);
            label.setText(provider.getLabelText(label, i, item));
            label.setTag(i);
            label.setOnClickListener(this);
            labels.add(item);
            addView(label);
        }
    }

    public void setOnLabelClickListener(OnLabelClickListener listener) {
        this.onLabelClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The tag set in setLabels is the index into labels.
        int position = (Integer) v.getTag();
        if (onLabelClickListener != null) {
            onLabelClickListener.onLabelClick((TextView) v, labels.get(position), position);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With no width limit (UNSPECIFIED), labels never wrap and the view is as wide as the one
        // line.
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int lineWidth = 0;
        int lineHeight = 0;
        int height = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // Breaks only when the line already holds a label, so an over-wide label gets a line
            // of its own rather than an empty line before it. E.g. maxWidth 100, spacing 10,
            // widths 40, 40, 30: 40, then 90, then 90 + 10 + 30 = 130 > 100 starts line two.
            if (bounded && lineWidth > 0 && lineWidth + spacing + w > maxWidth) {
                height += lineHeight + spacing;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += (lineWidth > 0 ? spacing : 0) + w;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            widest = Math.max(widest, lineWidth);
        }
        // Adds the last line, which the loop never closes; with no children the height is padding
        // only.
        height += lineHeight;
        setMeasuredDimension(resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            // x already includes the spacing after the previous label, so this is the same test as
            // lineWidth + spacing + w against the inner width.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + child.getMeasuredHeight());
            x += w + spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }
}
