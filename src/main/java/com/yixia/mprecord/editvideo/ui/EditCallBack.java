package com.yixia.mprecord.editvideo.ui;

import android.graphics.Bitmap;

import com.yixia.mprecord.bean.MpRecordFilter;
import com.yixia.mprecord.bean.MpRecordPhotoEdit;

/**
 * What the edit panels ask of the edit screen: the tab switches, and the filter, music, photo edit
 * and cover frame picked on a panel are applied to the player.
 */
public interface EditCallBack {

    void onEditStatusChanged(MpRecordEditVideoView.EditStatus status);

    void applyFilter(MpRecordFilter filter);

    /** intensity is the filter's strength change, applied as the lut intensity. */
    void adjustFilterIntensity(MpRecordFilter filter, float intensity);

    void applyMusic(String musicPath);

    /** Removes the background music, leaving the clip's own sound. */
    void clearMusic();

    void applyPhotoEdit(MpRecordPhotoEdit photoEdit);

    void adjustPhotoEdit(MpRecordPhotoEdit photoEdit, float change);

    /** The frame at timing (seconds) as the cover. */
    Bitmap captureFrame(float timing);
}
