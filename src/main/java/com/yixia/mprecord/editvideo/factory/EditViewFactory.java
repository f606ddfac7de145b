/*
 * Turns an edit tab's number into the bottom panel that serves it, handing the panel the screen's
 * callback so that picks on the panel reach the player. Each panel's constructor inflates and
 * wires its own views, so the returned panel can be given data right away.
 */
package com.yixia.mprecord.editvideo.factory;

import android.content.Context;

import com.yixia.mprecord.editvideo.ui.EditCallBack;
import com.yixia.mprecord.editvideo.ui.MpRecordEditPhotoView;
import com.yixia.mprecord.editvideo.ui.MpRecordEditVideoBaseView;
import com.yixia.mprecord.editvideo.ui.MpRecordEditVideoCoverView;
import com.yixia.mprecord.editvideo.ui.MpRecordEditVideoFilterView1;
import com.yixia.mprecord.editvideo.ui.MpRecordEditVideoMusicView;
import com.yixia.mprecord.editvideo.ui.MpRecordEditVideoView;

/**
 * Makes the edit screen's panel for an EditStatus number (MpRecordEditVideoView.EditStatus.editNum).
 */
public class EditViewFactory {

    public static MpRecordEditVideoBaseView create(Context context, int editNum, EditCallBack callBack) {
        // The number is compared with each EditStatus's editNum in turn, and the first match
        // decides the panel; any number matching none of them ends in an IllegalArgumentException
        // rather than a null panel.
        if (editNum == MpRecordEditVideoView.EditStatus.MUSIC.editNum) {
            return new MpRecordEditVideoMusicView(context, callBack);
        } else if (editNum == MpRecordEditVideoView.EditStatus.FILTER.editNum) {
            return new MpRecordEditVideoFilterView1(context, callBack);
        } else if (editNum == MpRecordEditVideoView.EditStatus.PHOTO_EDIT.editNum) {
            return new MpRecordEditPhotoView(context, callBack);
        } else if (editNum == MpRecordEditVideoView.EditStatus.CHANGE_COVER.editNum) {
            return new MpRecordEditVideoCoverView(context, callBack);
        }
        // The daily-music panel (DailyEditVideoMusicView) is not in this build.
        throw new IllegalArgumentException("no edit panel for " + editNum);
    }
}
