package com.yixia.mprecord.editvideo.ui;

import com.yixia.mprecord.bean.MpRecordMusic;

/**
 * What the music list tells the music panel.
 */
public interface MusicViewListener {

    void onMusicSelected(MpRecordMusic music);

    /** The list's selection moved from one position to another. */
    void onItemMoved(int fromPosition, int toPosition);
}
