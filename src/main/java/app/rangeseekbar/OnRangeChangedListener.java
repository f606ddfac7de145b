package app.rangeseekbar;

import lab.com.commonview.rangeseekbar.RangeSeekBar;

/**
 * Hears a {@link RangeSeekBar}. The thumb numbers passed as isLeft: 1 the left thumb, 2 the right
 * thumb, 3 the whole range dragged by its middle.
 */
public interface OnRangeChangedListener {

    void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);

    /** after a drag ends; isLeft is false only when the right thumb alone moved */
    void onSeekEnd(boolean isLeft);

    void onStartTrackingTouch(RangeSeekBar view, int isLeft);

    void onStopTrackingTouch(RangeSeekBar view, int isLeft);

    /** a tap on the range between the thumbs, without a drag: play from the range start */
    void onStartSeek();
}
