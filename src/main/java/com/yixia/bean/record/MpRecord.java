package com.yixia.bean.record;

import com.yixia.bean.map.MpPoiBean;

import java.io.Serializable;

/**
 * One video (or photo set) on its way from the recorder through the editor to publishing: its source
 * and output files and edit project, its type (1 recorded video, 2 imported video, 3 photos), size and
 * length in seconds, where it came from (1 a draft), the publish text, place and topics, and the share
 * choices. Passed between the screens and CompileService as the "extra_record" extra.
 */
public class MpRecord implements Serializable {
    public String sourcePath;
    public String coverPath;
    public String targetPath;
    public String projectPath;
    public int recordType;
    public int mediaWidth;
    public int mediaHeight;
    public float duration;
    public int from;
    public boolean isUseFace;
    public boolean isFontCamera;
    public String desc;
    public String tag;
    public MpPoiBean location;
    public boolean isWeiboSelected;
    public boolean isWxSelected;
    public boolean isCanUpload;
    /** Milliseconds of the publish start, as text; after the upload the seconds it took. */
    public String publishTime;
}
