/*
 * Arranges visible children in a grid of three columns, each cell a third of the inner width. Each
 * child is forced to the cell width and measured at its natural height. A row ends after every
 * third visible child, so GONE children take no cell. onMeasure sums the row heights into the
 * view's height, and onLayout repeats the same walk to place each child at its column and row top.
 */
package com.pelteno.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays the views added to it (the video thumbnails of a search or channel card) out in rows of
 * equal-width cells, three to a row, each row as tall as its tallest cell.
 */
public class RectGridView extends ViewGroup {

    private static final int COLUMNS = 3;

    public RectGridView(Context context) {
        super(context);
    }

    public RectGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RectGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private int cellWidth(int width) {
        // Integer division drops the remainder: an inner width of 100 gives cells of 33 and 1px
        // unused at the right. The clamp gives 0 instead of a negative width when padding exceeds
        // the width.
        return Math.max(0, (width - getPaddingLeft() - getPaddingRight()) / COLUMNS);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = cellWidth(width);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        int height = getPaddingTop() + getPaddingBottom();
        int rowHeight = 0;
        int column = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // An UNSPECIFIED height lets each child pick its own height; the row takes the
            // tallest.
            child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            if (++column == COLUMNS) {
                height += rowHeight;
                rowHeight = 0;
                column = 0;
            }
        }
        // Adds a last row holding one or two children; when the count is a multiple of three,
        // rowHeight is already 0.
        height += rowHeight;
        // The width is taken from the spec as given, whatever its mode.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = cellWidth(r - l);
        int top = getPaddingTop();
        int rowHeight = 0;
        int column = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int left = getPaddingLeft() + column * cell;
            // The measured width is the cell width set in onMeasure, so the cells sit side by side
            // without gaps.
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            if (++column == COLUMNS) {
                top += rowHeight;
                rowHeight = 0;
                column = 0;
            }
        }
    }
}
