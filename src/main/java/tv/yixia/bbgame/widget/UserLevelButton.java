/*
 * Lays out a centered vertical button: a row holding the count text, with any icons appended after
 * it, above a remark line. The count text view always stays the row's first child. setCount and
 * setIcons both strip the children after it first, so text and icons replace each other rather
 * than pile up.
 */
package tv.yixia.bbgame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import app.image2.ImageLoaderHolder;

/**
 * A button of a prop's page: a count (the price, or how many there are), the icons of what it
 * gives, and a remark under it.
 */
public class UserLevelButton extends LinearLayout {

    public final LinearLayout countRow;
    public final TextView countView;
    public final TextView remarkView;

    public UserLevelButton(Context context) {
        this(context, null);
    }

    public UserLevelButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        countRow = new LinearLayout(context);
        countRow.setGravity(Gravity.CENTER);
        countView = new TextView(context);
        remarkView = new TextView(context);
        countRow.addView(countView);
        addView(countRow);
        addView(remarkView);
    }

    public void setCount(String count) {
        clearIcons();
        countView.setText(count);
    }

    public void setCoinRemarkView(String remark) {
        remarkView.setText(remark);
    }

    /** Shows the first count icons in place of the count. */
    public void setIcons(List<String> icons, int count) {
        clearIcons();
        countView.setText("");
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        // Stops at count or at the list's end, whichever comes first: count 3 with two urls adds
        // two icons, and a count of 0 or less adds none.
        for (int i = 0; i < count && i < icons.size(); i++) {
            ImageView iconView = new ImageView(getContext());
            countRow.addView(iconView, new LayoutParams(size, size));
            ImageLoaderHolder.getDelegate().load(getContext(), iconView, icons.get(i));
        }
    }

    private void clearIcons() {
        // Index 0 is countView, added in the constructor, so only the icons after it are removed.
        while (countRow.getChildCount() > 1) {
            countRow.removeViewAt(1);
        }
    }
}
