package com.mirovex.v1.databases.model;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A push message kept for the push spacing rules (table PushMsgModel): its JSON, when it
 * came, its type and the message id.
 */
public class PushMsgModel extends BaseModel {

    public int rowId;

    public String json;

    public long timestamp;

    public int type;

    public String msgId;

    public int get_id() {
        return rowId;
    }

    public void set_id(int id) {
        this.rowId = id;
    }

}
