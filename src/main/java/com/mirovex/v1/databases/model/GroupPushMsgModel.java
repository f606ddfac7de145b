package com.mirovex.v1.databases.model;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * One message of a grouped push task (table GroupPushMsgModel): its JSON, when it came, its
 * place in the group, the task and how many messages the group has.
 */
public class GroupPushMsgModel extends BaseModel {

    public int rowId;

    public String json;

    public long timestamp;

    public int index;

    public String taskId;

    public int groupTotalMsg;

    public int get_id() {
        return rowId;
    }

    public void set_id(int id) {
        this.rowId = id;
    }

}
