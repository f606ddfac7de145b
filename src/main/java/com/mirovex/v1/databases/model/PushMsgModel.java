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

    public PushMsgModel() {
    }

    /** A record of a message waiting (type 0) or kept for after the quiet hours (type 1). */
    public PushMsgModel(int type) {
        this.type = type;
    }

    public int get_id() {
        return rowId;
    }

    public void set_id(int id) {
        this.rowId = id;
    }

}
