package com.yixia.mprecord.editvideo.ui;

import com.yixia.mprecord.bean.MorePhoto;

/**
 * The editor hears which of the picked photos was tapped in the photo strip, to edit it.
 */
public interface PhotoCallBack {
    void openPhoto(MorePhoto photo);
}
