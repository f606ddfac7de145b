package com.yixia.bean.record;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.yixia.bean.DontObs;
import com.yixia.bean.itemdata.BaseItemData;

/**
 * An unfinished video kept in the drafts box: what MpRecord needs to reopen it in the editor (media and
 * cover files, type, size, length, output path, edit project). isCheck is the ticked state in the
 * drafts box's edit mode and is not stored.
 */
@DatabaseTable(tableName = "mp_record_draft")
public class Draft extends BaseItemData implements DontObs {

    @DatabaseField(generatedId = true, columnName = "_id")
    public long _id;

    @DatabaseField
    public String mediaPath;

    @DatabaseField
    public String coverPath;

    @DatabaseField
    public int mediaType;

    @DatabaseField
    public int mediaWidth;

    @DatabaseField
    public int mediaHeight;

    @DatabaseField
    public String targetPath;

    @DatabaseField
    public float duration;

    @DatabaseField
    public String projectPath;

    public boolean isCheck;

    @Override
    public Object[] itemSameCompare() {
        return new Object[]{_id};
    }

    @Override
    public Object[] contentSameCompare() {
        return new Object[]{coverPath, isCheck};
    }
}
