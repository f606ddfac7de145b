/*
 * Builds its children in code: a white 8dp square dot, the name on a translucent black background,
 * and a hidden "×" button. setData stores the TagInfo and shows its bname. A tap on the view
 * reports it with that TagInfo. A tap on "×" runs remove(), which detaches the view from its
 * parent and then tells the remove listener.
 */
package com.yixia.widget.tag;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.bean.record.TagInfo;

/**
 * A user mark on a photo: a dot and the user's name. A tap reports to the TagViewListener; the remove
 * button (shown by subclasses that expand) takes the mark off its parent and reports to the
 * OnRemoveListener.
 */
public class TagView extends LinearLayout {

    public interface TagViewListener {
        void onTagClicked(View view, TagInfo tagInfo);
    }

    public interface OnRemoveListener {
        void onTagRemoved(View view, TagInfo tagInfo);
    }

    protected final View dotView;
    protected final TextView nameView;
    protected final TextView removeView;
    protected TagInfo tagInfo;
    private TagViewListener tagViewListener;
    private OnRemoveListener onRemoveListener;

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Sizes are dp multiplied by the screen density, e.g. at density 3 the dot is 24×24 px and
        // pad is 18 px.
        float density = context.getResources().getDisplayMetrics().density;
        dotView = new View(context);
        dotView.setBackgroundColor(Color.WHITE);
        addView(dotView, new LayoutParams((int) (8 * density), (int) (8 * density)));
        nameView = new TextView(context);
        nameView.setTextColor(Color.WHITE);
        // ARGB colour: black with alpha 0x99, about 60% opaque, so the photo shows through behind
        // the name.
        nameView.setBackgroundColor(0x99000000);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        int pad = (int) (6 * density);
        // Vertical padding is half the horizontal, e.g. 9 px against 18 px at density 3.
        nameView.setPadding(pad, pad / 2, pad, pad / 2);
        LayoutParams nameParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nameParams.leftMargin = pad;
        addView(nameView, nameParams);
        removeView = new TextView(context);
        removeView.setText("×");
        removeView.setTextColor(Color.WHITE);
        removeView.setPadding(pad, 0, pad, 0);
        removeView.setVisibility(GONE);
        addView(removeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        removeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                remove();
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tagViewListener != null) {
                    // tagInfo is null until setData has run, and the listener receives it as it
                    // is.
                    tagViewListener.onTagClicked(TagView.this, tagInfo);
                }
            }
        });
    }

    public void setData(TagInfo tagInfo) {
        this.tagInfo = tagInfo;
        // tagInfo must be non-null here, since its bname is read at once.
        nameView.setText(tagInfo.bname);
    }

    public TagInfo getData() {
        return tagInfo;
    }

    public void setTagViewListener(TagViewListener listener) {
        this.tagViewListener = listener;
    }

    public void setOnRemoveListener(OnRemoveListener listener) {
        this.onRemoveListener = listener;
    }

    /** Takes the mark off the photo. */
    protected void remove() {
        // The parent check lets remove run on a view that is already detached; the listener is
        // told either way, after the view has left its parent.
        if (getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) getParent()).removeView(this);
        }
        if (onRemoveListener != null) {
            onRemoveListener.onTagRemoved(this, tagInfo);
        }
    }
}
