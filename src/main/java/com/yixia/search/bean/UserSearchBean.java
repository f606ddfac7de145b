package com.yixia.search.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.yixia.bean.DontObs;

/**
 * A user of the search results, also kept in the search history.
 */
@DatabaseTable(tableName = "search_user")
public class UserSearchBean implements DontObs {

    @DatabaseField(generatedId = true, columnName = "_id")
    public long _id;

    /** Read from the search history (SearchDb), not a fresh result: the row can be deleted. */
    public boolean isCache;

    @DatabaseField
    public String suid;

    @DatabaseField
    public String user_name;

    @DatabaseField
    public String user_des;

    @DatabaseField
    public String user_pic;

    @DatabaseField
    public int user_v;

    public String getSuid() {
        return suid;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_des() {
        return user_des;
    }

    public String getUser_pic() {
        return user_pic;
    }

    public int getUser_v() {
        return user_v;
    }

}
