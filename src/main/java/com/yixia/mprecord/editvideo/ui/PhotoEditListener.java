package com.yixia.mprecord.editvideo.ui;

import com.yixia.mprecord.bean.MpRecordPhotoEdit;

/**
 * What the photo edit list tells the photo edit panel.
 */
public interface PhotoEditListener {

    void onPhotoEditClick(MpRecordPhotoEdit photoEdit);

    /** The list's selection moved from one item to another (adapter positions). */
    void onSelectionChanged(int lastItemId, int newItemId);
}
