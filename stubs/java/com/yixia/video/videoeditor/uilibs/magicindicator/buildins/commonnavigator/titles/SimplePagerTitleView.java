// Stand-in for MagicIndicator's SimplePagerTitleView in the app's bundled copy (not served): a text title
// in the normal colour, or the selected colour while its page is selected.
package com.yixia.video.videoeditor.uilibs.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.yixia.video.videoeditor.uilibs.magicindicator.buildins.commonnavigator.a.d;

public class SimplePagerTitleView extends TextView implements d {

    private int normalColor;
    private int selectedColor;

    /** padding: left and right, px */
    public SimplePagerTitleView(Context context, int padding) {
        super(context);
        setGravity(Gravity.CENTER);
        setPadding(padding, 0, padding, 0);
        setSingleLine();
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        if (!isSelected()) {
            setTextColor(normalColor);
        }
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
        if (isSelected()) {
            setTextColor(selectedColor);
        }
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setSelected(true);
        setTextColor(selectedColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setSelected(false);
        setTextColor(normalColor);
    }
}
