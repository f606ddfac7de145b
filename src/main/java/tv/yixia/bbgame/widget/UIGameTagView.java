/*
 * Builds a row of plain text labels from a list of strings. Each setGameTags call clears the row
 * and lays out the labels again from scratch.
 */
package tv.yixia.bbgame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A game's tags in a row, one small label each.
 */
public class UIGameTagView extends LinearLayout {

    public UIGameTagView(Context context) {
        this(context, null);
    }

    public UIGameTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setGameTags(List<String> tags) {
        // Clearing comes before the null check, so a null list leaves the row empty.
        removeAllViews();
        if (tags == null) {
            return;
        }
        // This is 4dp in pixels: density 3 gives 12 px on either side of each label.
        int gap = (int) (4 * getResources().getDisplayMetrics().density);
        for (String tag : tags) {
            TextView tagView = new TextView(getContext());
            tagView.setText(tag);
            tagView.setPadding(gap, 0, gap, 0);
            addView(tagView);
        }
    }
}
