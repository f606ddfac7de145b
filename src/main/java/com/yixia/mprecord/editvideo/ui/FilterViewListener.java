package com.yixia.mprecord.editvideo.ui;

import com.yixia.mprecord.bean.MpRecordFilter;

/**
 * What the filter list and the filter strength panel tell the filter panel.
 */
public interface FilterViewListener {

    /** A filter of the list was tapped; false when the tap is not taken (the list keeps its selection). */
    boolean onFilterSelected(MpRecordFilter filter);

    /** The list's selection moved from one position to another. */
    void onItemMoved(int fromPosition, int toPosition);

    /** The strength while dragged, -1..1. */
    void onFilterChanged(MpRecordFilter filter, float value);

    /** The strength kept, as the panel's 0..200 progress. */
    void onFilterConfirmed(MpRecordFilter filter, float progress);

    void onFilterCancel();
}
