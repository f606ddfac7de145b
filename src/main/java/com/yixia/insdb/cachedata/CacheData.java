package com.yixia.insdb.cachedata;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A feed page's JSON as the server sent it, kept per page type and user token so the feed shows before
 * the network answers.
 */
@DatabaseTable(tableName = "cache_data")
public class CacheData {

    @DatabaseField(generatedId = true, columnName = "_id")
    public long id;

    @DatabaseField
    public int type;

    @DatabaseField
    public String data;

    @DatabaseField
    public String token;
}
