package com.yixia.mprecord.bean;

import android.graphics.Bitmap;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.yixia.bean.DontObs;

/**
 * A colour filter of the editor, as the bundled filter list gives it and the filters table keeps it: its
 * id (1 is "no filter"), the edit SDK's name for it (useName) and the folder of its files, the tab
 * (category) it is listed under, and whether it is an MV filter. progress is the strength slider (0-200),
 * isSelected and bitmap (its preview on the video's frame) are screen state and not stored.
 */
@DatabaseTable(tableName = "mp_record_filter")
public class MpRecordFilter implements DontObs {

    @DatabaseField(id = true, columnName = "_id")
    public long _id;

    @DatabaseField
    public String useName;

    @DatabaseField
    public String localPath;

    @DatabaseField
    public int categoryIndex;

    @DatabaseField
    public boolean isMvFilter;

    public int progress;

    public boolean isSelected;

    public transient Bitmap bitmap;
}
