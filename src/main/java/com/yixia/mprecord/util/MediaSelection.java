package com.yixia.mprecord.util;

import com.yixia.bean.record.MpRecord;
import com.yixia.mprecord.bean.MorePhoto;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The photos picked for one multi-photo post, shared by the recorder's local picker, the editor, the
 * mark-user page and the compile service: the photos in their order, and each photo's record (source
 * and target path) by its file path.
 */
public class MediaSelection {

    /** Edge of the square filter thumbnails, in pixels. */
    public static int thumbSize = 100;

    public static ArrayList<MorePhoto> photos = new ArrayList<MorePhoto>();

    public static HashMap<String, MpRecord> photoRecords = new HashMap<String, MpRecord>();
}
